/*
 * Collects customer details for a point-of-sale sale through a dialog hosted by this activity, and
 * declares an item-details dialog. The activity keeps a static Context, activity reference and
 * Handler that the nested dialogs use directly, so these must be assigned before a dialog is
 * shown. The customer dialog fills its fields from the argument Bundle. When the tax ID field
 * loses focus, it looks the tax ID up in a local dbPartner table first; if no record is found, it
 * sends a lookup request through a content provider call and polls on the main looper for the
 * answer. On confirmation it validates the fields, writes them to the sale header through
 * dbFinishTemp, and passes them back to the activity as a Bundle sent through mHandlerCustomer.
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

public class ShopFloor_Instant extends AppCompatActivity {

    /**
     * Shared by both dialogs for content-resolver calls and toasts; a null value here makes the
     * remote lookup throw inside RequestGPerson, where the catch block reports the error.
     */
    static  Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when a remote lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives the confirmed customer Bundle (keys mem_barcode, cus_name, cus_barcode, cus_tax_id,
     * cus_branch, cus_branch_name, cus_contact_id) from the dialog's Yes button; it must be set
     * before the dialog is confirmed.
     */
    static Handler mHandlerCustomer;

    /**
     * Edits the customer attached to the current sale, filling itself from the local partner table
     * or from a remote lookup, and saves the result to the sale header only when every required
     * field is non-empty.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtTaxID;
        EditText edtBName;
        EditText editContact;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Holds the tax ID of the search in progress; the polling callback compares the server's
         * tax ID against it, so it must not change while a request is pending.
         */
        String strTaxIDForSearch;
        /**
         * Set true on view creation and cleared only by the Yes and No handlers; the polling
         * callback reads it to decide whether to fill the fields, write directly to the header, or
         * stop polling.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number sent with the lookup and reused by every poll; null means RequestGPerson
         * generates a new one.
         */
        String strQuestForGPerson = null;

        /**
         * The num and style values go into the inherited static fields iStyle and iTheme, so they
         * apply to the class and not only to this instance; the Bundle becomes the fragment
         * arguments read in onCreateView.
         */
        static CustomerDetailDialog newInstance(int num, int style, Bundle fromActArgs) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            iStyle = num;
            iTheme = style;
            f.setArguments(fromActArgs);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set before any lookup can start so that results arriving while the view exists fill
            // the on-screen fields.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle fromActBundle = getArguments();
            String mem_barcode = "";
            String cus_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String cus_contact_id = "";
            // With no arguments every field starts empty and the search tax ID is "", so the focus
            // listener will not start a remote search until something is typed.
            if (fromActBundle == null) {
                strTaxIDForSearch = "";
            } else {
                mem_barcode = fromActBundle.getString("mem_barcode");
                cus_barcode = fromActBundle.getString("cus_barcode");
                cus_name = fromActBundle.getString("cus_name");
                strTaxIDForSearch = fromActBundle.getString("cus_tax_id");
                cus_branch = fromActBundle.getString("cus_branch");
                cus_branch_name = fromActBundle.getString("cus_branch_name");
                cus_contact_id = fromActBundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Outside touches are ignored, so the dialog closes only through the Yes or No
            // buttons, which are the only places boolDialogOpen is cleared.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            // Captured by the focus listener below for local lookups by tax ID.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar =  (ProgressBar) v.findViewById(R.id.progressWebConnect);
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
            // The refresh icon re-runs the remote search for the current tax ID text. It keeps any
            // previous request number, so repeated taps reuse it; the focus path at 158 resets it
            // instead.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current global timeout in seconds; the poll loop
                    // later counts it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // Hiding the refresh icon blocks a second concurrent search; every end state
                    // of the poll loop except the polling case shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // The lookup runs when focus leaves the tax ID field, not on each keystroke.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edtTemp=(EditText)v;
                        String strTaxID=edtTemp.getText().toString().trim();
                        // Look up the customer locally first; fall back to the remote lookup
                        Cursor cursor = dbcus.getCustomer(strTaxID, 2);
                        // The local branch reads the columns without moving the cursor, so it
                        // depends on getCustomer returning either null or a cursor already
                        // positioned on a row.
                        if (cursor != null) {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // The remote search starts only for a non-empty tax ID; an empty field
                            // leaves the form unchanged.
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // A fresh request number is forced for each focus-triggered search
                                // so its results cannot be mixed with an earlier request.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView tvOK = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks the fields in a fixed order (contact ID, code, name, tax ID, branch, branch
            // name) and stops at the first empty one, focusing it. The member barcode is never
            // checked, so it may be empty.
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String custbarcode = edtMemBarcode.getText().toString().trim();
                    String cusname = edtCusName.getText().toString().trim();
                    String cuscode = edtCusCode.getText().toString();
                    String cusTaxID = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String editContactID = editContact.getText().toString();

                    if (editContactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if (cuscode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The header is written before the Bundle is sent, so the activity's
                        // handler sees values that are already stored.
                        dbFinishTemp dbPos = new dbFinishTemp(getActivity().getApplicationContext());
                        dbPos.updatePosHead(null, custbarcode, cuscode, cusname, cusTaxID, cusBranch, cusBranchName, null,editContactID);
                        Bundle data = new Bundle();
                        data.putString("mem_barcode", custbarcode);
                        data.putString("cus_name", cusname);
                        data.putString("cus_barcode", cuscode);
                        data.putString("cus_tax_id", cusTaxID);
                        data.putString("cus_branch", cusBranch);
                        data.putString("cus_branch_name", cusBranchName);
                        data.putString("cus_contact_id", editContactID);
                        // A plain Message with only obj set, so the handler has to tell it apart
                        // by its Bundle payload rather than by its what code.
                        Message msg = new Message();
                        msg.obj = data;
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismissal so a lookup result that arrives later no longer
                        // treats the dialog as open.
                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();
                    }
                }
            });
            // Closes without saving; a poll still pending will then stop on its next -3 response
            // because boolDialogOpen is false.
            TextView tvNO = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });
            return v;
        }

        /**
         * Sends one lookup request by tax ID and, if it is accepted, starts a main-thread poll
         * loop that ends on a result code other than -3, on a null result, when the dialog is
         * closed, or on timeout. Returns true once the request was sent, false when there is no
         * secure key or the call threw.
         */
        boolean RequestGPerson() {
            String securekey = CsgProviderHelper.getSecureKey();
            if (securekey.isEmpty()) {
                return false;
            }
            Bundle data = new Bundle();
            // The request number is kept in the field because each poll must send the same value
            // to fetch this request's result.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            data.putString("s_quest_num", strQuestForGPerson);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gperson");
            data.putString("s_function", "s_g_person_tax_id");
            data.putString("s_g_person_tax_id", strTaxIDForSearch);
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());

            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null Bundle means the request was not accepted; "(n)" in the message separates
                // this from the poll-stage failure marked "(rn)".
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", securekey, data);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is captured once, so the timeout covers the whole polling
                    // period and not a single poll.
                    final long lStartTimeLoop=System.currentTimeMillis();
                    // Posting to the main looper keeps all the view updates in the callback on the
                    // UI thread; the first post runs as soon as the queue allows, and only the -3
                    // branch reschedules it.
                    final Handler   CheckCsgHandlerRespond = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or times out
                    CheckCsgHandlerRespond.post(new Runnable(){
                        @Override
                        public void run(){
                            String securekey = CsgProviderHelper.getSecureKey();
                            Bundle reqData = new Bundle();
                            reqData.putString("s_quest_num", strQuestForGPerson);
                            reqData.putString("s_cuacc", _Global.getUserEmail());
                            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", securekey, reqData);
                            if (result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Code 8 ends the search as not found, 0 delivers data, and -3
                                // keeps polling; any other code ends the loop without changing the
                                // view.
                                int iResult=result.getInt("iResult");
                                if (iResult==8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }
                                if (iResult==0){
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    String s_quest_num=result.getString("s_quest_num");
                                    String strTaxID=result.getString("s_g_person_tax_id");
                                    String listData=result.getString("ja_list_data");
                                    // A reply whose tax ID differs from the current search,
                                    // compared without case, or that has no list data, is shown as
                                    // a failure and its contents are ignored.
                                    if (listData==null||!strTaxIDForSearch.equalsIgnoreCase(strTaxID)){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // An empty JSON array text means the lookup found nothing;
                                        // only the first element of a non-empty array is used.
                                        if (listData.equalsIgnoreCase("[]")){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            // Starts empty so that a JSON parse error or an empty
                                            // array both reach the size-zero check below and show
                                            // "Not found.".
                                            ContentValues cvOfGperSon= new ContentValues();

                                            try {
                                                JSONArray jarr = new JSONArray(listData);
                                                if (jarr.length() > 0) {
                                                    JSONObject jobj = (JSONObject) jarr.get(0);
                                                    CsgProviderHelper pHelper = new CsgProviderHelper();
                                                    cvOfGperSon = pHelper.toContentValues(jobj);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (cvOfGperSon.size()==0){
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                dbPartner dbPartner = new dbPartner(ctx);

                                                // While the dialog is open, only barcode, name and
                                                // code are filled and the user still confirms with
                                                // Yes; once it is closed, the values go straight to
                                                // the sale header after the same empty-field checks.
                                                if (boolDialogOpen){
                                                    edtMemBarcode.setText(cvOfGperSon.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(cvOfGperSon.getAsString("gperson_name"));
                                                    edtCusCode.setText(cvOfGperSon.getAsString("s_gperson_code"));
                                                } else {
                                                    String cus_barcode=cvOfGperSon.getAsString("s_gperson_member_barcode");
                                                    String cus_name=cvOfGperSon.getAsString("gperson_name");
                                                    String cus_code=cvOfGperSon.getAsString("s_gperson_code");
                                                    String cus_tax_id=cvOfGperSon.getAsString(strTaxID);
                                                    String cus_branch=edtB.getText().toString();
                                                    String cus_branch_name=edtBName.getText().toString();

                                                    if (cus_code.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (cus_name.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (cus_tax_id.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cus_branch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cus_branch_name.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {

                                                        dbFinishTemp dbPos = new dbFinishTemp(getActivity().getApplicationContext());
                                                        dbPos.updatePosHead(null, cus_barcode, cus_code, cus_name, cus_tax_id, cus_branch, cus_branch_name, null);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (iResult==-3) {
                                    // If the dialog was closed while the request was pending, the
                                    // loop stops here without rescheduling.
                                    if (boolDialogOpen) {
                                        if (System.currentTimeMillis()-lStartTimeLoop<(1000*_Global.intGCM_Timeout)){
                                            // The remaining seconds come from integer division of
                                            // elapsed milliseconds; for example, a timeout of 10
                                            // and 3400 ms elapsed gives 10 - 3 = 7.
                                            int intCDownSecond=(int)(_Global.intGCM_Timeout-((System.currentTimeMillis()-lStartTimeLoop)/1000));
                                            txtCountDown.setText(String.valueOf(intCDownSecond).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            CheckCsgHandlerRespond.postDelayed(this,1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            // After each timeout the global timeout grows by
                                            // intGCM_UP while it is below intGCM_MaxTimeout, so
                                            // later searches wait longer; because the check
                                            // happens before the add, the value can end above the
                                            // maximum by less than one step.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any exception from the provider call, including a null ctx, is reported through
                // AppHelper and the method returns false, leaving the UI as the click or focus
                // handler set it.
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Holds the fields for editing a single item (barcode, code, name, unit, price, quantity)
     * together with the state for a remote product lookup, mirroring the customer dialog's fields.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        /**
         * Both start as empty strings rather than null, so string operations on them are valid
         * before a unit is chosen.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;
        View vFragDialog;
        /**
         * Like strQuestForGPerson, null means no product lookup request number has been assigned
         * yet.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Like the customer factory, this writes the shared static iStyle and iTheme and attaches
         * the Bundle as the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int num, int style, Bundle fromActArgs) {
            ItemDetailsDialog f = new ItemDetailsDialog();

            iStyle = num;
            iTheme = style;
            f.setArguments(fromActArgs);
            return f;
        }
    }

}
