/*
 * Holds two dialog fragments used at the point of sale, sharing the static context, activity and
 * handler declared at the bottom of the class. ItemDetailsDialog submits a barcode lookup to an
 * external content provider, then polls that provider on the main thread once a second until it
 * answers or times out, and copies the first product found into its edit fields.
 * PaymentDetailsDialog lets the user pick Cash, CreditCard or PromptPay and validates the matching
 * details. It stores the choice through dbPOSCreditTemp and posts the same values as a Bundle to
 * mHandlerPaymentDetails before closing. ctx, thisapp and mHandlerPaymentDetails must be assigned
 * before either dialog is used.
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
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POSCreditActivity extends AppCompatActivity {

    /**
     * Before RequestGProduct is called, vFragDialog, gProdProgressBar, imgRefreshGProduct,
     * txtErrorMsg, txtCountDown, llRequestGProduct and strBarcodeForSearch must all be set,
     * because the request and polling paths use them directly.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtProdName, edtPrice, edtQty, edtBarcode, edtUnit, edtCode;
        TextView txtErrorMsg, txtCountDown;

        /**
         * strBarcodeForSearch is sent as the lookup key and later compared with the barcode in the
         * reply. sProdType starts empty and takes s_gprod_type from a successful lookup, with null
         * turned back into an empty string.
         */
        String strBarcodeForSearch, sProdType="";
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        /**
         * While this is false, a successful reply does not fill the edit fields, and a pending
         * reply stops the polling loop without a timeout message.
         */
        boolean boolDialogOpen=false;

        View vFragDialog;

        /**
         * Id of the request in flight; the polling runnable sends it back so the provider returns
         * the result for this request.
         */
        String strQuestForGProduct = null;
        /**
         * Blocks a second request while one is pending. It is set before the call, cleared on
         * every final outcome, and the polling runnable stops as soon as it reads false.
         */
        boolean reqLitecall = false;

        /**
         * Returns false if a request is already running, the secure key is empty, or the provider
         * call throws. Returns true once the request is submitted, and also when the provider
         * returns null and the error is already shown. The lookup result arrives later, through
         * the runnable posted below.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;

            reqLitecall = true;

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) return false;

            Bundle queryArgs = new Bundle();

            // A fresh id is generated on every call, so each request is tracked on its own.
            strQuestForGProduct = _Global.getGID("request");

            queryArgs.putString("package_name", _Global.getPackageName());
            queryArgs.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            queryArgs.putString("s_quest_num", strQuestForGProduct);
            queryArgs.putString("s_priority", "000");
            queryArgs.putString("s_common_tabname", "gprod");
            queryArgs.putString("s_g_product_barcode", strBarcodeForSearch);
            queryArgs.putString("s_function", "s_g_product_barcode");
            queryArgs.putString("s_cuacc", _Global.getUserEmail());
            queryArgs.putString("s_orgcode", _Global.getOrgCode());

            ///////////////////// LOOKUP_LITE /////////////////////////
            final String CallFunctionLiteLookup = "REQ_LOOKUP_LITE_CALL";
            // The provider method name is also used as the last path segment of the URI.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + CallFunctionLiteLookup);
            try {
                // Synchronous submit; the secure key goes in the arg parameter. A null Bundle is
                // shown to the user with the suffix "(n)" and ends the request.
                Bundle result = ctx.getContentResolver().call(uri, CallFunctionLiteLookup, secureKey, queryArgs);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                    return true;
                }

                /////////// Loop to check Server respond////////////////
                final long lStartTimeLoop = System.currentTimeMillis();
                // Uses the main looper so the polling runnable can change the dialog's views
                // directly. The provider call inside it also runs on the main thread.
                final Handler lookup_handler = new Handler(Looper.getMainLooper());
                // Runs once right away, then reposts itself every 1000 ms only while the provider
                // reports -3.
                lookup_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lets a finished or abandoned request end any polling still queued.
                        if (!reqLitecall) return;

                        String secureKey = CsgProviderHelper.getSecureKey();
                        Bundle queryArgs = new Bundle();
                        queryArgs.putString("s_quest_num", strQuestForGProduct);
                        queryArgs.putString("s_cuacc", _Global.getUserEmail());

                        String CallFunction = "REQ_LOOKUP_LITE_RESULT";
                        Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + CallFunction);

                        // Polls by request id and user account only; the barcode is not sent
                        // again.
                        Bundle restResult = ctx.getContentResolver().call(uri, CallFunction, secureKey, queryArgs);
                        if (restResult == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                            reqLitecall = false;
                            return;
                        }

                        // iResult 8 means not found, 0 means done with data, and -3 means still
                        // pending. Any other value matches no branch and the loop ends without
                        // rescheduling.
                        if (restResult.getInt("iResult") == 8) {
                            Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            reqLitecall = false;
                            return;
                        } else if (restResult.getInt("iResult") == 0) {
                            // Looks the status views up again from vFragDialog rather than
                            // trusting the fields.
                            txtCountDown = (TextView) vFragDialog.findViewById(R.id.textCountDown);
                            txtErrorMsg = (TextView) vFragDialog.findViewById(R.id.textErrorMsg);
                            reqLitecall = false;
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String strId = restResult.getString("s_quest_num");
                            String strBarcode = restResult.getString("s_g_product_barcode");
                            String strJsonData = restResult.getString("ja_list_data");

                            if (strJsonData == null) {
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                reqLitecall = false;
                                return;
                            }

                            // Rejects a reply whose barcode differs from the current search,
                            // ignoring case, and shows the suffix "(b)".
                            if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                reqLitecall = false;
                                return;
                            }

                            // Only the exact text "[]" counts as an empty result here. Any other
                            // form with no rows reaches the parser below.
                            if (strJsonData.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues values = new ContentValues();
                            try {
                                // getJSONObject(0) runs before the length check, so an array with
                                // no elements throws. The catch then leaves values empty, which is
                                // reported as not found below.
                                JSONArray jAry = new JSONArray(strJsonData);
                                JSONObject jGproduct = jAry.getJSONObject(0);

                                if (jAry.length() > 0) {
                                    // _plain_app_upload_field holds a JSON string that is itself
                                    // an object of rows keyed by name. It is parsed a second time,
                                    // and only the first key's row becomes values.
                                    JSONObject jFields = new JSONObject((String) jGproduct.get("_plain_app_upload_field"));

                                    // Only the first row of the upload field is used
                                    Iterator iterator = jFields.keys();
                                    if (iterator.hasNext()) {
                                        String key = (String) iterator.next();
                                        JSONObject jRow = (JSONObject) jFields.get(key);
                                        CsgProviderHelper h = new CsgProviderHelper();
                                        values = h.toContentValues(jRow);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // values is still empty if parsing failed or the upload field had no
                            // keys.
                            if (values.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues cvRow = new ContentValues();
                            if (values.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct db = new dbProduct(ctx);

                            // Fills the form only while the dialog is showing. Price is reset to 0
                            // and quantity to 1, and the code field gets s_gprod_barcode.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                edtProdName.setText(values.getAsString("s_gprod_name"));
                                edtPrice.setText("0");
                                edtUnit.setText(values.getAsString("s_gprod_umpurch"));
                                edtCode.setText(values.getAsString("s_gprod_barcode"));

                                sProdType = values.getAsString("s_gprod_type");
                                if (sProdType==null) sProdType="";

                                edtQty.setText("1");
                            }

                            reqLitecall = false;

                        } else
                        if (restResult.getInt("iResult") == -3) {
                            if (boolDialogOpen) {
                                // The countdown shows whole seconds left, using integer division.
                                // For example, with intGCM_Timeout 30 and 12500 ms elapsed,
                                // 12500/1000 = 12, so the screen shows 18.
                                if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                    txtCountDown.setText(String.valueOf((int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000)).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    lookup_handler.postDelayed(this, 1000);
                                    return;
                                }

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                // Each timeout raises the limit by intGCM_UP for later requests
                                // while it is below intGCM_MaxTimeout. The last step can
                                // overshoot: with 55, UP 10 and max 60, it becomes 65.
                                if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                    _Global.intGCM_Timeout += _Global.intGCM_UP;
                                }

                                reqLitecall = false;
                            }
                            return;
                        }
                    }
                });

                return true;

            } catch (Throwable e) {
                // Any Throwable from the initial call is reported through
                // AppHelper.errWaitCsgaccount, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
            }

            return false;

        }

        public void clearItem() {
        }

    }

    /**
     * Edits the payment method for the current sale. Every commit writes to dbPOSCreditTemp and
     * then notifies mHandlerPaymentDetails with the keys payment_type, credit_number, id_card and
     * otp.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are assigned from a static method, so they are static in
         * myDialogFragment. Calling this changes style and theme for every later instance, not
         * only the one returned.
         */
        static PaymentDetailsDialog newInstance(int num,int themeID, Bundle bundle) {
            PaymentDetailsDialog pdd = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = themeID;
            pdd.setArguments(bundle);

            return pdd;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            // Arguments are read with the same four keys this dialog sends, so a caller can reopen
            // it with the last saved values.
            String _credit = "", _idcard = "", _otp = "";
            Bundle bundle1 = getArguments();
            if (bundle1 == null) {
                sPayType = "";
                _credit = "";
                _idcard = "";
                _otp = "";
            } else {
                sPayType = bundle1.getString("payment_type");
                _credit = bundle1.getString("credit_number");
                _idcard = bundle1.getString("id_card");
                _otp = bundle1.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams lpDialog = getDialog().getWindow().getAttributes();
            lpDialog.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lpDialog.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lpDialog);

            final RadioButton radioCash = v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid= v.findViewById(R.id.editid);
            final EditText editotp = v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = v.findViewById(R.id.radiogroup);

            editCredit.setText(_credit);
            editid.setText(_idcard);
            editotp.setText(_otp);

            // An empty or unknown type hits default, which falls through into Cash and sets
            // sPayType to "Cash". For example, with no arguments sPayType becomes "Cash" and both
            // detail panels are hidden. These setChecked calls come before the listeners are
            // attached, so restoring a saved choice does not commit or close the dialog.
            switch (sPayType) {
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
                default:
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Cash needs no details, so tapping it commits at once. It clears any stored card,
            // phone and OTP values, notifies the handler and closes the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);
                    posCT.updatePosPayment(sPayType,"","","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");

                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });

            // Choosing CreditCard or PromptPay only switches the visible panel and waits for Yes.
            // Switching to Cash commits and closes, the same way the click listener does.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);
                            posCT.updatePosPayment(sPayType,"","","");

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", "");
                            bundle.putString("id_card", "");
                            bundle.putString("otp", "");

                            Message message = new Message();
                            message.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(message);

                            dismiss();

                            break;
                    }
                }
            });

            TextView txtYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            TextView txtNo = (TextView) v.findViewById(R.id.textDialogButtonNo);

            // Only the fields for the chosen method are checked. The card number is trimmed and
            // must not be empty, while PromptPay needs a phone number and an OTP that are not
            // trimmed, so a value of only spaces passes. Cash skips every check.
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String _credit = "", _idcard = "", _otp = "";

                    _credit = editCredit.getText().toString().trim();
                    _idcard = editid.getText().toString();
                    _otp = editotp.getText().toString();

                    dbPOSCreditTemp posCT = new dbPOSCreditTemp(ctx);

                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (_credit.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else
                        if (radioPrompt.isChecked()) {
                            if (_idcard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (_otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // All three detail strings are saved and sent whatever the method, so text
                    // left in a hidden panel is kept too.
                    posCT.updatePosPayment(sPayType, _credit, _idcard, _otp);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", _credit);
                    bundle.putString("id_card", _idcard);
                    bundle.putString("otp", _otp);

                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();

                }
            });

            // Closes without saving or sending anything; the stored payment stays as it was.
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

    /**
     * Static so the nested static dialogs can reach it for content resolver calls, toasts and
     * database helpers. It must be set before any dialog runs.
     */
    static Context ctx;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the provider call throws.
     */
    static AppCompatActivity thisapp;
    String s;
    /**
     * Receives one Message per committed payment choice, with a Bundle in obj. It must be non-null
     * before any choice is committed.
     */
    static Handler mHandlerPaymentDetails;

}
