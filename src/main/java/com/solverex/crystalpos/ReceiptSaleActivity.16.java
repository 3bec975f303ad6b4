/*
 * Hosts two dialog fragments used during a sale. The payment dialog lets the cashier pick Cash,
 * CreditCard or PromptPay, saves the choice and its fields through dbRITemp.updatePosPayment, and
 * reports it to the static handler mHandlerPaymentDetails as a Bundle. The item dialog sends a
 * barcode lookup to the csgaccount content provider, then polls the provider on the main looper
 * for the answer and copies the product's fields into its edit boxes. Both dialogs rely on the
 * static ctx for databases, toasts and provider calls. The reqLitecall flag keeps one lookup from
 * overlapping another.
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

public class ReceiptSaleActivity extends AppCompatActivity
{
    /**
     * Static references shared by both nested dialogs; every database helper, Toast and
     * content-resolver call below uses ctx, so it has to point at a live Context before either
     * dialog is used.
     */
    static AppCompatActivity thisapp = null;
    static Context ctx = null;

    /**
     * Receives each confirmed payment choice as a Message whose obj is a Bundle with the keys
     * payment_type, credit_number, id_card and otp; the dialogs send to it directly, so it is
     * expected to be assigned before a choice is confirmed.
     */
    static Handler mHandlerPaymentDetails;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    boolean reqLitecall;

    public static class PaymentDetailsDialog extends myDialogFragment
    {
        /**
         * Current payment type. It starts from the arguments, becomes "Cash" when they name no
         * known type, and follows the radio selection; it is the value that is saved and sent on
         * confirm.
         */
        String sPayType;
        /**
         * The style and theme are written to static fields, not to f, so every instance uses
         * whatever values the most recent call set.
         */
        static PaymentDetailsDialog newInstance(int style,int theme,Bundle arg) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(arg);
            return f;
        }
        /**
         * Reads any earlier payment values from the arguments, restores the matching radio and
         * input row, and wires the listeners that save and report the choice.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String sCredit="";
            String sOTP ="";
            String sNumberCard ="";
            // With no arguments, all values fall back to empty strings, and the switch below then
            // treats the empty payment type as Cash.
            Bundle mArg = getArguments();
            if(mArg==null){
                sPayType = "";
                sNumberCard = "";
                sCredit = "";
                sOTP = "";
            }else{
                sPayType = mArg.getString("payment_type");
                sNumberCard = mArg.getString("credit_number");
                sCredit = mArg.getString("id_card");
                sOTP = mArg.getString("otp");
            }
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            // The window attributes are read, changed and written back with setAttributes so the
            // dialog wraps its content and sits centred horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) v.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) v.findViewById(R.id.editCredit);
            final EditText editid = (EditText) v.findViewById(R.id.editid);
            final EditText editotp = (EditText) v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) v.findViewById(R.id.llprompt);
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(sNumberCard);
            editid.setText(sCredit);
            editotp.setText(sOTP);
            // Restores the earlier state: PromptPay shows the phone and OTP row (llprompt),
            // CreditCard shows the card row, and anything else, for example "", checks Cash and
            // hides both rows.
            switch (sPayType) {
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case "CreditCard":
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


            // Tapping Cash commits at once without waiting for Yes: it stores the payment with
            // empty card, id and OTP, sends the same empty values to the handler and closes the
            // dialog.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbRITemp db = new dbRITemp(ctx);
                    db.updatePosPayment(sPayType,"","","");
                    Bundle m = new Bundle();
                    m.putString("payment_type", sPayType);
                    m.putString("credit_number", "");
                    m.putString("id_card", "");
                    m.putString("otp", "");
                    Message msg1 = new Message();
                    msg1.obj = m;
                    mHandlerPaymentDetails.sendMessage(msg1);
                    dismiss();
                }
            });

            // On a selection change, Cash commits exactly like the click listener above.
            // CreditCard and PromptPay only switch the visible input row and update sPayType, so
            // saving is left to the Yes button. Calling setChecked on the button that is already
            // checked raises no second change event.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {
                    case R.id.radioCash:
                        radioCash.setChecked(true);
                                    sPayType = "Cash";
                                    llprompt.setVisibility(View.GONE);
                                    llcredit.setVisibility(View.GONE);
                                    dbRITemp db = new dbRITemp(ctx);
                                    db.updatePosPayment(sPayType,"","","");
                                    Bundle m = new Bundle();
                                    m.putString("payment_type", sPayType);
                                    m.putString("credit_number", "");
                                    m.putString("id_card", "");
                                    m.putString("otp", "");
                                    Message msg1 = new Message();
                                    msg1.obj = m;
                                    mHandlerPaymentDetails.sendMessage(msg1);
                                    dismiss();
                                    break;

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


            }
            );

            // Yes checks the input according to the checked radio. Cash saves whatever the fields
            // hold. Credit needs a card number. PromptPay needs a phone number and then an OTP. A
            // failed check shows a toast, focuses the empty field and leaves the dialog open.
            TextView tvYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            tvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed, so "  " counts as empty for the credit
                    // check, while a phone number or OTP made of spaces passes isEmpty.
                    String sCredit = editCredit.getText().toString().trim();
                    String sId = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbRITemp db = new dbRITemp(ctx);
                    // In the Cash branch the current text of all fields is saved and sent. Any
                    // card or OTP text typed earlier is therefore kept with Cash here, whereas
                    // tapping Cash directly blanks those values.
                    if(radioCash.isChecked()){

                        db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("payment_type",sPayType);
                        mBundle.putString("credit_number",sCredit);
                        mBundle.putString("id_card",sId);
                        mBundle.putString("otp",sOTP);
                        Message msg = new Message();
                        msg.obj = mBundle;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();

                    }else{
                        if(radiocredit.isChecked()){
                            if(sCredit.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                            }else{
                                db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("payment_type",sPayType);
                                mBundle.putString("credit_number",sCredit);
                                mBundle.putString("id_card",sId);
                                mBundle.putString("otp",sOTP);
                                Message msg = new Message();
                                msg.obj = mBundle;
                                mHandlerPaymentDetails.sendMessage(msg);
                                dismiss();
                            }
                        }else if(radioPrompt.isChecked()){
                            if(sId.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                            }else if(sOTP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                            }else{
                                db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                                Bundle mBundle = new Bundle();
                                mBundle.putString("payment_type",sPayType);
                                mBundle.putString("credit_number",sCredit);
                                mBundle.putString("id_card",sId);
                                mBundle.putString("otp",sOTP);
                                Message msg = new Message();
                                msg.obj = mBundle;
                                mHandlerPaymentDetails.sendMessage(msg);
                                dismiss();
                            }
                        }else{
                            // With no radio checked, the entered values are saved and sent without
                            // any check.
                            db.updatePosPayment(sPayType,sCredit,sId,sOTP);
                            Bundle mBundle = new Bundle();
                            mBundle.putString("payment_type",sPayType);
                            mBundle.putString("credit_number",sCredit);
                            mBundle.putString("id_card",sId);
                            mBundle.putString("otp",sOTP);
                            Message msg = new Message();
                            msg.obj = mBundle;
                            mHandlerPaymentDetails.sendMessage(msg);
                            dismiss();
                        }
                    }
                }
            });

            // No closes the dialog without saving anything and without sending a message.
            TextView tvNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            tvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return v;
        }
    }

    /**
     * Dialog for entering an item. It can look up a product by barcode through the csgaccount
     * provider and fill in name, price, unit, code and quantity from the answer.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * The polling code below writes to these views without null checks, so they must point at
         * views of the open dialog whenever a lookup is running.
         */
        TextView txtErrorMsg = null;
        TextView txtCountDown = null;
        EditText edtBarcode   = null;
        EditText edtProdName  = null;
        EditText edtPrice     = null;
        EditText edtQty       = null;
        EditText edtUnit      = null;
        EditText edtCode      = null;

        ImageView imgRefreshGProduct = null;
        ProgressBar gProdProgressBar = null;
        LinearLayout llRequestGProduct = null;
        /**
         * Barcode sent with the lookup. The returned barcode must match it, ignoring case, before
         * the result is used.
         */
        String strBarcodeForSearch = null;
        /**
         * Request id created fresh for each lookup and sent again on every poll, so the provider
         * can return the matching result.
         */
        String strQuestForGProduct = null;
        /**
         * Polling continues, and the edit fields are filled, only while this is true.
         */
        boolean boolDialogOpen = false;

        /**
         * Root view of the dialog; the edit fields are looked up in it when a result arrives.
         */
        View vFragDialog = null;
        /**
         * Set when a lookup starts and cleared by each branch that ends it, so a second
         * RequestGProduct call returns false while one is pending.
         */
        boolean reqLitecall = false;

        /**
         * Starts a barcode lookup and returns at once; the answer arrives later through the
         * polling runnable, which updates the progress bar, refresh icon, countdown and error
         * text. Returns false if a lookup is already pending, if no secure key is available, or if
         * the first provider call throws.
         */
        boolean RequestGProduct()
        {
            if(reqLitecall)
                return false;
            reqLitecall = true;

            // The secure key is passed as the arg parameter of each provider call.
            String s_secure = CsgProviderHelper.getSecureKey();

            if(s_secure.isEmpty()) {
                return false;
            }

            Bundle bnd = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            bnd.putString("package_name", _Global.getPackageName());
            // The request carries the package, the current database date, the new request id, the
            // user account and the organisation code.
            bnd.putString("s_save_timestamp_upd_edit",_Global.CurrentDbDate(0, 0, 0));
            bnd.putString("s_quest_num",strQuestForGProduct);
            // Marks the request as a gprod lookup by the s_g_product_barcode function, with the
            // barcode to search for.
            bnd.putString("s_priority","000");
            bnd.putString("s_common_tabname", "gprod");
            bnd.putString("s_g_product_barcode", strBarcodeForSearch);
            bnd.putString("s_function", "s_g_product_barcode");
            bnd.putString("s_cuacc", _Global.getUserEmail());
            bnd.putString("s_orgcode", _Global.getOrgCode());

            // Provider URI under the csgaccount authority; the method name given to call() matches
            // the last path segment.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // Synchronous call that queues the lookup. A null response shows a server error
                // tagged "(n)" and clears the pending flag.
                Bundle ret = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", s_secure, bnd);
                if (ret == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Poll for the lookup result every second until it arrives or the timeout runs out
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The handler runs on the main looper so the view updates happen on the UI
                    // thread. The first poll is posted at once, and each later poll is reposted by
                    // the runnable itself.
                    final Handler handlerCountDown = new Handler(Looper.getMainLooper());
                    handlerCountDown.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each poll fetches the secure key again and asks for the result by
                            // request id and user account.
                            String s_sec = CsgProviderHelper.getSecureKey();
                            Bundle bnd2 = new Bundle();

                            bnd2.putString("s_quest_num", strQuestForGProduct);
                            bnd2.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri2 = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle ret = ctx.getContentResolver().call(uri2, "REQ_LOOKUP_LITE_RESULT", s_sec, bnd2);
                                // A null response ends polling with a server error tagged "(rn)".
                                if (ret == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (ret.getInt("iResult") == 8) {
                                Toast.makeText(ctx,"Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (ret.getInt("iResult") == 0) {

                                // For iResult 0, the pending flag is cleared first and the
                                // progress UI is closed; the payload is then checked in the order
                                // below.
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                ret.getString("s_quest_num");
                                String g_product_barcode = ret.getString("s_g_product_barcode");
                                String result     = ret.getString("ja_list_data");
                                // Checks run in order. Missing list data gives error "(a)". A
                                // barcode different from the one sent gives "(b)" and shows the
                                // request panel again. An empty array "[]" gives not-found and
                                // clears the item.
                                if(result == null){
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                }else if(!strBarcodeForSearch.equalsIgnoreCase(g_product_barcode)){
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                }else if(result.equalsIgnoreCase("[]")){
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                }else {
                                    ContentValues cnt = new ContentValues();
                                    try {
                                        // Only the first element is used. Its
                                        // "_plain_app_upload_field" value is itself JSON text, and
                                        // only the first key of that object is read; that key's
                                        // object is turned into ContentValues. A JSON error is
                                        // printed and leaves cnt empty, which is then reported as
                                        // not found.
                                        JSONArray jsonArray = new JSONArray(result);
                                        JSONObject c = jsonArray.getJSONObject(0);
                                        if(jsonArray.length()>0) {
                                            JSONObject json = new JSONObject((String)c.get("_plain_app_upload_field"));
                                            Iterator<String> keys= json.keys();
                                                if (keys.hasNext()) {
                                                    String key = keys.next();
                                                    JSONObject json1 = (JSONObject) json.get(key);
                                                    CsgProviderHelper cProvider = new CsgProviderHelper();
                                                    cnt = cProvider.toContentValues(json1);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // An empty cnt, from a parse error or from no keys, reports
                                    // not found and clears the item fields.
                                    if (cnt.size() == 0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues cnt2 = new ContentValues();
                                        if(cnt.size()==0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        }else{
                                            dbProduct db = new dbProduct(ctx);
                                            // If the dialog has closed in the meantime, the result
                                            // is dropped, but the pending flag is still cleared
                                            // below.
                                            if (boolDialogOpen) {
                                                llRequestGProduct.setVisibility(View.GONE);

                                                // The edit fields are found again in vFragDialog
                                                // before filling, so the fields always refer to the
                                                // current dialog view.
                                                edtBarcode   = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                                edtProdName  = (EditText) vFragDialog.findViewById(R.id.editName);
                                                edtPrice     = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                                edtQty       = (EditText) vFragDialog.findViewById(R.id.editQty);
                                                edtUnit      = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                                edtCode      = (EditText) vFragDialog.findViewById(R.id.editCode);

                                                // Name, cost price, purchase unit and barcode are
                                                // taken from the s_gprod_* values, and the quantity
                                                // starts at 1.
                                                edtProdName.setText(cnt.getAsString("s_gprod_name"));
                                                edtPrice.setText(cnt.getAsString("s_gprod_cost_price"));
                                                edtUnit.setText(cnt.getAsString("s_gprod_umpurch"));
                                                edtCode.setText(cnt.getAsString("s_gprod_barcode"));
                                                edtQty.setText("1");
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            } else if (ret.getInt("iResult") == -3) {
                                // iResult -3 makes the poll repeat every second while the dialog
                                // is open, until intGCM_Timeout seconds have passed since the
                                // first poll.
                                if (boolDialogOpen) {
                                    long curTimeLoop = System.currentTimeMillis();
                                    // Whole seconds elapsed; for example, with intGCM_Timeout 30
                                    // and 12,400 ms gone, chkTimeLoop is 12, the check 12400 <
                                    // 30000 holds, and the countdown shows 18.
                                    long chkTimeLoop = (curTimeLoop - lStartTimeLoop) / 1000;
                                    if (curTimeLoop - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                        int sec = (int) (_Global.intGCM_Timeout - chkTimeLoop);

                                        txtCountDown.setText(String.valueOf(sec).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Reposting this same runnable keeps lStartTimeLoop, so
                                        // the countdown is measured from the first poll.
                                        handlerCountDown.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After a timeout, the next lookup waits longer:
                                        // intGCM_Timeout grows by intGCM_UP while it is below
                                        // intGCM_MaxTimeout. For example, 30 with a step of 10 and
                                        // a maximum of 60 goes 40, 50, 60 and then stays.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable th) {
                // An exception from the first call is passed with its message to
                // AppHelper.errWaitCsgaccount, and the method returns false.
                AppHelper.errWaitCsgaccount(ctx,thisapp, th.getMessage());
                return false;
            }
            // True means the first call returned without throwing, even when its response was null
            // and an error is already on screen.
            return true;
        }
    }
}
