/*
 * Two dialog fragments for a point-of-sale screen. ItemDetailsDialog looks up a product by barcode
 * through an external content provider. RequestGProduct submits the lookup, then a main-thread
 * Runnable polls for the answer once a second until it gets a result, a failure or a timeout, and
 * fills the item fields from the first record returned. PaymentDetailsDialog lets the user pick
 * cash, card or a phone-and-OTP payment type, saves the choice through dbPR, and sends it as a
 * Bundle in a Message to the static mHandlerPaymentDetails. Both dialogs read the static ctx, so
 * it must be assigned before either one runs.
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

/**
 * Acts as a holder for the two static nested dialogs; they share the activity-level statics below
 * rather than any instance state.
 */
public class PRActivity extends AppCompatActivity {

    /**
     * Read by both dialogs for provider calls, toasts and dbPR; static, so it must be set before a
     * dialog calls into them.
     */
    static Context ctx;
    /**
     * Passed only to AppHelper.errWaitCsgaccount when the initial provider call throws.
     */
    static AppCompatActivity thisapp;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    TextView txtErrorMsg, txtCountDown;
    LinearLayout llRequestGProduct;
    boolean reqLitecall=false;
    String s = "";
    /**
     * Receives every confirmed payment choice: Message.obj is a Bundle with payment_type,
     * credit_number, id_card and otp. It must be non-null before any payment button is used, or
     * sendMessage throws.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * The nested class declares its own copies of the progress and status views and the
     * reqLitecall flag, so these shadow nothing in the outer activity; only its own fields are
     * touched here.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * Root view of the dialog; the edit fields are looked up from it again each time a result
         * arrives.
         */
        View v;
        /**
         * Gates both the filling of the edit fields and whether polling continues on a pending
         * answer; while it is false, a pending poll ends and clears reqLitecall.
         */
        boolean boolDialogOpen=false;

        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg, txtCountDown;
        LinearLayout llRequestGProduct;
        /**
         * Guards against overlapping lookups: it is set when a request starts and cleared on every
         * terminal outcome, so a second call during a poll returns false.
         */
        boolean reqLitecall=false;
        /**
         * The request id sent with the lookup and echoed to the result query, which ties each poll
         * to this particular request.
         */
        String strQuestForGProduct=null;
        /**
         * Must be non-null before RequestGProduct runs, since the returned barcode is compared
         * against it with equalsIgnoreCase.
         */
        String strBarcodeForSearch;
        EditText edtBarcode,edtProdName, edtPrice,edtQty,edtUnit,edtCode;

        /**
         * Returns false without touching the views when the time check fails, a request is already
         * running or no secure key exists. Otherwise it submits the lookup and returns true even
         * if the provider answers null. The outcome arrives later through the posted Runnable,
         * which updates the progress bar, the refresh icon, the countdown and the error text.
         */
        boolean  RequestGProduct(){
            //valid time
            if(!ValidateAutomaticTime.checkAutomaticTime(ctx))
            {
                return false;
            }

            // Checked before the flag is set, so a lookup already in flight is never doubled.
            if(reqLitecall){return false;}

            reqLitecall=true;

            String key = CsgProviderHelper.getSecureKey();
            // Clears the flag again here, since no request was sent and no poll will reset it.
            if(key.isEmpty()) {
                reqLitecall=false;
                return false;
            }

            Bundle data = new Bundle();

            strQuestForGProduct=_Global.getGID("request");
            data.putString("package_name", _Global.getPackageName());
            data.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            data.putString("s_quest_num",strQuestForGProduct );
            data.putString("s_priority", "000");
            data.putString("s_common_tabname","gprod");
            data.putString("s_g_product_barcode",strBarcodeForSearch );
            data.putString("s_cuacc", _Global.getUserEmail());
            data.putString("s_orgcode", _Global.getOrgCode());
            data.putString("s_function","s_g_product_barcode");

            // Both the URI path and the method name select the submit operation; the secure key
            // travels as the call's arg string.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_CALL");
            try {
                Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, data);

                // A null answer from the submit leaves no request to poll, so the error is shown
                // with the "(n)" suffix and the flag is released.
                if (resultBundle == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(n)");
                    reqLitecall=false;
                } else {

                    // poll for the lookup result on the main thread
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The first poll is posted without delay; later polls reschedule this same
                    // Runnable with postDelayed. Everything runs on the main looper, so view
                    // updates are direct, but each provider call also blocks the UI thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Re-reads the key on every poll and sends only the quest number and
                            // user email, which is enough for the provider to find the pending
                            // request.
                            String key = CsgProviderHelper.getSecureKey();
                            Bundle data = new Bundle();
                            data.putString("s_quest_num", strQuestForGProduct);
                            data.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/"+"REQ_LOOKUP_LITE_RESULT");

                            // Get the result
                            Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, data);

                            // "(rn)" marks a null answer while polling, as distinct from "(n)" for
                            // a null answer on submit.
                            if (resultBundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall=false;
                            } else {

                                int iResult = resultBundle.getInt("iResult");
                                // Status 8 ends the poll with a not-found toast and the
                                // table-not-found message.
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall=false;
                                }else if (iResult == 0) {
                                    reqLitecall=false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    String s_quest_num = resultBundle.getString("s_quest_num");
                                    String s_g_product_barcode = resultBundle.getString("s_g_product_barcode");

                                    String ja_list_data = resultBundle.getString("ja_list_data");
                                    if (ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // Rejects an answer for a different barcode with "(b)" and
                                    // shows the request panel again. The comparison ignores case,
                                    // so ABC123 matches abc123.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)){
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // An empty JSON array means no product; clearItem() empties
                                    // the fields so stale data from an earlier lookup isn't left
                                    // showing.
                                    if (ja_list_data.equalsIgnoreCase("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }

                                    ContentValues cvGProd = new ContentValues();
                                    try {
                                        // Expected shape: ja_list_data is an array whose first
                                        // object holds "_plain_app_upload_field" as a JSON string.
                                        // That string parses to an object keyed by record id, and
                                        // only the value under the first key becomes cvGProd.
                                        JSONArray jArrayList_data = new JSONArray(ja_list_data);
                                        JSONObject jObjFirst = jArrayList_data.getJSONObject(0);

                                        if(jArrayList_data.length()>0) {
                                            JSONObject jObjArray = new JSONObject((String) jObjFirst.get("_plain_app_upload_field"));

                                            // only the first entry is used
                                            Iterator<String> iter =jObjArray.keys();
                                            if (iter.hasNext()) {
                                                jObjFirst = (JSONObject) jObjArray.get(iter.next());
                                                cvGProd = new CsgProviderHelper().toContentValues(jObjFirst);
                                            }
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Covers both a parse failure and an upload field with no
                                    // keys.
                                    if(cvGProd.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }


                                    ContentValues dataRow = new ContentValues();

                                    // When the dialog has already closed, the record is parsed but
                                    // discarded, and only the flag is cleared.
                                    if (boolDialogOpen){
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText)v.findViewById(R.id.editName);
                                        edtPrice    = (EditText) v.findViewById(R.id.editPrice);
                                        edtQty = (EditText)v.findViewById(R.id.editQty);
                                        edtUnit = (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode     = (EditText) v.findViewById(R.id.editCode);

                                        edtProdName.setText(cvGProd.getAsString("s_gprod_name"));
                                        // The price field takes the cost price, the code field
                                        // takes the returned barcode, and the quantity always
                                        // starts at 1.
                                        edtPrice.setText(cvGProd.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(cvGProd.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cvGProd.getAsString("s_gprod_barcode"));
                                        edtQty.setText( "1");

                                    }

                                    reqLitecall=false;
                                    return;

                                } else if (iResult == -3) {
                                    if (boolDialogOpen){
                                        if((System.currentTimeMillis()- lStartTimeLoop) < _Global.intGCM_Timeout*1000) {
                                            //repeat loop
                                            int second = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                            String strSequence = String.valueOf(second).trim();
                                            txtCountDown.setText(strSequence);
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        }else{
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout lengthens the wait for the next lookup
                                            // by intGCM_UP, but only while it is still below
                                            // intGCM_MaxTimeout. Because the check comes before
                                            // the add, the last step can overshoot the maximum.
                                            if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                            }
                                            reqLitecall=false;
                                        }
                                    }else{
                                        reqLitecall=false;
                                    }

                                }

                            }

                        }
                    });

                }
            }catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp,  e.getMessage());

                reqLitecall=false;
                return false;
            }

            return true;
        }

    }
    /**
     * The chosen type is kept in sPayType and is updated by the radio listeners, then read when OK
     * is pressed.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;


        /**
         * iStyle and iTheme are written as static fields, so the most recent newInstance call sets
         * them for every PaymentDetailsDialog.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle bundle) {
            PaymentDetailsDialog dialogFragment = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            Bundle bundle = getArguments();
            String scredit_number, sid_card, otp;

            // With no arguments the dialog opens on Cash with empty fields; when arguments are
            // given, each value is read from the Bundle as stored.
            if(bundle==null){
                sPayType="Cash";
                sid_card="";
                scredit_number="";
                otp="";

            }else{
                sPayType = bundle.getString("payment_type");
                scredit_number=bundle.getString("credit_number");
                sid_card=bundle.getString("id_card");
                otp=bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Tapping outside doesn't dismiss the dialog, so it closes only through Cash, OK or
            // Cancel.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);
            EditText editCredit = (EditText)rootView.findViewById(R.id.editCredit);
            EditText editid = (EditText)rootView.findViewById(R.id.editid);
            EditText editotp = (EditText)rootView.findViewById(R.id.editOTP);
            LinearLayout llcredit = (LinearLayout)rootView.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);
            RadioGroup radioGroup =(RadioGroup) rootView.findViewById(R.id.radiogroup);

            editCredit.setText(scredit_number);
            editid.setText(sid_card);
            editotp.setText(otp);

            // Any value other than the two named types falls to Cash and is normalized to "Cash".
            switch (sPayType) {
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
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
            }

            // A tap on Cash when it is already checked fires no checked-change event, so this
            // click listener also saves Cash and closes the dialog in that case.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        // Cash clears the card, ID and OTP values in storage and in the message.
                        dbPR prdb = new dbPR(ctx);
                        prdb.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message mMsg = new Message();
                        mMsg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(mMsg);
                        PaymentDetailsDialog.this.dismiss();

                    }


                }
            });


            // Choosing card or the phone option only switches the visible input panel and waits
            // for OK. Choosing Cash saves and closes at once, with no confirmation step.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType="CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType="PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    } else if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbPR prdb = new dbPR(ctx);
                        prdb.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number","");
                        bundle.putString("id_card","");
                        bundle.putString("otp","");
                        Message mMsg = new Message();
                        mMsg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(mMsg);
                        PaymentDetailsDialog.this.dismiss();
                    }
                }

            });



            TextView btnOk = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            btnOk.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed before its empty check; the ID and OTP are
                    // checked and saved exactly as typed.
                    String creditNumber = editCredit.getText().toString().trim();

                    String id = editid.getText().toString();
                    String otp = editotp.getText().toString();
                    dbPR prdb = new dbPR(ctx);

                    // Validation depends on the checked button: card needs a number, the phone
                    // option needs both ID and OTP, and Cash needs nothing. Each failure shows a
                    // toast, moves focus to the empty field and keeps the dialog open.
                    if(!radioCash.isChecked()){
                        if(radiocredit.isChecked()){

                            if(creditNumber.isEmpty()){
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }

                        } else if(radioPrompt.isChecked()){
                            if(id.isEmpty()){
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if(otp.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves all three inputs even when they belong to the other type, so text left
                    // in the hidden panel is stored and sent as well.
                    prdb.updatePosPayment(sPayType, creditNumber ,id,otp);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", creditNumber);
                    bundle.putString("id_card", id);
                    bundle.putString("otp", otp);
                    Message mMsg = new Message();
                    mMsg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(mMsg);
                    PaymentDetailsDialog.this.dismiss();

                }
            });

            // Cancel closes without saving or sending a message, so the stored payment stays as it
            // was.
            TextView btnCancel = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            btnCancel.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    PaymentDetailsDialog.this.dismiss();

                }
            });
            return rootView;
        }
    }

}
