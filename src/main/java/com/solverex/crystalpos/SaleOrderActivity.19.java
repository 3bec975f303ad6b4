/*
 * Item lookup and payment-method dialogs for a sale order screen, sharing the static context and
 * payment handler that the outer activity holds. The item dialog asks the account content provider
 * to look up a product barcode, then polls the provider once a second on the main thread until a
 * result, a failure or a timeout arrives, and copies the first returned record into its edit
 * fields. The payment dialog lets the user pick cash, card or PromptPay, saves the choice through
 * dbSOTemp and posts it as a Bundle to mHandlerPaymentDetails before dismissing itself. Both
 * dialogs read these static fields directly, so they must be set before either dialog runs.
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

public class SaleOrderActivity extends AppCompatActivity {
    /**
     * Passed to AccountAppUtils.errWaitCsgaccount when the lookup call throws; static, so one
     * value is shared by every dialog instance.
     */
    static AppCompatActivity thisapp = null;
    /**
     * Shared context used for content resolver calls, toasts and the dbSOTemp and dbProduct
     * helpers inside both static nested dialogs, which cannot reach an enclosing activity
     * instance.
     */
    static Context ctx = null;
    /**
     * Receives one Message per confirmed payment choice, with obj set to a Bundle holding
     * payment_type, credit_number, id_card and otp.
     */
    static Handler mHandlerPaymentDetails;

    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    boolean reqLitecall = false;

    /**
     * Dialog that fills product fields from a remote barcode lookup; its status views (progress
     * bar, refresh icon, countdown, error text) are updated by RequestGProduct as the request
     * moves through its states.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
        EditText edtCode;
        String strBarcodeForSearch;
        /**
         * Checked before each countdown re-poll and before writing into the edit fields, so a
         * closed dialog stops polling and its fields are not touched.
         */
        boolean boolDialogOpen = false;
        /**
         * Request id created per lookup and sent again with each result poll, so the provider can
         * return the answer for this particular request.
         */
        String strQuestForGProduct = null;
        /**
         * Re-entrancy guard: true from the moment a lookup starts until one of the terminal result
         * branches or the exception handler clears it.
         */
        boolean reqLitecall = false;

        LinearLayout llRequestGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGProduct;
        ProgressBar gProdProgressBar;

        public void clearItem() {
        }

        /**
         * Returns false without calling the provider if a lookup is already running or no secure
         * key is available, and also returns false if the call throws. Otherwise it returns true
         * after the request call, including when the provider returns null, and any result arrives
         * later through the polling runnable.
         */
        boolean RequestGProduct() {

            if (this.reqLitecall){
                return false;
            }

            // Set before the key check so that a second call made during this request returns
            // false straight away; each early exit below has to clear it again.
            reqLitecall = true;
            String secret = CsgProviderHelper.getSecureKey();
            if (secret.isEmpty()) {
                reqLitecall = false;
                return false;
            }
            final Bundle bundle = new Bundle();
            // A fresh request id for every lookup; the polling runnable reads the field, so
            // starting a new lookup changes which result is polled for.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // The secure key travels as the call's arg string and the request fields as
                // extras; a null Bundle means the provider did not accept the request, and the
                // "(n)" suffix marks that case in the error text.
                Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secret, bundle);
                if (result == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                }
                else{
                    // Captured once, so the countdown and the timeout measure from the first poll
                    // and not from each re-post.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Bound to the main looper so that each poll, and the view updates it makes,
                    // runs on the UI thread; the runnable schedules itself again with postDelayed
                    // while the result is pending.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Polls the provider for the lookup result until it arrives or the timeout passes.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll reads the key again and sends only the request id and user
                            // account, which is enough for the provider to find the stored result.
                            String secret = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secret, bundle);
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            }
                            else if (result.getInt("iResult") == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            }
                            else if (result.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String respond_quest_num = result.getString("s_quest_num");
                                String respond_s_g_product_barcode = result.getString("s_g_product_barcode");
                                String respond_ja_list_data = result.getString("ja_list_data");

                                if (respond_ja_list_data!=null) {
                                    // Guards against a result that belongs to a different barcode
                                    // than the one now being searched; the request panel is shown
                                    // again with the "(b)" error.
                                    if (!strBarcodeForSearch.equals(respond_s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                        reqLitecall=false;
                                        return;
                                    }
                                    // The literal empty-array string means the lookup succeeded
                                    // but found no product.
                                    if (respond_ja_list_data.equals("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall=false;
                                        return;
                                    }

                                    ContentValues contentGProduct = new ContentValues();
                                    JSONObject objRegSeller = null;
                                    try {
                                        JSONArray ja = new JSONArray(respond_ja_list_data);
                                        JSONObject jsonObj = ja.getJSONObject(0);
                                        if (ja.length() > 0) {
                                            // The first array element carries a JSON object
                                            // serialized as a string under
                                            // _plain_app_upload_field. Its first key's value is
                                            // the product record, which CsgProviderHelper
                                            // converts into ContentValues. A JSONException is only
                                            // printed, leaving contentGProduct empty so that the
                                            // not-found branch below handles it.
                                            JSONObject jo = new JSONObject((String) jsonObj.get("_plain_app_upload_field"));
                                            Iterator<?> nit = jo.keys();
                                            if (nit.hasNext()) {
                                                String k =  (String)nit.next();
                                                objRegSeller= (JSONObject) jo.get(k);
                                                contentGProduct = new CsgProviderHelper().toContentValues(objRegSeller);
                                            }
                                        }
                                    }
                                    catch (JSONException e1) {e1.printStackTrace();}
                                    // Empty values come from either a parse failure or an upload
                                    // object with no keys; both are reported to the user as not
                                    // found.
                                    if (contentGProduct.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues update_gproduct = new ContentValues();
                                    if (contentGProduct.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }
                                    dbProduct db = new dbProduct(ctx);

                                    // Edit fields are looked up again from vFragDialog and filled
                                    // only while the dialog is open. Price comes from the
                                    // s_gprod_cost_price value, and quantity starts at 1.
                                    if (boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = vFragDialog.findViewById(R.id.editName);
                                        edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = vFragDialog.findViewById(R.id.editCode);

                                        edtProdName.setText(contentGProduct.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentGProduct.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(contentGProduct.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentGProduct.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                }
                                else
                                {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                    reqLitecall=false;
                                    return;
                                }
                            }
                            else if (result.getInt("iResult") == -3) {
                                if (boolDialogOpen) {
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)){
                                        // Elapsed milliseconds are divided with integer division.
                                        // For example, with a 30 second timeout and 7400 ms
                                        // elapsed, 7400/1000 gives 7, and 30 - 7 shows 23.
                                        int iCountDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        txtCountDown.setText(String.valueOf(iCountDown).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        handler.postDelayed(this, 1000);
                                    }
                                    else{
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout, the next lookup gets a longer wait:
                                        // intGCM_Timeout grows by intGCM_UP while it is still
                                        // below intGCM_MaxTimeout. It is a static global, so the
                                        // increase applies to every later lookup.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        { _Global.intGCM_Timeout = (_Global.intGCM_Timeout + _Global.intGCM_UP); }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any throwable from the request call, such as an unavailable provider, clears the
                // guard and is reported through errWaitCsgaccount before returning false.
                reqLitecall = false;
                AccountAppUtils.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Dialog for choosing the payment method of the current sale; the choice is written to
     * dbSOTemp and also sent to mHandlerPaymentDetails so the caller can update its own state.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * iStyle and iTheme are set without an instance qualifier in a static method, so they are
         * static and shared by all instances; the last call decides the style. The data Bundle
         * becomes the fragment arguments read in onCreateView.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle data) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(data);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View vPayType = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String scredit_number = "";
            String id_card = "";
            String otp = "";
            // With no arguments the type is blank and the switch below falls to Cash; otherwise
            // the previous card number, id and OTP pre-fill the fields.
            Bundle arg = getArguments();
            if (arg == null) {
                sPayType = "";
            } else {
                sPayType = arg.getString("payment_type");
                scredit_number = arg.getString("credit_number");
                id_card = arg.getString("id_card");
                otp = arg.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            // The dialog window wraps its content and is centred horizontally; tapping outside
            // does not cancel it, so the user has to confirm or press No.
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);
            final RadioButton radioCash = (RadioButton) vPayType.findViewById(R.id.radioCash);
            final RadioButton radioCredit = (RadioButton) vPayType.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) vPayType.findViewById(R.id.radioPrompt);
            final EditText editCredit = vPayType.findViewById(R.id.editCredit);
            final EditText editid = vPayType.findViewById(R.id.editid);
            final EditText editotp = vPayType.findViewById(R.id.editOTP);
            final LinearLayout llCredit = (LinearLayout) vPayType.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) vPayType.findViewById(R.id.llprompt);

            RadioGroup radiogroup = vPayType.findViewById(R.id.radiogroup);
            editCredit.setText(scredit_number);
            editid.setText(id_card);
            editotp.setText(otp);

            // The starting radio button and the visible detail panel are chosen here, before any
            // listener is attached, so setting the initial check does not save anything or dismiss
            // the dialog.
            switch (sPayType){
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llCredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
                    radioCredit.setChecked(true);
                    llCredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    break;
            }

            // Cash needs no details, so choosing it saves at once with blank card, id and OTP,
            // notifies the handler and closes the dialog, without waiting for the Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llCredit.setVisibility(View.GONE);
                    new dbSOTemp(ctx).updatePosPayment(sPayType,"","","");

                    Bundle sHandlerbundle = new Bundle();
                    sHandlerbundle.putString("payment_type",sPayType);
                    sHandlerbundle.putString("credit_number","");
                    sHandlerbundle.putString("id_card","");
                    sHandlerbundle.putString("otp","");

                    Message msg = new Message();
                    msg.obj = sHandlerbundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                    return;
                }
            });

            // Switching to card or PromptPay only shows that option's input panel and records the
            // type; saving waits for the Yes button. Selecting cash here takes the same immediate
            // save-and-dismiss path as the cash click listener.
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCredit) {
                        radioCredit.setChecked(true);
                        sPayType = "CreditCard";
                        llCredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llCredit.setVisibility(View.GONE);
                        new dbSOTemp(ctx).updatePosPayment(sPayType,"","","");

                        Bundle sHandlerbundle = new Bundle();
                        sHandlerbundle.putString("payment_type",sPayType);
                        sHandlerbundle.putString("credit_number","");
                        sHandlerbundle.putString("id_card","");
                        sHandlerbundle.putString("otp","");

                        Message msg = new Message();
                        msg.obj = sHandlerbundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llCredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });


            TextView btnDialogYes = (TextView) vPayType.findViewById(R.id.textDialogButtonYes);
            btnDialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the id and OTP are checked and saved
                    // exactly as typed.
                    String sNumbercredit = editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    boolean ckfill = true;
                    dbSOTemp db = new dbSOTemp(ctx);
                    // Validation reports only the first missing field: for card, the number; for
                    // PromptPay, the phone number first, then the OTP. The missing field gets
                    // focus and the dialog stays open.
                    if(radioCash.isChecked()){
                        ckfill = true;
                    }else if (radioCredit.isChecked()) {
                        if (sNumbercredit.isEmpty()) {
                            ckfill = false;
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                        }
                    }else if(radioPrompt.isChecked()) {
                        if (sId.isEmpty()) {
                                ckfill = false;
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                        }
                        else if (sOTP.isEmpty()) {
                                ckfill = false;
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                        }
                    }

                    // The Bundle uses the same keys that onCreateView reads from its arguments, so
                    // a receiver can pass it back to newInstance to reopen the dialog with the
                    // saved choice.
                    if (ckfill) {
                        db.updatePosPayment(sPayType, sNumbercredit, sId, sOTP);

                        Bundle sHandlerbundle = new Bundle();
                        sHandlerbundle.putString("payment_type", sPayType);
                        sHandlerbundle.putString("credit_number", sNumbercredit);
                        sHandlerbundle.putString("id_card", sId);
                        sHandlerbundle.putString("otp", sOTP);

                        Message msg = new Message();
                        msg.obj = sHandlerbundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }
                    return;
                }
            });


            TextView btnDialogNo = (TextView) vPayType.findViewById(R.id.textDialogButtonNo);
            // Closes without saving and without messaging the handler, so the previously stored
            // payment stays in place.
            btnDialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    return;
                }
            });

            return vPayType;
        }
    }
}
