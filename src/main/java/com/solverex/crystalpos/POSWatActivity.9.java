package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POSWatActivity extends AppCompatActivity {

    /**
     * Shared Context used by both the dialog's toasts and the provider calls. It must be set
     * before either runs.
     */
    static Context ctx;
    static Handler mHandlerCustomer;

    //----------------------------------

    public void ScanQRcodeCoupon(int iScanWhat) {
        // use ZXing library
        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        // Asks the scanner to accept every format it knows, not just QR codes.
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        try {
            // The scan type is passed as the request code, so onActivityResult can tell scans
            // apart.
            startActivityForResult(intent, iScanWhat);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), R.string.install_zxing, Toast.LENGTH_LONG).show();
            AlertDialog.Builder dlgAbout = new AlertDialog.Builder(this);
            dlgAbout.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    InstallZXingFromPlayStore();
                }
            });
            dlgAbout.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Key code 4 is KEYCODE_BACK. Every key event is consumed, so the dialog
                    // ignores all other keys.
                    if (keyCode == 4) dialog.dismiss();
                    return true;
                }
            });
            dlgAbout.setTitle(R.string.app_name2);
            dlgAbout.setIcon(R.mipmap.ic_launcher);
            dlgAbout.setMessage(R.string.confirm_install_zxing);
            dlgAbout.create().show();
        }
    }

    private void setCamera() {

    }

/////////////////////////////////////////////////////////////////////////////////////////////

    public void ClickCustomerDetail(View v) {

    }

    public void showTotal() {

    }

    //==========================================================

    public static class CustomerDetailDialog extends myDialogFragment {

        EditText edtMemBarcode, edtCusName, edtCusCode, edtTaxID, edtB, edtBName, editContact;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown, txtErrorMsg;

        String strTaxIDForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are shared static fields set on the base class. The last call decides
         * them for every instance.
         */
        static CustomerDetailDialog newInstance(int iWhich, int iWhat, Bundle bu) {
            CustomerDetailDialog newFragment = new CustomerDetailDialog();
            iStyle = iWhich;
            iTheme = iWhat;
            newFragment.setArguments(bu);
            return newFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // Marks the form as live for the polling Runnable. The Yes and No buttons clear it.
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String mem_barcode = "", cus_barcode = "", cus_name = "", cus_tax_id = "", cus_branch = "";
            String cus_branch_name = "", cus_contact_id="";

            Bundle func_bu = getArguments();
            // default value
            if (func_bu == null) {
                mem_barcode = "";
                cus_barcode = "";
                cus_name = "";
                cus_tax_id = "";
                cus_branch = "";
                cus_branch_name = "";
                cus_contact_id="";
            } else {
                mem_barcode = func_bu.getString("mem_barcode");
                cus_barcode = func_bu.getString("cus_barcode");
                cus_name = func_bu.getString("cus_name");
                cus_tax_id = func_bu.getString("cus_tax_id");
                cus_branch = func_bu.getString("cus_branch");
                cus_branch_name = func_bu.getString("cus_branch_name");
                cus_contact_id = func_bu.getString("cus_contact_id");
            }
            // Seeds the search key so a refresh with no edits searches the passed-in tax ID.
            strTaxIDForSearch = cus_tax_id;

            getDialog().setTitle("Contact details");
            // Outside taps do not close the dialog, so it closes only through Yes or No and
            // boolDialogOpen stays accurate.
            getDialog().setCanceledOnTouchOutside(false);

            // set the width and height of dialog
            WindowManager.LayoutParams wmLayoutParams = getDialog().getWindow().getAttributes();
            wmLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmLayoutParams);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = view.findViewById(R.id.editMemBarcode);
            edtCusCode = view.findViewById(R.id.editCusCode);
            edtCusName = view.findViewById(R.id.editCusName);
            edtTaxID = view.findViewById(R.id.editTaxId);
            edtB = view.findViewById(R.id.editCusBranch);
            edtBName = view.findViewById(R.id.editCusBranchName);
            gPerProgressBar = view.findViewById(R.id.progressWebConnect);
            txtCountDown = view.findViewById(R.id.textCountDown);
            txtErrorMsg = view.findViewById(R.id.textErrorMsg);
            editContact=view.findViewById(R.id.editContactID);

            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            // The code field starts out holding the member barcode. The cus_barcode argument is
            // read but not shown.
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current shared timeout, in seconds.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // The refresh icon is hidden while a search runs, so a second request cannot
                    // start. Every end state shows it again, except a result mismatch and an
                    // unknown status.
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            // The watcher is given the tax-ID field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs only when the tax-ID field loses focus. A local partner row takes
                    // priority, and the server is asked only when none matches and the field is
                    // not blank.
                    if (!b) {
                        String strTaxID = ((EditText) view).getText().toString().trim();
                        // check data in partner table
                        Cursor cus = dbcus.getCustomer(strTaxID, 2);
                        // Only null is checked here. The cursor's column values are read without
                        // moving it first.
                        if (cus != null) {
                            edtCusCode.setText(cus.getString(cus.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cus.getString(cus.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cus.getString(cus.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cus.getString(cus.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cus.getString(cus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cus.getString(cus.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // ask the server for the tax id
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                strQuestForGPerson = null;
                                RequestGPerson();
                            }

                        }
                    }
                }
            });

            TextView txtYes = view.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String strb_MemBarcode = edtMemBarcode.getText().toString().trim();
                    String strb_CusName = edtCusName.getText().toString().trim();
                    String strb_CusCode = edtCusCode.getText().toString();
                    String strb_TaxID = edtTaxID.getText().toString();
                    String strb_B = edtB.getText().toString();
                    String strb_BName = edtBName.getText().toString();
                    String strb_contactID = editContact.getText().toString();

                    // The fields are checked in form order and the first empty one gets focus.
                    // Only name and member barcode are trimmed, so a code of only spaces passes.
                    if (strb_CusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();

                    } else if (strb_CusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();

                    } else if (strb_TaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();

                    } else if (strb_B.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();

                    } else if (strb_BName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();

                    } else {
                        dbBUYTemp dbbuy = new dbBUYTemp(getActivity().getApplicationContext());
                        // The head row is saved before the activity is notified, so the handler
                        // can read the stored values.
                        dbbuy.updatePosHead(null
                                , strb_MemBarcode
                                , strb_CusCode
                                , strb_CusName
                                , strb_TaxID
                                , strb_B
                                , strb_BName
                                , null
                                , strb_contactID);

                        Bundle b = new Bundle();
                        b.putString("mem_barcode", strb_MemBarcode);
                        b.putString("cus_name", strb_CusName);
                        b.putString("cus_barcode", strb_CusCode);
                        b.putString("cus_tax_id", strb_TaxID);
                        b.putString("cus_branch", strb_B);
                        b.putString("cus_branch_name", strb_BName);
                        b.putString("cus_contact_id", strb_contactID);
                        Message msg = new Message();
                        msg.obj = b;
                        // mHandlerCustomer is a static field of the activity. It must be set
                        // before Yes is pressed, or this line throws.
                        mHandlerCustomer.sendMessage(msg);

                        // Cleared before dismiss so a poll still in flight stops instead of
                        // writing into a closed form.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // textview button
            TextView txtNo = view.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Starts a tax-ID lookup through the account app's content provider in two phases.
         * REQ_LOOKUP_LITE_CALL queues the request under strQuestForGPerson, then
         * REQ_LOOKUP_LITE_RESULT is polled with that same quest number until it yields a result,
         * not found, or the timeout. Returns true once the CALL was attempted without an
         * exception.
         */
        boolean RequestGPerson() {

            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key no request is sent and the progress UI stays as the caller set
            // it.
            if(strSecureKey.isEmpty()) return false;

            // put fields and data into the Bundle
            Bundle b = new Bundle();

            // The quest number is reused until it is reset to null. A retry from the refresh icon
            // keeps the same request ID. A tax-ID lookup on focus loss resets it first, so it gets
            // a new one.
            if (strQuestForGPerson == null) {
                // get random authentication key with userAccount for uri
                String strRAND = _Global.getGID("request");
                strQuestForGPerson = strRAND;
            }

            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGPerson);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gperson");

            b.putString("s_function", "s_g_person_tax_id");
            b.putString("s_g_person_tax_id", strTaxIDForSearch);
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());
            String strCall = "REQ_LOOKUP_LITE_CALL";
            Uri lookup = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strCall);

            Bundle mLookupBundle;
            try {
                mLookupBundle = ctx.getContentResolver().call(
                        lookup,                                             // Uri
                        strCall,                                            // method
                        strSecureKey,                                       // arg
                        b);                                                 // extras

                // A null bundle from the CALL means the provider did not accept the request, so no
                // polling starts.
                if (mLookupBundle == null) {
                    // no response from the provider
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                } else {

                    // Record start time for timeout mechanism
                    long mLookupStartTime;
                    mLookupStartTime = System.currentTimeMillis();

                    // Polling runs on the main looper because every step updates views. Each
                    // RESULT call also runs on the UI thread.
                    final Handler mHandlerLookup = new Handler(Looper.getMainLooper());
                    mHandlerLookup.post(new Runnable() {
                        public void run() {

                            String strSecKey = CsgProviderHelper.getSecureKey();

                            // put fields and data into the Bundle
                            Bundle b = new Bundle();
                            b.putString("s_quest_num", strQuestForGPerson);
                            b.putString("s_cuacc", _Global.getUserEmail());

                            String strCall = "REQ_LOOKUP_LITE_RESULT";
                            Uri lookup = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + strCall);

                            Bundle mLookupResult = ctx.getContentResolver().call(
                                    lookup,                                             // Uri
                                    strCall,                                            // method
                                    strSecKey,                                          // arg
                                    b);                                                 // extras
                            if (mLookupResult == null) {
                                // no response from the provider
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else {
                                // iResult 8 means the server answered "not found". 0 means a
                                // result is ready. -3 means still pending. Any other value leaves
                                // the progress UI showing and stops polling.
                                if (mLookupResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx,"Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");

                                } else if (mLookupResult.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    // The returned quest number is read but not compared with the
                                    // one sent.
                                    mLookupResult.getString("s_quest_num");
                                    String tax_id = mLookupResult.getString("s_g_person_tax_id");
                                    String ja_str = mLookupResult.getString("ja_list_data");

                                    // The reply is accepted only if it echoes the tax ID searched
                                    // for now. A late reply for an earlier search is treated as a
                                    // failure instead of filling the form.
                                    if (ja_str == null || !strTaxIDForSearch.equalsIgnoreCase(tax_id)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");

                                    } else if (ja_str.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");

                                    } else {
                                        ContentValues obj_data = new ContentValues();
                                        try {
                                            JSONArray ja = new JSONArray(ja_str);
                                            if (ja.length() > 0) {
                                                JSONObject jo_data;     // 1 data record
                                                jo_data = (JSONObject) ja.get(0);

                                                obj_data = (new CsgProviderHelper()).toContentValues(jo_data);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // An empty ContentValues covers both a JSON parse failure
                                        // and an array with no first record. Both are shown as
                                        // "Not found."
                                        if (obj_data.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");

                                        } else {
                                            new dbPartner(ctx);

                                            // While the dialog is open, only the member barcode,
                                            // name and code fields are filled. The user still
                                            // confirms with Yes. When it is closed, the result
                                            // goes straight to the POS head after the same checks
                                            // as the Yes button.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(obj_data.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(obj_data.getAsString("gperson_name"));
                                                edtCusCode.setText(obj_data.getAsString("s_gperson_code"));

                                            } else {
                                                String xmem_barcode = obj_data.getAsString("s_gperson_member_barcode");
                                                String xcus_name = obj_data.getAsString("gperson_name");
                                                String xcus_code = obj_data.getAsString("s_gperson_code");
                                                String xcus_taxid = obj_data.getAsString(tax_id);
                                                String xcus_b = edtB.getText().toString();
                                                String xcus_bname = edtBName.getText().toString();

                                                if (xcus_code.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();

                                                } else if (xcus_name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();

                                                } else if (xcus_taxid.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();

                                                } else if (xcus_b.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();

                                                } else if (xcus_bname.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();

                                                } else {

                                                    dbBUYTemp dbbuy = new dbBUYTemp(getActivity().getApplicationContext());
                                                    dbbuy.updatePosHead(null
                                                            , xmem_barcode
                                                            , xcus_code
                                                            , xcus_name
                                                            , xcus_taxid
                                                            , xcus_b
                                                            , xcus_bname
                                                            , null);

                                                }
                                            }

                                        }
                                    }


                                } else if (mLookupResult.getInt("iResult") == -3) {
                                    // still waiting for the server: poll again every second until the timeout
                                    if(boolDialogOpen) {

                                        // Polling window runs from mLookupStartTime, taken once
                                        // before the first post, so each re-post shares one
                                        // deadline. With intGCM_Timeout = 30 the loop stops once
                                        // 30000 ms have passed since the CALL returned.
                                        if (System.currentTimeMillis() < (mLookupStartTime + (_Global.intGCM_Timeout * 1000))) {
                                            // Seconds left, rounded down by integer division. With
                                            // timeout 30 and 12500 ms elapsed: 30 - 12 = 18 is
                                            // shown.
                                            int iDiffTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - mLookupStartTime) / 1000));
                                            txtCountDown.setText(String.valueOf(iDiffTime).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Re-posts this same Runnable, so each tick issues a
                                            // fresh RESULT call with the same quest number.
                                            // Polling stops as soon as the dialog is closed,
                                            // because boolDialogOpen is then false and nothing is
                                            // re-posted.
                                            mHandlerLookup.postDelayed(this, 1 * 1000);

                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout the shared timeout grows by
                                            // intGCM_UP seconds, capped near intGCM_MaxTimeout.
                                            // The next search in any dialog waits longer. The
                                            // check is done before adding, so the value can end up
                                            // above the maximum by less than one step.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;    // unit: second
                                            }
                                        }
                                    }

                                }
                            }
                        }
                    });
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }
    }

    //===========================================================
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtCode, edtPrice;

    }

}
