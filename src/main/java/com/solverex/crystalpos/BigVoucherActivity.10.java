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

public class BigVoucherActivity extends AppCompatActivity  {
    static Context ctx;
    static Handler mHandlerPaymentDetails;
    static AppCompatActivity thisapp;
    String s = "";
    public static class ItemDetailsDialog extends myDialogFragment {
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown,txtErrorMsg;
        EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        String strBarcodeForSearch;
        ImageView imgRefreshGProduct;
        View v;
        boolean reqLitecall = false;

        boolean RequestGProduct(){
            // reqLitecall is the guard against overlapping lookups; every exit path below,
            // including those inside the polling runnable, must reset it or later lookups return
            // false forever.
            if(reqLitecall){
                return false;
            }
            reqLitecall = true;
            // Without a key the provider cannot be called, so the request is dropped and the guard
            // released.
            String b_modPassword = CsgProviderHelper.getSecureKey();
            if(b_modPassword.isEmpty()){
                reqLitecall = false;
                return false;
            }
            Bundle bObj = new Bundle();

            // The request number ties the later result query to this request; the runnable reads
            // the field, so a new request started meanwhile changes which result is polled.
            strQuestForGProduct = _Global.getGID("request");
            bObj.putString("package_name",_Global.getPackageName());
            bObj.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            bObj.putString("s_quest_num",strQuestForGProduct);
            bObj.putString("s_priority","000");
            bObj.putString("s_common_tabname","gprod");
            bObj.putString("s_g_product_barcode",strBarcodeForSearch);
            bObj.putString("s_cuacc",_Global.getUserEmail());
            bObj.putString("s_orgcode",_Global.getOrgCode());
            bObj.putString("s_function","s_g_product_barcode");
            Uri cpuri = null;
            cpuri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The reply only confirms the request was accepted; the product data is fetched
                // afterwards by polling REQ_LOOKUP_LITE_RESULT.
                Bundle bRetObj = BigVoucherActivity.ctx.getContentResolver().call(cpuri, "REQ_LOOKUP_LITE_CALL", b_modPassword, bObj);
                if(bRetObj==null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                }else {
                    // Start time for the timeout countdown, taken once before the first poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polling runs on the main looper because it updates the dialog views
                    // directly.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key and request bundle are rebuilt on every poll, so a key
                            // change between polls takes effect.
                            String b_modPassword = CsgProviderHelper.getSecureKey();
                            Bundle bObj = new Bundle();
                            bObj.putString("s_quest_num",strQuestForGProduct);
                            bObj.putString("s_cuacc",_Global.getUserEmail());
                            Uri cpuri = null;
                            cpuri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bRetObj = BigVoucherActivity.ctx.getContentResolver().call(cpuri, "REQ_LOOKUP_LITE_RESULT", b_modPassword, bObj);
                            // A null reply ends polling outright; unlike the -3 case no retry is
                            // scheduled, so the user must press refresh.
                            if(bRetObj==null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }else if (bRetObj.getInt("iResult") == 8) {
                                Toast.makeText(BigVoucherActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            }
                            else if (bRetObj.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bRetObj.getString("s_quest_num");
                                String strBarcode = bRetObj.getString("s_g_product_barcode");
                                String gProdData = bRetObj.getString("ja_list_data");

                                if (gProdData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // A reply for a different barcode than the one now being searched
                                // is rejected, so a stale answer never fills the form.
                                if(!strBarcodeForSearch.equalsIgnoreCase(strBarcode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+ "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty list means the provider found no product; the form is
                                // cleared so old values do not stay.
                                if (gProdData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvdata = new ContentValues();
                                try {
                                    JSONArray jsonArray = new JSONArray(gProdData);

                                    // The first element is read before the length check, so an
                                    // empty array here throws JSONException and leaves cvdata
                                    // empty.
                                    JSONObject objPM =  jsonArray.getJSONObject(0);
                                    if(jsonArray.length()>0){
                                        // _plain_app_upload_field holds a JSON object encoded as a
                                        // string, so it is parsed a second time.
                                        JSONObject objPM2 =  new JSONObject((String) objPM.get("_plain_app_upload_field"));

                                        Iterator<String> iterator = objPM2.keys();

                                        // Only the first entry is used
                                        if(iterator.hasNext()){
                                            String crtKey = iterator.next();

                                            JSONObject objCustodian = (JSONObject) objPM2.get(crtKey);

                                            cvdata = new CsgProviderHelper().toContentValues(objCustodian);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Parsing errors and records with no fields both end here as not
                                // found.
                                if(cvdata.size()==0){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                new dbProduct(BigVoucherActivity.ctx);

                                // The form is filled only while the dialog is still open, since v
                                // and its fields may no longer be shown.
                                if(boolDialogOpen){
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                    edtProdName = (EditText) v.findViewById(R.id.editName);
                                    edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                    edtQty = (EditText) v.findViewById(R.id.editQty);
                                    edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                    edtCode = (EditText) v.findViewById(R.id.editCode);

                                    edtProdName.setText(cvdata.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvdata.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvdata.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cvdata.getAsString("s_gprod_barcode"));
                                    // Quantity always starts at 1 for a looked-up product.
                                    edtQty.setText("1");
                                }

                                reqLitecall = false;
                            }else if (bRetObj.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // Remaining seconds shown as a countdown, e.g. with a 30
                                        // second timeout and 12.4 s elapsed, 30 - 12 = 18.
                                        int iTimeDiff = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iTimeDiff).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Reposting this same runnable keeps lStartTimeLoop fixed,
                                        // so the timeout is measured from the first poll, not from
                                        // each retry.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // Each timeout raises the shared timeout by intGCM_UP for
                                        // later lookups, but only while it is below
                                        // intGCM_MaxTimeout; a single step can pass the maximum.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }else{
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                // Any failure in the provider call releases the guard before reporting, so a retry
                // is possible.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(BigVoucherActivity.ctx, BigVoucherActivity.thisapp, t.getMessage());
                return false;
            }
            return true;
        }

    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * iStyle and iTheme are static, so each new instance changes the style for every
         * PaymentDetailsDialog.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog dialogFragment = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            final View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);


            String sCreditNumber = "";
            String sIdCard = "";
            String sOtp = "";
            Bundle arg = getArguments();
            // With no arguments the dialog opens as Cash with empty detail fields.
            if (arg == null) {
                sPayType = "Cash";
            } else {
                sPayType = arg.getString("payment_type");
                sCreditNumber = arg.getString("credit_number");
                sIdCard = arg.getString("id_card");
                sOtp = arg.getString("otp");
            }

            String strTitle = "Payment Details";

            getDialog().setTitle(strTitle);
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = this.getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton)v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton)v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton)v.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);

            final LinearLayout llcredit = (LinearLayout)v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout)v.findViewById(R.id.llprompt);
            final RadioGroup group = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(sCreditNumber);
            editid.setText(sIdCard);
            editotp.setText(sOtp);
            // Unknown payment types fall into the default branch and are normalised to Cash.
            switch(sPayType){
                case "Cash":
                default: {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                }
                case "CreditCard": {
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                }
                case "PromptPay": {
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                }

            }

            // Clicking Cash saves and dismisses at once even when it was already checked, which
            // the group listener alone would not catch since the checked id does not change.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // Cash clears card number, ID and OTP in the stored payment.
                        new dbBigVoucher(BigVoucherActivity.ctx).updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type",sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        PaymentDetailsDialog.this.dismiss();
                    }
                }

            });

            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            // This Cash path stores the payment through dbPOSTemp, whereas the
                            // click listener and the confirm button use dbBigVoucher.
                            new dbPOSTemp(BigVoucherActivity.ctx).updatePosPayment(sPayType,"","","");
                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type",sPayType);
                            bundle.putString("credit_number","");
                            bundle.putString("id_card","");
                            bundle.putString("otp","");
                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            PaymentDetailsDialog.this.dismiss();
                            break;

                        // Choosing card or PromptPay only reveals the fields; nothing is saved
                        // until the confirm button is pressed.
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

            TextView textDialogButtonYes = (TextView)v.findViewById(R.id.textDialogButtonYes);

            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; ID and OTP are stored as typed.
                    String editCreditvalue = editCredit.getText().toString().trim();
                    String editIdcardvalue = editid.getText().toString();
                    String editOtpvalue = editotp.getText().toString();
                    dbBigVoucher dbPos = new dbBigVoucher(BigVoucherActivity.ctx);
                    // Cash needs no input; card requires a number, PromptPay requires both phone
                    // number and OTP.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (editCreditvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (editIdcardvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (editOtpvalue.isEmpty()) {
                                Toast.makeText(BigVoucherActivity.ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Values from all fields are saved whatever the type, so hidden fields filled
                    // earlier are kept.
                    dbPos.updatePosPayment(sPayType,editCreditvalue,editIdcardvalue,editOtpvalue);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number",editCreditvalue);
                    bundle.putString("id_card",editIdcardvalue);
                    bundle.putString("otp",editOtpvalue);
                    Message msg = new Message();
                    msg.obj = bundle;
                    // The activity handler gets the same values that were stored, before the
                    // dialog closes.
                    mHandlerPaymentDetails.sendMessage(msg);

                    PaymentDetailsDialog.this.dismiss();
                }
            });

            TextView textDialogButtonNo = (TextView)v.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes without saving or notifying the handler.
                    PaymentDetailsDialog.this.dismiss();
                }
            });


            return v;
        }
    }
}
