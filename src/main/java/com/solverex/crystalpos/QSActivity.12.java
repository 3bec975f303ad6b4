/*
 * A point-of-sale screen whose dialog collects a customer's contact, code, name, tax ID and branch
 * details. The dialog is filled from its arguments. When the tax ID field loses focus, it looks
 * the ID up in the local partner table. If no row is found, it asks a content provider in the
 * csgaccount app, then polls that provider once a second for the answer. Confirming writes the
 * details into the temporary POS header and posts them as a Bundle to mHandlerCustomer. The
 * dialogs rely on the static ctx for toasts and for the content resolver.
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
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the customer and item dialogs; its static fields are shared with the nested
 * dialog classes, which have no reference to an activity instance of their own.
 */
public class QSActivity extends AppCompatActivity {

    /**
     * Static activity and context used by the dialogs for toasts, content-provider calls and error
     * reporting; they must be set before a dialog runs, since every lookup and validation message
     * dereferences ctx.
     */
    static AppCompatActivity thisapp;
    static Context ctx;

    /**
     * Receives the confirmed customer details: the OK button sends a Message whose obj is a Bundle
     * keyed mem_barcode, cus_name, cus_barcode, cus_tax_id, cus_branch, cus_branch_name and
     * cus_contact_id.
     */
    static Handler mHandlerCustomer;

    /**
     * Dialog for entering or looking up a customer; the local table is tried first and the remote
     * provider second, and both paths write into the same EditText fields that the OK button later
     * reads.
     */
    public static class CustomerDetailDialog
            extends myDialogFragment {
        EditText edtMemBarcode, edtCusName, edtCusCode;
        EditText edtTaxID, edtB, edtBName, editContact;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID of the current search; it is set from the arguments, then from the field before
         * each remote request, and compared with the tax ID in the remote result so that an answer
         * for an older search is rejected.
         */
        String strTaxIDForSearch;
        /**
         * True while the dialog is shown; the polling loop only reposts itself while this is true,
         * and a successful result fills the fields when it is true but validates and saves
         * directly when it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the request call and every result poll; null means the next
         * RequestGPerson generates a new one, otherwise the previous number is reused.
         */
        String strQuestForGPerson = null;

        /**
         * Stores s and t in iStyle and iTheme, which are static because this static method assigns
         * them without an instance, so the last call sets the style for every instance.
         */
        static CustomerDetailDialog newInstance(int s, int t, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = s;
            iTheme = t;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set first so that any lookup started from this view treats the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String intent_mem_barcode;
            String intent_cus_barcode;
            String intent_cus_name;
            String intent_cus_tax_id;
            String intent_cus_branch;
            String intent_cus_branch_name;
            String intent_cus_contact_id;

            // Without arguments every field starts empty; with arguments, each value is read under
            // the same key that the OK button later puts into the handler bundle.
            Bundle args = getArguments();
            if (args == null) {
                intent_mem_barcode = "";
                intent_cus_barcode = "";
                intent_cus_name = "";
                strTaxIDForSearch = "";
                intent_cus_branch = "";
                intent_cus_branch_name = "";
                intent_cus_contact_id = "";
            } else {
                intent_mem_barcode = args.getString("mem_barcode");
                intent_cus_barcode = args.getString("cus_barcode");
                intent_cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                intent_cus_branch = args.getString("cus_branch");
                intent_cus_branch_name = args.getString("cus_branch_name");
                intent_cus_contact_id = args.getString("cus_contact_id");
            }

            // Touching outside does not close the dialog, so it is only dismissed by the OK or
            // Cancel buttons.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);
            // Final so that the focus listener below can use the same partner database helper.
            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = view.findViewById(R.id.editMemBarcode);
            edtCusCode = view.findViewById(R.id.editCusCode);
            edtCusName = view.findViewById(R.id.editCusName);
            edtTaxID = view.findViewById(R.id.editTaxId);
            edtB = view.findViewById(R.id.editCusBranch);
            edtBName = view.findViewById(R.id.editCusBranchName);
            gPerProgressBar = view
                    .findViewById(R.id.progressWebConnect);
            txtCountDown = view
                    .findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);
            editContact= view.findViewById(R.id.editContactID);
            editContact.setText(intent_cus_contact_id);
            edtMemBarcode.setText(intent_mem_barcode);
            edtCusCode.setText(intent_mem_barcode);
            edtCusName.setText(intent_cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(intent_cus_branch);
            edtBName.setText(intent_cus_branch_name);
            imgRefreshGPerson = view
                    .findViewById(R.id.imageRefreshGPerson);
            // Manual retry: shows the progress bar, a countdown starting at _Global.intGCM_Timeout
            // and a searching message, hides the refresh icon, then requests. strQuestForGPerson
            // is not cleared here, so a retry keeps the previous request number.
            imgRefreshGPerson
                    .setOnClickListener(
                            new View.OnClickListener() {
                                public void onClick(View v) {
                                    strTaxIDForSearch = edtTaxID
                                            .getText()
                                            .toString()
                                            .trim();
                                    gPerProgressBar
                                            .setVisibility(View.VISIBLE);
                                    txtCountDown
                                            .setText(String.valueOf(_Global.intGCM_Timeout)
                                                    .trim());
                                    txtCountDown
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setText("Searching..."
                                                    + strTaxIDForSearch);
                                    imgRefreshGPerson
                                            .setVisibility(View.GONE);
                                    RequestGPerson();
                                }
                            });
            edtTaxID.addTextChangedListener(new
                    TextWatcher_TaxID(edtTaxID, 17));
            // Runs the lookup when the tax ID field loses focus, not while the user is typing.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean bFocus) {
                    if (!bFocus) {
                        EditText editText = (EditText) view;
                        // A non-null cursor is taken as a local match, and its current row is read
                        // as the customer.
                        Cursor cursor2 = dbcus.getCustomer(editText.getText().toString().trim(), 2);
                        if (cursor2 != null) {
                            // A local match overwrites all six customer fields, including the tax
                            // ID itself, with the stored values.
                            edtCusCode.setText(cursor2.getString(cursor2.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor2.getString(cursor2.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor2.getString(cursor2.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // Not in the local database: look the tax ID up remotely
                            strTaxIDForSearch = edtTaxID
                                    .getText()
                                    .toString()
                                    .trim();
                            // An empty tax ID starts no remote search, so clearing the field
                            // leaves the other fields as they are.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar
                                        .setVisibility(View.VISIBLE);
                                txtCountDown
                                        .setText(String.valueOf(_Global.intGCM_Timeout)
                                                .trim());
                                txtCountDown
                                        .setVisibility(View.VISIBLE);
                                txtErrorMsg
                                        .setVisibility(View.VISIBLE);
                                txtErrorMsg
                                        .setText("Searching..."
                                                + strTaxIDForSearch);
                                imgRefreshGPerson
                                        .setVisibility(View.GONE);
                                // Cleared so that RequestGPerson generates a fresh request number
                                // for this new tax ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            TextView txtOK = view
                    .findViewById(R.id.textDialogButtonYes);
            // Confirms the dialog; nothing is saved or sent until every required field is filled.
            txtOK.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     String memBarCode = edtMemBarcode.getText().toString().trim();
                     String cusName = edtCusName.getText().toString().trim();
                     String cusCode = edtCusCode.getText().toString();
                     String TaxID = edtTaxID.getText().toString();
                     String cusBranch = edtB.getText().toString();
                     String cusBranchName = edtBName.getText().toString();
                     String cusContactId = editContact.getText().toString();
                     // Fields are checked in a fixed order: contact ID, code, name, tax ID,
                     // branch, branch name. Only the first empty one gets a toast and the focus.
                     // Only the member barcode and the name are trimmed, so a value made only of
                     // spaces counts as filled in the other fields.
                     if(cusContactId.isEmpty())
                     {
                         Toast.makeText(QSActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                         editContact.requestFocus();
                     }
                         else if(cusCode.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                         edtCusCode.requestFocus();
                     }
                     else if(cusName.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                         edtCusName.requestFocus();
                     }
                     else if (TaxID.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                         edtTaxID.requestFocus();
                     }
                     else if(cusBranch.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                         edtB.requestFocus();
                     }
                     else if(cusBranchName.isEmpty()){
                         Toast.makeText(QSActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                         edtBName.requestFocus();
                     }
                     else{
                         dbQSTemp db = new dbQSTemp(getActivity().getApplicationContext());
                         // Saves to the temporary POS header before notifying the handler, so
                         // whatever reads the message finds the header already updated.
                         db.updatePosHead(null, memBarCode, cusCode, cusName, TaxID, cusBranch, cusBranchName, null,cusContactId);
                         Bundle bundle = new Bundle();
                         bundle.putString("mem_barcode", memBarCode);
                         bundle.putString("cus_name", cusName);
                         bundle.putString("cus_barcode", cusCode);
                         bundle.putString("cus_tax_id", TaxID);
                         bundle.putString("cus_branch", cusBranch);
                         bundle.putString("cus_branch_name", cusBranchName);
                         bundle.putString("cus_contact_id", cusContactId);
                         // The Bundle travels as message.obj; mHandlerCustomer must cast it back
                         // to read the fields.
                         Message message = new Message();
                         message.obj = bundle;
                         mHandlerCustomer.sendMessage(message);
                         // Cleared before dismiss so that a pending result poll stops instead of
                         // updating a closed dialog.
                         boolDialogOpen = false;
                         dismiss();
                     }
                 }
             });

            final TextView txtCancel = view
                    .findViewById(R.id.textDialogButtonNo);
            // Cancel saves nothing and only marks the dialog closed, which also stops any result
            // polling in progress.
            txtCancel.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     boolDialogOpen = false;
                     dismiss();
                 }
             });
           return view;
        }
            /**
             * Sends a tax ID lookup to the csgaccount provider and, if the provider accepts it,
             * starts a polling loop on the main thread. It returns false when there is no secure
             * key or the call throws, and true once the request is accepted, whatever the later
             * result. The poll results update the progress bar, countdown, error text and the
             * customer fields.
             */
            boolean RequestGPerson() {
                // The secure key goes with every provider call, and an empty key aborts before any
                // UI change other than what the caller already showed.
                String csg_key = CsgProviderHelper.getSecureKey();
                if (csg_key.isEmpty())
                    return false;

                // Ask the csgaccount provider to look up the person by tax ID
                Bundle bundle = new Bundle();
                // Reuses an existing request number, so a retry asks about the same request; the
                // focus path clears the number first to force a new one.
                if (strQuestForGPerson == null)
                    strQuestForGPerson = _Global.getGID("request");
                bundle.putString("package_name", _Global.getPackageName());
                // Stamps the request with the current database date from _Global.CurrentDbDate(0,
                // 0, 0).
                bundle.putString("s_save_timestamp_upd_edit",
                        _Global.CurrentDbDate(0, 0, 0));
                bundle.putString("s_quest_num", strQuestForGPerson);
                bundle.putString("s_priority", "000");
                bundle.putString("s_common_tabname", "gperson");
                bundle.putString("s_function", "s_g_person_tax_id");
                bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());

                // The request and the result use the same provider authority, and the path and
                // method name both select the operation.
                Uri contentUri = Uri.parse(new StringBuilder()
                        .append("content://com.solverex.csgaccount.contentprovider/")
                        .append("REQ_LOOKUP_LITE_CALL").toString());
                try {
                    // A null Bundle means the provider did not accept the request, and the error
                    // text is suffixed "(n)" to tell it apart from the "(rn)" failure while
                    // polling.
                    Bundle result = QSActivity.ctx.getContentResolver().call(
                            contentUri, "REQ_LOOKUP_LITE_CALL", csg_key,
                            bundle);
                    if (result == null) {
                        gPerProgressBar.setVisibility(View.GONE);
                        imgRefreshGPerson.setVisibility(View.VISIBLE);

                        txtErrorMsg.setText(getResources().getString(
                                R.string.respond_servererror)
                                + "(n)");
                    } else {
                        // Captured once, before the first poll, so that every repeat of the
                        // Runnable measures elapsed time from when the request was accepted.
                        final long lStartTimeLoop = System.currentTimeMillis();
                        final Handler handler = new Handler(Looper
                                .getMainLooper());
                        // The first poll is posted rather than run inline, so it executes on the
                        // main looper after the current click or focus event finishes.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each poll fetches the secure key again and asks for the result
                                // by request number and user email only.
                                String csg_key = CsgProviderHelper
                                        .getSecureKey();
                                Bundle bundle = new Bundle();
                                bundle.putString("s_quest_num",
                                        strQuestForGPerson);
                                bundle.putString("s_cuacc",
                                        _Global.getUserEmail());

                                Uri contentUri = Uri.parse(new StringBuilder()
                                        .append("content://com.solverex.csgaccount.contentprovider/")
                                        .append("REQ_LOOKUP_LITE_RESULT").toString());
                                Bundle result = QSActivity.ctx.getContentResolver().call(
                                        contentUri,
                                        "REQ_LOOKUP_LITE_RESULT",
                                        csg_key, bundle);
                                if (result == null) {
                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);

                                    txtErrorMsg
                                            .setText(getResources()
                                                    .getString(
                                                            R.string.respond_servererror)
                                                    + "(rn)");
                                } else if (result.getInt("iResult") == 8) {
                                    // An iResult of 8 means the person was not found; polling
                                    // stops and the refresh icon comes back for a retry.
                                    Toast
                                            .makeText(QSActivity.ctx,
                                                    "Lookup GPerson not found...",
                                                    Toast.LENGTH_LONG).show();

                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    txtCountDown
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);
                                    txtErrorMsg
                                            .setText("Not found.");
                                } else if (result.getInt("iResult") == 0) {
                                    // An iResult of 0 means a finished answer; the fields below
                                    // decide whether it holds usable data. Any iResult other than
                                    // 0, 8 or -3 changes nothing and schedules no further poll.
                                    gPerProgressBar
                                            .setVisibility(View.GONE);
                                    imgRefreshGPerson
                                            .setVisibility(View.VISIBLE);
                                    txtCountDown
                                            .setVisibility(View.GONE);
                                    txtErrorMsg
                                            .setText("Search OK.");

                                    String strQuestNumResult = result
                                            .getString("s_quest_num");
                                    String strTaxIDResult = result
                                            .getString("s_g_person_tax_id");
                                    String jsStr = result
                                            .getString("ja_list_data");
                                    // A missing list, or a tax ID different from the one now being
                                    // searched (ignoring case), is treated as a failed result, so
                                    // a late answer for an earlier ID cannot fill the fields.
                                    if (jsStr == null
                                            || !strTaxIDForSearch
                                            .equalsIgnoreCase(strTaxIDResult)) {
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Server result fail.");
                                        return;
                                    }
                                    // The literal empty JSON array is reported as not found
                                    // without parsing.
                                    if (jsStr.equalsIgnoreCase("[]")) {
                                        gPerProgressBar
                                                .setVisibility(View.GONE);
                                        imgRefreshGPerson
                                                .setVisibility(View.VISIBLE);
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Not found.");
                                        return;
                                    }
                                    // Starts empty so that a parse error, an empty array or a
                                    // conversion that yields no values all end in the "Not found."
                                    // branch below.
                                    ContentValues values = new ContentValues();
                                    try {
                                        JSONArray ja = new JSONArray(jsStr);
                                        // Only the first object of the array is used; any further
                                        // matches are ignored.
                                        if (ja.length() > 0) {
                                            JSONObject resultObj = (JSONObject) ja
                                                    .get(0);
                                            CsgProviderHelper helper = new CsgProviderHelper();
                                            values = helper
                                                    .toContentValues(resultObj);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (values.size() == 0) {
                                        gPerProgressBar
                                                .setVisibility(View.GONE);
                                        imgRefreshGPerson
                                                .setVisibility(View.VISIBLE);
                                        txtCountDown
                                                .setVisibility(View.GONE);
                                        txtErrorMsg
                                                .setText("Not found.");
                                        return;
                                    }
                                    dbPartner dc = new dbPartner(
                                            QSActivity.ctx);
                                    // While the dialog is shown, only the member barcode, name and
                                    // code are filled in, and the user still confirms with OK.
                                    if (boolDialogOpen) {
                                        edtMemBarcode
                                                .setText(values
                                                        .getAsString("s_gperson_member_barcode"));
                                        edtCusName
                                                .setText(values
                                                        .getAsString("gperson_name"));
                                        edtCusCode
                                                .setText(values
                                                        .getAsString("s_gperson_code"));

                                    } else {
                                        // When the dialog is already closed, the remote values are
                                        // checked in the same order as the OK button, and if all
                                        // are present they are written straight to the temporary
                                        // POS header.
                                        String strCustCodeAdd = values
                                                .getAsString("s_gperson_member_barcode");
                                        String s_partner_name = values
                                                .getAsString("gperson_name");
                                        String s_gperson_code = values
                                                .getAsString("s_gperson_code");
                                        String s_partner_tax_id = values
                                                .getAsString(strTaxIDResult);
                                        // Branch and branch name are not part of the remote
                                        // result, so they come from whatever the dialog fields
                                        // still hold.
                                        String cusBranch = edtB.getText().toString();
                                        String cusBranchName = edtBName.getText().toString();
                                        if(s_gperson_code.isEmpty()) {
                                            Toast.makeText(QSActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }
                                        else if(s_partner_name.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }
                                        else if (s_partner_tax_id.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }
                                        else if(cusBranch.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }
                                        else if(cusBranchName.isEmpty()){
                                            Toast.makeText(QSActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        }
                                        else {
                                            dbQSTemp db = new dbQSTemp(getActivity().getApplicationContext());
                                            db.updatePosHead(null, strCustCodeAdd, s_gperson_code, s_partner_name, s_partner_tax_id, cusBranch, cusBranchName, null);
                                        }
                                    }
                                } else if (result.getInt("iResult") == -3) {
                                    // Result not ready yet: poll again every second until the timeout
                                    if (boolDialogOpen) {
                                        // Keeps polling while the elapsed time is under
                                        // intGCM_Timeout seconds; for example, with a timeout of
                                        // 30, a poll at 12,500 ms continues and one at 30,000 ms
                                        // stops with "Time out."
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            // Remaining seconds shown in the countdown, using
                                            // whole elapsed seconds: 30 - (12,500 / 1000) = 30 -
                                            // 12 = 18.
                                            long lWaitLoop = _Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(lWaitLoop).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposts this same Runnable one second later, which
                                            // is what makes the result check loop.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar
                                                    .setVisibility(View.GONE);
                                            imgRefreshGPerson
                                                    .setVisibility(View.VISIBLE);
                                            txtCountDown
                                                    .setVisibility(View.GONE);
                                            txtErrorMsg
                                                    .setText("Time out.");

                                            // After a timeout, the shared timeout grows by
                                            // intGCM_UP while it is below intGCM_MaxTimeout, so
                                            // later searches wait longer; it is never reduced
                                            // here.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        });
                    }
                    // True only means the request was accepted; the lookup outcome arrives later
                    // through the polling Runnable.
                    return true;
                } catch (Throwable ee) {
                    // Any exception from the provider calls, including one thrown by a missing
                    // provider, is passed to AppHelper.errWaitCsgaccount along with its message,
                    // and the method returns false.
                    AppHelper.errWaitCsgaccount(QSActivity.ctx,
                            QSActivity.thisapp, ee.getMessage());
                }
                return false;
            }
    }



    private void setCamera() {
    }

        public void ClickCustomerDetail(View view)
        {
        }

        /**
         * Inner, non-static filter, so creating one needs a QSActivity instance. Returning ""
         * drops the typed characters and returning null accepts them unchanged.
         */
        public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;
        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // For example, digitsBeforeZero 5 and digitsAfterZero 3 build
            // "[0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)?", which allows up to four integer digits with
            // an optional point and up to two decimals, or an empty string, or a lone point.
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against dest, the text before the edit, and not against the
            // text that would result from inserting source.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }
    }


    /**
     * Dialog holding views for an item's quantity, unit, code, barcode, name and price, plus
     * stock-status icons and layouts for the organisation, shop and user levels.
     */
    public static class ItemDetailsDialog
            extends myDialogFragment {
        EditText edtQty, edtUnit,edtCode, edtBarcode, edtProdName, edtPrice;
        ImageView imgRefreshGProduct;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct, llOrgStock, llShopStock, llUserStock;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGPerson;

    }

        public void onClickSearchOrg(View view) {
        }
}
