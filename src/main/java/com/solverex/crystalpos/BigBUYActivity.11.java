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

public class BigBUYActivity extends AppCompatActivity {
    static Handler mHandlerPaymentDetails;
    static AppCompatActivity thisapp;
    static Context ctx;
    String s = "";
    public static class ItemDetailsDialog extends myDialogFragment {

        boolean boolDialogOpen = false;
        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtErrorMsg, txtCountDown;

        String strBarcodeForSearch;
        boolean RequestGProduct() {

            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            // reqLitecall is the in-flight guard: it stays true from here until some branch of the
            // polling runnable clears it, so a second tap while a lookup runs is refused. Every
            // exit path must reset it or lookups stay blocked for the life of the dialog.
            if (reqLitecall) {
                return false;
            }
            // Set before the secure key check, so an empty key returns false with the flag still
            // set and later requests are refused.
            reqLitecall = true;

            String strClientSecure = CsgProviderHelper.getSecureKey();
            if (strClientSecure.isEmpty()) return false;

            final Bundle bundleRequest = new Bundle();

            // The request id is kept in a field so the polling runnable asks for the result of
            // this request; a new request replaces it.
            strQuestForGProduct = _Global.getGID("request");

            bundleRequest.putString("package_name", _Global.getPackageName());
            bundleRequest.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundleRequest.putString("s_quest_num", strQuestForGProduct);
            bundleRequest.putString("s_priority", "000");
            bundleRequest.putString("s_common_tabname","gprod");
            bundleRequest.putString("s_g_product_barcode",strBarcodeForSearch);
            bundleRequest.putString("s_cuacc", _Global.getUserEmail());
            bundleRequest.putString("s_orgcode",_Global.getOrgCode());
            bundleRequest.putString("s_function","s_g_product_barcode");

            Uri uCallContent = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            String method = "REQ_LOOKUP_LITE_CALL";
            try {
                // This call only queues the lookup; the answer is fetched by polling
                // REQ_LOOKUP_LITE_RESULT with the same s_quest_num below.
                Bundle bOut = ctx.getContentResolver().call(uCallContent, method, strClientSecure, bundleRequest);
                if (bOut == null) {

                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    reqLitecall = false;

                } else {
                    /// loop for result
                    long lStartTimeLoop = System.currentTimeMillis();
                    // Polling runs on the main looper because every branch updates dialog views.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is read again on each poll rather than reused from the
                            // enclosing call.
                            String strClientSecure = CsgProviderHelper.getSecureKey();

                            Bundle bundleRequest = new Bundle();
                            bundleRequest.putString("s_quest_num", strQuestForGProduct);
                            bundleRequest.putString("s_cuacc", _Global.getUserEmail());

                            Uri uCallContent = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            String method = "REQ_LOOKUP_LITE_RESULT";
                            Bundle bOut = ctx.getContentResolver().call(uCallContent, method, strClientSecure, bundleRequest);
                            if (bOut == null) {

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;

                            } else {

                                // iResult -3 means the result is not ready yet; the runnable
                                // re-posts itself every second until the result arrives, the
                                // dialog closes, or _Global.intGCM_Timeout seconds pass since the
                                // request was sent.
                                if (bOut.getInt("iResult") == -3) {
                                    // countdown time
                                    if (boolDialogOpen) {
                                        // Seconds left before giving up, e.g. a timeout of 30 with
                                        // 12500 ms elapsed gives 30 - 12 = 18 shown in the
                                        // countdown.
                                        int iCurrentTimeOut = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000)
                                        {
                                            txtCountDown.setText(String.valueOf(iCurrentTimeOut).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        }
                                        else
                                        {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout raises the shared timeout by
                                            // _Global.intGCM_UP for later lookups, but only while
                                            // it is below _Global.intGCM_MaxTimeout, so it can
                                            // pass the max by at most one step.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                            return;
                                        }
                                    } else {
                                        // Once the dialog is closed, polling stops quietly and
                                        // only the in-flight flag is released, so no views are
                                        // touched.
                                        reqLitecall = false;
                                        return;
                                    }
                                } else if (bOut.getInt("iResult") == 0) {
                                    reqLitecall = false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String strQuestId = bOut.getString("s_quest_num");
                                    String sGproductBaecode = bOut.getString("s_g_product_barcode");
                                    String strDataList = bOut.getString("ja_list_data");
                                    if (strDataList == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    } else {

                                        // A result for a barcode other than the one now being
                                        // searched counts as an error, so a late answer to an
                                        // older request never fills the form.
                                        if (strBarcodeForSearch.equalsIgnoreCase(sGproductBaecode)) {
                                            // An empty JSON array from the server means no product
                                            // matches the barcode.
                                            if (strDataList.equalsIgnoreCase("[]")) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                                return;
                                            } else {
                                                ContentValues cvList = new ContentValues();
                                                try {
                                                    JSONArray jData = new JSONArray(strDataList);
                                                    // getJSONObject(0) throws JSONException on an empty
                                                    // array before the length check runs; that lands in
                                                    // the catch, cvList stays empty and the not-found
                                                    // branch follows.
                                                    JSONObject row = jData.getJSONObject(0);
                                                    if (jData.length() > 0) {
                                                        // Only the first row is used, and from its
                                                        // _plain_app_upload_field object only the first
                                                        // key's value is turned into ContentValues; any
                                                        // further rows or keys are ignored.
                                                        JSONObject jAppJson = new JSONObject((String) row.get("_plain_app_upload_field"));
                                                        Iterator<String> iter = jAppJson.keys();

                                                        if (iter.hasNext()) {
                                                            String key = iter.next();
                                                            JSONObject appValue = (JSONObject) jAppJson.get(key);
                                                            CsgProviderHelper cph = new CsgProviderHelper();
                                                            cvList = cph.toContentValues(appValue);
                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Parse failures and rows without usable data both
                                                // end here with an empty cvList and are reported as
                                                // not found.
                                                if (cvList.size() == 0) {
                                                    gProdProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                    clearItem();
                                                    reqLitecall = false;
                                                    return;
                                                } else {
                                                    ContentValues cvEditProduct = new ContentValues();
                                                    dbProduct db = new dbProduct(ctx);
                                                    // Fields are looked up again from v and filled only
                                                    // while the dialog is still open; the quantity
                                                    // always starts at 1.
                                                    if (boolDialogOpen) {
                                                        llRequestGProduct.setVisibility(View.GONE);
                                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                                        edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                                        edtQty = (EditText) v.findViewById(R.id.editQty);
                                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                                        edtCode = (EditText) v.findViewById(R.id.editCode);

                                                        edtProdName.setText(cvList.getAsString("s_gprod_name"));
                                                        edtPrice.setText(cvList.getAsString("s_gprod_cost_price"));
                                                        edtUnit.setText(cvList.getAsString("s_gprod_umpurch"));
                                                        edtCode.setText(cvList.getAsString("s_gprod_barcode"));
                                                        edtQty.setText("1");

                                                    }
                                                    reqLitecall = false;
                                                }
                                            }

                                        } else {
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall = false;
                                            return;

                                        }
                                    }
                                } else if (bOut.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                    return;

                                }
                            }
                        }
                    });

                }
            } catch (Throwable e) {
                // Any failure from the provider call, including the provider app being absent, is
                // passed to AppHelper.errWaitCsgaccount and the request reports false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            // True only means the lookup was queued and polling began; the product data arrives
            // later through the runnable.
            return true;

        }
    }

    /************************** Dialog for payment details *********************************/

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * Style, theme and the payment bundle are set here so the dialog can be rebuilt from its
         * arguments.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {

            PaymentDetailsDialog fDialog = new PaymentDetailsDialog();
            fDialog.iStyle = iStyle;
            fDialog.iTheme = iTheme;
            fDialog.setArguments(bundle);
            return fDialog;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View viewdialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = this.getArguments();
            String sPaymentCredit = "";
            String sPaymentId = "";
            String sPaymentOTP = "";
            // Without arguments the dialog opens on Cash with empty credit, id and OTP fields.
            if (bundle == null){
                sPayType = "Cash";
            } else {
                sPayType = bundle.getString("payment_type");
                sPaymentCredit = bundle.getString("credit_number");
                sPaymentId = bundle.getString("id_card");
                sPaymentOTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton)viewdialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton)viewdialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton)viewdialog.findViewById(R.id.radioPrompt);
            final EditText edtCrenumber = (EditText) viewdialog.findViewById(R.id.editCredit);
            final EditText edtId = (EditText) viewdialog.findViewById(R.id.editid);
            final EditText edtOTP = (EditText) viewdialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout)viewdialog.findViewById(R.id.llCredit);
            final LinearLayout llotpid = (LinearLayout)viewdialog.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup)viewdialog.findViewById(R.id.radiogroup);

            edtCrenumber .setText(sPaymentCredit);
            edtId .setText(sPaymentId);
            edtOTP .setText(sPaymentOTP);
            // Unknown payment types fall back to Cash, the same as a missing bundle.
            switch (sPayType){
                case "Cash" :
                    radioCash .setChecked(true);
                    sPayType = "Cash";
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.GONE);

                    break;
                case "CreditCard" :
                    radiocredit .setChecked(true);
                    llcredit .setVisibility(View.VISIBLE);
                    llotpid .setVisibility(View.GONE);
                    break;
                case "PromptPay" :
                    radioPrompt .setChecked(true);
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.VISIBLE);
                    break;
                default:
                    radioCash .setChecked(true);
                    sPayType = "Cash";
                    llcredit .setVisibility(View.GONE);
                    llotpid .setVisibility(View.GONE);
                    break;
            }

            // A click on Cash saves and closes the dialog even when Cash was already checked,
            // which the checked-change listener alone would not catch.
            radioCash .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioCash .isChecked() != true){

                    } else {
                        radioCash .setChecked(true);
                        sPayType = "Cash";
                        llcredit .setVisibility(View.GONE);
                        llotpid .setVisibility(View.GONE);
                        // The Cash click writes through dbBigBUY, while the group listener below
                        // writes the same reset through dbPOSTemp.
                        dbBigBUY dbBig = new dbBigBUY(ctx);
                        dbBig .updatePosPayment(sPayType,"","","");
                        Bundle bPaymentDetail = new Bundle();

                        bPaymentDetail.putString("payment_type",sPayType );
                        bPaymentDetail.putString("credit_number","" );
                        bPaymentDetail.putString("id_card","" );
                        bPaymentDetail.putString("otp","" );
                        Message msgPayment = new Message();
                        msgPayment.obj = bPaymentDetail;
                        mHandlerPaymentDetails.sendMessage(msgPayment);
                        dismiss();

                    }
                }
            });
            // Choosing Cash completes the payment at once with empty details; choosing Credit or
            // PromptPay only shows their input fields and waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch ( i){
                        case R.id.radioCash :
                            radioCash .setChecked(true);
                            sPayType = "Cash";
                            llcredit .setVisibility(View.GONE);
                            llotpid .setVisibility(View.GONE);
                            dbPOSTemp dpt = new dbPOSTemp(ctx);
                            dpt .updatePosPayment(sPayType,"","","");
                            Bundle bPaymentDetail = new Bundle();

                            bPaymentDetail.putString("payment_type",sPayType );
                            bPaymentDetail.putString("credit_number","" );
                            bPaymentDetail.putString("id_card","" );
                            bPaymentDetail.putString("otp","" );
                            Message msgPayment = new Message();
                            msgPayment.obj = bPaymentDetail;
                           // The payment bundle travels in msg.obj; mHandlerPaymentDetails is a
                           // static set by the activity and must exist before this dialog is
                           // shown.
                           mHandlerPaymentDetails.sendMessage(msgPayment);
                            dismiss();
                            break;
                        case R.id.radioCredit :
                            radiocredit .setChecked(true);
                            sPayType = "CreditCard";
                            llcredit .setVisibility(View.VISIBLE);
                            llotpid .setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt :
                            radioPrompt .setChecked(true);
                            sPayType = "PromptPay";
                            llcredit .setVisibility(View.GONE);
                            llotpid .setVisibility(View.VISIBLE);
                            break;


                    }
                }
            });
            TextView txtYes = (TextView) viewdialog.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strCredit = edtCrenumber.getText().toString().trim();
                    // Only the credit number is trimmed; id and OTP are checked and stored as
                    // typed, so whitespace alone passes their empty checks.
                    String strIdcard = edtId.getText().toString();
                    String strOTP = edtOTP.getText().toString();
                    dbBigBUY dbBig = new dbBigBUY(ctx);
                    // Cash needs no input; Credit needs a card number, PromptPay needs both the
                    // phone number and OTP before anything is saved.
                    if (radioCash .isChecked() != true){
                        if (radiocredit .isChecked() == true ){
                            if (strCredit .isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                edtCrenumber .requestFocus();
                                return;
                            }
                        } else if (radioPrompt .isChecked() == true ){
                            if (strIdcard .isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                edtId .requestFocus();
                                return;
                            }
                            if (strOTP .isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                edtOTP .requestFocus();
                                return;
                            }
                        }
                    }
                    // Values from the fields of the other, hidden payment type are saved as well,
                    // since all three fields are read whatever is selected.
                    dbBig .updatePosPayment(sPayType,strCredit,strIdcard,strOTP);

                    Bundle bPaymentDetail = new Bundle();
                    bPaymentDetail.putString("payment_type",sPayType );
                    bPaymentDetail.putString("credit_number",strCredit );
                    bPaymentDetail.putString("id_card",strIdcard );
                    bPaymentDetail.putString("otp",strOTP );
                    Message msgPayment = new Message();
                    msgPayment.obj = bPaymentDetail;

                    mHandlerPaymentDetails.sendMessage(msgPayment);
                    dismiss();
                }
            });


            // No only closes the dialog; nothing is saved or sent to the handler.
            TextView txtNo = (TextView) viewdialog.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });



            return viewdialog;
        }
    }
}
