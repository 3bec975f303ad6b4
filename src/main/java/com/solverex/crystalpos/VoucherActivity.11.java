/*
 * Two dialogs sit in an activity that keeps static state for them: the activity, a Context and a
 * payment Handler, all of which must be assigned before either dialog is used. ItemDetailsDialog
 * looks up a product by barcode through another app's content provider. It submits a request, then
 * polls for the answer once a second on the main looper until a result, an error or a timeout
 * arrives, and fills the item edit fields from the returned JSON. PaymentDetailsDialog lets the
 * user choose Cash, CreditCard or PromptPay and stores that choice through updatePosPayment. It
 * then reports the choice as a Bundle in a Message to mHandlerPaymentDetails.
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

public class VoucherActivity extends AppCompatActivity {

    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup submit throws; the nested static
     * dialogs have no outer instance, so they reach the activity only through this field.
     */
    static AppCompatActivity thisapp;
    /**
     * Shared Context used by both nested dialogs for the content resolver, toasts and the db
     * helper constructors.
     */
    static Context ctx;;

    /**
     * Receives one Message per committed payment choice, with msg.obj holding a Bundle of
     * payment_type, credit_number, id_card and otp; it must be set before the payment dialog
     * commits anything.
     */
    static Handler mHandlerPaymentDetails;
    String s="";

    /**
     * Barcode lookup dialog whose state is kept in instance fields so the polling runnable can
     * read and update it across reposts.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Checked on each poll: while false, a pending result stops polling and a delivered result
         * is not copied into the edit fields.
         */
        boolean boolDialogOpen = false;
        /**
         * Sent as the lookup key and compared, ignoring case, with the barcode echoed back in the
         * result.
         */
        String strBarcodeForSearch;

        TextView txtCountDown;
        TextView txtErrorMsg;
        LinearLayout llRequestGProduct;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;
        /**
         * Request id generated per submit and sent again on every poll, so the provider returns
         * the answer for this request.
         */
        String strQuestForGProduct;
        /**
         * Guard against overlapping lookups; every path that finishes a request clears it, and the
         * polling runnable stops once it is false.
         */
        boolean reqLitecall = false;
        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;


        /**
         * Returns false when a lookup is already running, the secure key is empty, or the submit
         * call throws; otherwise returns true once the provider has been called, whether polling
         * was scheduled or a null reply was shown as an error.
         */
        boolean RequestGProduct() {
            if (reqLitecall){
                return false;
            }
            // Set before the key check, so the busy flag is already raised when the provider is
            // first contacted.
            reqLitecall = true;
            String strThisFunction = "";
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }
            Bundle bundle = new Bundle();
            // s_function names the bundle key that holds the lookup value, here the barcode below.
            strThisFunction = "s_g_product_barcode";
            // A fresh request number for every submit; older answers carry a different number.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name",  _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            bundle.putString("s_function", strThisFunction);
            // The path segment is repeated as the call method name, and the secure key travels as
            // the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // Synchronous submit; a null reply means nothing was queued, and the "(n)" suffix
                // tells this error apart from the later "(rn)", "(a)" and "(b)" cases.
                Bundle bundleReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, bundle);
                if (bundleReturn == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                } else {
                    // Captured once before the first post, so every repost measures elapsed time
                    // from the submit, not from the previous poll.
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Main-looper handler, so each poll runs on the UI thread and can change views
                    // directly; the runnable reposts itself while waiting.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!reqLitecall){
                                return;
                            }
                            // The key is fetched again on every poll rather than reusing the
                            // submit's copy.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            // Poll call carrying only the request number and the user, keyed to
                            // the request made above.
                            Bundle bundleReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secureKey, bundle);
                            if (bundleReturn == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found..." , Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String strQuestSub = bundleReturn.getString("s_quest_num");
                                String strBarcode = bundleReturn.getString("s_g_product_barcode");
                                String strResult = bundleReturn.getString("ja_list_data");
                                ContentValues cValues = new ContentValues();
                                // A missing ja_list_data payload is shown as error "(a)".
                                if (strResult == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The echoed barcode must match the one searched; on a mismatch
                                // the request row is shown again so the user can retry, with error
                                // "(b)".
                                if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The literal empty array means no product, and the item fields
                                // are cleared.
                                if (strResult.equalsIgnoreCase("[]")){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                JSONArray jArr;
                                try {
                                    // The first element's _plain_app_upload_field is itself a JSON
                                    // string, so it is parsed a second time, and only the value
                                    // under its first key is converted; for example
                                    // {"k":{"s_gprod_name":"Tea"}} yields ContentValues with
                                    // s_gprod_name=Tea.
                                    jArr = new JSONArray(strResult);
                                    JSONObject jObjParent = jArr.getJSONObject(0);
                                    if (jArr.length() > 0) {
                                        JSONObject jObj = new JSONObject((String) jObjParent.get("_plain_app_upload_field"));
                                        Iterator itKey = jObj.keys();
                                        if (itKey.hasNext()) {
                                         String strKey = itKey.next().toString();
                                         JSONObject object = (JSONObject) jObj.get(strKey) ;
                                         cValues = new CsgProviderHelper().toContentValues(object);
                                        }
                                    }
                                }catch (JSONException err) {
                                    err.printStackTrace();
                                }
                                // Reached with no values when parsing failed or the product object
                                // had no fields; both show not-found and clear the item.
                                if (cValues.size() == 0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues cValuesAddOn = new ContentValues();
                                dbProduct dbP = new dbProduct(ctx);
                                // Views are looked up again from v each time; price comes from the
                                // cost price, the code field from the returned barcode, and
                                // quantity always starts at 1.
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);

                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);
                                    edtProdName.setText(cValues.getAsString("s_gprod_name"));
                                    edtPrice.setText(cValues.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cValues.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cValues.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleReturn.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    // Example: with intGCM_Timeout 30 and 12.4 s elapsed, 12400 is
                                    // below 30000, so 30 - 12 = 18 is shown and the next poll runs
                                    // in 1000 ms.
                                    if ((System.currentTimeMillis()
                                            - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int intTimeOutRemain = _Global.intGCM_Timeout
                                                - ((int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(intTimeOutRemain).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // After a timeout the next lookup waits longer: the window
                                        // grows by intGCM_UP while below intGCM_MaxTimeout, for
                                        // example 30, 40, 50, 60 with step 10 and max 60, then
                                        // stays; a step that does not divide evenly can pass the
                                        // max once.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable err) {
                // Any failure of the submit call is passed to the shared error helper with the
                // activity and message, and the method reports false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, err.getMessage());
                return false;
            }
            return true;
        }


    }

    /**
     * Payment choice dialog: Cash commits as soon as it is chosen, while CreditCard and PromptPay
     * only show their input panel and commit on Yes.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * After onCreateView this holds Cash, CreditCard or PromptPay, and the listeners keep it
         * in step with the checked radio button.
         */
        String sPayType;
        /**
         * iStyle and iTheme are set on the class, not on pdd, so they apply to every instance; the
         * bundle supplies the prefilled type and details.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle ) {
            PaymentDetailsDialog pdd = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            pdd.setArguments(bundle);
            return pdd;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String eCrediting="";
            String eidCard="";
            String eOTP ="";


            // With no arguments the dialog opens as Cash with empty fields.
            if (bundle == null) {
                sPayType = "Cash";
                eCrediting = "";
                eidCard="";
                eOTP = "";
            } else {
                sPayType = bundle.getString("payment_type");
                eCrediting = bundle.getString("credit_number");
                eidCard = bundle.getString("id_card");
                eOTP = bundle.getString("otp");
            }
            // Clicking outside does not close the dialog, and the window wraps its content and is
            // centred horizontally.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow()
                    .getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            EditText editid = (EditText) v.findViewById(R.id.editid);
            EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
            // All three fields are prefilled whatever the type, so switching panels keeps the
            // earlier entries.
            editCredit.setText(eCrediting);
            editid.setText(eidCard);
            editotp.setText(eOTP);


            // Any type other than CreditCard or PromptPay falls back to Cash, and sPayType is
            // normalised to match.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(v.VISIBLE);
                    llprompt.setVisibility(v.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(v.GONE);
                    llprompt.setVisibility(v.VISIBLE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(v.GONE);
                    llcredit.setVisibility(v.GONE);
                    break;
            }
            // A click on Cash commits Cash with empty details even when it was already checked and
            // the group reports no change: it saves through dbVoucherTemp, sends the message and
            // closes the dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(v.GONE);
                        llcredit.setVisibility(v.GONE);
                        dbVoucherTemp dbVT = new dbVoucherTemp(ctx);
                        dbVT.updatePosPayment(sPayType, "", "", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });
            // On a change to Cash the choice is committed at once, here through dbPOSTemp;
            // CreditCard and PromptPay only switch the visible panel and wait for Yes.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                                                      @Override
                                                      public void onCheckedChanged(RadioGroup group, int checkedId) {
                                                          if (checkedId == R.id.radioCash) {
                                                              radioCash.setChecked(true);
                                                              sPayType = "Cash";
                                                              llprompt.setVisibility(v.GONE);
                                                              llcredit.setVisibility(v.GONE);
                                                              dbPOSTemp dbVT = new dbPOSTemp(ctx);
                                                              dbVT.updatePosPayment(sPayType, "", "", "");
                                                              Bundle bundle = new Bundle();
                                                              bundle.putString("payment_type", sPayType);
                                                              bundle.putString("credit_number", "");
                                                              bundle.putString("id_card", "");
                                                              bundle.putString("otp", "");
                                                              Message msg = new Message();
                                                              msg.obj = bundle;
                                                              mHandlerPaymentDetails.sendMessage(msg);
                                                              dismiss();
                                                          } else if (checkedId == R.id.radioCredit) {
                                                              radiocredit.setChecked(true);
                                                              sPayType = "CreditCard";
                                                              llcredit.setVisibility(v.VISIBLE);
                                                              llprompt.setVisibility(v.GONE);
                                                          } else if (checkedId == R.id.radioPrompt) {
                                                              radioPrompt.setChecked(true);
                                                              sPayType = "PromptPay";
                                                              llcredit.setVisibility(v.GONE);
                                                              llprompt.setVisibility(v.VISIBLE);
                                                          }
                                                      }
                                                  });


            // Yes checks the fields needed by the chosen type, then saves and reports all four
            // values.
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The card number is trimmed; the id and OTP are taken exactly as typed.
                    String nCrediting = editCredit.getText().toString().trim();
                    String nId = editid.getText().toString();
                    String nOTP = editotp.getText().toString();
                    dbVoucherTemp dbVT = new dbVoucherTemp(ctx);
                    // Cash needs no fields. CreditCard needs a number, and PromptPay needs the id
                    // and then the OTP, checked in that order so focus goes to the first empty
                    // one.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (nCrediting.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (nId.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (nOTP.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // All three fields are saved and sent even when their panel is hidden, so text
                    // left from another payment type is stored with the chosen type.
                    dbVT.updatePosPayment(sPayType, nCrediting, nId, nOTP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", nCrediting);
                    bundle.putString("id_card", nId);
                    bundle.putString("otp", nOTP);
                    Message msg = new Message();
                    msg.obj = bundle;
                    // The receiver reads the Bundle from msg.obj; the dialog closes only after the
                    // message is queued.
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });// Yes -->

            // No closes the dialog without saving or sending a message, so the stored payment is
            // left unchanged.
            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }


}
