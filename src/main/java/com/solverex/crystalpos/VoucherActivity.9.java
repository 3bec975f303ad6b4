/*
 * Holds the voucher screen's static shared state and its dialogs. CustomerDetailDialog fills
 * contact fields from its arguments, then from the local partner table when the tax ID field loses
 * focus. If no local row exists, it runs a remote lookup through a csgaccount content-provider
 * call and polls for the answer once a second on the main looper. On confirm it saves the values
 * with dbVoucherTemp.updatePosHead and sends them in a Bundle to mHandlerCustomer. ctx, thisapp
 * and mHandlerCustomer are static and read directly by the nested dialogs, so they must be set
 * before a dialog is used.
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
 * Static fields here are reachable from the static nested dialogs without an activity instance.
 */
public class VoucherActivity extends AppCompatActivity {

    /**
     * Passed to AppHelper.errWaitCsgaccount when submitting a lookup throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Used by the dialogs for every Toast and for getContentResolver(), so a null value fails the
     * first message or lookup.
     */
    static Context ctx;
    String s="";
    /**
     * Receives the confirmed customer as a Message whose obj is a Bundle keyed mem_barcode,
     * cus_name, cus_barcode, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id.
     */
    static Handler mHandlerCustomer;
    /**
     * Edits one contact for the voucher head, using the same argument keys that it later sends to
     * mHandlerCustomer.
     */
    static public class CustomerDetailDialog extends myDialogFragment {

        EditText edtCusName, editContact, edtTaxID, edtB, edtBName, edtMemBarcode, edtCusCode;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID sent in the lookup and compared, ignoring case, with the tax ID echoed back in
         * the result.
         */
        String strTaxIDForSearch;
        /**
         * Set true in onCreateView and false only by the Yes and No buttons; the poll uses it to
         * choose between filling the fields and saving directly, and stops waiting on a pending
         * result once it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the submission and every poll; null makes RequestGPerson draw a
         * new one from _Global.getGID("request").
         */
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are assigned with no instance, so they are static and the values from
         * the latest call apply to every dialog made this way.
         */
        static CustomerDetailDialog newInstance(int iArgStyle, int iArgTheme, Bundle args) {
            CustomerDetailDialog fm = new CustomerDetailDialog();
            iStyle = iArgStyle;
            iTheme = iArgTheme;
            fm.setArguments(args);
            return fm;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marked open before the views exist, so a lookup started from this view fills its
            // fields instead of saving directly.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundle = getArguments();
            String strMemBarcode, strCusName, strCusBranch, strContactId, strBranchName;

            // Without arguments every field starts blank; with arguments, any missing key yields
            // null.
            if (bundle == null) {
                strTaxIDForSearch = "";
                strMemBarcode = "";
                strBranchName = strCusName = strCusBranch = "";
                strContactId = "";
            } else {
                strMemBarcode = bundle.getString("mem_barcode");
                // The cus_barcode value is read and discarded; the code field below is filled from
                // mem_barcode instead.
                bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strBranchName = bundle.getString("cus_branch_name");
                strContactId = bundle.getString("cus_contact_id");
            }

            // Outside touches do not close the dialog, leaving the Yes and No buttons to clear
            // boolDialogOpen.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window is sized to its content and centred horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);


            // Final because the focus listener reads it after onCreateView returns.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) view.findViewById(R.id.editCusCode);
            edtCusName = (EditText) view.findViewById(R.id.editCusName);
            edtTaxID = (EditText) view.findViewById(R.id.editTaxId);
            edtB = (EditText) view.findViewById(R.id.editCusBranch);
            edtBName = (EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = view.findViewById(R.id.progressWebConnect);
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(strContactId);

            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strBranchName);

            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
            // A manual retry keeps strQuestForGPerson, so it polls the same request number as the
            // last search, unlike the focus-loss search, which clears it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    // The refresh icon is hidden while a request runs and shown again when the
                    // poll ends, so only one search runs at a time from this button.
                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the current global timeout in seconds, for example
                    // 30.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching...".concat(strTaxIDForSearch));
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // The local table is checked first; the remote lookup runs only when no row comes back
            // and the trimmed tax ID is not empty.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        String codeOrTaxID = ((EditText) v).getText().toString().trim();
                        Cursor cur = dbcus.getCustomer(codeOrTaxID, 2);

                        if (cur != null) {
                            // A local hit overwrites six fields, including the tax ID, but leaves
                            // the contact ID as it was.
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // Request Gperson
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching...".concat(strTaxIDForSearch));
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so this search gets a fresh request number rather than
                                // reusing an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtDialogButtonYes = view.findViewById(R.id.textDialogButtonYes);
            // Fields are checked in screen order; the first empty one gets a Toast and focus, and
            // the dialog stays open. Only the barcode and name are trimmed, so a code, tax ID or
            // branch of spaces alone passes.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String memberBarcode = edtMemBarcode.getText().toString().trim();
                    String custName = edtCusName.getText().toString().trim();
                    String custCode = edtCusCode.getText().toString();
                    String taxID = edtTaxID.getText().toString();
                    String branch = edtB.getText().toString();
                    String branchName = edtBName.getText().toString();
                    String contactID = editContact.getText().toString();
                    if (contactID.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else
                    if (custCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (custName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (taxID.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (branch.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (branchName.isEmpty()) {

                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The values go to the voucher head first and to the handler second, with
                        // the same strings in both places.
                        dbVoucherTemp dbVoucher = new dbVoucherTemp(getActivity().getApplicationContext());
                        dbVoucher.updatePosHead(
                                null,
                                memberBarcode,
                                custCode,
                                custName,
                                taxID,
                                branch,
                                branchName,
                                null,
                                contactID);

                        // The keys match the ones onCreateView reads, so this Bundle can be passed
                        // back as arguments to reopen the dialog with the same values.
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", memberBarcode);
                        bundle.putString("cus_name", custName);
                        bundle.putString("cus_barcode", custCode);
                        bundle.putString("cus_tax_id", taxID);
                        bundle.putString("cus_branch", branch);
                        bundle.putString("cus_branch_name", branchName);
                        bundle.putString("cus_contact_id", contactID);

                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismissing, so a poll still running saves its result
                        // directly or, while still pending, stops waiting.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtDialogButtonNo = view.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without saving or sending anything.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Starts a two-step lookup: a REQ_LOOKUP_LITE_CALL submission, then REQ_LOOKUP_LITE_RESULT
         * polls posted to the main looper. It returns true once the submission call returns, even
         * with a null result, and false when the secure key is empty or the submission throws; the
         * lookup outcome reaches the views only later.
         */
        boolean RequestGPerson() {

            Uri uriProvider;
            Bundle bundle;

            String skey = CsgProviderHelper.getSecureKey();
            // Returns before any provider call or change to the progress views.
            if (skey.isEmpty()) return false;

            bundle = new Bundle();
            // Kept when set, so a retry polls the result of the earlier request.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            // The provider URI and the method name carry the same constant.
            uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // sync with csgaccount
                Bundle result = (Bundle) ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_CALL", skey, bundle);
                // The "(n)" suffix marks a failed submission, apart from "(rn)" for a failed poll.
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror).concat("(n)"));
                } else {

                    // Captured once, so the countdown and the timeout run from the submission
                    // across all polls.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Main-looper handler, so the poll may change views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Each run polls once and either ends on a final result or posts itself again
                    // a second later.
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Uri uriProvider;
                            Bundle bundle;

                            // The key is read again for every poll.
                            String skey = CsgProviderHelper.getSecureKey();

                            bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            uriProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle result = (Bundle) ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_RESULT", skey, bundle);
                            if (result == null) {
                                // A null poll result ends polling with a server error.
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror).concat("(rn)"));
                            } else if (result.getInt("iResult") == 8) {

                                // Result code 8 ends polling as not found.
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (result.getInt("iResult") == 0) {
                                // Result code 0 ends polling; the data is then checked before use.
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                result.getString("s_quest_num");
                                String person_tax_id = result.getString("s_g_person_tax_id");
                                String strResultData = result.getString("ja_list_data");
                                // A missing list or a tax ID other than the one searched is
                                // rejected. For example, a search for "A1" answered for "B2" shows
                                // "Server result fail." and fills nothing.
                                if (strResultData == null || !strTaxIDForSearch.equalsIgnoreCase(person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    // The literal empty JSON array is treated as not found without
                                    // parsing.
                                    if (strResultData.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Only the first array element is used; a parse failure or
                                        // an empty array leaves cv empty, which is then reported
                                        // as not found.
                                        ContentValues cv = new ContentValues();
                                        try {
                                            JSONArray jArray = new JSONArray(strResultData);
                                            if (jArray.length() > 0) {
                                                JSONObject json = (JSONObject) jArray.get(0);
                                                cv = new CsgProviderHelper().toContentValues(json);
                                            }
                                        } catch (JSONException j) {
                                            j.printStackTrace();
                                        }
                                        if (cv.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            new dbPartner(ctx);

                                            // With the dialog open, only barcode, name, code and
                                            // contact are filled, and the user confirms with Yes.
                                            // With it closed, the result is checked and written to
                                            // the voucher head directly, with an empty contact ID.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                editContact.setText(cv.getAsString("partner_contact"));
                                            } else {
                                                String memberBarcode = cv.getAsString("s_gperson_member_barcode");
                                                String custName = cv.getAsString("gperson_name");
                                                String custCode = cv.getAsString("s_gperson_code");
                                                String custTaxId = cv.getAsString(person_tax_id);
                                                // Branch values come from the dialog's edit fields,
                                                // which still hold their text after dismissal.
                                                String branch = edtB.getText().toString();
                                                String branchName = edtBName.getText().toString();

                                                // Same order of checks as the Yes button, starting
                                                // from the code because no contact ID is used on
                                                // this path.
                                                if (custCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (custName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (custTaxId.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if (branch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (branchName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    // Saved without any message to mHandlerCustomer,
                                                    // unlike the Yes button.
                                                    dbVoucherTemp dbVoucher = new dbVoucherTemp(getActivity().getApplicationContext());
                                                    dbVoucher.updatePosHead(
                                                            null,
                                                            memberBarcode,
                                                            custCode,
                                                            custName,
                                                            custTaxId,
                                                            branch,
                                                            branchName,
                                                            null,
                                                            "");
                                                }
                                            }

                                        }
                                    }
                                }
                            } else if (result.getInt("iResult") == -3) {
                                // Result -3 means the answer is not ready; the poll is repeated
                                // only while the dialog is open, otherwise it stops without
                                // changing the views.
                                if (boolDialogOpen) {
                                    // Timeout example: intGCM_Timeout 30 gives 30000 ms; at 12500
                                    // ms elapsed, iCount is 30 - 12500/1000 = 30 - 12 = 18 because
                                    // of integer division, and another poll is posted in 1000 ms.
                                    long lTimeout = _Global.intGCM_Timeout * 1000;
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < lTimeout) {
                                        int iCount = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        // Past the timeout, the views return to idle, and later
                                        // retries with the same request number can still pick up a
                                        // late answer.
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // The shared timeout grows by intGCM_UP for later
                                        // searches, checked against the max before adding. With
                                        // timeout 30, step 10 and max 45, it goes to 40, then to
                                        // 50, then stays there.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main looper is free; later polls run only
                    // through postDelayed.
                    handler.post(runnable);
                }
                // Exceptions thrown later inside the posted polls are outside this try block.
                return true;
            } catch (Throwable e) {
                // Any Throwable from the submission is passed with ctx, thisapp and its message to
                // AppHelper.errWaitCsgaccount.
                AppHelper.errWaitCsgaccount(ctx, thisapp,e.getMessage());
            }
            return false;
        }
    }

    /**
     * Declares item fields that mirror the customer dialog's lookup state: a search key, a request
     * number, a countdown and an open flag.
     */
    static public class ItemDetailsDialog extends myDialogFragment {

        EditText edtProdName, edtUnit,  edtQty, edtPrice, edtCode, edtBarcode;
        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct, imgRefreshGPerson;
        /**
         * The unit selection strings start empty rather than null.
         */
        String strBarcodeForSearch, sSelectUm = "", sUnitCode = "";
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        View v;
        LinearLayout llRequestGProduct;
        boolean reqLitecall = false;

        /**
         * Same factory as CustomerDetailDialog, writing the same shared static style and theme.
         */
        static ItemDetailsDialog newInstance(int iArgStyle, int iArgTheme, Bundle args) {
            ItemDetailsDialog fm = new ItemDetailsDialog();
            iStyle = iArgStyle;
            iTheme = iArgTheme;
            fm.setArguments(args);
            return fm;
        }
    }

}
