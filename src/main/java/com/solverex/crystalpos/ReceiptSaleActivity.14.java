/*
 * Collects customer contact details for a receipt sale in a dialog, and can fill them in by tax
 * ID. It first checks the local partner table and otherwise sends a lookup request to the
 * csgaccount content provider. The activity's static ctx, mHandlerCustomer and thisapp are shared
 * with its static nested dialogs, which use them for the content resolver, toasts, error reporting
 * and handing results back. A lookup is queued with REQ_LOOKUP_LITE_CALL under a quest number.
 * REQ_LOOKUP_LITE_RESULT is then polled once a second on the main looper until a result, a
 * not-found answer, the timeout or the dialog closing ends it. Confirmed details are written to
 * the POS head through dbRITemp and sent to mHandlerCustomer as a Bundle.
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
import android.view.Window;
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

public class ReceiptSaleActivity extends AppCompatActivity {

    /**
     * Static so the static nested dialogs can reach it. It must be set before a dialog calls
     * RequestGPerson or shows a toast, because both dereference it.
     */
    static Context ctx;
    /**
     * Receives the confirmed customer Bundle from the dialog's Yes button as Message.obj. The
     * Bundle uses the same keys that onCreateView reads from the dialog's arguments.
     */
    static Handler mHandlerCustomer;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the initial lookup call throws.
     */
    static AppCompatActivity thisapp;
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Customer contact dialog. It shows fields prefilled from its arguments, searches by tax ID
     * locally or remotely, and on Yes validates, saves and reports the details.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        /**
         * True from onCreateView until Yes or No closes the dialog. The polling loop reads it to
         * decide whether to fill fields or save directly, and whether to keep polling.
         */
        boolean boolDialogOpen = false;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        /**
         * Tax ID the current lookup is for. A returned result is accepted only when its tax ID
         * matches this value, ignoring case.
         */
        String strTaxIDForSearch;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * Quest number of the pending lookup. Null makes RequestGPerson generate a new one through
         * _Global.getGID.
         */
        String strQuestForGPerson = null;

        /**
         * Assigns iStyle and iTheme from a static method, so they are shared values rather than
         * per-instance ones, and each call overwrites them for every dialog of this kind.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle bundle) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;

            frag.setArguments(bundle);

            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first so that any lookup started from this view treats the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();

            String memBarcode = "";
            String cusName = "";
            String cusBarcode = "";
            String cusB = "";
            String cusBName = "";
            String cusContact = "";

            // Without arguments every field starts empty. With arguments, a missing key yields
            // null from getString, and that includes strTaxIDForSearch.
            if (args == null) {
                memBarcode = "";
                cusBarcode = "";
                cusName = "";
                strTaxIDForSearch = "";
                cusB = "";
                cusBName = "";
                cusContact = "";
            } else {
                memBarcode = args.getString("mem_barcode");
                cusBarcode = args.getString("cus_barcode");
                cusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cusB = args.getString("cus_branch");
                cusBName = args.getString("cus_branch_name");
                cusContact = args.getString("cus_contact_id");
            }


            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centers it horizontally. The changed attributes
            // take effect by being written back with setAttributes.
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wlp);

            // One partner helper is created here and captured by the focus listener for local tax
            // ID lookups.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);

            editContact = (EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cusContact);

            edtMemBarcode.setText(memBarcode);
            edtCusCode.setText(cusBarcode);
            edtCusName.setText(cusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cusB);
            edtBName.setText(cusBName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh re-runs the remote lookup for whatever tax ID is typed, with no empty check.
            // It keeps the current strQuestForGPerson, so a retry reuses the previous quest
            // number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the full timeout in seconds; the polling loop counts
                    // it down.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon stays hidden while a lookup runs. It reappears on a null
                    // reply, not found, success or timeout, but not after an unmatched result or
                    // an unlisted result code.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // On leaving the tax id field, fill from the local partner table or ask the server.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Acts only when focus leaves the field. A local match from getCustomer fills
                    // all six fields from the partner columns, including the tax ID itself. With
                    // no match and a non-empty tax ID, a remote lookup starts instead.
                    if (!hasFocus) {
                        String sTaxSearch = ((EditText) v).getText().toString().trim();
                        Cursor c = dbcus.getCustomer(sTaxSearch, 2);
                        if (c != null) {
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the quest number makes RequestGPerson issue a fresh
                                // request for this new tax ID instead of reusing the old one.
                                strQuestForGPerson =null;
                                RequestGPerson();
                            }
                        }
                    }

                }
            });

            TextView t = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only member barcode and name are trimmed; the other values are checked and
                    // saved exactly as typed.
                    String memBarcode = edtMemBarcode.getText().toString().trim();
                    String cusName = edtCusName.getText().toString().trim();
                    String cusCode = edtCusCode.getText().toString();

                    String cusTaxId = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String cusContactId = editContact.getText().toString();

                    // Fields are checked in the order contact ID, code, name, tax ID, branch,
                    // branch name. The first empty one gets a toast and focus, and nothing is
                    // saved. Member barcode may stay empty.
                    if (cusContactId.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (cusCode.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cusName.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (cusTaxId.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Saves first, then notifies. The POS head is updated with the first and
                        // eighth arguments left null. The same values go to mHandlerCustomer under
                        // the argument keys, so passing that Bundle back to newInstance would
                        // prefill the dialog.
                        new dbRITemp(getActivity().getApplicationContext())
                                .updatePosHead(null, memBarcode, cusCode, cusName, cusTaxId
                                        , cusBranch, cusBranchName, null, cusContactId);
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", memBarcode);
                        b.putString("cus_name", cusName);
                        b.putString("cus_barcode", cusCode);
                        b.putString("cus_tax_id", cusTaxId);
                        b.putString("cus_branch", cusBranch);
                        b.putString("cus_branch_name", cusBranchName);
                        b.putString("cus_contact_id", cusContactId);

                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss, so a poll still in progress stops filling fields
                        // and stops re-posting at its next pending answer.
                        boolDialogOpen = false;
                        dismiss();
                    }

                }
            });

            TextView t2 = vFragDialog.findViewById(R.id.textDialogButtonNo);
            t2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel saves nothing. Clearing the flag also makes any running poll stop the
                    // next time it gets a pending -3 answer.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vFragDialog;
        }

        /**
         * Starts a remote tax ID lookup and, if the provider answers, polls for the result.
         * Returns false when no secure key is available or the first call throws. Returns true
         * when polling was scheduled or the provider gave no bundle, so true says nothing about
         * whether a person was found.
         */
        boolean RequestGPerson() {
            String secure_key = CsgProviderHelper.getSecureKey();
            if (secure_key.isEmpty()) {
                return false;
            }

            Bundle bundle = new Bundle();
            // Reuses an existing quest number so that repeated calls refer to the same request;
            // the result poll is keyed by it.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            // The provider call is synchronous. A null reply is shown as a server error tagged
            // (n), and no polling starts.
            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bundle_result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secure_key, bundle);
                if (bundle_result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);

                    String strErrMsg = getResources().getString(R.string.respond_servererror) + "(n)";
                    txtErrorMsg.setText(strErrMsg);
                } else {

                    // Start time for the timeout; every poll measures the elapsed time against it.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Polls for the lookup result every second until it arrives or the timeout passes.
                    Handler handlerLoop = new Handler(Looper.getMainLooper());
                    // Each run asks for the result by quest number and user. Code 8 ends with not
                    // found, 0 processes the data, and -3 re-posts the runnable after 1000 ms
                    // while the dialog is open and time remains. Any other code ends the loop
                    // without changing the UI. Exceptions thrown here happen later on the main
                    // looper, outside the surrounding catch.
                    Runnable runnableLoop = new Runnable() {
                        @Override
                        public void run() {
                            String secure_key = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            final Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundle_result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secure_key, bundle);
                            // A null reply stops polling and shows the server error tagged (rn).
                            if (bundle_result == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);

                                String strErrMsg = getResources().getString(R.string.respond_servererror) + "(rn)";
                                txtErrorMsg.setText(strErrMsg);
                            } else {
                                int iResult = bundle_result.getInt("iResult");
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


                                    String strQuestFromQueue = bundle_result.getString("s_quest_num");
                                    String strTaxIdFromQueue = bundle_result.getString("s_g_person_tax_id");
                                    String strJSONList = bundle_result.getString("ja_list_data");
                                    // The result is used only if list data is present and its tax
                                    // ID matches the current search. A reply for an earlier tax ID
                                    // therefore falls through to "Server result fail."
                                    if (strJSONList != null && strTaxIDForSearch.equalsIgnoreCase(strTaxIdFromQueue)) {
                                        // An empty JSON array string is treated as no match.
                                        if (strJSONList.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            // rc stays empty if parsing fails or the array has no
                                            // elements, and both cases end in "Not found." Only
                                            // the first element is converted.
                                            ContentValues rc = new ContentValues();
                                            try {
                                                JSONArray jaListData = new JSONArray(strJSONList);
                                                if (jaListData.length() > 0) {
                                                    JSONObject jCurGroup = (JSONObject) jaListData.get(0);
                                                    CsgProviderHelper hp = new CsgProviderHelper();
                                                    rc = hp.toContentValues(jCurGroup);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            if (rc.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                dbPartner dbpartner = new dbPartner(ctx);
                                                // While the dialog is open, only member barcode,
                                                // name and code are filled in, and the user still
                                                // confirms with Yes. Once it is closed, the values
                                                // are checked in the same order as the Yes button
                                                // and written straight to the POS head, using the
                                                // branch fields still held by the view.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(rc.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(rc.getAsString("gperson_name"));
                                                    edtCusCode.setText(rc.getAsString("s_gperson_code"));
                                                } else {
                                                    String s2 = rc.getAsString("s_gperson_member_barcode");
                                                    String s3 = rc.getAsString("gperson_name");
                                                    String s4 = rc.getAsString("s_gperson_code");
                                                    String s5 = rc.getAsString(strTaxIdFromQueue);
                                                    String s6 = edtB.getText().toString();
                                                    String s7 = edtBName.getText().toString();

                                                    if (s4.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (s3.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (s5.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (s6.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (s7.isEmpty()) {
                                                        Toast.makeText(ReceiptSaleActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {

                                                        new dbRITemp(getActivity().getApplicationContext())
                                                                .updatePosHead(null, s2, s4, s3, s5
                                                                        , s6, s7, null);
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    }


                                } else if (iResult == -3) {
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout at 30 and 12,400 ms
                                        // elapsed, integer division gives 12400 / 1000 = 12, so
                                        // the countdown shows 18 and the next poll runs one second
                                        // later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int countDown = (int) ((_Global.intGCM_Timeout) -
                                                    ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(countDown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handlerLoop.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout, the shared timeout grows by
                                            // intGCM_UP for later lookups while it is below
                                            // intGCM_MaxTimeout. It can therefore end one step
                                            // above the maximum: 28 with a step of 5 and a maximum
                                            // of 30 becomes 33.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs on a later main-looper turn, not inside this call.
                    handlerLoop.post(runnableLoop);
                }
            } catch (Throwable e) {
                // A failure of the initial call or of the posting is reported through AppHelper
                // with the exception message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());

                return false;
            }

            return true;
        }
    }

    /**
     * Item details dialog. It declares state for a product barcode search (strBarcodeForSearch,
     * strQuestForGProduct, boolDialogOpen, reqLitecall), edit fields for the item, and three stock
     * panels, each with quantity, unit and status views.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View vFragDialog;
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        String sProdType = "";
        TextView txtCountDown;
        TextView txtErrorMsg;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;

        String strBarcodeForSearch;

        ProgressBar gProdProgressBar;
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;

        LinearLayout llOrgStock;
        LinearLayout llUserStock;
        LinearLayout llShopStock;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;

        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;

        /**
         * Same factory pattern as CustomerDetailDialog: style and theme go into the shared iStyle
         * and iTheme, and the bundle becomes the fragment's arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            ItemDetailsDialog frag = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;

            frag.setArguments(bundle);

            return frag;
        }
    }

}
