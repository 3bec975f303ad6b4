package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFloor_BrokenIn extends AppCompatActivity {
    /**
     * These statics are shared by the nested dialogs for toasts, content provider calls and error
     * handling, so they must be set before a dialog is shown.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    static Handler mHandlerCustomer;
    /**
     * Dialog for editing the customer on the current bill: it fills from arguments, can look up
     * the local partner table or a remote lookup by tax ID, and on confirm writes the head record
     * and posts the values to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtMemBarcode, edtCusCode, edtCusName, edtTaxID, edtB, edtBName;
        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown,txtErrorMsg;
        EditText editContact;
        /**
         * iStyle and iTheme are static on the class, so every call overwrites them for all
         * instances, and the last call decides the style of any dialog built afterwards.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle pBundle) {
            CustomerDetailDialog fdlgSearchBox = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            fdlgSearchBox.setArguments(pBundle);
            return fdlgSearchBox;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set before anything else, because the polling runnable checks this flag to decide
            // whether to fill the fields or stop polling.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View myFragmentView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle mArgs= getArguments();
            String sMemBarcode ="";
            String sCusName ="";
            String sCusBranch ="";
            String sCusBranchName ="";
            String sContractID = "";
            // With no arguments every field starts blank; the contact ID stays at its empty
            // default too.
            if (mArgs==null){
                sMemBarcode="";
                sCusName="";
                strTaxIDForSearch="";
                sCusBranch="";
                sCusBranchName="";
            }else{
                sMemBarcode =mArgs.getString("mem_barcode");
                mArgs.getString("cus_barcode");
                sCusName=mArgs.getString("cus_name");
                strTaxIDForSearch=mArgs.getString("cus_tax_id");
                sCusBranch=mArgs.getString("cus_branch");
                sCusBranchName=mArgs.getString("cus_branch_name");
                 sContractID = mArgs.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams param = getDialog().getWindow().getAttributes();
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.gravity= Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(param);
            final dbPartner dbcus =new dbPartner(getActivity());
            edtMemBarcode=myFragmentView.findViewById(R.id.editMemBarcode);
            edtCusCode=myFragmentView.findViewById(R.id.editCusCode);
            edtCusName=myFragmentView.findViewById(R.id.editCusName);
            edtTaxID=myFragmentView.findViewById(R.id.editTaxId);
            edtB=myFragmentView.findViewById(R.id.editCusBranch);
            edtBName=myFragmentView.findViewById(R.id.editCusBranchName);
            gPerProgressBar =myFragmentView.findViewById(R.id.progressWebConnect);
            txtCountDown =myFragmentView.findViewById(R.id.textCountDown);
            txtErrorMsg =myFragmentView.findViewById(R.id.textErrorMsg);
            // For contact id
            editContact = myFragmentView.findViewById(R.id.editContactID);
            editContact.setText(sContractID);

            edtMemBarcode.setText(sMemBarcode);
            // The code field is seeded with the member barcode, not with "cus_barcode".
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sCusBranch);
            edtBName.setText(sCusBranchName);

            imgRefreshGPerson= myFragmentView.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch=edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    String sErr="Searching..."+ strTaxIDForSearch;
                    txtErrorMsg.setText(sErr);
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }
            });

            // The watcher receives the field itself and the value 17 as given.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                        EditText mEdt = (EditText) v;
                        // Mode 2 is the lookup used for a tax ID. A local match fills every field,
                        // and only a miss with a non-empty tax ID goes on to the remote search.
                        Cursor myCursor= dbcus.getCustomer(mEdt.getText().toString().trim(), 2);
                        if (myCursor!=null){
                            edtCusCode.setText(myCursor.getString(myCursor.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_branch")));
                            edtBName.setText(myCursor.getString(myCursor.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(myCursor.getString(myCursor.getColumnIndex("s_gperson_member_barcode")));
                        }else{
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                String sErr = "Searching..." + strTaxIDForSearch;
                                txtErrorMsg.setText(sErr);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the quest number makes RequestGPerson take a new one,
                                // so a new tax ID gets a new request. The refresh button does not
                                // clear it, so a retry reuses the last quest number.
                                strQuestForGPerson=null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            //textDialogButtonYes
            TextView mtxtYesButton=(TextView) myFragmentView.findViewById(R.id.textDialogButtonYes);
            mtxtYesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sMemBarcode= edtMemBarcode.getText().toString().trim();
                    String sCusName= edtCusName.getText().toString().trim();
                    String sCusCode= edtCusCode.getText().toString();
                    String sCusTaxID= edtTaxID.getText().toString();
                    String sCusBranch= edtB.getText().toString();
                    String sCusBranchName= edtBName.getText().toString();
                        String sContacID = editContact.getText().toString();
                    // The first empty field wins: its toast shows and it gets focus. The member
                    // barcode is never required. Only the name is trimmed, so the other fields
                    // count as filled when they hold only spaces.
                    if (sContacID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else  if (sCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sCusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    }else if (sCusBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    }else if (sCusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {

                        dbBrokenTemp dbh = new dbBrokenTemp(getActivity().getApplicationContext());
                        // The head record is written before the handler is told, so whatever
                        // reacts to the message can already read the new customer.
                        dbh.updatePosHead(null, sMemBarcode, sCusCode, sCusName, sCusTaxID, sCusBranch, sCusBranchName,
                                null, sContacID);

                        Bundle bDataCustomer = new Bundle();
                        bDataCustomer.putString("mem_barcode", sMemBarcode);
                        bDataCustomer.putString("cus_name", sCusName);
                        bDataCustomer.putString("cus_barcode", sCusCode);
                        bDataCustomer.putString("cus_tax_id", sCusTaxID);
                        bDataCustomer.putString("cus_branch", sCusBranch);
                        bDataCustomer.putString("cus_branch_name", sCusBranchName);
                        bDataCustomer.putString("cus_contact_id", sContacID);
                        // The values reach the activity only through the static mHandlerCustomer,
                        // which must be set before Yes is pressed. The bundle keys match the ones
                        // read from the arguments, so the same bundle can reopen this dialog.
                        Message msg = new Message();
                        msg.obj = bDataCustomer;
                        mHandlerCustomer.sendMessage(msg);
                        // Cleared before dismiss so a lookup still polling stops filling the
                        // fields.
                        boolDialogOpen =false;
                        dismiss();
                    }
                }
            });

            TextView mtxtNoButton=(TextView) myFragmentView.findViewById(R.id.textDialogButtonNo);
            mtxtNoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen =false;
                    dismiss();
                }
            });
            return myFragmentView;
        }
        String strTaxIDForSearch;
        boolean boolDialogOpen =false;
        String strQuestForGPerson=null;
        /**
         * Sends a remote tax ID lookup, then polls for the answer on the main thread. It returns
         * true once polling has started and false when there is no secure key or the call throws.
         */
        boolean RequestGPerson(){
            final String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) return false;
            Uri mUri;
            Bundle mBundle=new Bundle();
            // The quest number links the request to its later result calls, so it must stay the
            // same while polling.
            if (strQuestForGPerson==null) strQuestForGPerson=_Global.getGID("request");
            mBundle.putString("package_name", _Global.getPackageName());
            mBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            mBundle.putString("s_quest_num", strQuestForGPerson);
            mBundle.putString("s_priority", "000");
            mBundle.putString("s_common_tabname", "gperson");

            mBundle.putString("s_function", "s_g_person_tax_id");
            mBundle.putString("s_g_person_tax_id", strTaxIDForSearch);

            mBundle.putString("s_cuacc", _Global.getUserEmail());

            mBundle.putString("s_orgcode", _Global.getOrgCode());

            mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes as the call's string argument; a null bundle back is shown
                // as a server error tagged "(n)".
                Bundle bResult = ctx.getContentResolver().call(mUri, "REQ_LOOKUP_LITE_CALL", secureKey, mBundle);
                if (bResult==null){
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                } else{
                    // Taken once, so the countdown and the timeout run from the first request and
                    // not from each poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Runs on the main looper, so the runnable may touch views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result every second until it arrives or the timeout passes
                    Runnable tickRun = new Runnable() {

                        @Override
                        public void run() {
                            // The key is fetched again on every tick and not taken from the outer
                            // call.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("s_quest_num", strQuestForGPerson);
                            mBundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri mUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bResult = ctx.getContentResolver().call(mUri, "REQ_LOOKUP_LITE_RESULT", secureKey, mBundle);
                            if (bResult==null){
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                String sErn="(rn)";
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +sErn);
                            }else{
                                // 8 means not found and 0 means a result is ready; both end
                                // polling. -3 means still waiting and is the only case that
                                // schedules another tick. Any other value stops polling without a
                                // UI change.
                                if (bResult.getInt("iResult")==8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                }else if (bResult.getInt("iResult")==0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");

                                    bResult.getString("s_quest_num");
                                    String s_g_person_tax_id = bResult.getString("s_g_person_tax_id");
                                    String ja_list_data = bResult.getString("ja_list_data");
                                    // Rejects a missing list, or a reply whose tax ID is not the
                                    // one being searched now, so an old reply cannot fill the form
                                    // after the field was changed.
                                    if (ja_list_data==null || !strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    }
                                    // The body runs once; do/while(true) only lets break leave
                                    // early on an empty result.
                                    do {
                                        if (ja_list_data.equalsIgnoreCase("[]")) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            break;
                                        }
                                        ContentValues contentValues = new ContentValues();
                                        JSONArray jObj;
                                        try {
                                            jObj = new JSONArray(ja_list_data);
                                            if (jObj.length() > 0) {
                                                JSONObject jGperson = (JSONObject) jObj.get(0);
                                                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                                contentValues = csgProviderHelper.toContentValues(jGperson);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The values stay empty when the array is empty or the
                                        // JSON did not parse, and both count as not found.
                                        if (contentValues.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                            break;
                                        }

                                        new dbPartner(ctx);

                                        // While the dialog is open only three fields are filled,
                                        // for the user to confirm. After it has closed the result
                                        // is checked and written straight into the head record.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(contentValues.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(contentValues.getAsString("gperson_name"));
                                            edtCusCode.setText(contentValues.getAsString("s_gperson_code"));
                                        }else{
                                            String sMemberBarcode=contentValues.getAsString("s_gperson_member_barcode");
                                            String sGPersonName=contentValues.getAsString("gperson_name");
                                            String sGPersonCode=contentValues.getAsString("s_gperson_code");
                                            String sGPersonTaxID=contentValues.getAsString(s_g_person_tax_id);
                                            String sBranchCode=edtB.getText().toString();
                                            String sBranchName=edtBName.getText().toString();
                                            if (sGPersonCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (sGPersonName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (sGPersonTaxID.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            }else if (sBranchCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            }else if (sBranchName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                dbBrokenTemp dbh = new dbBrokenTemp(getActivity().getApplicationContext());
                                                dbh.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, sGPersonTaxID, sBranchCode, sBranchName,
                                                        null);
                                            }
                                        }
                                        break;
                                    } while (true);
                                }else if (bResult.getInt("iResult")== -3){//Time Out
                                    // Polling stops silently once the dialog has been closed.
                                    if (!boolDialogOpen) return;
                                    // Example: with a timeout of 30 and 12.5 s gone, 12500 / 1000
                                    // = 12, so 18 is shown and the next poll comes 1 s later.
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        int iCddownTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop)/1000);
                                        txtCountDown.setText(String.valueOf(iCddownTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    }else{
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // The timeout is global and grows by intGCM_UP after each
                                        // timeout while it is below intGCM_MaxTimeout, so later
                                        // searches in any dialog wait longer.
                                        if (_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout) _Global.intGCM_Timeout=_Global.intGCM_Timeout+_Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    };
                    handler.post(tickRun);
                }
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx,thisapp, e.getMessage());
                return false;
            }
            return true;
        }

    }

    /**
     * Holds only the state fields for the item dialog.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtQty,edtPrice,edtUnit,edtBarcode,edtCode,edtProdName;
        ProgressBar gProdProgressBar;
        String sSelectUm="";
        String sUnitCode="";
        ImageView imgRefreshGPerson,imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        TextView txtCountDown,txtErrorMsg;
        boolean boolDialogOpen =false;
        String strQuestForGProduct =null;
        boolean reqLitecall = false;
    }
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero,int digitsAfterZero) {
            // Example: (5, 3) builds "[0-9]{0,4}+((\.[0-9]{0,2})?)||(\.)?", which allows up to 4
            // whole digits, an optional dot with up to 2 decimals, an empty string, or a lone dot.
            mPattern=Pattern.compile("[0-9]{0,"+(digitsBeforeZero-1)+"}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is tested against dest, the text as it stands before this edit.
            Matcher mMatcher=mPattern.matcher(dest);
            // Returning "" drops the typed characters; returning null keeps them unchanged.
            if(!mMatcher.matches())
                return "";
            return null;
        }
    }

}
