/*
 * Hosts two dialog fragments for a goods-received-note screen, and both use the activity's static
 * context, activity reference and payment handler. ItemDetailsDialog looks up a product by barcode
 * through a content-provider call. It submits a request with a generated quest number, then polls
 * a result method once a second on the main thread, updating a countdown until it gets a result, a
 * not-found answer or a timeout. It then fills its item fields from the first returned record.
 * PaymentDetailsDialog edits the payment type and its details, writes them to the temporary note
 * table and sends them as a Bundle to mHandlerPaymentDetails. The static fields ctx, thisapp and
 * mHandlerPaymentDetails are read without null checks, so they must be assigned before either
 * dialog runs.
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
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodReceivedNoteActivity extends AppCompatActivity {
    String s ="";
    /**
     * Both nested dialogs use this for content-resolver calls, toasts and database helpers;
     * because it is static it outlives any single dialog instance.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * whenever PaymentDetailsDialog confirms a payment, either through the Cash radio or the Yes
     * button.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * Dialog for one received item; its barcode lookup fills the name, price, unit and code fields
     * from a product record.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtProdName, edtQty, edtPrice, edtUnit, edtCode;
        TextView txtErrorMsg, txtCountDown;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;

        /**
         * Read by the polling loop: a found record is written into the views only while this is
         * true, and a pending poll stops rescheduling once it is false.
         */
        boolean boolDialogOpen = false;
        /**
         * Root view that the lookup searches to find the item EditTexts.
         */
        View v;
        /**
         * Quest number of the latest request; each poll sends it back to fetch the result of that
         * same request.
         */
        String strQuestForGProduct = null;

        /**
         * Barcode to look up; it must be set before RequestGProduct and is compared
         * case-insensitively with the barcode echoed back in the result.
         */
        String strBarcodeForSearch;
        /**
         * Re-entry guard that stays true from the start of a request until a path ends it, so a
         * second RequestGProduct call while one is pending returns false at once.
         */
        boolean reqLitecall = false;

        /**
         * Returns true when the request call completes: either polling is scheduled, or the
         * provider returned null and the error is already shown. Returns false when a call is
         * already running, no secure key exists or the call throws. The product data arrives later
         * through updateLooper, not through the return value.
         */
        boolean RequestGProduct() {
            if (reqLitecall)
                return false;

            reqLitecall = true;

            String strSecureKey = CsgProviderHelper.getSecureKey();
            // Without a key no request is made, and the guard is released so a later call can try
            // again.
            if (strSecureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            // The extras name the table, field and barcode to search, plus the caller's account
            // and organisation.
            Bundle callExtras = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            callExtras.putString("package_name", _Global.getPackageName());
            callExtras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            callExtras.putString("s_quest_num", strQuestForGProduct);
            callExtras.putString("s_priority", "000");
            callExtras.putString("s_common_tabname", "gprod");
            callExtras.putString("s_g_product_barcode", strBarcodeForSearch);
            callExtras.putString("s_cuacc", _Global.getUserEmail());
            callExtras.putString("s_orgcode", _Global.getOrgCode());
            callExtras.putString("s_function", "s_g_product_barcode");

            Uri uri = Uri.parse("content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key is passed as the call's arg; a null Bundle means the provider did
                // not accept the request, and the error then carries the (n) suffix.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, callExtras);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Each poll measures its elapsed time against this start time.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Uses the main looper, so every poll runs on the UI thread and can update the
                    // dialog views directly.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result until it arrives or the timeout runs out
                    final Runnable updateLooper = new Runnable() {
                        @Override
                        public void run() {
                            Bundle resultLooper;
                            // The key is read again on every poll rather than reused from the
                            // request.
                            String strSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle callExtras = new Bundle();
                            callExtras.putString("s_quest_num", strQuestForGProduct);
                            callExtras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.example.account.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            resultLooper = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, callExtras);
                            // A null poll result ends polling at once and shows the error with the
                            // (rn) suffix, which tells it apart from the (n) of the first call.
                            if (resultLooper == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // iResult 8 is handled as not found: a long toast is shown and no
                                // further poll is scheduled.
                                if (resultLooper.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (resultLooper.getInt("iResult") == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    resultLooper.getString("s_quest_num");
                                    String strBarcodeBackIn = resultLooper.getString("s_g_product_barcode");
                                    String strSelectDataJsonArrayStr = resultLooper.getString("ja_list_data");
                                    // A missing data array is reported with the (a) suffix.
                                    if (strSelectDataJsonArrayStr == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // The echoed barcode must match the one searched; otherwise
                                    // the result is rejected with the (b) suffix and the request
                                    // panel is shown again.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(strBarcodeBackIn)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array clears the item fields and reports not
                                    // found.
                                    if (strSelectDataJsonArrayStr.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues gProdRow = new ContentValues();
                                    try {
                                        // Only the first row is used: its _plain_app_upload_field
                                        // holds a JSON string, and the object under its first key
                                        // becomes gProdRow; for {"k1":{...}} the values of the
                                        // object under k1 are taken.
                                        JSONArray jsonArrayData = new JSONArray(strSelectDataJsonArrayStr);
                                        JSONObject jsonObjectRowData = jsonArrayData.getJSONObject(0);
                                        if (jsonArrayData.length() > 0) {
                                            JSONObject jsonObjectPlainData = new JSONObject((String) jsonObjectRowData.get("_plain_app_upload_field"));
                                            Iterator keysGen = jsonObjectPlainData.keys();
                                            if (keysGen.hasNext()) {
                                                JSONObject item = (JSONObject) jsonObjectPlainData.get((String) keysGen.next());
                                                gProdRow = new CsgProviderHelper().toContentValues(item);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (gProdRow.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values = new ContentValues();
                                    dbProduct dbProd = new dbProduct(ctx);

                                    // Fields are filled only while the dialog is open, and they
                                    // are looked up again from v at this point.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                        edtProdName.setText(gProdRow.getAsString("s_gprod_name"));
                                        edtPrice.setText(gProdRow.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(gProdRow.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(gProdRow.getAsString("s_gprod_barcode"));

                                        // A newly found product gets a quantity of 1.
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                } else if (resultLooper.getInt("iResult") == -3) {
                                    if (boolDialogOpen) {
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            // Whole seconds left, truncated: with intGCM_Timeout
                                            // 30 and 12,500 ms elapsed, 12500/1000 gives 12 and
                                            // the countdown shows 18.
                                            int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            txtCountDown.setText(String.valueOf(iCount).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After a timeout the limit grows by intGCM_UP for
                                            // later lookups, but only while it is below
                                            // intGCM_MaxTimeout. For example, 55 with a step of 10
                                            // and a max of 60 becomes 65, so it can end up to one
                                            // step past the max.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            reqLitecall = false;
                                        }
                                    } else
                                        reqLitecall = false;
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main looper handles it, without an
                    // initial delay.
                    handler.post(updateLooper);
                }
                return true;
            } catch (Throwable error) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, error.getMessage());
                reqLitecall = false;
                return false;
            }
        }
    }

    /**
     * Dialog for choosing Cash, CreditCard or PromptPay and entering a card number or a phone
     * number and OTP; sPayType holds the type that is saved and sent.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * Stores style and theme in the static iStyle and iTheme, so the values from the latest
         * call are shared by all instances, and attaches args carrying the current payment data.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail,
                    container, false);

            String sCredit = "", sId_card = "", sOtp = "";

            // Without arguments the dialog starts as Cash with empty detail fields.
            Bundle bundle = getArguments();
            if (bundle == null) {
                sPayType = "Cash" ;
            } else {
                sPayType = bundle.getString("payment_type");
                sCredit = bundle.getString("credit_number") ;
                sId_card = bundle.getString("id_card");
                sOtp = bundle.getString("otp") ;
            }

            getDialog().setTitle("Payment Details");
            // Taps outside are ignored, so the dialog closes only through a button or the Cash
            // radio.
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            lp.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radioCredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llCredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);

            editCredit.setText(sCredit);
            editid.setText(sId_card);
            editotp.setText(sOtp);

            // Restores the saved choice; any type other than PromptPay or CreditCard is shown and
            // stored as Cash.
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }

            // Choosing Cash saves and sends the payment at once with empty details and closes the
            // dialog, without needing Yes.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        dbGoodReceivedNoteTemp dbSt = new dbGoodReceivedNoteTemp(ctx);
                        dbSt.updatePosPayment(sPayType,"", "","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp","");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            TextView txtDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Confirm button: it checks the details for the selected non-cash type, then saves and
            // sends the same four keys as the Cash path.
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                        @SuppressWarnings("ConstantConditions")
                        @Override
                        public void onClick(View v2) {
                            // Only the card number is trimmed; the phone and OTP are kept as
                            // typed, so a value of only spaces passes their empty checks.
                            String strCredit = editCredit.getText().toString().trim();
                            String strId_card = editid.getText().toString();
                            String strOtp = editotp.getText().toString();
                            dbGoodReceivedNoteTemp dbSt = new dbGoodReceivedNoteTemp(ctx);
                            // Cash needs no details, CreditCard needs a card number, and PromptPay
                            // needs both a phone number and an OTP. A failed check shows a toast,
                            // focuses that field and leaves the dialog open.
                            if (!radioCash.isChecked()) {
                                if (radioCredit.isChecked()) {
                                    if (strCredit.isEmpty()) {
                                        Toast.makeText(ctx,"Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                        editCredit.requestFocus();
                                        return;
                                    }
                                } else {
                                    if (radioPrompt.isChecked()) {
                                        if (strId_card.isEmpty()) {
                                            Toast.makeText(ctx,"Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                            editid.requestFocus();
                                            return;
                                        }

                                        if (strOtp.isEmpty()) {
                                            Toast.makeText(ctx,"Please Fill OTP", Toast.LENGTH_SHORT).show();
                                            editotp.requestFocus();
                                            return;
                                        }
                                    }
                                }
                            }
                            // All three field values are saved whatever the type, so text left in
                            // a hidden field is stored too.
                            dbSt.updatePosPayment(sPayType, strCredit, strId_card, strOtp);

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", strCredit);
                            bundle.putString("id_card", strId_card);
                            bundle.putString("otp", strOtp);
                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                  });

            TextView txtDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Cancel closes the dialog without saving or sending a message.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
            return v;
        }
    }
}
