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

public class ShopFloor_HaftInstant extends AppCompatActivity {
    /**
     * These statics hold the activity and a context for the nested dialogs and their polling
     * callbacks. Toasts and provider calls here use ctx, so it must be set before any dialog
     * opens.
     */
    static AppCompatActivity thisapp;
    static Context ctx;


    static Handler mHandlerCustomer;

    public static class ItemDetailsDialog extends myDialogFragment {
        ProgressBar gProdProgressBar;

        EditText edtBarcode;
        EditText edtCode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtUnit;
        EditText edtPrice;

        LinearLayout llRequestGProduct;
        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strBarcodeForSearch;
        View vFragDialog;
        String sSelectUm = "";
        String sUnitCode = "";
        /**
         * The polling callbacks check boolDialogOpen to decide whether to write into the fields.
         */
        boolean boolDialogOpen = false;
        /**
         * The quest number of the pending lookup is kept so that retries and polls refer to the
         * same request.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
    }

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern allows up to digitsBeforeZero - 1 integer digits and digitsAfterZero - 1
            // decimals. The alternatives also match an empty string or a lone "."; with arguments
            // (5, 3), "1234.56" matches and "12345" does not.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // The check runs on the existing text (dest), not the text after the edit. A change is
            // refused only when the current content already fails the pattern, and returning null
            // accepts the input unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }

    }

    public static class CustomerDetailDialog extends myDialogFragment {

        ProgressBar gPerProgressBar;
        EditText edtMemBarcode;
        EditText edtTaxID;
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtB;
        EditText edtBName;
        EditText editContact;

        ImageView imgRefreshGPerson;
        TextView txtErrorMsg;
        TextView txtCountDown;
        String strTaxIDForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGPerson = null;

        /**
         * Style and theme are stored in static fields of myDialogFragment rather than on the
         * instance. The last call therefore sets them for every dialog built afterwards.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            boolDialogOpen = true;

            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);
            Bundle bundle = getArguments();
            String sMemBarcode = "";
            String sContact = "";
            String sName = "";
            String sBranch = "";
            String sBranchName = "";
            if (bundle == null) {
                strTaxIDForSearch = "";
            } else {
                sMemBarcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                sName = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                sBranch = bundle.getString("cus_branch");
                sBranchName = bundle.getString("cus_branch_name");
                sContact = bundle.getString("cus_contact_id");
            }
            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            final dbPartner dbcus = new dbPartner(getActivity());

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
            editContact.setText(sContact);

            edtMemBarcode.setText(sMemBarcode);
            // The customer code field starts from the member barcode. The bundle's "cus_barcode"
            // entry is read but not used for it.
            edtCusCode.setText(sMemBarcode);
            edtCusName.setText(sName);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(sBranch);
            edtBName.setText(sBranchName);

            imgRefreshGPerson = (ImageView) vFragDialog.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

            // The tax ID field uses a watcher built with the value 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        EditText editTax = (EditText) v;
                        // Mode 2 of getCustomer looks the customer up locally by tax ID. Only when
                        // no local row is found does losing focus start a remote search, and an
                        // empty tax ID starts none.
                        Cursor cur = dbcus.getCustomer(editTax.getText().toString().trim(),2);
                        if (cur != null) {
                            edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
                            // The tax ID field is overwritten with the stored value, which may
                            // differ in formatting from what was typed.
                            edtTaxID.setText(cur.getString(cur.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cur.getString(cur.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cur.getString(cur.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cur.getString(cur.getColumnIndex("s_gperson_member_barcode")));

                        } else {
                            strTaxIDForSearch = edtTaxID.getText().toString().trim();

                            if (!strTaxIDForSearch.isEmpty()) {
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

            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sMemBarcode = edtMemBarcode.getText().toString().trim();
                    String sName = edtCusName.getText().toString().trim();
                    String sCode = edtCusCode.getText().toString();
                    String sTaxID = edtTaxID.getText().toString();
                    String sB = edtB.getText().toString();
                    String sBName = edtBName.getText().toString();
                    String sContact = editContact.getText().toString();

                    // Fields are checked in this order, and focus moves to the first empty one so
                    // only one message is shown per click. The contact ID is the only field not
                    // trimmed, except name and barcode are trimmed and the rest are not.
                    if (sContact.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (sCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (sName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (sTaxID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (sB.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (sBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        dbSemiFinishTemp sftData = new dbSemiFinishTemp( getActivity().getApplicationContext());
                        // The header row is saved first. The values then go back to the activity
                        // through mHandlerCustomer, using the same bundle keys that onCreateView
                        // reads.
                        sftData.updatePosHead(null,sMemBarcode,sCode,sName,sTaxID,sB,sBName,null,sContact);

                        Bundle bundleReturn = new Bundle();
                        bundleReturn.putString("mem_barcode", sMemBarcode);
                        bundleReturn.putString("cus_name", sName);
                        bundleReturn.putString("cus_barcode", sCode);
                        bundleReturn.putString("cus_tax_id", sTaxID);
                        bundleReturn.putString("cus_branch", sB);
                        bundleReturn.putString("cus_branch_name", sBName);
                        bundleReturn.putString("cus_contact_id", sContact);

                        Message msg = new Message();
                        msg.obj = bundleReturn;
                        // mHandlerCustomer must be set by the activity before this dialog is
                        // confirmed. The message carries only the bundle in obj, with no what
                        // code.
                        mHandlerCustomer.sendMessage(msg);

                        // Clearing boolDialogOpen before dismissing stops any pending poll tick
                        // from touching the dialog's views.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });
            ((TextView) vFragDialog.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });
            return vFragDialog;
        }

        boolean RequestGPerson() {
            boolean bResult = false;
            String sSecureKey = CsgProviderHelper.getSecureKey();
            // Without a secure key the provider is never called and false is returned. The
            // progress bar the caller already showed then stays visible.
            if (sSecureKey.isEmpty()) {
                return bResult;
            }

            Bundle bundleRequest = new Bundle();
            bundleRequest.putString("package_name", _Global.getPackageName());
            bundleRequest.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            // The quest number is reused across retries while it is non-null, so a refresh click
            // polls the same request again. The tax-ID focus handler resets it to null to force a
            // new request for a new tax ID.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            bundleRequest.putString("s_quest_num", strQuestForGPerson);
            bundleRequest.putString("s_priority", "000");
            bundleRequest.putString("s_common_tabname", "gperson");
            bundleRequest.putString("s_function", "s_g_person_tax_id");
            bundleRequest.putString("s_g_person_tax_id", strTaxIDForSearch);
            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
            bundleRequest.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle bundleResponse = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", sSecureKey, bundleRequest);
                // A null reply to the initial call means the request was not queued. Polling is
                // skipped and the refresh icon comes back so the user can retry; the "(n)" suffix
                // marks this failure as distinct from "(rn)" during polling.
                if (bundleResponse == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // Poll the provider for the lookup result until it answers or the timeout passes
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String sSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundleRequest = new Bundle();
                            bundleRequest.putString("s_quest_num", strQuestForGPerson);
                            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle bundleResponse = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", sSecureKey, bundleRequest);
                            if (bundleResponse == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            } else {
                                // 8: not found, 0: result ready, -3: still waiting for the server
                                int iResult = bundleResponse.getInt("iResult");
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                    gPerProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText("Not found.");
                                } else if (iResult == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Search OK.");
                                    bundleResponse.getString("s_quest_num");
                                    String sResultGPersonTaxID = bundleResponse.getString("s_g_person_tax_id");
                                    String sJsonArray = bundleResponse.getString("ja_list_data");
                                    if (sJsonArray == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Server result fail.");
                                    } else {
                                        // A result is applied only if its tax ID matches the one
                                        // currently searched. This stops a late answer for an
                                        // earlier search from filling the fields.
                                        if (strTaxIDForSearch.equalsIgnoreCase(sResultGPersonTaxID)) {
                                            if (sJsonArray.equalsIgnoreCase("[]")) {
                                                gPerProgressBar.setVisibility(View.GONE);
                                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText("Not found.");
                                            } else {
                                                org.json.JSONObject jsonObject;
                                                ContentValues cv = new ContentValues();
                                                try {
                                                    JSONArray jsonArray = new JSONArray(sJsonArray);
                                                    if (jsonArray.length() > 0) {
                                                        // Only the first element of the result array is
                                                        // used; any further matches are ignored.
                                                        jsonObject = (JSONObject) jsonArray.get(0);
                                                        CsgProviderHelper csgHelper = new CsgProviderHelper();
                                                        cv = csgHelper.toContentValues(jsonObject);

                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // cv stays empty when the JSON cannot be parsed or
                                                // the array has no elements. Both cases are reported
                                                // as "Not found.", the same as an empty "[]" result.
                                                if (cv.size()==0) {
                                                    gPerProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText("Not found.");
                                                } else {
                                                    new dbPartner(ctx);

                                                    // While the dialog is open, only barcode, name and
                                                    // code are copied into the fields and nothing is
                                                    // saved. The else branch writes straight to the POS
                                                    // head instead, using the current branch fields for
                                                    // branch data.
                                                    if (boolDialogOpen) {

                                                        edtMemBarcode.setText(cv.getAsString("s_gperson_member_barcode"));
                                                        edtCusName.setText(cv.getAsString("gperson_name"));
                                                        edtCusCode.setText(cv.getAsString("s_gperson_code"));

                                                    }else {
                                                        String sMemBarcode = cv.getAsString("s_gperson_member_barcode");
                                                        String sCusName = cv.getAsString("gperson_name");
                                                        String sCusCode = cv.getAsString("s_gperson_code");
                                                        // The key passed here is the tax ID value returned
                                                        // by the server, not a column name.
                                                        String sCusTaxID = cv.getAsString(sResultGPersonTaxID);
                                                        String sB = edtB.getText().toString();
                                                        String sBName = edtBName.getText().toString();

                                                        // These checks mirror the Yes button's checks but
                                                        // leave out the contact ID. The updatePosHead call
                                                        // below also passes no contact argument.
                                                        if (sCusCode.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                                            edtCusCode.requestFocus();
                                                        } else if (sCusName.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                                            edtCusName.requestFocus();
                                                        } else if (sCusTaxID.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                                            edtTaxID.requestFocus();
                                                        } else if (sB.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                                            edtB.requestFocus();
                                                        } else if (sBName.isEmpty()) {
                                                            Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                                            edtBName.requestFocus();
                                                        } else {
                                                            dbSemiFinishTemp sftData = new dbSemiFinishTemp( getActivity().getApplicationContext());
                                                            sftData.updatePosHead(null,sMemBarcode,sCusCode,sCusName,sCusTaxID,sB,sBName,null);

                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Server result fail.");
                                        }
                                    }
                                } else if (iResult == -3) {
                                    // Polling stops silently once the dialog has been closed. The
                                    // progress bar and countdown are then left as they were, since
                                    // the views are no longer shown.
                                    if (boolDialogOpen) {
                                        // The countdown assumes intGCM_Timeout is in seconds;
                                        // elapsed milliseconds are compared against it times 1000.
                                        // With a 30 second timeout and 12.4 s elapsed, intLoop is
                                        // 30 - 12 = 18, because the integer division drops the
                                        // fraction.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                            int intLoop = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(intLoop).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            // Reposting this same Runnable after one second is
                                            // what keeps the poll going. Each tick makes a fresh
                                            // result call with the same quest number until the
                                            // reply is not -3, the dialog closes, or the timeout
                                            // passes.
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gPerProgressBar.setVisibility(View.GONE);
                                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText("Time out.");
                                            // After a timeout the shared timeout grows by
                                            // intGCM_UP, so the next search in any dialog waits
                                            // longer. It only grows while below intGCM_MaxTimeout,
                                            // so it can overshoot the maximum by at most one step.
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
                // True means the request was handed to the provider, even when its reply was null.
                // Any exception from the provider call is routed to AppHelper instead.
                bResult = true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
            }
            return bResult;
        }
    }

}
