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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BUYActivity extends AppCompatActivity {

    static Context ctx;
    static Handler mHandlerCustomer;
    static AppCompatActivity thisapp;

    String s = "";

    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern is checked against the current field content (spanned), not the text
            // being typed, so a keystroke is refused only when the text already present fails to
            // match. Returning "" drops the new input; returning null keeps it unchanged.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
            Matcher matcher = mPattern.matcher(spanned);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    TextView txtCountDown;
    TextView txtErrorMsg;

    private void setCamera() {
    }

    public void ClickCustomerDetail(View view) {
    }

    public void showTotal() {
    }

    public static class CustomerDetailDialog extends myDialogFragment {

        boolean boolDialogOpen = false;

        EditText editContact;
        EditText edtMemBarcode;
        EditText edtCusCode;
        EditText edtCusName;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;

        String strTaxIDForSearch;
        String strQuestForGPerson = null;

        ProgressBar gPerProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGPerson;



        static CustomerDetailDialog newInstance(int style, int theme, Bundle args) {
            CustomerDetailDialog f = new CustomerDetailDialog();
            // Style and theme are stored in static fields of the base class, so the most recent
            // call sets them for every instance.
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // This flag tells the poll loop whether it may still write to the fields. The Yes and
            // No buttons clear it before they dismiss the dialog.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            Bundle bundle = getArguments();

            String mem_barcode, cus_name, branch, branch_name, contact;
            if (bundle == null) {
                // With no arguments every field starts empty. If a bundle is given but a key is
                // missing, that field is set to null instead.
                strTaxIDForSearch = mem_barcode = cus_name = branch = branch_name = contact = "";
            } else {
                mem_barcode = bundle.getString("mem_barcode");
                bundle.getString("cus_barcode");
                cus_name = bundle.getString("cus_name");
                strTaxIDForSearch = bundle.getString("cus_tax_id");
                branch = bundle.getString("cus_branch");
                branch_name = bundle.getString("cus_branch_name");
                contact = bundle.getString("cus_contact_id");
            }

            getDialog().setTitle("Contact details");
            getDialog().setCanceledOnTouchOutside(false);
            // Set the dialog window to center of screen

            WindowManager.LayoutParams a = getDialog().getWindow().getAttributes();
            a.width = WindowManager.LayoutParams.WRAP_CONTENT;
            a.height = WindowManager.LayoutParams.WRAP_CONTENT;
            a.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(a);

            final dbPartner dbcus = new dbPartner(this.getActivity());

            edtMemBarcode = v.findViewById(R.id.editMemBarcode);
            edtCusCode = v.findViewById(R.id.editCusCode);
            edtCusName = v.findViewById(R.id.editCusName);
            edtTaxID = v.findViewById(R.id.editTaxId);
            edtB = v.findViewById(R.id.editCusBranch);
            edtBName = v.findViewById(R.id.editCusBranchName);

            gPerProgressBar = v.findViewById(R.id.progressWebConnect);
            txtCountDown = v.findViewById(R.id.textCountDown);
            txtErrorMsg = v.findViewById(R.id.textErrorMsg);

            editContact = v.findViewById(R.id.editContactID);

            editContact.setText(contact);

            edtMemBarcode.setText(mem_barcode);
            // The code field is seeded from the member barcode. The passed cus_barcode is read but
            // not used.
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(branch);
            edtBName.setText(branch_name);


            imgRefreshGPerson = v.findViewById(R.id.imageRefreshGPerson);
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

            // The text watcher is given the field and the value 17.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));

            // On leaving the tax ID field, look the partner up locally first, then on the server.
            edtTaxID.setOnFocusChangeListener(

                    new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                Cursor cur;
                                EditText name = (EditText) v;
                                // The local partner table is searched first. A server lookup is
                                // sent only when that gives no row and the tax ID field is not
                                // empty.
                                cur = dbcus.getCustomer(name.getText().toString().trim(), 2);
                                if (cur != null) {
                                    // The row values overwrite every field, including the tax ID
                                    // that was just typed.
                                    edtCusCode.setText(cur.getString(cur.getColumnIndex("s_gperson_code")));
                                    edtCusName.setText(cur.getString(cur.getColumnIndex("s_partner_name")));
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
                    }
            );
            TextView txtYes;
            txtYes = v.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memBarcode = edtMemBarcode.getText().toString().trim();
                            String corp_name = edtCusName.getText().toString().trim();
                            String corp_code = edtCusCode.getText().toString();
                            String corp_tax = edtTaxID.getText().toString();
                            String corp_branch = edtB.getText().toString();
                            String corp_branch_name = edtBName.getText().toString();
                            String contactNo = editContact.getText().toString();

                            // The checks run in order and stop at the first empty field, which
                            // then takes the focus. Only the name and member barcode are trimmed,
                            // so whitespace counts as filled in the other fields.
                            if (contactNo.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                                editContact.requestFocus();
                            } else if (corp_code.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                edtCusCode.requestFocus();
                            } else if (corp_name.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                edtCusName.requestFocus();
                            } else if (corp_tax.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                edtTaxID.requestFocus();
                            } else if (corp_branch.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                edtB.requestFocus();
                            } else if (corp_branch_name.isEmpty()) {
                                Toast.makeText(BUYActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                edtBName.requestFocus();
                            } else {
                                dbBUYTemp dbTemp = new dbBUYTemp(getActivity().getApplicationContext());
                                // The POS head is saved before the activity handler is notified,
                                // so the handler sees the stored values. The bundle uses the same
                                // keys that onCreateView reads.
                                dbTemp.updatePosHead(null, memBarcode, corp_code, corp_name, corp_tax, corp_branch, corp_branch_name, null, contactNo);

                                Bundle bundle = new Bundle();
                                bundle.putString("mem_barcode", memBarcode);
                                bundle.putString("cus_name", corp_name);
                                bundle.putString("cus_barcode", corp_code);
                                bundle.putString("cus_tax_id", corp_tax);
                                bundle.putString("cus_branch", corp_branch);
                                bundle.putString("cus_branch_name", corp_branch_name);
                                bundle.putString("cus_contact_id", contactNo);

                                Message msgObj = new Message();
                                msgObj.obj = bundle;
                                // mHandlerCustomer is static and belongs to the activity. It has
                                // to be set before this dialog can be confirmed.
                                mHandlerCustomer.sendMessage(msgObj);

                                // close dialog.
                                boolDialogOpen = false;
                                dismiss();

                            }

                        }
                    }
            );


            TextView txtNo;
            txtNo = v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolDialogOpen = false;
                            dismiss();
                        }
                    }
            );
            return v;
        }

        boolean RequestGPerson() {
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty())
                return false;


            Bundle in = new Bundle();
            // The request number is kept between calls, so a refresh click repeats the last
            // request number. Only the focus-loss path clears it to get a fresh one.
            if (strQuestForGPerson == null)
                strQuestForGPerson = _Global.getGID("request");
            in.putString("package_name", _Global.getPackageName());
            in.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            in.putString("s_quest_num", strQuestForGPerson);
            in.putString("s_priority", "000");
            in.putString("s_common_tabname", "gperson");
            in.putString("s_g_person_tax_id", strTaxIDForSearch);
            in.putString("s_function", "s_g_person_tax_id");
            in.putString("s_cuacc", _Global.getUserEmail());
            in.putString("s_orgcode", _Global.getOrgCode());

            Uri theURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // The call goes through another app's content provider under the secure key.
                // Without that key, RequestGPerson returns false before sending anything.
                Bundle out = ctx.getContentResolver().call(theURI, "REQ_LOOKUP_LITE_CALL", secureKey, in);

                // A null reply means the provider sent nothing back. The "(n)" suffix marks a
                // failure on the request call, and "(rn)" marks one on the result call.
                if (out == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);

                    String strQuestPrefix = "(n)";
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + strQuestPrefix);

                } else {


                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll the lookup result on the main thread until it arrives or times out.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            String secureKey = CsgProviderHelper.getSecureKey();

                            Bundle in = new Bundle();
                            in.putString("s_quest_num", strQuestForGPerson);
                            in.putString("s_cuacc", _Global.getUserEmail());

                            Uri theURI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle out = ctx.getContentResolver().call(theURI, "REQ_LOOKUP_LITE_RESULT", secureKey, in);

                            if (out == null) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);

                                String strQuestPrefix = "(rn)";
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + strQuestPrefix);
                            } else if (out.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");

                            } else if (out.getInt("iResult") == 0) {
                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");


                                out.getString("s_quest_num");
                                String s_g_person_tax_id = out.getString("s_g_person_tax_id");
                                String ja_list_data = out.getString("ja_list_data");

                                // A result counts only if it carries a list and its tax ID matches
                                // the one currently searched for, case-insensitively. A reply to
                                // an older search with a different ID is therefore rejected.
                                if (ja_list_data != null && strTaxIDForSearch.equalsIgnoreCase(s_g_person_tax_id)) {

                                } else {
                                    // This path leaves the progress bar showing and the refresh
                                    // icon hidden, unlike the other failure paths.
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }

                                // An empty JSON list from the server means no match. It is
                                // compared as text before any parsing.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                ContentValues gpersonContentValues = new ContentValues();
                                try {
                                    JSONArray jaGperson = new JSONArray(ja_list_data);
                                    if (jaGperson.length() > 0) {
                                        // Only the first record is used, even when the server
                                        // returns several.
                                        JSONObject record = (JSONObject) jaGperson.get(0); // get first record only.
                                        // change to contentvalues.
                                        CsgProviderHelper csgProviderHelper_Debtor = new CsgProviderHelper();
                                        gpersonContentValues = csgProviderHelper_Debtor.toContentValues(record);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // An empty set means the list had no records or the JSON failed to
                                // parse. Both cases are reported as "Not found."
                                if (gpersonContentValues.size() == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                new dbPartner(ctx);

                                // When the dialog is open, matched values fill the fields and the
                                // user still has to confirm. Once it is closed, a valid result is
                                // written straight to the POS head, using the branch fields left
                                // on screen and an empty contact ID.
                                if (boolDialogOpen) {
                                    edtMemBarcode.setText(gpersonContentValues.getAsString("s_gperson_member_barcode"));
                                    edtCusName.setText(gpersonContentValues.getAsString("gperson_name"));
                                    edtCusCode.setText(gpersonContentValues.getAsString("s_gperson_code"));
                                    editContact.setText(gpersonContentValues.getAsString("partner_contact"));
                                } else {
                                    String member_barcode = gpersonContentValues.getAsString("s_gperson_member_barcode");
                                    String corp_name = gpersonContentValues.getAsString("gperson_name");
                                    String corp_code = gpersonContentValues.getAsString("s_gperson_code");
                                    // This looks up the key named by the returned tax ID value,
                                    // not a fixed column name.
                                    String corp_tax = gpersonContentValues.getAsString(s_g_person_tax_id);
                                    String corp_branch = edtB.getText().toString();
                                    String corp_branch_name = edtBName.getText().toString();

                                    if (corp_code.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                        edtCusCode.requestFocus();
                                    } else if (corp_name.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                        edtCusName.requestFocus();
                                    } else if (corp_tax.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                        edtTaxID.requestFocus();
                                    } else if (corp_branch.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                        edtB.requestFocus();
                                    } else if (corp_branch_name.isEmpty()) {
                                        Toast.makeText(BUYActivity.ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                        edtBName.requestFocus();
                                    } else {

                                        dbBUYTemp dbTemp = new dbBUYTemp(getActivity().getApplicationContext());
                                        dbTemp.updatePosHead(null, member_barcode, corp_code, corp_name, corp_tax, corp_branch, corp_branch_name, null, "");

                                    }
                                }


                            } else if (out.getInt("iResult") == -3 && boolDialogOpen) {
                                // check time out...
                                if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {

                                    // Seconds left for the countdown label. With intGCM_Timeout of
                                    // 30 and 12.4 s gone, the elapsed part truncates to 12 and the
                                    // label shows 18.
                                    int intDiffTime = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));

                                    txtCountDown.setText(String.valueOf(intDiffTime).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    // Poll again in one second. The loop continues only while
                                    // iResult stays -3 and the dialog is still open, so closing
                                    // the dialog stops the polling at the next tick.
                                    handler.postDelayed(this, 1 * 1000);
                                } else {

                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Time out.");

                                    // Each timeout raises the shared intGCM_Timeout by intGCM_UP
                                    // until it reaches intGCM_MaxTimeout, so later searches wait
                                    // longer. The new value can go above the maximum by at most
                                    // one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                        _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }

                                }

                            }
                        } // run
                    });
                }

                return true;
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }
        }
    }

    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtPrice;
        EditText edtQty;

        ImageView imgRefreshGPerson;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;

        ImageView imgShopStockStatus;
        ImageView imgOrgStockStatus;
        ImageView imgUserStockStatus;

    }
}
