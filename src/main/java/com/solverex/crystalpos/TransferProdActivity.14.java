/*
 * Runs two dialogs over a POS activity whose static context, handler and activity fields they both
 * read, so those must be assigned before either dialog is used. ItemDetailsDialog sends a product
 * lookup by barcode to another app's content provider, then polls that provider once a second on
 * the main thread until a reply, a not-found code or the timeout arrives, and fills the dialog's
 * item fields from the first returned record. PaymentDetailsDialog lets the user choose Cash,
 * CreditCard or PromptPay, checks the fields that type needs, stores the choice through dbTransfer
 * and posts the same values as a Bundle to mHandlerPaymentDetails.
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

public class TransferProdActivity extends AppCompatActivity {

    /**
     * Shared by both nested dialogs, which use it for content resolver calls, toasts and
     * dbTransfer instead of their own context.
     */
    static Context ctx;
    /**
     * Gets a Message whose obj is a Bundle with payment_type, credit_number, id_card and otp each
     * time payment details are committed.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the provider call in RequestGProduct throws.
     */
    static AppCompatActivity thisapp;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s = "";
    boolean reqLitecall = false;

    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * boolDialogOpen decides whether polling goes on and whether fields are filled;
         * reqLitecall marks a lookup in flight so a second call is refused until every path of the
         * first has cleared it.
         */
        boolean boolDialogOpen = false, reqLitecall = false;
        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        TextView txtErrorMsg, txtCountDown;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        /**
         * strQuestForGProduct is the request id made per call and resent by each poll;
         * strBarcodeForSearch is the barcode sent out and later compared with the reply's barcode.
         */
        String strQuestForGProduct = null, strBarcodeForSearch;

        /**
         * Returns false when the device time check fails, a lookup is already running, the secure
         * key is empty or the provider call throws; otherwise true, even when the provider gave no
         * result, in which case the outcome is shown only through the views.
         */
        boolean RequestGProduct() {

            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // The flag is set before any work, so every return and end of polling below must set
            // it back to false or later lookups are blocked.
            if (reqLitecall) return false;
            reqLitecall = true;

            String strSecureKey;

            strSecureKey = CsgProviderHelper.getSecureKey();

            // No call has been made yet, so the flag is cleared and the caller gets false.
            if (strSecureKey.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle bundleObj = new Bundle();

            // A fresh id per request; the polling runnable sends the same value so the provider
            // can match the result to this call.
            strQuestForGProduct = _Global.getGID("request");

            // The request names the gprod table and the s_g_product_barcode function, and carries
            // the user's email and org code for the provider.
            bundleObj.putString("package_name", _Global.getPackageName());
            bundleObj.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundleObj.putString("s_quest_num", strQuestForGProduct);
            bundleObj.putString("s_priority", "000");
            bundleObj.putString("s_common_tabname", "gprod");
            bundleObj.putString("s_g_product_barcode", strBarcodeForSearch); //ค้นหาด้วยรหัสสินค้า
            bundleObj.putString("s_cuacc", _Global.getUserEmail());
            bundleObj.putString("s_orgcode", _Global.getOrgCode());
            bundleObj.putString("s_function", "s_g_product_barcode");

            // The call method name repeats the URI's last path segment, and the secure key travels
            // as the call's string argument.
            Uri uriLookupCall = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {

                Bundle bundleResult = ctx.getContentResolver().call(uriLookupCall, "REQ_LOOKUP_LITE_CALL", strSecureKey, bundleObj);
                // A null bundle means the request was not accepted; the error text gets the suffix
                // (n), while (rn), (a) and (b) below mark the other failure points.
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Captured once before the first poll, so the countdown measures from the
                    // start of the lookup, not from each retry.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // The handler runs on the main looper, so the runnable can touch the views
                    // directly, and each provider call in it also runs on the UI thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result until it arrives or the timeout runs out
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String strSecureKey;
                            // The key is read again on every poll rather than reusing the one from
                            // the request.
                            strSecureKey = CsgProviderHelper.getSecureKey();

                            Bundle bundleObj2 = new Bundle();
                            bundleObj2.putString("s_quest_num", strQuestForGProduct);
                            bundleObj2.putString("s_cuacc", _Global.getUserEmail());
                            Uri uriLookupResult = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bundleResult2 = ctx.getContentResolver().call(uriLookupResult, "REQ_LOOKUP_LITE_RESULT", strSecureKey, bundleObj2);
                            if (bundleResult2 == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // Bundle.getInt returns 0 when the key is absent, so a reply
                                // without iResult takes the same branch as code 0.
                                int iResult2 = bundleResult2.getInt("iResult");
                                // Code 8 stops polling with a toast and the table-not-found
                                // message.
                                if (iResult2 == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (iResult2 == 0) {
                                    reqLitecall = false;

                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    bundleResult2.getString("s_quest_num");
                                    String strGProductBarcode = bundleResult2.getString("s_g_product_barcode");
                                    String strJaListData = bundleResult2.getString("ja_list_data");

                                    ContentValues contentValues;
                                    // A reply without list data is shown as error (a).
                                    if (strJaListData == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                        return;
                                    } else {
                                        // The reply must be for the barcode asked about, compared
                                        // without case; otherwise error (b) is shown and the
                                        // request row is made visible again.
                                        if (!strBarcodeForSearch.equalsIgnoreCase(strGProductBarcode)) {
                                            txtCountDown.setVisibility(View.GONE);
                                            llRequestGProduct.setVisibility(View.VISIBLE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                            reqLitecall = false;
                                            return;
                                        } else {
                                            // Only the exact text [] counts as an empty list here;
                                            // any other form goes on to JSON parsing.
                                            if (strJaListData.equalsIgnoreCase("[]")) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                                return;
                                            } else {
                                                // Starts empty, so a JSON error or a root object
                                                // with no keys leaves size 0 and ends in the
                                                // not-found branch below.
                                                contentValues = new ContentValues();
                                                try {
                                                    JSONArray jaListData = new JSONArray(strJaListData);
                                                    JSONObject jobjData = jaListData.getJSONObject(0);

                                                    if (jaListData.length() > 0) {
                                                        JSONObject jobjDataItem;

                                                        // The upload field holds a JSON object keyed by record id; only the first record is used
                                                        String strDocData = (String) jobjData.get("_plain_app_upload_field");
                                                        // The upload field is itself a JSON string and must
                                                        // be parsed a second time to reach the records.
                                                        JSONObject jObjDataRoot = new JSONObject(strDocData);

                                                        Iterator<String> iterator = jObjDataRoot.keys();
                                                        if (iterator.hasNext()) {
                                                            String strKey = (String) iterator.next();
                                                            jobjDataItem = (JSONObject) jObjDataRoot.get(strKey);
                                                            // Only the record under the first key the iterator
                                                            // yields is turned into ContentValues; any further
                                                            // keys are ignored.
                                                            contentValues = new CsgProviderHelper().toContentValues(jobjDataItem);

                                                        }
                                                    }

                                                } catch (JSONException e) {
                                                    // Parse errors are only logged; the empty
                                                    // ContentValues then lead to the not-found message.
                                                    e.printStackTrace();
                                                }


                                                // Example: ja_list_data of
                                                // [{"_plain_app_upload_field":"{}"}] parses but
                                                // yields no key, so size stays 0 and the item fields
                                                // are cleared.
                                                if (contentValues.size() == 0) {
                                                    gProdProgressBar.setVisibility(View.GONE);
                                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                    txtCountDown.setVisibility(View.GONE);
                                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                    clearItem();
                                                    reqLitecall = false;
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    new ContentValues();
                                    // The fields are looked up in v, the dialog's view, and filled
                                    // only while the dialog is open; a reply arriving after close
                                    // is dropped.
                                    if (boolDialogOpen) {


                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) v.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) v.findViewById(R.id.editName);
                                        edtPrice =  (EditText) v.findViewById(R.id.editPrice);
                                        edtQty =  (EditText) v.findViewById(R.id.editQty);
                                        edtUnit =  (EditText) v.findViewById(R.id.editTextUnitM);
                                        edtCode =  (EditText) v.findViewById(R.id.editCode);

                                        // Fills name, cost price, purchase unit and code from the
                                        // s_gprod_* columns of the record.
                                        edtProdName.setText(contentValues.getAsString("s_gprod_name"));
                                        edtPrice.setText(contentValues.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(contentValues.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues.getAsString("s_gprod_barcode"));
                                        // Quantity always starts at 1 for a looked-up product.
                                        edtQty.setText("1");

                                    }

                                    reqLitecall = false;
                                } else if (iResult2 == -3) {
                                    if (boolDialogOpen) {
                                        // Example: with intGCM_Timeout 30 and 12400 ms elapsed,
                                        // 12400 < 30000, so seconds is 30 - 12 = 18 and another
                                        // poll follows in one second.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int seconds = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000L));
                                            txtCountDown.setText(String.valueOf(seconds).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000); //millisec
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                            //time out, no respond from others
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;

                                            reqLitecall = false;
                                        }
                                    } else {
                                        // Once the dialog is closed, polling stops without
                                        // touching the views.
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    });
                }
            } catch (Throwable e) {
                // Any Throwable from building or sending the request clears the flag and is
                // reported with its message.
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }
            return true;
        }
    }

    /**
     * Lets the user pick how a sale is paid and sends that choice both to storage and to
     * mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Holds Cash, CreditCard or PromptPay; onCreateView turns any other incoming value into
         * Cash.
         */
        String sPayType;

        /**
         * Style and theme go into the inherited iStyle and iTheme fields, assigned with no
         * instance, so one call sets them for every instance of the class.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle args) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String init_CreditNumber, init_id, init_otp;
            Bundle args = getArguments();
            // Without arguments the dialog starts as Cash with all three text fields blank.
            if (args == null) {
                sPayType = "Cash";
                init_CreditNumber = "";
                init_id = "";
                init_otp = "";
            } else {
                sPayType = args.getString("payment_type");
                init_CreditNumber = args.getString("credit_number");
                init_id = args.getString("id_card");
                init_otp = args.getString("otp");
            }

            // Touching outside does not close the dialog; it wraps its content and is centred
            // horizontally.
            getDialog().setTitle("Payment Details");

            getDialog().setCanceledOnTouchOutside(false);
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
            RadioGroup rgRadioGroupGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(init_CreditNumber);
            editid.setText(init_id);
            editotp.setText(init_otp);

            // Checks the radio for the incoming type and shows only its panel: the credit panel
            // for CreditCard, the phone and OTP panel for PromptPay, neither for Cash.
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

            // Tapping Cash stores Cash with blank details and closes at once; this listener also
            // covers a tap on Cash when it is already checked, which the group's change listener
            // does not report.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()){
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        // Cash is stored with empty credit, id and OTP, replacing any details kept
                        // from an earlier choice.
                        new dbTransfer(ctx).updatePosPayment(sPayType,"","","");
                        Bundle args = new Bundle();
                        args.putString("payment_type", sPayType);
                        args.putString("credit_number", "");
                        args.putString("id_card", "");
                        args.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = args;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }
                }
            });

            // Only a switch to Cash is committed here; CreditCard and PromptPay just change the
            // type and the visible panel and wait for the Yes button.
            RadioGroup.OnCheckedChangeListener radio_listener = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            new dbTransfer(ctx).updatePosPayment(sPayType,"","","");
                            Bundle args = new Bundle();
                            args.putString("payment_type", sPayType);
                            args.putString("credit_number", "");
                            args.putString("id_card", "");
                            args.putString("otp", "");
                            Message msg = new Message();
                            msg.obj = args;
                            mHandlerPaymentDetails.sendMessage(msg);

                            dismiss();
                            break;
                        case R.id.radioCredit:
                            // do operations specific to this selection
                            radiocredit.setChecked(true);
                            sPayType = "CreditCard";
                            llcredit.setVisibility(View.VISIBLE);
                            llprompt.setVisibility(View.GONE);

                            break;
                        case R.id.radioPrompt:
                            // do operations specific to this selection
                            radioPrompt.setChecked(true);
                            sPayType = "PromptPay";
                            llcredit.setVisibility(View.GONE);
                            llprompt.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            };
            rgRadioGroupGroup.setOnCheckedChangeListener(radio_listener);

            TextView mBtnYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            // Yes checks the fields the chosen type needs and commits only when they are filled,
            // keeping the dialog open otherwise.
            mBtnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the credit number is trimmed; id and OTP are stored exactly as typed.
                    String sCreditNumber = editCredit.getText().toString().trim();
                    String sID = editid.getText().toString();
                    String sOTP = editotp.getText().toString();

                    dbTransfer dbObj = new dbTransfer(ctx);

                    boolean ck;
                    if (radioCash.isChecked()) {
                        ck =true;
                    }else if (radiocredit.isChecked()) {
                        // A CreditCard payment needs a card number; focus moves to the empty
                        // field.
                        if (sCreditNumber.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            ck =false;
                        }else {
                            ck =true;
                        }
                    }else if (radioPrompt.isChecked()) {
                        // PromptPay needs both a phone number and an OTP, checked in that order,
                        // so a missing phone is reported first.
                        if (sID.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            ck =false;
                        }else if (sOTP.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            ck =false;
                        }else {
                            ck =true;
                        }
                    }else{
                        ck=true;
                    }
                    // All four values are stored and sent whatever the type, so text left in a
                    // hidden panel is kept along with the chosen type.
                    if (ck) {
                        dbObj.updatePosPayment(sPayType, sCreditNumber, sID, sOTP);
                        Bundle args = new Bundle();
                        args.putString("payment_type", sPayType);
                        args.putString("credit_number", sCreditNumber);
                        args.putString("id_card", sID);
                        args.putString("otp", sOTP);
                        Message msg = new Message();
                        msg.obj = args;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    }

                }
            });
            // No closes the dialog without storing or sending anything, so the earlier payment
            // choice stays in effect.
            TextView mBtnNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            mBtnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;

        }

    }



}
