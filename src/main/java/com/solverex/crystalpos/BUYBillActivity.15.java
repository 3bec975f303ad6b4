/*
 * Provides two dialog fragments for the buy-bill screen: one picks how the bill is paid, the other
 * fills a product's fields from a barcode lookup. The payment dialog starts from its argument
 * bundle, stores the chosen method and details through the local database helpers, and reports
 * them by posting a Bundle to the static mHandlerPaymentDetails before it dismisses itself. The
 * item dialog sends a lookup request through an external account content provider. It then polls
 * for the answer on the main looper once a second until a result arrives or the timeout passes,
 * and fills the product fields on success. Both dialogs read the static ctx, so it must be set
 * before either one runs.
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

public class BUYBillActivity extends AppCompatActivity {
    /**
     * Shared by both nested dialogs for toasts, database helpers and content resolver calls; being
     * static, it is reachable from the static nested classes without an activity instance.
     */
    static Context ctx;
    static AppCompatActivity thisapp;
    /**
     * Receives every payment result as a Message whose obj is a Bundle with the keys payment_type,
     * credit_number, id_card and otp; it must be assigned before any payment choice is committed,
     * since every commit path calls sendMessage on it.
     */
    static Handler mHandlerPaymentDetails;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;
    boolean reqLitecall;


    /**
     * Modal dialog for choosing Cash, CreditCard or PromptPay; cash is committed as soon as it is
     * picked, while the other two reveal input sections and are committed by the Yes button.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Current selection; once the switch in onCreateView has run, the code only ever assigns
         * "Cash", "CreditCard" or "PromptPay" here.
         */
        String sPayType;

        /**
         * Style and theme are written to static fields, so the last call decides them for every
         * instance, while the arguments bundle carries this instance's starting payment values.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            frag.setArguments(b);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String creditCardNumber, idCard, OTP;
            Bundle bd = getArguments();
            // Without arguments the dialog opens as cash with all three input fields empty.
            if (bd == null) {
                sPayType = "Cash";
                creditCardNumber = "";
                idCard = "";
                OTP = "";
            } else {
                sPayType = bd.getString("payment_type");
                creditCardNumber = bd.getString("credit_number");
                idCard = bd.getString("id_card");
                OTP = bd.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Outside touches do not cancel, so the dialog closes only through a cash choice, Yes
            // or No.
            getDialog().setCanceledOnTouchOutside(false);
            // The window wraps its content in both directions and is centred horizontally.
            WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(layoutParams);

            final RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) rootView.findViewById(R.id.editCredit);
            final EditText editid = (EditText) rootView.findViewById(R.id.editid);
            final EditText editotp = (EditText) rootView.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) rootView.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);

            // Prefilling with the saved values means reopening the dialog shows the last entered
            // details, even for a section that starts hidden.
            editCredit.setText(creditCardNumber);
            editid.setText(idCard);
            editotp.setText(OTP);

            // any payment type other than credit card or PromptPay falls back to cash
            switch (sPayType) {
                // Although default is listed first, Java still matches the named cases before
                // falling back to it; resetting sPayType here means later saves store "Cash"
                // rather than an unknown value.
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

            // A click fires even when cash is already selected, unlike the group listener, which
            // fires only when the checked id changes; tapping cash again therefore still saves
            // cash with blank details, notifies the handler and closes.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // Details are stored blank for cash, and the same blank values go into the
                        // message bundle, so the store and the receiver see the same thing.
                        new dbBUYBill(ctx).updatePosPayment(sPayType, "", "", "");
                        {
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", "");
                            bd.putString("id_card", "");
                            bd.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                        }
                        dismiss();
                    }
                }
            });

            RadioGroup.OnCheckedChangeListener listener;
            // Fires only when the checked id changes; choosing cash saves and closes at once,
            // while credit card and PromptPay only switch which input section is visible and leave
            // saving to the Yes button.
            radioGroup.setOnCheckedChangeListener(listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // This cash path stores its result through dbBUYTemp, whereas the click
                        // listener and the Yes button use dbBUYBill.
                        new dbBUYTemp(ctx).updatePosPayment(sPayType, "", "", "");
                        {
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", "");
                            bd.putString("id_card", "");
                            bd.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                        }
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        // Only the credit section is shown; sPayType changes now, but nothing is
                        // saved until Yes passes validation.
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);

                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }

            });

            ((TextView) rootView.findViewById(R.id.textDialogButtonYes))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the card number is trimmed; the phone and OTP values are
                            // checked for emptiness and saved exactly as typed.
                            String creditCard = editCredit.getText().toString().trim();
                            String mobileNumber = editid.getText().toString();
                            String otps = editotp.getText().toString();
                            dbBUYBill dbBill = new dbBUYBill(ctx);
                            // Cash skips all checks, credit card needs a card number, and
                            // PromptPay needs a phone number and then an OTP; the first missing
                            // value gets a toast and focus, and the early return keeps the dialog
                            // open with nothing saved or sent.
                            if (!radioCash.isChecked()) {
                                if (radiocredit.isChecked()) {
                                    if (creditCard.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                        editCredit.requestFocus();
                                        return;
                                    }
                                } else if (radioPrompt.isChecked()) {
                                    if (mobileNumber.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                        editid.requestFocus();
                                        return;
                                    } else if (otps.isEmpty()) {
                                        Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                        editotp.requestFocus();
                                        return;
                                    }
                                }
                            }
                            // All three typed values are saved and sent whatever the type, so for
                            // cash any text still in the hidden fields is stored as well.
                            dbBill.updatePosPayment(sPayType, creditCard, mobileNumber, otps);
                            Bundle bd = new Bundle();
                            bd.putString("payment_type", sPayType);
                            bd.putString("credit_number", creditCard);
                            bd.putString("id_card", mobileNumber);
                            bd.putString("otp", otps);
                            Message msg = new Message();
                            msg.obj = bd;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                    });
            ((TextView) rootView.findViewById(R.id.textDialogButtonNo))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // No closes the dialog without saving or notifying the handler, so the
                            // previous payment details stay in effect.
                            dismiss();
                        }
                    });
            return rootView;
        }
    }

    /**
     * Dialog whose product fields can be filled from a remote barcode lookup made by
     * RequestGProduct.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        /**
         * Barcode sent with the request and later compared, ignoring case, with the barcode in the
         * reply; it must be set before RequestGProduct is called.
         */
        String strBarcodeForSearch;
        /**
         * Request id created for each lookup by _Global.getGID and sent again when polling, so the
         * provider can return the matching result.
         */
        String strQuestForGProduct = null;
        /**
         * Guards against overlapping lookups: set true when a request starts and set false again
         * by each branch that ends the polling.
         */
        boolean reqLitecall = false;
        View v;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg, txtCountDown;
        LinearLayout llRequestGProduct;

        /**
         * While false, a pending poll that still gets "-3" stops rather than rescheduling, and a
         * successful reply does not touch the fields.
         */
        boolean boolDialogOpen = false;

        // Asks the account content provider to look up the product for strBarcodeForSearch,
        // then polls for the result on the main looper and fills the dialog fields.
        boolean RequestGProduct() {
            // Returns false without sending anything if the automatic-time check fails or a lookup
            // is already running; true means only that the request was accepted and polling was
            // scheduled, not that a product was found.
            if (!ValidateAutomaticTime.checkAutomaticTime(BUYBillActivity.ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }
            reqLitecall = true;
            // The secure key travels as the arg of each provider call, both for the request and
            // for every later poll.
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }
            final Bundle bundle = new Bundle();
            // A fresh request id for each call, so a poll can only pick up the answer to this
            // request.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            // The provider uses s_function to decide which bundle field is the lookup key, here
            // the barcode.
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", "s_g_product_barcode");
            String csgProvider = "content://com.solverex.csgaccount.contentprovider/";
            String selection = "REQ_LOOKUP_LITE_CALL";
            Uri uri = Uri.parse(csgProvider + selection);
            try {
                // ContentResolver.call runs synchronously; a null reply means the request was not
                // accepted, and the "(n)" suffix tells this failure apart from "(rn)", "(a)" and
                // "(b)" later.
                Bundle result = ctx.getContentResolver().call(uri, selection, secureKey, bundle);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // The start time is taken once, outside the Runnable, so the countdown
                    // measures from the first poll across all reschedules.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A Handler on the main looper lets the Runnable update views directly and
                    // reschedule itself with postDelayed(this, ...).
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll builds a new bundle and fetches the secure key again,
                            // sending only the request id and the user account.
                            Bundle b = new Bundle();
                            String secure = CsgProviderHelper.getSecureKey();
                            b.putString("s_quest_num", strQuestForGProduct);
                            b.putString("s_cuacc", _Global.getUserEmail());
                            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleReceive = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", secure, b);
                            if (bundleReceive == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundleReceive.getString("s_quest_num");
                                String barcode = bundleReceive.getString("s_g_product_barcode");
                                String listdata = bundleReceive.getString("ja_list_data");
                                // ja_list_data will be set "[]" if no data
                                if (listdata == null) { // server error
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (listdata.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    // data not found , user can request again
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                // prepare contentValues of table
                                ContentValues cvTemp = new ContentValues();
                                try {
                                    JSONArray array = new JSONArray(listdata);
                                    JSONObject row = array.getJSONObject(0);

                                    if (array.length() > 0) {
                                        // The first row's _plain_app_upload_field is itself a JSON
                                        // string; only the first key the iterator yields is read,
                                        // and its object is converted into ContentValues.
                                        JSONObject divsuggest = new JSONObject((String) row.get("_plain_app_upload_field"));
                                        Iterator iterator = divsuggest.keys();
                                        if (iterator.hasNext()) {
                                            String currentDynamicKey = (String) iterator.next();
                                            JSONObject objectInside = (JSONObject) divsuggest.get(currentDynamicKey);
                                            cvTemp = new CsgProviderHelper().toContentValues(objectInside);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // The error is only printed; cvTemp stays empty if the failure
                                    // came before the conversion, and the size check below handles
                                    // that case.
                                    e.printStackTrace();
                                }
                                if (cvTemp.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                // Fields are filled only while the dialog is open and are looked
                                // up again from v; the price comes from the cost price, the code
                                // field gets the reply's barcode, and quantity starts at 1.
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);
                                    edtProdName.setText(cvTemp.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvTemp.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvTemp.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cvTemp.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleReceive.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // result not yet returned
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        // Remaining whole seconds for the countdown; with
                                        // intGCM_Timeout of 30 and 12,500 ms elapsed, 12500 / 1000
                                        // is 12, so 18 is shown.
                                        int timeout = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / (long) 1000);
                                        txtCountDown.setText(String.valueOf(timeout).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);   // check result again after delay
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the limit for later lookups grows by
                                        // intGCM_UP, but only while it is still below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    // Once the dialog is closed, polling stops at the next "-3"
                                    // reply and the guard is released so a later lookup can start.
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any throwable from building or sending the request is passed to
                // errWaitCsgaccount with the activity and the message; errors in the polling
                // Runnable happen after this method has returned and are not caught here.
                CsgAccountHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // Reached only after the provider accepted the request or returned null; the outcome
            // of the lookup arrives later through the polling Runnable.
            return true;
        }
    }
}
