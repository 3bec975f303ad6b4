/*
 * Defines a point-of-sale credit screen whose nested dialog fragments collect customer and item
 * details for a pending sale. The activity's static context, activity and customer handler are
 * shared with the dialogs, so they must be set before a dialog opens. CustomerDetailDialog fills
 * its fields from its arguments and looks a tax ID up in the local partner table when that field
 * loses focus. If the table has no match, it asks an external content provider to start a lookup
 * and then polls for the result every second on the main looper until an answer or a timeout. Its
 * confirm button checks the fields, writes them to the temporary sale header and posts them to
 * mHandlerCustomer.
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

public class POSCreditActivity extends AppCompatActivity {
    /**
     * Read by the dialogs for toasts and content resolver calls, so it must point to a live
     * context before any lookup or validation message runs.
     */
    static Context ctx;
    /**
     * Passed to the error helper when a provider call throws inside RequestGPerson.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives the confirmed customer Bundle from CustomerDetailDialog, so it must be assigned
     * before the confirm button is pressed.
     */
    static Handler mHandlerCustomer;
    
    String s;

    /**
     * Shows and edits a sale's contact, customer code, name, tax ID, branch and member barcode,
     * with local and remote lookup by tax ID.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText editContact;
        ImageView imgRefreshGPerson;
        /**
         * Tax ID used by the current remote search; a poll result is accepted only when its
         * returned tax ID equals this value.
         */
        String strTaxIDForSearch;
        /**
         * True while the view is shown; the polling runnable reads it to decide whether to fill
         * the fields, keep polling or save straight to the sale header.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number shared by the start call and every poll of one search; null means the
         * next RequestGPerson call generates a new one.
         */
        String strQuestForGPerson = null;

        /**
         * The style and theme are assigned through the class name, so they are held at class level
         * and the latest call's values apply to every instance.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Set before anything else so a poll already in flight sees the dialog as open again.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);
            View pView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            String strMemBar = "";
            String strCusBar = "";
            String strCusName = "";
            strTaxIDForSearch = "";
            String strCusBranch = "";
            String strCusBranchName = "";
            String editContactID="";
            // Missing arguments leave the empty defaults in place; present keys overwrite them,
            // using the same keys that the confirm button later sends to mHandlerCustomer.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                strMemBar = bundle.getString("mem_barcode");
                strCusBar = bundle.getString("cus_barcode");
                strCusName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                strCusBranch = bundle.getString("cus_branch");
                strCusBranchName = bundle.getString("cus_branch_name");
                editContactID = bundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally instead of using the
            // default dialog size.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) pView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) pView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) pView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) pView.findViewById(R.id.editTaxId);
            edtB = (EditText) pView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) pView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) pView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) pView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) pView.findViewById(R.id.textErrorMsg);
            editContact=(EditText) pView.findViewById(R.id.editContactID);

            editContact.setText(editContactID);
            edtMemBarcode.setText(strMemBar);
            // The customer code field is filled from the member barcode argument, while strCusBar
            // is read but not shown.
            edtCusCode.setText(strMemBar);
            edtCusName.setText(strCusName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(strCusBranch);
            edtBName.setText(strCusBranchName);

            imgRefreshGPerson = (ImageView) pView.findViewById(R.id.imageRefreshGPerson);

            // The manual refresh reuses strQuestForGPerson without clearing it, so a retry polls
            // under the same request number; only the focus-loss path resets it.
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();

                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the full timeout in seconds, and the polling
                    // runnable lowers it once per second.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    // Hiding the refresh icon blocks a second request until a final poll state
                    // shows it again.
                    imgRefreshGPerson.setVisibility(View.GONE);
                    RequestGPerson();
                }

            });

            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Only leaving the tax ID field starts a lookup, so typing alone never hits
                    // the database or the provider.
                    if (!hasFocus) {
                        EditText etxt = (EditText) v;

                        // look the customer up locally by tax id first
                        Cursor cur = dbcus.getCustomer(etxt.getText().toString().trim(), 2);
                        // A local match overwrites every customer field, including the tax ID
                        // itself, and no remote request is sent.
                        if (cur != null) {

                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));
                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();
                            // An empty tax ID starts no remote search, and the dialog stays as it
                            // is.
                            if (!strTaxIDForSearch.isEmpty()) {
                                gPerProgressBar.setVisibility(View.VISIBLE);
                                txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                                txtErrorMsg.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                                imgRefreshGPerson.setVisibility(View.GONE);

                                // Clearing the request number makes RequestGPerson create a new
                                // one, so results of an earlier search are not polled.
                                strQuestForGPerson = null;
                                RequestGPerson();
                            }
                        }
                    }
                }
            });

            final TextView button_dialog_ok = (TextView) pView.findViewById(R.id.textDialogButtonYes);
            button_dialog_ok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Fields are checked in a fixed order: contact ID, code, name, tax ID, branch,
                    // branch name. Only the first empty one gets a toast and focus. The member
                    // barcode is optional. Only the barcode and name are trimmed, so a code of
                    // spaces passes the check.
                    String strMemBar = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strCusTaxID = edtTaxID.getText().toString();
                    String strCusBranchID = edtB.getText().toString();
                    String strCusBranchName = edtBName.getText().toString();
                    String strContactID=editContact.getText().toString();
                    if(strContactID.isEmpty()){
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    }
                    else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strCusTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strCusBranchID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strCusBranchName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbPOSCreditTemp dbTempSale =
                                new dbPOSCreditTemp(getActivity().getApplicationContext());
                        // This nine-argument overload passes null in the first and eighth
                        // positions; the remaining values are saved before the handler is told.
                        dbTempSale.updatePosHead(null,
                                strMemBar,
                                strCusCode,
                                strCusName,
                                strCusTaxID,
                                strCusBranchID,
                                strCusBranchName,
                                null,
                                strContactID);

                        Bundle bundles = new Bundle();
                        bundles.putString("mem_barcode", strMemBar);
                        bundles.putString("cus_name", strCusName);
                        bundles.putString("cus_barcode", strCusCode);
                        bundles.putString("cus_tax_id", strCusTaxID);
                        bundles.putString("cus_branch", strCusBranchID);
                        bundles.putString("cus_branch_name", strCusBranchName);
                        bundles.putString("cus_contact_id", strContactID);
                        // The Bundle travels as Message.obj, so the handler on the other side must
                        // cast obj back to a Bundle to read the keys.
                        Message mmsgCustomer = new Message();
                        mmsgCustomer.obj = bundles;
                        mHandlerCustomer.sendMessage(mmsgCustomer);
                        // Cleared before dismiss so a poll still running stops filling views and
                        // no longer retries.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            final TextView button_dialog_cancel = (TextView) pView.findViewById(R.id.textDialogButtonNo);
            button_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return pView;
        }

        /**
         * Returns true once the lookup is requested and polling is scheduled, or once the provider
         * returns null and the error is shown. It returns false when there is no secure key or
         * when a call throws. It uses strTaxIDForSearch, which callers set first.
         */
        boolean RequestGPerson() {
            boolean rtn = false;
            String strSecureKey = CsgProviderHelper.getSecureKey();
            // With no secure key the method returns at once, without calling the provider or
            // changing the views the caller has already switched to searching.
            if (strSecureKey.isEmpty()) {
                return rtn;
            }

            Bundle bundle;
            bundle = new Bundle();
            // The request number is created once per search and kept in the field so each poll
            // asks for the same request.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");

            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGPerson);
            // Describes a tax ID lookup on the gperson table, scoped to the signed-in user's email
            // and organisation code.
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gperson");
            bundle.putString("s_function", "s_g_person_tax_id");
            bundle.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle bdState = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundle);

                // A null reply means the request was not accepted, so no polling starts and the
                // refresh icon comes back for a retry.
                if (bdState == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                } else {
                    // The start time is captured once so every later run of the runnable measures
                    // total time since the request, not time since its last poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler mHandler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result until it arrives or the timeout passes
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The secure key is fetched again on each poll instead of reusing the
                            // one the outer call used.
                            String strSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle;
                            bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGPerson);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bdState = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bundle);
                            if (bdState == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            } else if (bdState.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                            } else if (bdState.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");
                                String strQuest = bdState.getString("s_quest_num");
                                String strTaxID = bdState.getString("s_g_person_tax_id");
                                String strJsonAll = bdState.getString("ja_list_data");

                                // A missing payload, or a tax ID that no longer matches the
                                // field's search value, is reported as a server failure. This
                                // drops a reply for an older search after the user changed the tax
                                // ID.
                                if ((strJsonAll != null) && (strTaxIDForSearch.equalsIgnoreCase(strTaxID))) {
                                    if (strJsonAll.equalsIgnoreCase("[]")) {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Not found.");
                                    } else {
                                        JSONArray jary;
                                        JSONObject jobj;
                                        ContentValues objCV = new ContentValues();
                                        try {
                                            // Only the first element of the returned array is
                                            // used. A parse error or an empty array leaves objCV
                                            // empty and falls through to not found.
                                            jary = new JSONArray(strJsonAll);
                                            if (jary.length() > 0) {
                                                jobj = (JSONObject) jary.get(0);
                                                CsgProviderHelper csgpro = new CsgProviderHelper();
                                                objCV = csgpro.toContentValues(jobj);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (objCV.size() == 0) {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Not found.");
                                        } else {
                                            dbPartner dbpartner = new dbPartner(ctx);
                                            String strMemBar;
                                            String strGPersonName;
                                            String strGPersonCode;
                                            String strCusTaxID;
                                            String strBranch;
                                            String strBranchName;
                                            // While the dialog is open, only the barcode, name and
                                            // code fields are filled, and the user still confirms
                                            // with the OK button. The tax ID and branch fields
                                            // keep what the user typed.
                                            if (boolDialogOpen) {
                                                strMemBar = objCV.getAsString("s_gperson_member_barcode");
                                                strGPersonName = objCV.getAsString("gperson_name");
                                                strGPersonCode = objCV.getAsString("s_gperson_code");
                                                edtMemBarcode.setText(strMemBar);
                                                edtCusName.setText(strGPersonName);
                                                edtCusCode.setText(strGPersonCode);
                                            } else {

                                                // With the dialog closed, the result is checked in
                                                // the same order as the OK button and saved straight
                                                // to the sale header. No message goes to
                                                // mHandlerCustomer.
                                                strMemBar = objCV.getAsString("s_gperson_member_barcode");
                                                strGPersonName = objCV.getAsString("gperson_name");
                                                strGPersonCode = objCV.getAsString("s_gperson_code");
                                                // The tax ID is read from objCV using the returned
                                                // tax ID string as the key.
                                                strCusTaxID = objCV.getAsString(strTaxID);
                                                strBranch = edtB.getText().toString();
                                                strBranchName = edtBName.getText().toString();

                                                if (strGPersonCode.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                    edtCusCode.requestFocus();
                                                } else if (strGPersonName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                    edtCusName.requestFocus();
                                                } else if (strCusTaxID.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                    edtTaxID.requestFocus();
                                                } else if (strBranch.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                    edtB.requestFocus();
                                                } else if (strBranchName.isEmpty()) {
                                                    Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                    edtBName.requestFocus();
                                                } else {
                                                    dbPOSCreditTemp dbTempSale =
                                                            new dbPOSCreditTemp(getActivity().getApplicationContext());
                                                    // This eight-argument overload has no contact ID,
                                                    // unlike the OK button's save.
                                                    dbTempSale.updatePosHead(null,
                                                            strMemBar,
                                                            strGPersonCode,
                                                            strGPersonName,
                                                            strCusTaxID,
                                                            strBranch,
                                                            strBranchName,
                                                            null);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                }
                            } else if (bdState.getInt("iResult") == -3) {
                                // An iResult of -3 means the result is not ready yet. If the
                                // dialog has closed, polling stops without touching the views.
                                if (boolDialogOpen) {

                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {

                                        // Elapsed milliseconds are divided with integer division
                                        // before subtracting, for example a timeout of 30 with
                                        // 12,400 ms elapsed shows 30 - 12 = 18.
                                        int iCountDown = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iCountDown).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // Re-posts the same runnable one second later on the same
                                        // handler, so the state captured at the start carries
                                        // through the whole search.
                                        mHandler.postDelayed(this, 1000);
                                    } else {
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");

                                        // Each timeout raises the shared timeout by intGCM_UP
                                        // while below intGCM_MaxTimeout, so later searches wait
                                        // longer. With 30, a step of 15 and a maximum of 40, it
                                        // becomes 45, which ends above the maximum by less than
                                        // one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    });
                }
                rtn = true;
            } catch (Throwable e) {
                // Any exception from the provider calls is handed to the error helper with the
                // activity, and the method reports failure.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return rtn;
        }
    }

    /**
     * Holds the views and state for editing one sale item, such as barcode, code, name, unit,
     * quantity, price and stock per level.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtQty;
        EditText edtPrice;
        EditText edtDes;
        TextView txtShopStockQty;
        TextView txtUserStockQty;
        TextView txtOrgStockQty;
        TextView txtShopStockUnit;
        TextView txtUserStockUnit;
        TextView txtOrgStockUnit;
        ImageView imgShopStockStatus;
        ImageView imgUserStockStatus;
        ImageView imgOrgStockStatus;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        LinearLayout llShopStock;
        LinearLayout llUserStock;
        LinearLayout llOrgStock;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        View vFragDialog;

        String sDes;
        /**
         * These start as empty strings rather than null, so code that reads them before they are
         * set gets an empty value.
         */
        String sSelectUm = "";
        String sUnitCode = "";
        String sRowID = "";
        String sProdType = "";
        String strBarcodeForSearch;

        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * As with the customer dialog, the style and theme are stored at class level, so the
         * latest call's values apply to every instance.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            ItemDetailsDialog f = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

    }

}
