/*
 * Lets the user confirm a stock transfer for the current PO head and edit that head's customer
 * details in a dialog. A click on the transfer radio button in view-only mode reads the head's
 * warehouse status and, while it is still waiting, asks for confirmation before writing the new
 * status. The customer dialog first looks a tax ID up in the local partner table. If the partner
 * is not there, it sends a lookup request through a content provider call and then polls for the
 * answer once a second on the main thread. The dialog reads the static ctx, thisapp and
 * mHandlerCustomer directly, so they must be assigned before it is shown.
 */
package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POActivity extends AppCompatActivity {
    /**
     * Passed only to the error helper when a provider call throws inside the customer lookup.
     */
    static AppCompatActivity thisapp;
    /**
     * Shared context used by the confirm dialog's database work, by the customer dialog's toasts
     * and by every content resolver call, so it must be non-null before any of these run.
     */
    static Context ctx;
    /**
     * Receives one Message per confirmed customer edit, with obj holding a Bundle that uses the
     * same keys the dialog reads from its arguments.
     */
    static Handler mHandlerCustomer;

    String s = "";
    TextView txtCountDown;
    TextView txtErrorMsg;

    /**
     * Acts only when the page is view-only and the clicked view is rdTransfered; any other click,
     * or a head whose status is anything other than wait, does nothing here.
     */
    public void onClickTransfer(View v) {
        if (_Global.boolPageViewOnly && v.getId() == R.id.rdTransfered) {
            dbPO dbPO = new dbPO(this);
            Cursor cursor = dbPO.getPOSHead();
            if (cursor != null) {
                int iRow = cursor.getCount();
                // moveToFirst runs before the row count is checked, but the columns are read only
                // when iRow is above zero, so an empty cursor is just closed.
                cursor.moveToFirst();
                if (iRow > 0) {
                    String sWarehouseStatus = cursor.getString(cursor.getColumnIndex("s_po_head_warehouse_branch_status"));
                    String sGid = cursor.getString(cursor.getColumnIndex("s_gid"));
                    // A head with no warehouse status yet is treated as waiting, so it still gets
                    // the confirmation prompt.
                    if (sWarehouseStatus == null) sWarehouseStatus = "wait";
                    if (sWarehouseStatus.equalsIgnoreCase("wait")) {
                        alertConfirmTransfer(sGid);
                    }
                }
                cursor.close();
            }
            // The database helper is closed whether or not a cursor came back, but only inside the
            // view-only and rdTransfered branch where it was opened.
            dbPO.close();
        }
    }

    /**
     * Shows a yes/no warning dialog for the given GID; the radio buttons are captured as finals so
     * the No handler can put the selection back.
     */
    private void alertConfirmTransfer(final String sGID) {

        final RadioButton rdTransfered = (RadioButton) POActivity.this.findViewById(R.id.rdTransfered);
        final RadioButton rdWaitTransfer = (RadioButton) POActivity.this.findViewById(R.id.rdWaitTransfer);

        View myLayout = getLayoutInflater().inflate(R.layout.alert_dialog_warning, null);

        final AlertWarningDialog alert = new AlertWarningDialog(POActivity.this, "ALERT_DOC_START_DATE", myLayout);
        alert.setsDetail1("ยืนยันการโอนสินค้า");
        alert.setsHeader("โอนสินค้า");
        alert.setShowImage(false);
        // The header and detail text are set before setTextFromDb is called.
        alert.setTextFromDb();
        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Yes marks the head as transferred through UpdateTransfer and writes the status
                // value Transfer into the temp head row with the same GID. onClickTransfer prompts
                // only while that status reads wait or is null.
                dbPO dbPO = new dbPO(POActivity.ctx);
                dbPO.UpdateTransfer(sGID);
                ContentValues cvPOSHeadTemp = new ContentValues();
                cvPOSHeadTemp.put("s_po_head_warehouse_branch_status","Transfer");
                dbPO.getUpdateTempByGID(sGID,cvPOSHeadTemp);
                dbPO.close();
                dialog.cancel();
            }
        });
        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // No leaves the stored status untouched and moves the check back to
                // rdWaitTransfer, so the radio group again shows the waiting state.
                rdTransfered.setChecked(false);
                rdWaitTransfer.setChecked(true);
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * Input filter that decides whether an edit is allowed by matching the field's text against a
     * pattern built from two digit limits.
     */
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each limit is reduced by one before it goes into the pattern. For example, 5 and 3
            // give [0-9]{0,4}+ and \.[0-9]{0,2}. A limit of 0 would produce the range {0,-1},
            // which Pattern.compile rejects with an exception, so both limits must be at least 1.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The match runs against dest, the field's text before this edit, not against source.
            // Returning null keeps the edit as typed, while returning an empty string drops the
            // inserted characters.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    /**
     * Dialog for viewing and editing the PO head's customer fields. It fills them from its
     * arguments, from the local partner table, or from a remote lookup keyed by tax ID, and on OK
     * saves them to the head and notifies mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {

        /**
         * True from view creation until OK or Cancel is pressed. The lookup poll reads it to
         * choose between filling the fields and saving straight to the head, and to stop polling
         * once the dialog is closed.
         */
        boolean boolDialogOpen = false;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;
        /**
         * Request number for the remote lookup. It is created on first use and reused by later
         * requests until it is reset to null, and the poll asks for results by this number.
         */
        String strQuestForGPerson = null;
        /**
         * Tax ID the current lookup was sent for; a returned result whose tax ID differs from it,
         * ignoring case, is rejected.
         */
        String strTaxIDForSearch;

        // Creates a new instance with the given style, theme and arguments.
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bun) {
            CustomerDetailDialog frag = new CustomerDetailDialog();
            frag.iStyle = iStyle;
            frag.iTheme = iTheme;
            // onCreateView reads these arguments under the keys mem_barcode, cus_barcode,
            // cus_name, cus_tax_id, cus_branch, cus_branch_name and cus_contact_id.
            frag.setArguments(bun);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Marks the dialog open before any listener can start a lookup that checks this flag.
            this.boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            // Get arguments

            View rootView;

            String sMemBarcode;
            String sCusBarcode;
            String sCusName;
            String sCusTaxID;
            String sCusBranch;
            String sCusBranchName;
            String sCusContactID;

            // Without an arguments bundle, every field starts as an empty string and the search
            // tax ID is empty.
            Bundle myarg = getArguments();
            if (myarg != null) {
                sMemBarcode = myarg.getString("mem_barcode");
                sCusBarcode = myarg.getString("cus_barcode");
                sCusName = myarg.getString("cus_name");
                sCusTaxID = myarg.getString("cus_tax_id");
                // Seeds the search tax ID from the incoming tax ID, so a lookup result can be
                // compared against it before the user edits the field.
                strTaxIDForSearch = sCusTaxID;
                sCusBranch = myarg.getString("cus_branch");
                sCusBranchName = myarg.getString("cus_branch_name");
                sCusContactID = myarg.getString("cus_contact_id");

            } else {
                sMemBarcode = "";
                sCusBarcode = "";
                sCusName = "";
                sCusTaxID = "";
                strTaxIDForSearch = "";
                sCusBranch = "";
                sCusBranchName = "";
                sCusContactID = "";
            }

            getDialog().setTitle("Contact details");
            // Touching outside is disabled, so only the OK and Cancel buttons close the dialog;
            // those are the only places that clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params;

            params = getDialog().getWindow().getAttributes();

            // The window wraps its content and is centred horizontally.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(params);
            rootView = view;

            // Declared final so the tax ID focus listener below can query the partner table with
            // it.
            final dbPartner dbcus = new dbPartner(this.getActivity());


            edtMemBarcode = rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = rootView.findViewById(R.id.editCusCode);
            edtCusName = rootView.findViewById(R.id.editCusName);
            edtTaxID = rootView.findViewById(R.id.editTaxId);
            edtB = rootView.findViewById(R.id.editCusBranch);
            edtBName = rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = rootView.findViewById(R.id.textErrorMsg);
            editContact = rootView.findViewById(R.id.editContactID);
            editContact.setText(sCusContactID);
            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(sCusTaxID);
            edtB.setText(sCusBranch);
            edtBName.setText(sCusBranchName);

            imgRefreshGPerson = rootView.findViewById(R.id.imageRefreshGPerson);
            // Refresh takes the tax ID currently typed, starts the countdown at the global timeout
            // in seconds, and hides the refresh icon until the lookup ends. Unlike the focus path,
            // it keeps any existing request number.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // When the tax ID field loses focus, the typed value is looked up locally with
            // getCustomer(..., 2). A returned cursor fills every field from the stored partner. A
            // null cursor with a non-empty tax ID starts a remote lookup instead, and an empty tax
            // ID does nothing.
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editTax = (EditText) v;
                        Cursor cursor = dbcus.getCustomer(editTax.getText().toString().trim(), 2);

                        if (cursor != null) //Partner already on the device.
                        {
                            edtCusCode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cursor.getString(cursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cursor.getString(cursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cursor.getString(cursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cursor.getString(cursor.getColumnIndex("s_gperson_member_barcode")));
                        } else //Partner not on the device: look it up on the server.
                        {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson create a new
                                // one, so the poll does not pick up an answer to an earlier tax
                                // ID.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView btnOK = (TextView) rootView.findViewById(R.id.textDialogButtonYes);

            // Checks contact ID, code, name, tax ID, branch and branch name in that order. The
            // first empty one shows a toast, takes focus and stops the save. The member barcode
            // may be empty, and only it and the name are trimmed before the check.
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String sMemBarcode = edtMemBarcode.getText().toString().trim();
                    String sCusName = edtCusName.getText().toString().trim();
                    String sCusCode = edtCusCode.getText().toString();
                    String sTaxId = edtTaxID.getText().toString();
                    String sBranch = edtB.getText().toString();
                    String sBname = edtBName.getText().toString();
                    String sContactID = editContact.getText().toString();

                    if (sContactID.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }
                    if (sCusCode.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    }

                    if (sCusName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    }

                    if (sTaxId.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    }

                    if (sBranch.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    }

                    if (sBname.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }

                    dbPO dbpo = new dbPO(getActivity().getApplicationContext());
                    // The head is updated before the message is sent, so a receiver of the message
                    // that reads the head sees the new values.
                    dbpo.updatePosHead(null, sMemBarcode, sCusCode, sCusName, sTaxId, sBranch, sBname, null, sContactID);
                    // The bundle uses the same keys as the dialog's arguments, so a receiver can
                    // pass it straight back to newInstance to reopen the dialog with these values.
                    Bundle myarg = new Bundle();
                    myarg.putString("mem_barcode", sMemBarcode);
                    myarg.putString("cus_name", sCusName);
                    myarg.putString("cus_barcode", sCusCode);
                    myarg.putString("cus_tax_id", sTaxId);
                    myarg.putString("cus_branch", sBranch);
                    myarg.putString("cus_branch_name", sBname);
                    myarg.putString("cus_contact_id", sContactID);

                    Message m = new Message();
                    m.obj = myarg;
                    // The message is delivered on the thread that owns mHandlerCustomer, after
                    // which the dialog clears its open flag and dismisses itself.
                    mHandlerCustomer.sendMessage(m);
                    boolDialogOpen = false;
                    dismiss();

                }

            });

            final CustomerDetailDialog customerDetailDialog =(CustomerDetailDialog)this;

            TextView btnNO = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            btnNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without saving. A poll that is still waiting then stops at its
                    // next waiting tick, while a result that has already arrived is validated and
                    // saved directly.
                    boolDialogOpen = false;
                    customerDetailDialog.dismiss();
                }
            });


            return rootView;
        }

        /**
         * Sends a tax ID lookup through the provider's REQ_LOOKUP_LITE_CALL method and, if that
         * call returns a bundle, starts a main-thread poll of REQ_LOOKUP_LITE_RESULT for the same
         * request number. It returns false when there is no secure key or the call throws, and
         * true otherwise, including when the server error message is shown.
         */
        boolean RequestGPerson() {
            Bundle myarg;
            Uri uri;

            /*getSecureKey*/
            String sSecureKey = CsgProviderHelper.getSecureKey();
            // With an empty secure key nothing is sent and no view is changed.
            if (sSecureKey.isEmpty()) return false;

            myarg = new Bundle();
            // A request number is created only when none is held, so repeated refreshes for the
            // same search reuse it.
            if (strQuestForGPerson == null) strQuestForGPerson = _Global.getGID("request");

            myarg.putString("package_name", _Global.getPackageName());
            myarg.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            myarg.putString("s_quest_num", strQuestForGPerson);

            myarg.putString("s_priority", "000");

            // The table name, the tax ID value and the function name together tell the provider
            // which lookup to run.
            myarg.putString("s_common_tabname", "gperson");
            myarg.putString("s_g_person_tax_id", strTaxIDForSearch);
            myarg.putString("s_function", "s_g_person_tax_id");

            myarg.putString("s_cuacc", _Global.getUserEmail());
            myarg.putString("s_orgcode", _Global.getOrgCode());

            uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null bundle from the call is shown as a server error tagged (n), and the
                // refresh icon comes back so the user can retry.
                if (ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sSecureKey, myarg) == null)
                {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                } else    //Request sent: poll for the result by quest number
                {

                    // Captured once, so both the countdown and the timeout are measured from the
                    // first poll rather than from each tick.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The poll runs on the main looper so it can update the views directly. The
                    // first run is posted at once and each later run is rescheduled with
                    // postDelayed.
                    final Handler mHandlerLoop = new Handler(Looper.getMainLooper());
                    /*mHandler Local USE*/
                    mHandlerLoop.post(new Runnable() {

                        @Override
                        public void run() {

                            Bundle myArg;
                            Bundle myR;
                            Uri uri;
                            String sKey;

                            /*getSecureKey*/
                            sKey = CsgProviderHelper.getSecureKey();

                            myArg = new Bundle();
                            myArg.putString("s_quest_num", strQuestForGPerson);
                            myArg.putString("s_cuacc", _Global.getUserEmail());

                            uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            // ContentResolver.call is synchronous, so each tick waits on the main
                            // thread until the provider answers.
                            myR = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sKey, myArg);
                            // A null result is shown as a server error tagged (rn) and ends the
                            // polling, because nothing reposts the runnable.
                            if (myR == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (myR != null) {
                                int intResult;
                                intResult = myR.getInt("iResult");
                                // iResult 8 ends the polling with a not-found toast and message
                                // and brings back the refresh icon.
                                if (intResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                    txtErrorMsg.setText("Not found.");
                                } else if (intResult == 0) //Result for the quest number
                                {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    String sQuest;
                                    String sTaxNum;
                                    String jsonString;

                                    sQuest = myR.getString("s_quest_num");
                                    sTaxNum = myR.getString("s_g_person_tax_id");
                                    jsonString = myR.getString("ja_list_data");
                                    // The answer is discarded when there is no JSON list or when
                                    // its tax ID differs from the one searched for. The returned
                                    // request number is read but not compared.
                                    if (jsonString == null || !strTaxIDForSearch.equalsIgnoreCase(sTaxNum)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }
                                    // A literal empty JSON array is treated as not found on the
                                    // server.
                                    if (jsonString.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found."); //not found on server
                                        return;
                                    }

                                    ContentValues cv = new ContentValues();
                                    JSONArray ja;
                                    JSONObject jo;
                                    // Only the first element of the array is used. A parse error
                                    // leaves cv empty, so it falls through to the not-found branch
                                    // below.
                                    try {
                                        ja = new JSONArray(jsonString);
                                        if (ja.length() > 0) {
                                            jo = (JSONObject) ja.get(0);
                                            CsgProviderHelper csg = new CsgProviderHelper();
                                            cv = csg.toContentValues(jo);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (cv.size() == 0) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE); //Repeat connect server
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found."); //Data not in Json
                                        return;
                                    }


                                    String memBarcode, cusName, cusCode, taxId, cusBranch, cusBname;

                                    dbPartner dbcus = new dbPartner(ctx);

                                    // With the dialog still open, the result only fills the code,
                                    // name, member barcode and contact fields, and the user must
                                    // still press OK to save. With the dialog closed, the result
                                    // is validated and written to the head directly with an empty
                                    // contact ID.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                        editContact.setText(cv.getAsString("partner_contact"));
                                    } else {
                                        memBarcode = cv.getAsString("s_gperson_member_barcode");
                                        cusName = cv.getAsString("gperson_name");
                                        cusCode = cv.getAsString("s_gperson_code");
                                        taxId = cv.getAsString(sTaxNum);
                                        // Branch and branch name are taken from the dialog's
                                        // fields, not from the JSON, when saving without the
                                        // dialog.
                                        cusBranch = edtB.getText().toString();
                                        cusBname = edtBName.getText().toString();

                                        if (cusCode.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                            return;
                                        }

                                        if (cusName.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                            return;
                                        }

                                        if (taxId.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                            return;
                                        }

                                        if (cusBranch.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                            return;
                                        }

                                        if (cusBname.isEmpty() == true) {
                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                            return;
                                        }

                                        dbPO dbpo = new dbPO(getActivity().getApplicationContext());
                                        dbpo.updatePosHead(null, memBarcode, cusCode, cusName, taxId, cusBranch, cusBname, null, "");
                                    }
                                } else if (intResult == -3) //Loop check
                                {
                                    // iResult -3 means keep waiting, but only while the dialog is
                                    // open; once it is closed the runnable is not reposted and
                                    // polling stops. Any iResult not handled here also ends the
                                    // polling without changing the views.
                                    if (boolDialogOpen) //Dialog show
                                    {
                                        // The elapsed time is compared in milliseconds. For
                                        // example, with a 30 second timeout and 12,400 ms elapsed,
                                        // intSecGo is 12, the countdown shows 18, and the check
                                        // runs again one second later.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) { //Timeout not reached
                                            int intSecAll = _Global.intGCM_Timeout;
                                            int intSecGo = (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            int intCountDown = intSecAll - intSecGo;
                                            txtCountDown.setText(String.valueOf(intCountDown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            mHandlerLoop.postDelayed(this, 1000); //Every 1 sec.
                                        } else //Timeout warning
                                        {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout the shared timeout grows by
                                            // intGCM_UP while it is below the maximum, so the next
                                            // search waits longer. The last step can pass the
                                            // maximum: 55 plus a step of 10 against a maximum of
                                            // 60 gives 65.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }

                    });
                    /*mHandler Local USE - end*/
                    return true;
                }

            } catch (Throwable e) {
                // Any throwable from the request call or from setting up the poll is handed to the
                // error helper with the activity reference, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

        }

    }

    public static class ItemDetailsDialog extends myDialogFragment {

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ImageView imgShopStockStatus;
        ImageView imgOrgStockStatus;
        ProgressBar gProdProgressBar;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtCode;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;

    }

    private void setCamera() {


    }

    public void ClickCustomerDetail(View v)
    {


    }

    public void showTotal() {



    }

}
