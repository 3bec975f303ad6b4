/*
 * Collects customer details for a credit-note purchase and keeps them in the temporary credit-note
 * head. Fields are filled from the launch arguments, from the local partner table, or from a
 * lookup through another app's content provider. The lookup runs in two steps.
 * REQ_LOOKUP_LITE_CALL submits a request tagged with a quest number, then a main-thread runnable
 * polls REQ_LOOKUP_LITE_RESULT once a second until a result arrives or _Global.intGCM_Timeout runs
 * out. The static fields ctx, mHandlerCustomer and thisapp are read directly by the nested
 * dialogs, so they must be set before either dialog is shown.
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
 * Activity whose static fields act as shared state for its nested dialog fragments, which have no
 * reference to an activity instance of their own.
 */
public class BuyCreditNoteActivity extends AppCompatActivity
{
    /**
     * Context used by the dialogs for toasts and for every content resolver call, including calls
     * made after the dialog is dismissed.
     */
    static Context ctx;
    /**
     * Receives a Message whose obj is a Bundle of the confirmed customer fields when OK passes
     * validation.
     */
    static Handler mHandlerCustomer;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the first lookup call throws.
     */
    static AppCompatActivity thisapp;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;

    /**
     * Item entry dialog with price, quantity, barcode, name, unit and code fields and lookup state
     * like CustomerDetailDialog's; dMaxQty and dMaxPrice start at zero.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtPrice, edtQty, edtBarcode, edtProdName, edtUnit, edtCode;
        ImageView imgRefreshGPerson;
        View vFragDialog;
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg, txtCountDown;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;

        String sSelectUm = "";
        String sUnitCode = "";
        double dMaxQty = 0.0;
        double dMaxPrice = 0.0;

        /**
         * Sets iStyle and iTheme on the myDialogFragment base and passes data through
         * setArguments, so the fragment keeps a no-argument constructor and its arguments survive
         * recreation.
         */
        static ItemDetailsDialog newInstance(int qStyle, int qTheme, Bundle args) {
            ItemDetailsDialog sd = new ItemDetailsDialog();
            sd.iStyle = qStyle; sd.iTheme = qTheme;
            sd.setArguments(args);
            return sd;
        }
    }

    /**
     * Dialog for the contact, code, name, tax ID and branch of a credit-note customer, with a
     * tax-ID search against the local table and then the remote lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtCusCode, edtCusName, edtTaxID, edtB, edtBName, editContact ,edtMemBarcode;
        String strTaxIDForSearch;
        /**
         * True from onCreateView until OK or Cancel. A poll still waiting stops once it is false,
         * and a late successful result is then saved to storage instead of shown in the fields.
         */
        boolean boolDialogOpen = false;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg, txtCountDown;
        /**
         * Quest number of the current remote lookup. It stays null until RequestGPerson generates
         * one, so retries from the refresh icon reuse the same request.
         */
        String strQuestForGPerson = null;
        ImageView imgRefreshGPerson;

        static CustomerDetailDialog newInstance(int qStyle, int qTheme, Bundle args) {
            CustomerDetailDialog sd = new CustomerDetailDialog();
            sd.iStyle = qStyle; sd.iTheme = qTheme;
            sd.setArguments(args);
            return sd;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before the views are wired so a lookup started from this view treats the dialog
            // as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle args = getArguments();
            // Empty defaults, so every field shows blank when the dialog opens without arguments.
            String strMemberBarcode = "", strCusName = "", strCusBranch = "", strCusBranchName = "", strContactId = "";

            // With no arguments only the tax ID used for searching is reset; the other locals keep
            // their empty defaults.
            if (args == null) {
                strTaxIDForSearch = "";
            } else {
                strMemberBarcode = args.getString("mem_barcode");
                args.getString("cus_barcode");
                strCusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                strCusBranch = args.getString("cus_branch");
                strCusBranchName = args.getString("cus_branch_name");
                strContactId = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Window is sized to its content and centred horizontally; touches outside do not
            // cancel, so the dialog closes only through OK or Cancel.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            // Final so the focus listener below can query the partner table.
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
            editContact.setText(strContactId);
            edtMemBarcode.setText(strMemberBarcode);
            // The customer code field is seeded from the member barcode argument, not from a
            // separate code value.
            edtCusCode.setText(strMemberBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh icon retries the remote search with the tax ID as now typed. It hides itself
            // and shows the progress bar until a poll outcome restores it, and keeps any existing
            // quest number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // Countdown starts at the current timeout in seconds and is lowered by each
                    // pending poll.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            // On leaving the tax ID field, fill from the local partner table or else ask the server
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener(){
                @Override
                public void onFocusChange(View v, boolean hasFocus){
                    if (!hasFocus) {
                        String strParam = ((EditText)v).getText().toString().trim();
                        // A non-null cursor counts as a match and its columns are read by name at
                        // the cursor's current position, replacing all six fields.
                        Cursor custData = dbcus.getCustomer(strParam, 2);
                        if (custData != null) {
                            edtCusCode.setText(custData.getString(custData.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(custData.getString(custData.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(custData.getString(custData.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(custData.getString(custData.getColumnIndex("s_partner_branch")));
                            edtBName.setText(custData.getString(custData.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(custData.getString(custData.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote request.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson generates a fresh quest number for
                                // this tax ID rather than reusing an earlier search's.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }

                    }
                }
            });

            TextView bOK = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            bOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dbBCNTemp dbCreditTmpSet = null;

                    String strBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName2 = edtCusName.getText().toString().trim();
                    String strCusBarcode2 = edtCusCode.getText().toString();
                    String strCusTaxID2 = edtTaxID.getText().toString();
                    String cusBranch = edtB.getText().toString();
                    String cusBranchName = edtBName.getText().toString();
                    String cusContactId = editContact.getText().toString();

                    // Checks run in order contact ID, code, name, tax ID, branch, branch name. The
                    // first empty one gets a toast and focus, and the dialog stays open. The
                    // member barcode is not required, and only it and the name are trimmed.
                    if (cusContactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusBarcode2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxID2.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (cusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbCreditTmpSet = new dbBCNTemp(getActivity().getApplicationContext());
                        // The head row is written before the handler is notified, so the receiver
                        // sees stored values; the first and eighth arguments are passed as null.
                        dbCreditTmpSet.updatePosHead(null, strBarcode, strCusBarcode2, strCusName2, strCusTaxID2, cusBranch, cusBranchName, null, cusContactId);
                        // Keys match those read in onCreateView, so the receiver can reopen the
                        // dialog with these same values.
                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strBarcode);
                        b.putString("cus_name", strCusName2);
                        b.putString("cus_barcode", strCusBarcode2);
                        b.putString("cus_tax_id", strCusTaxID2);
                        b.putString("cus_branch", cusBranch);
                        b.putString("cus_branch_name", cusBranchName);
                        b.putString("cus_contact_id", cusContactId);
                        Message message = new Message();
                        message.obj = b;
                        mHandlerCustomer.sendMessage(message);

                        // Cleared before dismiss so a poll still waiting stops on its next pass.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView bCancel = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            bCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Cancel writes nothing and only marks the dialog closed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vFragDialog;
        }

        /**
         * Starts a remote tax-ID lookup and returns false when there is no secure key or the first
         * call throws, and true otherwise. That includes a null reply, which is shown as an error
         * in the dialog. Results arrive asynchronously through the polling runnable, which updates
         * the views or storage.
         */
        boolean RequestGPerson() {
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }
            Bundle _bundle = new Bundle();
            // Reuses the pending quest number so repeated requests refer to the same lookup.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }

            _bundle.putString("package_name", _Global.getPackageName());
            _bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            _bundle.putString("s_quest_num", strQuestForGPerson);
            _bundle.putString("s_priority", "000");
            _bundle.putString("s_common_tabname", "gperson");
            // Asks the gperson table to search by tax ID, using strTaxIDForSearch as the key.
            _bundle.putString("s_function", "s_g_person_tax_id");
            _bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            _bundle.putString("s_cuacc", _Global.getUserEmail());
            _bundle.putString("s_orgcode", _Global.getOrgCode());
            Uri content_url = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_CALL");
            try {

                // ContentResolver.call passes the secure key as the arg string and the request
                // bundle as extras; a null reply is shown as a server error marked "(n)".
                Bundle getResponsResult = ctx.getContentResolver().call(content_url, "REQ_LOOKUP_LITE_CALL", secureKey, _bundle);
                if (getResponsResult == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // Start time is taken once, and every later poll measures elapsed time against
                    // it.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Bound to the main looper so the runnable can touch the views; the first poll
                    // is posted to run at once, and the provider call runs on the main thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result once a second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll sends only the quest number and user account; the provider
                            // matches the result by quest number.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle _bundle = new Bundle();
                            _bundle.putString("s_quest_num", strQuestForGPerson);
                            _bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri content_url = Uri.parse("content://com.solverex.csgaccount.contentprovider/REQ_LOOKUP_LITE_RESULT");
                            Bundle getResponsResult = ctx.getContentResolver().call(content_url, "REQ_LOOKUP_LITE_RESULT", secureKey, _bundle);
                            if (getResponsResult == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Result codes handled: 8 not found, 0 finished, -3 still pending;
                                // any other code ends polling without changing the views.
                                if (getResponsResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (getResponsResult.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    getResponsResult.getString("s_quest_num");
                                    String s_g_person_tax_id = getResponsResult.getString("s_g_person_tax_id");
                                    final String rs_ja_list_data = getResponsResult.getString("ja_list_data");
                                    // The reply is used only if it carries list data and echoes
                                    // the searched tax ID (case-insensitive), so a reply for a
                                    // different tax ID is not applied.
                                    if ((rs_ja_list_data == null) || (!strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id))) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // The literal "[]" is treated as an empty result without
                                        // parsing.
                                        if (rs_ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues valuesGPerson = new ContentValues();
                                            try {
                                                // Only the first array element is used; a parse
                                                // failure leaves valuesGPerson empty, which is
                                                // reported as "Not found."
                                                JSONArray jsonMainNode = new JSONArray(rs_ja_list_data);
                                                if (jsonMainNode.length() > 0) {
                                                    JSONObject jsonChildNode = (JSONObject) jsonMainNode.get(0);
                                                    valuesGPerson = new CsgProviderHelper().toContentValues(jsonChildNode);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            if (valuesGPerson.size() == 0) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                new dbPartner(ctx);
                                                // While the dialog is open only the member barcode,
                                                // name and code fields are filled; tax ID and branch
                                                // fields keep what the user entered.
                                                if (boolDialogOpen) {
                                                    edtMemBarcode.setText(valuesGPerson.getAsString("s_gperson_member_barcode"));
                                                    edtCusName.setText(valuesGPerson.getAsString("gperson_name"));
                                                    edtCusCode.setText(valuesGPerson.getAsString("s_gperson_code"));
                                                } else {

                                                    dbBCNTemp dbCreditTmpSet = null;

                                                    // Dialog already closed: values come from the
                                                    // lookup, while branch and branch name are read from
                                                    // the dismissed dialog's fields. The same validation
                                                    // toasts run, and a passing set is written with the
                                                    // eight-argument updatePosHead, which has no contact
                                                    // ID.
                                                    String strBarcode = valuesGPerson.getAsString("s_gperson_member_barcode");
                                                    String strCusName2 = valuesGPerson.getAsString("gperson_name");
                                                    String strCusBarcode2 = valuesGPerson.getAsString("s_gperson_code");
                                                    String strCusTaxID2 = valuesGPerson.getAsString(s_g_person_tax_id);
                                                    String cusBranch = edtB.getText().toString();
                                                    String cusBranchName = edtBName.getText().toString();
                                                    if (strCusBarcode2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                    } else if (strCusName2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                    } else if (strCusTaxID2.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                    } else if (cusBranch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                    } else if (cusBranchName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                    } else {
                                                        dbCreditTmpSet = new dbBCNTemp(getActivity().getApplicationContext());
                                                        dbCreditTmpSet.updatePosHead(null, strBarcode, strCusBarcode2, strCusName2, strCusTaxID2, cusBranch, cusBranchName, null);

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (getResponsResult.getInt("iResult") == -3) {
                                    // A pending result after the dialog closed ends polling
                                    // without any message.
                                    if (!boolDialogOpen) return;
                                    // Example: timeout 30 and 12,400 ms elapsed gives 30 - 12 = 18
                                    // shown, then a repost after 1000 ms. Once elapsed reaches
                                    // 30,000 ms the search reports "Time out."
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iTmp2 = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iTmp2).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // Each timeout raises the shared timeout by intGCM_UP
                                        // while it is below intGCM_MaxTimeout, so later searches
                                        // wait longer. Because the check comes before the
                                        // addition, the result can pass the maximum by less than
                                        // one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Only exceptions from the first call are caught here; the runnable runs later,
                // outside this try block.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }

    }

}
