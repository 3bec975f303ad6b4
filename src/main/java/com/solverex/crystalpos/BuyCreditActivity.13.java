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

public class BuyCreditActivity extends AppCompatActivity {

    /**
     * Static references that the dialogs use for toasts, provider calls and the result handler.
     * They must be assigned before any dialog is shown.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    static Handler mHandlerCustomer;

    public static class CustomerDetailDialog extends myDialogFragment {

        boolean boolDialogOpen = false;
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;

        String strTaxIDForSearch;
        String strQuestForGPerson = null;

        /**
         * newInstance stores the style and theme in the shared iStyle and iTheme fields rather
         * than on the new instance, so the last call decides them for every dialog of this type.
         */
        static CustomerDetailDialog newInstance(int num, int style, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = num;
            iTheme = style;
            f.setArguments(args);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Set while the view exists, and read by the lookup poll to decide whether to fill
            // fields or stop.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle args = getArguments();
            String cus_contact_id = "";
            String strOrgCode;
            String strPosNumber;
            String strMemBarcode;
            String strCustomerName;

            // With no arguments, every field starts as an empty string, so the later setText calls
            // and the tax ID search never receive null.
            if (args == null) {
                strMemBarcode = "";
                strCustomerName = "";
                strTaxIDForSearch = "";
                strOrgCode = "";
                strPosNumber = "";
                cus_contact_id = "";

            }
            else {
                strMemBarcode = args.getString("mem_barcode");
                args.getString("cus_barcode");
                strCustomerName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                strOrgCode = args.getString("cus_branch");
                strPosNumber = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            final WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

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

            editContact = (EditText)  v.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);

            edtMemBarcode.setText(strMemBarcode);
            // The code field starts with the member barcode, and the "cus_barcode" argument is not
            // used for it.
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCustomerName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strOrgCode);
            edtBName.setText(strPosNumber);



            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The refresh icon searches again with the trimmed tax ID, keeping the current
                    // request number. The icon is hidden until the lookup ends so it cannot start
                    // a second lookup while one is running.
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


            // The tax ID input goes through TextWatcher_TaxID with 17 as its length argument.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {

                        EditText edt = (EditText) v;
                        // When focus leaves the tax ID field, the local partner table is checked
                        // first by tax ID. Only a local miss with a non-blank tax ID starts a
                        // remote lookup.
                        Cursor c = dbcus.getCustomer(edt.getText().toString().trim(), 2);
                        if (c != null) {
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (strTaxIDForSearch.isEmpty()) {
                                return;
                            }

                            gPerProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                            imgRefreshGPerson.setVisibility(View.GONE);
                            // Clearing the request number makes RequestGPerson create a new quest
                            // for this tax ID instead of reusing the previous one.
                            strQuestForGPerson = null;

                            RequestGPerson();



                        }
                    }
                }
            });


            TextView btnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String cus_mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_code = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String cus_contact_id = editContact.getText().toString();

                    // Fields are checked in screen order, and the first empty one gets focus.
                    // Code, tax ID, branch and branch name are not trimmed here, so spaces alone
                    // count as filled.
                    if (cus_contact_id.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (cus_code.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (cus_name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (cus_tax_id.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }
                    else if (cus_branch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }
                    else if (cus_branch_name.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }
                    else {

                        // The chosen customer is saved to the temporary credit head before the
                        // handler is told, so the activity reads data that is already stored.
                        new dbBuyCreditTemp(getActivity().getApplicationContext()).updatePosHead(null, cus_mem_barcode, cus_code,
                                cus_name, cus_tax_id, cus_branch, cus_branch_name, null, cus_contact_id);

                        Bundle target = new Bundle();
                        target.putString("mem_barcode", cus_mem_barcode);
                        target.putString("cus_name", cus_name);
                        target.putString("cus_barcode", cus_code);
                        target.putString("cus_tax_id", cus_tax_id);
                        target.putString("cus_branch", cus_branch);
                        target.putString("cus_branch_name", cus_branch_name);
                        target.putString("cus_contact_id", cus_contact_id);

                        Message m = new Message();
                        m.obj = target;

                        // The customer bundle goes to the activity through the static handler and
                        // uses the same keys as the incoming arguments. mHandlerCustomer must be
                        // set before this dialog is confirmed.
                        mHandlerCustomer.sendMessage(m);
                        // The flag is cleared before dismissing so that pending polls stop, or
                        // take the closed-dialog path.
                        boolDialogOpen = false;
                        dismiss();
                    }

                }
            });

            TextView btnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    boolDialogOpen = false;
                    dismiss();
                }
            });


            return v;
        }


        boolean RequestGPerson() {

            String sKey = CsgProviderHelper.getSecureKey();

            // Without a secure key from the provider helper, no lookup is sent and the method
            // returns false, leaving the progress UI shown by the caller as it is.
            if (sKey.isEmpty()) {
                return false;
            }


            Bundle bundle = new Bundle();

            // The request number is created once and reused. Repeated refreshes for the same
            // dialog ask for the same quest, and the focus listener clears it to force a new one.
            // The polling Runnable reads this field later, so changing it while a poll is running
            // changes which result is fetched.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_function", "s_g_person_tax_id");

            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);

            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());



            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {

                Bundle res = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sKey, bundle);

                // A null reply from the call means the provider did not accept the request. The
                // spinner is hidden and the refresh icon comes back so the user can try again. The
                // "(n)" suffix tells this case apart from a null poll reply, which shows "(rn)".
                if (res == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                }


                // Poll the lookup result once a second until it arrives or the timeout passes
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler = new Handler(Looper.getMainLooper());
                // The first poll is posted at once on the main looper, and later polls reschedule
                // this same Runnable. Every view update inside therefore runs on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        String sKey = CsgProviderHelper.getSecureKey();
                        Bundle bundle = new Bundle();

                        bundle.putString("s_quest_num", strQuestForGPerson);
                        bundle.putString("s_cuacc", _Global.getUserEmail());

                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        Bundle bundleRes = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKey,
                                bundle);

                        if (bundleRes == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+
                                    "(rn"
                                    + ")");
                        }
                        else {

                            // An iResult of 8 means no record was found, and 0 means success. Any
                            // other value except -3 ends polling without changing the UI.
                            if (bundleRes.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (bundleRes.getInt("iResult") == 0) {

                                String strValueResult;
                                String sData;
                                int iLoop = 0;

                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                bundleRes.getString("s_quest_num");
                                strValueResult = bundleRes.getString("s_g_person_tax_id");

                                sData = bundleRes.getString("ja_list_data");

                                // The result is used only if it carries list data and its tax ID
                                // matches the current search, ignoring case. This drops an answer
                                // for an older search after the user has changed the tax ID.
                                if (sData != null && strTaxIDForSearch.equalsIgnoreCase(strValueResult)) {



                                    if (sData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {

                                        ContentValues values = new ContentValues();

                                        JSONArray jsonArray;
                                        try {
                                            jsonArray = new JSONArray(sData);
                                            // Only the first element of the returned array is
                                            // used. An empty array, or a parse failure, leaves
                                            // values empty and falls into the "Not found." branch
                                            // below.
                                            if (jsonArray.length() > 0) {

                                                JSONObject jsonObject = (JSONObject) jsonArray.get(iLoop);
                                                values = new CsgProviderHelper().toContentValues(jsonObject);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();

                                        }

                                        // An empty ContentValues, whether from no rows or bad
                                        // JSON, ends the lookup as "Not found." before any field
                                        // is read.
                                        if (values.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }

                                        new dbPartner(ctx);
                                        String cus_mem_barcode;
                                        String cus_name;
                                        String cus_code;
                                        String cus_tax_id;
                                        String cus_branch;
                                        String cus_branch_name;

                                        // When the dialog is already closed, the fields are not
                                        // filled. Instead the lookup values are checked with the
                                        // same rules as the Yes button and written straight into
                                        // the temporary credit head. The contact ID is not part of
                                        // this write.
                                        if (boolDialogOpen == false) {
                                            cus_mem_barcode = values.getAsString("s_gperson_member_barcode");
                                            cus_name = values.getAsString("gperson_name");
                                            cus_code = values.getAsString("s_gperson_code");
                                            // The tax ID is read using the returned tax ID string
                                            // as the key, not a fixed column name.
                                            cus_tax_id = values.getAsString(strValueResult);
                                            cus_branch = edtB.getText().toString();
                                            cus_branch_name = edtBName.getText().toString();

                                            if (cus_code.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            }
                                            else if (cus_name.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            }
                                            else if (cus_tax_id.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            }
                                            else if (cus_branch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            }
                                            else if (cus_branch_name.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            }
                                            else {

                                                new dbBuyCreditTemp(getActivity().getApplicationContext()).updatePosHead(null, cus_mem_barcode, cus_code,
                                                        cus_name, cus_tax_id, cus_branch, cus_branch_name, null);
                                                return;

                                            }
                                            return;
                                        }

                                        edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(values.getAsString("gperson_name"));
                                        edtCusCode.setText(values.getAsString("s_gperson_code"));

                                    }
                                }
                                else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bundleRes.getInt("iResult") == -3) {

                                // A result of -3 means the answer is still pending. Polling stops
                                // at once if the dialog was closed, so no further provider calls
                                // or delayed posts are made for a dismissed dialog.
                                if (boolDialogOpen == false) return;

                                // Polling continues only while the elapsed time is under
                                // intGCM_Timeout seconds. With a timeout of 30 and 12000 ms
                                // elapsed, cd is 30 - 12 = 18 and the next poll runs 1000 ms
                                // later.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    int cd = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)  / 1000));
                                    txtCountDown.setText(String.valueOf(cd).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);
                                } else {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // After a timeout, the shared timeout grows by intGCM_UP for
                                    // later lookups, but only while it is below intGCM_MaxTimeout.
                                    // It can pass the maximum by up to one step, because the check
                                    // happens before the increase.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                }

                            }

                        }

                    }
                });

                return true;

            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            }

            return false;

        }
    }


    public static class ItemDetailsDialog extends myDialogFragment {


        boolean boolDialogOpen = false;
        EditText edtProdName;
        EditText edtBarcode;
        EditText edtCode;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;
        View vFragDialog;

        LinearLayout llRequestGProduct;
        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ImageView imgOrgStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;

        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        String sProdType = "";
        String strBarcodeForSearch;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;


        /**
         * Like the customer dialog, this writes the shared iStyle and iTheme before attaching the
         * arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = num;
            iTheme = style;
            f.setArguments(args);
            return f;
        }
    }

}
