/*
 * Looks up a product by barcode and records how a sale is paid, inside two dialog fragments. The
 * lookup is two calls to an external content provider: a request call queues the lookup under a
 * fresh quest id. A Runnable on the main thread then asks for the result about once a second until
 * it gets a result, an error or a timeout, and copies the found fields into the dialog's edit
 * fields. The payment dialog lets the user pick Cash, CreditCard or PromptPay, checks the needed
 * fields, saves the choice through updatePosPayment and sends it as a Bundle to the shared static
 * handler. Both dialogs read the static ctx, thisapp and mHandlerPaymentDetails, so these must be
 * assigned before either dialog runs.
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

/**
 * Hosts the two nested dialogs. Its static fields are the only link between them and the rest of
 * the app.
 */
public class POActivity extends AppCompatActivity {

    /**
     * Used for the content resolver calls, the toasts and the database helpers in both dialogs.
     */
    static Context ctx;
    /**
     * Each time the payment dialog commits a choice, this handler gets a Message whose obj is a
     * Bundle with payment_type, credit_number, id_card and otp.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the request call throws.
     */
    static AppCompatActivity thisapp;

    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown, txtErrorMsg;
    String s = "";
    boolean reqLitecall = false;

    /**
     * Fills the product form from a remote lookup keyed by strBarcodeForSearch. RequestGProduct
     * writes to v and the status views directly, so these must be non-null before it runs.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Sent with the request, then compared with the returned barcode, ignoring case, before
         * any result is used.
         */
        String strBarcodeForSearch;
        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;

        /**
         * While false, a pending poll stops at its next -3 reply and results are not copied into
         * the edit fields.
         */
        boolean boolDialogOpen = false;
        /**
         * Holds the quest id of the latest request. The poll reads this field each time it runs
         * and sends it back, so the provider can match the reply to the request.
         */
        String strQuestForGProduct = null;

        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;

        /**
         * Set when a request starts and cleared when the poll reaches a result, an error or the
         * timeout, so only one lookup runs at a time.
         */
        boolean reqLitecall = false;

        /**
         * Returns false when the time check fails, a lookup is already pending, the secure key is
         * empty or the request call throws. Otherwise it returns true at once. The product arrives
         * later through the posted Runnable, so true does not mean a product was found.
         */
        boolean RequestGProduct() {

            // Leaves before the guard is set, so this path never blocks a later attempt.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // A second tap while a lookup is pending is dropped.
            if (reqLitecall) {
                return false;
            } else {
                reqLitecall = true;
            }

            // The key goes in the arg string of both provider calls.
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }

            Bundle arg = new Bundle();
            // Each call makes a new quest id and stores it in the field that the poll reads.
            strQuestForGProduct = _Global.getGID("request");

            arg.putString("package_name", _Global.getPackageName());
            arg.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            arg.putString("s_quest_num", strQuestForGProduct);
            arg.putString("s_priority", "000");
            // The table is named in s_common_tabname and the lookup field in s_function. The
            // barcode itself goes in s_g_product_barcode.
            arg.putString("s_common_tabname", "gprod");
            arg.putString("s_g_product_barcode", strBarcodeForSearch);
            arg.putString("s_cuacc", _Global.getUserEmail());
            arg.putString("s_orgcode", _Global.getOrgCode());
            arg.putString("s_function", "s_g_product_barcode");

            String AUTHORITY = "com.solverex.csgaccount.contentprovider";
            String METHOD_PUT_REQ_LOOKUP_LITE_CALL = "REQ_LOOKUP_LITE_CALL";
            // The URI path and the method name are the same string.
            Uri csgaccountContent = Uri.parse("content://" + AUTHORITY + "/" + METHOD_PUT_REQ_LOOKUP_LITE_CALL);
            Bundle bResponse;
            try {
                // ContentResolver.call runs synchronously on this thread and returns the
                // provider's Bundle, or null.
                bResponse = ctx.getContentResolver().call(csgaccountContent, METHOD_PUT_REQ_LOOKUP_LITE_CALL, secureKey, arg);

                // A null reply ends the attempt at once: the refresh icon shows, the message ends
                // in "(n)", and the guard is cleared so the user can retry.
                if (bResponse == null) {
                    //Escape error.
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;

                } else {
                    // Create the Handler object on the main thread
                    final long lStartTimeLoop = System.currentTimeMillis();

                    // A handler on the main looper lets the Runnable touch views. The first run is
                    // posted at once, and later runs re-post themselves one second apart.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result
                    handler.post(new Runnable() {
                        @Override
                        public void run() {

                            // Each poll fetches the key again and sends only the quest id and the
                            // user email.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle arg = new Bundle();

                            String AUTHORITY = "com.solverex.csgaccount.contentprovider";
                            String METHOD_PUT_REQ_LOOKUP_LITE_RESULT = "REQ_LOOKUP_LITE_RESULT";
                            Uri csgaccountContent = Uri.parse("content://" + AUTHORITY + "/" + METHOD_PUT_REQ_LOOKUP_LITE_RESULT);
                            Bundle bResponse;
                            arg.putString("s_quest_num", strQuestForGProduct);
                            arg.putString("s_cuacc", _Global.getUserEmail());

                            // This is a synchronous call on the main thread, made on every poll.
                            bResponse = ctx.getContentResolver().call(csgaccountContent, METHOD_PUT_REQ_LOOKUP_LITE_RESULT, secureKey, arg);

                            // The suffix "(rn)" tells a null poll reply apart from a null request
                            // reply "(n)".
                            if (bResponse == null) {
                                //Escape error.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                reqLitecall = false;
                            } else if (bResponse.getInt("iResult") == 8) {
                                //Escape error.
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                // The code treats iResult 8 as a missing table: it shows a toast,
                                // hides the countdown and shows respond_tablenotfound.
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;

                            } else if (bResponse.getInt("iResult") == 0) {
                                // iResult 0 means the reply is ready. The status is set to
                                // respond_ok first, and the checks below may overwrite it.
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String quest_num = bResponse.getString("s_quest_num");
                                String returnBarcode = bResponse.getString("s_g_product_barcode");
                                // This is the JSON array text that the parsing below works on.
                                String result_data = bResponse.getString("ja_list_data");

                                // A missing payload shows the "(a)" error.
                                if (result_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(returnBarcode)) {
                                    //gProduct is not for us, so pass it
                                    txtCountDown.setVisibility(View.GONE);
                                    // A reply for a different barcode is ignored. The request
                                    // panel shows again and the message ends in "(b)".
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                } else if (result_data.equalsIgnoreCase("[]")) {
                                    // Empty result: nothing found
                                    gProdProgressBar.setVisibility(View.GONE);
                                    // An empty JSON array counts as not found and clears the item
                                    // through clearItem.
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;

                                } else {
                                    // cv starts empty. It stays empty if parsing fails or finds no
                                    // keys, and the size check below then turns that into not
                                    // found.
                                    ContentValues cv = new ContentValues();
                                    JSONArray jsonArray = null;
                                    try {
                                        // The payload is parsed in layers: the array, then its
                                        // first object, then the "_plain_app_upload_field" text
                                        // parsed again as an object, then the object under its
                                        // first key. For example,
                                        // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                        // gives a cv holding s_gprod_name=Tea.
                                        jsonArray = new JSONArray(result_data);

                                        JSONObject json = jsonArray.getJSONObject(0);
                                        if (jsonArray.length() > 0) {
                                            String strMainData;
                                            JSONObject newData;

                                            // The field holds JSON text, not a nested object, so
                                            // it is parsed a second time.
                                            strMainData = (String) json.get("_plain_app_upload_field");
                                            newData = new JSONObject(strMainData);

                                            // only the first entry is used
                                            for (Iterator<String> keys = newData.keys(); keys.hasNext(); ) {
                                                // break ends the loop after the first key, so any
                                                // other keys are ignored.
                                                String key = keys.next();

                                                // Each value under a key must itself be a JSON
                                                // object.
                                                JSONObject _newData = (JSONObject) newData.get(key);

                                                CsgProviderHelper cp = new CsgProviderHelper();
                                                cv = cp.toContentValues(_newData);
                                                break;
                                            }

                                        }

                                    } catch (JSONException e) {
                                        // A JSON error is only printed. cv keeps its value, and
                                        // the size check below decides the outcome.
                                        e.printStackTrace();
                                    }
                                    // No usable fields counts as not found, just like an empty
                                    // array.
                                    if (cv.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {

                                        new ContentValues();

                                        // Results go into the form only while the dialog is open.
                                        // The edit fields are looked up again from v each time.
                                        if (boolDialogOpen) {
                                            llRequestGProduct.setVisibility(View.GONE);
                                            edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                            edtProdName = (EditText) v.findViewById(R.id.editName);
                                            edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                            edtQty = (EditText) v.findViewById(R.id.editQty);
                                            edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                            edtCode = (EditText) v.findViewById(R.id.editCode);

                                            // Maps the result to the form: name, cost price and
                                            // purchase unit go to their own fields, the barcode
                                            // goes into the code field, and the quantity defaults
                                            // to 1.
                                            edtProdName.setText(cv.getAsString("s_gprod_name"));
                                            edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                            edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                            edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                            edtQty.setText("1");
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                            // Runs after the branches above for any non-null reply, but only
                            // iResult -3 keeps the poll going.
                            if (bResponse != null) {
                                // still processing: keep polling until the timeout
                                if (bResponse.getInt("iResult") == -3) {
                                    // If the dialog has closed, the guard is cleared and no
                                    // further run is posted, which ends the loop.
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout 30, polling goes on until
                                        // 30000 ms have passed. At 12400 ms the countdown is 30 -
                                        // 12400/1000 = 30 - 12 = 18, because of integer division.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int intCountdown = (int) (_Global.intGCM_Timeout - (((System.currentTimeMillis() - lStartTimeLoop) / 1000)));
                                            txtCountDown.setText(String.valueOf(intCountdown).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            // Re-posts the same Runnable. Each run also waits on
                                            // the provider call, so the gap between polls is at
                                            // least one second.
                                            handler.postDelayed(this, 1000);
                                        } else { // no response in time
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout raises the timeout for later requests
                                            // by intGCM_UP while it is below intGCM_MaxTimeout.
                                            // For example, 30 with a step of 10 and a maximum of
                                            // 35 becomes 40.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }

                                            reqLitecall = false;
                                        }
                                    } else {
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });

                }

            } catch (Throwable e) {
                // Only throws from the request call land here. The Runnable runs later, outside
                // this try.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            // true means only that the request call returned.
            return true;
        }

    }

    /**
     * Lets the user choose how to pay. Every commit saves the choice and sends the same four
     * values to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * Holds "Cash", "CreditCard" or "PromptPay" once onCreateView has run.
         */
        String sPayType;

        /**
         * The args hold the values the dialog opens with, under the same keys the handler later
         * receives.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();

            f.iStyle = iStyle;
            f.iTheme = iTheme;
            f.setArguments(args);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
            // Only the layout inflated below is returned. The result of super is not kept.
            super.onCreateView(inf, parent, savedInstanceState);

            View v = inf.inflate(R.layout.frag_dialog_paymentdetail, parent, false);

            Bundle b = getArguments();
            String sCreditCard, sIDCard, sOTP;

            // With no arguments the dialog opens on Cash with empty fields.
            if (b == null) {
                sPayType = "Cash";
                sCreditCard = "";
                sIDCard = "";
                sOTP = "";
            } else {
                sPayType = b.getString("payment_type");
                sCreditCard = b.getString("credit_number");
                sIDCard = b.getString("id_card");
                sOTP = b.getString("otp");
            }

            // Touching outside does not close the dialog, so it closes only through the radios or
            // the buttons.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = v.findViewById(R.id.radioCash),
                    radioCredit = v.findViewById(R.id.radioCredit),
                    radioPromp = v.findViewById(R.id.radioPrompt);
            EditText edtCredit = v.findViewById(R.id.editCredit),
                    edtId = v.findViewById(R.id.editid),
                    edtOTP = v.findViewById(R.id.editOTP);
            LinearLayout llCredit = v.findViewById(R.id.llCredit),
                    llPrompt = v.findViewById(R.id.llprompt);
            RadioGroup rgPayType = v.findViewById(R.id.radiogroup);

            edtCredit.setText(sCreditCard);
            edtId.setText(sIDCard);
            edtOTP.setText(sOTP);

            // default is written first, but it still matches only when no case does, so an unknown
            // type becomes "Cash". The listeners are attached after this, so restoring the saved
            // type neither commits nor dismisses.
            switch (sPayType) {
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llPrompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPromp.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llPrompt.setVisibility(View.VISIBLE);
                    break;
            }

            // Clicking Cash when it is already checked does not change the group, so this click
            // listener is what commits cash: it saves empty card fields and dismisses.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llPrompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        (new dbPO(ctx)).updatePosPayment(sPayType, "", "", "");
                        Bundle b = new Bundle();
                        Message m = new Message();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        m.obj = b;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    }
                }
            });

            // Choosing Cash here commits and dismisses at once. Credit and Prompt only switch the
            // visible panel and wait for Yes.
            rgPayType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llPrompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        (new dbPOSTemp(ctx)).updatePosPayment(sPayType, "", "", "");
                        Bundle b = new Bundle();
                        Message m = new Message();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        m.obj = b;
                        mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        radioCredit.setChecked(true);
                        sPayType = "CreditCard";
                        llCredit.setVisibility(View.VISIBLE);
                        llPrompt.setVisibility(View.GONE);
                    } else if (i == R.id.radioPrompt) {
                        radioPromp.setChecked(true);
                        sPayType = "PromptPay";
                        llCredit.setVisibility(View.GONE);
                        llPrompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Checks the fields for the selected type. A card number must be non-empty after
            // trimming. PromptPay needs both the id field and the OTP. Cash needs nothing. Only
            // the card number is trimmed.
            v.findViewById(R.id.textDialogButtonYes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String sCreditCard = edtCredit.getText().toString().trim(),
                            sIDCard = edtId.getText().toString(),
                            sOTP = edtOTP.getText().toString();
                    Bundle b;
                    Message m;

                    dbPO db = new dbPO(ctx);

                    // Example: PromptPay with the id filled but the OTP empty shows "Please Fill
                    // OTP", moves focus to the OTP field and leaves the dialog open with nothing
                    // saved.
                    if (!radioCash.isChecked()) {
                        if (radioCredit.isChecked()) {
                            if (sCreditCard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                edtCredit.requestFocus();
                                return;
                            }

                        } else if (radioPromp.isChecked()) {
                            if (sIDCard.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                edtId.requestFocus();
                                return;
                            } else if (sOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                edtOTP.requestFocus();
                                return;
                            }
                        }
                    }


                    // Saves the choice through dbPO, then sends the same four values in
                    // Message.obj, so the receiver must read them from obj.
                    db.updatePosPayment(sPayType, sCreditCard, sIDCard, sOTP);
                    b = new Bundle();
                    m = new Message();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", sCreditCard);
                    b.putString("id_card", sIDCard);
                    b.putString("otp", sOTP);
                    m.obj = b;
                    mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            // No closes the dialog without saving or sending anything.
            v.findViewById(R.id.textDialogButtonNo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

}
