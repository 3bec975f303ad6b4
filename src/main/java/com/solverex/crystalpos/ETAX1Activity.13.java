package com.solverex.crystalpos;
import android.annotation.SuppressLint;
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
 * Screen for e-tax customer entry. The static ctx, mHandlerCustomer and thisapp fields are read by
 * the nested dialogs, so they must be set before a dialog is shown.
 */
public class ETAX1Activity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerCustomer;
    static AppCompatActivity thisapp;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;

    /**
     * Dialog for entering or looking up an e-tax customer. On confirm it stores the customer in
     * the e-tax head and sends the values to mHandlerCustomer as a Bundle.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, editContact;
        EditText edtTaxID;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtBName;

        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundleIn) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // iStyle and iTheme are static, so every instance shares them and the latest
            // newInstance call wins.
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;

            f.setArguments(bundleIn);
            return f;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else because the lookup poll only keeps running, and only fills
            // the fields, while this flag is true.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundleIn = getArguments();
            String cus_contact_id = "";
            String mem_barcode;
            String cus_name;
            String cus_branch;
            String cus_branch_name;
            // With no arguments every field starts blank, including the tax id used for searching.
            if (bundleIn == null) {
                strTaxIDForSearch = "";
                mem_barcode = "";
                cus_name = "";
                cus_branch = "";
                cus_branch_name = "";
            } else {
                mem_barcode = bundleIn.getString("mem_barcode");
                // The cus_barcode value is read but not used. The code field is filled from the
                // member barcode instead.
                bundleIn.getString("cus_barcode");
                cus_name = bundleIn.getString("cus_name");
                strTaxIDForSearch = bundleIn.getString("cus_tax_id");
                cus_branch = bundleIn.getString("cus_branch");
                cus_branch_name = bundleIn.getString("cus_branch_name");
                cus_contact_id = bundleIn.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Closing only happens through the Yes and No buttons, so boolDialogOpen is always
            // cleared on a normal close.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) v.findViewById(R.id.textErrorMsg);
            editContact= (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);

            edtMemBarcode.setText(mem_barcode);
            // the customer code field starts with the member barcode
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The refresh button does not reset strQuestForGPerson, so a retry reuses the
                    // current request number. The focus-loss path clears it first, which starts a
                    // new request.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();

                }
            });

            // The tax id field gets its own text watcher. Its second argument is passed as it
            // stands.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // look the tax id up when the field loses focus
                    if (!b) {
                        EditText v1 = (EditText) view;

                        // A local hit fills every field and skips the server lookup. A server
                        // request is sent only when there is no local row and the field is not
                        // blank.
                        Cursor data = dbcus.getCustomer(v1.getText().toString().trim(), 2);
                        if (data != null) {
                            edtCusCode.setText(data.getString(data.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(data.getString(data.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(data.getString(data.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(data.getString(data.getColumnIndex("s_partner_branch")));
                            edtBName.setText(data.getString(data.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(data.getString(data.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            if (strTaxIDForSearch.isEmpty() == false) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson = null;

                                RequestGPerson();
                            }
                        }

                    }
                }
            });
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode= edtMemBarcode.getText().toString().trim();;
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strTaxId = edtTaxID.getText().toString();
                    String strCusBranch = edtB.getText().toString();
                    String strCusBranchByName = edtBName.getText().toString();
                    String strContactID=editContact.getText().toString();

                    // Fields are checked in this order and the first empty one gets focus. Member
                    // barcode and contact id are not required. Only barcode and name are trimmed,
                    // so a field holding only spaces passes the other checks.
                    if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchByName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbEtaxTemp dbEtax = new dbEtaxTemp(getActivity().getApplicationContext());
                        // The record is written before the handler message is sent and before the
                        // dialog closes, so whatever receives the message sees the saved head.
                        dbEtax.updatePosHead(null, strMemBarcode,strCusCode, strCusName, strTaxId, strCusBranch, strCusBranchByName,null,strContactID);

                        Bundle bundleOut = new Bundle();
                        bundleOut.putString("mem_barcode", strMemBarcode);
                        bundleOut.putString("cus_name", strCusName);
                        bundleOut.putString("cus_barcode", strCusCode);
                        bundleOut.putString("cus_tax_id", strTaxId);
                        bundleOut.putString("cus_branch", strCusBranch);
                        bundleOut.putString("cus_branch_name", strCusBranchByName);
                        bundleOut.putString("cus_contact_id",strContactID);

                        Message message = new Message();
                        message.obj = bundleOut;
                        // mHandlerCustomer is static and must already be set by the activity, or
                        // this line throws.
                        mHandlerCustomer.sendMessage(message);

                        // Clearing the flag stops a running lookup poll from reposting and from
                        // writing into the closed dialog's fields.
                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();

                    }
                }
            });

            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });
            return v;
        }

        /**
         * Sends a tax-id lookup request to the account provider, then polls for its result on the
         * main thread. Returns false when there is no secure key or the first call throws.
         * Otherwise it returns true, even when the provider gives back nothing.
         */
        boolean RequestGPerson() {

            String sSecureKey = CsgProviderHelper.getSecureKey();
            if (sSecureKey.isEmpty()) {
                return false;
            }
            final Bundle bundleOut = new Bundle();
            // The request number is created once per search and reused by every poll, because
            // results are fetched by this number.
            if (strQuestForGPerson == null) { // first request of this search
                strQuestForGPerson = _Global.getGID("request");
            }
            bundleOut.putString("package_name", _Global.getPackageName());
            bundleOut.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleOut.putString("s_quest_num", strQuestForGPerson);
            bundleOut.putString("s_priority", "000");
            bundleOut.putString("s_common_tabname", "gperson");
            bundleOut.putString("s_function", "s_g_person_tax_id");
            bundleOut.putString("s_g_person_tax_id", strTaxIDForSearch);
            // The user email and org code may be empty when no one is logged in.
            bundleOut.putString("s_cuacc", _Global.getUserEmail());   //ถ้าไม่ login cuaccount จะเป็น ว่าง
            bundleOut.putString("s_orgcode", _Global.getOrgCode());  //ถ้าไม่ login cuaccount จะเป็น ว่าง
            Uri uri_USER = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes in the arg parameter. A null Bundle means the provider did
                // not accept the request.
                final Bundle bundleResult = ctx.getContentResolver().call(uri_USER, "REQ_LOOKUP_LITE_CALL", sSecureKey, bundleOut);
                if (bundleResult == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                } else {

                    // The start time is taken once, so the countdown measures from the first
                    // request and not from each poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result once a second until it arrives or times out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String sSecureKeyLoop = CsgProviderHelper.getSecureKey();
                            final Bundle bundleOutLoop = new Bundle();
                            bundleOutLoop.putString("s_quest_num", strQuestForGPerson);
                            bundleOutLoop.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri_USER2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            final Bundle bundleResultLoop = ctx.getContentResolver().call(uri_USER2, "REQ_LOOKUP_LITE_RESULT", sSecureKeyLoop, bundleOutLoop);
                            if (bundleResultLoop == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else if (bundleResultLoop.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (bundleResultLoop.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");


                                String s_quest_num = bundleResultLoop.getString("s_quest_num");
                                String s_g_person_tax_id = bundleResultLoop.getString("s_g_person_tax_id"); // tax id the server searched for
                                String sResultJsonArray = bundleResultLoop.getString("ja_list_data");
                                // The result is dropped if the server searched a different tax id
                                // than the current one. This guards against a stale answer after
                                // the user edits the field. The compare ignores case.
                                if (sResultJsonArray == null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");

                                } else if (sResultJsonArray.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");

                                } else {
                                    ContentValues cvJson = new ContentValues();
                                    try {
                                        JSONArray jsonArray = new JSONArray(sResultJsonArray);

                                        // Only the first match is used, even when several are
                                        // returned.
                                        if (jsonArray.length() > 0) {// only the first match is used
                                            JSONObject jObject = (JSONObject) jsonArray.get(0);
                                            cvJson = new CsgProviderHelper().toContentValues(jObject);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty ContentValues covers both a JSON parse failure and
                                    // an array with no objects.
                                    if (cvJson.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        dbPartner dbcus = new dbPartner(ctx);

                                        // While the dialog is open the match only fills the fields
                                        // for the user to confirm. Once it is closed, the match is
                                        // validated and written straight to the e-tax head, using
                                        // the branch fields still held by the views.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(cvJson.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(cvJson.getAsString("gperson_name"));
                                            edtCusCode.setText(cvJson.getAsString("s_gperson_code"));
                                        } else {
                                            String strMemBarcode= cvJson.getAsString("s_gperson_member_barcode");
                                            String strCusName= cvJson.getAsString("gperson_name");
                                            String strCusCode= cvJson.getAsString("s_gperson_code");
                                            String strTaxId=cvJson.getAsString(s_g_person_tax_id);
                                            String strCusBranch=edtB.getText().toString();
                                            String strCusBranchByName=edtBName.getText().toString();

                                            if (strCusCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (strCusName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (strTaxId.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (strCusBranch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (strCusBranchByName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbEtaxTemp dbEtax = new dbEtaxTemp(getActivity().getApplicationContext());
                                                dbEtax.updatePosHead(null, strMemBarcode,strCusCode, strCusName, strTaxId, strCusBranch, strCusBranchByName,null);
                                            }
                                        }
                                    }

                                }

                            } else if (bundleResultLoop.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // The poll stops silently if the dialog has closed while the
                                    // status is still pending.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Remaining seconds are the timeout minus whole seconds
                                        // elapsed. For example, a 30 s timeout with 12.4 s elapsed
                                        // shows 30 - 12 = 18.
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout raises the shared timeout by intGCM_UP for
                                        // later searches. The check is made before adding, so the
                                        // value can pass intGCM_MaxTimeout by up to one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }

                            }
                        }
                    });

                }
            } catch (Exception e) {
                // Any exception from the first provider call is reported through the helper. Polls
                // run later on the handler, outside this try block.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for item details. It keeps the same open flag and request-number fields as the
     * customer dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        ProgressBar gProdProgressBar;

        EditText edtBarcode, edtCode, edtPrice, edtProdName, edtQty, edtUnit;
        ImageView imgRefreshGPerson, imgRefreshGProduct;

        TextView txtCountDown, txtErrorMsg;
        View vFragDialog;
        String strBarcodeForSearch, sSelectUm = "", sUnitCode = "";
        LinearLayout llRequestGProduct;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        /**
         * Like CustomerDetailDialog.newInstance, this sets static style and theme values that are
         * shared by all instances.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundleIn) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;

            f.setArguments(bundleIn);
            return f;
        }
    }
}
