/*
 * Collects a buyer's contact details for a sale header and sends them back to the host screen. The
 * customer dialog fills its fields from its launch arguments. When the tax ID field loses focus it
 * looks the ID up in the local partner table, and if there is no match it asks an external account
 * content provider, then polls that provider on the main looper until a result arrives or the time
 * runs out. Confirming checks each required field, writes the header through dbBigBuyCredit, and
 * posts the values as a Bundle to the shared static handler. The static ctx, thisapp and
 * mHandlerCustomer must be set before a dialog is used, because both dialogs read them directly.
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

public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Shared context for toasts, partner database access and content-resolver calls; it must hold
     * a live Context before any dialog button or lookup runs.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when a provider call throws, so it must be set before
     * RequestGPerson can fail.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives the confirmed customer Bundle as Message.obj; if it is still null when Yes is
     * pressed, sendMessage throws NullPointerException.
     */
    static Handler mHandlerCustomer;

    /**
     * Dialog that edits the buyer's contact, code, name, tax ID and branch. It can fill these from
     * the local partner table or from a remote lookup, and it returns them through
     * mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, edtCusCode, edtCusName,edtTaxID, edtB, edtBName, editContact;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;

        /**
         * True from onCreateView until Yes or No is pressed. The polling runnable reads it to
         * decide whether to keep polling, and whether a late result fills the fields or is written
         * straight to the header.
         */
        boolean boolDialogOpen = false;

        /**
         * strTaxIDForSearch is both the ID sent to the provider and the value a reply must match.
         * strQuestForGPerson stays the same across retries until something sets it back to null,
         * and RequestGPerson creates a new one only when it is null.
         */
        String strTaxIDForSearch, strQuestForGPerson = null;

        /**
         * Style and theme are written to static fields of myDialogFragment rather than to the new
         * instance, so every dialog of that type shares them and the last call wins.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog f = new CustomerDetailDialog();

            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;

            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v;

            // Set first, so a lookup started from this view's listeners sees the dialog as open.
            boolDialogOpen = true;

            // The view returned by the superclass is ignored; the layout inflated on the next step
            // is the one returned.
            super.onCreateView(inflater, container, savedInstanceState);

            v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // Every field starts empty, so a null argument Bundle leaves all inputs blank.
            String strMemBarcode = "",strCusBarcode = "", strCusName = "", strCusBranch = "", strCusBname="", strCusConid="";
            Bundle bundle = getArguments();
            if (bundle == null) {
                strTaxIDForSearch = "";
                strMemBarcode = "";
                strCusBranch = "";
                strCusBname = "";
                strCusConid = "";
                strCusBarcode = "";
            } else {
                // A key missing from the Bundle gives null, and TextView.setText(null) shows empty
                // text, so missing values simply appear blank.
                strMemBarcode = bundle.getString("mem_barcode");
                strCusName = bundle.getString("cus_name");
                strCusBarcode = bundle.getString("cus_barcode");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBname = bundle.getString("cus_branch_name");
                strCusConid = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Touching outside the dialog does not close it, so the Yes and No buttons are the
            // normal way out.
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT ;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Local partner table used by the tax ID focus listener; the listener captures it for
            // the life of the view.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) v.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) v.findViewById(R.id.editCusCode);
            edtCusName = (EditText) v.findViewById(R.id.editCusName);
            edtTaxID = (EditText) v.findViewById(R.id.editTaxId);
            edtB = (EditText) v.findViewById(R.id.editCusBranch);
            edtBName = (EditText) v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView)v.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)v.findViewById(R.id.textErrorMsg);

            editContact = (EditText) v.findViewById(R.id.editContactID);

            editContact.setText(strCusConid);
            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBname);

            imgRefreshGPerson = (ImageView)v.findViewById(R.id.imageRefreshGPerson);

            // Retries the remote search with the tax ID now in the field. strQuestForGPerson is
            // not cleared here, so a retry reuses the previous request number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    // Shows the spinner and a countdown that starts at the current timeout in
                    // seconds. The refresh icon is hidden so no second request can start until a
                    // result or a failure brings it back.
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });



            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));

            // Runs only when the field loses focus: the local table is checked first, and the
            // remote lookup is the fallback.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View vX, boolean hasFocus) {
                    EditText edittext = (EditText) vX;
                    if (!hasFocus) {
                        // Mode 2 of getCustomer is used for the tax ID search. A non-null cursor
                        // is read without moving it, so it is expected to be positioned on the
                        // matching row already.
                        Cursor cursorC = dbcus.getCustomer(edittext.getText().toString().trim(), 2);
                        if (cursorC != null) {
                            edtCusCode.setText(cursorC.getString(cursorC.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_name")));
                            // Rewriting the tax ID field from the stored row fires the tax ID text
                            // watcher again.
                            edtTaxID.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursorC.getString(cursorC.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursorC.getString(cursorC.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            // not in the local database: look it up through the account provider
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            // An empty tax ID starts no remote search and leaves the fields
                            // unchanged.
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);

                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Cleared so that a search started on focus loss gets a new
                                // request number, unlike the refresh icon, which reuses the old
                                // one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });



            TextView button = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Checks contact ID, code, name, tax ID, branch and branch name in that order. The
            // first empty one shows a toast and takes focus, and nothing is saved. The member
            // barcode is never required.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcodeX = edtMemBarcode.getText().toString().trim();
                    String strCusNameX = edtCusName.getText().toString().trim();
                    String strCusCodeX = edtCusCode.getText().toString();
                    String strCusTaxIDX = edtTaxID.getText().toString();
                    String strCusBranchX = edtB.getText().toString();
                    String strCusBNameX = edtBName.getText().toString();
                    String strCusConidX = editContact.getText().toString();

                    if (strCusConidX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if(strCusCodeX.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if(strCusNameX.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if(strCusTaxIDX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if(strCusBranchX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if(strCusBNameX.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Writes the header with the contact ID; the first and eighth arguments
                        // are passed as null.
                        dbBigBuyCredit db = new dbBigBuyCredit(getActivity().getApplicationContext());
                        db.updatePosHead(null,strMemBarcodeX, strCusCodeX, strCusNameX, strCusTaxIDX, strCusBranchX, strCusBNameX, null, strCusConidX);

                        // Uses the same keys as the launch arguments, so the receiver can pass
                        // this Bundle back to newInstance to reopen the dialog with the same
                        // values.
                        Bundle bundle = new Bundle();

                        bundle.putString("mem_barcode", strMemBarcodeX);
                        bundle.putString("cus_name", strCusNameX);
                        bundle.putString("cus_barcode", strCusCodeX);
                        bundle.putString("cus_tax_id", strCusTaxIDX);
                        bundle.putString("cus_branch", strCusBranchX);
                        bundle.putString("cus_branch_name", strCusBNameX);
                        bundle.putString("cus_contact_id", strCusConidX);

                        // Only obj is set, so what and arg1 stay 0; the handler has to read the
                        // Bundle from obj.
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismissing, so a poll still pending stops at its next run
                        // instead of posting again.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            button = (TextView) v.findViewById(R.id.textDialogButtonNo);

            // No discards any edits: nothing is written and no message is sent.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return v;
        }

        // Sends a tax-ID lookup request to the account provider, then polls for its result on the main looper.
        boolean RequestGPerson() {

            // An empty key returns false before any provider call.
            String secretKey = CsgProviderHelper.getSecureKey();

            if (secretKey.isEmpty()) {
                return false;
            }

            Bundle Bdata = new Bundle();

            // Keeps an existing request number, so a refresh asks about the same request again;
            // otherwise a new one is generated.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            // The request names the gperson table and the tax ID function, and carries the
            // searched ID, the user account and the organisation code.
            Bdata.putString("package_name", _Global.getPackageName());
            Bdata.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            Bdata.putString("s_quest_num", strQuestForGPerson);
            Bdata.putString("s_priority", "000");
            Bdata.putString("s_common_tabname", "gperson");
            Bdata.putString("s_function", "s_g_person_tax_id");
            Bdata.putString("s_g_person_tax_id", strTaxIDForSearch);
            Bdata.putString("s_cuacc", _Global.getUserEmail());
            Bdata.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // Synchronous provider call. A null reply means the request was not accepted: the
                // spinner stops, refresh returns, and the server error text is tagged "(n)".
                Bundle bundle = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secretKey, Bdata);
                if (bundle == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Fixed start time for the whole wait; every later poll measures the elapsed
                    // time from here.
                    final long timeLoop = System.currentTimeMillis();

                    // The handler uses the main looper, so each poll runs on the UI thread. It can
                    // update views directly, but each result call blocks that thread while it
                    // runs.
                    Handler mGetResultHandler = new Handler(Looper.getMainLooper());
                    // The first poll is posted to run at once; later polls schedule themselves.
                    mGetResultHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            String secretKey2 = CsgProviderHelper.getSecureKey();

                            // Only the request number and account are needed to fetch the result
                            // of the earlier request.
                            Bundle Bdata = new Bundle();

                            Bdata.putString("s_quest_num", strQuestForGPerson);
                            Bdata.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secretKey2, Bdata);
                            // "(rn)" tells a failed result call apart from a failed request call,
                            // which is tagged "(n)".
                            if (bundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bundle.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                String strSQuestNum = bundle.getString("s_quest_num");
                                String strGPersonTaxID = bundle.getString("s_g_person_tax_id");
                                String jsLookupPartner = bundle.getString("ja_list_data");
                                // The reply is used only if it has a list and its tax ID equals
                                // the one in strTaxIDForSearch, ignoring case, so a reply for an
                                // earlier ID is never applied to the fields.
                                if (jsLookupPartner == null || !strTaxIDForSearch.equalsIgnoreCase(strGPersonTaxID)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    // The literal "[]" is taken as an empty match list without
                                    // parsing.
                                    if (jsLookupPartner.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Starts empty, so a parse error or an empty array both
                                        // lead to "Not found." below.
                                        ContentValues cvPartner = new ContentValues();
                                        JSONArray jArr;
                                        try {
                                            jArr = new JSONArray(jsLookupPartner);
                                            // Only the first match is used; any further entries
                                            // are ignored.
                                            if (jArr.length() > 0) {
                                                JSONObject jObj = (JSONObject) jArr.get(0);
                                                CsgProviderHelper ch = new CsgProviderHelper();
                                                cvPartner = ch.toContentValues(jObj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (cvPartner.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            dbPartner db = new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code are filled in, and the user still has
                                            // to press Yes to save. Tax ID and branch fields keep
                                            // what the user typed.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvPartner.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvPartner.getAsString("gperson_name"));
                                                edtCusCode.setText(cvPartner.getAsString("s_gperson_code"));
                                            } else {
                                                // With the dialog closed, the looked-up values go
                                                // straight to the header. Branch and branch name are
                                                // taken from the closed dialog's fields, and the
                                                // same emptiness checks as the Yes button apply.
                                                String strMemBarcodeX = cvPartner.getAsString("s_gperson_member_barcode");
                                                String strCusNameX = cvPartner.getAsString("gperson_name");
                                                String strCusCodeX = cvPartner.getAsString("s_gperson_code");
                                                String strCusTaxIDX = cvPartner.getAsString(strGPersonTaxID);
                                                String strCusBranchX = edtB.getText().toString();
                                                String strCusBNameX = edtBName.getText().toString();
                                                if (strCusCodeX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if(strCusNameX.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if(strCusTaxIDX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if(strCusBranchX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if(strCusBNameX.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbBigBuyCredit dbBig = new dbBigBuyCredit(getActivity().getApplicationContext());
                                                    dbBig.updatePosHead(null,strMemBarcodeX, strCusCodeX, strCusNameX, strCusTaxIDX, strCusBranchX, strCusBNameX, null);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (bundle.getInt("iResult") == -3) {
                                // result not ready yet: keep polling every second until the timeout
                                if (boolDialogOpen) {
                                    // Polls again while the elapsed time is under the timeout. For
                                    // example, with a 30-second timeout and 12,400 ms elapsed,
                                    // 12,400 < 30,000, so iTime = 30 − 12 = 18 (integer division)
                                    // is shown and another poll runs a second later. A closed
                                    // dialog stops polling with no message.
                                    if (System.currentTimeMillis() - timeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - timeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable, so timeLoop keeps measuring
                                        // from the first request rather than from each poll.
                                        mGetResultHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout lengthens the shared timeout for later
                                        // searches. For example, starting at 30 with a step of 10
                                        // and a maximum of 60, it goes 40, 50, 60 and then stops
                                        // growing. If the step does not divide the gap evenly, the
                                        // last increase can pass the maximum.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Catches throws from the request call itself, such as ContentResolver rejecting
                // an unknown provider authority. Errors inside the posted runnable happen later
                // and are not caught here.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True means the request went through the request step; it says nothing about whether
            // a partner was found.
            return true;
        }
    }

    /**
     * Dialog for an item's barcode, code, name, unit, quantity and price, with its own remote
     * product lookup state that mirrors the customer dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;
        EditText edtBarcode,edtCode, edtProdName, edtUnit, edtQty, edtPrice;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct,imgRefreshGPerson;
        LinearLayout llRequestGProduct;

        String sSelectUm = "",sUnitCode = "",strBarcodeForSearch;
        /**
         * Same role as in the customer dialog: it marks whether this dialog is still open.
         */
        boolean boolDialogOpen = false;

        /**
         * Starts null, so the first product lookup gets a new request number.
         */
        String strQuestForGProduct = null;

        boolean reqLitecall = false;

        /**
         * Same factory as the customer dialog: style and theme go to the shared static fields, and
         * the Bundle becomes the arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            ItemDetailsDialog f = new ItemDetailsDialog();

            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;

            f.setArguments(bundle);
            return f;
        }

    }

}
