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

public class ETAX1Activity extends AppCompatActivity {
    static AppCompatActivity thisapp;
    static Context ctx;
    boolean reqLitecall = false;
    String s;

    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    ProgressBar gProdProgressBar;
    TextView txtErrorMsg, txtCountDown;


    static Handler mHandlerPaymentDetails;


    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        String strBarcodeForSearch;
        View vFragDialog;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;
        boolean reqLitecall  = false ;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg, txtCountDown;
        boolean RequestGProduct(){

            // This guard keeps a single lookup in flight at a time. The flag is set before the key
            // check, so an empty key returns false and leaves reqLitecall true.
            if(reqLitecall)return false ;
            reqLitecall = true ;
            String KEY = CsgProviderHelper.getSecureKey();
            if(KEY.isEmpty())return false ;
            Bundle xbundle = new Bundle();
            // A fresh quest number is generated for each request. The result poll sends the same
            // number back, so the answer is matched to this request and not to an earlier one.
            strQuestForGProduct = _Global.getGID("request");
            xbundle.putString("package_name", _Global.getPackageName());
            xbundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            xbundle.putString("s_quest_num", strQuestForGProduct);
            xbundle.putString("s_priority", "000");
            xbundle.putString("s_common_tabname", "gprod");
            xbundle.putString("s_g_product_barcode", strBarcodeForSearch);
            xbundle.putString("s_function", "s_g_product_barcode");
            xbundle.putString("s_cuacc", _Global.getUserEmail());
            xbundle.putString("s_orgcode", _Global.getOrgCode());
            Uri GPROD_REQ_LOOKUP_LITE_CALL = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // This call only submits the request. A null bundle means the provider did not
                // accept it. A non-null bundle starts polling on the main looper for the result,
                // which arrives later.
                Bundle COUNT = ctx.getContentResolver().call(GPROD_REQ_LOOKUP_LITE_CALL, "REQ_LOOKUP_LITE_CALL", KEY, xbundle);
                if (COUNT == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false ;
                } else {
                    // The start time is captured once, outside the runnable, so every rescheduled
                    // tick measures elapsed time from the original submission and not from the
                    // previous tick.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler1 = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result once a second until it arrives or times out
                    handler1.post(new Runnable() {
                        @Override
                        public void run() {
                            // Every terminal branch clears reqLitecall, so a pending tick that
                            // sees false stops here and does not poll for a request that has
                            // already finished.
                            if(!reqLitecall) return;
                            String KEY = CsgProviderHelper.getSecureKey();
                            Bundle resultbundle = new Bundle();
                            resultbundle.putString("s_quest_num", strQuestForGProduct);
                            resultbundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri GPROD_REQ_LOOKUP_LITE_RESULT = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle presult = ctx.getContentResolver().call(GPROD_REQ_LOOKUP_LITE_RESULT, "REQ_LOOKUP_LITE_RESULT", KEY, resultbundle);
                            if (presult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false ;
                            } else if (presult.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false ;
                            } else if (presult.getInt("iResult") == 0) {
                                reqLitecall = false ;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText( getResources().getString(R.string.respond_ok));
                                String s_quest_num = presult.getString("s_quest_num");
                                String s_g_product_barcode = presult.getString("s_g_product_barcode");
                                String ja_list_data = presult.getString("ja_list_data");
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false ;

                                    return;
                                }
                                // If the returned barcode differs from the one searched
                                // (case-insensitively), it was most likely a reply to a different
                                // lookup. The lookup panel stays visible so the user can retry.
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty JSON array means the server answered but has no product
                                // for this barcode. This is reported as not-found and the item
                                // fields are cleared.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                ContentValues cv = new ContentValues();
                                try {
                                    // Only the first element of ja_list_data is read, and only the
                                    // first key of its "_plain_app_upload_field" object, which is
                                    // itself a JSON string parsed a second time. A parse failure
                                    // leaves cv empty and falls through to the not-found branch
                                    // below.
                                    JSONArray jArray = new JSONArray(ja_list_data);
                                    JSONObject jobj = jArray.getJSONObject(0);
                                    if(jArray.length() > 0){
                                        JSONObject jsObj=null;
                                        String pf=(String) jobj.get("_plain_app_upload_field");
                                        JSONObject ja = new JSONObject(pf);
                                        Iterator keyIter = ja.keys();
                                        if(keyIter.hasNext()){
                                            String key = (String)keyIter.next();
                                            jsObj = (JSONObject)ja.get(key);
                                            CsgProviderHelper SX = new CsgProviderHelper();
                                            cv = SX.toContentValues(jsObj);
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                new ContentValues();
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                dbProduct dbp = new dbProduct(ctx);
                                // Results are written into the dialog fields only while it is
                                // open. The views are looked up again from vFragDialog so the
                                // latest inflated layout is used. Quantity defaults to 1.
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
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;

                            } else if (presult.getInt("iResult") == -3) {
                                // If the dialog has closed, this returns without rescheduling,
                                // which ends the polling loop. In that case reqLitecall stays
                                // true, so later RequestGProduct calls return false until
                                // something resets it.
                                if(!boolDialogOpen) return;
                                // Each poll tick re-checks the elapsed time against
                                // _Global.intGCM_Timeout seconds. While it is still inside the
                                // window, the tick reschedules itself one second later and shows
                                // the seconds left. For example, with a 30 s timeout and 12.4 s
                                // elapsed, the integer division gives 12, so the countdown shows
                                // 18.
                                if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                    int n = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                    txtCountDown.setText(String.valueOf(n).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler1.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText( getResources().getString(R.string.respond_timeout));
                                    // Each expiry makes the next request wait longer, growing by
                                    // intGCM_UP per timeout. Because the check runs before adding,
                                    // the value can end up above intGCM_MaxTimeout by less than
                                    // one step.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }

                    });
                }
            } catch (Exception e) {
                // Any exception from the provider call is reported through AppHelper, and the
                // method returns false. The flag stays set in this path too.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true ;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * iStyle and iTheme are static, so they apply to every PaymentDetailsDialog created
         * afterwards, not only to this instance.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bd) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            f.setArguments(bd);
            return f;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String s_credit_number = "";
            String s_id_card = "";
            String s_otp = "";
            // Without arguments the dialog opens with empty fields and Cash selected.
            if (bundle == null) {
                sPayType = "";
                s_credit_number = "";
            } else {
                sPayType = bundle.getString("payment_type");
                s_credit_number = bundle.getString("credit_number");
                s_id_card = bundle.getString("id_card");
                s_otp = bundle.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);
            editCredit.setText(s_credit_number);
            editid.setText(s_id_card);
            editotp.setText(s_otp);

            //fill data now
            switch (sPayType) {
                case "Cash":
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
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }
            // Tapping Cash commits immediately: it clears the card and PromptPay details in
            // dbEtaxTemp, notifies the activity handler and closes the dialog without waiting for
            // the Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                    double idb = dbtmp.updatePosPayment(sPayType, "", "", "");
                    Message msgPayDetail = new Message();
                    Bundle BN = new Bundle();
                    BN.putString("payment_type", sPayType);
                    BN.putString("credit_number", "");
                    BN.putString("id_card", "");
                    BN.putString("otp", "");
                    msgPayDetail.obj = BN;
                    mHandlerPaymentDetails.sendMessage(msgPayDetail);
                    dismiss();
                }
            });

            // Selecting Cash through the group commits the same way as the click listener. It does
            // not hide llprompt, but the dialog is dismissed straight away, so this has no visible
            // effect. Credit and PromptPay only switch panels and wait for Yes.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llcredit.setVisibility(View.GONE);
                            dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                            double idb = dbtmp.updatePosPayment(sPayType, "", "", "");
                            Message msgPayDetail = new Message();
                            Bundle BN = new Bundle();
                            BN.putString("payment_type", sPayType);
                            BN.putString("credit_number", "");
                            BN.putString("id_card", "");
                            BN.putString("otp", "");
                            msgPayDetail.obj = BN;
                            mHandlerPaymentDetails.sendMessage(msgPayDetail);
                            dismiss();
                            break;
                        // Switching to credit leaves llprompt in its current visibility.
                        case R.id.radioCredit:
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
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
            TextView tvButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s_credit_number = editCredit.getText().toString().trim();
                    String s_id_card = editid.getText().toString();
                    String s_otp = editotp.getText().toString();
                    dbEtaxTemp dbtmp = new dbEtaxTemp(ctx);
                    // Required fields depend on the type: a card number for CreditCard, and both a
                    // phone number and an OTP for PromptPay. Cash needs neither. Only the card
                    // number is trimmed.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (s_credit_number.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (s_id_card.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (s_otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // The dbEtaxTemp record is written before the handler is notified, so the
                    // receiver can read the stored payment and use the bundle to refresh the UI.
                    // All three detail fields are sent, including ones that do not apply to the
                    // chosen type.
                    double idb = dbtmp.updatePosPayment(sPayType, s_credit_number, s_id_card, s_otp);
                    Message msgPayDetail = new Message();
                    Bundle BN = new Bundle();
                    BN.putString("payment_type", sPayType);
                    BN.putString("credit_number", s_credit_number);
                    BN.putString("id_card", s_id_card);
                    BN.putString("otp", s_otp);
                    msgPayDetail.obj = BN;
                    mHandlerPaymentDetails.sendMessage(msgPayDetail);
                    dismiss();
                }
            });
            // Cancelling dismisses without writing or notifying, so the previously saved payment
            // stays in effect.
            TextView tvButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }
}
