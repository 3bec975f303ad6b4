/*
 * Holds a transfer screen whose nested dialog fragments reach the activity through static fields.
 * The customer dialog edits the voucher's customer details and first looks up a local partner by
 * tax ID. If none is found, it asks an external content provider for the record with a
 * REQ_LOOKUP_LITE_CALL request. It then polls REQ_LOOKUP_LITE_RESULT on the main thread once a
 * second until a result arrives or the shared timeout runs out. Confirmed details are written with
 * dbTransfer.updatePosHead and posted as a Bundle to mHandlerCustomer. The item dialog here only
 * carries its view fields and its factory.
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
 * The nested dialogs are static classes, so they cannot see this activity's instance fields.
 * Everything they share with it lives in the static fields thisapp, ctx and mHandlerCustomer.
 */
public class TransferProdActivity extends AppCompatActivity {

    TextView txtCountDown;
    TextView txtErrorMsg;
    String s = "";
    /**
     * Passed as the activity argument to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Static context used by the dialogs for toasts, content resolver calls and dbPartner. It must
     * be non-null before any dialog button or lookup runs.
     */
    static Context ctx;
    /**
     * Receives the confirmed customer Bundle from the dialog's Yes button. A null handler there
     * would throw inside the click listener, so it must be set before the dialog is shown.
     */
    static Handler mHandlerCustomer ;


    /**
     * Dialog for viewing and editing the voucher's customer. It keeps the lookup state
     * (strQuestForGPerson, strTaxIDForSearch, boolDialogOpen) as instance fields so the delayed
     * polling Runnable can read them after onCreateView has returned.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtCusCode;
        EditText editContact;
        /**
         * True from onCreateView until either button dismisses the dialog. The polling Runnable
         * reads it to choose between filling the fields and saving directly, and it stops polling
         * once the flag is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number sent with both the lookup call and every result poll. It must stay the
         * same across polls so the results match the original request.
         */
        String strQuestForGPerson = null;


        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        String strTaxIDForSearch;
        /**
         * A factory instead of a constructor, so the arguments Bundle survives fragment
         * re-creation.
         */
        static CustomerDetailDialog newInstance(int num, int theme, Bundle bundle) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            // iStyle and iTheme are assigned without an instance qualifier inside a static method,
            // so they are static fields of myDialogFragment. Every dialog created afterwards
            // shares the values from the latest newInstance call.
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
            // Set before anything else so a lookup started from this view sees the dialog as open.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, bundle);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();

            String mem_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String cus_contact_id = "";

            // Any key missing from the Bundle gives null here. With no Bundle at all, the defaults
            // stay empty and the tax ID is set to empty so a later search has a non-null string.
            if (args != null) {
                mem_barcode = args.getString("mem_barcode");
                args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                cus_contact_id = args.getString("cus_contact_id");
            } else {
                strTaxIDForSearch = "";
            }

            getDialog().setTitle("Contact details");
            // keep the dialog open when touching outside of it
            getDialog().setCanceledOnTouchOutside(false);
            // dialog size and position
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            // Created once per view and captured by the focus listener, so every tax ID lookup
            // reuses it.
            final  dbPartner dbcus = new  dbPartner(getActivity());

            edtMemBarcode = v.findViewById(R.id.editMemBarcode);
            edtCusCode = v.findViewById(R.id.editCusCode);
            edtCusName = v.findViewById(R.id.editCusName);
            edtTaxID = v.findViewById(R.id.editTaxId);
            edtB = v.findViewById(R.id.editCusBranch);
            edtBName = v.findViewById(R.id.editCusBranchName);
            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);
            editContact = v.findViewById(R.id.editContactID);

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            // The code field starts with the member barcode rather than a separate customer code.
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView)v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search always uses the current field text, trimmed. strQuestForGPerson
                    // is not reset here, so pressing refresh after an earlier search reuses that
                    // request number.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon stays hidden while a search is running. Every finishing
                    // branch of the poll makes it visible again, except the one that only stops
                    // polling because the dialog closed.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });
            // Input on the tax ID field is handled by TextWatcher_TaxID, which is given this
            // EditText and the value 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // losing the focus
                    if (!hasFocus) {
                        EditText edit =
                                (EditText)v;

                        // Get the text
                        String content = edit.getText().toString().trim();
                        // A non-null cursor is taken as a local hit, and its columns overwrite
                        // every field except the contact ID.
                        Cursor cursor = dbcus.getCustomer(content, 2);

                        if(cursor != null){
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote search and leaves the fields
                            // unchanged.
                            if ( strTaxIDForSearch.isEmpty() ){
                                // no tax ID to search for
                            }
                            else {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so RequestGPerson creates a new request number for this
                                // tax ID instead of reusing an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            // Yes validates in a fixed order: contact, code, name, tax ID, branch, branch name.
            // Only the first empty field gets a toast (duration 0 is Toast.LENGTH_SHORT) and the
            // focus. Only barcode and name are trimmed, so a field holding only spaces in the
            // other fields counts as filled.
            TextView textDialogButtonYes = (TextView)v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_barcode = edtCusCode.getText().toString();
                    String cus_tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contact_id = editContact.getText().toString();

                    if (contact_id.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Contact ID", 0).show();
                        editContact.requestFocus();
                    }
                    else if (cus_barcode.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Code", 0).show();
                        edtCusCode.requestFocus();
                    }
                    else if (cus_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Name", 0).show();
                        edtCusName.requestFocus();
                    }
                    else if (cus_tax_id.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill TAX ID", 0).show();
                        edtTaxID.requestFocus();
                    }
                    else if (cus_branch.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Branch", 0).show();
                        edtB.requestFocus();
                    }
                    else if (cus_branch_name.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Branch Name", 0).show();
                        edtBName.requestFocus();
                    }
                    else{
                        // Update Voucher Customer Data
                        dbTransfer dbr = new dbTransfer(getActivity().getApplicationContext());

                        // The voucher head is updated before the handler is told, so the receiver
                        // of the message sees data that has already been stored.
                        dbr.updatePosHead(null, mem_barcode, cus_barcode, cus_name, cus_tax_id, cus_branch, cus_branch_name, null, contact_id);

                        // Uses the same keys as the input Bundle, so the receiver can pass it
                        // straight back to newInstance to reopen the dialog with these values.
                        Bundle result = new Bundle();
                        result.putString("mem_barcode", mem_barcode);
                        result.putString("cus_name", cus_name);
                        result.putString("cus_barcode", cus_barcode);
                        result.putString("cus_tax_id", cus_tax_id);
                        result.putString("cus_branch", cus_branch);
                        result.putString("cus_branch_name", cus_branch_name);
                        result.putString("cus_contact_id", contact_id);

                        Message msg = new Message();
                        msg.obj = result;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismiss so a poll still running switches to its
                        // closed-dialog branch or stops.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView textDialogButtonNo = (TextView)v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling saves nothing, but any poll still running will stop at its next
                    // not-ready result.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Sends one lookup request and, if the provider accepts it, starts polling for the answer.
         * It returns false right away when there is no secure key, and false after reporting the
         * error when the call throws. It returns true once the request is sent, even if the
         * provider returned null.
         */
        boolean RequestGPerson()
        {
            String strTmp = CsgProviderHelper.getSecureKey();
            // With no key, nothing is sent and the progress views shown by the caller are left as
            // they are.
            if (strTmp.isEmpty()){
                return false;
            }
            Bundle result = null;
            Bundle args = new Bundle();
            // A new request number is generated only when none is pending, which is how the
            // refresh button ends up reusing the previous one.
            if(strQuestForGPerson == null){
                strQuestForGPerson = _Global.getGID("request");
            }
            String param_vale = null;
            args.putString("package_name", _Global.getPackageName());
            // Timestamp of the request, taken from _Global.CurrentDbDate with zero offsets.
            param_vale = _Global.CurrentDbDate(0,0,0);
            args.putString("s_save_timestamp_upd_edit", param_vale);
            param_vale = strQuestForGPerson;
            args.putString("s_quest_num", param_vale);
            args.putString("s_priority", "000");
            param_vale = "gperson";
            args.putString("s_common_tabname", param_vale);

            param_vale = strTaxIDForSearch;
            args.putString("s_g_person_tax_id", param_vale);
            // s_function names the parameter key that carries the search value, here the tax ID.
            param_vale = "s_g_person_tax_id";
            args.putString("s_function", param_vale);

            param_vale = _Global.getUserEmail();
            args.putString("s_cuacc", param_vale);
            param_vale = _Global.getOrgCode();
            args.putString("s_orgcode", param_vale);
            // Both calls go to the content provider at this authority, with the method name
            // repeated as the Uri path.
            String strProviderUrl  = "content://com.solverex.csgaccount.contentprovider/";
            Uri uriCallCsgaccount = Uri.parse(strProviderUrl + "REQ_LOOKUP_LITE_CALL");
            try {
                result = ctx.getContentResolver()
                        .call(uriCallCsgaccount, "REQ_LOOKUP_LITE_CALL", strTmp, args);
                // A null reply means the request was not accepted. The search controls are reset
                // and the error ends with "(n)", which tells it apart from a null poll reply,
                // "(rn)".
                if (result == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)" );
                } else {
                    // Taken once before the first poll, so the countdown and timeout count from
                    // the start of the request, not from each retry.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // A main-looper handler runs the polls on the UI thread, where the Runnable
                    // may update views directly. The same handler reschedules it.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll is posted with no delay. Any exception inside run happens
                    // later, outside the surrounding try, so it is not caught by the catch below.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Bundle args = new Bundle();
                            String param_vale = null;

                            // The key is read again on each poll rather than reusing the one from
                            // the request.
                            String strTmp = CsgProviderHelper.getSecureKey();
                            param_vale = strQuestForGPerson;
                            args.putString("s_quest_num", param_vale);
                            param_vale = _Global.getUserEmail();
                            args.putString("s_cuacc", param_vale);
                            Bundle result = null;
                            String strProviderUrl  = "content://com.solverex.csgaccount.contentprovider/";
                            Uri uriCallCsgaccount = Uri.parse(strProviderUrl + "REQ_LOOKUP_LITE_RESULT");
                            result = ctx.getContentResolver().call(uriCallCsgaccount, "REQ_LOOKUP_LITE_RESULT", strTmp, args);
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)" );
                            } else {
                                // Only 8 (not found), 0 (done) and -3 (not ready) are handled. Any
                                // other value ends polling with the progress bar still showing.
                                int i = result.getInt("iResult");
                                if (i == 8) {
                                    // [GPerson code no found]
                                    Toast.makeText(ctx, "Lookup GPerson not found...",Toast.LENGTH_LONG).show();
                                    txtErrorMsg.setText("Not found.");
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                }else
                                if (i == 0) {
                                    txtErrorMsg.setText("Search OK." );
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);

                                    String s_quest_num = result.getString("s_quest_num"); // ข้อมูลกลับมา
                                    String strInf_taxid = result.getString("s_g_person_tax_id"); // ข้อมูลในระบบพอส ที่รอรับ
                                    String strRequestResult = result.getString("ja_list_data"); // ข้อมูลกลับมา

                                    // The returned tax ID must match the current search, ignoring
                                    // case. This rejects a result for an earlier search if the
                                    // user changed the field and searched again under the same
                                    // request number.
                                    if ((strRequestResult == null) || !(strTaxIDForSearch.equalsIgnoreCase(strInf_taxid))) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail." );
                                    } else if (strRequestResult.equalsIgnoreCase("[]")){
                                        // empty result
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found." );
                                    } else {
                                        ContentValues gperson = new ContentValues();

                                        JSONObject json = null;
                                        try {
                                            // Only the first element of the array is used. A JSON
                                            // parse error leaves gperson empty, so it is reported
                                            // as "Not found" below.
                                            JSONArray array = new JSONArray(strRequestResult);
                                            if(array.length() > 0) {
                                                json = (JSONObject) array.get(0);
                                                CsgProviderHelper helper = new CsgProviderHelper();
                                                gperson = helper.toContentValues(json);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if(gperson.size() == 0){
                                            // no usable record in the result
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found." );
                                        }
                                        else{
                                            dbPartner dbp = new dbPartner(ctx);

                                            // While the dialog is open, only the on-screen fields
                                            // are filled, and the user still has to press Yes to
                                            // save. Tax ID, branch and contact fields are not
                                            // changed.
                                            if (boolDialogOpen == true){
                                                // Dialog still open, so set value on GUI.
                                                edtMemBarcode.setText(gperson.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(gperson.getAsString("gperson_name"));
                                                edtCusCode.setText(gperson.getAsString("s_gperson_code"));
                                                editContact.setText(gperson.getAsString("partner_contact"));
                                            }
                                            else {
                                                // With the dialog closed, the result is checked and
                                                // written straight to the voucher head. The branch
                                                // values come from the still-existing EditTexts, and
                                                // nothing is sent to mHandlerCustomer.
                                                String cus_mem_barcode = gperson.getAsString("s_gperson_member_barcode");
                                                String cus_name = gperson.getAsString("gperson_name");
                                                String cus_barcode = gperson.getAsString("s_gperson_code");
                                                String cus_tax_id = gperson.getAsString(strInf_taxid);
                                                String cus_branch = edtB.getText().toString();
                                                String cus_branch_name = edtBName.getText().toString();
                                                String contact_id = "";

                                                if (cus_barcode.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Code", 0).show();
                                                    edtCusCode.requestFocus();
                                                }
                                                else if (cus_name.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Name", 0).show();
                                                    edtCusName.requestFocus();
                                                }
                                                else if (cus_tax_id.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill TAX ID", 0).show();
                                                    edtTaxID.requestFocus();
                                                }
                                                else if (cus_branch.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Branch", 0).show();
                                                    edtB.requestFocus();
                                                }
                                                else if (cus_branch_name.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Branch Name", 0).show();
                                                    edtBName.requestFocus();
                                                }
                                                else{
                                                    dbTransfer dbr = new dbTransfer(getActivity().getApplicationContext());

                                                    dbr.updatePosHead(null,
                                                            cus_mem_barcode,
                                                            cus_barcode,
                                                            cus_name,
                                                            cus_tax_id,
                                                            cus_branch,
                                                            cus_branch_name,
                                                            null, contact_id);
                                                }
                                            }
                                        }
                                    }
                                } else if (i == -3) { // result not ready yet: poll again until timeout
                                    if (boolDialogOpen == true){
                                        // Keeps polling while the elapsed time is under
                                        // intGCM_Timeout seconds. If the dialog is closed, polling
                                        // simply stops without touching the views.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            // Seconds left, using integer division: with a timeout
                                            // of 30 and 12,345 ms elapsed, 12345/1000 = 12, so 30
                                            // − 12 = 18 is shown.
                                            int sec = (int) ((_Global.intGCM_Timeout) - (System.currentTimeMillis() - lStartTimeLoop) / 1000);

                                            txtCountDown.setText(String.valueOf(sec).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposts this same Runnable one second later.
                                            // lStartTimeLoop and the request number carry over
                                            // unchanged.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out." );
                                            // Each timeout raises the shared timeout for later
                                            // searches by intGCM_UP, but only while it is below
                                            // intGCM_MaxTimeout. With 30, 20 and 60, it goes 30 →
                                            // 50 → 70 and then stays, so it can end above the
                                            // maximum.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }catch ( Throwable e){
                // Any Throwable from building or sending the request, including a missing
                // provider, is passed to errWaitCsgaccount with the activity's static context and
                // instance.
                AppHelper.errWaitCsgaccount(TransferProdActivity.ctx,TransferProdActivity.thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for a product line's details, built the same way as the customer dialog through a
     * static factory with fragment arguments. Its fields hold the views and the lookup state
     * (search barcode, request number, open flag) for a product search.
     */
    public static class ItemDetailsDialog extends myDialogFragment{
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
        LinearLayout llRequestGProduct ;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View v;
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Like the customer factory, it writes the shared static iStyle and iTheme, so the latest
         * call sets the style and theme for all dialogs created afterwards.
         */
        static ItemDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            ItemDetailsDialog f = new ItemDetailsDialog();

            iStyle = num;
            iTheme = theme;

            f.setArguments(bundle);

            return f;
        }
    }
}
