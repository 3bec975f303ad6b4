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

public class BigVoucherActivity extends AppCompatActivity {

    /**
     * Static references outlive any single activity instance. The dialogs use ctx and thisapp for
     * toasts, provider calls and error reporting.
     */
    static Context ctx;
    static AppCompatActivity thisapp;

    static Handler mHandlerCustomer;
    String s = "";

    boolean isRefresh = false;
    final Handler timerHandler = new Handler();

    /**
     * Stops the refresh timer so that timerRunnable does not run after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRefresh = false;
        timerHandler.removeCallbacks(timerRunnable);
    }

    private void RefreshPayment() {
    }

    private void getTranslateFromDb() {
    }


    private void setCamera() {
    }

	public void ClickCustomerDetail(View view) {
    }

    public void showTotal() {
    }

    /**
     * Dialog for entering or looking up a customer by tax ID. On YES, it stores the details in the
     * POS head and sends them to mHandlerCustomer.
     */
    public static class CustomerDetailDialog extends myDialogFragment {
        EditText edtCusName;
        EditText edtCusCode;
        EditText edtTaxID;
        EditText edtB;
        EditText edtBName;
        EditText edtMemBarcode;
        EditText editContact;

        ProgressBar gPerProgressBar;

        ImageView imgRefreshGPerson;
        String strTaxIDForSearch;

        boolean boolDialogOpen = false;

        TextView txtErrorMsg;
        TextView txtCountDown;
        String strQuestForGPerson = null;

        /**
         * iStyle and iTheme are static, so every new dialog of this type changes them for all
         * instances.
         */
        static CustomerDetailDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            CustomerDetailDialog customerDetailDialog = new CustomerDetailDialog();
            CustomerDetailDialog.iStyle = iStyle;
            CustomerDetailDialog.iTheme = iTheme;
            customerDetailDialog.setArguments(bundle);
            return customerDetailDialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView;

            // Set before anything else so that a lookup started from this view sees the dialog as
            // open.
            boolDialogOpen = true;
            super.onCreateView(inflater, container, savedInstanceState);

            // Get View
            rootView = inflater.inflate(R.layout.frag_dialog_member_detail, container, false);

            // Get Argument
            Bundle args = getArguments();
            // Defaults of "" apply only when there are no arguments. A key missing from the bundle
            // still yields null from getString.
            String mem_barcode = "";
            String cus_barcode = "";
            String cus_name = "";
            String cus_branch = "";
            String cus_branch_name = "";
            String contact = "";
            // Argument keys match the keys that the YES button puts in the bundle it sends.
            if (args != null) {
                mem_barcode = args.getString("mem_barcode");
                cus_barcode = args.getString("cus_barcode");
                cus_name = args.getString("cus_name");
                strTaxIDForSearch = args.getString("cus_tax_id");
                cus_branch = args.getString("cus_branch");
                cus_branch_name = args.getString("cus_branch_name");
                contact = args.getString("cus_contact_id");
            } else {
                strTaxIDForSearch = "";
            }

            getDialog().setTitle("Contact details");
            // Touches outside the dialog do not close it, so a lookup in progress keeps the dialog
            // open.
            getDialog().setCanceledOnTouchOutside(false);

            // The window is sized to its content and centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final dbPartner dbcus = new dbPartner(getActivity());

            edtMemBarcode = (EditText) rootView.findViewById(R.id.editMemBarcode);
            edtCusCode = (EditText) rootView.findViewById(R.id.editCusCode);
            edtCusName = (EditText) rootView.findViewById(R.id.editCusName);
            edtTaxID = (EditText) rootView.findViewById(R.id.editTaxId);
            edtB = (EditText) rootView.findViewById(R.id.editCusBranch);
            edtBName = (EditText) rootView.findViewById(R.id.editCusBranchName);
            gPerProgressBar = (ProgressBar) rootView.findViewById(R.id.progressWebConnect);
            txtCountDown = (TextView) rootView.findViewById(R.id.textCountDown);
            txtErrorMsg = (TextView) rootView.findViewById(R.id.textErrorMsg);
            editContact = (EditText) rootView.findViewById(R.id.editContactID);

            editContact.setText(contact);
            edtMemBarcode.setText(mem_barcode);
            edtCusCode.setText(mem_barcode);
            edtCusName.setText(cus_name);
            edtTaxID.setText(strTaxIDForSearch);
            edtB.setText(cus_branch);
            edtBName.setText(cus_branch_name);

            imgRefreshGPerson = (ImageView) rootView.findViewById(R.id.imageRefreshGPerson);
            imgRefreshGPerson.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A manual refresh reads the tax ID currently in the field and keeps the
                    // existing request number.
                    strTaxIDForSearch = edtTaxID.getText().toString().trim();
                    gPerProgressBar.setVisibility(View.VISIBLE);
                    // The countdown starts at the current shared timeout in seconds.
                    txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
                    txtCountDown.setVisibility(View.VISIBLE);
                    txtErrorMsg.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText("Searching..." + strTaxIDForSearch);
                    imgRefreshGPerson.setVisibility(View.GONE);

                    RequestGPerson();
                }
            });

            // The watcher is given a limit of 17 for this field.
            edtTaxID.addTextChangedListener(new TextWatcher_TaxID(edtTaxID, 17));
            edtTaxID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When focus leaves the tax ID field, the local partner table is tried first
                    // (lookup mode 2). Only when nothing is found there, and the field is not
                    // empty, is the remote lookup started.
                    if (!hasFocus) {
                        EditText strTaxId = (EditText) v;
                        Cursor cu = dbcus.getCustomer(strTaxId.getText().toString().trim(), 2);
                        if (cu != null) {
                            edtCusCode.setText(cu.getString(cu.getColumnIndex("s_gperson_code")));
                            edtCusName.setText(cu.getString(cu.getColumnIndex("s_partner_name")));
                            edtTaxID.setText(cu.getString(cu.getColumnIndex("s_partner_tax_id")));
                            edtB.setText(cu.getString(cu.getColumnIndex("s_partner_branch")));
                            edtBName.setText(cu.getString(cu.getColumnIndex("s_partner_branch_name")));
                            edtMemBarcode.setText(cu.getString(cu.getColumnIndex("s_gperson_member_barcode")));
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

            // YES Button
            TextView btnDialogYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strMemBarcode = edtMemBarcode.getText().toString().trim();
                    String strCusName = edtCusName.getText().toString().trim();
                    String strCusCode = edtCusCode.getText().toString();
                    String strTaxIDID = edtTaxID.getText().toString();
                    String strBranch = edtB.getText().toString();
                    String strBName = edtBName.getText().toString();
                    String strContact = editContact.getText().toString();

                    // Checks run in a fixed order, and only the first empty field is reported and
                    // focused. The contact ID is checked first and is not trimmed, so a value made
                    // only of spaces passes.
                    if(strContact.isEmpty())
                    {
                        Toast.makeText(ctx, "Please Fill Contact ID", Toast.LENGTH_SHORT).show();
                        editContact.requestFocus();
                    } else if (strCusCode.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                        edtCusCode.requestFocus();
                    } else if (strCusName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                        edtCusName.requestFocus();
                    } else if (strTaxIDID.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                        edtTaxID.requestFocus();
                    } else if (strBranch.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                        edtB.requestFocus();
                    } else if (strBName.isEmpty()) {
                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                        edtBName.requestFocus();
                    } else {
                        // The POS head is saved before the bundle is sent, so the handler receives
                        // values that are already stored.
                        dbBigVoucher dbBV = new dbBigVoucher(getActivity().getApplicationContext());

                        dbBV.updatePosHead(null, strMemBarcode, strCusCode, strCusName, strTaxIDID, strBranch, strBName, null,strContact);

                        Bundle bundle = new Bundle();
                        bundle.putString("mem_barcode", strMemBarcode);
                        bundle.putString("cus_name", strCusName);
                        bundle.putString("cus_barcode", strCusCode);
                        bundle.putString("cus_tax_id", strTaxIDID);
                        bundle.putString("cus_branch", strBranch);
                        bundle.putString("cus_branch_name", strBName);
                        bundle.putString("cus_contact_id", strContact);

                        // Handler
                        Message m = new Message();
                        m.obj = bundle;
                        mHandlerCustomer.sendMessage(m);

                        // boolDialogOpen is cleared before dismiss so that a poll still in flight
                        // stops re-posting.
                        boolDialogOpen = false;
                        dismiss();
                    }
                }
            });

            // NO Button
            TextView btnDialogNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolDialogOpen = false;
                    dismiss();
                }
            });

            return rootView;
        }

        // Asks the account app to look up the person by tax ID, then polls for the result once a second
        boolean RequestGPerson() {
            Bundle bLiteCall = new Bundle();
            Uri uLiteCall;
            String sSecKey = CsgProviderHelper.getSecureKey();
            // Without the secure key the provider is not called at all and the spinner set by the
            // caller stays visible.
            if (sSecKey.isEmpty()) return false;

            // The request number is created once and reused. Refresh-icon retries keep the same
            // number; the focus-loss path clears it first so that a new number is taken.
            if (strQuestForGPerson == null) {
                strQuestForGPerson = _Global.getGID("request");
            }
            bLiteCall.putString("package_name", _Global.getPackageName());
            bLiteCall.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bLiteCall.putString("s_quest_num", strQuestForGPerson);
            bLiteCall.putString("s_priority", "000");
            bLiteCall.putString("s_common_tabname", "gperson");
            bLiteCall.putString("s_g_person_tax_id", strTaxIDForSearch);
            bLiteCall.putString("s_function", "s_g_person_tax_id");
            bLiteCall.putString("s_cuacc", _Global.getUserEmail());
            bLiteCall.putString("s_orgcode", _Global.getOrgCode());

            uLiteCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // Start the lookup in the Csgaccount provider
                Bundle b = ctx.getContentResolver().call(uLiteCall, "REQ_LOOKUP_LITE_CALL", sSecKey, bLiteCall);
                // A null reply from the start call means the provider did not accept the request.
                // The return is still true, and the error is shown with the suffix "(n)".
                if (b == null) {
                    gPerProgressBar.setVisibility(View.GONE);
                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    return true;
                }

                final long lStartTimeLoop = System.currentTimeMillis();
                // Polls on the main looper because every branch updates views directly. The first
                // poll runs as soon as the current message is handled, not after a delay.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The key is read again on each poll rather than captured from the start
                        // call.
                        String sSecKey = CsgProviderHelper.getSecureKey();

                        Bundle bLiteCall = new Bundle();
                        bLiteCall.putString("s_quest_num", strQuestForGPerson);
                        bLiteCall.putString("s_cuacc", _Global.getUserEmail());
                        Uri uLiteCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                        Bundle b = ctx.getContentResolver().call(uLiteCall, "REQ_LOOKUP_LITE_RESULT", sSecKey, bLiteCall);

                        // A null reply while polling ends the loop. The suffix "(rn)" tells it
                        // apart from the start-call failure.
                        if (b == null) {
                            gPerProgressBar.setVisibility(View.GONE);
                            imgRefreshGPerson.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            return;
                        } else {
                            // The result codes handled are 8 for not found, 0 for a completed
                            // lookup and -3 for still pending. Any other code ends the polling
                            // with no change to the screen.
                            if (b.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GPerson not found...", Toast.LENGTH_LONG).show();
                                gPerProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText("Not found.");
                                return;
                            } else if (b.getInt("iResult") == 0) {

                                gPerProgressBar.setVisibility(View.GONE);
                                imgRefreshGPerson.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText("Search OK.");

                                String strRespond_quest_num = b.getString("s_quest_num");
                                String strTaxIDFromBundle = b.getString("s_g_person_tax_id");

                                String strOfgperson_result = b.getString("ja_list_data");
                                // Drops the reply when there is no data or when it answers a
                                // different tax ID than the one now searched. Comparison ignores
                                // case. A stale request number could otherwise fill the fields
                                // with another person.
                                if (strOfgperson_result == null || !strTaxIDForSearch.equalsIgnoreCase(strTaxIDFromBundle)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Server result fail.");
                                    return;
                                }

                                // A lookup that succeeded can still return an empty JSON list.
                                if (strOfgperson_result.equalsIgnoreCase("[]")) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                ContentValues outPutValue;
                                outPutValue = new ContentValues();
                                JSONArray ja = null;
                                JSONObject jo;

                                try {
                                    ja = new JSONArray(strOfgperson_result);
                                    // Only the first match is used; any further entries in the
                                    // list are ignored.
                                    if (ja.length() > 0) {
                                        jo = (JSONObject) ja.get(0);

                                        // Convert JSONObject to content values
                                        CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                        outPutValue = csgProviderHelper.toContentValues(jo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Covers both an empty converted row and a JSON parse failure,
                                // which leaves outPutValue empty.
                                if (outPutValue.size() == 0) {
                                    gPerProgressBar.setVisibility(View.GONE);
                                    imgRefreshGPerson.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText("Not found.");
                                    return;
                                }

                                dbPartner dbPartner1 = new dbPartner(ctx);

                                // With the dialog open, the fields are only filled in and the user
                                // must still confirm with YES. With it closed, the result goes
                                // straight to the POS head, after the same required-field checks
                                // the YES button makes.
                                if (boolDialogOpen == true) {
                                    edtMemBarcode.setText(outPutValue.getAsString("s_gperson_member_barcode"));
                                    edtCusName.setText(outPutValue.getAsString("gperson_name"));
                                    edtCusCode.setText(outPutValue.getAsString("s_gperson_code"));
                                    editContact.setText(outPutValue.getAsString("partner_contact"));
                                    return;
                                } else {
                                    String strNewMemberBarcode = outPutValue.getAsString("s_gperson_member_barcode");
                                    String strNewCusName = outPutValue.getAsString("gperson_name");
                                    String strNewCusCode = outPutValue.getAsString("s_gperson_code");
                                    String strNewTaxID = outPutValue.getAsString(strTaxIDFromBundle);
                                    String strBranch = edtB.getText().toString();
                                    String strBName = edtBName.getText().toString();

                                    if (strNewCusCode.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Code", Toast.LENGTH_SHORT).show();
                                        edtCusCode.requestFocus();
                                    } else if (strNewCusName.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Name", Toast.LENGTH_SHORT).show();
                                        edtCusName.requestFocus();
                                    } else if (strNewTaxID.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill TAX ID", Toast.LENGTH_SHORT).show();
                                        edtTaxID.requestFocus();
                                    } else if (strBranch.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Branch", Toast.LENGTH_SHORT).show();
                                        edtB.requestFocus();
                                    } else if (strBName.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Branch Name", Toast.LENGTH_SHORT).show();
                                        edtBName.requestFocus();
                                    }
                                    else {
                                        dbBigVoucher db = new dbBigVoucher(getActivity().getApplicationContext());
                                        // The contact ID is written as an empty string here,
                                        // unlike the YES path, which stores the entered contact.
                                        db.updatePosHead(null, strNewMemberBarcode, strNewCusCode, strNewCusName, strNewTaxID, strBranch, strBName, null,"");
                                    }
                                }
                            } else if (b.getInt("iResult") == -3) {
                                // When the dialog has been closed, a pending result (-3) ends the
                                // loop silently with no re-post.
                                if (boolDialogOpen == true) {
                                    // Keeps polling only while the dialog is open and the elapsed
                                    // time is under intGCM_Timeout seconds. Each pass re-posts
                                    // this same Runnable one second later, so the request number
                                    // and lStartTimeLoop stay the same across polls.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                        // Seconds left, rounded toward the timeout. For example,
                                        // with a timeout of 30 and 12,400 ms elapsed, 12400 / 1000
                                        // is 12 in long division, so 18 is shown.
                                        int iDiff = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(iDiff).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        //Break Loop
                                        gPerProgressBar.setVisibility(View.GONE);
                                        imgRefreshGPerson.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText("Time out.");
                                        // After a time-out, the shared timeout grows by intGCM_UP
                                        // for later lookups until it reaches intGCM_MaxTimeout.
                                        // The last step may pass the maximum by up to intGCM_UP.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                    }
                                }
                            }
                        }
                    }
                });

            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }
    }

    /**
     * Dialog for item details, with fields for code, barcode, name, price, quantity and unit, plus
     * its own lookup state.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtCode;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGProduct;
        ImageView imgRefreshGPerson;
        LinearLayout llRequestGProduct;
        View v;
        String strBarcodeForSearch;
        String sSelectUm = "";
        String sUnitCode = "";
        boolean boolDialogOpen = false;

        /**
         * The request number for the product lookup starts as null, in the same way as
         * strQuestForGPerson.
         */
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Like CustomerDetailDialog, this writes the static iStyle and iTheme that all instances
         * share, then attaches the bundle as the arguments.
         */
        static ItemDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            ItemDetailsDialog itemDetailsDialog = new ItemDetailsDialog();
            ItemDetailsDialog.iStyle = iStyle;
            ItemDetailsDialog.iTheme = iTheme;
            itemDetailsDialog.setArguments(bundle);
            return itemDetailsDialog;
        }
    }
}
