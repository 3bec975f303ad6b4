/*
 * Runs the POS bill screen's dialogs for a bill's customer details and item details.
 * CustomerDetailDialog fills its fields from its arguments Bundle. It can complete them from a
 * local partner row found by tax ID, or from a remote gperson lookup made through the account
 * content provider. On confirmation it writes them to the POS bill head and posts them to
 * mHandlerCustomer. The remote lookup is one request call, then a once-per-second poll on the main
 * looper that ends on a final result, on timeout or once the dialog is closed. The static ctx and
 * mHandlerCustomer are shared with the static nested dialogs and must be set before a dialog uses
 * them.
 */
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

public class POSBillActivity extends AppCompatActivity {

    /**
     * Static so the static nested dialogs can reach the activity; passed to
     * AppHelper.errWaitCsgaccount when the lookup request call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * The dialogs use this for toasts and content-provider calls, so it must be set before a
     * dialog saves details or starts a lookup.
     */
    static Context ctx;

    /**
     * Receives a Message whose obj is a Bundle of the confirmed customer details, keyed like the
     * dialog's arguments; it must be set before the confirm button is pressed.
     */
    static Handler mHandlerCustomer;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;

    /**
     * Dialog for viewing and editing the bill's customer, seeded from the argument keys read in
     * onCreateView and completed by local or remote lookups by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Tax ID sent with the lookup and compared with the tax ID in the reply, so it must still
         * hold the value that was searched when the reply arrives.
         */
        String strTaxIDForSearch;
        /**
         * True while the view is in use; the poll uses it to choose between filling the fields and
         * writing the POS head directly, and it stops reposting pending polls once this is false.
         */
        boolean boolDialogOpen = false;

        // quest number of the pending gperson lookup; null starts a new one
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are assigned through the class name, so they are static and shared by
         * every dialog instance rather than kept per dialog; the Bundle becomes the arguments read
         * in onCreateView.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle objPropertys) {
            CustomerDetailDialog iS = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            iS.setArguments(objPropertys);
            return iS;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marked open as soon as the view is built; only the yes and no buttons clear it
            // again.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String memBarcode = "", cusBarcode = "", cusName = "", cusBranch = "",cusBranchName = "",contactId = "";
            Bundle objPropertys = this.getArguments();
            // Without arguments every field starts empty, including the tax ID used for searching.
            if (objPropertys == null) {
                strTaxIDForSearch = "";
                memBarcode = "";
                cusName = "";
                cusBarcode = "";
                cusBranch = "";
                cusBranchName = "";
                contactId = "";
            }else{
                memBarcode = objPropertys.getString("mem_barcode");
                cusBarcode = objPropertys.getString("cus_barcode");
                cusName = objPropertys.getString("cus_name");
                strTaxIDForSearch = objPropertys.getString("cus_tax_id");
                cusBranch = objPropertys.getString("cus_branch");
                cusBranchName = objPropertys.getString("cus_branch_name");
                contactId = objPropertys.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Touches outside are ignored so the dialog is closed through its yes and no buttons.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog to its content and center it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);
            // Created once per view and captured by the tax ID focus listener for local lookups.
            final dbPartner dbcus = new dbPartner(this.getActivity());
            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact = (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(contactId);
            edtMemBarcode.setText(memBarcode);
            edtCusCode.setText(memBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusBranch);
            edtBName.setText(cusBranchName);
            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            // The refresh button does not clear strQuestForGPerson, so retrying keeps the same
            // quest number until a focus-loss lookup clears it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // request gperson lookup through the account provider
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    // Spinner, a countdown starting at intGCM_Timeout seconds and the status text
                    // are shown, and the refresh button is hidden so it can't be pressed again
                    // while this lookup polls.
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax ID field, a local partner row for the typed tax ID fills every
            // field; only when none is found and the tax ID is non-empty is a remote lookup
            // started.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText et = (EditText) v;
                        // The trimmed text is searched; a null return, not an empty cursor, is
                        // what leads to the remote lookup.
                        Cursor cus = dbcus.getCustomer(et.getText().toString().trim(),2);
                        if(cus!=null){
                            edtCusCode.setText(cus.getString(cus
                                    .getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_branch")));
                            edtBName.setText(cus.getString(cus
                                    .getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cus.getString(cus
                                    .getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson creates a fresh quest number for this
                                // tax ID instead of reusing the previous search's.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView b = (TextView) v.findViewById(R.id.textDialogButtonYes);
            b.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // strName holds the code field and strCode the name field; the checks below
                    // run in the order contact, code, name, tax ID, branch, branch name and stop
                    // at the first empty one, focusing that field.
                    String strMemBarcode = edtMemBarcode.getText().toString()
                            .trim();
                    String strCode = edtCusName.getText().toString().trim();
                    String strName = edtCusCode.getText().toString();
                    String strTaxID = edtTaxID.getText().toString();
                    String strB = edtB.getText().toString();
                    String strBName = edtBName.getText().toString();
                    String strContact = editContact.getText().toString();

                    if(strContact.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }
                    else if (strName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    } else if (strCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    } else if (strTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    } else if (strB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    } else if(strBName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }

                    // The POS head is updated before the Bundle is posted, so the handler's
                    // message always follows the update call.
                    dbPOSBill db=new dbPOSBill(getActivity().getApplicationContext());
                    db.updatePosHead(null,strMemBarcode,strName,strCode,strTaxID,strB,strBName,null, strContact);

                    // Keys match those read from the arguments in onCreateView, so this Bundle can
                    // be passed back to newInstance to reopen the dialog with the same values;
                    // cus_barcode carries the code field.
                    Bundle objPropertys = new Bundle();
                    objPropertys.putString("mem_barcode", strMemBarcode);
                    objPropertys.putString("cus_name", strCode);
                    objPropertys.putString("cus_barcode", strName);
                    objPropertys.putString("cus_tax_id", strTaxID);
                    objPropertys.putString("cus_branch", strB);
                    objPropertys.putString("cus_branch_name", strBName);
                    objPropertys.putString("cus_contact_id", strContact);
                    Message msg = new Message();
                    msg.obj = objPropertys;
                    mHandlerCustomer.sendMessage(msg);

                    // Cleared before dismissing, so a lookup still polling stops reposting on
                    // pending replies, and a final result is written to the POS head instead of
                    // the fields.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel button
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Starts a remote gperson lookup for strTaxIDForSearch and schedules polling for its
         * answer. Returns false without calling when no key is available, and false when the
         * request call throws. Returns true once that call returns without throwing, even if it
         * returned null.
         */
        boolean RequestGPerson()
        {
            String ms;
            boolean boolResult = false;

            final String strKey = CsgProviderHelper.getSecureKey();
            if (strKey.isEmpty()) return false;

            Bundle objProperty = new Bundle();
            // A quest number is created only when none is pending, so repeated calls refer to the
            // same request.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            // The request carries the package, a timestamp, the quest number, table gperson and
            // the tax ID; the later result call sends only the quest number and user email to
            // fetch the answer.
            objProperty.putString("package_name",_Global.getPackageName());
            objProperty.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            objProperty.putString("s_quest_num", strQuestForGPerson);
            objProperty.putString("s_priority", "000"); // use in service lite
            objProperty.putString("s_common_tabname", "gperson");
            objProperty.putString("s_g_person_tax_id", strTaxIDForSearch);
            objProperty.putString("s_function", "s_g_person_tax_id");

            objProperty.putString("s_cuacc", _Global.getUserEmail());
            objProperty.putString("s_orgcode", _Global.getOrgCode());

            // Request and result calls go to the same provider, differing only in path segment and
            // method name; the secure key is passed as the call's argument.
            Uri proURIreq = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            String sCallUpdReq = "REQ_LOOKUP_LITE_CALL";

            try
            {
                Bundle bResultReq = ctx.getContentResolver().call(proURIreq, sCallUpdReq, strKey, objProperty);
                // A null Bundle means the provider gave no answer: the spinner is hidden and the
                // refresh button restored, with "(n)" marking the request step as opposed to
                // "(rn)" for polling.
                if (bResultReq == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText((String) getResources().getString(R.string.respond_servererror) + "(n)");
                }
                else
                {
                    // Captured once, so every repost measures elapsed time from the original
                    // request, not from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    final Handler handler = new Handler(Looper.getMainLooper());
                    final int delay = 1000; //milliseconds
                    // poll the provider for the lookup result
                    handler.post(new Runnable(){
                        public void run(){
                            String strKey= CsgProviderHelper.getSecureKey();
                            Bundle objProperty = new Bundle();

                            objProperty.putString("s_quest_num", strQuestForGPerson);
                            objProperty.putString("s_cuacc", _Global.getUserEmail());

                            Uri proURIres = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");
                            String sCallUpdRes = "REQ_LOOKUP_LITE_RESULT";

                            Bundle bundRes = ctx.getContentResolver().call(proURIres, sCallUpdRes, strKey, objProperty);
                            // A null result ends polling with the "(rn)" marker.
                            if(bundRes==null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText((String) getResources().getString(R.string.respond_servererror)+"(rn)");
                            }
                            else if(bundRes.getInt("iResult") == 8) {
                                Toast.makeText(ctx,"Lookup GPerson not found...",Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            }
                            else if(bundRes.getInt("iResult") == 0) {
                                // ok, analyze list
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                String sQuestNum = bundRes.getString("s_quest_num");
                                String sPartnerTaxID = bundRes.getString("s_g_person_tax_id");
                                String sJaListData =(String) bundRes.getString("ja_list_data");
                                // A reply is used only when it has list data and its tax ID equals
                                // the searched one, ignoring case; a reply for another tax ID ends
                                // as "Server result fail." and fills nothing.
                                if (sJaListData != null && strTaxIDForSearch.equalsIgnoreCase(sPartnerTaxID)) {
                                    if (sJaListData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        ContentValues cvGPerson = new ContentValues();
                                        try {
                                            // parse Json
                                            JSONArray jaMobileD = new JSONArray(sJaListData);
                                            // Only the first element of the array is used; a parse
                                            // failure leaves cvGPerson empty, which is reported
                                            // below as "Not found."
                                            if(jaMobileD.length() > 0) {
                                                JSONObject jo = (JSONObject) jaMobileD.get(0);
                                                cvGPerson = new CsgProviderHelper().toContentValues(jo);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if(cvGPerson.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else{
                                            dbPartner dbcus = new dbPartner(ctx);
                                            // While the dialog is open, found values only fill the
                                            // fields and leave the user to confirm; branch fields
                                            // keep their current text.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvGPerson
                                                        .getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvGPerson.getAsString("gperson_name"));
                                                edtCusCode.setText(cvGPerson
                                                        .getAsString("s_gperson_code"));
                                                editContact.setText(cvGPerson
                                                        .getAsString("partner_contact"));
                                            } else {
                                                // Once the dialog has closed, found values go
                                                // straight to the POS head with an empty contact ID,
                                                // taking branch and branch name from the fields as
                                                // left; any empty value stops the write with a toast
                                                // and ends this poll.
                                                String strMemBarcode = cvGPerson
                                                        .getAsString("s_gperson_member_barcode");
                                                String strCode = cvGPerson.getAsString("gperson_name");
                                                String strName = cvGPerson
                                                        .getAsString("s_gperson_code");
                                                String strTaxID = cvGPerson.getAsString(sPartnerTaxID);
                                                String strB = edtB.getText().toString();
                                                String strBName = edtBName.getText().toString();

                                                if (strName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                    return;
                                                } else if (strCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                    return;
                                                } else if (strTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                    return;
                                                } else if (strB.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                    return;
                                                } else if (strBName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                    return;
                                                }else{
                                                    dbPOSBill db=new dbPOSBill(getActivity().getApplicationContext());
                                                    db.updatePosHead(null,strMemBarcode,strName,strCode,strTaxID,strB,strBName,null,"");
                                                }

                                            }
                                        }
                                    }
                                }
                                else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            }
                            else if(bundRes.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // check for time out
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // show down count
                                        int iShow = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iShow).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, delay);
                                    } else {
                                        // show time out
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // refresh time out value
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // Set as soon as the request call has returned, whatever its result, before any
                // poll has run.
                boolResult = true;
            }catch (Throwable thw) {
                ms = thw.getMessage();
                // check exception
                AppHelper.errWaitCsgaccount(ctx, thisapp, ms);
            }
            return boolResult;

        }
    }

    /**
     * Dialog for a bill item with code, name, unit, quantity, price and barcode edits. It also has
     * lookup fields (quest number, search barcode, progress bar, countdown, open flag) that mirror
     * the customer dialog's gperson lookup.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        View v;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct, imgRefreshGPerson;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;
        EditText edtBarcode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Same pattern as CustomerDetailDialog.newInstance: style and theme go to the shared
         * static fields, and the Bundle becomes the fragment's arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle objPropertys) {
            ItemDetailsDialog iS = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            iS.setArguments(objPropertys);
            return iS;
        }

    }
}
