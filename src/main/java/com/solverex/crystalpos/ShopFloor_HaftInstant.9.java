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

public class ShopFloor_HaftInstant extends AppCompatActivity {
    static Context ctx;
    static AppCompatActivity thisapp;

    static Handler mHandlerPaymentDetails;


    /**
     * Dialog for choosing the payment type (Cash, CreditCard, PromptPay) and its details. Every
     * path that commits a choice writes it through dbSemiFinishTemp.updatePosPayment and then
     * posts the same four-key Bundle to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        static PaymentDetailsDialog newInstance(int num, int style, Bundle data) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            // iStyle and iTheme are assigned without an instance, so they are shared static state.
            // The most recent newInstance call sets them for every dialog of this kind.
            iStyle = num;
            iTheme = style;
            f.setArguments(data);
            return f;
        }
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle args = getArguments();
            String sParam2 = "";
            String sParam3 = "";
            String sParam4 = "";

            if (args == null) {
                sPayType = "";
                sParam2 = "";
                sParam3 = "";
                sParam4 = "";
            } else {
                // These four keys match the keys written into the Bundle sent to
                // mHandlerPaymentDetails. A saved result can therefore be passed back in as
                // arguments to prefill the dialog.
                sPayType = args.getString("payment_type");
                sParam2 = args.getString("credit_number");
                sParam3 = args.getString("id_card");
                sParam4 = args.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            final RadioButton radioCash = vFragDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = vFragDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = vFragDialog.findViewById(R.id.radioPrompt);

            final EditText editCredit = vFragDialog.findViewById(R.id.editCredit);
            final EditText editIdCard = vFragDialog.findViewById(R.id.editid);
            final EditText editOtp = vFragDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = vFragDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt = vFragDialog.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(sParam2);
            editIdCard.setText(sParam3);
            editOtp.setText(sParam4);
            // Any type other than the three known ones falls through to Cash.
            switch (sPayType) {
                case "Cash":
                    radioCash.setChecked(true);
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
                default:
                    radioCash.setChecked(true);
                    // The type is reset to "Cash" so that a later confirm stores a known type and
                    // not the unrecognised one.
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }
            // This click handler is needed as well as the group listener. Tapping an already
            // checked Cash button fires no checked-change event, but it should still save Cash and
            // close.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbSemiFinishTemp dbSemicash = new dbSemiFinishTemp(ctx);
                    dbSemicash.updatePosPayment(sPayType,"","","");
                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type",sPayType);
                    bundleData.putString("credit_number","");
                    bundleData.putString("id_card","");
                    bundleData.putString("otp","");
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Choosing Cash commits and dismisses at once with empty details. Credit and PromptPay
            // only reveal their input rows, and the choice is saved only when the confirm button
            // passes validation.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbSemiFinishTemp dbSemicash = new dbSemiFinishTemp(ctx);
                            dbSemicash.updatePosPayment(sPayType,"","","");
                            Bundle bundleData = new Bundle();
                            bundleData.putString("payment_type",sPayType);
                            bundleData.putString("credit_number","");
                            bundleData.putString("id_card","");
                            bundleData.putString("otp","");
                            Message msg = new Message();
                            msg.obj = bundleData;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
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
                    }
                }
            });

            TextView btnClose = vFragDialog.findViewById(R.id.textDialogButtonYes);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed. A phone number or OTP made of blanks counts
                    // as filled.
                    final String sCredit = editCredit.getText().toString().trim();
                    final String sIdCard = editIdCard.getText().toString();
                    final String sOtp = editOtp.getText().toString();
                    final dbSemiFinishTemp dbSemiFinishTemp =new dbSemiFinishTemp(ctx);
                    // Validation depends on the checked button, not on sPayType. The save below
                    // writes whatever the three fields hold, even when Cash is checked.
                    if (radioCash.isChecked()) {
                        // cash needs no further details
                    } else if (radiocredit.isChecked()) {
                        if(sCredit.isEmpty()){
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        if(sIdCard.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editIdCard.requestFocus();
                            return;
                        }else if(sOtp.isEmpty()){
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editOtp.requestFocus();
                            return;
                        }
                    }
                    // The database is written before the handler is notified, so the receiver
                    // already sees the stored payment.
                    dbSemiFinishTemp.updatePosPayment(sPayType,sCredit,sIdCard,sOtp);
                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type",sPayType);
                    bundleData.putString("credit_number",sCredit);
                    bundleData.putString("id_card",sIdCard);
                    bundleData.putString("otp",sOtp);
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Despite its name, this button only closes the dialog. Nothing is saved and the
            // handler gets no message.
            TextView btnHelp = vFragDialog.findViewById(R.id.textDialogButtonNo);
            btnHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            return vFragDialog;
        }
    }


    /**
     * Dialog for item entry that can fill its fields from a remote product lookup by barcode,
     * through the csgaccount content provider.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtPrice, edtQty, edtBarcode, edtProdName, edtUnit,edtCode;
        TextView txtCountDown, txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null, strBarcodeForSearch;
        boolean reqLitecall = false;
        LinearLayout llRequestGProduct;

        /**
         * Starts an asynchronous lookup of strBarcodeForSearch. It returns false when a lookup is
         * already running, when no key is available, or when the call throws. It returns true once
         * the request is accepted, and the result arrives later through polling.
         */
        boolean RequestGProduct() {

            if (reqLitecall) {
                return false;
            }

            // The flag is set before the provider call, so repeated taps cannot start a second
            // lookup while one is pending.
            reqLitecall = true;

            String key = CsgProviderHelper.getSecureKey();
            if (key.isEmpty()) {
                return false;
            }
            Bundle b = new Bundle();
            // The quest number ties this request to the result polls below, which send the same
            // value.
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGProduct);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gprod");
            b.putString("s_g_product_barcode", strBarcodeForSearch);
            b.putString("s_function", "s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());
            Uri _uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle _b = ctx.getContentResolver().call(_uri, "REQ_LOOKUP_LITE_CALL", key, b);
                if (_b == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {

                    final long lStartTimeLoop = System.currentTimeMillis();

                    // The handler runs on the main looper so the runnable can update the views
                    // directly. Each provider call it makes also runs on that thread.
                    final Handler hand = new Handler(Looper.getMainLooper());

                    // polls for the lookup result until it arrives or the timeout runs out
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {

                            Bundle bundle = new Bundle();
                            String key = CsgProviderHelper.getSecureKey();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle _b = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, bundle);

                            if (_b == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }

                            // Result codes handled here are 8 (not found), 0 (finished) and -3
                            // (still in progress). With any other code the runnable does not
                            // repost itself, so polling ends.
                            int iResult = _b.getInt("iResult");

                            if (iResult == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                reqLitecall = false;

                            } else if (iResult == 0) {

                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String strQuest = _b.getString("s_quest_num");
                                String strBarcode = _b.getString("s_g_product_barcode");
                                String strJson = _b.getString("ja_list_data");
                                if (strJson == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // The reply must be for the barcode searched, compared ignoring
                                // case. A mismatch shows the request row again so the user can
                                // retry.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }

                                // An empty JSON array is treated as "not found" and clears the
                                // item fields.
                                if (strJson.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cv = new ContentValues();
                                try {
                                    JSONArray jsonArrayInfo = new JSONArray(strJson);
                                    JSONObject jsinnerarray = jsonArrayInfo.getJSONObject(0);
                                    if(jsonArrayInfo.length()>0) {
                                        // The entry's "_plain_app_upload_field" holds JSON text,
                                        // which is parsed a second time. Only the value of its
                                        // first key is converted; the break stops after one.
                                        JSONObject appUploadField = new JSONObject((String) jsinnerarray.get("_plain_app_upload_field"));
                                        Iterator<String> keys = appUploadField.keys();
                                        while (keys.hasNext()) {
                                            String currentDynamicKey = keys.next();
                                            JSONObject secondDynamicObject = (JSONObject) appUploadField.get(currentDynamicKey);
                                            cv = new CsgProviderHelper().toContentValues(secondDynamicObject);
                                            break;
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A parse error leaves cv empty, so the size check below
                                    // reports "not found".
                                    e.printStackTrace();

                                }

                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvEmployee = new ContentValues();

                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));

                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct dbprod = new dbProduct(ctx);

                                // The fields are filled only if the dialog is still open.
                                // Otherwise the result is dropped and the flag is still cleared.
                                if (boolDialogOpen) {

                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                    edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                    edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                    edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                    edtProdName.setText(cv.getAsString("s_gprod_name"));
                                    edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                    // A looked-up product starts with a quantity of 1.
                                    edtQty.setText(String.valueOf("1"));
                                }

                                reqLitecall = false;

                            } else if (iResult == -3) { // in progress
                                // If the dialog has closed, the runnable neither reposts nor
                                // clears the flag.
                                if (boolDialogOpen) {
                                    // Polls once a second until intGCM_Timeout seconds have passed
                                    // since the first poll.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {

                                        // The countdown shows the whole seconds left. For example,
                                        // a timeout of 30 with 12,400 ms elapsed gives 30 - 12 =
                                        // 18.
                                        int intCountsec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        String strCountsec = String.valueOf(intCountsec).trim();

                                        txtCountDown.setText(strCountsec);
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        hand.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // Each timeout lengthens the shared timeout by intGCM_UP
                                        // for later lookups. It grows only while below
                                        // intGCM_MaxTimeout, so it can overshoot that cap by less
                                        // than one step.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                        return;
                                    }
                                }
                            }
                        }
                    };
                    // The first poll is posted at once, not delayed.
                    hand.post(run);
                }

            } catch (Throwable e) {
                // Any failure of the request call, including a missing provider, is passed to
                // AppHelper.errWaitCsgaccount and reported as false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

}
