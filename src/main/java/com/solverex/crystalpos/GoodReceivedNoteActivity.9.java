/*
 * Builds the contact-details step of a goods-received note: the activity only holds static state,
 * and two nested dialog fragments do the work. CustomerDetailDialog fills its fields from its
 * argument bundle. When the tax ID field loses focus, it looks the tax ID up in the local partner
 * table; if there is no match, RequestGPerson asks the csgaccount content provider for it and then
 * polls every second on the main looper until a result arrives or the timeout passes. Confirming
 * writes the values into the temp note header through dbGoodReceivedNoteTemp and posts them to
 * mHandlerCustomer. The static ctx, thisapp and mHandlerCustomer must be assigned before a dialog
 * runs, because toasts, provider calls, error reporting and the confirm message all go through
 * them.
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

public class GoodReceivedNoteActivity extends AppCompatActivity {

    String s = "";
    /**
     * Static, so every instance and both nested dialogs share it; RequestGPerson passes it to
     * AppHelper.errWaitCsgaccount when the provider call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Shared context for toasts, dbPartner and every ContentResolver call in the dialog, so it
     * must point to a live context while a lookup is polling.
     */
    static Context ctx;
    /**
     * Receives one Message per confirmed contact, whose obj is a Bundle of the seven contact
     * fields built by the Yes button; a null handler at that point throws before the dialog is
     * dismissed.
     */
    static Handler mHandlerCustomer;

    /**
     * Declares item-entry view fields, lookup state and a factory, with no onCreateView override
     * here, so the view comes from myDialogFragment or its parents.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtCode, edtUnit, edtQty, edtPrice, edtBarcode, edtProdName;
        TextView txtCountDown, txtErrorMsg;
        View  v;
        ImageView imgRefreshGProduct,imgRefreshGPerson;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch,sSelectUm="",sUnitCode="";
        // flag Dialog Open
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        // static newInstance
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            ItemDetailsDialog fragment = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            // Set the Fragment Arguments:
            fragment.setArguments(bundle);
            return fragment;
        }
    } // END Internal Class ItemDetailsDialog


    /**
     * Collects a contact's member barcode, code, name, tax ID, branch, branch name and contact ID,
     * filled from arguments, the local partner table or the remote provider lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        String strTaxIDForSearch;
        EditText edtCusCode, edtCusName, edtTaxID,edtB,edtBName,editContact;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        EditText edtMemBarcode;
        // flag Dialog Open
        boolean boolDialogOpen = false;
        /**
         * Request number for the provider lookup: RequestGPerson creates one only when this is
         * null, the focus-loss path resets it so a new tax ID gets a new number, and the refresh
         * icon reuses the current one.
         */
        String strQuestForGPerson = null;

        // static newInstance
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog fragment = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            // Set the Fragment Arguments:
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Inflates the dialog, copies the arguments into the fields and wires the refresh icon,
         * tax ID focus lookup and Yes/No buttons; boolDialogOpen is set first so a poll that is
         * already running knows the views can be updated.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
            dbPartner dbcus;
            String mem_bcode = "", cus_name = "", cus_bcode = "", cc="";
            String cus_branch = "", cus_branch_name = "";
            boolDialogOpen = true;
            // The parent's returned view is discarded; only the inflated frag_dialog_member_detail
            // layout is returned.
            super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // รับค่าจาก Intent หรือ Bundle Extra
            // แล้วสามารถเอามาใส่ใน UI ที่ต้องการได้เลย
            Bundle bundle = this.getArguments();
            // Without arguments every field starts empty; with arguments a missing key gives null,
            // which setText shows as empty text.
            if (bundle == null) {
                mem_bcode = "";
                cus_bcode = "";
                cus_name = "";
                strTaxIDForSearch = "";
                cus_branch = "";
                cus_branch_name = "";
                cc="";
            } else {
                mem_bcode = bundle.getString("mem_barcode");
                cus_bcode = bundle.getString("cus_barcode");
                cus_name = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                cus_branch = bundle.getString("cus_branch");
                cus_branch_name = bundle.getString("cus_branch_name");
                cc=bundle.getString("cus_contact_id");
            }

            // Tapping outside does not close the dialog, so it closes only through Yes or No and
            // boolDialogOpen is always cleared on the way out.
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            //คำสั่งจัดตำแหน่ง
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            // กลาง left-right
            wmlp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Window is sized to its content and centred horizontally only; vertical placement
            // stays with the window default.
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);
            // Kept in a local so the focus listener below can query partners by tax ID.
            dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact=(EditText)rootView.findViewById(R.id.editContactID);
            editContact.setText(cc);
            edtMemBarcode.setText(mem_bcode);
            // The code field is filled from mem_bcode, the same value as the member barcode field
            // above it.
            edtCusCode.setText(mem_bcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);
            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson);
            // Manual retry: shows the progress bar and a countdown starting at the current
            // timeout, hides the icon until the lookup ends, and searches the trimmed tax ID with
            // the existing request number.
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
            final TextView button_yes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            final TextView button_no = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Runs only when focus leaves the tax ID field, so typing does not start a
                    // lookup.
                    if (!b) {
                        // Local lookup with mode 2; a non-null cursor is read at its current
                        // position without being moved, and its values overwrite every field
                        // except the contact ID.
                        Cursor find = dbcus.getCustomer(((EditText) view).getText().toString().trim(), 2);
                        if (find != null) {
                            edtCusCode.setText(find.getString(find.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(find.getString(find.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(find.getString(find.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(find.getString(find.getColumnIndex("s_partner_branch")));
                            edtBName.setText(find.getString(find.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(find.getString(find.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID skips the remote lookup, so leaving a blank field
                            // sends no request.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson makes a new request number for this
                                // tax ID instead of polling for an earlier one.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }

                }
            });
            // Checks contact ID, code, name, tax ID, branch and branch name in that order; the
            // first empty one shows a toast, gets focus and stops the save. Only barcode and name
            // are trimmed, so spaces alone count as filled in the other fields.
            button_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String mem_bcode = edtMemBarcode.getText().toString().trim();
                    String cus_name = edtCusName.getText().toString().trim();
                    String cus_bcode = edtCusCode.getText().toString();
                    String tax_id = edtTaxID.getText().toString();
                    String cus_branch = edtB.getText().toString();
                    String cus_branch_name = edtBName.getText().toString();
                    String contact_id = editContact.getText().toString();
                    if (contact_id.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (cus_bcode.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (cus_name.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (tax_id.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill TAX ID" , Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (cus_branch.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // Header update and handler message both run before dismiss, so the note
                        // header already holds the contact when the handler receives it.
                        dbGoodReceivedNoteTemp dbgrrn = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                        dbgrrn.updatePosHead(null, mem_bcode, cus_bcode, cus_name, tax_id, cus_branch, cus_branch_name, null,contact_id);
                        // Uses the same keys onCreateView reads, so this bundle can serve as the
                        // arguments of a later dialog.
                        Bundle send = new Bundle();
                        send.putString("mem_barcode", mem_bcode);
                        send.putString("cus_name", cus_name);
                        send.putString("cus_barcode", cus_bcode);
                        send.putString("cus_tax_id", tax_id);
                        send.putString("cus_branch", cus_branch);
                        send.putString("cus_branch_name", cus_branch_name);
                        send.putString("cus_contact_id",contact_id);
                        Message msg = new Message();
                        msg.obj = send;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss so a poll still in flight stops filling views or
                        // rescheduling itself.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // Cancel
            button_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel only clears the flag and closes; nothing is saved and no message is
                    // sent.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        // Sends a tax ID lookup to the account provider, then polls for its result every second
        boolean RequestGPerson() {
            // An empty key returns false before any request is sent.
            String ChannelId = CsgProviderHelper.getSecureKey();
            if (ChannelId.isEmpty()) {
                return false;
            }

            String strFunction = "s_g_person_tax_id";

            Bundle bundle = new Bundle();
            // Reused across retries while non-null, so a retry polls under the same request
            // number.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            // # prepare Parameter for Send REQ_LOOKUP_LITE_CALL
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",
                    _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_function", strFunction);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            // ส่ง Request
            Uri strUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle results = ctx
                        .getContentResolver()
                        .call(strUri, "REQ_LOOKUP_LITE_CALL",
                                ChannelId, bundle);
                // A null reply ends the attempt and restores the refresh icon; the "(n)" suffix
                // marks this first call, "(rn)" the later polls.
                if (results == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {

                    // Start time for the whole polling loop, captured once so every repeat
                    // measures the timeout from the first request.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll runs on the main thread after this method returns; each run
                    // either finishes or, while iResult is -3, posts itself again one second
                    // later.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Key and request bundle are rebuilt on every poll, and
                            // strQuestForGPerson is read each time, so a reset of that field
                            // changes what later polls ask for.
                            String ChannelId = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            // # prepare Parameter for Send REQ_LOOKUP_LITE_RESULT
                            bundle.putString("s_quest_num",strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            // ส่ง Request
                            Uri strUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle results = ctx
                                    .getContentResolver()
                                    .call(strUri,
                                            "REQ_LOOKUP_LITE_RESULT",
                                            ChannelId, bundle);

                            if (results == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // The code acts on iResult 8 as not found, 0 as result ready and
                                // -3 as still pending; any other value ends polling with the
                                // progress display left as it was.
                                if (results.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (results.getInt("iResult") == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    String lstQuest = results.getString("s_quest_num");
                                    String strtq2 = results
                                            .getString("s_g_person_tax_id");
                                    String jsonData = results
                                            .getString("ja_list_data");

                                    // A reply for a tax ID other than the one now being searched
                                    // (case-insensitive) is rejected, e.g. a late answer for "123"
                                    // after the user changed the field to "456".
                                    if (jsonData == null
                                            || !strTaxIDForSearch.equalsIgnoreCase(strtq2)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else if (jsonData.equalsIgnoreCase("[]")) {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        // Only the first element of the JSON array is converted; a
                                        // parse error leaves cv empty and falls into the not-found
                                        // branch.
                                        ContentValues cv = new ContentValues();
                                        try {
                                            JSONArray jarr = new JSONArray(
                                                    jsonData);
                                            if (jarr.length() > 0) {
                                                JSONObject jobj = (JSONObject) jarr
                                                        .get(0);
                                                CsgProviderHelper helper = new CsgProviderHelper();
                                                cv = helper.toContentValues(jobj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (cv.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }else{
                                            String code = null, name = null, mem_barcode = null;
                                            dbPartner customer = new dbPartner(ctx);
                                            // With the dialog open only barcode, name, code and
                                            // contact are filled; tax ID and branch fields keep
                                            // what the user entered.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cv.getAsString("gperson_name"));
                                                edtCusCode.setText(cv.getAsString("s_gperson_code"));
                                                editContact.setText(cv.getAsString("partner_contact"));
                                            } else {

                                                // With the dialog already closed, the reply is
                                                // checked and written straight to the temp header,
                                                // taking branch values from the views still held and
                                                // an empty contact ID.
                                                code = cv.getAsString("s_gperson_member_barcode");
                                                name = cv.getAsString("gperson_name");
                                                mem_barcode = cv.getAsString("s_gperson_code");
                                                String stp_tax_id = cv.getAsString(strtq2);
                                                String cus_branch = edtB.getText().toString();
                                                String cus_branch_name = edtBName.getText().toString();

                                                if (mem_barcode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (stp_tax_id.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }else if(cus_branch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (cus_branch_name.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbGoodReceivedNoteTemp dbpost = new dbGoodReceivedNoteTemp(getActivity().getApplicationContext());
                                                    dbpost.updatePosHead(null, code, mem_barcode, name, stp_tax_id, cus_branch, cus_branch_name, null, "");
                                                }
                                            }
                                        }
                                    }

                                } else if (results.getInt("iResult") == -3) {
                                    // A pending reply is polled again only while the dialog is
                                    // open; once it closes, the loop ends without any more UI
                                    // changes.
                                    if (boolDialogOpen) {

                                        // Remaining seconds use integer division: with a 30 s
                                        // timeout and 12,400 ms elapsed, 12,400 / 1000 = 12, so
                                        // the countdown shows 18.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                            int intGCM_Timeout0 = (int) ((_Global.intGCM_Timeout) - (((System.currentTimeMillis() - lStartTimeLoop) / 1000)));

                                            txtCountDown.setText(String.valueOf(intGCM_Timeout0).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            // timeout ไม่ครบ ทำซ้ำ
                                            // just run every 1 sec
                                            handler.postDelayed(this, 1000);

                                        } else {
                                            // timeout ครบ หยุด และ ประกาศ้ ว่า หมดเวลา
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");

                                            // The timeout grows by intGCM_UP for the next search
                                            // and stays raised for the whole process; the cap is
                                            // checked before adding, so with max 60, step 15 and
                                            // current 50 it becomes 65.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Catches only what the first provider call throws, such as an unknown provider
                // authority; failures inside the later polls run outside this try.
                AppHelper.errWaitCsgaccount(
                        ctx,
                        thisapp,
                        e.getMessage()
                );
                return false;
            }

            // True means the request was accepted and polling has started, not that a person was
            // found.
            return true;
        }

    } //--END Dialog CustomerDetailDialog
}
