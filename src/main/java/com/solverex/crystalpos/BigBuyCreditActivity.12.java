/*
 * Two nested dialogs use the static context, activity and handler held by this activity, so those
 * fields must be set before either dialog runs. ItemDetailsDialog sends a barcode lookup to an
 * external content provider through ContentResolver.call. It then polls for the answer on the main
 * looper about once a second, until a result arrives or the shared timeout passes. On success it
 * fills its edit fields from the first returned record. PaymentDetailsDialog lets the user pick
 * cash, credit card or PromptPay and checks the required fields. It then stores the choice through
 * dbBigBuyCredit.updatePosPayment, sends a Bundle to mHandlerPaymentDetails and dismisses itself.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class BigBuyCreditActivity extends AppCompatActivity {

    /**
     * Static context that both dialogs use for provider calls, toasts and database helpers;
     * nothing here assigns it, so it must be set before either dialog is used.
     */
    static Context ctx;
    /**
     * Activity passed to the error helper when the provider call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Gets a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp each
     * time the payment dialog commits, so it must be assigned before any commit.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * Dialog that looks up a product by barcode through the external content provider and fills
     * its edit fields from the reply.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Root view of the dialog; the success branch looks the edit fields up from it again, so
         * it must hold the live view while boolDialogOpen is true.
         */
        View vFragDialog; //เก็บ object ของ view

        /**
         * Request id made fresh for each lookup; the poll sends it back so the provider returns
         * the answer to this request.
         */
        String strQuestForGProduct = null;

        /**
         * Barcode to look up; the reply echoes a barcode, and the success branch rejects the reply
         * unless the two match, ignoring case.
         */
        String strBarcodeForSearch;
        android.widget.EditText edtBarcode,edtProdName,edtPrice,edtQty,edtUnit,edtCode;
        android.widget.TextView txtCountDown;
        android.widget.TextView txtErrorMsg;
        android.widget.LinearLayout llRequestGProduct;
        android.widget.ImageView imgRefreshGProduct;
        android.widget.ProgressBar gProdProgressBar;

        /**
         * While false, a successful reply does not touch the fields and a waiting reply does not
         * post another poll.
         */
        boolean boolDialogOpen = false;
        /**
         * Busy flag set on entry; each branch that ends a request clears it, so a second call
         * during a lookup returns false at once.
         */
        boolean reqLitecall = false;
        /**
         * Returns true when the request was accepted and polling has started, so the product data
         * arrives later through the UI. Returns false when a request is already in flight, the
         * secure key is empty or the call throws.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall =true;
            String key = CsgProviderHelper.getSecureKey();
            if (key.isEmpty()) return false;

            android.os.Bundle b = new android.os.Bundle();
            // Kept in the field rather than a local so the poll runnable, which runs later, sends
            // the same id.
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0,0,0));
            b.putString("s_quest_num",strQuestForGProduct);
            b.putString("s_priority","000");
            b.putString("s_common_tabname","gprod");
            b.putString("s_g_product_barcode",strBarcodeForSearch);
            b.putString("s_function","s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode",  _Global.getOrgCode());
            // Provider authority; each call uses a path segment equal to the method name it
            // passes.
            String base = "content://com.solverex.csgaccount.contentprovider/";
            android.net.Uri uri = android.net.Uri.parse(base + "REQ_LOOKUP_LITE_CALL");

            try {
                // The secure key goes in as the call argument and the bundle as extras; a null
                // reply means no answer, so the refresh icon returns with error suffix (n).
                android.os.Bundle b2 = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", key, b);
                if (b2 == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)" );
                    reqLitecall =false;
                } else { //ก่อนไป response ให้ loop
                    // Captured once, so every poll measures elapsed time from the original request
                    // and not from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // A main-looper handler lets the runnable update views directly; the result
                    // call inside it therefore also runs on the main thread.
                    final android.os.Handler handler= new android.os.Handler(android.os.Looper.getMainLooper());
                    // The first poll runs right away; each later poll reposts this same runnable
                    // with postDelayed.
                    handler.post(new Runnable () {
                        @Override
                        public void run() {
                            // poll for the lookup result
                            String key = CsgProviderHelper.getSecureKey();
                            android.os.Bundle b1 = new android.os.Bundle();
                            b1.putString("s_quest_num", strQuestForGProduct);
                            b1.putString("s_cuacc", _Global.getUserEmail());
                            String base = "content://com.solverex.csgaccount.contentprovider/";
                            android.net.Uri uri = android.net.Uri.parse(base + "REQ_LOOKUP_LITE_RESULT");

                            // Asks REQ_LOOKUP_LITE_RESULT for the answer to strQuestForGProduct; a
                            // null reply ends polling with error suffix (rn).
                            android.os.Bundle b2 = BigBuyCreditActivity.ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", key, b1);

                            if (b2 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)" );
                                reqLitecall =false;
                            }  else {

                                // Bundle.getInt returns 0 for a missing key, so a reply without
                                // iResult is handled by the 0 branch below.
                                if (b2.getInt("iResult") == 8) {  //=====================TABLE NOT FOUND====================================================
                                    android.widget.Toast.makeText(BigBuyCreditActivity.ctx, "Lookup GProduct not found...", android.widget.Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (b2.getInt("iResult") == 0) {  //=====================OK====================================================
                                    // Cleared at the start of this branch; every early return
                                    // below clears it again as well.
                                    reqLitecall = false; //open ให้ทำงานต่อได้
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    String s_quest_num = b2.getString("s_quest_num");
                                    String s_g_product_barcode = b2.getString("s_g_product_barcode");
                                    String json = b2.getString("ja_list_data");
                                    // A reply without ja_list_data ends with error suffix (a).
                                    if (json==null){
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)" );
                                        reqLitecall =false;
                                        return;
                                    }
                                    // A reply for another barcode is refused with suffix (b) and
                                    // the request row is shown again; "ABC1" against "abc1" counts
                                    // as a match.
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) { //ตอบไม่ตรง
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)" );
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array means no product, so the fields are
                                    // cleared through clearItem.
                                    if (json.equalsIgnoreCase("[]")){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Starts empty, so a parse error or an empty record leaves
                                    // size 0 and reaches the not-found branch.
                                    android.content.ContentValues cv = new android.content.ContentValues();
                                    try {
                                        org.json.JSONArray jsonArray = new org.json.JSONArray(json);
                                        org.json.JSONObject obj2 = jsonArray.getJSONObject(0);
                                        if (jsonArray.length()>0) {
                                            // The first array element carries a string field that
                                            // is itself JSON, so it is parsed a second time into
                                            // an object keyed by record.
                                            String _plain_app_upload_field = (String) obj2.get("_plain_app_upload_field");
                                            org.json.JSONObject objResult = new org.json.JSONObject(_plain_app_upload_field);
                                            // only the first entry is used
                                            java.util.Iterator<String> iter = objResult.keys();
                                            while (iter.hasNext()) {
                                                String fieldKey = iter.next();
                                                // Each value is cast to JSONObject and converted
                                                // with CsgProviderHelper.toContentValues; the break
                                                // keeps only the first value the iterator yields.
                                                org.json.JSONObject obj3 = (org.json.JSONObject)objResult.get(fieldKey);
                                                CsgProviderHelper cph = new CsgProviderHelper();
                                                cv = cph.toContentValues(obj3);
                                                break;
                                            }
                                        }

                                    } catch (org.json.JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // A record that yields no fields is treated the same as an
                                    // empty result.
                                    if (cv.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    new android.content.ContentValues();
                                    if (cv.size()==0){
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    dbProduct  gpd = new dbProduct(ctx);
                                    // Fields are filled only while the dialog is open; the views
                                    // are looked up from vFragDialog each time instead of using
                                    // earlier references.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode= (android.widget.EditText)vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (android.widget.EditText)vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (android.widget.EditText)vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (android.widget.EditText)vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (android.widget.EditText)vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (android.widget.EditText)vFragDialog.findViewById(R.id.editCode);

                                        // Name, cost price, purchase unit and barcode come from
                                        // the s_gprod_ keys, and quantity is always reset to 1.
                                        edtProdName.setText(cv.getAsString("s_gprod_name"));
                                        edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false; //open ให้ทำงานต่อได้
                                } else if (b2.getInt("iResult") == -3) { //=====================WAITING : กำลัง process ค้างไว้ ======================
                                    if (boolDialogOpen) {
                                        // Polling continues while elapsed time is under
                                        // intGCM_Timeout seconds. With a timeout of 30 and 12.4 s
                                        // elapsed, 30 - 12 = 18 is shown and another poll is
                                        // posted one second later.
                                        if ((System.currentTimeMillis() - lStartTimeLoop) < _Global.intGCM_Timeout * 1000) {
                                            int iTimeRemain =_Global.intGCM_Timeout - (int) ((System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(iTimeRemain).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);

                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // increase Timeout
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                // Each timeout raises the shared timeout by
                                                // intGCM_UP while it is still below
                                                // intGCM_MaxTimeout, so later lookups wait longer.
                                                // With 30, a step of 10 and a max of 60, it becomes
                                                // 40. The check is made before adding, so the result
                                                // can pass the max by up to one step.
                                                _Global.intGCM_Timeout = (_Global.intGCM_Timeout + _Global.intGCM_UP);
                                            }
                                            reqLitecall = false; //open ให้ทำงานต่อได้
                                        }
                                    }
                                }

                            }
                        }
                    });

                }
                // True only means the request was accepted; the lookup outcome shows up later in
                // the dialog.
                return true;
            } catch (Throwable e) {
                // Any throwable from building or sending the request goes to the error helper
                // together with the activity.
                CsgAccountErrorHelper.errWaitCsgaccount(BigBuyCreditActivity.ctx, BigBuyCreditActivity.thisapp, e.getMessage());
                return false;
            }
        }


    }


    ////////////////////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment{

        /**
         * Selected payment type, one of "Cash", "CreditCard" or "PromptPay"; this value is stored
         * and sent when the dialog commits.
         */
        String sPayType;

        /**
         * iStyle and iTheme are reached through the class name, so they are static, and each call
         * sets them for every instance. The bundle becomes the arguments read in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int iStyle,
                                                int iTheme,
                                                Bundle b){

            PaymentDetailsDialog myfragmentdialog = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            myfragmentdialog.setArguments(b);
            return myfragmentdialog;
        }


        /**
         * Builds the payment view, preselects the type from the arguments and wires listeners that
         * save and report the choice.
         */
        @NonNull
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container,
                                 @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View vFragment = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle b = getArguments();
            String sCardNumber;
            String sId;
            String sOTP;

            // Without arguments every value starts empty, and the empty type falls to the default
            // case below, which selects Cash.
            if (b == null) {
                sPayType ="";
                sOTP ="";
                sId ="";
                sCardNumber ="";
            } else {
                // When arguments are given, payment_type must be present, since getString returns
                // null for a missing key and switching on a null String throws
                // NullPointerException.
                sPayType =b.getString("payment_type");
                sCardNumber =b.getString("credit_number");
                sId =b.getString("id_card");
                sOTP =b.getString("otp");

            }

            //------------- ตั้ง dialog title ------------
            getDialog().setTitle("Payment Details");

            // Taps outside the dialog do not close it.
            getDialog().setCanceledOnTouchOutside(false);


            // The window wraps its content and is centred horizontally.
            WindowManager.LayoutParams params =getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            RadioButton radioCash = (RadioButton)vFragment.findViewById(R.id.radioCash) ;
            RadioButton radiocredit = (RadioButton)vFragment.findViewById(R.id.radioCredit) ;
            RadioButton radioPrompt = (RadioButton)vFragment.findViewById(R.id.radioPrompt) ;

            EditText editCredit = (EditText)vFragment.findViewById(R.id.editCredit) ;
            EditText editid = (EditText)vFragment.findViewById(R.id.editid) ;
            EditText editotp = (EditText)vFragment.findViewById(R.id.editOTP) ;

            LinearLayout llcredit = (LinearLayout)vFragment.findViewById(R.id.llCredit);
            LinearLayout llprompt = (LinearLayout)vFragment.findViewById(R.id.llprompt);

            RadioGroup radioGroup = (RadioGroup) vFragment.findViewById(R.id.radiogroup);

            // Prefills the detail fields with the values passed in the arguments.
            editCredit.setText(sCardNumber);
            editid.setText(sId);
            editotp.setText(sOTP);


            //ตรวจสอบ pay type
            switch (sPayType) {
                // Any unrecognised type, including an empty one, falls back to Cash and hides both
                // detail sections.
                default:
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                // Credit card shows only the card number section, while PromptPay shows only the
                // id and OTP section.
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
            // A click on Cash commits at once, even when Cash is already checked. The group
            // listener below fires only when the checked button changes, so this click handler
            // covers the re-click.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    dbBigBuyCredit dbA =new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                    // Empty strings overwrite any card number, id or OTP stored earlier.
                    dbA.updatePosPayment(sPayType,"","","");

                    android.os.Bundle b = new android.os.Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number","");
                    b.putString("id_card","");
                    b.putString("otp","");

                    // The Message leaves what at 0 and carries the Bundle in obj.
                    android.os.Message m = new android.os.Message();
                    m.obj = b;
                    BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            // Runs when the checked button changes. Choosing Cash commits at once, while credit
            // card or PromptPay only reveals its fields and waits for the Yes button.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {

                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbBigBuyCredit dbA =new dbBigBuyCredit(BigBuyCreditActivity.ctx);
                        // Same commit as the Cash click handler, so selecting Cash by either path
                        // stores and reports identical empty details.
                        dbA.updatePosPayment(sPayType,"","","");

                        android.os.Bundle b = new android.os.Bundle();
                        b.putString("payment_type",sPayType);
                        b.putString("credit_number","");
                        b.putString("id_card","");
                        b.putString("otp","");

                        android.os.Message m = new android.os.Message();
                        m.obj = b;
                        BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType="CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType="PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            //------------- ตั้ง listener ------------
            ((android.widget.TextView) vFragment.findViewById(R.id.textDialogButtonYes)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {

                    // Only the card number is trimmed; id and OTP are taken exactly as typed.
                    String sCardNumber=editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP =editotp.getText().toString();
                    dbBigBuyCredit dbPos = new dbBigBuyCredit(ctx);


                    // Cash needs no checks. Credit card needs a card number, and PromptPay needs
                    // both id and OTP. A failed check shows a toast, focuses the field and keeps
                    // the dialog open.
                    if (!radioCash.isChecked()){
                        if (radiocredit.isChecked()){

                            if (sCardNumber.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }

                        }else if (radioPrompt.isChecked()){
                            if (sId.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if (sOTP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves whatever the three boxes hold, whatever the type. A card number typed
                    // earlier is still stored when PromptPay is chosen.
                    dbPos.updatePosPayment(sPayType, sCardNumber, sId, sOTP);

                    android.os.Bundle b = new android.os.Bundle();
                    b.putString("payment_type",sPayType);
                    b.putString("credit_number",sCardNumber);
                    b.putString("id_card",sId);
                    b.putString("otp",sOTP);

                    android.os.Message m = new android.os.Message();
                    m.obj = b;
                    // Sent after the database update, with the same values, then the dialog
                    // closes.
                    BigBuyCreditActivity.mHandlerPaymentDetails.sendMessage(m);
                    dismiss();

                }
            });

            //------------- ตั้ง listener ก่อน-------------
            ((android.widget.TextView) vFragment.findViewById(R.id.textDialogButtonNo)).setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    // Closes without saving or sending a message.
                    dismiss();
                }
            });

            return vFragment;

        }

    }

}
