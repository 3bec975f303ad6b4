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

public class SaleCreditNoteActivity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerCustomer;
    static AppCompatActivity thisapp;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;


    public static class CustomerDetailDialog extends myDialogFragment {
        boolean boolDialogOpen = false;
        String strTaxIDForSearch = null;
        String  strQuestForGPerson = null;

        EditText edtMemBarcode;
        EditText edtCusCode;

        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ImageView imgRefreshGPerson;
        ProgressBar gPerProgressBar;
        TextView txtCountDown, txtErrorMsg;

        /**
         * The style and theme are stored on the base fragment before the arguments are attached.
         * The bundle keys read in onCreateView must match the ones the OK button sends back.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // This is set before the views are built, so any poll started from this dialog sees it
            // as open until OK or Cancel clears it.
            this.boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);

            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMemBarcode;
            String strCusBarcode;
            String strCusName;
            String strBranch;
            String strBranchName;
            String strContactID;
            Bundle bundle = getArguments();
            // Without arguments, every field starts empty and the tax ID to search is "" rather
            // than null. That matters because the response comparison calls equalsIgnoreCase on
            // it.
            if (bundle == null) {

                strMemBarcode = "";
                strCusBarcode = "";
                strCusName = "";
                strTaxIDForSearch = "";
                strBranch = "";
                strBranchName = "";
                strContactID = "";

            } else {
                strMemBarcode   = bundle.getString("mem_barcode");
                strCusBarcode   = bundle.getString("cus_barcode");
                strCusName      = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strBranch       = bundle.getString("cus_branch");
                strBranchName   = bundle.getString("cus_branch_name");
                strContactID    = bundle.getString("cus_contact_id");
            }


            getDialog().setTitle("Contact details");

            // Touching outside the dialog does not close it, so the open flag is always cleared by
            // OK or Cancel.
            getDialog().setCanceledOnTouchOutside(false);
            // Size the dialog to its content, centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            dbPartner dbcus = new dbPartner(getActivity());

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
            editContact.setText(strContactID);
            edtMemBarcode.setText(strMemBarcode);
            edtCusCode.setText(strCusBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strBranch);
            edtBName.setText(strBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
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

            // The watcher limits or formats the tax ID input using the length 17 given here.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText edt = (EditText) v;
                        String sSearch = edt.getText().toString().trim();
                        // Leaving the tax ID field first tries the local partner table. Only when
                        // no row comes back and the field is non-empty does it fall back to the
                        // remote lookup.
                        Cursor curData = dbcus.getCustomer(sSearch, 2);// Argument 2 -> Search Tax ID

                        if (curData != null) {
                            edtCusCode.setText(curData.getString(curData.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(curData.getString(curData.getColumnIndex("s_partner_name")));
                            // This rewrites the tax ID field while focus is leaving it, so the
                            // TextWatcher formatting runs again on the stored value.
                            edtTaxID.setText(curData.getString(curData.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(curData.getString(curData.getColumnIndex("s_partner_branch")));
                            edtBName.setText(curData.getString(curData.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(curData.getString(curData.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Clearing the quest number makes RequestGPerson issue a new
                                // request ID for this search.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }

                        }
                    }
                }
            });

            //Set OnClick button "OK" =========================================================================================================================
            TextView txtDialogButtonYes = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sMemberBarcode = "";
                    String sGPersonCode = "";
                    String sGPersonName = "";
                    String GPersonTaxID = "";
                    String sGPersonBarch = "";
                    String sGPersonBarchName = "";
                    String cont = "";

                    sMemberBarcode = edtMemBarcode.getText().toString().trim();
                    // Code, tax ID and both branch fields are not trimmed, so input made only of
                    // spaces passes the emptiness checks. Name and member barcode are trimmed.
                    sGPersonCode = edtCusCode.getText().toString();
                    sGPersonName = edtCusName.getText().toString().trim();
                    GPersonTaxID = edtTaxID.getText().toString();
                    sGPersonBarch = edtB.getText().toString();
                    sGPersonBarchName = edtBName.getText().toString();
                    cont = editContact.getText().toString();

                    // Contact ID is checked first. The member barcode is the only field allowed to
                    // be empty.
                    if (cont.isEmpty()) {
                        Toast.makeText(ctx,"Please Fill Contact ID",Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                        return;
                    }

                    if (sGPersonCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code",Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                        return;
                    }
                    if (sGPersonName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name",Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                        return;
                    }
                    if (GPersonTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                        return;
                    }
                    if (sGPersonBarch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                        return;
                    }
                    if (sGPersonBarchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                        return;
                    }
                    // Save the contact into the temporary credit-note head
                    dbSCNTemp dbSCNTemp = new dbSCNTemp(getActivity().getApplicationContext());
                    // The head is updated before the bundle is sent, so the handler receives
                    // values that are already stored. Null arguments are passed for the first and
                    // eighth positions.
                    dbSCNTemp.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, GPersonTaxID, sGPersonBarch, sGPersonBarchName, null, cont);

                    Bundle bContact = new Bundle();
                    bContact.putString("mem_barcode",sMemberBarcode);
                    bContact.putString("cus_name",sGPersonName);
                    bContact.putString("cus_barcode",sGPersonCode);
                    bContact.putString("cus_tax_id",GPersonTaxID);
                    bContact.putString("cus_branch",sGPersonBarch);
                    bContact.putString("cus_branch_name",sGPersonBarchName);
                    bContact.putString("cus_contact_id", cont);

                    // The contact goes back to the activity through the static mHandlerCustomer
                    // under the same keys the dialog reads from its arguments. This keeps the
                    // dialog reopenable with the saved values.
                    Message msgCus = new Message();
                    msgCus.obj = bContact;
                    mHandlerCustomer.sendMessage(msgCus);
                    // Clearing the flag before dismissing makes any poll that is still running
                    // take the background-save branch instead of touching the fields.
                    boolDialogOpen = false;
                    dismiss();

                }
            });

            //Set OnClick button "Cancel" =========================================================================================================================
            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return vFragDialog;
        }

        boolean RequestGPerson() {

            final String sNameProvider = "com.solverex.csgaccount.contentprovider";
            final String strTableName = "gperson";
            final Handler handler = new Handler(Looper.getMainLooper());
            final String method_GPersonByPK = "s_g_person_tax_id";
            final String method_Request = "REQ_LOOKUP_LITE_CALL";
            final String method_Result = "REQ_LOOKUP_LITE_RESULT";
            final String sKeyAuthority = CsgProviderHelper.getSecureKey();
            Bundle bRequestGPerson;

            // Without a provider key, no request is sent and the caller gets false. The progress
            // UI the caller already showed stays visible.
            if (sKeyAuthority.isEmpty()) return false;

            bRequestGPerson = new Bundle();

            // The request number is reused across retries from the refresh icon, so repeated
            // searches share one quest ID. The focus-loss path clears it first so that a fresh ID
            // is generated.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");

            }
            bRequestGPerson.putString("package_name", _Global.getPackageName());
            bRequestGPerson.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bRequestGPerson.putString("s_quest_num", strQuestForGPerson);
            bRequestGPerson.putString("s_priority", "000");
            bRequestGPerson.putString("s_common_tabname", strTableName);
            bRequestGPerson.putString("s_function", method_GPersonByPK);
            bRequestGPerson.putString(method_GPersonByPK, strTaxIDForSearch);
            bRequestGPerson.putString("s_cuacc", _Global.getUserEmail());
            bRequestGPerson.putString("s_orgcode", _Global.getOrgCode());

            // The same provider authority serves two calls: this one submits the lookup, and the
            // poller later fetches its result by s_quest_num and s_cuacc.
            Uri callUri = Uri.parse("content://" + sNameProvider + "/" + method_Request);

            try {
                Bundle bRespondRequest = ctx.getContentResolver().call(callUri, method_Request, sKeyAuthority, bRequestGPerson);
                // A null reply to the submit call means the request was not queued. The search UI
                // is reset and nothing is polled.
                if (bRespondRequest == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The timeout is measured from when the request was accepted, not from the
                    // first poll.
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Poll for the lookup result on the main thread until it arrives or times out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            String sKeyAuthority = CsgProviderHelper.getSecureKey();
                            Bundle bLookupResult = new Bundle();
                            bLookupResult.putString("s_quest_num", strQuestForGPerson);
                            bLookupResult.putString("s_cuacc", _Global.getUserEmail());
                            Uri callUri = Uri.parse("content://" + sNameProvider + "/" + method_Result);
                            Bundle bRestore = ctx.getContentResolver().call(callUri, method_Result, sKeyAuthority, bLookupResult);

                            // A null poll reply ends the search. No retry is scheduled.
                            if (bRestore == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                            } else if (bRestore.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");


                            } else if (bRestore.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                String strQuestNum = bRestore.getString("s_quest_num");
                                String strTaxIDRespond = bRestore.getString("s_g_person_tax_id");
                                String jarra_data = bRestore.getString("ja_list_data");

                                // A response is used only when it echoes the tax ID currently
                                // being searched. This comparison ignores case, so a reply to an
                                // older search whose ID has since been edited is rejected.
                                if (jarra_data == null || !strTaxIDForSearch.equalsIgnoreCase(strTaxIDRespond)) {

                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                } else {
                                    if (jarra_data.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        ContentValues gPersonCV = new ContentValues();

                                        try {
                                            JSONArray itemsJArray = new JSONArray(jarra_data);
                                            if (itemsJArray.length() > 0) {
                                                // Only the first match is used; any further rows in
                                                // the array are ignored.
                                                JSONObject jsonProduct = (JSONObject) itemsJArray.get(0);
                                                CsgProviderHelper cphProduct = new CsgProviderHelper();
                                                gPersonCV = cphProduct.toContentValues(jsonProduct);
                                            }
                                        } catch (JSONException t2) {
                                            t2.printStackTrace();
                                        }

                                        // If Not Found
                                        if (gPersonCV.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            ContentValues values = gPersonCV;

                                            dbPartner dbPartner = new dbPartner(ctx);
                                            // While the dialog is open, the lookup only fills the
                                            // member barcode, name and code fields, and the user
                                            // confirms with OK. Once it is closed, the result is
                                            // written straight into the temporary head, using the
                                            // branch fields still left in the views.
                                            if (boolDialogOpen) {

                                                edtMemBarcode.setText(values.getAsString("s_gperson_member_barcode"));
                                                edtCusName.setText(values.getAsString("gperson_name"));
                                                edtCusCode.setText(values.getAsString("s_gperson_code"));

                                            } else {

                                                String sMemberBarcode = values.getAsString("s_gperson_member_barcode");
                                                String sGPersonName = values.getAsString("gperson_name");
                                                String sGPersonCode = values.getAsString("s_gperson_code");
                                                // This reads the key named by the returned tax ID
                                                // value, not a fixed column name.
                                                String GPersonTaxID = values.getAsString(strTaxIDRespond);
                                                String sGPersonBarch = edtB.getText().toString();
                                                String sGPersonBarchName = edtBName.getText().toString();

                                                    if (sGPersonCode.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Code",Toast.LENGTH_SHORT).show();
                                                        edtCusCode.requestFocus();
                                                        // A return here leaves only this poll runnable. No
                                                        // further poll is scheduled, and the progress bar
                                                        // that was already hidden stays hidden.
                                                        return;
                                                    }

                                                    if (sGPersonName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Name",Toast.LENGTH_SHORT).show();
                                                        edtCusName.requestFocus();
                                                        return;
                                                    }

                                                    if (GPersonTaxID.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill TAX ID",Toast.LENGTH_SHORT).show();
                                                        edtTaxID.requestFocus();
                                                        return;
                                                    }

                                                    if (sGPersonBarch.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch",Toast.LENGTH_SHORT).show();
                                                        edtB.requestFocus();
                                                        return;
                                                    }

                                                    if (sGPersonBarchName.isEmpty()) {
                                                        Toast.makeText(ctx, "Please Fill Branch Name",Toast.LENGTH_SHORT).show();
                                                        edtBName.requestFocus();
                                                        return;
                                                    }
                                                // Update data into dbSCNTemp

                                                dbSCNTemp dbSCNTemp = new dbSCNTemp(getActivity().getApplicationContext());
                                                // This overload omits the contact ID argument that
                                                // the OK button passes, so a background update
                                                // carries no contact.
                                                dbSCNTemp.updatePosHead(null, sMemberBarcode, sGPersonCode, sGPersonName, GPersonTaxID, sGPersonBarch, sGPersonBarchName, null);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // -3 is the only result code that keeps polling. Any other code
                                // apart from 0 and 8 leaves the progress bar showing with no
                                // message.
                                if ((bRestore.getInt("iResult") == -3) && boolDialogOpen) {

                                    // The result is only re-polled while the provider answers -3
                                    // and the dialog is still open. Once the dialog closes, a
                                    // pending -3 stops the loop with no further UI change.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {

                                        // Seconds left in the countdown. With intGCM_Timeout at 30
                                        // and 12,400 ms elapsed, the integer division gives 12 s,
                                        // so 18 is shown.
                                        int passTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(passTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // The runnable re-posts itself once a second on the main
                                        // looper, and each pass makes a blocking provider call on
                                        // the UI thread. The loop ends only on a result other than
                                        // -3, on a closed dialog, or on timeout.
                                        handler.postDelayed(this, 1000);
                                    } else {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout lengthens the shared wait by intGCM_UP for
                                        // later searches, until it reaches or passes
                                        // intGCM_MaxTimeout. The value is static in _Global, so
                                        // the larger wait also applies to the next countdown shown
                                        // here.
                                        if ((_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable throwable) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, throwable.getMessage());
                return false;
            }
            return true;
        }
    }

    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;

        EditText edtBarcode;
        EditText edtCode;

        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
        TextView txtCountDown, txtErrorMsg;
        LinearLayout llOrgStock;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        LinearLayout llUserStock;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        LinearLayout llShopStock;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;

        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;

        String sSelectUm = "";
        String sUnitCode = "";
        String strBarcodeForSearch;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        double dMaxQty = 0.00;
        double dMaxPrice = 0.00;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        /**
         * This follows the same factory pattern as CustomerDetailDialog: the style and theme are
         * set on the base fragment and the bundle becomes the fragment arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }
        boolean reqLitecall = false;
    }
}
