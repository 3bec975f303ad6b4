/*
 * Defines the dialogs a purchase receipt screen uses to enter item and customer details; only the
 * customer dialog has working behavior. CustomerDetailDialog fills its fields from the arguments
 * Bundle. When the tax ID field loses focus it first checks the local partner table. If that finds
 * nothing, it sends a lookup request to an external content provider and polls for the answer on
 * the main thread, showing a countdown, until it gets a result, a not-found, or a timeout.
 * Confirmed details are written to the temporary POS header and posted as a Bundle to the shared
 * static mHandlerCustomer. The static ctx and thisapp must be assigned before a dialog is shown,
 * because toasts, provider calls and error reporting all go through them.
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

/**
 * Activity that owns the shared static state the nested dialogs depend on; the nested classes are
 * static and reach the activity only through these static fields.
 */
public class ReceiptBuyActivity extends AppCompatActivity {
    TextView txtCountDown, txtErrorMsg;

    /**
     * Passed to AppHelper.errWaitCsgaccount when a provider call throws; being static, it refers
     * to whichever activity assigned it last.
     */
    static AppCompatActivity thisapp;
    /**
     * Context used for every toast, content resolver call and poll-time dbPartner in the dialogs,
     * so a null value here fails the first such call.
     */
    static Context ctx;
    /**
     * Receives one Message per confirmed customer, with obj set to a Bundle of the seven cus_ and
     * mem_ keys; it starts null and must be set before the Yes button is pressed.
     */
    static Handler mHandlerCustomer = null;

    /**
     * Declares the views and search state for an item lookup dialog; only its factory has code
     * here.
     */
    public static class ItemDetailsDialog extends myDialogFragment{
            ProgressBar gProdProgressBar;
            TextView txtCountDown, txtErrorMsg;
            ImageView imgRefreshGProduct;
            EditText edtCode;
            EditText edtBarcode;
            EditText edtProdName;
            EditText edtUnit;
            EditText edtPrice;
            EditText edtQty;
            LinearLayout llRequestGProduct;

            String sSelectUm = "";
            String sUnitCode = "";
            boolean boolDialogOpen = false;
            String strBarcodeForSearch;
            String strQuestForGProduct = null;
            boolean reqLitecall = false;
            View vFragDialog;
            ImageView imgRefreshGPerson;

            /**
             * iStyle and iTheme are assigned from a static method with no instance, so they are
             * static fields of myDialogFragment shared by every dialog; the last newInstance call
             * sets the style for all of them.
             */
            static ItemDetailsDialog newInstance(int style, int theme, Bundle arg) {
                ItemDetailsDialog frag = new ItemDetailsDialog();
                iStyle = style;
                iTheme = theme;
                frag.setArguments(arg);
                return frag;
            }

    }

    /**
     * Dialog for entering the buyer's contact, code, name, tax ID and branch, with a local lookup
     * and a remote lookup by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment{
        EditText edtBName;
        EditText edtB;
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtMemBarcode;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;

        /**
         * True from onCreateView until Yes or No dismisses the dialog; the poll loop reads it to
         * choose between filling the fields and writing the header directly, and to stop polling.
         */
        boolean boolDialogOpen = false;
        String strTaxIDForSearch;
        /**
         * Request number for the remote lookup; while non-null it is reused by RequestGPerson, so
         * a retry asks about the same request number instead of a new one.
         */
        String strQuestForGPerson = null;

        /**
         * Same static iStyle and iTheme sharing as ItemDetailsDialog.newInstance.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle arg) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;
            frag.setArguments(arg);
            return frag;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            // Set first so that a poll still running from an earlier search treats the dialog as
            // open once the view exists.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // With no arguments every field starts as an empty string; a missing key gives null
            // from getString, which setText shows as empty.
            Bundle mArgs = getArguments();
            String mem_barcode="";
            String cus_barcode="";
            String cus_name="";
            strTaxIDForSearch = "";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id = "";
            if(mArgs != null) {
                mem_barcode = mArgs.getString("mem_barcode");
                cus_barcode = mArgs.getString("cus_barcode");
                cus_name = mArgs.getString("cus_name");
                strTaxIDForSearch = mArgs.getString("cus_tax_id");
                cus_branch = mArgs.getString("cus_branch");
                cus_branch_name = mArgs.getString("cus_branch_name");
                cus_contact_id = mArgs.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Only the Yes and No buttons close the dialog, so boolDialogOpen is always cleared on
            // a deliberate close.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centers it horizontally before the view is
            // returned.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;  // ตั้งค่าความกว้าง
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;  // ตั้งค่าความสูง
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;    // เริ่มต้นแสดงผลที่ตรงกลาง
            getDialog().getWindow().setAttributes(wmlp);

            // Captured by the focus listener below for the local tax ID lookup.
            dbPartner dbcus = new dbPartner(getActivity());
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

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            // The manual refresh reads the trimmed tax ID and starts the countdown at
            // _Global.intGCM_Timeout seconds. It hides the refresh icon so a second search cannot
            // start until this one ends, since every result path shows the icon again. It keeps
            // the current strQuestForGPerson.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+ strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            // Reformats tax ID input as it is typed; the number passed is used as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override

                public void onFocusChange(View v, boolean hasFocus) {

                    // Runs only when focus leaves the field. The local partner table is tried
                    // first, and the remote search starts only when that returns no cursor and the
                    // field is not blank.
                    if (!hasFocus) {
                        EditText editTaxID = (EditText) v;

                        Cursor cursorP = dbcus.getCustomer(editTaxID.getText().toString().trim(), 2);
                        if (cursorP != null) {
                            // A local hit overwrites every field except the contact ID, including
                            // the tax ID itself with the stored form.
                            edtCusCode.setText(cursorP.getString(cursorP.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursorP.getString(cursorP.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursorP.getString(cursorP.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson issues a fresh request number for this
                                // new tax ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }

                    }

                }

            });

            TextView textButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks fields in the order contact, code, name, tax ID, branch, branch name. The
            // first empty one gets a toast and focus, and the dialog stays open. Only the member
            // barcode and name are trimmed, so a code, tax ID or branch made of spaces passes the
            // check.
            textButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_barcode = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contactID = editContact.getText().toString();


                    if (contactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();

                    } else if (cus_barcode.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();

                    } else if(cus_name.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();

                    } else if(cus_tax_id.isEmpty()){
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();

                    } else if(cus_branch.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();

                    }else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();

                    }else{
                        // The first and eighth arguments are passed as null, and the contact ID
                        // goes last.
                        dbPITemp db = new dbPITemp(getActivity().getApplicationContext());
                        db.updatePosHead(
                                null, mem_barcode, cus_barcode, cus_name, cus_tax_id, cus_branch, cus_branch_name,
                                null, contactID);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("mem_barcode", mem_barcode);
                        mBundle.putString("cus_name", cus_name);
                        mBundle.putString("cus_barcode", cus_barcode);
                        mBundle.putString("cus_tax_id", cus_tax_id);
                        mBundle.putString("cus_branch", cus_branch);
                        mBundle.putString("cus_branch_name", cus_branch_name);
                        mBundle.putString("cus_contact_id", contactID);


                        // The same values go to the screen through mHandlerCustomer before the
                        // dialog is dismissed; the handler runs them on its own looper later.
                        Message msg = new Message();
                        msg.obj = mBundle;
                        mHandlerCustomer.sendMessage(msg);
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            TextView textButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Closes without saving or messaging, leaving the header as it was.
            textButtonNo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;

        }

        /**
         * Submits a tax ID lookup and starts polling for its answer. It returns false when there
         * is no secure key or the call throws, and true once a request was sent, even if the
         * provider returned nothing. On an empty key it returns without touching the views the
         * caller already switched to searching.
         */
        boolean RequestGPerson() {
            final String secureKey = CsgProviderHelper.getSecureKey();
            if(secureKey.isEmpty()) {
                return false;
            }
            Bundle mBundle = new Bundle();
            // A null request number means a new search; otherwise the pending one is resubmitted.
            if(strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            mBundle.putString("package_name", _Global.getPackageName());
            // The zero arguments are passed to CurrentDbDate as given.
            mBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            mBundle.putString("s_quest_num", strQuestForGPerson);
            mBundle.putString("s_priority", "000");
            mBundle.putString("s_common_tabname", "gperson");
            mBundle.putString("s_function", "s_g_person_tax_id");
            mBundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            mBundle.putString("s_cuacc", _Global.getUserEmail());
            mBundle.putString("s_orgcode", _Global.getOrgCode());

            // Two provider methods are used: REQ_LOOKUP_LITE_CALL submits the request, and
            // REQ_LOOKUP_LITE_RESULT is polled with the same s_quest_num and s_cuacc to collect
            // the answer.
            Uri reqUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundleRespond = ctx.getContentResolver().call(reqUri, "REQ_LOOKUP_LITE_CALL", secureKey, mBundle);
                // No response means the request was not accepted, so the search UI is reset with
                // the "(n)" marker and no polling starts.
                if (bundleRespond == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    return true;
                }

                // Fixed once per request; every poll measures its elapsed time against this value.
                final long lStartTimeLoop = System.currentTimeMillis();

                // Polling runs on the main looper, so the runnable can update the views directly;
                // each provider call inside it also runs on the main thread.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each poll fetches the secure key again and asks only for the result of
                        // strQuestForGPerson.
                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("s_quest_num", strQuestForGPerson);
                        mBundle.putString("s_cuacc", _Global.getUserEmail());
                        Uri reqUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle bundleRespond = ctx.getContentResolver().call(reqUri, "REQ_LOOKUP_LITE_RESULT", secureKey, mBundle);
                        // A null poll response ends polling with the "(rn)" marker; the countdown
                        // is left visible.
                        if (bundleRespond == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                        }else if((bundleRespond.getInt("iResult") == 8)  ){
                            Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                            gPerProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Not found.");

                        }else if(bundleRespond.getInt("iResult") == 0){
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText("Search OK.");

                            String quest_num = bundleRespond.getString("s_quest_num");
                            String tax_id = bundleRespond.getString("s_g_person_tax_id");
                            String sListData = bundleRespond.getString("ja_list_data");

                            // The answer must carry a list and echo the tax ID being searched,
                            // compared without case. If the user changed the tax ID after the
                            // request, an answer for the old ID is rejected here.
                            if ((sListData == null) || (!strTaxIDForSearch.equalsIgnoreCase(tax_id))) {
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Server result fail.");
                                return;

                            } else {
                                // An empty JSON array string counts as not found before any
                                // parsing.
                                if (sListData.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }
                            }

                            // Only the first element of the list is used. A parse error or a
                            // non-object element leaves the ContentValues empty, which the size
                            // check below reports as not found.
                            JSONArray jaListData;
                            ContentValues mContentValues = new ContentValues();
                            try {
                                jaListData = new JSONArray(sListData);
                                if (jaListData.length() > 0) {
                                    JSONObject jaValue = (JSONObject) jaListData.get(0);
                                    CsgProviderHelper csgProvider = new CsgProviderHelper();
                                    mContentValues = csgProvider.toContentValues(jaValue);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (mContentValues.size() == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Not found.");
                                return;
                            }

                            dbPartner dbcus = new dbPartner(ctx);

                            // With the dialog open, only member barcode, name and code are filled,
                            // and the user still confirms with Yes; branch and contact fields stay
                            // as typed.
                            if (boolDialogOpen) {
                                edtMemBarcode.setText(mContentValues.getAsString("s_gperson_member_barcode"));
                                edtCusName.setText(mContentValues.getAsString("gperson_name"));
                                edtCusCode.setText(mContentValues.getAsString("s_gperson_code"));

                            } else {
                                String strMemCode = mContentValues.getAsString("s_gperson_member_barcode");
                                String strCusName = mContentValues.getAsString("gperson_name");
                                String strCusCode = mContentValues.getAsString("s_gperson_code");
                                String strTaxId = mContentValues.getAsString(tax_id);
                                String strB = edtB.getText().toString();
                                String strBName = edtBName.getText().toString();

                                if (strCusCode.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                    edtCusCode.requestFocus();

                                } else if (strCusName.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                    edtCusName.requestFocus();

                                } else if (strTaxId.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                    edtTaxID.requestFocus();

                                } else if (strB.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                    edtB.requestFocus();

                                } else if (strBName.isEmpty()) {
                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                    edtBName.requestFocus();

                                } else {

                                    dbPITemp db = new dbPITemp(getActivity().getApplicationContext());
                                    // This header update passes eight arguments with no contact
                                    // ID, unlike the nine-argument call made by the Yes button.
                                    db.updatePosHead(
                                            null,
                                            strMemCode, strCusCode, strCusName, strTaxId, strB, strBName, null
                                    );
                                }

                            }

                        }else if(bundleRespond.getInt("iResult") == -3){
                            if(boolDialogOpen) {
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                    // ให้รอต่อไป ถ้าสยังไม่ครบเวลาที่กำหนด
                                    int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                    txtCountDown.setText(String.valueOf(iSec).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Schedules this same runnable again after 1000 ms, so there
                                    // is one poll per second until the loop ends.
                                    handler.postDelayed(this, 1000);

                                } else {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // Each timeout raises the shared _Global.intGCM_Timeout by
                                    // intGCM_UP while it is below intGCM_MaxTimeout, so later
                                    // searches across the app wait longer. The check is made
                                    // before adding, so the value can end up above the maximum by
                                    // up to one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    }
                });

                return true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
        }

    }

}
