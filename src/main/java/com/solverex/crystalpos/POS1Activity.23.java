/*
 * Drives two customer-facing dialogs for a POS screen: one edits the customer attached to the
 * current sale, the other holds item detail fields. The activity's static ctx, thisapp, isDownload
 * and mHandlerCustomer are shared with the static nested dialogs, which read them directly, so
 * they must be assigned before a dialog is shown. CustomerDetailDialog fills its fields from the
 * arguments Bundle and first tries a local dbPartner lookup by tax ID. If that finds nothing, it
 * sends a lookup request through a content provider call and then polls for the reply on the main
 * looper once a second until the reply arrives or the timeout passes. Confirming writes the
 * customer to the POS head through dbPOSTemp and hands the same values to mHandlerCustomer.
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

public class POS1Activity extends AppCompatActivity {

    /**
     * Passed to AppHelper when a provider call throws; it is static, so it refers to
     * whichever activity instance last assigned it.
     */
    static AppCompatActivity thisapp;
    /**
     * Used by both dialogs for toasts, content resolver calls and dbPartner, instead of the
     * fragment's own context, so it must be non-null before any lookup or confirm runs.
     */
    static Context ctx;

    /**
     * Both CustomerDetailDialog buttons reset this flag to false when they close the dialog.
     */
    static boolean isDownload=false;
    /**
     * Receives a Message whose obj is a Bundle of the confirmed customer fields. It must be
     * assigned before the Yes button is pressed, because sendMessage on a null field throws
     * NullPointerException.
     */
    static Handler mHandlerCustomer;

    TextView txtErrorMsg;
    TextView txtCountDown;
    String s;


    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtMemBarcode;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * Tax ID of the current remote search, shared by the refresh button, the focus listener,
         * RequestGPerson and the poll runnable, which only accepts a reply that echoes this value.
         */
        String strTaxIDForSearch;

        /**
         * True from view creation until one of the buttons closes the dialog. The poll keeps
         * rescheduling only while this is true, and a successful reply fills the fields when it is
         * true or writes straight to the POS head when it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Style and theme are written to static fields of myDialogFragment, not to this instance,
         * so the most recent newInstance call from either dialog decides them for every instance.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle){
            CustomerDetailDialog dialog = new CustomerDetailDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            dialog.setArguments(bundle);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so a poll already running from an earlier request treats
            // the dialog as open again.
            boolDialogOpen = true;
            super.onCreateView(inflater ,container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            String mem_barcode="";
            String cus_name="";
            String cus_branch="";
            String cus_branch_name="";
            String cus_contact_id="";
            // Without arguments every field starts blank. With arguments each value comes straight
            // from its key, so a key that was never put yields null for that field.
            Bundle bundleData = getArguments();
            if (bundleData == null) {
                strTaxIDForSearch= "";
                mem_barcode= "";
                cus_name= "";
                cus_branch= "";
                cus_branch_name= "";
            } else {
                mem_barcode = bundleData.getString("mem_barcode");
                bundleData.getString("cus_barcode");
                cus_name = bundleData.getString("cus_name");
                strTaxIDForSearch = bundleData.getString("cus_tax_id");
                cus_branch = bundleData.getString("cus_branch");
                cus_branch_name = bundleData.getString("cus_branch_name");
                cus_contact_id=bundleData.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            // Touching outside cannot close the dialog, so only the two buttons close it, and only
            // they reset boolDialogOpen and isDownload.
            getDialog().setCanceledOnTouchOutside(false);
            Window vWin = getDialog().getWindow();
            WindowManager.LayoutParams params = vWin.getAttributes();
            // The window wraps its content and is centred horizontally; the params are read from
            // the window and written back so the other attributes are kept.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            vWin.setAttributes((WindowManager.LayoutParams) params);
            // Captured by the focus listener below for local lookups by tax ID.
            final dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText)vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode=(EditText)vFragDialog.findViewById(R.id.editCusCode);
            edtCusName=(EditText)vFragDialog.findViewById(R.id.editCusName);
            edtTaxID=(EditText)vFragDialog.findViewById(R.id.editTaxId);
            edtB=(EditText)vFragDialog.findViewById(R.id.editCusBranch);
            edtBName=(EditText)vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar=(ProgressBar)vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown=(TextView)vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg=(TextView)vFragDialog.findViewById(R.id.textErrorMsg);
            editContact=(EditText)vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cus_contact_id);
            edtMemBarcode.setText(mem_barcode);
            // The Code field starts with the member barcode value, not with a separate customer
            // code.
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson=(ImageView)vFragDialog.findViewById(R.id.imageRefreshGPerson);
            // Refresh always starts a remote search with the trimmed tax ID, even when it is
            // empty. It does not clear strQuestForGPerson, so a repeated refresh reuses the
            // previous request number if one exists.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at _Global.intGCM_Timeout seconds. The poll recomputes
                    // the value from elapsed time, not by decrementing it.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // Every edit of the tax ID field passes through TextWatcher_TaxID, built with this
            // field and 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the field loses focus, so typing alone never
                    // triggers a local or remote search.
                    if (!hasFocus) {
                        EditText edtTaxID = (EditText) v;
                        Cursor getCus = dbcus.getCustomer(edtTaxID.getText().toString().trim(), 2);
                        // A non-null cursor is read at its current row without moving it, so this
                        // relies on getCustomer returning a cursor already positioned on a
                        // matching row. A local hit fills every field and sends no remote request.
                        if (getCus != null) {
                            edtCusCode.setText(getCus.getString(getCus.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(getCus.getString(getCus.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(getCus.getString(getCus.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(getCus.getString(getCus.getColumnIndex("s_partner_branch")));
                            edtBName.setText(getCus.getString(getCus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(getCus.getString(getCus.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID causes no remote request. The fields keep what they
                            // had and no progress is shown.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the request number makes RequestGPerson generate a
                                // fresh one, so a new tax ID is never polled under an older
                                // request's number.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView txtDialogButtonYes=(TextView)vFragDialog.findViewById(R.id.textDialogButtonYes);
            // Fields are checked in a fixed order, and the first empty one shows a toast and takes
            // focus, so at most one message appears per press. Only the member barcode and name
            // are trimmed; a code, tax ID or branch made only of spaces counts as filled.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String mem_barcode=edtMemBarcode.getText().toString().trim();
                    String cus_name=edtCusName.getText().toString().trim();
                    String cus_barcode=edtCusCode.getText().toString();
                    String cus_tax_id=edtTaxID.getText().toString();
                    String cus_branch=edtB.getText().toString();
                    String cus_branch_name=edtBName.getText().toString();
                    String cus_contact_id=editContact.getText().toString();
                    if(cus_barcode.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }else if(cus_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }else if(cus_tax_id.isEmpty()){
                        Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if(cus_branch.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if(cus_branch_name.isEmpty()){
                        Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }else{
                        // The POS head is written before the activity is notified, so anything the
                        // handler reads from the database already holds the new customer,
                        // including the contact ID passed as the last argument.
                        dbPOSTemp db=new dbPOSTemp(getActivity().getApplicationContext());
                        //update gcontact_id to pos_head tab
                        db.updatePosHead(null,mem_barcode,cus_barcode,cus_name,cus_tax_id,cus_branch,cus_branch_name,null,cus_contact_id);
                        // The keys match the ones onCreateView reads from its arguments, plus
                        // cus_barcode, so the activity can pass this Bundle back when it opens the
                        // dialog again.
                        Bundle setData = new Bundle();
                        setData.putString("mem_barcode",mem_barcode);
                        setData.putString("cus_name",cus_name);
                        setData.putString("cus_barcode",cus_barcode);
                        setData.putString("cus_tax_id",cus_tax_id);
                        setData.putString("cus_branch",cus_branch);
                        setData.putString("cus_branch_name",cus_branch_name);
                        setData.putString("cus_contact_id", cus_contact_id);
                        Message msgToActivityCustomer = new Message();
                        msgToActivityCustomer.obj = setData;
                        mHandlerCustomer.sendMessage(msgToActivityCustomer);
                        // Clearing boolDialogOpen before dismissing stops a running poll at its
                        // next pending-reply check.
                        boolDialogOpen = false;
                        isDownload=false;
                        CustomerDetailDialog.this.dismiss();
                    }

                }
            });
            TextView txtDialogButtonNo=(TextView)vFragDialog.findViewById(R.id.textDialogButtonNo);
            // Cancel discards all edits: there is no database write and no message to the
            // activity.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    isDownload=false;
                    CustomerDetailDialog.this.dismiss();
                }
            });

            return vFragDialog;
        }
        /**
         * Request number that ties the lookup request to its result. It persists across calls
         * until the focus listener clears it.
         */
        String strQuestForGPerson = null;
        /**
         * Returns false only when the secure key is empty or the provider call throws. It returns
         * true when the request was sent, even if the reply was null and an error is already
         * shown. The lookup result arrives later through the poll runnable, which updates the UI
         * itself.
         */
        boolean RequestGPerson() {

            String secureKey = CsgProviderHelper.getSecureKey();
            // With an empty key the method returns at once, leaving the progress bar and countdown
            // that the callers just made visible, and the refresh icon hidden.
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle data = new Bundle();
            // The request number is generated only when unset, so a refresh after a timeout polls
            // for the same request again.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            data.putString("s_quest_num", strQuestForGPerson);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gperson");
            data.putString("s_function", "s_g_person_tax_id");
            // The remote search is keyed only on the tax ID, sent together with the user's account
            // and organisation code.
            data.putString("s_g_person_tax_id", strTaxIDForSearch);
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());
            String STR_URI_LOOKUP_REQ = "content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Uri repidcontactcall = Uri.parse(STR_URI_LOOKUP_REQ);
            try {
                // The provider call is synchronous and runs on the caller's thread. Here that is
                // the UI thread, because both callers are view listeners.
                final Bundle repid = ctx.getContentResolver().call(repidcontactcall, "REQ_LOOKUP_LITE_CALL", secureKey, data);
                // A null reply means the request was not accepted. The "(n)" suffix tells this
                // case apart from "(rn)", a null reply while polling.
                if (repid == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is taken once, so both the countdown and the timeout measure
                    // from the first submission, not from each poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable touch views directly. The first poll
                    // is posted to run at once, and later polls re-post the same runnable.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            final String STR_URI_LOOKUP_REQ = "content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            final String secureKey = CsgProviderHelper.getSecureKey();
                            final Bundle data = new Bundle();
                            // Each poll asks for the result of the same request number under the
                            // current user's account.
                            data.putString("s_quest_num", strQuestForGPerson);
                            data.putString("s_cuacc", _Global.getUserEmail());
                            final Uri reqcontact = Uri.parse(STR_URI_LOOKUP_REQ);
                            final Bundle repid = ctx.getContentResolver().call(reqcontact, "REQ_LOOKUP_LITE_RESULT", secureKey, data);
                            if (repid == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (repid.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (repid.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                repid.getString("s_quest_num");
                                String s_g_person_tax_id = repid.getString("s_g_person_tax_id");
                                String s_list_data = repid.getString("ja_list_data");
                                // A successful reply is accepted only if it carries list data and
                                // echoes the searched tax ID, compared ignoring case. For example,
                                // a search for "ab12" accepts a reply of "AB12", but a reply for
                                // any other ID shows "Server result fail."
                                if (s_list_data == null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }
                                // Only the exact literal "[]" counts as an empty list here. Any
                                // other text goes on to JSON parsing.
                                if (s_list_data.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                } else {
                                    // Only the first array element is converted. A parse error or
                                    // an empty array leaves getCusValue with no entries, which
                                    // ends in "Not found." below.
                                    ContentValues getCusValue = new ContentValues();
                                    JSONArray arrayCustomer;
                                    try {
                                        arrayCustomer = new JSONArray(s_list_data);
                                        if(arrayCustomer.length()>0) {
                                            JSONObject objCusterm = (JSONObject) arrayCustomer.get(0);
                                            CsgProviderHelper getValue = new CsgProviderHelper();
                                            getCusValue = getValue.toContentValues(objCusterm);
                                         }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if(getCusValue.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    new dbPartner(ctx);
                                    // While the dialog is open, only the member barcode, name and
                                    // code are filled. The tax ID and branch fields keep what the
                                    // user entered, and nothing is saved until Yes is pressed.
                                    if (boolDialogOpen) {
                                        edtMemBarcode.setText(getCusValue.getAsString("s_gperson_member_barcode"));
                                        edtCusName.setText(getCusValue.getAsString("gperson_name"));
                                        edtCusCode.setText(getCusValue.getAsString("s_gperson_code"));
                                    } else {
                                        String mem_barcode = getCusValue.getAsString("s_gperson_member_barcode");
                                        String cus_name = getCusValue.getAsString("gperson_name");
                                        String cus_barcode = getCusValue.getAsString("s_gperson_code");
                                        String cus_tax_id = getCusValue.getAsString(s_g_person_tax_id);
                                        CharSequence db_cus_branch = edtB.getText().toString();
                                        CharSequence db_cus_name = edtBName.getText().toString();
                                        if(cus_barcode.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Code",Toast.LENGTH_SHORT).show();
                                            edtCusCode.requestFocus();
                                        }else if(cus_name.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Name",Toast.LENGTH_SHORT).show();
                                            edtCusName.requestFocus();
                                        }else if(cus_tax_id.isEmpty()){
                                            Toast.makeText(ctx,"Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                                            edtTaxID.requestFocus();
                                        }else if(db_cus_branch.toString().isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch",Toast.LENGTH_SHORT).show();
                                            edtB.requestFocus();
                                        }else if(db_cus_name.toString().isEmpty()){
                                            Toast.makeText(ctx,"Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                                            edtBName.requestFocus();
                                        }else{
                                            dbPOSTemp db_temp=new dbPOSTemp(getActivity().getApplicationContext());
                                            db_temp.updatePosHead(null,mem_barcode,cus_barcode,cus_name,cus_tax_id,db_cus_branch.toString(),db_cus_name.toString(),null);
                                        }
                                    }
                                }
                            } else if (repid.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // Polling repeats every 1000 ms while the dialog is open and
                                    // the elapsed time is under the timeout. If the dialog was
                                    // closed, polling stops with no message.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Integer division truncates the elapsed seconds. For
                                        // example, with a timeout of 30 and 12,400 ms elapsed, the
                                        // countdown shows 30 - 12 = 18.
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // After each timeout the shared timeout grows by intGCM_UP
                                        // while it is below intGCM_MaxTimeout, so the next search
                                        // waits longer. A single step can pass the maximum: with
                                        // 30, step 10 and max 35, it becomes 40.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }

            return true;
        }

    }

    /**
     * Item detail dialog. As with the customer dialog, newInstance writes style and theme to the
     * static fields of myDialogFragment, so they are shared across all instances.
     */
    public static class ItemDetailsDialog  extends myDialogFragment {
        String sDes;
        View vFragDialog;
        /**
         * These selection fields start as empty strings, not null, so they can be compared or
         * concatenated before anything assigns them.
         */
        String sSelectUm="";
        String sUnitCode="";
        String sRowID="";
        String sProdType="";

        boolean boolDialogOpen = false;
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle){
            ItemDetailsDialog dialog = new ItemDetailsDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            dialog.setArguments(bundle);
            return dialog;
        }

        EditText edtCode, edtDes, edtPrice, edtQty, edtUnit,
                edtBarcode,edtProdName;
        LinearLayout llRequestGProduct, llUserStock, llShopStock, llOrgStock;
        ImageView imgRefreshGPerson,imgRefreshGProduct,imgUserStockStatus,imgShopStockStatus,imgOrgStockStatus;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg,txtCountDown,txtUserStockQty,txtUserStockUnit,
                txtShopStockQty,txtShopStockUnit,txtOrgStockQty,txtOrgStockUnit;
        /**
         * Search state for this dialog: barcode, request flag and request number, which start
         * null, false and null.
         */
        String strBarcodeForSearch;
        boolean reqLitecall = false;
        String strQuestForGProduct = null;

    }

}
