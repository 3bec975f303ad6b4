/*
 * Shows two dialog fragments for a purchase screen. The first asks an external account content
 * provider to look up a product by barcode, then polls that provider once a second until an answer
 * arrives, and fills the item form from it. The second lets the user pick Cash, CreditCard or
 * PromptPay, stores the choice through dbQSBuyTemp.updatePosPayment and reports it as a Bundle
 * message. Both dialogs share the static ctx, and lookup errors also use thisapp. The payment
 * dialog also needs mHandlerPaymentDetails, so all of these must be set before either dialog is
 * used. In the lookup, the reqLitecall flag keeps a second request from starting while one is
 * still being polled.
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

public class QSBuyActivity extends AppCompatActivity {
    /**
     * Activity reference handed to AppHelper.errWaitCsgaccount when the first provider call
     * throws; static so the static nested dialog classes can reach it.
     */
    static AppCompatActivity thisapp;
    /**
     * Context shared by both dialogs for the content resolver, toasts, string resources and the
     * dbQSBuyTemp and dbProduct helpers; static because the nested classes are static.
     */
    static Context ctx;
    /**
     * Item dialog whose barcode lookup keeps its view references in fields, so the delayed polling
     * callback can update the same progress bar, countdown and error text long after
     * RequestGProduct has returned.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Barcode sent in the request; it must be set before RequestGProduct, and the barcode in
         * the reply is compared to it before any field is filled.
         */
        String strBarcodeForSearch;
        /**
         * Request id from _Global.getGID("request"); each poll sends it again so the provider
         * returns the result for this request.
         */
        String strQuestForGProduct = null;
        EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;
        /**
         * True from the start of a request until a poll branch ends it; while true,
         * RequestGProduct returns false at once, so a second tap does not start an overlapping
         * request.
         */
        boolean reqLitecall=false;
        LinearLayout llRequestGProduct;
        View vFragDialog;
        /**
         * Gates the callback: when false, a successful reply fills no fields and a pending reply
         * stops polling without touching the countdown.
         */
        boolean boolDialogOpen=false;

        /**
         * Returns false when nothing was started: the clock is not automatic, a request is
         * running, there is no secure key, or the provider call throws. Otherwise it returns true,
         * including when the first call gave no reply and the error was already shown. It touches
         * views directly, so it must run on the UI thread.
         */
        boolean RequestGProduct(){
            // Checked before the busy flag is set, so a refusal here leaves the next attempt free
            // to run.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if(reqLitecall){
                return false;
            }
            // Set before the provider call, so a repeat tap during the call is turned away.
            reqLitecall=true;

            String strSecureKey= CsgProviderHelper.getSecureKey();
            if(strSecureKey.isEmpty()){
                return false;
            }

            // s_function and s_common_tabname select the barcode lookup on the provider side, and
            // s_quest_num ties the later result polls to this request.
            Bundle bData = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bData.putString("package_name", _Global.getPackageName());
            bData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bData.putString("s_quest_num", strQuestForGProduct);
            bData.putString("s_priority", "000");
            bData.putString("s_common_tabname", "gprod");
            bData.putString("s_g_product_barcode", strBarcodeForSearch);
            bData.putString("s_function", "s_g_product_barcode");
            bData.putString("s_cuacc", _Global.getUserEmail());
            bData.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes in the call's string argument. A null reply is shown as a
                // server error, and the suffixes (n), (rn), (a) and (b) tell which step failed.
                Bundle bResult = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKey, bData);
                if(bResult==null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(
                            R.string.respond_servererror)+"(n)");
                    reqLitecall=false; return true;
                }

                // Captured once, so every rescheduled poll measures elapsed time from the original
                // request, not from the previous tick.
                long lStartTimeLoop = System.currentTimeMillis();

                final Handler handler = new Handler(Looper.getMainLooper());
                final long delay = 1000;

                // Poll the provider for the lookup result until it arrives or the wait times out.
                handler.post(new Runnable() {
                    // Each run makes one result call. Only the pending code -3 reposts this
                    // Runnable, so any other code ends the loop after handling it.
                    public void run() {
                        // If the flag was cleared before this tick ran, the tick does nothing and
                        // polling stops.
                        if (reqLitecall){
                            // Only the request id and user account are sent for a result; the key
                            // is fetched again on every tick.
                            String strSecureKey= CsgProviderHelper.getSecureKey();
                            Bundle bData = new Bundle();
                            bData.putString("s_quest_num", strQuestForGProduct);
                            bData.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");
                            Bundle bResult = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bData);
                            if(bResult==null){
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(
                                        R.string.respond_servererror)+"(rn)");
                                reqLitecall=false; return;
                            }
                            // Bundle.getInt gives 0 when the key is absent, so a reply without
                            // iResult takes the success branch below.
                            int ir = bResult.getInt("iResult");

                            // Code 8 shows a toast and the table-not-found text, then ends
                            // polling.
                            if(ir==8) {
                                Toast.makeText(ctx,"Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall=false; return;
                            } else if(ir==0) {
                                // Flag cleared before the payload checks, so every exit from this
                                // branch leaves a new request possible.
                                reqLitecall=false;

                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(
                                        R.string.respond_ok));

                                bResult.getString("s_quest_num");
                                String strGProductBarCode = bResult.getString("s_g_product_barcode");
                                String ja_list_data=bResult.getString("ja_list_data");

                                // Checks run in order: missing payload, then a barcode mismatch,
                                // then an empty list. The barcode comparison ignores case, so
                                // "abc123" matches "ABC123".
                                if(ja_list_data==null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall=false; return;
                                } else if(!strBarcodeForSearch.equalsIgnoreCase(strGProductBarCode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                    reqLitecall=false; return;
                                } else {
                                    // Only the exact text "[]" counts as empty here; something
                                    // like "[ ]" goes on to parsing and ends as not found there if
                                    // no record comes out.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    }

                                    ContentValues cv = new ContentValues();
                                    try {
                                        // Expected shape: an array whose first object has
                                        // "_plain_app_upload_field" holding JSON text. That text
                                        // is an object whose values are records. For example,
                                        // [{"_plain_app_upload_field":"{\"r1\":{...}}"}] yields
                                        // record r1. A JSONException leaves cv empty, which the
                                        // size check below reports as not found.
                                        JSONArray ja_out = new JSONArray(ja_list_data);
                                        JSONObject jaData = ja_out.getJSONObject(0);
                                        if(ja_out.length()>0){
                                            // Cast to String, so the field must carry JSON as text
                                            // rather than a nested object.
                                            JSONObject jpf = new JSONObject((String) jaData.get("_plain_app_upload_field"));
                                            Iterator<String> iterKeyFirst = jpf.keys();
                                            // Only the first record is used.
                                            while(iterKeyFirst.hasNext()){
                                                String rc=iterKeyFirst.next();
                                                JSONObject jRecord = (JSONObject) jpf.get(rc);
                                                CsgProviderHelper providerHelper = new CsgProviderHelper();
                                                // The first record is converted by
                                                // CsgProviderHelper.toContentValues, and the
                                                // loop breaks, so any further keys are ignored.
                                                cv = providerHelper.toContentValues(jRecord);
                                                break;
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // No usable record: show not found, call clearItem and end
                                    // polling.
                                    if (cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    }

                                    ContentValues cvNewProd = new ContentValues();
                                    if (cv.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_notfound));
                                        clearItem(); reqLitecall=false; return;
                                    } else {
                                        dbProduct dbprod = new dbProduct(ctx);

                                        // Fields are filled only while the dialog is open. Views
                                        // are looked up again from vFragDialog, which must be set
                                        // whenever boolDialogOpen is true. Name, purchase unit and
                                        // code come from the s_gprod_* values, price starts at 0
                                        // and quantity at 1. The barcode field is looked up but
                                        // not written.
                                        if(boolDialogOpen){
                                            llRequestGProduct.setVisibility(View.GONE);
                                            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                            edtProdName.setText(cv.getAsString("s_gprod_name"));
                                            edtPrice.setText("0");
                                            edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                            edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                            edtQty.setText("1");
                                        }
                                        reqLitecall=false; return;
                                    }

                                }
                            } else if(ir==-3) {
                                // While the dialog is closed, this branch neither reschedules nor
                                // updates any view.
                                if(boolDialogOpen){
                                    // The timeout is _Global.intGCM_Timeout seconds. For example,
                                    // with 30 and 12.4 s elapsed, 12400/1000 = 12, so the
                                    // countdown shows 18 and the next poll is posted 1000 ms
                                    // later.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout*1000)) {
                                        int iSec = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop)/1000));
                                        txtCountDown.setText(String.valueOf(iSec).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, delay);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(
                                                R.string.respond_timeout));
                                        // After a timeout the limit grows by intGCM_UP for later
                                        // requests, but only while it is below intGCM_MaxTimeout.
                                        // With a max of 60, a step of 15 and a current 50, it
                                        // becomes 65.
                                        if(_Global.intGCM_Timeout<_Global.intGCM_MaxTimeout){
                                            _Global.intGCM_Timeout+=_Global.intGCM_UP;
                                        }
                                        reqLitecall=false; return;
                                    }
                                }
                            }

                        }
                    }
                });
            } catch (Throwable e) {
                // Any throwable from building or making the first call is passed to
                // AppHelper.errWaitCsgaccount with its message, and false is returned.
                AppHelper.errWaitCsgaccount(ctx, thisapp,e.getMessage());
                return false;
            }
            return true;
        }

        /**
         * Called on each not-found outcome, just before the busy flag is cleared.
         */
        public void clearItem(){

        }

    }
    /**
     * Receives the payment choice. msg.obj is a Bundle with payment_type, credit_number, id_card
     * and otp. It must be set before the payment dialog's buttons are used.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * Dialog that restores a previous payment choice from its arguments and saves a new one
     * through dbQSBuyTemp before notifying mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Holds "Cash", "CreditCard" or "PromptPay". It starts from the arguments, changes with
         * the radio buttons and is saved on confirm.
         */
        String sPayType;

        /**
         * iStyle and iTheme are assigned without an instance in a static method, so they are
         * static fields: each newInstance call changes them for every instance of the class.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = getArguments();
            String edtCredit = "";
            String edtid="";
            String edtOTP="";

            // Without arguments every field starts empty, and the switch below falls back to Cash.
            if(bundle==null){
                sPayType = "";
                edtCredit = "";
                edtid="";
                edtOTP="";
            } else {
                sPayType = bundle.getString("payment_type");
                edtCredit = bundle.getString("credit_number");
                edtid=bundle.getString("id_card");
                edtOTP= bundle.getString("otp");
            }

            // Touching outside does not close the dialog, so it closes only through its buttons or
            // by dismissal.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes((WindowManager.LayoutParams) params);

            RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout)v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout)v.findViewById(R.id.llprompt);
            RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(edtCredit);
            editid.setText(edtid);
            editotp.setText(edtOTP);

            // Restores the earlier choice. PromptPay shows the phone and OTP section, CreditCard
            // shows the card section, and any other value becomes Cash with both sections hidden.
            switch (sPayType){
                case "PromptPay" :
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard" :
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Choosing Cash saves at once with empty details, notifies the handler and closes,
            // with no confirm step.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbQSBuyTemp(ctx).updatePosPayment(sPayType,"","","");

                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", "");
                    b.putString("id_card", "");
                    b.putString("otp", "");
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });

            // Switching to Cash here also saves, notifies and closes. Credit and PromptPay only
            // reveal their input sections, and saving waits for the confirm button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash :
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            new dbQSBuyTemp(ctx).updatePosPayment(sPayType,"","","");

                            Message msg = new Message();
                            Bundle b = new Bundle();
                            b.putString("payment_type", sPayType);
                            b.putString("credit_number", "");
                            b.putString("id_card", "");
                            b.putString("otp", "");
                            msg.obj = b;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                            break;
                        case R.id.radioCredit :
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);
                            break;
                        case R.id.radioPrompt :
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            TextView txtDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; the phone number and OTP are kept exactly
                    // as typed.
                    String edtCredit = editCredit.getText().toString().trim();
                    String edtid = (editid.getText().toString());
                    String edtOTP = (editotp.getText().toString());
                    dbQSBuyTemp db = new dbQSBuyTemp(ctx);

                    // Cash needs no input. A card payment needs a number. PromptPay needs the
                    // phone number first, then the OTP. The first empty field gets focus, and the
                    // dialog stays open.
                    if (radioCash.isChecked()){
                        //Do Nothing
                    } else {
                        if (radiocredit.isChecked()){
                            if (edtCredit.isEmpty()){
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()){
                            if (edtid.isEmpty()){
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (edtOTP.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // All three inputs are stored as currently typed, including text left in a
                    // hidden section.
                    db.updatePosPayment(sPayType, edtCredit, edtid, edtOTP);

                    // The message uses the same four keys that onCreateView reads from its
                    // arguments, so the Bundle can be passed back to newInstance to reopen the
                    // dialog with this choice.
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", edtCredit);
                    b.putString("id_card", edtid);
                    b.putString("otp", edtOTP);
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Cancel closes the dialog without saving or notifying the handler.
            TextView txtDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });
            return v;
        }


    }


}
