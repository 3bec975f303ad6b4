/*
 * Holds the sale-order screen's dialog fragments; CustomerDetailDialog carries the working logic.
 * The customer dialog fills its fields from the launch Bundle, then resolves a tax ID either from
 * the local dbPartner table when the field loses focus or, if no row matches, by a remote lookup
 * through the companion account app's content provider. That lookup has two steps: one call
 * submits a request keyed by a quest number, then a main-thread Runnable polls a result call once
 * a second until data, a not-found code or the timeout arrives. Confirming writes the contact into
 * the temporary sale-order head through dbSOTemp and hands a Bundle to the activity through the
 * static mHandlerCustomer.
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
 * Activity hosting the order dialogs; its static fields are the only link the nested static dialog
 * classes have back to it.
 */
public class SaleOrderActivity extends AppCompatActivity {

    /**
     * Used by the dialogs for toasts and every content-provider call, so it must be assigned
     * before any dialog runs a lookup or a confirm.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when a provider call throws, so that helper can act on
     * the hosting activity.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives the confirmed customer Bundle from CustomerDetailDialog; it must be non-null before
     * Yes is pressed, or sendMessage throws a NullPointerException.
     */
    static Handler mHandlerCustomer;
    TextView txtErrorMsg;
    TextView txtCountDown;

    /**
     * Product-detail dialog; only its fields and factory are present here, holding the views for
     * code, barcode, price, unit, quantity and the three stock panels.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtUnit;
        EditText edtQty;
        TextView txtErrorMsg;
        TextView txtCountDown;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        LinearLayout llShopStock;
        LinearLayout llRequestGProduct;
        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgShopStockStatus;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        TextView txtUserStockQty;
        TextView txtUserStockUnit;
        TextView txtOrgStockQty;
        TextView txtOrgStockUnit;
        TextView txtShopStockQty;
        TextView txtShopStockUnit;
        ProgressBar gProdProgressBar;

        String strBarcodeForSearch;
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * Per-instance open flag, kept separate from the dialog flag of the same name in
         * CustomerDetailDialog.
         */
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * The style and theme are written to fields assigned here with no instance, so they are
         * static and shared by every dialog built from myDialogFragment; the caller's Bundle
         * becomes the arguments as is.
         */
        static ItemDetailsDialog newInstance(int numMethod, int numTheme, Bundle settingsBundle) {
            ItemDetailsDialog fragment = new ItemDetailsDialog();
            iStyle = numMethod;
            iTheme = numTheme;
            Bundle args = settingsBundle;
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Contact editor for a sale order: it edits the buyer's member barcode, code, name, tax ID,
     * branch and contact ID, and can fill them from a local table or a remote person lookup.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText editContact;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtB;
        EditText edtBName;
        EditText edtTaxID;
        EditText edtMemBarcode;
        ProgressBar gPerProgressBar;
        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;
        TextView txtErrorMsg;
        TextView txtCountDown;
        /**
         * True from onCreateView until Yes or No closes the dialog; the polling Runnable checks it
         * to decide whether to fill fields or keep waiting.
         */
        boolean boolDialogOpen = false;
        /**
         * Request ID for the remote lookup; it is created on first use and reused by later polls
         * so every result call asks about the same request.
         */
        String strQuestForGPerson = null;

        /**
         * Same factory pattern as ItemDetailsDialog.newInstance, so the static style and theme set
         * here also apply to every other dialog built later.
         */
        static CustomerDetailDialog newInstance(int numMethod, int numTheme, Bundle settingsBundle) {
            CustomerDetailDialog fragment = new CustomerDetailDialog();
            iStyle = numMethod;
            iTheme = numTheme;
            Bundle args = settingsBundle;
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Builds the contact form, seeds it from the arguments and wires the refresh button, the
         * tax-ID focus lookup and the Yes and No buttons.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Set before anything else so a lookup result that arrives while the view is still
            // being built is treated as belonging to an open dialog.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMBarcode;
            String strContactID;
            String strCusName;
            String strCusBranch;
            String strCusBranchName;

            // Without arguments every field starts empty; with them, a missing key gives null,
            // which setText shows as an empty field.
            Bundle bundle = this.getArguments();
            if (null == bundle) {
                strMBarcode = "";
                strContactID = "";
                strCusName = "";
                strTaxIDForSearch = "";
                strCusBranch = "";
                strCusBranchName = "";
            } else {
                strMBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode"); //No use this data fetch
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBranchName = bundle.getString("cus_branch_name");
                strContactID = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            // Touching outside cannot dismiss the dialog, so in normal use only Yes or No close it
            // and clear boolDialogOpen.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            // Local partner table used for the instant lookup on focus loss, before any remote
            // request is made.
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

            editContact.setText(strContactID);
            edtMemBarcode.setText(strMBarcode);
            // The code field is seeded from the member barcode as well, because the cus_barcode
            // value read above is not kept.
            edtCusCode.setText(strMBarcode);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            // Manual retry: reads the current tax ID, shows the countdown at the present timeout
            // and hides itself until the poll finishes, so only one search is started from this
            // button at a time.
            imgRefreshGPerson = view.findViewById(R.id.imageRefreshGPerson);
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
                    // Unlike the focus-loss path, this keeps any existing strQuestForGPerson, so a
                    // retry reuses the earlier request ID.
                    RequestGPerson();
                }
            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The lookup runs only when the tax-ID field loses focus, so typing does not
                    // trigger a query for every character.
                    if (hasFocus == false) {
                        EditText customer = (EditText) v;
                        // A non-null cursor is read at its current row and overwrites all six
                        // customer fields, including the tax ID itself, with the stored partner
                        // record.
                        Cursor cur = dbcus.getCustomer(customer.getText().toString().trim(), 2);
                        if (null != cur) {
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            // No local match: a remote search starts only for a non-empty tax ID,
                            // so leaving a blank field does nothing.
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            if (strTaxIDForSearch.isEmpty() == false) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);
                                // Cleared so RequestGPerson creates a new request ID for this new
                                // tax ID instead of polling an older request.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            TextView textYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            textYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusBarcode = edtCusCode.getText().toString();
                    String strCusTaxId = edtTaxID.getText().toString();
                    String strCusBranch = edtB.getText().toString();
                    String strCusBranchName = edtBName.getText().toString();
                    String strContactNo = editContact.getText().toString();

                    // Checks the fields in order and stops at the first empty one; the contact ID
                    // and member barcode are not trimmed, while the name is, so a name of only
                    // spaces counts as empty.
                    if (strContactNo.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (strCusBarcode.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxId.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranch.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchName.isEmpty() == true) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The order head is updated before the activity is told, so the temporary
                        // sale order already holds the contact when the handler reads the Bundle.
                        dbSOTemp db = new dbSOTemp(getActivity().getApplicationContext());
                        db.updatePosHead(null, strMemBarcode, strCusBarcode, strCusName, strCusTaxId, strCusBranch, strCusBranchName, null, strContactNo);

                        // Uses the same keys that onCreateView reads, so the Bundle can be passed
                        // back as arguments to reopen the dialog with these values.
                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", strMemBarcode);
                        bundle.putString("cus_name", strCusName);
                        bundle.putString("cus_barcode", strCusBarcode);
                        bundle.putString("cus_tax_id", strCusTaxId);
                        bundle.putString("cus_branch", strCusBranch);
                        bundle.putString("cus_branch_name", strCusBranchName);
                        bundle.putString("cus_contact_id", strContactNo);

                        Message mes = new Message();
                        mes.obj = bundle;
                        mHandlerCustomer.sendMessage(mes);

                        // Cleared before dismiss so any poll still running stops retrying and does
                        // not fill fields on a closed dialog.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            TextView textNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            textNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel leaves the order head unchanged; clearing the flag also ends any
                    // pending poll at its next timeout check.
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return view;
        }

        /**
         * Sends a person-by-tax-ID request to the account app's provider, then starts polling for
         * its result; returns false when there is no secure key or a call throws, and true once
         * polling has been set up.
         */
        boolean RequestGPerson() {
            String sSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key neither provider call can be made, so the method returns at
            // once and the progress views shown by the caller stay as they are.
            if (sSecureKey.isEmpty()) {
                return false;
            } else {
                Bundle bundle = new Bundle();
                // Keeps an existing request ID so repeated calls and the polls below refer to one
                // request.
                if (null == strQuestForGPerson) {
                    strQuestForGPerson = _Global.getGID("request");
                }
                bundle.putString("package_name", _Global.getPackageName());
                bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
                bundle.putString("s_quest_num", strQuestForGPerson);
                bundle.putString("s_priority", "000");
                bundle.putString("s_common_tabname", "gperson");
                bundle.putString("s_function", "s_g_person_tax_id");
                bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
                bundle.putString("s_cuacc", _Global.getUserEmail());
                bundle.putString("s_orgcode", _Global.getOrgCode());


                // The method name and the URI path share one identifier, so the provider can route
                // the call by either.
                String sIdentify = "REQ_LOOKUP_LITE_CALL";
                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sIdentify);
                try {
                    Bundle bundleProvider = ctx.getContentResolver().call(uri, sIdentify, sSecureKey, bundle);
                    // A null reply means the request was not accepted, so the progress bar is
                    // hidden and the retry button is shown again with the (n) marker.
                    if (bundleProvider != null) {
                        // Start time for the whole poll, captured once so every retry measures
                        // elapsed time from the original request.
                        final long lStartTimeLoop = System.currentTimeMillis();
                        // Posting to the main looper means each poll runs on the UI thread, where
                        // the views can be changed directly.
                        Handler looper = new Handler(Looper.getMainLooper());
                        // Polls the provider for the lookup result once a second until it arrives or times out
                        looper.post(new Runnable() {
                            @Override
                            public void run() {
                                // Each poll fetches the secure key again and asks only by quest
                                // number and user account.
                                String sSecureKey = CsgProviderHelper.getSecureKey();
                                Bundle bundle = new Bundle();
                                bundle.putString("s_quest_num", strQuestForGPerson);
                                bundle.putString("s_cuacc", _Global.getUserEmail());

                                String sIdentify = "REQ_LOOKUP_LITE_RESULT";
                                Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + sIdentify);
                                Bundle res = ctx.getContentResolver().call(uri, sIdentify, sSecureKey, bundle);

                                // A null result is a provider failure: the search stops and the
                                // retry button returns, marked (rn) to tell it apart from the
                                // submit failure.
                                if (res == null) {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                } else {

                                    // Code 8 ends polling with a not-found state; any code other
                                    // than 8, 0 or -3 ends polling without changing the views.
                                    if (res.getInt("iResult") == 8) {
                                        Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();

                                        gPerProgressBar.setVisibility(View.GONE);
                                        txtCountDown.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText("Not found.");

                                    } else if (res.getInt("iResult") == 0) {

                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);

                                        txtErrorMsg.setText("Search OK.");

                                        res.getString("s_quest_num");
                                        // The tax ID echoed back is compared below with the
                                        // current search text, so a reply to an older search is
                                        // ignored.
                                        String _tax_id = res.getString("s_g_person_tax_id");

                                        String DataString = res.getString("ja_list_data");
                                        // The data is applied only when it is present and matches
                                        // the tax ID now being searched; otherwise the search is
                                        // reported as failed.
                                        if (DataString != null && strTaxIDForSearch.equals(_tax_id)) {

                                            // An empty JSON array is handled as not found without
                                            // parsing it.
                                            if (DataString.equals("[]")) {

                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");

                                            } else {

                                                // Only the first record of the array is used; if
                                                // parsing fails the ContentValues stay empty and the
                                                // next check reports not found.
                                                ContentValues contentValues = new ContentValues();
                                                JSONArray ar = null;
                                                try {
                                                    ar = new JSONArray(DataString);
                                                    if (ar.length() > 0) {
                                                        JSONObject obj = (JSONObject) ar.get(0);
                                                        CsgProviderHelper objCsg = new CsgProviderHelper();
                                                        contentValues = objCsg.toContentValues(obj);
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                if (contentValues.size() == 0) {
                                                    gPerProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText("Not found.");

                                                } else {

                                                    new dbPartner(ctx);

                                                    // While the dialog is open only barcode, name and
                                                    // code are filled in, and the user still confirms
                                                    // with Yes.
                                                    if (boolDialogOpen) {

                                                        String BarcodeData = contentValues.getAsString("s_gperson_member_barcode");
                                                        String NameData = contentValues.getAsString("gperson_name");
                                                        String CodeData = contentValues.getAsString("s_gperson_code");

                                                        edtMemBarcode.setText(BarcodeData);
                                                        edtCusName.setText(NameData);
                                                        edtCusCode.setText(CodeData);

                                                    } else {

                                                        // Once the dialog is closed, the same checks as the
                                                        // Yes button run against the fetched values and the
                                                        // branch fields still on screen, and pass only if
                                                        // none is empty before the order head is written.
                                                        String BarcodeData = contentValues.getAsString("s_gperson_member_barcode");
                                                        String NameData = contentValues.getAsString("gperson_name");
                                                        String CodeData = contentValues.getAsString("s_gperson_code");
                                                        String TaxIDData = contentValues.getAsString(_tax_id);

                                                        String CusBranch = edtB.getText().toString();
                                                        String CusBranchName = edtBName.getText().toString();

                                                        if (CodeData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                            edtCusCode.requestFocus();
                                                        } else if (NameData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                            edtCusName.requestFocus();
                                                        } else if (TaxIDData.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                            edtTaxID.requestFocus();
                                                        } else if (CusBranch.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                            edtB.requestFocus();
                                                        } else if (CusBranchName.isEmpty() == true) {
                                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                            edtBName.requestFocus();
                                                        } else {
                                                            dbSOTemp db = new dbSOTemp(getActivity().getApplicationContext());
                                                            db.updatePosHead(null, BarcodeData, CodeData, NameData, TaxIDData, CusBranch, CusBranchName, null);
                                                        }
                                                    }

                                                }

                                            }
                                        } else {
                                            // The progress bar stays visible here; only the
                                            // countdown is hidden and the failure is shown.
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Server result fail.");
                                        }
                                    } else if (res.getInt("iResult") == -3) {
                                        // Code -3 means the result is not ready; polling goes on
                                        // only while the dialog is open, so a closed dialog stops
                                        // it.
                                        if (boolDialogOpen) {

                                            long lTimeWait = System.currentTimeMillis() - lStartTimeLoop;
                                            if (lTimeWait < _Global.intGCM_Timeout * 1000) {
                                                // Integer division of the elapsed milliseconds: with
                                                // a 20-second timeout and 7500 ms gone, 7500 / 1000
                                                // = 7, so 13 is shown.
                                                int lCountShow = (int) (_Global.intGCM_Timeout - lTimeWait / 1000);
                                                txtCountDown.setText(String.valueOf(lCountShow).trim());
                                                txtCountDown.setVisibility(View.VISIBLE);
                                                // Schedules this same Runnable again after one
                                                // second, which gives the once-a-second loop.
                                                looper.postDelayed(this, 1000);
                                            } else {

                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Time out.");

                                                // Each timeout raises the shared timeout by
                                                // intGCM_UP for later searches until it reaches
                                                // intGCM_MaxTimeout; it may go past that limit by up
                                                // to one step.
                                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                    _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        gPerProgressBar.setVisibility(View.GONE);
                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    }
                } catch (Throwable e) {
                    AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                    return false;
                }
                return true;
            }
        }
    }
}
