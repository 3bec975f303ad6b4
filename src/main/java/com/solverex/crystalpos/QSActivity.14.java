/*
 * Shows a barcode lookup dialog and a payment-details dialog, both driven through static state
 * shared with the rest of the app. The item dialog sends one lookup call to an external content
 * provider. It then polls for the result on the main thread, once a second, until it gets an
 * answer or the timeout passes. On success it fills the form fields from the first product record.
 * The payment dialog records the chosen payment type and its fields through dbQSTemp. It then
 * passes the same values as a Bundle to mHandlerPaymentDetails before it dismisses itself.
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

// The item dialog that looks up product data for a barcode, and the payment details dialog
// that collects the payment type and its fields.
public class QSActivity extends AppCompatActivity {

    /**
     * Context used by both dialogs for content resolver calls, toasts and dbQSTemp/dbProduct. It
     * is read without a null check, so it must be set before either dialog runs.
     */
    static Context ctx;
    /**
     * Passed only to CsgAccountErrors.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    /**
     * Receives one Message per committed payment choice, with the Bundle in obj and no what code.
     * It must be non-null before the user picks a payment type.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * Holds the lookup state and form fields for one barcode search; subclasses supply the dialog
     * view and clearItem.
     */
    public static class ItemDetailsDialog extends myDialogFragment {

        /**
         * The poll results fill the form only while this is true. The -3 branch also keeps polling
         * only while it is true, so a closed dialog stops the loop.
         */
        boolean boolDialogOpen = false;

        /**
         * Must be set before RequestGProduct. The poll compares it, ignoring case, with the
         * barcode echoed in the result.
         */
        String strBarcodeForSearch;

        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown;
        TextView txtErrorMsg;

        ImageView imgRefreshGProduct;

        /**
         * Request id made by each RequestGProduct call and sent again on every poll, so the two
         * provider calls refer to the same lookup.
         */
        String strQuestForGProduct = null;
        /**
         * In-flight flag: set when a request starts and cleared by each finishing branch. The poll
         * runnable exits at once when it is false.
         */
        boolean reqLitecall = false;

        /**
         * Root view of the dialog; the success branch looks up the edit fields from it again
         * before writing to them.
         */
        View vFragDialog;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtUnit;
        EditText edtCode;
        EditText edtPrice;
        EditText edtQty;

        // for litecallapi
        boolean RequestGProduct () {
            // Returns false when no lookup was started: the device clock check fails, a lookup is
            // already running, the key is empty, or the call throws. It returns true once the
            // request was sent or its immediate failure was shown.
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // Blocks a second lookup while one is pending, so only one poll loop runs at a time.
            if (reqLitecall == true) {
                return false;
            }
            reqLitecall = true;

            // The same key is sent as the arg of both the request call and every result call.
            String secretKey = CsgProviderHelper.getSecureKey();
            if (secretKey.isEmpty()) {
                return false;
            }

            Bundle bundle = new Bundle();

            // A fresh id per request, so a result left over from an earlier lookup is not matched
            // by its id.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));

            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            // The barcode to look up; s_function names which field the provider searches on.
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);

            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null Bundle from the provider counts as a server error, marked "(n)". The
                // refresh icon is shown again and the flag is cleared, but the method still
                // returns true.
                Bundle bundleRet = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", secretKey, bundle);
                if (bundleRet == null) {
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    reqLitecall = false;
                    return true;
                }
            } catch (Throwable t) {
                // Any Throwable from the provider call is reported through CsgAccountErrors, and
                // no poll is scheduled.
                CsgAccountErrors.errWaitCsgaccount(ctx, thisapp, t.getMessage());
                return false;
            }

            //----------------------------
            long lStartTimeLoop = System.currentTimeMillis();
            // The start time above and this main-looper Handler are captured by the runnable. The
            // first poll is posted at once, and the -3 branch reposts the same runnable with a
            // one-second delay.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (reqLitecall == false) return;

                    // Each poll reads the key again and sends only the request id and user
                    // account.
                    String secretKey = CsgProviderHelper.getSecureKey();
                    Bundle bundle = new Bundle();
                    bundle.putString("s_quest_num", strQuestForGProduct);
                    bundle.putString("s_cuacc", _Global.getUserEmail());

                    Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                    Bundle bundleRet = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", secretKey, bundle);
                    // A null reply ends polling with error marker "(rn)". The markers (n), (rn),
                    // (a) and (b) tell the failure points apart in the same error text.
                    if (bundleRet == null) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                    } else if (bundleRet.getInt("iResult") == 8) {
                        Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                        gProdProgressBar.setVisibility(View.GONE);
                        txtCountDown.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                        reqLitecall = false;
                    } else if (bundleRet.getInt("iResult") == 0) {
                        reqLitecall = false;
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        bundleRet.getString("s_quest_num");
                        String strBarcodeForThis = bundleRet.getString("s_g_product_barcode");
                        String strLlistData =  bundleRet.getString("ja_list_data");

                        // A reply with no ja_list_data key gives error "(a)".
                        if (strLlistData==null) {
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }

                        // The reply must be for the barcode still being searched. Otherwise it
                        // gives error "(b)", and the request panel is shown again instead of
                        // filling the form.
                        if (strBarcodeForSearch.equalsIgnoreCase(strBarcodeForThis)==false) {
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                            reqLitecall = false;
                            return;
                        }

                        // An empty JSON array means no product. clearItem lets the subclass blank
                        // its fields.
                        if (strLlistData.equalsIgnoreCase("[]")) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        ContentValues contentValuesTemp = new ContentValues();
                        try {
                            //-------------------------------------------------------------------------------------------
                            JSONArray jsonArr = new JSONArray(strLlistData);
                            JSONObject jobjTemp = jsonArr.getJSONObject(0);
                            if (jsonArr.length() > 0) {
                                JSONObject jobjAppUploadField = new JSONObject((String) jobjTemp.get("_plain_app_upload_field"));
                                Iterator<String> keys = jobjAppUploadField.keys();
                                if (keys.hasNext()) {
                                    //gProduct
                                    JSONObject jobjItem = (JSONObject) jobjAppUploadField.get(keys.next());
                                    contentValuesTemp = new CsgProviderHelper().toContentValues(jobjItem);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure leaves contentValuesTemp empty, so the size check
                            // below reports not found and does not fill the form with partial
                            // data.
                            e.printStackTrace();
                        }
                        //-------------------------------------------------------------------------------------------
                        if (contentValuesTemp.size()==0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        ContentValues cv = new ContentValues();

                        if (contentValuesTemp.size()==0) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            clearItem();
                            reqLitecall = false;
                            return;
                        }

                        dbProduct dbprod = new dbProduct(ctx);
                        // The fields are filled only while the dialog is open, because the reply
                        // can arrive after it has closed. The name, the purchase unit and the
                        // barcode as code come from the record. The price starts at 0 and the
                        // quantity at 1 for the user to edit.
                        if (boolDialogOpen) {
                            llRequestGProduct.setVisibility(View.GONE);
                            edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                            edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                            edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                            edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                            edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                            edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                            edtProdName.setText(contentValuesTemp.getAsString("s_gprod_name"));
                            edtPrice.setText("0");
                            edtUnit.setText(contentValuesTemp.getAsString("s_gprod_umpurch"));
                            edtCode.setText(contentValuesTemp.getAsString("s_gprod_barcode"));
                            edtQty.setText("1");
                        }

                        // Cleared last, so a new lookup can start only after the form has been
                        // filled.
                        reqLitecall = false;
                        //-------------------------------------------------------------------------------------------
                    } else
                    if (bundleRet.getInt("iResult") == -3) {
                        // iResult -3 means the provider has no answer yet. This branch only
                        // reposts, so polling stops without clearing reqLitecall if the dialog has
                        // closed.
                        if (boolDialogOpen==false) return;
                        // poll again every second until intGCM_Timeout seconds have passed
                        if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                            // Whole seconds left. With intGCM_Timeout 30 and 12400 ms elapsed, the
                            // integer division gives 12, and the display shows 18.
                            int iTimeDown = (int) (_Global.intGCM_Timeout - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                            txtCountDown.setText(String.valueOf(iTimeDown).trim());
                            txtCountDown.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(this, 1000);
                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // The wait grows for the next lookup after a timeout. With timeout 30,
                            // max 60 and step 10 it goes 30, 40, 50, 60 and then stays. It can
                            // pass the max once if the step does not divide the gap evenly.
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                            reqLitecall = false;
                            return;
                        }
                    }
                }
            });
            return true;
        }

        /**
         * Called when the lookup finds no product; it does nothing here, so a subclass that needs
         * its fields blanked must override it.
         */
        public void clearItem() {
            // override for dialog
        }

    }

    /**
     * Lets the user choose Cash, CreditCard or PromptPay and commits the choice to dbQSTemp and
     * mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * After onCreateView this holds one of the three type strings; any unknown starting value
         * is turned into Cash.
         */
        String sPayType;
        /**
         * iStyle and iTheme are static, because this static method sets them with no instance.
         * Every PaymentDetailsDialog therefore shares the most recent style and theme.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            iStyle=style;
            iTheme=theme;
            frag.setArguments(bundle);
            return frag;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);

            View viewDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String CreditNumber="";
            String IDCard="";
            String OTP="";

            // With no arguments all fields start empty, and the switch below falls to the default
            // and selects Cash.
            Bundle bundle = getArguments();
            if (bundle==null) {
                sPayType = "";
                CreditNumber = "";
                IDCard = "";
                OTP="";
            } else {
                sPayType = bundle.getString("payment_type");
                CreditNumber = bundle.getString("credit_number");
                IDCard = bundle.getString("id_card");
                OTP = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Touching outside cannot cancel the dialog, so it closes only through a choice, Yes,
            // or No. The window wraps its content and is centred horizontally.
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton  radioCash=(RadioButton) viewDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit=(RadioButton) viewDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt=(RadioButton) viewDialog.findViewById(R.id.radioPrompt);
            final EditText editCredit=(EditText) viewDialog.findViewById(R.id.editCredit);
            final  EditText editid=(EditText) viewDialog.findViewById(R.id.editid);
            final  EditText editotp=(EditText) viewDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit=(LinearLayout) viewDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt=(LinearLayout) viewDialog.findViewById(R.id.llprompt);
            final RadioGroup radioGroup=(RadioGroup) viewDialog.findViewById(R.id.radiogroup);

            // The previous values are shown again, so reopening the dialog keeps what was entered
            // before.
            editCredit.setText(CreditNumber);
            editid.setText(IDCard);
            editotp.setText(OTP);
            // Each case checks the radio button that matches and shows only its panel: the credit
            // panel for CreditCard, the prompt panel for PromptPay, neither for Cash.
            switch (sPayType){
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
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
                    break;
            }
            // Picking Cash commits at once with empty fields. This click listener also covers
            // tapping Cash when it is already checked, which fires no checked-change event.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType="Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                    dbQSTempTemp.updatePosPayment(sPayType,"",  "","");
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp","");
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);
                    dismiss();
                }
            });

            // Changing to Cash commits the same way as the click above. Credit and PromptPay only
            // show their fields, and the Yes button commits them.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType="Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                        dbQSTempTemp.updatePosPayment(sPayType,"",  "","");
                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp","");
                        Message message = new Message();
                        message.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(message);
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
            // Yes checks the fields of the chosen type. Cash needs nothing, credit needs a
            // non-blank card number, and PromptPay needs both the phone and OTP fields non-empty.
            // On a failed check, focus moves to the missing field and the dialog stays open.
            TextView txtDialogButtonYes = (TextView) viewDialog.findViewById(R.id.textDialogButtonYes);
            txtDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String NumberCreditCard = editCredit.getText().toString().trim();
                    // Unlike the card number, these two fields are not trimmed, so spaces alone
                    // pass the empty check and are saved.
                    String IDCard = editid.getText().toString();
                    String OTPP = editotp.getText().toString();
                    dbQSTemp dbQSTempTemp = new dbQSTemp(ctx);
                    if(!radioCash.isChecked()){
                        if(radiocredit.isChecked()){
                            if(NumberCreditCard.isEmpty()){
                                Toast.makeText(ctx,"Please Fill NumberCreditCard",Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        }else if(radioPrompt.isChecked()){
                            if(IDCard.isEmpty()){
                                Toast.makeText(ctx,"Please Fill Phone Number",Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }
                            if(OTPP.isEmpty()){
                                Toast.makeText(ctx,"Please Fill OTP",Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // The stored row and the message carry the same four values. For Cash,
                    // whatever text is still in the hidden fields is sent as well.
                    dbQSTempTemp.updatePosPayment(sPayType, NumberCreditCard, IDCard,OTPP);
                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", NumberCreditCard);
                    bundle.putString("id_card", IDCard);
                    bundle.putString("otp", OTPP);
                    Message message = new Message();
                    message.obj = bundle;
                    // The listener gets the values from message.obj using the same keys that the
                    // arguments Bundle uses.
                    mHandlerPaymentDetails.sendMessage(message);
                    dismiss();
                }
            });
            TextView txtDialogButtonNo = (TextView) viewDialog.findViewById(R.id.textDialogButtonNo);
            // No closes the dialog without saving or sending a message, so the earlier payment
            // choice stays in place.
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return viewDialog;
        }

    }
}
