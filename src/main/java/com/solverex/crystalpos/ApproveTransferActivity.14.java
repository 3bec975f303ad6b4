/*
 * Hosts two dialog fragments for a point-of-sale screen. PaymentDetailsDialog lets the user choose
 * Cash, CreditCard or PromptPay, saves the choice through dbApproveTransfer.updatePosPayment and
 * posts the same values as a Bundle to the static mHandlerPaymentDetails. ItemDetailsDialog looks
 * up a product by barcode through another app's content provider. It sends a request, then polls
 * for the result once a second on the main looper until it gets an answer, the timeout passes or
 * the dialog closes, and it fills the item fields from the first match. Both dialogs rely on the
 * static ctx, thisapp and mHandlerPaymentDetails, which must be assigned before any dialog
 * callback runs.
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

public class ApproveTransferActivity extends AppCompatActivity {
    /**
     * Shared by both dialogs for the database helper, toasts and the content resolver, so it must
     * be non-null before any of their listeners or polls fire.
     */
    static Context ctx;

    /**
     * Only passed to AppHelper.errWaitCsgaccount when the first provider call in RequestGProduct
     * throws.
     */
    static AppCompatActivity thisapp;

    /**
     * Receives one Message per committed payment, with a Bundle in obj holding payment_type,
     * credit_number, id_card and otp; if it is null, sendMessage throws before the dialog is
     * dismissed.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * A dialog that commits a payment type and its details both to the database and to
     * mHandlerPaymentDetails, then dismisses itself.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * Always one of "Cash", "CreditCard" or "PromptPay" once onCreateView has run; it follows
         * the radio selection and is the value saved and sent.
         */
        String sPayType;

        /**
         * Style and theme are written to static fields rather than to this instance, so the most
         * recent call sets them for every instance.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String CreditCard = "", IdCard = "", OTP = "";
            TextView btnyes, btnno;
            // With no arguments the dialog opens as Cash with empty detail fields.
            if (bundle == null) {
                sPayType = "Cash";
                CreditCard = "";
                IdCard = "";
                OTP = "";
            } else {
                // Reads the same four keys that this dialog later puts into the Bundle it sends,
                // so an earlier result can be passed back in as arguments.
                sPayType = bundle.getString("payment_type");
                CreditCard = bundle.getString("credit_number");
                IdCard = bundle.getString("id_card");
                OTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();

            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            RadioButton radioCash, radiocredit, radioPrompt;
            EditText editCredit, editid, editotp;
            LinearLayout llcredit, llprompt;
            RadioGroup radioGroup;
            radioCash = v.findViewById(R.id.radioCash);
            radiocredit = v.findViewById(R.id.radioCredit);
            radioPrompt = v.findViewById(R.id.radioPrompt);

            editCredit = v.findViewById(R.id.editCredit);
            editid = v.findViewById(R.id.editid);
            editotp = v.findViewById(R.id.editOTP);
            llcredit = v.findViewById(R.id.llCredit);
            llprompt = v.findViewById(R.id.llprompt);
            radioGroup = v.findViewById(R.id.radiogroup);

            editCredit.setText(CreditCard);
            editid.setText(IdCard);
            editotp.setText(OTP);

            // The preset radio is checked before any listener is attached, so opening the dialog
            // never commits a payment by itself. An unknown type such as "Voucher" falls to
            // default and is normalised to "Cash".
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }


            // The group listener fires only when the selection changes, so this click handler lets
            // a tap on an already checked Cash still commit and close the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        // Cash is saved with empty card, id and OTP values, which overwrites any
                        // earlier details.
                        dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                        csgdb.updatePosPayment(sPayType, "", "", "");

                        Bundle data = new Bundle();
                        data.putString("payment_type", sPayType);
                        data.putString("credit_number", "");
                        data.putString("id_card", "");
                        data.putString("otp", "");

                        Message m = new Message();
                        m.obj = data;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    }

                }
            });

            // Choosing Cash commits and closes at once. Choosing CreditCard or PromptPay only
            // swaps the visible detail panel and waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                        csgdb.updatePosPayment(sPayType, "", "", "");

                        Bundle data = new Bundle();
                        data.putString("payment_type", sPayType);
                        data.putString("credit_number", "");
                        data.putString("id_card", "");
                        data.putString("otp", "");

                        Message m = new Message();
                        m.obj = data;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            btnyes = v.findViewById(R.id.textDialogButtonYes);

            // Validates only the fields that the selected type needs. On a failure it shows a
            // toast, focuses the field and returns with the dialog still open and nothing saved.
            btnyes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; the phone and OTP text are used as typed.
                    String strCreditCard = editCredit.getText().toString().trim();
                    String sPhone = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbApproveTransfer csgdb = new dbApproveTransfer(ctx);
                    // Cash needs no validation, but the save below still writes whatever text the
                    // three fields hold.
                    if (radioCash.isChecked()) {
                        // cash payment needs no further details
                    } else if (radiocredit.isChecked()) {
                        if (strCreditCard.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        // PromptPay needs both the phone (entered in editid) and the OTP, checked
                        // in that order, so an empty phone is reported first.
                        if (sPhone.isEmpty()) {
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
                    // All three fields are saved whatever the type, and the same values go into
                    // the message, so the database and the handler always receive identical data.
                    csgdb.updatePosPayment(sPayType, strCreditCard, sPhone, sOTP);
                    Bundle data = new Bundle();
                    data.putString("payment_type", sPayType);
                    data.putString("credit_number", strCreditCard);
                    data.putString("id_card", sPhone);
                    data.putString("otp", sOTP);

                    Message m = new Message();
                    m.obj = data;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();
                }
            });

            btnno = v.findViewById(R.id.textDialogButtonNo);
            // Closes without saving or sending a message, so the last committed payment stays in
            // effect.
            btnno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }



    String s = "";

    ProgressBar gProdProgressBar;
    TextView txtCountDown, txtErrorMsg;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    boolean reqLitecall = false;

    /**
     * A dialog that fetches product details for strBarcodeForSearch. RequestGProduct dereferences
     * v, the progress, countdown, error and refresh views and llRequestGProduct, so they must be
     * assigned before it is called.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode;
        EditText edtQty;
        EditText edtPrice;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtCode;
        /**
         * Sent as the lookup key and later compared, ignoring case, with the barcode in the reply.
         */
        String strBarcodeForSearch;

        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        View v;
        /**
         * Polling continues and the item fields are filled only while this is true; once it is
         * false the next poll just clears reqLitecall and stops.
         */
        boolean boolDialogOpen = false;
        /**
         * A fresh id from _Global.getGID for each request; the poll uses it to ask for the result
         * of that request.
         */
        String strQuestForGProduct = null;

        /**
         * Stays true while a lookup is in flight, which blocks a second RequestGProduct call; the
         * terminal branches of the poll set it back to false.
         */
        boolean reqLitecall = false;

        /**
         * Returns false when no request is started (failed automatic-time check, a request already
         * in flight, empty secure key, or a thrown provider call). Returns true once the first
         * provider call has returned, even if it returned null; the outcome reaches the user later
         * through the views.
         */
        boolean RequestGProduct() {
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }
            // The flag is set before the secure-key check.
            reqLitecall = true;
            String strsecret = CsgProviderHelper.getSecureKey();
            if (strsecret.isEmpty()) {
                return false;
            }
            Bundle bundle = new Bundle();

            // Every call makes a new quest number, so the poll below asks only for the result of
            // this request.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            bundle.putString("s_g_product_barcode", strBarcodeForSearch);

            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", "s_g_product_barcode");

            // The method name appears both in the URI path and as the call's method argument, and
            // the secure key travels as the call's arg string.
            String url = "content://" + "com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Uri licenseUri2 = Uri.parse(url);

            Bundle result = null;

            try {
                result = ctx.getContentResolver().call(licenseUri2, "REQ_LOOKUP_LITE_CALL", strsecret, bundle);
                // A null reply means the request was not accepted. The error text gets the suffix
                // "(n)" and the flag is cleared so the refresh icon can start a new attempt.
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // wait csgaccount data....
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Polls on the main looper so that every view update happens on the UI thread;
                    // the first poll is posted to run immediately.
                    Handler h = new Handler(Looper.getMainLooper());
                    h.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is read again on each poll instead of reusing the outer
                            // strsecret.
                            String strsecret = CsgProviderHelper.getSecureKey();

                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            String url = "content://" + "com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            Uri licenseUri2 = Uri.parse(url);
                            Bundle result = null;

                            result = ctx.getContentResolver().call(licenseUri2, "REQ_LOOKUP_LITE_RESULT", strsecret, bundle);
                            // A null result while polling ends the lookup with the "(rn)" suffix.
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // The branches handle -3 (not ready yet), 0 (answer present) and 8
                                // (table not found); no other value has a branch here.
                                int iResult = result.getInt("iResult");

                                if (iResult == -3) {
                                    // result not ready yet: poll again each second until the timeout
                                    if (boolDialogOpen) {
                                        // Example: with a timeout of 30 and 12400 ms elapsed,
                                        // 12400 < 30000 holds. The long division gives 12400 /
                                        // 1000 = 12, so the countdown shows 30 - 12 = 18, and the
                                        // same Runnable is posted again one second later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int sec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)) / 1000);
                                            txtCountDown.setText(String.valueOf(sec).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            h.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After a timeout the next request gets a longer wait,
                                            // grown by intGCM_UP while below intGCM_MaxTimeout.
                                            // For example, with a step of 10 and a maximum of 35,
                                            // a timeout of 30 becomes 40.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                        }
                                    } else {
                                        reqLitecall = false;
                                    }

                                } else if (iResult == 0) {
                                    // The flag is cleared before the payload checks, so every
                                    // early return below already leaves a retry possible.
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String s_quest_num = result.getString("s_quest_num");
                                    String s_g_product_barcode = result.getString("s_g_product_barcode");
                                    String ja_list_data = result.getString("ja_list_data");
                                    // A reply without ja_list_data is reported with the suffix
                                    // "(a)".
                                    if (ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // A reply for a different barcode is reported with the suffix
                                    // "(b)", and the request panel stays visible.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                        return;
                                    }
                                    // An empty JSON array means no product matched; the dialog
                                    // shows not-found and calls clearItem.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Starts empty, so a JSON parse failure or a reply with no
                                    // keys falls into the not-found branch below.
                                    ContentValues contentValues = new ContentValues();
                                    try {
                                        JSONArray jArray = new JSONArray(ja_list_data);
                                        JSONObject jResultObject = jArray.getJSONObject(0);

                                        if (jArray.length() > 0) {
                                            // _plain_app_upload_field holds JSON text that is
                                            // parsed again, and only the object under its first
                                            // key is converted to ContentValues.
                                            JSONObject jResultObject_plain_app_upload_field = new JSONObject((String) jResultObject.get("_plain_app_upload_field"));

                                            Iterator<?> x = jResultObject_plain_app_upload_field.keys();

                                            if (x.hasNext()) {
                                                String key = (String) x.next();
                                                JSONObject j = (JSONObject) jResultObject_plain_app_upload_field.get(key);
                                                CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                                contentValues = csgProviderHelper.toContentValues(j);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Empty values mean nothing usable was parsed; this is
                                    // reported as not-found, the same as an empty array.
                                    if (contentValues.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues values = new ContentValues();

                                    // The item fields are written only while the dialog is open.
                                    // The views are looked up again from v, the price comes from
                                    // s_gprod_cost_price, and the quantity always starts at 1.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = v.findViewById(R.id.editBarcode);
                                        edtProdName = v.findViewById(R.id.editName);
                                        edtPrice = v.findViewById(R.id.editPrice);
                                        edtQty = v.findViewById(R.id.editQty);
                                        edtUnit = v.findViewById(R.id.editTextUnitM);
                                        edtCode = v.findViewById(R.id.editCode);
                                        edtProdName.setText(contentValues.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentValues.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(contentValues.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                } else if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True only says the first call completed. The lookup result arrives asynchronously
            // through the poll and the views.
            return true;
        }
    }
}
