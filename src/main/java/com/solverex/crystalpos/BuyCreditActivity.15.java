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
 * The static fields below are shared by the dialogs in this file. They must be set before a dialog
 * uses the provider, the database or the payment handler.
 */
public class BuyCreditActivity extends AppCompatActivity{

    static AppCompatActivity thisapp;
    static Context ctx;
    /**
     * This handler receives the chosen payment details as a Bundle in Message.obj.
     */
    static Handler mHandlerPaymentDetails;


    /**
     * The dialog looks up a product by barcode through the account content provider and fills the
     * item form from the result.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        TextView txtCountDown,txtErrorMsg;
        ProgressBar gProdProgressBar;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        ImageView imgRefreshGProduct;

        /**
         * Only one lookup runs at a time. The reqLitecall flag is set here and must be cleared on
         * every exit path, including each outcome of the polling loop below. If any path misses
         * it, later requests are refused until the dialog is rebuilt.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall = true;
            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            String Function = "s_g_product_barcode";
            final Bundle extras = new Bundle();

            strQuestForGProduct = _Global.getGID("request");
            extras.putString("package_name", _Global.getPackageName());
            extras.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            extras.putString("s_quest_num", strQuestForGProduct);
            extras.putString("s_priority", "000");
            extras.putString("s_common_tabname", "gprod");
            extras.putString("s_g_product_barcode", strBarcodeForSearch);
            extras.putString("s_function", Function);
            extras.putString("s_cuacc", _Global.getUserEmail());
            extras.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // This call only queues the lookup, keyed by strQuestForGProduct. The result is
                // fetched separately by polling REQ_LOOKUP_LITE_RESULT with the same quest number.
                // A null bundle means the provider did not accept the request.
                Bundle bundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secureKey, extras);
                if (bundle != null) {
                    // The start time is captured once, before polling begins. This lets every
                    // retry measure total elapsed time, not time since the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polling runs on the main looper, so the view updates inside the runnable are
                    // made on the UI thread. The provider call itself also runs on the UI thread
                    // each time.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Once any outcome has cleared the flag, a retry that is still pending
                            // stops without calling the provider again.
                            if (reqLitecall == false) return;
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle extras = new Bundle();
                            extras.putString("s_quest_num", strQuestForGProduct);
                            extras.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri_list = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            final Bundle bundle = ctx.getContentResolver().call(uri_list, "REQ_LOOKUP_LITE_RESULT", secureKey, extras);
                            if (bundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (bundle.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (bundle.getInt("iResult") == 0) {
                                reqLitecall = false;
                                String strGproductBarcode;
                                String listJson;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundle.getString("s_quest_num");
                                strGproductBarcode = bundle.getString("s_g_product_barcode");
                                listJson = bundle.getString("ja_list_data");
                                // If the list data is missing, the result is treated as a server
                                // error marked "(a)" rather than as "not found".
                                if (listJson == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The answer must belong to the barcode that is still being
                                // searched for. The comparison ignores case. On a mismatch the
                                // request panel is shown again so the user can retry.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strGproductBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array means the server found no product. The form
                                // is cleared so it does not keep values from an earlier lookup.
                                if (listJson.equalsIgnoreCase("[]")) {

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                } else {

                                    ContentValues cv = new ContentValues();
                                    try {
                                        JSONArray jaAll = new JSONArray(listJson);
                                        JSONObject jo = jaAll.getJSONObject(0);
                                        String SimplePlainAppUploadFieldString;
                                        if (jaAll.length() > 0) {
                                            SimplePlainAppUploadFieldString = (String) jo.get("_plain_app_upload_field");
                                            JSONObject jo_data = new JSONObject(SimplePlainAppUploadFieldString);
                                            Iterator<?> jo_iterator = jo_data.keys();
                                            String jo_field_name;
                                            JSONObject jo_field_value;
                                            // Only the first key of the upload-field object is
                                            // read. Its value becomes the product's ContentValues.
                                            if (jo_iterator.hasNext()) {
                                                jo_field_name = (String) jo_iterator.next();
                                                jo_field_value = (JSONObject) jo_data.get(jo_field_name);
                                                cv = new CsgProviderHelper().toContentValues(jo_field_value);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty cv covers two cases: the JSON could not be parsed
                                    // (the exception above is only logged), or no field object was
                                    // present. Either way the product is reported as not found.
                                    if (cv.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    ContentValues cvSync = new ContentValues();
                                    if (cv.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    new dbProduct(ctx);

                                    // Fields are filled only while the dialog is still open,
                                    // because the result may arrive after it has been closed.
                                    if (boolDialogOpen) {

                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                        edtProdName.setText(cv.getAsString("s_gprod_name"));
                                        // Price always starts at 0 and quantity at 1. Only name,
                                        // unit, code and type come from the looked-up product.
                                        edtPrice.setText("0");
                                        edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                        sProdType = cv.getAsString("s_gprod_type");
                                        // sProdType is never left null, so later string use does
                                        // not need its own null check.
                                        if (sProdType == null) sProdType = "";

                                    }

                                    reqLitecall = false;

                                }

                            } else if (bundle.getInt("iResult") == -3) {
                                // A result code of -3 means the result is not ready yet. If the
                                // dialog has been closed, nothing is rescheduled and polling
                                // simply stops.
                                if (boolDialogOpen) {
                                    long lLoopTime = System.currentTimeMillis() - lStartTimeLoop;
                                    if (lLoopTime < _Global.intGCM_Timeout * 1000) {
                                        // This is the remaining whole seconds for the countdown.
                                        // For example, with a 30 s timeout and 12 500 ms elapsed,
                                        // 12 500 / 1000 = 12, so 18 is shown.
                                        int iLoopTime = (int) (_Global.intGCM_Timeout - (lLoopTime / 1000));
                                        txtCountDown.setText(String.valueOf(iLoopTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // The next poll is one second later, using the same
                                        // runnable so the captured start time is kept.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After each timeout the shared timeout grows by
                                        // intGCM_UP, so later lookups wait longer. It stops
                                        // growing once it is no longer below intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;

                                    }
                                }
                            }
                        }
                    });
                } else {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                }
            } catch (Throwable e) {
                // Any failure while calling the provider clears the flag and is reported through
                // AppHelper instead of crashing the dialog.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True only means the request was handed over or answered. The actual outcome is shown
            // later by the polling runnable.
            return true;
        }

        boolean reqLitecall = false;

        String sProdType = "";
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        LinearLayout llRequestGProduct;
        View vFragDialog;


    public void clearItem() {}
    }

    /**
     * The dialog chooses Cash, CreditCard or PromptPay. Each saved choice is written to the
     * temporary buy-credit table and also sent to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment{

        String sPayType;

        /**
         * Style and theme are stored on the fragment itself. The arguments may carry earlier
         * values under payment_type, credit_number, id_card and otp.
         */
        static PaymentDetailsDialog newInstance(int iStyles,int iTheme,Bundle args){
            PaymentDetailsDialog paymentDetailsDialog=new PaymentDetailsDialog();
            paymentDetailsDialog.iStyle = iStyles;
            paymentDetailsDialog.iTheme = iTheme;
            paymentDetailsDialog.setArguments(args);
            return paymentDetailsDialog;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            final View view =inflater.inflate(R.layout.frag_dialog_paymentdetail,container,false);
            Bundle DataPaymentDetails=getArguments();
            String sCreditNumber,sIdCard,sOtp;

            // Without arguments, every field starts empty and the payment type falls through to
            // Cash below.
            if (DataPaymentDetails == null){
                sPayType= "";
                sCreditNumber = "";
                sIdCard = "";
                sOtp= "";
            }else {
                this.sPayType=DataPaymentDetails.getString("payment_type");
                sCreditNumber=DataPaymentDetails.getString("credit_number");
                sIdCard=DataPaymentDetails.getString("id_card");
                sOtp=DataPaymentDetails.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            final WindowManager.LayoutParams wl=getDialog().getWindow().getAttributes();
            wl.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wl);

            final RadioButton radioCash=(RadioButton)view.findViewById(R.id.radioCash);
            final RadioButton radiocredit=(RadioButton)view.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt=(RadioButton)view.findViewById(R.id.radioPrompt);
            final EditText editCredit=(EditText)view.findViewById(R.id.editCredit);
            final EditText editid=(EditText)view.findViewById(R.id.editid);
            final EditText editotp=(EditText)view.findViewById(R.id.editOTP);
            final LinearLayout llcredit=(LinearLayout)view.findViewById(R.id.llCredit);
            final LinearLayout llprompt=(LinearLayout)view.findViewById(R.id.llprompt);
            RadioGroup radioGroup=(RadioGroup)view.findViewById(R.id.radiogroup);


            editCredit.setText(sCreditNumber);
            editid.setText(sIdCard);
            editotp.setText(sOtp);

            // Any value other than CreditCard or PromptPay is normalised to Cash. That keeps
            // sPayType within the three known types.
            switch (this.sPayType){
                default:
                    radioCash.setChecked(true);
                    this.sPayType = "Cash";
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



            // Tapping Cash saves and closes even when Cash is already selected. The checked-change
            // listener does not fire in that case, so it could not do this on its own.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    // Cash clears the card, ID and OTP fields in both the table and the message,
                    // so values from another type are not kept.
                    dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);
                    dbCreditTemp.updatePosPayment(sPayType, "", "", "");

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



            // Choosing Cash commits at once. Choosing CreditCard or PromptPay only shows its input
            // panel, and saving waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);
                            dbCreditTemp.updatePosPayment(sPayType, "", "", "");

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
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType="CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                            sPayType="PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }

                }
            });

            TextView textDialogButtonYes=(TextView)view.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String CreditNumber,IdCard,Otp;
                    CreditNumber = editCredit.getText().toString().trim();
                    IdCard = editid.getText().toString();
                    Otp = editotp.getText().toString();

                    dbBuyCreditTemp dbCreditTemp = new dbBuyCreditTemp(ctx);

                    // Cash needs no input. CreditCard needs a card number, which is trimmed.
                    // PromptPay needs both the phone number and the OTP, which are not trimmed.
                    if (radioCash.isChecked()){

                    }else if (radiocredit.isChecked()){
                        if (CreditNumber.isEmpty()){
                            Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    }else if (radioPrompt.isChecked()){
                        if (IdCard.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                        if (Otp.isEmpty()){
                            Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }
                    }

                    // The table is updated before the handler is told, so a receiver that reads
                    // the table sees the new values.
                    dbCreditTemp.updatePosPayment(sPayType,CreditNumber,IdCard,Otp);

                    Bundle bundle =new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number",CreditNumber);
                    bundle.putString("id_card",IdCard);
                    bundle.putString("otp",Otp);
                    Message message=new Message();
                    message.obj=bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();

                }
            });
            TextView textDialogButtonNo=(TextView)view.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog without saving and without sending a message. The
                    // table keeps whatever was committed last.
                    dismiss();
                }
            });
            return view;
        }
    }

}
