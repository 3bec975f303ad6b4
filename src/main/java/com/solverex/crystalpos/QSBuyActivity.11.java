/*
 * Two nested dialog fragments share the host activity's static context, activity and handler, so
 * those must be set before either dialog is shown. The customer dialog is prefilled from its
 * arguments. When the tax ID field loses focus it checks the local partner table and, if there is
 * no match, asks an external content provider for a lookup. A main-thread Runnable then polls that
 * provider once a second until it gets a result or times out. Confirming validates the fields,
 * writes them to the temporary purchase header and posts them as a Bundle to mHandlerCustomer.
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
 * The host activity's static fields are the only link the nested dialogs have to the activity; the
 * dialogs never call getActivity() for toasts or provider calls.
 */
public class QSBuyActivity extends AppCompatActivity {
    /**
     * Passed to the error helper when a lookup request throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Used for every toast and for both content resolver calls, so it must hold a live Context
     * before a lookup starts, or ctx.getContentResolver() throws.
     */
    static Context ctx;


    /**
     * Dialog customer detail.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        /**
         * All view fields are assigned in onCreateView and stay null before it runs; the polling
         * Runnable reads them later, even after dismissal.
         */
        EditText edtMemBarcode, edtCusCode, edtCusName, edtB, edtBName;
        EditText edtTaxID;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        TextView txtCountDown;
        TextView txtErrorMsg;
        /**
         * True from onCreateView until Yes or No is pressed; the poll loop reads it to decide
         * whether to keep waiting and whether to fill the fields or write a result straight to the
         * purchase header.
         */
        boolean boolDialogOpen = false;
        /**
         * The tax ID sent in the lookup, also compared case-insensitively with the tax ID echoed
         * back so that an answer for an older search is rejected.
         */
        String strTaxIDForSearch;


        // use a factory method to create a dialog so that the fragment can be re-instantiated from its arguments.
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle Dialog_Args) {
            // iStyle and iTheme are stored on the base fragment; only the arguments Bundle goes
            // through setArguments.
            CustomerDetailDialog f = new CustomerDetailDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(Dialog_Args);
            return f;
        }

        EditText editContact;
        /**
         * Request number for the lookup; null means RequestGPerson generates a fresh one,
         * otherwise the refresh button reuses it so polling asks about the same request.
         */
        String strQuestForGPerson =null;

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set first, so that a poll started from any listener below sees the dialog as open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog;

            // Get the arguments of this fragment
            Bundle Dialog_Args = getArguments();

            // If no arguments passed
            String strMemBarcode="";
            String strCusName="";
            String strCusBranch="";
            String strCusBranchName="";
            String cusContactID="";
            // Without arguments only the search tax ID is set; the other fields keep their
            // empty-string defaults.
            if (Dialog_Args ==null){
                strTaxIDForSearch = "";
            }
            else{
                strMemBarcode=Dialog_Args.getString("mem_barcode");
                strCusName=Dialog_Args.getString("cus_name");
                strTaxIDForSearch=Dialog_Args.getString("cus_tax_id");
                strCusBranch=Dialog_Args.getString("cus_branch");
                strCusBranchName=Dialog_Args.getString("cus_branch_name");
                cusContactID=Dialog_Args.getString("cus_contact_id");
            }

            // Inflate the dialog layout
            vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            // Touching outside does not close the dialog; the Yes and No buttons each clear
            // boolDialogOpen before dismiss().
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            // Dialog window size by layout params
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The window wraps its content and is centred horizontally.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            // Final so the focus listener below can query the local partner table.
            final dbPartner dbcus=new dbPartner(getActivity());
            edtMemBarcode=(EditText) vFragDialog.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) vFragDialog.findViewById(R.id.editCusCode);
            edtCusName = (EditText) vFragDialog.findViewById(R.id.editCusName);
            edtTaxID = (EditText) vFragDialog.findViewById(R.id.editTaxId);
            edtB = (EditText) vFragDialog.findViewById(R.id.editCusBranch);
            edtBName = (EditText) vFragDialog.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) vFragDialog.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
            editContact=(EditText) vFragDialog.findViewById(R.id.editContactID);
            editContact.setText(cusContactID);
            edtMemBarcode.setText(strMemBarcode);
            // The customer code field starts with the member barcode, not a separate code value.
            edtCusCode.setText(strMemBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);
            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A refresh re-reads the typed tax ID but keeps strQuestForGPerson, so the
                    // provider sees the same request number. The refresh icon hides until the
                    // request or poll ends.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // The formatter for the tax ID field is attached with the argument 17 as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID,17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the field loses focus, not on every keystroke.
                    if(!hasFocus){
                        EditText edt=(EditText)v;
                        String strText=edt.getText().toString().trim();
                        Cursor cCus;
                        // A non-null cursor from getCustomer with mode 2 overwrites all six
                        // customer fields, including the tax ID field itself, with the stored
                        // partner row.
                        cCus=dbcus.getCustomer(strText,2);
                        if (cCus!=null){
                            edtCusCode.setText(cCus.getString(cCus.getColumnIndex("s_gperson_code")));
                            edtCusName .setText(cCus.getString(cCus.getColumnIndex("s_partner_name")));
                            edtTaxID  .setText(cCus.getString(cCus.getColumnIndex("s_partner_tax_id")));
                            edtB   .setText(cCus.getString(cCus.getColumnIndex("s_partner_branch")));
                            edtBName  .setText(cCus.getString(cCus.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cCus.getString(cCus.getColumnIndex("s_gperson_member_barcode")));
                        }
                        else{//Not Found in DB
                            // A remote lookup runs only for non-empty text, and strQuestForGPerson
                            // is reset to null so it gets a new request number, unlike the refresh
                            // button.
                            strTaxIDForSearch=edtTaxID.getText().toString().trim();
                            if(!strTaxIDForSearch.isEmpty()){
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..."+strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                strQuestForGPerson=null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });
            TextView txtYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);

            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in the order contact, code, name, tax ID, branch, branch name.
                    // The first empty one gets a toast and focus, and nothing is saved. Only the
                    // barcode and name are trimmed, so a field holding only spaces counts as
                    // filled for the rest.
                    String strMemBarcode=edtMemBarcode.getText().toString().trim();
                    String strCusName=edtCusName.getText().toString().trim();
                    String strCusCode=edtCusCode.getText().toString();
                    String strTaxID=edtTaxID.getText().toString();
                    String strBranch=edtB.getText().toString();
                    String strBName=edtBName.getText().toString();
                    String strContact=editContact.getText().toString();
                    if (strContact.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    }
                    else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    }
                    else if (strTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }
                    else if (strBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }
                    else if (strBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    }
                    else {
                        // The header is written before the parent is notified. The flag is then
                        // cleared before dismiss(), so a pending poll stops if it is still
                        // waiting. A result that is already ready is still written directly to the
                        // header.
                        new dbQSBuyTemp(getActivity().getApplicationContext()).updatePosHead(null,strMemBarcode,strCusCode,strCusName,strTaxID,strBranch,strBName,null,strContact);

                        // The confirmed code goes under "cus_barcode", a key the dialog never
                        // reads from its own arguments.
                        Bundle Msg_Data = new Bundle();
                        Msg_Data.putString("mem_barcode",strMemBarcode);
                        Msg_Data.putString("cus_name",strCusName);
                        Msg_Data.putString("cus_barcode",strCusCode);
                        Msg_Data.putString("cus_tax_id",strTaxID);
                        Msg_Data.putString("cus_branch",strBranch);
                        Msg_Data.putString("cus_branch_name",strBName);
                        Msg_Data.putString("cus_contact_id",strContact);
                        // Send Data to parent.
                        final Message msg = new Message();
                        msg.obj = Msg_Data;
                        // mHandlerCustomer is static and must already be set by the host, or this
                        // call throws before the dialog is dismissed.
                        mHandlerCustomer.sendMessage(msg);
                        boolDialogOpen=false;
                        dismiss();

                    }
                }
            });
            TextView txtNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling saves nothing and sends no message; it only stops further
                    // polling.
                    boolDialogOpen=false;
                    dismiss();

                }
            });

            // Return
            return vFragDialog;
        }

        // Asks the account provider to look up a person by tax ID, then polls for the result.
        boolean RequestGPerson(){
            // The same string is used as the URI path and as the method name for
            // ContentResolver.call.
            String strXType = "REQ_LOOKUP_LITE_CALL";
            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key the method returns false before touching the provider or the
            // progress views.
            if(strSecureKey.isEmpty())
                return false;
            try{
                Bundle reBundle = new Bundle();
                // A number generated once is kept for later refreshes until a focus-loss lookup
                // resets it.
                if(strQuestForGPerson==null){
                    strQuestForGPerson = _Global.getGID("request");
                }
                reBundle.putString("package_name", _Global.getPackageName());
                String currdate=_Global.CurrentDbDate(0,0,0);
                reBundle.putString("s_save_timestamp_upd_edit", currdate);
                reBundle.putString("s_quest_num",strQuestForGPerson);
                reBundle.putString("s_priority","000");
                reBundle.putString("s_common_tabname","gperson");
                reBundle.putString("s_function","s_g_person_tax_id");
                reBundle.putString("s_g_person_tax_id",strTaxIDForSearch );
                reBundle.putString("s_cuacc", _Global.getUserEmail());
                reBundle.putString("s_orgcode", _Global.getOrgCode());

                String strEditionPath = "content://com.solverex.csgaccount.contentprovider/";
                Uri authUri = Uri.parse(strEditionPath + strXType);

                // ContentResolver.call runs synchronously on the calling thread, which here is the
                // UI thread. A null Bundle means the request was not accepted, shown with the
                // "(n)" suffix.
                Bundle e = ctx.getContentResolver().call(authUri, strXType, strSecureKey, reBundle);

                if (e == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                }
                else {
                    // Captured once per request; every poll measures elapsed time against this
                    // start, not against the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The first run is posted immediately on the main looper. The Runnable
                    // re-posts itself with a 1000 ms delay only while the answer is pending and
                    // the dialog is open.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post (new Runnable() {
                        @Override
                        public void run() {
                            // Each poll fetches the secure key again and identifies the request
                            // only by request number and user email.
                            String g = CsgProviderHelper.getSecureKey();
                            Bundle ReBundle = new Bundle();
                            ReBundle.putString("s_quest_num", strQuestForGPerson);
                            ReBundle.putString("s_cuacc", _Global.getUserEmail());
                            String strEditionPath = "content://com.solverex.csgaccount.contentprovider/";
                            Uri authUri = Uri.parse(strEditionPath + "REQ_LOOKUP_LITE_RESULT");
                            Bundle e = ctx.getContentResolver().call(authUri,"REQ_LOOKUP_LITE_RESULT", g, ReBundle);
                            if (e == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                // The "(rn)" suffix marks a null answer on the result poll, as
                                // opposed to "(n)" on the request itself.
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            }
                            else if(e.getInt("iResult")==8) {// not found
                                Toast.makeText(ctx,"Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            }
                            else if (e.getInt("iResult") == 0) {// result ready
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                e.getString("s_quest_num");
                                String strTaxIDForSearchResult=e.getString("s_g_person_tax_id");
                                String strRows=e.getString("ja_list_data");
                                // A result is used only when rows are present and the echoed tax
                                // ID matches the current search. A mismatch shows a failure
                                // message and ends polling.
                                if ((strRows!=null)&&(strTaxIDForSearch.equalsIgnoreCase(strTaxIDForSearchResult))) {
                                    // The literal "[]" is treated as an empty result list without
                                    // parsing.
                                    if (strRows.equalsIgnoreCase("[]")){
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    }
                                    else {
                                        JSONObject o;
                                        JSONArray jArray;
                                        ContentValues cvListData=new ContentValues();
                                        try {
                                            // Only the first array element is converted. A parse
                                            // error or an empty array leaves cvListData empty,
                                            // which is reported as not found.
                                            jArray = new JSONArray(strRows);
                                            if(jArray.length()>0) {
                                                o = (JSONObject) jArray.get(0);
                                                CsgProviderHelper p = new CsgProviderHelper();
                                                cvListData= p.toContentValues(o);
                                            }
                                        } catch (JSONException e1) {
                                            e1.printStackTrace();
                                        }
                                        if (cvListData.size()==0){
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        }
                                        else{
                                            dbPartner dbPar=new dbPartner(ctx);
                                            // While the dialog is open, only the barcode, name and
                                            // code fields are filled; tax ID and branch stay as
                                            // typed, and nothing is saved until Yes.
                                            if (boolDialogOpen) {
                                                edtMemBarcode.setText(cvListData.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(cvListData.getAsString("gperson_name"));
                                                edtCusCode.setText(cvListData.getAsString("s_gperson_code"));
                                            }
                                            else{
                                                // Once the dialog has closed, the result is checked
                                                // like the Yes button without the contact check and
                                                // written directly to the header. The branch values
                                                // still come from the dismissed dialog's views.
                                                String strMemBarcode=cvListData.getAsString("s_gperson_member_barcode");
                                                String strCusName=cvListData.getAsString("gperson_name");
                                                String strCusCode = cvListData.getAsString("s_gperson_code");
                                                String strTaxID = cvListData.getAsString(strTaxIDForSearchResult);
                                                String strBranch = edtB.getText().toString();
                                                String strBName = edtBName.getText().toString();

                                                if (strCusCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                }
                                                else if (strCusName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                }
                                                else if (strTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                }
                                                else if (strBranch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                }
                                                else if (strBName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                }
                                                else {
                                                    new dbQSBuyTemp(getActivity().getApplicationContext()).updatePosHead(null,strMemBarcode,strCusCode,strCusName,strTaxID,strBranch,strBName,null);
                                                }
                                            }

                                        }
                                    }
                                }
                                else{
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }

                            }
                            else if(e.getInt("iResult") == -3){// -3 still waiting for the result
                                // A pending answer keeps polling only while the dialog is open;
                                // after Yes or No the loop simply ends. Result codes other than
                                // those handled here also end polling without changing the view.
                                if (boolDialogOpen){
                                    if (System.currentTimeMillis()-lStartTimeLoop< (_Global.intGCM_Timeout*1000)){
                                        // Remaining seconds use truncating division. For example,
                                        // with a 30 s timeout and 12,400 ms elapsed, 12400 <
                                        // 30000, so 30 - 12 = 18 is shown and the Runnable
                                        // re-posts.
                                        long i=_Global.intGCM_Timeout-((System.currentTimeMillis()- lStartTimeLoop)/1000);
                                        txtCountDown.setText(String.valueOf(i).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed( this, 1000 );
                                    }
                                    else{
                                        //Timeout
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // The shared timeout grows by intGCM_UP for later
                                        // searches. Because the check comes before the addition,
                                        // it can end above intGCM_MaxTimeout by less than one
                                        // step; for example, 55 with a step of 10 and a max of 60
                                        // becomes 65.
                                        if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout)_Global.intGCM_Timeout=_Global.intGCM_Timeout+_Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
            }
            catch (Throwable t) {
                // Any Throwable from building or sending the request is reported here. Exceptions
                // thrown later inside the Runnable run outside this try and are not caught.
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }
            // True means only that the request was accepted; the outcome arrives later through the
            // polling Runnable.
            return true;

        }

    }
    /**
     * Static handler that receives the confirmed customer Bundle; the dialog only sends to it and
     * never assigns it.
     */
    static Handler mHandlerCustomer;
    /**
     * Item entry dialog state: barcode, code, name, unit, quantity and price fields, plus search
     * progress, countdown and error views, following the same layout as the customer dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        ProgressBar gProdProgressBar;
        EditText edtBarcode, edtCode, edtProdName, edtUnit, edtQty, edtPrice;
        TextView txtErrorMsg, txtCountDown;
        /**
         * Barcode text used for a product search, paired with the refresh icon and request layout
         * below.
         */
        String strBarcodeForSearch;

        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;

        /**
         * Selection and unit code start as empty strings rather than null.
         */
        String sSelectUm ="";
        String sUnitCode ="";

        /**
         * Open flag with the same role as in the customer dialog; false until the dialog's view is
         * created.
         */
        boolean boolDialogOpen = false;
        View vFragDialog;
    }


}
