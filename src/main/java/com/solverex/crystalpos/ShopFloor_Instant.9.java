/*
 * Provides two dialogs: one looks up a product by barcode through an external content provider and
 * fills an item form from the reply, and the other picks a payment type with card or phone
 * details. Both dialogs work through static fields of the enclosing activity. ctx supplies the
 * content resolver, Toasts and database helpers; thisapp goes to the error helper; and
 * mHandlerPaymentDetails receives each accepted payment. Neither dialog checks these statics for
 * null, so they must be assigned before a dialog runs. The lookup has two steps: one provider call
 * submits a request, then a Runnable on the main thread polls for its result once a second.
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

public class ShopFloor_Instant extends AppCompatActivity  {

    /**
     * Shared by both nested dialogs for provider calls, Toasts and database helpers; being static,
     * it holds whichever context was assigned last.
     */
    static Context ctx;
    /**
     * Used only as an argument to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives a Message whose obj is a Bundle with the keys payment_type, credit_number, id_card
     * and otp each time the payment dialog accepts a choice.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * Item form dialog whose barcode lookup fills the name, price, unit, code and quantity fields.
     * RequestGProduct uses imgRefreshGProduct, gProdProgressBar, txtErrorMsg, txtCountDown and
     * llRequestGProduct without binding them, so they must already point at this dialog's views.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown, txtErrorMsg;
        EditText edtBarcode, edtQty, edtCode;
        String strBarcodeForSearch;
        EditText edtProdName, edtPrice, edtUnit;
        ProgressBar gProdProgressBar;
        /**
         * Read by the poller: while false, a success result does not write into the form, and a
         * pending result ends the polling loop instead of rescheduling it.
         */
        boolean boolDialogOpen = false;
        /**
         * Guards against overlapping lookups; it is set when a request starts and cleared on the
         * poller's error, not-found, success and timeout branches.
         */
        boolean reqLitecall = false;
        /**
         * Request id kept in a field because the poller must send the same id back to fetch this
         * request's result.
         */
        String strQuestForGProduct = null;

        /**
         * Submits one barcode lookup and starts polling for its answer. It returns false when a
         * lookup is already running, when the secure key is empty, or when the call throws.
         * Otherwise it returns true, including when the first reply is null. The product data
         * arrives later and asynchronously through the Runnable, not through the return value.
         */
        boolean RequestGProduct() {
            if (reqLitecall == true) return false;
            reqLitecall = true;

            String sConKey = CsgProviderHelper.getSecureKey();
            if (sConKey.isEmpty()) return false;

            Bundle bundle = new Bundle();
            strQuestForGProduct = _Global.getGID("request");

            // The request names the calling package, a timestamp, the user and org, and the gprod
            // table; s_function carries the same name as the key that holds strBarcodeForSearch.
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            String REQ_URI = "content://com.solverex.csgaccount.contentprovider/";
            Uri uriProvider = Uri.parse(REQ_URI + "REQ_LOOKUP_LITE_CALL");

            Bundle respond;
            try {
                // This call only submits the request, and its reply is checked for null alone; the
                // product comes from the separate result call that the poller makes.
                respond = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_CALL", sConKey, bundle);

                // A null reply ends the lookup at once. The (n) suffix tells this path apart from
                // the poller's null reply, which shows (rn).
                if (respond == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Uses a main-looper handler so the Runnable can touch views directly; each
                    // repost runs one second later.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes
                    final Runnable r = new Runnable() {
                        // Each run makes one result call keyed by request id and user. Reply 8
                        // shows the table-not-found message, 0 processes the result, and -3 waits
                        // and tries again; each branch except the rescheduling one clears
                        // reqLitecall.
                        public void run() {

                            String sConKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            String REQ_URI = "content://com.solverex.csgaccount.contentprovider/";
                            Uri uriProvider = Uri.parse(REQ_URI + "REQ_LOOKUP_LITE_RESULT");
                            Bundle respond1 = ctx.getContentResolver().call(uriProvider, "REQ_LOOKUP_LITE_RESULT", sConKey, bundle);

                            if (respond1 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (respond1.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (respond1.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                respond1.getString("s_quest_num");
                                String s_g_product_barcode = respond1.getString("s_g_product_barcode");
                                String ja_list_data = respond1.getString("ja_list_data");

                                ContentValues cv = new ContentValues();

                                // A ready reply without ja_list_data is reported as server error
                                // (a).
                                if (ja_list_data == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // Rejects a result whose barcode differs from the one now searched
                                // for, for example if strBarcodeForSearch was changed after the
                                // request went out; the form is left as it was and the request
                                // panel is shown again.
                                if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }

                                // An empty JSON array means nothing matched; clearItem resets the
                                // form so an earlier product does not stay on screen.
                                if (ja_list_data.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                try {
                                    JSONObject json;
                                    // Expected shape: the first array element holds
                                    // _plain_app_upload_field as a JSON string, which parses to an
                                    // object keyed by an id. Only the first key's object becomes
                                    // ContentValues. For example,
                                    // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                                    // gives cv with s_gprod_name=Tea.
                                    JSONArray jsonArrayData = new JSONArray(ja_list_data);

                                    json = jsonArrayData.getJSONObject(0);
                                    if (jsonArrayData.length() > 0) {
                                        JSONObject jObjPlain = new JSONObject((String) json.get("_plain_app_upload_field"));
                                        Iterator<?> keysPlain = jObjPlain.keys();
                                        if (keysPlain.hasNext()) {
                                            String gid_o = (String) keysPlain.next();
                                            JSONObject jText = (JSONObject) jObjPlain.get(gid_o);

                                            CsgProviderHelper csgProviderHelper = new CsgProviderHelper();
                                            cv = csgProviderHelper.toContentValues(jText);
                                        }
                                    }

                                } catch (JSONException e) {
                                    // A malformed payload leaves cv empty, so the size check below
                                    // reports not found instead of throwing out of the Runnable.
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
                                ContentValues contentValues = new ContentValues();
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                dbProduct dbproduct = new dbProduct(ctx);
                                // The form is filled only while the dialog is open, and the views
                                // are looked up again from vFragDialog. The price field takes
                                // s_gprod_cost_price, the code field takes s_gprod_barcode, and
                                // quantity always restarts at 1.
                                if(boolDialogOpen){
                                    llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode =	(EditText)vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName =	(EditText)vFragDialog.findViewById(R.id.editName);
                                edtPrice =	(EditText)vFragDialog.findViewById(R.id.editPrice);
                                edtQty =	(EditText)vFragDialog.findViewById(R.id.editQty);
                                edtUnit =	(EditText)vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode =	(EditText)vFragDialog.findViewById(R.id.editCode);
                                edtProdName.setText(cv.getAsString("s_gprod_name"));
                                edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                edtQty.setText("1");
                                }


                                reqLitecall = false;
                                return;


                            } else if (respond1.getInt("iResult") == -3) {
                                // While the dialog is open and the timeout has not passed, the
                                // remaining seconds are shown and this same Runnable is posted
                                // again after one second.
                                if (boolDialogOpen) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < (_Global.intGCM_Timeout * 1000)) {
                                        // Seconds left, worked through: with intGCM_Timeout 30 and
                                        // 12,400 ms elapsed, integer division gives 12, so 30 - 12
                                        // = 18 is displayed.
                                        int intSecLeft = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(intSecLeft).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // Each timeout raises the shared limit by intGCM_UP for
                                        // later lookups until it is no longer below
                                        // intGCM_MaxTimeout. For example, with a start of 30, a
                                        // step of 10 and a max of 60, the limit grows to 40, 50,
                                        // 60 and then stays.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs as soon as the main thread is free, not after a
                    // one-second wait.
                    handler.post(r);
                }

                return true;

            } catch (Throwable e) {
                // Any Throwable from building or making the first call is passed to the error
                // helper and reported as false.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
        }
    }
    /**
     * Payment dialog offering Cash, CreditCard or PromptPay. Each accepted choice is saved through
     * dbFinishTemp.updatePosPayment and sent to mHandlerPaymentDetails under the same four keys
     * the dialog reads from its arguments.
     */
    public static class PaymentDetailsDialog extends myDialogFragment{
        /**
         * Current payment type; it starts from the arguments and changes with each radio
         * selection, so the Yes button saves the last one picked.
         */
        String sPayType;

        /**
         * Style and theme are assigned without going through pf, so they are static fields shared
         * by every dialog of the base class created afterwards.
         */
        static PaymentDetailsDialog newInstance(int numStyle, int numTheme, Bundle bundle){
            PaymentDetailsDialog pf = new PaymentDetailsDialog();
            iStyle = numStyle;	iTheme = numTheme;
            pf.setArguments(bundle);
            return pf;
        }
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail,
                    container, false);
            Bundle mArgs = getArguments();
            String sCreditCard;
            String sIDCard;
            String sOTP;
            // Without arguments every value starts empty, which the switch below turns into Cash.
            if (mArgs==null) {
                sPayType = "";
                sCreditCard = "";
                sIDCard = "";
                sOTP = "";
            } else {
                sPayType = mArgs.getString("payment_type");
                sCreditCard = mArgs.getString("credit_number");
                sIDCard = mArgs.getString("id_card");
                sOTP = mArgs.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            // Touching outside doesn't dismiss the dialog; the window wraps its content and is
            // centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt =(RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText  editCredit = (EditText)v.findViewById(R.id.editCredit);
            final EditText  editid = (EditText)v.findViewById(R.id.editid);
            final EditText  editotp = (EditText)v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            RadioGroup payGroup = (RadioGroup) v.findViewById(R.id.radiogroup);



            editCredit.setText(sCreditCard);
            editid.setText(sIDCard);
            editotp.setText(sOTP);
            // Any type other than PromptPay or CreditCard, including the empty default, is shown
            // and stored as Cash.
            switch (sPayType) {
                case "PromptPay":{
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                }
                case "CreditCard":{
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                }
                default:{
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                }
            }
            // Tapping Cash saves and closes at once with empty details, even when Cash was already
            // checked and the change listener below would not fire.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbFinishTemp db = new dbFinishTemp(ctx);
                    db.updatePosPayment(sPayType,"","","");
                    // A new Message carries the Bundle in obj, with empty card, id and OTP values
                    // for Cash.
                    Message msg = new Message();
                    Bundle bPlainData = new Bundle();
                    bPlainData.putString("payment_type",sPayType);
                    bPlainData.putString("credit_number","");
                    bPlainData.putString("id_card","");
                    bPlainData.putString("otp","");
                    msg.obj = bPlainData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();

                }
            });

            // Attached after the initial setChecked, so the preselection above doesn't save or
            // close anything. Choosing Cash saves and closes; CreditCard and PromptPay only reveal
            // their panels and wait for the Yes button.
            payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbFinishTemp db = new dbFinishTemp(ctx);
                        db.updatePosPayment(sPayType,"","","");
                        Message msg = new Message();
                        Bundle bPlainData = new Bundle();
                        bPlainData.putString("payment_type",sPayType);
                        bPlainData.putString("credit_number","");
                        bPlainData.putString("id_card","");
                        bPlainData.putString("otp","");
                        msg.obj = bPlainData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }


                }
            });
            TextView textDialogButtonYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Only the card number is trimmed; the phone number and OTP are saved exactly
                    // as typed.
                    String sCreditCard = editCredit.getText().toString().trim();
                    String sIDCard = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    boolean ready = true;
                    dbFinishTemp db = new dbFinishTemp(ctx);
                    // Cash needs no input. CreditCard needs a card number, and PromptPay needs the
                    // phone number in editid first and then the OTP. Only the first missing field
                    // is reported and focused.
                    if (!radioCash.isChecked()){
                        if (radiocredit.isChecked()){
                            if (sCreditCard.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                            }
                        } else if(radioPrompt.isChecked()){
                            if(sIDCard.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                            }else if(sOTP.isEmpty()){
                                ready = false;
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                            }

                        }
                    }

                    if (ready){
                        // All three fields are saved whatever type is chosen; for example, picking
                        // PromptPay after typing a card number stores both.
                        db.updatePosPayment(sPayType,sCreditCard,sIDCard, sOTP);
                        Message msg = new Message();
                        Bundle bPlainData = new Bundle();
                        bPlainData.putString("payment_type",sPayType);
                        bPlainData.putString("credit_number",sCreditCard);
                        bPlainData.putString("id_card",sIDCard);
                        bPlainData.putString("otp",sOTP);
                        msg.obj = bPlainData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });
            TextView textDialogButtonNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            // Closes without a database write or message, leaving the stored payment unchanged.
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
            return v;
        }
    }

}
