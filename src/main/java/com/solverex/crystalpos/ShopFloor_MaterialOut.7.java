/*
 * Collects the partner contact for a material-out document through a dialog fragment and saves it
 * as the document header. The dialog is filled from its argument Bundle and lets the user edit the
 * fields. When the tax ID field loses focus, it looks the tax ID up first in the local partner
 * table and then through a content provider request, which it polls once a second until it gets a
 * result, a "not found" or the timeout. On confirm it writes the header through
 * dbMaterailOutTemp.updatePosHead and hands the same values back as a Bundle through the static
 * mHandlerCustomer. The static ctx, thisapp and mHandlerCustomer are shared by the nested dialogs
 * and must be assigned before any dialog runs.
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
 * Hosts the dialogs as static nested classes, so they reach the activity only through the static
 * fields below, not through an enclosing instance.
 */
public class ShopFloor_MaterialOut extends AppCompatActivity {

    /**
     * Used by the dialogs for toasts and for every content provider call, including the ones
     * inside the polling runnable; a null value here makes those calls throw.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup request throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives one Message per confirmed dialog; its obj is a Bundle with the same keys the dialog
     * reads from its arguments.
     */
    static Handler mHandlerCustomer;

    /**
     * Edits the contact fields and runs the remote tax ID lookup; boolDialogOpen and
     * strQuestForGPerson are shared between the view listeners and the polling runnable.
     */
    public static class  CustomerDetailDialog extends myDialogFragment{

        TextView txtCountDown;
        TextView txtErrorMsg;

        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;

        /**
         * The tax ID sent in the lookup request. It is reloaded from the field before each search,
         * and a returned s_g_person_tax_id is accepted only if it equals this value, ignoring
         * case.
         */
        String strTaxIDForSearch;

        EditText  editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;


        /**
         * True from onCreateView until Yes or No is pressed. Polling reads it to decide whether to
         * write results into the fields and whether to keep repeating.
         */
        boolean  boolDialogOpen = false;
        /**
         * Request number for the lookup. A null value makes RequestGPerson create a new one;
         * otherwise the same number is sent again, as happens with the refresh button.
         */
        String strQuestForGPerson = null;


        /**
         * iStyle and iTheme are assigned without an instance, so they are static members of
         * myDialogFragment; the last newInstance call sets them for every dialog.
         */
        static CustomerDetailDialog newInstance(int stype, int theme, Bundle bundle) {
            CustomerDetailDialog dialogFragment = new CustomerDetailDialog ();
            iStyle = stype;
            iTheme = theme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Set before any listener exists, so a poll started from this view sees the dialog as
            // open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vf = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);


            String strMembarcode = "";
            String strcus_barcode = "";
            String strcus_name = "";
            String strcus_branch = "";
            String strcus_branch_name = "";
            String strcus_contact = "";

            // With no arguments, every field starts empty and the tax ID used for searching is
            // empty.
            Bundle data = getArguments();
            if (data == null) {
                strMembarcode = "";
                strcus_barcode = "";
                strcus_name = "";
                strTaxIDForSearch = "";
                strcus_branch = "";
                strcus_branch_name = "";
                strcus_contact = "";
            }else{
                strMembarcode = data.getString("mem_barcode");
                strcus_barcode = data.getString("cus_barcode");
                strcus_name = data.getString("cus_name");
                strTaxIDForSearch = data.getString("cus_tax_id");
                strcus_branch = data.getString("cus_branch");
                strcus_branch_name = data.getString("cus_branch_name");
                strcus_contact = data.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Taps outside the dialog do not close it, so the Yes and No buttons, which clear
            // boolDialogOpen, are the normal way to close it.
            getDialog().setCanceledOnTouchOutside(false) ;
            // The window sizes to its content and is centred horizontally; the changed attributes
            // take effect only after setAttributes below.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(lp);

            // Final so the focus listener can run the local lookup.
            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText)vf.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText)vf.findViewById(R.id.editCusCode);
            edtCusName = (EditText)vf.findViewById(R.id.editCusName);
            edtTaxID = (EditText)vf.findViewById(R.id.editTaxId);
            edtB= (EditText)vf.findViewById(R.id.editCusBranch);
            edtBName = (EditText)vf.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) vf.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView)vf.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView)vf.findViewById(R.id.textErrorMsg);
            editContact = (EditText)vf.findViewById(R.id.editContactID);

            editContact.setText(strcus_contact);
            edtMemBarcode.setText(strMembarcode);
            edtCusCode.setText(strcus_barcode);
            edtCusName.setText(strcus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strcus_branch);
            edtBName.setText(strcus_branch_name);

            imgRefreshGPerson = (ImageView) vf.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Takes the current field text but keeps strQuestForGPerson, so a repeated
                    // refresh resends the earlier request number.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);

                    // The countdown starts at the current timeout in seconds; the polling loop
                    // updates it.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs; the finishing branches of
                    // the poll show it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Lookups run only when the field loses focus, not on each keystroke.
                    if(!hasFocus){
                        EditText ed = (EditText) v;
                        String taxId = ed.getText().toString().trim();
                        // The local partner table is checked first; a remote request is made only
                        // when it returns no cursor.
                        Cursor c = dbcus.getCustomer(taxId,2);
                        // A local match overwrites all six partner fields, including the tax ID
                        // the user typed, with the stored columns.
                        if(c!=null){
                            edtCusCode.setText(c.getString(c.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(c.getString(c.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(c.getString(c.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(c.getString(c.getColumnIndex("s_partner_branch")));
                            edtBName.setText(c.getString(c.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(c.getString(c.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            // An empty tax ID starts no remote request.
                            if(!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);

                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson create a new
                                // one for this search.
                                strQuestForGPerson = null; // ให้ค่าใหม่
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtYes = (TextView)vf.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sCode holds the name field and sN holds the code field, and the bundle keys
                    // below follow that mapping.
                    String sMaCode = edtMemBarcode.getText().toString().trim();
                    String sCode = edtCusName.getText().toString().trim();
                    String sN = edtCusCode.getText().toString();
                    String sT = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBN = edtBName.getText().toString();
                    String sC = editContact.getText().toString();

                    // Fields are checked in the order contact, code, name, tax ID, branch, branch
                    // name, and only the first empty one is reported and focused. The member
                    // barcode may be empty. Only the barcode and name are trimmed, so the other
                    // fields pass this check when they contain only spaces.
                    if(sC.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }else if(sN.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if (sT.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if (sBN.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else {

                        // The header is stored before the activity is notified, so a handler that
                        // reads the temp table sees the new values.
                        new dbMaterailOutTemp(getActivity().getApplicationContext()).updatePosHead(null, sMaCode, sN, sCode, sT, sB, sBN, null,sC);

                        Bundle reBundle = new Bundle();
                        reBundle.putString("mem_barcode", sMaCode);
                        reBundle.putString("cus_name", sCode);
                        reBundle.putString("cus_barcode", sN);
                        reBundle.putString("cus_tax_id", sT);
                        reBundle.putString("cus_branch", sB);
                        reBundle.putString("cus_branch_name", sBN);
                        reBundle.putString("cus_contact_id", sC);
                        // The result Bundle uses the argument keys, so it can be passed back into
                        // newInstance to reopen the dialog with the same values.
                        Message m = new Message();
                        m.obj = reBundle;
                        mHandlerCustomer.sendMessage(m);
                        // Cleared before dismiss so a poll still in progress stops repeating and
                        // no longer writes into these fields.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView txtNo = (TextView)vf.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return vf;

        }

        /**
         * Sends one lookup request for strTaxIDForSearch and then starts polling on the main
         * thread. It returns false when the secure key is empty, so that nothing is sent, and also
         * when the call throws. It returns true once the request call completes, even if its
         * result is null.
         */
        boolean RequestGPerson(){
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle callExtras = new Bundle();

            // Reusing a non-null number lets a retry ask for the same request again.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            callExtras.putString("package_name", _Global.getPackageName());
            callExtras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            callExtras.putString("s_quest_num", strQuestForGPerson);
            callExtras.putString("s_priority", "000");
            callExtras.putString("s_common_tabname", "gperson");
            callExtras.putString("s_function", "s_g_person_tax_id");
            callExtras.putString("s_g_person_tax_id", strTaxIDForSearch);
            callExtras.putString("s_cuacc", _Global.getUserEmail());

            callExtras.putString("s_orgcode", _Global.getOrgCode());
            // The request goes through ContentResolver.call, with the secure key as the argument
            // and the search values in the extras.
            Uri uriToProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle resultBundle = ctx.getContentResolver().call(uriToProvider, "REQ_LOOKUP_LITE_CALL", secureKey, callExtras);
                // With no reply, searching stops at once with the "(n)" error suffix and no
                // polling.
                if(resultBundle == null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                }else {
                    // Start time of the polling loop, used to measure the timeout across the
                    // repeats.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The runnable runs on the main looper, so it can update the views directly;
                    // each provider call in it also runs on the main thread.
                    final Handler mHandler = new Handler(Looper.getMainLooper());

                    // poll the provider for the lookup result
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each poll gets the key again and asks for the result of the same
                            // request number.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle callExtras = new Bundle();

                            callExtras.putString("s_quest_num", strQuestForGPerson);
                            callExtras.putString("s_cuacc", _Global.getUserEmail());

                            Uri uriToProvider = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle resultBundle = ctx.getContentResolver().call(uriToProvider, "REQ_LOOKUP_LITE_RESULT", secureKey, callExtras);
                            // A null result ends polling with the "(rn)" error suffix.
                            if (resultBundle == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else {
                                // Results other than 8, 0 and -3 change nothing in the view and
                                // are not polled again.
                                int iResult = resultBundle.getInt("iResult");
                                // Ends the search with a "not found" toast and message.
                                if (iResult == 8) {// ไม่พบข้อมูล
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");

                                } else if (iResult == 0) {
                                    // A result has arrived; the countdown stops whatever the data
                                    // turns out to be.
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    resultBundle.getString("s_quest_num");
                                    String strGPersonTaxID = resultBundle.getString("s_g_person_tax_id");
                                    String strJaListData = resultBundle.getString("ja_list_data");

                                    // Data is used only if it exists and belongs to the tax ID
                                    // that was searched for. Otherwise the branch below shows
                                    // "Server result fail." and returns.
                                    if (strJaListData != null && strTaxIDForSearch.equalsIgnoreCase(strGPersonTaxID)) {
                                        // An empty JSON array is reported as not found and nothing
                                        // is parsed.
                                        if(strJaListData.equalsIgnoreCase("[]")){ // ถ้า่ JSON สืบเนื่องมาจาก ฐานข้อมูล server เป็นค่าว่าง
                                            // ไม่พบข้อมูล
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            return;
                                        }

                                        ContentValues cv = new ContentValues();
                                        JSONArray jsonArray = null;
                                        try {
                                            // Only the first array element is converted; a parse
                                            // error leaves cv empty, which the check below reports
                                            // as not found.
                                            jsonArray = new JSONArray(strJaListData);
                                            if (jsonArray.length() > 0) {
                                                JSONObject obj = (JSONObject) jsonArray.get(0);
                                                cv = new CsgProviderHelper().toContentValues(obj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        if (cv.size() == 0) {
                                            // ไม่พบข้อมูล
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");

                                        }else{ // ค้นหาพบใน server แล้ว
                                            new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code are filled; the branch fields keep
                                            // what the user entered.
                                            if(boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                            }else{
                                                // When the dialog has already closed, the result is
                                                // checked and saved directly, taking the branch
                                                // values from the fields that remain.
                                                String sMaCode = cv.getAsString("s_gperson_member_barcode");
                                                String sCode = cv.getAsString("gperson_name");
                                                String sN = cv.getAsString("s_gperson_code");
                                                String sT = cv.getAsString(strGPersonTaxID);
                                                String sB = edtB.getText().toString();
                                                String sBN = edtBName.getText().toString();

                                                if(sN.isEmpty()){
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                }else if (sCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                }else if (sT.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }else if (sB.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                }else if (sBN.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                }else {
                                                    new dbMaterailOutTemp(getActivity().getApplicationContext()).updatePosHead(null, sMaCode, sN, sCode, sT, sB, sBN, null);
                                                }
                                            }
                                        }
                                    }else{
                                        // no data or a result for another tax ID
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }

                                } else if (iResult == -3) { // keep polling until the timeout runs out

                                    // Polling repeats only while the dialog is open; once it
                                    // closes, a pending result ends the loop without any view
                                    // update.
                                    if (boolDialogOpen) {

                                        // For example, with intGCM_Timeout at 30, polls repeat
                                        // until 30000 ms have passed since lStartTimeLoop.
                                        if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                            // repeat
                                            int nInterval = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(nInterval).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposting this same runnable after one second keeps
                                            // the loop running without another request.
                                            mHandler.postDelayed(this, 1000);

                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // Each timeout adds intGCM_UP to the shared timeout,
                                            // so later searches wait longer. Growth stops once the
                                            // value reaches intGCM_MaxTimeout, which it can pass
                                            // by less than intGCM_UP.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                return  true;

            } catch (Throwable e) {

                // Any throwable from the request, including from a missing provider, is passed to
                // AppHelper.errWaitCsgaccount with its message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return  false;
            }
        }

    }

    /**
     * Holds the state for an item detail dialog: views for barcode, code, name, unit, price and
     * quantity, a product lookup request number, and the same open flag and countdown views the
     * contact dialog uses.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        String sSelectUm = "";
        String sUnitCode = "";
        boolean  boolDialogOpen = false;
        /**
         * A null value here, as in the contact dialog, means no request number has been assigned
         * yet.
         */
        String strQuestForGProduct = null;
        String strBarcodeForSearch;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        ProgressBar gProdProgressBar;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;
        View vFragDialog;
        LinearLayout llRequestGProduct;

        /**
         * Set to false when the dialog is created; the shown code never changes it.
         */
        boolean  reqLitecall = false;

        /**
         * Like the contact dialog's factory, this overwrites the shared static iStyle and iTheme.
         */
        static ItemDetailsDialog newInstance(int stype, int theme, Bundle bundle) {
            ItemDetailsDialog dialogFragment = new ItemDetailsDialog();
            iStyle = stype;
            iTheme = theme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

    }// class

}
