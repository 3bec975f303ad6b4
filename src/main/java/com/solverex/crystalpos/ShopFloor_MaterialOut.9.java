/*
 * Holds two dialog fragments that share the activity's static context, handler and activity
 * reference. The payment dialog lets the user pick cash, credit card or PromptPay. It stores the
 * choice through dbMaterailOutTemp.updatePosPayment and posts the same values as a Bundle to
 * mHandlerPaymentDetails before closing. The item dialog sends a barcode lookup to a content
 * provider in the csgaccount package, then polls that provider on the main looper with the request
 * number until a result, a not-found code or a timeout arrives, and fills its edit fields from the
 * first product record returned. Both dialogs read the static fields directly, so those must be
 * set before any listener or lookup runs.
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

public class ShopFloor_MaterialOut extends AppCompatActivity {
    /**
     * Shared by every dialog here for toasts, database helpers and content provider calls; while
     * it is null the click handlers and RequestGProduct cannot run without a NullPointerException.
     */
    static Context ctx;
    /**
     * Receives a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp
     * each time the payment dialog confirms a choice.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup request call throws.
     */
    static AppCompatActivity thisapp;
    public static class PaymentDetailsDialog extends myDialogFragment{


        /**
         * Assigns num and theme to the static iStyle and iTheme, so the values belong to the class
         * rather than to f and the latest call wins for every later dialog; the bundle is kept as
         * the fragment's arguments and read back in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = theme;
          /* Save data */
            f.setArguments(bundle);
            return f;
        }
        /**
         * Current payment type, one of Cash, CreditCard or PromptPay once onCreateView has run;
         * the radio listeners change it and the Yes button saves whatever it holds.
         */
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            Bundle bundle = getArguments();
            String sCreditNum = "";
            String sIdCard;
            String sOTP;
            // Without arguments every field starts empty, which the switch below turns into Cash.
            if (bundle == null){
                sPayType = "";
                sOTP = "";
                sIdCard = "";
            } else {
                sPayType = bundle.getString("payment_type");
                sCreditNum = bundle.getString("credit_number");
                sIdCard = bundle.getString("id_card");
                sOTP = bundle.getString("otp");
            }
            // Tapping outside does not close the dialog, so it only closes through Yes, No or
            // choosing cash.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the window to its content and centers it horizontally.
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(lp);


            RadioButton radioCash = v.findViewById(R.id.radioCash);
            RadioButton radioCredit = v.findViewById(R.id.radioCredit);
            RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            EditText editCredit = v.findViewById(R.id.editCredit);
            EditText editId = v.findViewById(R.id.editid);
            EditText editOTP = v.findViewById(R.id.editOTP);
            LinearLayout llCredit = v.findViewById(R.id.llCredit);
            LinearLayout llPrompt = v.findViewById(R.id.llprompt);
            RadioGroup rgPayment = v.findViewById(R.id.radiogroup);
            // Pre-filled values come from the arguments so an earlier entry can be edited rather
            // than retyped.
            editCredit.setText(sCreditNum);
            editId.setText(sIdCard);
            editOTP.setText(sOTP);
            // Restores the saved choice before any listener is attached, so these setChecked calls
            // neither write to the table nor dismiss the dialog. Any value other than PromptPay or
            // CreditCard, including the empty default, falls to cash and is normalized to "Cash".
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llPrompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llPrompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }
            /* ตัวเลือก Radio Button */

            radioCash.setOnClickListener(new View.OnClickListener() {
                // Cash needs no extra data, so it is saved with empty card, id and OTP, sent to
                // the handler, and the dialog closes at once without waiting for Yes.
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llPrompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    /* update คิดเงินสดเสร็จ */
                    dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                    dbMaterailOutTemp.updatePosPayment(sPayType,"","","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message m = new Message();
                    m.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(m); /* ส่งค่ากลับ handler หา pos */
                    dismiss();
                }
            });
            // Reacts to any change of the checked radio. Cash repeats the immediate save, post and
            // dismiss of the cash click listener; credit card and PromptPay only set sPayType and
            // show their own input section, leaving the save to the Yes button.
            rgPayment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGrp, int isChecked) {
                    switch (isChecked) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                                sPayType = "Cash";
                                llPrompt.setVisibility(View.GONE);
                                llCredit.setVisibility(View.GONE);

                        /* update คิดเงินสดเสร็จ */
                        dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                        dbMaterailOutTemp.updatePosPayment(sPayType,"","","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message m = new Message();
                        m.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(m); /* ส่งค่ากลับ handler หา pos */
                        dismiss();
                            break;
                        // Only the section for the chosen type is visible, but text already typed
                        // in the hidden fields is kept and is still read when Yes is pressed.
                        case R.id.radioCredit:
                            radioCredit.setChecked(true);
                                sPayType = "CreditCard";
                                llCredit.setVisibility(View.VISIBLE);
                                llPrompt.setVisibility(View.GONE);
                                break;
                        case R.id.radioPrompt:
                            radioPrompt.setChecked(true);
                                sPayType = "PromptPay";
                                llCredit.setVisibility(View.GONE);
                                llPrompt.setVisibility(View.VISIBLE);

                            break;
                    }
                }
            });

            /* Button Yes */
            TextView txtb = v.findViewById(R.id.textDialogButtonYes);
            txtb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The card number is trimmed, so spaces alone count as empty; the id and OTP
                    // are taken as typed, so the PromptPay checks below see a value of only spaces
                    // as filled.
                    String sCredit = editCredit.getText().toString().trim();
                    String sId = editId.getText().toString();
                    String sOTP = editOTP.getText().toString();
                    /* อ้างอิง table */
                    dbMaterailOutTemp dbMaterailOutTemp = new dbMaterailOutTemp(ctx);
                    // Cash needs no input. Credit card needs a card number, and PromptPay needs a
                    // phone number and then an OTP; on the first empty one a toast is shown, focus
                    // moves to that field and the dialog stays open without saving.
                    if(radioCash.isChecked()){
                        /* ถ้าเป็นเงินสด */
                    } else if(radioCredit.isChecked()){
                        /* ถ้าเป็นบัตรเครดิต */
                        if( sCredit.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        /* ถ้าเป็น พร้อมเพ */
                        if( sId.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editId.requestFocus();
                            return;
                        } else if( sOTP.isEmpty() ) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editOTP.requestFocus();
                            return;
                        }
                    }
                    // Saves all four values whatever the type and posts them under the same keys
                    // onCreateView reads, so a Bundle taken from the message can reopen the dialog
                    // with the same entries.
                    dbMaterailOutTemp.updatePosPayment(sPayType,sCredit,sId,sOTP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", sCredit);
                    bundle.putString("id_card", sId);
                    bundle.putString("otp", sOTP);
                    Message m = new Message();
                    m.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(m);

                    dismiss();
                }
            });

            TextView txtNo = v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without saving or posting, so the table and the handler keep the
                    // previous choice.
                    dismiss();
                }
            });
            return v;
        }
    }

    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Root view of the dialog layout; the lookup result finds its edit fields again through it
         * before filling them.
         */
        View vFragDialog;
        EditText edtBarcode, edtProdName, edtPrice, edtQty,edtUnit, edtCode;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtErrorMsg;
        /**
         * Barcode sent in the lookup and compared, ignoring case, with the barcode echoed in the
         * answer; it must be set and non-null before a result arrives.
         */
        String strBarcodeForSearch;

        /**
         * Shows the seconds left while the answer is still pending.
         */
        TextView txtCountDown;
        /**
         * While this is false the poll stops on a pending answer and a ready answer is not written
         * into the fields, so it has to follow whether the dialog is showing.
         */
        boolean boolDialogOpen = false;
        /**
         * Request number from _Global.getGID; the result call sends it so the provider returns the
         * answer to this request and no other.
         */
        String strQuestForGProduct = null;
        /**
         * Keeps a second lookup from starting while one is running; the finished branches of the
         * poll set it back to false.
         */
        boolean reqLitecall = false;

        /**
         * Sends a product lookup for strBarcodeForSearch and returns true once the request call
         * gives back a Bundle, false when a lookup is already running, the secure key is empty or
         * the call throws. The answer arrives later through the polling runnable below, which
         * updates the progress bar, refresh icon, countdown and error text.
         */
        boolean RequestGProduct() {
            if(reqLitecall) return false;
            reqLitecall = true;
            String secKey = CsgProviderHelper.getSecureKey();
            if(secKey.isEmpty()) return false;
            Bundle bundleReq = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bundleReq.putString("package_name", _Global.getPackageName());
            bundleReq.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundleReq.putString("s_quest_num", strQuestForGProduct);
            bundleReq.putString("s_priority", "000");
            bundleReq.putString("s_common_tabname", "gprod");
            bundleReq.putString("s_g_product_barcode", strBarcodeForSearch);
            bundleReq.putString("s_function", "s_g_product_barcode");
            bundleReq.putString("s_cuacc", _Global.getUserEmail());
            bundleReq.putString("s_orgcode", _Global.getOrgCode());

            Uri uParams = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key goes as the call's arg and the request fields as extras; a null
                // Bundle means the request was not taken and is shown as a server error with the
                // suffix (n).
                Bundle bundleCallBack = ctx.getContentResolver().call(uParams,"REQ_LOOKUP_LITE_CALL", secKey, bundleReq);
                if(bundleCallBack == null){
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Start of the timeout window; every poll measures elapsed time from here.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The first poll runs as soon as the main thread is free, and later polls are
                    // reposted one second apart from inside the runnable, so provider calls and
                    // view updates all happen on the UI thread.
                    Handler mHandlertestB = new Handler(Looper.getMainLooper());
                    mHandlertestB.post(new Runnable() {
                        @Override
                        public void run() {
                            String secKey = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uParams = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleCallBack = ctx.getContentResolver().call(uParams, "REQ_LOOKUP_LITE_RESULT", secKey, bundle);

                            // A null answer ends polling with the suffix (rn), which tells it
                            // apart from a failed request call.
                            if(bundleCallBack == null){
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            } else if( bundleCallBack.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                                return;
                            }else if(bundleCallBack.getInt("iResult") == 0) {
                                /* รับข้อมูลเสร็จ */
                                reqLitecall = false;
                                // Code 0 means the answer is ready; it carries the echoed barcode
                                // and ja_list_data, a JSON array held as text.
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                bundleCallBack.getString("s_quest_num");
                                String sBarcodeResult = bundleCallBack.getString("s_g_product_barcode");
                                final String jaListData = bundleCallBack.getString("ja_list_data");

                                // Three early exits: missing data shows (a); an answer for a
                                // different barcode shows (b) and brings the request area back for
                                // a retry; an empty array clears the item fields as not found.
                                if(jaListData == null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                } else if(!strBarcodeForSearch.equalsIgnoreCase(sBarcodeResult)) { /* ถ้า server ส่งข้อมูลมาไม่ถูกต้อง */
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (jaListData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                // Stays empty unless parsing reaches a record, so any parse
                                // failure below lands in the not-found branch.
                                ContentValues contentValues = new ContentValues();

                                JSONArray jsonArray = null;
                                try{
                                    // The first element holds _plain_app_upload_field, a string
                                    // that is itself a JSON object; only its first key is read,
                                    // and the object under that key becomes the ContentValues, so
                                    // for an inner object with keys a and b only the value under a
                                    // is used.
                                    jsonArray = new JSONArray(jaListData);
                                    /* อ่านไฟล์ JSON ได้จขอมูี1 plain text และ 1 object */
                                    JSONObject jBasicField = jsonArray.getJSONObject(0);
                                    if(jsonArray.length() > 0) {
                                        String sPlainText = (String) jBasicField.get("_plain_app_upload_field");
                                        JSONObject jPlainField = new JSONObject(sPlainText);
                                        /* อ่าน object ภายใน object */

                                        Iterator<String> keyID = jPlainField.keys();
                                        String strKey;
                                        if(keyID.hasNext()) {
                                            strKey = keyID.next();
                                            JSONObject jRoot = (JSONObject) jPlainField.get(strKey);
                                            /* ข้อมูลหลัก */
                                            contentValues = new CsgProviderHelper().toContentValues(jRoot);
                                        }
                                    }

                                } catch(JSONException e){
                                    // A JSONException leaves contentValues empty and is then
                                    // handled as not found.
                                    e.printStackTrace();
                                }


                                // An empty result shows not found and clears the item fields
                                // instead of filling them with nothing.
                                if(contentValues.size() == 0) { /* ตรวจสอบว่ามีการ getvalue ครบไหม ถ้าไม่ครบ */
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                /* searchBarcode */
                                ContentValues cvGSearchBarcode = new ContentValues();
                                cvGSearchBarcode = contentValues;
                                if(cvGSearchBarcode.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }
                                /*     Entry Data    */
                                dbProduct dbProduct = new dbProduct(ctx);
                                // Fields are filled only while the dialog is open: name, cost
                                // price and purchase unit come from the s_gprod_ keys, the code
                                // field gets the product barcode, and the quantity starts at 1.
                                if(boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);
                                    edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                    edtProdName = vFragDialog.findViewById(R.id.editName);
                                    edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                    edtQty = vFragDialog.findViewById(R.id.editQty);
                                    edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                    edtCode = vFragDialog.findViewById(R.id.editCode);
                                    edtProdName.setText(cvGSearchBarcode.getAsString("s_gprod_name"));
                                    edtPrice.setText(cvGSearchBarcode.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cvGSearchBarcode.getAsString("s_gprod_umpurch"));
                                    edtCode.setText(cvGSearchBarcode.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");
                                }
                                reqLitecall = false;
                            } else if (bundleCallBack.getInt("iResult") == -3) {
                                // Code -3 means the answer is still pending; once the dialog has
                                // closed, polling simply stops.
                                if(!boolDialogOpen) return;
                                // Keeps polling once per second until intGCM_Timeout seconds have
                                // passed. The countdown uses whole elapsed seconds: with a 30
                                // second timeout and 12,400 ms elapsed, 12,400 / 1000 gives 12 and
                                // 18 is shown.
                                if(System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000){
                                    int txtCountInt = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000L);
                                    txtCountDown.setText(String.valueOf(txtCountInt).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    mHandlertestB.postDelayed(this, 1000);
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // After a timeout the next lookup waits longer: intGCM_Timeout
                                    // grows by intGCM_UP while it is below intGCM_MaxTimeout, so
                                    // it can end up to one step short of intGCM_UP above that
                                    // maximum.
                                    if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout){
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    }
                                    reqLitecall = false;
                                }
                            }
                        }
                    });
                }

                // True only means the request was taken; the result is handled later by the
                // runnable.
                return true;
            } catch (Throwable e){
                // Any exception or error from the request call is reported through
                // AppHelper.errWaitCsgaccount with its message.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
        }
    }
}
