/*
 * Holds the dialogs of a deposit screen: one for entering the customer (contact) of a deposit, and
 * one for item details. The customer dialog fills its fields from an argument Bundle. The user can
 * look up a partner by tax ID, first in the local partner table and otherwise through a separate
 * account app's content provider. On confirm it writes the fields to the deposit head through
 * dbDepositTemp and posts them as a Bundle to the static mHandlerCustomer. The remote lookup has
 * two steps: one call submits a request keyed by a quest number, then a main-thread Runnable polls
 * once a second for the result until it arrives or the timeout runs out. The static ctx and
 * thisapp are shared with the dialogs and must be set before either dialog uses them.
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

public class DepositActivity extends AppCompatActivity {


    /**
     * Receives the customer Bundle posted when the contact dialog is confirmed; it must be
     * assigned before the Yes button is pressed, because sendMessage is called on it directly.
     */
    static Handler mHandlerCustomer;

    /**
     * Used by the static dialog classes only to report a failed provider call through
     * AppHelper.errWaitCsgaccount, together with ctx.
     */
    static AppCompatActivity thisapp;
    /**
     * Shared context for the static dialogs, used for toasts, for dbPartner in the result path,
     * and for every ContentResolver call; it must be set before a dialog is shown.
     */
    static Context ctx;

    /**
     * The dialogs declare and use their own fields of the same names; these activity-level ones
     * are not read by them.
     */
    TextView txtErrorMsg, txtCountDown;

    public static class CustomerDetailDialog extends myDialogFragment {

        /**
         * The style and theme are assigned without an instance, so they are static fields reached
         * through myDialogFragment and shared by every dialog built this way; only the Bundle is
         * stored on the new fragment, as the arguments that onCreateView reads.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle data) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // Supply input as an argument.
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg, txtCountDown;
        /**
         * True from onCreateView until Yes or No dismisses the dialog; the polling Runnable reads
         * it to choose between filling the visible fields and saving directly, and to decide
         * whether a pending (-3) result keeps polling.
         */
        boolean boolDialogOpen = false;

        EditText edtMemBarcode, edtCusCode, edtCusName, edtTaxID, edtB, edtBName;
        EditText editContact;

        /**
         * Builds the form from the arguments and wires four actions: the refresh icon and leaving
         * the tax ID field both start a lookup, Yes validates and saves, and No just closes.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String memBarcode;
            String cusName;
            String cusb;
            String cusbname;
            String cusContact;

            // Without arguments every field starts blank, and strTaxIDForSearch is set to "" so
            // the first refresh has a non-null value to send.
            Bundle bundle = getArguments();
            if (bundle == null) {
                memBarcode = "";
                cusName = "";
                strTaxIDForSearch = "";
                cusb = "";
                cusbname = "";
                cusContact = "";
            } else {
                // Keys must match those written by the Yes handler, so reopening the dialog with a
                // saved Bundle restores the same values; the contact ID comes from
                // "cus_contact_id".
                memBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                cusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                cusb = bundle.getString("cus_branch");
                cusbname = bundle.getString("cus_branch_name");
                cusContact = bundle.getString("cus_contact_id");
            }


            // Outside taps are disabled so the dialog can only close through Yes or No, which also
            // clear boolDialogOpen.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            // Kept final so the focus listener below can query the local partner table with it.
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
            editContact = (EditText) v.findViewById(R.id.editContactID);
            editContact.setText(cusContact);

            edtMemBarcode.setText(memBarcode);
            // The customer code field starts with the member barcode value, not a separate code.
            edtCusCode.setText(memBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusb);
            edtBName.setText(cusbname);

            imgRefreshGPerson = (ImageView) v.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The current field text becomes the search key; strQuestForGPerson is not
                    // cleared here, so a retry reuses the previous quest number, unlike the focus
                    // path below.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current timeout in seconds; the polling loop
                    // then counts it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // Typing in the tax ID field is handled by TextWatcher_TaxID, given this field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax id field, fill from the local customer table or ask the server
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Runs only when focus leaves the field, so typing does not start a search.
                    if (hasFocus == false) {
                        EditText edt = (EditText) v;
                        String searchString = edt.getText().toString().trim();
                        // A non-null cursor from dbPartner.getCustomer is read at its current row
                        // and fills all six fields, including the tax ID as stored locally; no
                        // remote request is made in that case.
                        Cursor cursor = dbcus.getCustomer(searchString, 2);
                        if (cursor != null) {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));

                        } else {

                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID ends the handler with no request and no change to
                            // the progress views.
                            if (strTaxIDForSearch.isEmpty()) return;
                            gPerProgressBar.setVisibility(View.VISIBLE);
                            txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            txtErrorMsg.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                            imgRefreshGPerson.setVisibility(View.GONE);
                            // Clearing the quest number makes RequestGPerson generate a new one,
                            // so a result for an earlier search is not picked up.
                            strQuestForGPerson = null;
                            RequestGPerson();
                        }
                    }
                }
            });


            TextView txtBtnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtBtnYes.setOnClickListener(new View.OnClickListener() {

                @Override

                public void onClick(View v) {
                    String memBarcode = edtMemBarcode.getText().toString().trim();
                    String cusName = edtCusName.getText().toString().trim();
                    String cusCode = edtCusCode.getText().toString();
                    String cusTaxId = edtTaxID.getText().toString();
                    String cusb = edtB.getText().toString();
                    String cusbname = edtBName.getText().toString();
                    String cusContact = editContact.getText().toString();
                    // Fields are checked in this order and only the first empty one gets a toast
                    // and focus; member barcode and contact may stay empty, and only the name is
                    // trimmed, so a code of spaces passes.
                    if (cusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusb.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusbname.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The deposit head is saved first, then the same values are posted to the
                        // activity's handler, then the dialog closes; the Bundle keys match those
                        // read back in onCreateView.
                        new dbDepositTemp(getActivity().getApplicationContext())
                                .updatePosHead(null, memBarcode, cusCode, cusName, cusTaxId, cusb, cusbname, null, cusContact);

                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", memBarcode);
                        bundle.putString("cus_name", cusName);
                        bundle.putString("cus_barcode", cusCode);
                        bundle.putString("cus_tax_id", cusTaxId);
                        bundle.putString("cus_branch", cusb);
                        bundle.putString("cus_branch_name", cusbname);
                        bundle.putString("cus_contact_id", cusContact);

                        Message message = new Message();
                        message.obj = bundle;
                        mHandlerCustomer.sendMessage(message);
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtBtnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txtBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without saving or posting anything; a lookup still polling then stops
                    // at its next pending reply, because boolDialogOpen is false.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        /**
         * Search key shared by the UI handlers and the result check; a result is used only if its
         * tax ID matches this value ignoring case.
         */
        String strTaxIDForSearch;
        /**
         * Null means the next RequestGPerson call generates a fresh quest number; otherwise the
         * existing one is sent again and used for every poll.
         */
        String strQuestForGPerson = null;

        /**
         * Returns false when no secure key is available or the submit call throws; otherwise true,
         * even when the provider answers null and only an error message is shown.
         */
        boolean RequestGPerson() {

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) return false;

            // Request sent to the account app's content provider
            Bundle bundleSend = new Bundle();
            // The quest number ties the submit call to the later result calls, so it must not
            // change while polling.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bundleSend.putString("package_name", _Global.getPackageName());
            bundleSend.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleSend.putString("s_quest_num", strQuestForGPerson);
            bundleSend.putString("s_priority", "000");

            bundleSend.putString("s_common_tabname", "gperson");
            bundleSend.putString("s_function", "s_g_person_tax_id");
            bundleSend.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundleSend.putString("s_cuacc", _Global.getUserEmail());
            bundleSend.putString("s_orgcode", _Global.getOrgCode());

            // Submits the lookup to the other app's provider; a null reply means nothing was
            // queued, so the progress bar is hidden and the refresh icon comes back with the "(n)"
            // error.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, bundleSend);
                if (bundle == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Start time for the timeout check in the polling loop; it is captured once,
                    // so each repost measures from the original submit.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper Handler lets the Runnable update views directly; each retry
                    // reposts the same Runnable through this Handler.
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    // Poll for the result every second until it is ready or the timeout passes
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll re-reads the secure key and asks only for the result of
                            // strQuestForGPerson for the current user.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundleSend = new Bundle();
                            bundleSend.putString("s_quest_num", strQuestForGPerson);
                            bundleSend.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundleSend);
                            // A null result reply ends polling with the "(rn)" error; unlike the
                            // not-found case, the countdown is left as it was.
                            if (bundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                int iResult = bundle.getInt("iResult");
                                // Code 8 ends polling as not found, code 0 carries data, and -3
                                // means pending; any other code ends polling with no change to the
                                // views.
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    bundle.getString("s_quest_num");
                                    String taxID = bundle.getString("s_g_person_tax_id");
                                    String jajson = bundle.getString("ja_list_data");
                                    // The result is accepted only if it has a data list and its
                                    // tax ID matches the current search; otherwise "Server result
                                    // fail." is shown, which covers a reply for an earlier search.
                                    if (jajson != null && strTaxIDForSearch.equalsIgnoreCase(taxID)) {

                                        // An empty JSON array is reported as not found without
                                        // parsing.
                                        if (jajson.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {

                                            ContentValues values = new ContentValues();

                                            JSONArray j = null;
                                            try {
                                                j = new JSONArray(jajson);
                                                // Only the first object of the array is used,
                                                // converted to ContentValues by CsgProviderHelper.
                                                if (j.length() > 0) {
                                                    JSONObject obj = (JSONObject) j.get(0);

                                                    values = new CsgProviderHelper().toContentValues(obj);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            // Values stay empty both for an array that fails to
                                            // parse and for one that yields no columns, and both
                                            // show "Not found.".
                                            if (values.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {

                                                new dbPartner(ctx);
                                                // While the dialog is open, only member barcode,
                                                // name and code are filled in; the tax ID, branch
                                                // and contact fields keep what the user entered.
                                                if (boolDialogOpen) {

                                                    edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(values.getAsString("gperson_name"));
                                                    edtCusCode.setText(values.getAsString("s_gperson_code"));
                                                } else {
                                                    // With the dialog already closed, the result is
                                                    // saved straight to the deposit head, using the
                                                    // branch fields left in the closed form and the same
                                                    // validation order as the Yes button.
                                                    String memBarcode = values.getAsString("s_gperson_member_barcode");
                                                    String cusName = values.getAsString("gperson_name");
                                                    String cusCode = values.getAsString("s_gperson_code");
                                                    String cusTaxId = values.getAsString(taxID);
                                                    String cusb = edtB.getText().toString();
                                                    String cusbname = edtBName.getText().toString();

                                                    if (cusCode.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (cusName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (cusTaxId.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cusb.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cusbname.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {
                                                        new dbDepositTemp(getActivity().getApplicationContext())
                                                                .updatePosHead(null, memBarcode, cusCode, cusName, cusTaxId, cusb, cusbname, null);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }
                                } else if ((iResult == -3) && boolDialogOpen) {
                                    // Example: with intGCM_Timeout 30 and 12,400 ms elapsed,
                                    // 12,400 < 30,000, so the countdown shows 30 - 12 = 18 and the
                                    // Runnable runs again in 1000 ms.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iResultTimeout = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iResultTimeout).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        mHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // A timeout raises the shared timeout by intGCM_UP for
                                        // later searches, but only while it is still below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Only the submit call and the posting are inside this try; the polling Runnable
                // runs later on the main looper, outside it.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;

        }
    }


    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;

        /**
         * Built like CustomerDetailDialog.newInstance: style and theme go to the shared static
         * fields and the Bundle becomes the arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle data) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            // Supply input as an argument.
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);

            return f;
        }

        EditText edtBarcode;
        EditText edtCode;
        LinearLayout llOrgStock, llShopStock, llUserStock;
        LinearLayout llRequestGProduct;
        ImageView imgOrgStockStatus, imgShopStockStatus, imgUserStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        TextView txtOrgStockQty, txtOrgStockUnit, txtShopStockQty, txtShopStockUnit, txtUserStockQty,
                txtUserStockUnit;
        EditText edtProdName, edtQty, edtPrice, edtUnit;

        TextView txtCountDown;
        TextView txtErrorMsg;

        /**
         * Product search key, the counterpart of strTaxIDForSearch in the customer dialog.
         */
        String strBarcodeForSearch;

        /**
         * Starts as an empty string rather than null, so it can be compared or shown before a unit
         * is chosen.
         */
        String sSelectUm = "";

        String sUnitCode = "";

        /**
         * False until the dialog's view is created.
         */
        boolean boolDialogOpen = false;

        /**
         * Null until a product request generates a quest number, the same convention as
         * strQuestForGPerson.
         */
        String strQuestForGProduct = null;

        /**
         * Starts false and is not set anywhere in this class.
         */
        boolean reqLitecall = false;
    }
}
