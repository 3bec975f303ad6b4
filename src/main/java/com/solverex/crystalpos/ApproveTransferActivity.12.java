/*
 * Holds the approve-transfer screen and its nested dialog fragments, which edit the contact and
 * item data of a transfer header. The contact dialog starts from the argument bundle and checks a
 * typed tax ID against the local partner table first. If the ID is not there, it sends a lookup to
 * an external account content provider, then polls that provider on the main thread once a second
 * until it answers or the timeout runs out. Confirming the dialog writes the values with
 * dbApproveTransfer.updatePosHead and hands the same values to the static customer handler. The
 * static ctx, thisapp and mHandlerCustomer fields are read by the nested static dialogs, so they
 * must be set before a dialog is shown.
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

public class ApproveTransferActivity extends AppCompatActivity {
    /**
     * Static so the nested static dialog classes can reach the activity; the lookup error path
     * passes it to AppHelper.errWaitCsgaccount.
     */
    static AppCompatActivity thisapp;
    /**
     * Static context used by the dialogs for toasts and ContentResolver calls; it must be set
     * before a dialog runs, or those calls fail.
     */
    static Context ctx;

    /**
     * Receives a Message whose obj is a Bundle with the confirmed contact values; the dialog only
     * sends to it, so it must not be null when Yes is pressed.
     */
    static Handler mHandlerCustomer;

    TextView txtErrorMsg;
    TextView txtCountDown;
    String s = "";

    public static class CustomerDetailDialog extends myDialogFragment {

        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText editContact;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strTaxIDForSearch;

        /**
         * True from onCreateView until Yes or No dismisses the dialog. The polling runnable reads
         * it to decide whether to fill the fields or stop polling.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number for the current remote lookup. It stays set across the refresh button and
         * every poll, so results are fetched for the same request, and a focus-loss search resets
         * it to null to get a new one.
         */
        String strQuestForGPerson = null;

        /**
         * Builds the fragment and attaches args. iStyle and iTheme are assigned from a static
         * method, so they are class-level fields that hold whatever the latest call set, for every
         * instance.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = style;//defined in myDialogFragment
            iTheme = theme;//defined in myDialogFragment
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so polling that runs later sees the dialog as open.
            boolDialogOpen = true;
            // The parent's return value is discarded; only its side effects are kept and the view
            // comes from the layout inflated below.
            super.onCreateView(inflater,container,savedInstanceState);
            final View rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle args = getArguments();

            // Defaults keep every field blank when no argument bundle is given; a missing key in a
            // given bundle still yields null from getString.
            String sMemBarcode = "";
            String sCusBarcode = "";
            String sCusName = "";
            strTaxIDForSearch = "";
            String sBranch = "";
            String sBranchName = "";
            String sContactID = "";
            if (args != null){
                sMemBarcode = args.getString("mem_barcode");
                sCusBarcode = args.getString("cus_barcode");
                sCusName = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                sBranch = args.getString("cus_branch");
                sBranchName = args.getString("cus_branch_name");
                sContactID = args.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");

            // Blocks dismissal by an outside tap, so Yes or No is the only way the code clears
            // boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);

            // Makes the window wrap its content and centres it horizontally; the attributes must
            // be written back with setAttributes to take effect.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            // Local partner table checked when the tax ID field loses focus, before any remote
            // lookup.
            dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact = (EditText) rootView.findViewById(R.id.editContactID);
            // Fills the fields from the arguments. The code field receives the member barcode
            // value, and the cus_barcode argument read above is not used here.
            editContact.setText(sContactID);
            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sBranch);
            edtBName.setText(sBranchName);

            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson) ;
            // Manual refresh of the remote lookup. It takes the trimmed tax ID but keeps any
            // existing request number, so the provider is asked again under the same request.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the full timeout in seconds; the poll loop lowers it
                    // as time passes.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);

                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs, and every end state of the
                    // poll (error, not found, found, time out) shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    // The boolean result is ignored; failures are already shown through the error
                    // label or AppHelper.
                    RequestGPerson();
                }

            });

            // Attaches the tax ID text watcher with the argument 17 as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new EditText.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Runs only when focus leaves the field, so typing does not trigger
                        // lookups.
                        if (!hasFocus) {
                            //locate in local db.
                            Cursor c = dbcus.getCustomer(((EditText) view).getText().toString().trim(), 2);
                            // A non-null cursor fills all six fields from its current row without
                            // touching the remote provider.
                            if (c != null) {
                                edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                                edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                                edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                                edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                                edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                                edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                            }else { //request lookup from the account provider.
                                strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                // An empty tax ID never starts a remote search; the fields are
                                // left as they are.
                                if (!strTaxIDForSearch.isEmpty()) {
                                    gPerProgressBar.setVisibility(View.VISIBLE);

                                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    txtErrorMsg.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                    imgRefreshGPerson.setVisibility(View.GONE);

                                    // Cleared so RequestGPerson creates a fresh request number for
                                    // this new search.
                                    strQuestForGPerson = null;
                                    RequestGPerson();
                                }
                            }
                        }
                    }
                }
            );

            TextView txtBtnYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            txtBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_Barcode = edtMemBarcode.getText().toString().trim();
                    String sCusName = edtCusName.getText().toString().trim();
                    String sCusCode = edtCusCode.getText().toString();
                    String taxID = edtTaxID.getText().toString();
                    String sBranch = edtB.getText().toString();
                    String sBranchName = edtBName.getText().toString();
                    String contactId = editContact.getText().toString();

                    // Checks run in order contact, code, name, tax ID, branch, branch name; the
                    // first empty one shows a toast, takes focus and stops the save. Only name and
                    // barcode are trimmed, so a field of spaces passes for the others.
                    if (contactId.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID" ,Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (sCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code" ,Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (sCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name" ,Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(taxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID" ,Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(sBranch.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(sBranchName.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else{
                        // Stores the confirmed values in the transfer header. The two null
                        // arguments are passed as given by this dialog.
                        dbApproveTransfer db = new dbApproveTransfer(getActivity().getApplicationContext());
                        db.updatePosHead(null, mem_Barcode, sCusCode, sCusName, taxID, sBranch, sBranchName, null, contactId);

                        // Uses the same keys that onCreateView reads from its arguments, so the
                        // receiver gets the values under the names the dialog uses.
                        Bundle b = new Bundle();
                        b.putString("mem_barcode",mem_Barcode);
                        b.putString("cus_name",sCusName);
                        b.putString("cus_barcode",sCusCode);
                        b.putString("cus_tax_id",taxID);
                        b.putString("cus_branch",sBranch);
                        b.putString("cus_branch_name",sBranchName);
                        b.putString("cus_contact_id",contactId);
                        Message msg = new Message();
                        msg.obj = b;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss so any poll still pending sees the dialog as
                        // closed.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }

            });

            TextView txtBtnNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            txtBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel writes nothing and sends no message; it only marks the dialog closed.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        /**
         * Sends one lookup request by tax ID to the account provider and schedules polling for its
         * answer. True means the request was accepted and polling began, not that a result
         * arrived; false means no key was available or the call threw.
         */
        boolean RequestGPerson(){
            // If the helper returns an empty key, no request is sent and the method returns false
            // before touching the UI state.
            String lockey = CsgProviderHelper.getSecureKey();
            if ( lockey.isEmpty() ) return false;

            Bundle extras = new Bundle();
            // The request number is created once and reused, because the poll below asks for
            // results by this same number.
            if ( strQuestForGPerson == null){
                strQuestForGPerson = _Global.getGID("request");
            }
            extras.putString("package_name", _Global.getPackageName());
            // The three zeros passed to CurrentDbDate are passed as given.
            extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            extras.putString("s_quest_num", strQuestForGPerson);
            extras.putString("s_priority", "000");
            extras.putString("s_common_tabname", "gperson");
            extras.putString("s_g_person_tax_id", strTaxIDForSearch);
            extras.putString("s_function", "s_g_person_tax_id");
            extras.putString("s_cuacc", _Global.getUserEmail());
            extras.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try{
                // The helper's key goes in the arg parameter and the search fields in extras. A
                // null Bundle back means the request was not taken, and the "(n)" suffix tells
                // this case apart from "(rn)" in the poll.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", lockey, extras);
                if (result == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                }else{
                    // Start time for the whole poll loop. Each poll compares against it, so the
                    // total wait is bounded by the timeout, not reset on each tick.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable update views directly. The first
                    // post runs on the next loop pass, and later polls are posted one second
                    // apart.
                    Handler lookupHandler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout runs out
                    lookupHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll reads the key again and sends only the request number and
                            // user.
                            String lockey = CsgProviderHelper.getSecureKey();
                            Bundle extras = new Bundle();
                            extras.putString("s_quest_num", strQuestForGPerson);
                            extras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", lockey, extras);
                            // A null reply ends polling with the "(rn)" server error.
                            if (result== null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                return;
                            }
                            // Result 8 ends polling with a not-found toast and label.
                            if (result.getInt("iResult") == 8) {
                                Toast.makeText(ctx , "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            }else if (result.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                final String sQuestNo = result.getString("s_quest_num");
                                final String sTaxID = result.getString("s_g_person_tax_id");
                                final String strJAData = result.getString("ja_list_data");
                                if ((strJAData == null) || (!strTaxIDForSearch.equalsIgnoreCase(sTaxID)) ) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }else{
                                    // An empty JSON array literal is reported as not found without
                                    // parsing.
                                    if ( strJAData.equalsIgnoreCase("[]") ) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Starts empty so a parse failure or empty array falls
                                        // through to the size check and is reported as not found.
                                        ContentValues c = new ContentValues();
                                        try {
                                            JSONArray jObj = new JSONArray(strJAData);
                                            if (jObj.length() > 0) {
                                                // Only the first element of the array is used; any
                                                // further matches are ignored.
                                                JSONObject data = (JSONObject) jObj.get(0);/// at index 0.
                                                CsgProviderHelper jahelper = new CsgProviderHelper();
                                                c = jahelper.toContentValues(data);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (c.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }
                                        dbPartner dbcus = new dbPartner(ctx);
                                        // If the dialog is still open, the found name, code,
                                        // barcode and contact are placed in the fields for the
                                        // user to confirm. Tax ID and branch fields are left as
                                        // typed.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(c.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(c.getAsString("gperson_name"));
                                            edtCusCode.setText(c.getAsString("s_gperson_code"));
                                            editContact.setText(c.getAsString("partner_contact"));
                                        } else {
                                            String memBarcode = c.getAsString("s_gperson_member_barcode");
                                            String cusName = c.getAsString("gperson_name");
                                            String cusCode = c.getAsString("s_gperson_code");
                                            String taxID = c.getAsString(sTaxID);
                                            String branch = edtB.getText().toString();
                                            String branchName = edtBName.getText().toString();

                                            if (cusCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (cusName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (taxID.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (branch.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (branchName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbApproveTransfer db = new dbApproveTransfer(getActivity().getApplicationContext());
                                                db.updatePosHead(null, memBarcode, cusCode, cusName, taxID, branch, branchName, null, "");
                                            }
                                        }
                                    }
                                }
                            }else if (result.getInt("iResult") == -3) {
                                if (!boolDialogOpen) return;
                                // Example: timeout 30 s, elapsed 12500 ms; 12500 < 30000, so it
                                // shows 30 - 12500/1000 = 30 - 12 = 18 (integer division) and
                                // polls again in 1000 ms.
                                if ( (System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
                                    int s = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(s).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);

                                    // Re-posts this same runnable, so every poll shares
                                    // lStartTimeLoop and the request number.
                                    lookupHandler.postDelayed(this, 1000);
                                }else{
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // After a time out, the shared timeout grows by intGCM_UP
                                    // while it is below intGCM_MaxTimeout, so later searches wait
                                    // longer. It can end above the maximum if the step overshoots
                                    // it.
                                    if ( _Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;

                                }
                            }
                        }
                    });

                }
            }catch (Throwable e){
                // Any throwable from the provider call is passed to AppHelper with the activity
                // and message, and the method reports false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Item dialog with the same shape as the contact dialog: edit fields, a progress bar and
     * countdown for a remote product lookup, and an open flag. Only its fields and factory appear
     * here.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        View v;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;

        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;
        String sSelectUm = "";
        String sUnitCode = "";

        EditText edtPrice;
        EditText edtUnit;

        /**
         * Plays the same role as the contact dialog's flag, marking whether the dialog is showing.
         */
        boolean boolDialogOpen = false;
        /**
         * Null until a product lookup creates a request number, like strQuestForGPerson above.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Same factory pattern as CustomerDetailDialog.newInstance: style and theme go into the
         * shared class-level fields, and args become the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style; //defined in myDialogFragment
            iTheme = theme; //defined in myDialogFragment
            f.setArguments(args);

            return f;
        }

    }

}
