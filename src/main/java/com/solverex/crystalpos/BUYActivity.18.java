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

public class BUYActivity extends AppCompatActivity {
    static AppCompatActivity thisapp;
    static Context ctx;
    static Handler mHandlerPaymentDetails;

    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;

    boolean reqLitecall = false;
    String s = "";

    // add buy item ///////////////////////////////////////////////////////////////////////////////
    public static class ItemDetailsDialog extends myDialogFragment {
        String sProdType = "";
        String strBarcodeForSearch;
        boolean boolDialogOpen = false;

        LinearLayout llRequestGProduct;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;

        String strQuestForGProduct = null;

        boolean reqLitecall = false;
        View v;


        boolean RequestGProduct() {
            boolean boolResult = false;

            // Nothing is requested unless the device uses automatic time, since the request
            // carries a timestamp from CurrentDbDate.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) return boolResult;
            // reqLitecall lets only one lookup run at a time. Every branch that ends the lookup
            // sets it back to false, so a new branch added below must do the same or later lookups
            // are refused.
            if (reqLitecall) return boolResult;
            reqLitecall = true;

            String authorities = "com.solverex.csgaccount.contentprovider";
            String sSecureKey = CsgProviderHelper.getSecureKey();
            if (sSecureKey.isEmpty()) {
                return boolResult;
            }

            Bundle input = new Bundle();

            // This quest number ties the REQ_LOOKUP_LITE_CALL request to the
            // REQ_LOOKUP_LITE_RESULT polls below, so it must stay the same for the whole polling
            // loop.
            strQuestForGProduct = _Global.getGID("request");
            input.putString("package_name", _Global.getPackageName());
            input.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            input.putString("s_quest_num", strQuestForGProduct);
            input.putString("s_priority", "000");
            input.putString("s_common_tabname", "gprod");
            input.putString("s_g_product_barcode", strBarcodeForSearch);
            input.putString("s_cuacc", _Global.getUserEmail());
            input.putString("s_orgcode", _Global.getOrgCode());
            input.putString("s_function", "s_g_product_barcode");
            String URL = "content://" + authorities + "/" + "REQ_LOOKUP_LITE_CALL";
            Uri CONTENT_URI = Uri.parse(URL);

            try {
                Bundle output = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", sSecureKey, input);
                if (output == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Start time of the polling loop. The timeout check compares against it, so it
                    // is taken once, outside the runnable.
                    final long lStartTimeLoop = (long) System.currentTimeMillis();

                    // Poll the provider for the lookup result until it arrives or times out
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Runs on the main looper, so the view updates inside it are made on the UI
                    // thread. It posts itself again only while the provider answers -3.
                    final Runnable onreq = new Runnable() {
                        @Override
                        public void run() {
                            String authorities = "com.solverex.csgaccount.contentprovider";
                            String sSecureKey = CsgProviderHelper.getSecureKey();
                            Bundle input = new Bundle();
                            input.putString("s_quest_num", strQuestForGProduct);
                            input.putString("s_cuacc", _Global.getUserEmail());
                            String URL = "content://" + authorities + "/" + "REQ_LOOKUP_LITE_RESULT";
                            Uri CONTENT_URI = Uri.parse(URL);
                            Bundle output = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_RESULT", sSecureKey, input);
                            if (output == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (output.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (output.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                String sQuestNumPmdata = output.getString("s_quest_num");
                                String sBarcode = output.getString("s_g_product_barcode");
                                String ja_list_data = output.getString("ja_list_data");
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                } else if (!strBarcodeForSearch.equalsIgnoreCase(sBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                } else {
                                    // An empty JSON array means no product has this barcode, so
                                    // the fields are cleared.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues mResult = new ContentValues();
                                        try {
                                            JSONArray j_ja_list_data = new JSONArray(ja_list_data);
                                            JSONObject obj_header = j_ja_list_data.getJSONObject(0);
                                            // Only the first object of the array is read, and only
                                            // the first key of its _plain_app_upload_field. The
                                            // labelled break stops after one entry even if there
                                            // are more.
                                            if (j_ja_list_data.length() > 0) {
                                                JSONObject j_plain_app_upload_field = new JSONObject((String) obj_header.get("_plain_app_upload_field"));
                                                Iterator<?> feedbackIterator = j_plain_app_upload_field.keys();
                                                feedbackTitle:
                                                while (feedbackIterator.hasNext()) {
                                                    String feedbackID = (String) feedbackIterator.next();
                                                    JSONObject _plain_app_upload_field_body = (JSONObject) j_plain_app_upload_field.get(feedbackID);
                                                    CsgProviderHelper helperresult = new CsgProviderHelper();
                                                    mResult = helperresult.toContentValues(_plain_app_upload_field_body);
                                                    break feedbackTitle;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // mResult is still empty if the JSON failed to parse or
                                        // held no fields. Both cases are shown as not found.
                                        if (mResult.size() == 0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        } else {
                                            ContentValues values = new ContentValues();
                                            dbProduct dbPro = new dbProduct(ctx);
                                            // The form is filled only while the dialog is open, so
                                            // a late answer does not write into a closed dialog's
                                            // views.
                                            if (boolDialogOpen) {
                                                llRequestGProduct.setVisibility(View.GONE);
                                                edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                                edtProdName = (EditText) v.findViewById(R.id.editName);
                                                edtPrice = (EditText) v.findViewById(R.id.editPrice);
                                                edtQty = (EditText) v.findViewById(R.id.editQty);
                                                edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                                edtCode = (EditText) v.findViewById(R.id.editCode);
                                                edtProdName.setText(mResult.getAsString("s_gprod_name"));
                                                // Price starts at 0 and quantity at 1. Only the
                                                // name, unit and code come from the lookup.
                                                edtPrice.setText("0");
                                                edtUnit.setText(mResult.getAsString("s_gprod_umpurch"));
                                                edtCode.setText(mResult.getAsString("s_gprod_barcode"));
                                                edtQty.setText("1");
                                                sProdType = mResult.getAsString("s_gprod_type");
                                                // Kept non-null so later string use of sProdType
                                                // does not meet null.
                                                if (sProdType == null) sProdType = "";
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            } else if (output.getInt("iResult") == -3) {
                                // Result still pending: show the countdown and poll again
                                if (boolDialogOpen) {
                                    // The timeout is in seconds and the elapsed time in
                                    // milliseconds. For example, with intGCM_Timeout 30 the loop
                                    // runs until 30000 ms have passed. After 12400 ms the
                                    // countdown shows 30 - 12 = 18.
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int iCount = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCount).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Poll again in one second while the result is still
                                        // pending.
                                        handler.postDelayed(this, 1000L);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout the next lookup waits longer, by
                                        // intGCM_UP. It grows only while the timeout is below
                                        // intGCM_MaxTimeout.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                } else reqLitecall = false;
                            }
                        }
                    };
                    handler.post(onreq);
                }
                // True means the first provider call was made without throwing, even if it
                // returned null. The product result arrives later through the polling runnable.
                boolResult = true;
            } catch (Throwable mErr) {
                // Any failure in the provider call, including a missing csgaccount provider, ends
                // here and the method returns false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, mErr.getMessage());
            }

            return boolResult;
        }

        public void clearItem() {

        }

    }// add buy item=======//////////////////////////////////////////////////////////////////////////



    // payment details dialog /////////////////////////////////////////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are static, so each newInstance call sets them for every
         * PaymentDetailsDialog, not just this one.
         */
        static PaymentDetailsDialog newInstance(int style, int theme,Bundle parms) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            frag.setArguments(parms);
            return frag;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
            super.onCreateView(inflater,group,savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, group,false);

            String sCredit_number="", sId_card="",sOTP="";
            Bundle args = getArguments();
            // With no arguments the dialog opens as Cash with empty card, id and OTP fields.
            if (args != null) {
                sPayType = args.getString("payment_type");
                sCredit_number = args.getString("credit_number");
                sId_card = args.getString("id_card");
                sOTP = args.getString("otp");
            }else{
                sPayType="Cash";
            }

            getDialog().setTitle("Payment Details");
            // The dialog can close only through its buttons or a Cash choice, so a choice is not
            // lost by an outside tap.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;//Center Horizontal
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = v.findViewById(R.id.radioCash);
            RadioButton radiocredit= v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt= v.findViewById(R.id.radioPrompt);

            EditText editCredit = v.findViewById(R.id.editCredit);
            EditText editid = v.findViewById(R.id.editid);
            EditText editotp = v.findViewById(R.id.editOTP);

            LinearLayout llcredit = v.findViewById(R.id.llCredit);
            LinearLayout llprompt = v.findViewById(R.id.llprompt);

            RadioGroup radioGroup= v.findViewById(R.id.radiogroup);

            editCredit.setText(sCredit_number);
            editid.setText(sId_card);
            editotp.setText(sOTP);

            // Any payment_type other than CreditCard or PromptPay, including null, is treated as
            // Cash.
            switch(sPayType){
                case "CreditCard": radiocredit.setChecked(true); llcredit.setVisibility(View.VISIBLE); llprompt.setVisibility(View.GONE); break;
                case "PromptPay": radioPrompt.setChecked(true); llcredit.setVisibility(View.GONE) ; llprompt.setVisibility(View.VISIBLE); break;
                default: radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);break;
            }

            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Choosing Cash needs no more input. It clears the stored card, id and OTP,
                    // tells the handler and closes the dialog at once.
                    if(radioCash.isChecked()){
                        radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);

                        dbBUYTemp db = new dbBUYTemp(ctx) ;
                        db.updatePosPayment(sPayType,"","","");

                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");

                        Message msg = new Message();
                        msg.obj = bundle;
                        // The caller learns the result through mHandlerPaymentDetails, which must
                        // be set before the dialog is shown.
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Credit and PromptPay only switch the visible fields here. They are saved and
                    // reported only when OK passes validation.
                    switch(checkedId){
                        case R.id.radioCredit: radiocredit.setChecked(true);sPayType="CreditCard"; llcredit.setVisibility(View.VISIBLE); llprompt.setVisibility(View.GONE); break;
                        case R.id.radioPrompt: radioPrompt.setChecked(true); sPayType="PromptPay";llcredit.setVisibility(View.GONE) ; llprompt.setVisibility(View.VISIBLE); break;
                        // Cash clears the stored details and closes the dialog at once, as the
                        // Cash click does.
                        case R.id.radioCash: radioCash.setChecked(true); sPayType="Cash"; llprompt.setVisibility(View.GONE); llcredit.setVisibility(View.GONE);
                            dbPOSTemp db = new dbPOSTemp(ctx) ;
                            db.updatePosPayment(sPayType,"","","");

                            Bundle bundle = new Bundle();
                            bundle.putString("payment_type", sPayType);
                            bundle.putString("credit_number", "");
                            bundle.putString("id_card","");
                            bundle.putString("otp","");

                            Message msg = new Message();
                            msg.obj = bundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
                    }
                }
            });

            TextView ok = v.findViewById(R.id.textDialogButtonYes);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //Send Data Back
                    String mCredit = editCredit.getText().toString().trim();
                    String mId = editid.getText().toString();
                    String mOTP = editotp.getText().toString();

                    dbBUYTemp db = new dbBUYTemp(ctx) ;

                    // Cash needs no fields. CreditCard needs a card number. PromptPay needs both
                    // the phone number and the OTP. A missing field focuses that field and leaves
                    // the dialog open.
                    if(radioCash.isChecked()){
                        //Cash
                    }else if(radiocredit.isChecked()) {
                        if(!mCredit.isEmpty()){
                        }else{
                            Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }

                    } else if(radioPrompt.isChecked()){
                        if(!mId.isEmpty()){
                            if(!mOTP.isEmpty()){
                            }else{
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }else{
                            Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                    }

                    // Reached only after the fields for the chosen type pass the checks, so a
                    // half-filled type is never stored.
                    db.updatePosPayment(sPayType,mCredit,mId,mOTP);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", mCredit);
                    bundle.putString("id_card",mId);
                    bundle.putString("otp",mOTP);

                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            TextView canceled = v.findViewById(R.id.textDialogButtonNo);
            canceled.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel neither saves nor sends a message, so the payment stays as it was
                    // before the dialog opened.
                    dismiss();
                }
            });
            return v;
        }
    }
    //payment details dialog  =============///////////////////////////////////////////////////////////////////////////////////////////////

}
