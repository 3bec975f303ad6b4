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

public class BigBUYActivity extends AppCompatActivity {
    /**
     * These static references are shared by the dialogs below. The dialogs use ctx for toasts and
     * provider calls, so ctx must be set before a dialog opens.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    static Handler mHandlerCustomer;
    String s = "";

    /**
     * This dialog edits the customer attached to the current BigBUY sale. It can fill the customer
     * from the local partner table or from a remote lookup by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        ProgressBar gPerProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;
        boolean boolDialogOpen = false;

        String strQuestForGPerson = null;

        /**
         * The style and theme are stored in the shared static fields of myDialogFragment, so they
         * apply to whichever dialog instance reads them next, not only to this one.
         */
        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else, so that polls started from this view know they may write
            // into its fields.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String sMemBarcode = "";
            String sCusBarcode = "";
            String sCusName = "";
            String sB = "";
            String sBName = "";
            String sContact = "";

            Bundle extras = getArguments();
            // Without arguments, every field starts empty. A Bundle that lacks a key returns null
            // from getString, and setText shows null as an empty field.
            if (extras == null) {
                // ไม่มีค่า
                strTaxIDForSearch = "";
                sMemBarcode = "";
                sCusBarcode = "";
                sCusName = "";
                sB = "";
                sBName = "";
                sContact = "";
            } else {
                sMemBarcode = extras.getString("mem_barcode");
                sCusBarcode = extras.getString("cus_barcode");
                sCusName = extras.getString("cus_name");
                strTaxIDForSearch = extras.getString("cus_tax_id");
                sB = extras.getString("cus_branch");
                sBName = extras.getString("cus_branch_name");
                sContact = extras.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Touching outside the dialog does not close it, so boolDialogOpen is only cleared
            // through the two buttons.
            getDialog().setCanceledOnTouchOutside(false);

            // Wrap the dialog to its content and center it horizontally
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final dbPartner dbcus = new dbPartner(getActivity());
            edtMemBarcode = (EditText) view.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) view.findViewById(R.id.editCusCode);
            edtCusName = (EditText) view.findViewById(R.id.editCusName);
            edtTaxID = (EditText) view.findViewById(R.id.editTaxId);
            edtB = (EditText) view.findViewById(R.id.editCusBranch);
            edtBName = (EditText) view.findViewById(R.id.editCusBranchName);

            gPerProgressBar = (ProgressBar) view.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) view.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) view.findViewById(R.id.textErrorMsg);

            editContact = (EditText) view.findViewById(R.id.editContactID);
            editContact.setText(sContact);

            edtMemBarcode.setText(sMemBarcode);
            edtCusCode.setText(sCusBarcode);
            edtCusName.setText(sCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sB);
            edtBName.setText(sBName);

            imgRefreshGPerson = (ImageView) view.findViewById(R.id.imageRefreshGPerson);

            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(ProgressBar.VISIBLE);
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(TextView.VISIBLE);
                    txtErrorMsg.setVisibility(TextView.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(ImageView.GONE);
                    RequestGPerson();
                }
            });

            // The tax ID field is limited by the watcher created with 17 as its argument.
            TextWatcher_TaxID textwatcherTaxID = new TextWatcher_TaxID(edtTaxID, 17);
            edtTaxID.addTextChangedListener(textwatcherTaxID);

            edtTaxID.setOnFocusChangeListener(
                    new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                EditText edtTaxID = (EditText) v;
                                // Losing focus first searches the local partner table by tax ID.
                                // The remote lookup runs only when no local row is found and the
                                // field is not empty.
                                Cursor cusCursor = dbcus.getCustomer(edtTaxID.getText().toString().trim(), 2);
                                if (cusCursor != null) {
                                    edtCusCode.setText(cusCursor.getString(cusCursor.getColumnIndex("s_gperson_code")));
                                    edtCusName.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_name")));
                                    edtTaxID.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_tax_id")));
                                    edtB.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch")));
                                    edtBName.setText(cusCursor.getString(cusCursor.getColumnIndex("s_partner_branch_name")));
                                    edtMemBarcode.setText(cusCursor.getString(cusCursor.getColumnIndex("s_gperson_member_barcode")));
                                } else {
                                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                                    if (!strTaxIDForSearch.isEmpty()) {
                                        gPerProgressBar.setVisibility(ProgressBar.VISIBLE);
                                        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                        txtCountDown.setVisibility(TextView.VISIBLE);
                                        txtErrorMsg.setVisibility(TextView.VISIBLE);
                                        txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                        imgRefreshGPerson.setVisibility(ImageView.GONE);
                                        // Clearing the quest number here forces RequestGPerson to
                                        // create a new request ID for this tax ID.
                                        strQuestForGPerson = null;				//คำขอที่ต้องไปค้นบน Server csg

                                        RequestGPerson();
                                    }
                                }
                            }
                        }
                    }
            );

            TextView txtButtonYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            txtButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {

                    String sMemBarcode = edtMemBarcode.getText().toString().trim();

                    String sGPerName = edtCusName.getText().toString().trim();
                    String sGPerCode = edtCusCode.getText().toString();
                    String sGPerTaxId = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBName = edtBName.getText().toString();
                    String sContactID = editContact.getText().toString();
                    // Fields are checked in screen order, and only the first empty one is reported
                    // and focused. The code, tax ID, branch and branch name are not trimmed, so
                    // whitespace alone passes these checks.
                    if (sContactID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (sGPerCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sGPerName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sGPerTaxId.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (sBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The POS head is saved before the handler is notified, so the activity
                        // receives values that are already stored.
                        new dbBigBUY(getActivity().getApplicationContext()).updatePosHead(null, sMemBarcode, sGPerCode,sGPerName,sGPerTaxId,sB,sBName,null,sContactID);

                        final Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", sMemBarcode);
                        bundle.putString("cus_name", sGPerName);
                        bundle.putString("cus_barcode", sGPerCode);
                        bundle.putString("cus_tax_id", sGPerTaxId);
                        bundle.putString("cus_branch", sB);
                        bundle.putString("cus_branch_name", sBName);
                        bundle.putString("cus_contact_id", sContactID);

                        // The entered values go to the activity through the static
                        // mHandlerCustomer. That handler must be set before this dialog can be
                        // confirmed.
                        Message msgCus = new Message();
                        msgCus.obj = bundle;
                        mHandlerCustomer.sendMessage(msgCus);

                        // The flag is cleared before dismissing, so a poll that is still pending
                        // stops updating this dialog.
                        boolDialogOpen = false;
                        CustomerDetailDialog.this.dismiss();
                    }
                }
            });
            TextView txtButtonNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            txtButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    CustomerDetailDialog.this.dismiss();
                }
            });

            return view;
        }

        // Asks the CSG account provider to look up a person by tax ID, then polls for the result
        boolean RequestGPerson() {
            String secureKey = CsgProviderHelper.getSecureKey();

            // Without a key from the provider helper, no request is sent and the caller gets
            // false. The progress bar and countdown stay visible in that case, because the callers
            // have already shown them.
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle txBundle = new Bundle();
            // A quest number is generated only when none exists. Pressing refresh therefore reuses
            // the previous request ID, while losing focus on the tax ID clears it first and starts
            // a new request.
            if ((strQuestForGPerson == null))
                strQuestForGPerson = _Global.getGID("request");
            txBundle.putString("package_name", _Global.getPackageName());
            txBundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            txBundle.putString("s_quest_num", strQuestForGPerson);

            txBundle.putString("s_priority", "000");
            txBundle.putString("s_common_tabname", "gperson");

            txBundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            txBundle.putString("s_function", "s_g_person_tax_id");

            txBundle.putString("s_cuacc", _Global.getUserEmail());
            txBundle.putString("s_orgcode", _Global.getOrgCode());

            String callName = "REQ_LOOKUP_LITE_CALL";
            String CSGAccount_content = "content://com.solverex.csgaccount.contentprovider/";
            final Uri callUri = Uri.parse(CSGAccount_content + callName);
            try {
                // A null bundle from the provider means the request was not accepted, so polling
                // never starts.
                Bundle result = ctx.getContentResolver().call(callUri, callName, secureKey, txBundle);
                if (result == null) {
                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n" + ")");
                } else {
                    // The start time is captured once per request. Every poll measures its timeout
                    // from this moment, not from the previous tick.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polls run on the main looper because each tick updates views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    final Runnable runnablePerson = new Runnable() {
                        @Override
                        public void run() {
                            final String secureKey = CsgProviderHelper.getSecureKey();

                            Bundle rxBundle = new Bundle();
                            rxBundle.putString("s_quest_num", strQuestForGPerson);
                            rxBundle.putString("s_cuacc", _Global.getUserEmail());
                            final Uri queryUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            final Bundle responseBundle = ctx.getContentResolver().call(queryUri,
                                    "REQ_LOOKUP_LITE_RESULT", secureKey, rxBundle);
                            if (responseBundle == null) {
                                gPerProgressBar.setVisibility(ProgressBar.GONE);
                                imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn" + ")");
                            } else {
                                int iResult = responseBundle.getInt("iResult");
                                //-3(OffLine 0(OK)
                                if (iResult == 8) {//notfound
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                                    txtCountDown.setVisibility(TextView.GONE);
                                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {//OK
                                    gPerProgressBar.setVisibility(ProgressBar.GONE);
                                    imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                    txtCountDown.setVisibility(TextView.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    responseBundle.getString("s_quest_num");
                                    String sGPerTaxId = responseBundle.getString("s_g_person_tax_id");
                                    String ja_list_data = responseBundle.getString("ja_list_data");
                                    // A result is rejected when it has no list data or belongs to
                                    // a different tax ID than the one currently searched. This
                                    // guards against a late answer from an earlier search
                                    // overwriting the fields after the user has typed a new tax
                                    // ID.
                                    if ((ja_list_data == null) || (!strTaxIDForSearch.equalsIgnoreCase(sGPerTaxId))) {
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                        return;
                                    } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                        //ja_list_data=[]
                                        gPerProgressBar.setVisibility(ProgressBar.GONE);
                                        imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Not found.");
                                        return;
                                    }
                                    ContentValues CVPartner = new ContentValues();
                                    try {
                                        JSONArray jaListData = new JSONArray(ja_list_data);
                                        // Only the first element of the array is used. Any further
                                        // matches are ignored.
                                        if (jaListData.length() > 0) {
                                            JSONObject joList = (JSONObject) jaListData.get(0);
                                            CVPartner = new CsgProviderHelper().toContentValues(joList);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // An empty ContentValues covers both a JSON parse failure and
                                    // an empty array, so either case is shown as "Not found."
                                    // rather than as an error.
                                    if (CVPartner.size() == 0) {
                                        gPerProgressBar.setVisibility(ProgressBar.GONE);
                                        imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                        txtCountDown.setVisibility(TextView.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        new dbPartner(ctx);
                                        // An open dialog only gets its fields filled in. When the
                                        // dialog is already closed, the result is validated and
                                        // written straight to the POS head instead, with an empty
                                        // contact ID.
                                        if (boolDialogOpen) {
                                            edtMemBarcode.setText(CVPartner.getAsString("s_gperson_member_barcode"));
                                            edtCusName.setText(CVPartner.getAsString("gperson_name"));
                                            edtCusCode.setText(CVPartner.getAsString("s_gperson_code"));
                                            editContact.setText(CVPartner.getAsString("partner_contact"));
                                        } else {
                                            String sGPerMemberBarcode = CVPartner.getAsString("s_gperson_member_barcode");
                                            String sGPerName = CVPartner.getAsString("gperson_name");
                                            String sGPerCode = CVPartner.getAsString("s_gperson_code");
                                            sGPerTaxId = CVPartner.getAsString(sGPerTaxId);
                                            String sB = edtB.getText().toString();
                                            String sBName = edtBName.getText().toString();
                                            if (sGPerCode.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                edtCusCode.requestFocus();
                                            } else if (sGPerName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                edtCusName.requestFocus();
                                            } else if (sGPerTaxId.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                edtTaxID.requestFocus();
                                            } else if (sB.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                edtB.requestFocus();
                                            } else if (sBName.isEmpty()) {
                                                Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                edtBName.requestFocus();
                                            } else {
                                                new dbBigBUY(getActivity().getApplicationContext()).updatePosHead(null, sGPerMemberBarcode, sGPerCode, sGPerName, sGPerTaxId, sB, sBName, null, "");
                                            }
                                        }
                                    }
                                } else if (iResult==-3){
                                    // When the dialog has been closed, an offline answer simply
                                    // stops the loop with no UI change. This keeps closed views
                                    // from being updated again.
                                    if (boolDialogOpen) {
                                        // Polling continues only while the dialog is open and the
                                        // elapsed time is under intGCM_Timeout seconds. For
                                        // example, with a timeout of 30 and 12.4 s elapsed, the
                                        // check compares 12400 ms against 30000 ms, so another
                                        // poll is scheduled.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            // Seconds left, shown in the countdown. Both the
                                            // elapsed-time division and the cast truncate, so 12.4
                                            // s elapsed against a timeout of 30 shows 18.
                                            final int iLoop = (int) (_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(iLoop).trim());
                                            txtCountDown.setVisibility(TextView.VISIBLE);
                                            // The same runnable re-posts itself one second later.
                                            // Each tick makes a fresh provider call with the same
                                            // quest number, so the server sees repeated queries
                                            // for one request rather than new requests.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(ProgressBar.GONE);
                                            imgRefreshGPerson.setVisibility(ImageView.VISIBLE);
                                            txtCountDown.setVisibility(TextView.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a time-out, the shared timeout grows by
                                            // intGCM_UP, but only while it is below
                                            // intGCM_MaxTimeout. Because this check happens before
                                            // the addition, the value can end up above the maximum
                                            // by at most one step. The change is static, so later
                                            // searches in this or other dialogs wait longer.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    };
                    handler.post(runnablePerson);
                }
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * This dialog holds the state for editing one sale item, including the barcode lookup fields
     * and the flag that tracks whether the dialog is open.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        String sSelectUm = "";
        String sUnitCode = "";
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        View v;
        boolean reqLitecall=false;

        /**
         * The style and theme are written to the shared static fields of myDialogFragment, as in
         * CustomerDetailDialog.
         */
        static ItemDetailsDialog newInstance(int style, int theme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }
    }
}
