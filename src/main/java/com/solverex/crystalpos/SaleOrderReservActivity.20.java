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

public class SaleOrderReservActivity extends AppCompatActivity {
    static Context ctx;
    static AppCompatActivity thisapp;

    LinearLayout llRequestGProduct;
    TextView txtErrorMsg;
    TextView txtCountDown;
    ImageView imgRefreshGProduct;
    boolean reqLitecall;
    ProgressBar gProdProgressBar;

    static Handler mHandlerPaymentDetails;

    public static class ItemDetailsDialog  extends myDialogFragment {
        View vFragDialog;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;

        LinearLayout llRequestGProduct;
        TextView txtErrorMsg;
        TextView txtCountDown;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;

        String strQuestForGProduct, strBarcodeForSearch;

        boolean reqLitecall, boolDialogOpen = false;

        public ItemDetailsDialog()
        {
            boolDialogOpen = false;
            strQuestForGProduct = null;
            reqLitecall = false;
        }

        public void clearItem() {
        }

        boolean RequestGProduct() {
            // reqLitecall guards against a second lookup while one is in flight. Every path that
            // ends the lookup sets it back to false so the refresh icon can start a new one.
            if (reqLitecall) return false;
            reqLitecall = true;

            final String secureKey = CsgProviderHelper.getSecureKey();
            if(secureKey.isEmpty()) return false;

            Bundle data = new Bundle();

            // A fresh request id is taken for each lookup. The polling loop asks for the result by
            // this id, so it must be stored before the loop is posted.
            strQuestForGProduct = _Global.getGID("request");
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            data.putString("s_quest_num", strQuestForGProduct);
            data.putString("s_priority", "000");
            data.putString("s_common_tabname", "gprod");
            data.putString("s_g_product_barcode", strBarcodeForSearch);
            data.putString("s_function", "s_g_product_barcode");
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());

            String method = "REQ_LOOKUP_LITE_CALL";
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + method);
            try {
                // The first call only submits the lookup. The product arrives later through
                // REQ_LOOKUP_LITE_RESULT, which is polled below.
                Bundle result = SaleOrderReservActivity.ctx.getContentResolver().call(uri, method, secureKey, data);
                // A null bundle from the provider is reported as a server error tagged "(n)" and
                // still returns true, because the request was attempted.
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                    return true;
                }
            } catch (Throwable t) {
                AppHelper.errWaitCsgaccount(SaleOrderReservActivity.ctx, thisapp, t.getMessage());
                return false;
            }

            final long lStartTimeLoop = System.currentTimeMillis();
            // Polling runs on the main looper because every branch updates views directly.
            final Handler handler =new Handler(Looper.getMainLooper());

            // Poll for the lookup result until it arrives or the timeout passes
            handler.post(new Runnable() {
                @Override
                public void run() {

                    ContentValues dataProduct;

                    String secureKey = CsgProviderHelper.getSecureKey();
                    Bundle data = new Bundle();
                    data.putString("s_quest_num", strQuestForGProduct);
                    data.putString("s_cuacc", _Global.getUserEmail());

                    String method = "REQ_LOOKUP_LITE_RESULT";
                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + method);
                    // This call passes the secure key fetched for this pass, not the one captured
                    // when the request was sent.
                    Bundle result = SaleOrderReservActivity.ctx.getContentResolver().call(uri, method, secureKey, data);
                    if(result == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    }
                    else if(result.getInt("iResult") == 8) {
                        Toast.makeText(SaleOrderReservActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                        gProdProgressBar.setVisibility(View.GONE);
                        txtCountDown.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                        reqLitecall = false;

                    }
                    else if(result.getInt("iResult") == 0) {
                        reqLitecall = false;
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String str = null;
                        str = result.getString("s_quest_num");
                        String s_g_product_barcode = result.getString("s_g_product_barcode");
                        String ja_list_data = result.getString("ja_list_data");
                        if(ja_list_data == null) {
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                        }
                        else if(strBarcodeForSearch.equals(s_g_product_barcode)){
                            // An empty JSON array means the barcode has no product. It is reported
                            // as not found and the item is cleared.
                            if(ja_list_data.equals("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dataProduct = new ContentValues();
                            try {
                                JSONArray ja = new JSONArray(ja_list_data);
                                JSONObject jo = ja.getJSONObject(0);
                                if(ja.length() > 0) {
                                    // The first row carries its fields as a JSON string under
                                    // _plain_app_upload_field. It is parsed again, and only the
                                    // first key's object is turned into ContentValues.
                                    JSONObject jo_plain_app_upload_field = new JSONObject((String) jo.get("_plain_app_upload_field"));
                                    Iterator keys = jo_plain_app_upload_field.keys();
                                    if (keys.hasNext()) {

                                        JSONObject jo_data = (JSONObject) jo_plain_app_upload_field.get((String) keys.next());
                                        CsgProviderHelper c = new CsgProviderHelper();
                                        dataProduct = c.toContentValues(jo_data);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(dataProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            ContentValues dataItem = new ContentValues();

                            if(dataProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct dbGProd = new dbProduct(ctx);

                            // Fields are filled only while the dialog is open. A reply that
                            // arrives after it closes just ends the lookup.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = vFragDialog.findViewById(R.id.editName);
                                edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                edtQty = vFragDialog.findViewById(R.id.editQty);
                                edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = vFragDialog.findViewById(R.id.editCode);

                                edtProdName.setText(dataProduct.getAsString("s_gprod_name"));
                                edtPrice.setText(dataProduct.getAsString("s_gprod_cost_price"));
                                edtUnit.setText(dataProduct.getAsString("s_gprod_umpurch"));
                                edtCode.setText(dataProduct.getAsString("s_gprod_barcode"));
                                // A found product always starts at quantity 1. The price comes
                                // from the cost price field.
                                edtQty.setText("1");
                            }

                            reqLitecall = false;
                        }
                        else {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                            reqLitecall = false;
                        }
                    }
                    else if(result.getInt("iResult") == -3) { //Wait to process
                        // When the dialog is closed, a -3 answer neither reschedules nor clears
                        // reqLitecall, so polling stops silently.
                        if(boolDialogOpen) {
                            // The result is polled for at most intGCM_Timeout seconds from
                            // lStartTimeLoop. Each pass that is still inside the window
                            // reschedules itself one second later, so polling ends on the first
                            // answer other than -3.
                            if( System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000) )
                            {
                                handler.postDelayed(this, 1000);
                                // Remaining seconds shown to the user, rounded down: a 30 s
                                // timeout reached 12.4 s into polling shows 30 - 12 = 18.
                                int isec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                txtCountDown.setText(String.valueOf(isec).trim());
                                txtCountDown.setVisibility(View.VISIBLE);
                            }
                            else {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                // After a timeout the next lookup waits longer, growing by
                                // intGCM_UP per timeout. The step is skipped once intGCM_Timeout
                                // is no longer below intGCM_MaxTimeout, though one step can carry
                                // it past that value.
                                if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                reqLitecall = false;
                            }
                        }
                    }
                }
            });
            return true;
        }
    }

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * Style and theme are stored in shared fields of the base class, not on the new instance,
         * so they apply to every dialog created afterwards.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;

            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String creditcard = "";
            String idcard = "";
            String otp = "";
            final Bundle args = getArguments();

            // Without arguments the dialog opens as a cash payment with empty fields.
            if( args != null ) {
                sPayType = args.getString("payment_type");
                creditcard = args.getString("credit_number");
                idcard = args.getString("id_card");
                otp = args.getString("otp");

            } else {
                sPayType = "";
                creditcard = "";
                idcard = "";
                otp = "";
            }

            String title = "Payment Details";
            getDialog().setTitle(title);

            // Touching outside the dialog does not close it, so a payment is only closed through
            // Save, Cancel, or choosing Cash.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);

            final EditText edtCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText edtid = (EditText) v.findViewById(R.id.editid);
            final EditText edtotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup radiogroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            edtCredit.setText(creditcard);
            edtid.setText(idcard);
            edtotp.setText(otp);

            // Any payment type other than CreditCard or PromptPay, including an empty one, falls
            // back to Cash, and sPayType is normalised to "Cash".
            switch(sPayType) {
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

                // Tapping Cash commits at once: it clears the card, id and OTP values in the temp
                // sale order, tells the activity through mHandlerPaymentDetails, and closes the
                // dialog without needing Save.
                radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    (new dbSOTemp(ctx)).updatePosPayment(sPayType,"","","");

                    Bundle newBundle = new Bundle();
                    newBundle.putString("payment_type", sPayType);
                    newBundle.putString("credit_number", "");
                    newBundle.putString("id_card", "");
                    newBundle.putString("otp", "");

                    Message mesg = new Message();
                    mesg.obj = newBundle;

                    mHandlerPaymentDetails.sendMessage(mesg);

                    dismiss();
                }
            });

            // Choosing Cash in the group commits the same way as the click handler. Credit and
            // PromptPay only show their input rows and wait for Save.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId1) {
                    if (checkedId1 == R.id.radioCash) {
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            (new dbSOTemp(ctx)).updatePosPayment(sPayType,"","","");

                            Bundle newBundle = new Bundle();
                            newBundle.putString("payment_type", sPayType);
                            newBundle.putString("credit_number", "");
                            newBundle.putString("id_card", "");
                            newBundle.putString("otp", "");

                            Message mesg = new Message();
                            mesg.obj = newBundle;

                            mHandlerPaymentDetails.sendMessage(mesg);

                            dismiss();
                    } else if (checkedId1 == R.id.radioCredit) {
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                    } else if (checkedId1 == R.id.radioPrompt) {
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView btnSave = v.findViewById(R.id.textDialogButtonYes);
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed, so the phone number and OTP are checked and
                    // saved exactly as typed.
                    String strCredit = edtCredit.getText().toString().trim();
                    String struid = edtid.getText().toString();
                    String strOtp = edtotp.getText().toString();
                    dbSOTemp dbTemp = new dbSOTemp(ctx);
                    // Cash needs no input. Credit needs a card number. PromptPay needs both phone
                    // number and OTP, and the first empty field gets the focus.
                    if(!radioCash.isChecked() ){
                        if(radiocredit.isChecked()){
                            if(strCredit.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                edtCredit.requestFocus();
                                return;
                            }

                        }else if (radioPrompt.isChecked()){
                            if(struid.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                edtid.requestFocus();
                                return;
                            }
                            if(strOtp.isEmpty()){
                                Toast.makeText(SaleOrderReservActivity.ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                edtotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // The card, id and OTP values are saved whatever the type, so text left in a
                    // hidden field is stored too.
                    dbTemp.updatePosPayment(sPayType, strCredit, struid, strOtp);

                    Bundle newBundle = new Bundle();
                    newBundle.putString("payment_type", sPayType);
                    newBundle.putString("credit_number", strCredit);
                    newBundle.putString("id_card", struid);
                    newBundle.putString("otp", strOtp);

                    Message mesg = new Message();
                    mesg.obj = newBundle;

                    // The activity receives the chosen payment as a Bundle in Message.obj, using
                    // the same keys the dialog reads from its arguments.
                    mHandlerPaymentDetails.sendMessage(mesg);

                    dismiss();
                }
            });

            // Cancel closes the dialog without touching the temp sale order or notifying the
            // activity.
            TextView btnCancel = v.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }
}
