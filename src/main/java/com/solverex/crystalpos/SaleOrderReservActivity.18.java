package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sales-order reservation screen. Its dialogs report back through the static mHandlerCustomer and
 * use the static ctx and thisapp, so these must be set before a dialog is shown.
 */
public class SaleOrderReservActivity extends AppCompatActivity {
    static AppCompatActivity thisapp;
    TextView txtCountDown;
    TextView txtErrorMsg;

    static Context ctx;
    static Handler mHandlerCustomer;

    /**
     * Holds only the view references and lookup state for an item-details dialog; no behaviour is
     * defined here.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
            ImageView imgRefreshGPerson;
            ImageView imgRefreshGProduct;
            ProgressBar gProdProgressBar;
            TextView txtCountDown;
            TextView txtErrorMsg;

            View vFragDialog;
            LinearLayout llRequestGProduct;
            String strBarcodeForSearch;
            String sSelectUm = "";
            String sUnitCode = "";

            boolean boolDialogOpen = false;
            String strQuestForGProduct = null;

    }
    /**
     * Dialog for entering or looking up the customer on the current sale-order head. A confirmed
     * entry is written to dbSOTemp and also sent as a Bundle to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * Style and theme are stored in static fields of the class, not on the new instance, so
         * every dialog created afterwards shares the most recent values.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bndData)
        {
            CustomerDetailDialog dlg = new CustomerDetailDialog();
            // Static assignment: this overrides the style for any CustomerDetailDialog built
            // before this call that has not yet been shown.
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            dlg.setArguments(bndData);
            return dlg;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before any view exists. The polling Runnable reads this flag to decide whether
            // to keep waiting and whether to fill the fields or write the head directly.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            //<editor-fold desc="Variables">
            Bundle bndData = getArguments();
            // These default to empty strings so setText gets a value when no arguments are passed.
            // Bundle.getString returns null for a missing key, and setText shows null as empty.
            String strCusBarCode = "";
            String strCusName = "";
            String strCusBranch = "";
            String strCusBRName = "";
            String strContactID = "";
            if (bndData == null) {
                strTaxIDForSearch = "";
            } else {
                strCusBarCode = bndData.getString("mem_barcode");
                bndData.getString("cus_barcode");
                strCusName = bndData.getString("cus_name");
                strTaxIDForSearch = bndData.getString("cus_tax_id");
                strCusBranch = bndData.getString("cus_branch");
                strCusBRName = bndData.getString("cus_branch_name");
                strContactID = bndData.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Stops a tap outside the dialog from closing it, because that path would skip the
            // code that clears boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            //<editor-fold desc="New or Open">
            final dbPartner dbcus = new dbPartner(getActivity());
            //</editor-fold>

            //<editor-fold desc="Call find Views by Id">
            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            editContact = (EditText)vFragDialog.findViewById(R.id.editContactID);
            // The stored code is placed in both the member-barcode field and the code field; the
            // cus_barcode argument is read but not used.
            editContact.setText(strContactID);

            edtMemBarcode.setText(strCusBarCode);
            edtCusCode.setText(strCusBarCode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBRName);
            //</editor-fold>

                imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
                imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A manual refresh keeps strQuestForGPerson, so a repeated request reuses
                        // the earlier quest number. The focus-loss path clears it to get a new
                        // one.
                        strTaxIDForSearch = edtTaxID.getText().toString().trim();
                        gPerProgressBar.setVisibility(View.VISIBLE);
                        // The countdown starts at the current global timeout in seconds. The
                        // polling loop later counts this value down.
                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                        txtCountDown.setVisibility(View.VISIBLE);
                        txtErrorMsg.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                        imgRefreshGPerson.setVisibility(View.GONE);
                        RequestGPerson();
                    }
                });
                //<editor-fold desc="EditTextWatcher TaxID">
                edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
                //</editor-fold>

                // On leaving the tax ID field, fill from the local partner table or look it up remotely
                edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // The lookup runs only when focus leaves the field, not on every
                        // keystroke.
                        if (!hasFocus) {
                            EditText edt = (EditText) v;
                            String strText = edt.getText().toString().trim();
                            // A local partner match fills the fields at once and needs no remote
                            // request. A null cursor means there is no local match.
                            Cursor cursorDbPartner = dbcus.getCustomer(strText, 2);
                            if (cursorDbPartner != null) {
                                edtCusCode.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_gperson_code")));
                                edtCusName.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_name")));
                                edtTaxID.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_tax_id")));
                                edtB.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_branch")));
                                edtBName.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_partner_branch_name")));
                                edtMemBarcode.setText(cursorDbPartner.getString(cursorDbPartner.getColumnIndex("s_gperson_member_barcode")));
                            } else {
                                strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                // An empty tax ID never starts a remote lookup.
                                if (!strTaxIDForSearch.isEmpty()) {
                                    gPerProgressBar.setVisibility(View.VISIBLE);
                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                                    imgRefreshGPerson.setVisibility(View.GONE);
                                    // Clearing the quest number makes RequestGPerson create a new
                                    // one, so a reply to an earlier search is not read as the
                                    // answer to this one.
                                    strQuestForGPerson = null;
                                    RequestGPerson();
                                }
                            }
                        }
                    }
                });

            //<editor-fold desc="TextView set onClickListener">
            TextView dialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //<editor-fold desc="BarCode Code TaxId Name Branch Branchname">
                    String cBarCode = edtMemBarcode.getText().toString().trim();
                    String cName = edtCusName.getText().toString().trim();
                    String cCode = edtCusCode.getText().toString();
                    String cTaxId = edtTaxID.getText().toString();
                    String cBranch = edtB.getText().toString();
                    String cBranchName = edtBName.getText().toString();
                    //</editor-fold>

                    String cContactID = editContact.getText().toString();
                    // The fields are checked in on-screen order, and only the first empty one is
                    // reported and focused. Contact ID and code are not trimmed, so a value of
                    // only spaces passes.
                    if(cContactID.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if(cCode.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(cName.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(cTaxId.isEmpty()){
                        Toast.makeText(ctx,"Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(cBranch.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(cBranchName.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        //<editor-fold desc="Pass Update Head">
                        dbSOTemp dbSOTemp = new dbSOTemp(getActivity().getApplicationContext());
                        // The head is written before the handler is told, so anything that reads
                        // the head when the message arrives sees the new values.
                        dbSOTemp.updatePosHead(null, cBarCode,cCode, cName, cTaxId, cBranch, cBranchName,null, cContactID);
                        //</editor-fold>

                        //<editor-fold desc="Bundle">
                        Bundle bndData = new Bundle();
                        bndData.putString("mem_barcode", cBarCode);
                        bndData.putString("cus_name", cName);
                        bndData.putString("cus_barcode", cCode);
                        bndData.putString("cus_tax_id", cTaxId);
                        bndData.putString("cus_branch", cBranch);
                        bndData.putString("cus_branch_name", cBranchName);
                        bndData.putString("cus_contact_id", cContactID);
                        //</editor-fold>

                        //<editor-fold desc="Send Message Handler">
                        Message msg = new Message();
                        msg.obj = bndData;
                        mHandlerCustomer.sendMessage(msg);
                        //</editor-fold>
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView dialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            //</editor-fold>

            return vFragDialog;
        }

        /**
         * Sends a remote tax-ID lookup through the account content provider, then polls for the
         * result on the main thread. Returns false if there is no secure key or the call throws,
         * and true once the request is sent, even if the reply was null.
         */
        boolean RequestGPerson(){
            String strCuacc = CsgProviderHelper.getSecureKey();
            // With no secure key the request is not sent, and the widgets are not changed here.
            if(strCuacc.isEmpty()) return false;
            Bundle bndContent = new Bundle();
            // The quest number links this request to the result polled later, so it must stay the
            // same while the polling runs.
            if(strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bndContent.putString("package_name", _Global.getPackageName());
            bndContent.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bndContent.putString("s_quest_num", strQuestForGPerson);
            // The priority and function names are passed as fixed literals that the provider
            // expects.
            bndContent.putString("s_priority", "000");
            bndContent.putString("s_common_tabname", "gperson");
            bndContent.putString("s_function", "s_g_person_tax_id");
            bndContent.putString("s_g_person_tax_id", strTaxIDForSearch);

            bndContent.putString("s_cuacc", _Global.getUserEmail());

            bndContent.putString("s_orgcode", _Global.getOrgCode());
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bnd = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strCuacc, bndContent);
                if (bnd == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is taken once, and every poll measures the elapsed time from
                    // it.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handlerCheckRespond = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result once a second until it arrives or the timeout passes
                    final Runnable rCheckRespondLongProcess = new Runnable() {
                        @Override
                        public void run() {
                            String strCuacc = CsgProviderHelper.getSecureKey();
                            Bundle bndContent = new Bundle();
                            bndContent.putString("s_quest_num", strQuestForGPerson);
                            bndContent.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bnd = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strCuacc, bndContent);
                            if (bnd == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bnd.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bnd.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                bnd.getString("s_quest_num");
                                String strRespondProdBarCode = bnd.getString("s_g_person_tax_id");
                                String strRespondcaJsonDataList = bnd.getString("ja_list_data");
                                // The reply must carry the tax ID that was searched. This drops a
                                // reply for an earlier search if the field has changed since.
                                if(strRespondcaJsonDataList != null && strTaxIDForSearch.equals(strRespondProdBarCode)) {
                                    // An empty JSON array is treated as not found before any
                                    // parsing is done.
                                    if(strRespondcaJsonDataList.equals("[]")){
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    ContentValues cv = new ContentValues();
                                    JSONArray resultArrayProductLite;
                                    try {
                                        resultArrayProductLite = new JSONArray(strRespondcaJsonDataList);
                                        if (resultArrayProductLite.length() > 0) {
                                            // Only the first match is used when several come back.
                                            JSONObject resultObjectProductLite = (JSONObject) resultArrayProductLite.get(0);
                                            cv = new CsgProviderHelper().toContentValues(resultObjectProductLite);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty cv covers both a parse failure and an array with no
                                    // usable element, so both show "Not found."
                                    if (cv.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }

                                    new dbPartner(ctx);
                                    // While the dialog is open, only the looked-up fields are
                                    // filled and the user confirms them. Once it has closed, the
                                    // result is checked and written straight to the head, keeping
                                    // the branch fields that were already entered.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                    } else {
                                        String cMemBarCode = cv.getAsString("s_gperson_member_barcode");
                                        String cName = cv.getAsString("gperson_name");
                                        String cCode = cv.getAsString("s_gperson_code");
                                        String cTaxId = strRespondProdBarCode;
                                        String cBranch = edtB.getText().toString();
                                        String cBranchName = edtBName.getText().toString();
                                        if(cCode.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }else if(cName.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }else if(cTaxId.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }else if(cBranch.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }else if(cBranchName.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        } else {
                                            //<editor-fold desc="Pass Update Head">
                                            dbSOTemp dbSOTemp = new dbSOTemp(getActivity().getApplicationContext());
                                            // This write passes no contact ID, unlike the confirm
                                            // button.
                                            dbSOTemp.updatePosHead(null, cMemBarCode, cCode, cName, cTaxId, cBranch, cBranchName, null);
                                            //</editor-fold>
                                        }
                                    }
                                } else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bnd.getInt("iResult") == -3 && boolDialogOpen) {
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    // Remaining seconds are the timeout minus the whole seconds
                                    // elapsed. For example, with a 30 s timeout and 12 400 ms
                                    // elapsed, the countdown shows 30 - 12 = 18.
                                    int iCounDown = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                    txtCountDown.setText(String.valueOf(iCounDown).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // The next poll is scheduled one second later from within the
                                    // Runnable, which makes this a loop with no separate thread.
                                    handlerCheckRespond.postDelayed(this, 1000L);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");
                                    // Each timeout raises the global timeout by intGCM_UP for
                                    // later searches, until it reaches intGCM_MaxTimeout. The step
                                    // can take it past the maximum by less than one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                }
                            }
                        }
                    };
                    // The first poll runs straight away instead of after one second.
                    handlerCheckRespond.post(rCheckRespondLongProcess);
                }
            } catch (Throwable th) {
                // Any failure of the provider call, such as the account app not being available,
                // is passed to AppHelper. Only the initial call is covered, not the later polls.
                AppHelper.errWaitCsgaccount(ctx, thisapp, th.getMessage());
                return false;
            }
            return true;
        }
    }

}
