/*
 * Drives two dialogs of the receipt buy screen: one looks up a product by barcode through an
 * external content provider and fills the item fields, and one picks a payment type and its
 * details. The lookup has two steps: a call that submits a request tagged with a generated id,
 * then a main-thread Runnable that asks for the result under that id once a second, showing a
 * countdown, until an answer, a failure or the timeout. The payment dialog saves the choice
 * through dbPITemp, then posts a Bundle to a shared static handler and closes. Both nested classes
 * are static, so they reach the context, activity and handler only through the outer class's
 * static fields, which must be set before the dialogs act.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptBuyActivity extends AppCompatActivity {

    /**
     * Static so the static nested dialogs can use it for content resolver calls, database helpers
     * and toasts; it must be assigned before any dialog runs a lookup or saves a payment.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the provider call throws.
     */
    static AppCompatActivity thisapp;

    boolean reqLitecall = false;

    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;

    /**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * each time the payment dialog commits a choice; it must be non-null before the user taps Cash
     * or the confirm button.
     */
    static Handler mHandlerPaymentDetails = null;

    /**
     * Dialog that fills product fields from a barcode lookup; the caller must set
     * strBarcodeForSearch, bind the progress, countdown, error and refresh views and vFragDialog
     * before calling RequestGProduct, and keep boolDialogOpen true while the dialog is showing.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Gates both the filling of the edit fields and the rescheduling of the poll; once false,
         * a result that is still loading is not polled again.
         */
        boolean boolDialogOpen = false;
        String strBarcodeForSearch;
        /**
         * Request id generated for each lookup; the poll sends it back so the provider returns the
         * answer to this request.
         */
        String strQuestForGProduct = null;

        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGProduct;
        View vFragDialog;
        EditText edtProdName,edtPrice,edtQty,edtUnit,edtCode,edtBarcode;
        boolean reqLitecall = false;
        LinearLayout llRequestGProduct;
        /**
         * Returns true once the request has been accepted and polling has been scheduled, not when
         * the product arrives; the outcome is shown later in the bound views. Returns false when a
         * lookup is already running, no key is available, or the provider call throws.
         */
        boolean RequestGProduct() {
            // reqLitecall stops a second lookup while one is still in flight; every branch that
            // finishes a lookup resets it so the refresh action can start a new one.
            if (reqLitecall) {
                return false;
            }
            else
            {
                reqLitecall = true;
            }
            String authKey = CsgProviderHelper.getSecureKey();
            if (authKey.isEmpty())
                return false;
            // declare the parameters to pass to the account provider
            Bundle b = new Bundle();
            // save parameter to member
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGProduct);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gprod");
            b.putString("s_g_product_barcode", strBarcodeForSearch);
            // s_function names which parameter the provider should search by, here the barcode
            // passed just above.
            b.putString("s_function", "s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());

            // get URI to invoke contentprovider
            Uri uriCSGAccount = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            // invoke the provider with the parameters b and the key authKey
            try {
                // The provider is addressed through the ContentResolver call method, with the key
                // passed as the string argument and the request Bundle as extras; a null reply
                // means the request was not accepted.
                Bundle bundleResult = ctx.getContentResolver().call(uriCSGAccount, "REQ_LOOKUP_LITE_CALL", authKey, b);
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    // The suffix in parentheses after the server error text tells which step
                    // failed: "(n)" for submitting, "(rn)" for polling, "(a)" and "(b)" for a bad
                    // result.
                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                }
                else
                {
                    //
                    //  wait result from server, polling once a second
                    //
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper Handler lets the Runnable touch the dialog's views directly
                    // and reschedule itself without another thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll runs as soon as the main thread is free; later polls come
                    // only from postDelayed in the still-loading branch, so any other outcome ends
                    // the loop.
                    handler.post( new Runnable() {
                        public void run() {
                            // A fresh key is fetched on each poll rather than reusing the one from
                            // the request.
                            String authKey = CsgProviderHelper.getSecureKey();
                            Bundle b = new Bundle();
                            b.putString("s_quest_num", strQuestForGProduct);
                            b.putString("s_cuacc", _Global.getUserEmail());

                            Uri uriCSGAccount = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle b5 = ctx.getContentResolver().call(uriCSGAccount, "REQ_LOOKUP_LITE_RESULT", authKey, b);
                            if (b5 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }
                            int iResult = b5.getInt("iResult");
                            // A result code of 8 ends the lookup with a toast and the
                            // table-not-found message.
                            if (iResult == 8)
                            {
                                Toast.makeText(ctx, "Lookup GProduct not found...",  Toast.LENGTH_LONG).show();

                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                return;
                            }

                            // A result code of 0 means the provider has an answer; it is still
                            // checked for missing data, a barcode mismatch and an empty list
                            // before any field is filled.
                            if (iResult == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_ok));

                                String s_quest_num = b5.getString("s_quest_num");
                                String s_g_product_barcode = b5.getString("s_g_product_barcode");
                                String strList = b5.getString("ja_list_data");
                                // no list data in the result
                                if (strList == null)
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // result belongs to another barcode
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode))
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array is caught before parsing so no product is
                                // shown and the item fields are cleared.
                                if (strList.equalsIgnoreCase("[]"))
                                {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                // Starts empty so a JSONException below leaves it empty and the
                                // lookup falls into the not-found branch.
                                ContentValues CVProdUpdate = new ContentValues();
                                try {
                                    // Expected shape: an array whose first object holds
                                    // "_plain_app_upload_field", a string that itself parses to a
                                    // JSON object; the value under its first key is the product
                                    // record. For example,
                                    // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                    // yields ContentValues with s_gprod_name = Tea.
                                    JSONArray arrayJSON = new JSONArray(strList);
                                    JSONObject jsonobj = arrayJSON.getJSONObject(0);
                                    if (arrayJSON.length() > 0) {
                                        String s_plain_app_upload = (String) jsonobj.get("_plain_app_upload_field");
                                        JSONObject oldJson = new JSONObject(s_plain_app_upload);
                                        Iterator<String> iter = oldJson.keys();
                                        // Only the first key of the inner object is used; any
                                        // further records in it are ignored.
                                        if (iter.hasNext()) {
                                            String key = iter.next();
                                            JSONObject jsonData = (JSONObject) oldJson.get(key);
                                            CVProdUpdate = new CsgProviderHelper().toContentValues(jsonData);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // An empty ContentValues, from a parse failure or an empty record,
                                // is shown as not found and clears the item fields.
                                if (CVProdUpdate.size() == 0) {
                                    // no record match, stop
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues CVTarget = new ContentValues();

                                if (CVProdUpdate.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct temp = new dbProduct(ctx);
                                // Fields are filled only while the dialog is open; the edit views
                                // are looked up again from vFragDialog each time, so they must
                                // exist in that layout.
                                if (boolDialogOpen)
                                 {
                                     llRequestGProduct.setVisibility(View.GONE);
                                      edtBarcode= (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                     edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                     edtPrice =(EditText) vFragDialog.findViewById(R.id.editPrice);
                                     edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                     edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                     edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                     // Name, cost price, purchase unit and barcode come from the
                                     // record's s_gprod_ columns, and the quantity is set to 1 as
                                     // a starting value.
                                     edtProdName.setText(CVProdUpdate.getAsString("s_gprod_name"));
                                     edtPrice.setText(CVProdUpdate.getAsString("s_gprod_cost_price"));
                                     edtUnit.setText(CVProdUpdate.getAsString("s_gprod_umpurch"));
                                     edtCode.setText(CVProdUpdate.getAsString("s_gprod_barcode"));
                                     edtQty.setText("1");
                                 }
                                 reqLitecall = false;
                            }

                           else if (iResult == -3) {
                                // still loading: count down and poll again until the timeout
                                if (boolDialogOpen) {
                                    // _Global.intGCM_Timeout is in seconds and the elapsed time in
                                    // milliseconds, hence the factor 1000.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        // Seconds left, using whole seconds elapsed: with a 10
                                        // second timeout and 3400 ms elapsed, 3400 / 1000 = 3 and
                                        // the countdown shows 7.
                                        int iSecLeft = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iSecLeft).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable one second later, which
                                        // keeps lStartTimeLoop and the handler shared across
                                        // polls.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the limit grows by _Global.intGCM_UP for
                                        // later lookups, but only while it is still below
                                        // _Global.intGCM_MaxTimeout, so it can overshoot the
                                        // maximum by at most one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
                return true;
            } catch (Throwable e) {
                // Any exception from the provider call, including one that comes from setting up
                // the poll, is reported through AppHelper and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            }
            return false;
        }    }

    /**
     * Dialog for choosing Cash, credit card or the prompt option; its arguments and its outgoing
     * message use the same four keys, payment_type, credit_number, id_card and otp.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
         /**
          * Holds the chosen type while the dialog is open; the radio listeners overwrite it, and
          * the confirm button saves and sends it.
          */
         String sPayType;
         /**
          * iStyle and iTheme are assigned with no instance, so they are static, shared by all
          * instances, and apply to every dialog created after this call.
          */
         static PaymentDetailsDialog newInstance(int style, int theme, Bundle b) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(b);
            return f;
        }
        /**
         * Restores a previous choice from the arguments, wires the radio buttons and the two
         * action buttons, and returns the inflated view.
         */
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View view = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String sCreditNumber = "";
            String sidCard = "";
            String sOTP ="";
            Bundle args = getArguments();
            // With no arguments every value starts blank, so the switch below selects Cash.
            if (args == null)
            {
                sPayType = "";
                sCreditNumber = "";
                sidCard = "";
                sOTP = "";
            }
            else
            {
                sPayType = args.getString("payment_type");
                 sCreditNumber = args.getString("credit_number");
                 sidCard = args.getString("id_card");
                 sOTP = args.getString("otp");
            }

            // Touching outside does not close the dialog; it closes through the buttons or a Cash
            // selection.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final RadioButton radioCash = (RadioButton) view.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) view.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) view.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) view.findViewById(R.id.editCredit);
            final EditText editid = (EditText) view.findViewById(R.id.editid);
            final EditText editotp = (EditText) view.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) view.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) view.findViewById(R.id.llprompt);
            final RadioGroup rGroup = (RadioGroup) view.findViewById(R.id.radiogroup);

            editCredit.setText(sCreditNumber);
            editid.setText(sidCard);
            editotp.setText(sOTP);

            // Any payment_type other than the two named cases, including a blank one, checks Cash
            // and rewrites sPayType to "Cash"; the credit and prompt cases show only their own
            // input row.
            switch (sPayType)
            {
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
            }


            // Choosing Cash commits at once: it saves the type with blank details, posts the
            // message with blank fields and closes, with no need for the confirm button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbPITemp temp = new dbPITemp(ctx);
                    temp.updatePosPayment(sPayType, "", "", "");
                    Bundle b = new Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number","");
                    b.putString("id_card","");
                    b.putString("otp","");
                    Message m = new Message();
                    m.obj = b;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });


            // Credit card and the prompt option only switch the visible input row and sPayType;
            // they are committed later through the confirm button.
            rGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch(checkedId) {
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            // Mirrors the Cash click handler, so a Cash choice that arrives
                            // through the group still saves, posts and closes.
                            dbPITemp temp = new dbPITemp(ctx);
                            temp.updatePosPayment(sPayType, "", "", "");
                            Bundle b = new Bundle();
                            b.putString("payment_type",sPayType);
                            b.putString("credit_number","");
                            b.putString("id_card","");
                            b.putString("otp","");
                            Message m = new Message();
                            m.obj = b;
                            mHandlerPaymentDetails.sendMessage(m);
                            dismiss();
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });


            // Confirm button: validates the fields of the selected type, then saves through
            // dbPITemp, posts the same Bundle to the handler and closes.
            TextView txtDialogYes = (TextView) view.findViewById(R.id.textDialogButtonYes);
            txtDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the phone and OTP values are used as typed,
                    // so a value of spaces passes the empty check.
                    String sCredit = editCredit.getText().toString().trim();
                    String sTel = editid.getText().toString();
                    String sOTP = editotp.getText().toString();

                    dbPITemp temp = new dbPITemp(ctx);
                    // Cash needs no input; credit needs a card number, and the prompt option needs
                    // both a phone number and an OTP. A failed check shows a toast, focuses the
                    // missing field and returns without saving.
                    if(!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (sCredit.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (sTel.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (sOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                            // The values of all three fields are saved and sent whatever type is
                            // selected, so text left in hidden fields goes with the choice.
                            temp.updatePosPayment(sPayType, sCredit, sTel, sOTP);
                            Bundle b = new Bundle();
                            b.putString("payment_type", sPayType);
                            b.putString("credit_number", sCredit);
                            // The value entered in editid is sent under the id_card key, the key
                            // onCreateView reads back into that field.
                            b.putString("id_card", sTel);
                            b.putString("otp", sOTP);
                            Message m = new Message();
                            m.obj = b;
                            mHandlerPaymentDetails.sendMessage(m);
                            dismiss();


                }
            });


            // Cancel closes without saving or posting, so the handler never hears of the choice.
            TextView txtDialogNo = (TextView) view.findViewById(R.id.textDialogButtonNo);
            txtDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                }
            });


            return view;
        }
    }
}
