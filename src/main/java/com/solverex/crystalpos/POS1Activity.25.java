/*
 * Hosts two dialogs for a point-of-sale screen: one looks up a product by barcode, the other
 * records how a sale is paid. The lookup dialog sends a request to an external content provider,
 * then polls that provider for the result on the main looper and copies the first product it
 * returns into the dialog's edit fields. The payment dialog lets the user pick Cash, CreditCard or
 * PromptPay, saves the choice through dbPOSTemp.updatePosPayment and posts a Bundle of the details
 * to mHandlerPaymentDetails. Both dialogs use the static ctx, and the payment dialog also needs
 * mHandlerPaymentDetails, so these must be assigned before either dialog runs.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class POS1Activity extends AppCompatActivity {
    /**
     * Shared by both dialogs for content-resolver calls, toasts and database helpers, so it must
     * be assigned before any dialog code runs.
     */
    static Context ctx;
    /**
     * Receives one Message per confirmed payment choice, whose obj is a Bundle with payment_type,
     * credit_number, id_card and otp.
     */
    static Handler mHandlerPaymentDetails;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the lookup call throws.
     */
    static AppCompatActivity thisapp;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;
    boolean reqLitecall;


    /**
     * Barcode lookup dialog: RequestGProduct starts a remote lookup for strBarcodeForSearch, and
     * the polling it schedules drives the progress bar, countdown, refresh icon and error text to
     * show the outcome.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        String sProdType = "";
        /**
         * Polling for a pending result continues, and a found product is copied into the edit
         * fields, only while this is true.
         */
        boolean boolDialogOpen = false;
        /**
         * Root view searched for the edit fields when a product arrives, so it must be set
         * whenever boolDialogOpen is true.
         */
        View vFragDialog;
        /**
         * New id for each request, sent again with every poll so the provider can return the
         * result of this request.
         */
        String strQuestForGProduct = null;
        /**
         * Sent with the request and compared, ignoring case, with the barcode echoed back in the
         * result.
         */
        String strBarcodeForSearch;
        /**
         * True from the start of a request until it reaches a final outcome, so a second request
         * cannot start while one is in flight.
         */
        boolean reqLitecall = false;

        /**
         * These status views are changed by the polling callbacks, so they must be bound before
         * RequestGProduct is called.
         */
        ProgressBar gProdProgressBar;
        LinearLayout llRequestGProduct;
        TextView txtCountDown;
        TextView txtErrorMsg;
        ImageView imgRefreshGProduct;

        EditText edtProdName;
        EditText edtQty;
        EditText edtPrice;
        EditText edtUnit;
        EditText edtCode;
        EditText edtBarcode;

        /**
         * Called whenever the lookup finds no product; its body is empty here.
         */
        public void clearItem() {
        }

        /**
         * Returns false when a lookup is already running, when there is no secure key, or when the
         * call throws; otherwise returns true once the request is sent, even if the provider
         * answered null. The product itself arrives later through the polling runnable.
         */
        boolean RequestGProduct() {
            if (reqLitecall) return false;
            reqLitecall = true;

            String _secure = CsgProviderHelper.getSecureKey();
            // With no secure key the provider call cannot be made, so the busy flag is reset and
            // the request is abandoned.
            if (_secure.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            // The request carries the quest id, the barcode, a lookup function name, the user
            // account and the organisation code, which together identify what to look up and for
            // whom.
            Bundle b = new Bundle();
            strQuestForGProduct = _Global.getGID("request");
            b.putString("package_name", _Global.getPackageName());
            b.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            b.putString("s_quest_num", strQuestForGProduct);
            b.putString("s_priority", "000");
            b.putString("s_common_tabname", "gprod");
            b.putString("s_g_product_barcode", strBarcodeForSearch);
            b.putString("s_function", "s_g_product_barcode");
            b.putString("s_cuacc", _Global.getUserEmail());
            b.putString("s_orgcode", _Global.getOrgCode());

            Uri myUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            Bundle bundleResult;
            try {
                // The secure key goes in the call's arg parameter and the lookup parameters go in
                // the extras Bundle.
                bundleResult = ctx.getContentResolver().call(myUri, "REQ_LOOKUP_LITE_CALL", _secure, b);
                // A null answer means the request was not accepted, so the error text gets the
                // "(n)" suffix and no polling is scheduled.
                if (bundleResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                    return true;
                }
                // Start time for the countdown and for the timeout check in the polling loop.
                final long lStartTimeLoop = System.currentTimeMillis();
                final Handler handler;
                // A main-looper handler lets each poll update views directly; every run makes one
                // blocking provider call and, while the result is pending, reposts itself.
                handler = new Handler(Looper.getMainLooper());
                // Polls for the lookup result until it arrives or the timeout runs out
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Once a final outcome has cleared the flag, any run still queued does
                        // nothing.
                        if (!reqLitecall) return;
                        String _secure = CsgProviderHelper.getSecureKey();
                        Bundle b = new Bundle();
                        b.putString("s_quest_num", strQuestForGProduct);
                        b.putString("s_cuacc", _Global.getUserEmail());
                        Uri myUri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                        Bundle bundleResult = ctx.getContentResolver().call(myUri, "REQ_LOOKUP_LITE_RESULT", _secure, b);
                        // A null poll result ends the lookup with the "(rn)" server-error suffix.
                        if (bundleResult == null) {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == 8) {
                            Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                            gProdProgressBar.setVisibility(View.GONE);
                            txtCountDown.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == 0) {
                            reqLitecall = false;
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                            String sQuestNum = bundleResult.getString("s_quest_num");
                            String s_g_product_barcode = bundleResult.getString("s_g_product_barcode");
                            String ja_list_data = bundleResult.getString("ja_list_data");
                            // A response with no list payload is shown as a server error tagged
                            // "(a)".
                            if (ja_list_data == null){
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) +"(a)");
                                reqLitecall = false;
                                return;
                                }
                            // A result for a different barcode is rejected with "(b)", and the
                            // request row is shown again so the user can retry.
                            if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                reqLitecall = false;
                                return;
                            } else if (ja_list_data.equalsIgnoreCase("[]")) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            // Only the first list element is read: its _plain_app_upload_field
                            // string holds a JSON object, and the value under that object's first
                            // key becomes the product. For example,
                            // [{"_plain_app_upload_field":"{\"k\":{\"s_gprod_name\":\"Tea\"}}"}]
                            // gives cGProduct with s_gprod_name=Tea. A JSONException leaves
                            // cGProduct empty.
                            ContentValues cGProduct = new ContentValues();
                            try {
                                JSONArray jaList = new JSONArray(ja_list_data);
                                JSONObject jo = jaList.getJSONObject(0);
                                if (jaList.length() > 0) {
                                    String jasonOrder = (String) jo.get("_plain_app_upload_field");
                                    JSONObject jsasonOrder = new JSONObject(jasonOrder);
                                    Iterator<String> mIterator = jsasonOrder.keys();
                                    if (mIterator.hasNext()) {
                                        jsasonOrder = (JSONObject) jsasonOrder.get(mIterator.next());
                                        cGProduct = new CsgProviderHelper().toContentValues(jsasonOrder);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // An empty product, whether from failed parsing or an object with no
                            // fields, is treated as not found.
                            if (cGProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }
                            ContentValues cvForInsert = new ContentValues();
                            if (cGProduct.size() == 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                clearItem();
                                reqLitecall = false;
                                return;
                            }

                            dbProduct dbprod = new dbProduct(ctx);
                            // Fields are filled only while the dialog is open: name, unit and code
                            // come from the product, price defaults to 0 and quantity to 1, and a
                            // missing product type becomes an empty string.
                            if (boolDialogOpen) {
                                llRequestGProduct.setVisibility(View.GONE);

                                edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                edtProdName = vFragDialog.findViewById(R.id.editName);
                                edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                edtQty = vFragDialog.findViewById(R.id.editQty);
                                edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                edtCode = vFragDialog.findViewById(R.id.editCode);

                                String prodname = cGProduct.getAsString("s_gprod_name");

                                edtProdName.setText(cGProduct.getAsString("s_gprod_name"));
                                edtPrice.setText("0");
                                edtUnit.setText(cGProduct.getAsString("s_gprod_umpurch"));
                                edtCode.setText(cGProduct.getAsString("s_gprod_barcode"));
                                sProdType = cGProduct.getAsString("s_gprod_type");
                                if (sProdType == null) sProdType = "";
                                edtQty.setText("1");
                            }
                            reqLitecall = false;
                            return;
                        } else if (bundleResult.getInt("iResult") == -3) {
                            if (boolDialogOpen) {
                                long difference = System.currentTimeMillis() - lStartTimeLoop;
                                if (difference < _Global.intGCM_Timeout * 1000) {
                                    // Seconds left, by integer division: with intGCM_Timeout 30
                                    // and 12500 ms elapsed, 30 - 12 = 18 is shown.
                                    int iTimeOut = (int) (_Global.intGCM_Timeout - (difference / (long) 1000));
                                    txtCountDown.setText(String.valueOf(iTimeOut).trim());
                                    txtCountDown.setVisibility(View.VISIBLE);
                                    handler.postDelayed(this, 1000);        //here is the call-recursive * 1000 = 1 second (delay).
                                } else {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                    // After a timeout the shared limit grows by intGCM_UP while it
                                    // is below intGCM_MaxTimeout, so later lookups wait longer.
                                    if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                        _Global.intGCM_Timeout += _Global.intGCM_UP;
                                    reqLitecall = false;
                                }
                            }
                        }
                    }
                });
            } catch (Throwable tException) {
                String strError = tException.getMessage();
                reqLitecall = false;
                AppHelper.errWaitCsgaccount(ctx, thisapp,strError);
                return false;
            }
            return true;
        }
    }

    /**
     * Payment dialog: shows the previous choice from its arguments, then saves a new choice and
     * reports it to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {

        /**
         * Style and theme are written to static fields of myDialogFragment, so the last call
         * applies to every dialog built from it; the Bundle holds any earlier payment values.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            myDialogFragment.iStyle = iStyle;
            myDialogFragment.iTheme = iTheme;
            frag.setArguments(b);
            return frag;
        }

        /**
         * Holds the current selection, always one of "Cash", "CreditCard" or "PromptPay" once the
         * view is built.
         */
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String s_credit_number = "";
            String s_id_card = "";
            String s_otp = "";
            Bundle b = getArguments();
            // Without arguments every field starts empty, which the switch below turns into Cash.
            if (b == null) {
                sPayType = "" ;
                s_credit_number = "";
                s_id_card = "";
                s_otp = "";
            } else {
                sPayType = b.getString("payment_type");
                s_credit_number = b.getString("credit_number");
                s_id_card = b.getString("id_card");
                s_otp = b.getString("otp");
            }

            // The dialog cannot be dismissed by touching outside it, and it sizes to its content,
            // centred horizontally.
            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            CheckBox radioCash = vFragDialog.findViewById(R.id.radioCash);
            CheckBox radiocredit = vFragDialog.findViewById(R.id.radioCredit);
            CheckBox radioPrompt = vFragDialog.findViewById(R.id.radioPrompt);
            EditText editCredit = vFragDialog.findViewById(R.id.editCredit);
            EditText editid = vFragDialog.findViewById(R.id.editid);
            EditText editotp = vFragDialog.findViewById(R.id.editOTP);
            LinearLayout llcredit = vFragDialog.findViewById(R.id.llCredit);
            LinearLayout llprompt = vFragDialog.findViewById(R.id.llprompt);
            RadioGroup radioGroup = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(s_credit_number);
            editid.setText(s_id_card);
            editotp.setText(s_otp);

            // Unknown or empty payment types fall back to Cash, and sPayType is set to match.
            switch (sPayType) {
                case "CreditCard":
                    radiocredit.setChecked(true);//set checked
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
                case "PromptPay":
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                default: //Cash
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Tapping Cash commits at once: it stores Cash with empty details, sends the message
            // and closes, with no need for OK.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);//set checked
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbPOSTemp(ctx).updatePosPayment(sPayType, "","","");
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

            // A Cash change commits in the same way as the click above; CreditCard and PromptPay
            // only show their input panel and wait for OK.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llcredit.setVisibility(View.GONE);
                        new dbPOSTemp(ctx).updatePosPayment(sPayType, "","","");
                        Message msg = new Message();
                        Bundle b = new Bundle();
                        b.putString("payment_type", sPayType);
                        b.putString("credit_number", "");
                        b.putString("id_card", "");
                        b.putString("otp", "");
                        msg.obj = b;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    } else if (i == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                    } else if (i == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView txtOK = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            // OK checks that the selected type has its inputs and then saves and reports sPayType
            // with all three typed values.
            txtOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the phone and OTP checks below reject only
                    // completely empty text, so input of spaces passes.
                    String sNumber = editCredit.getText().toString().trim();
                    // The same field carries an ID card or a phone number, and its value is stored
                    // as id_card.
                    String sphone = editid.getText().toString();//for id or phone number
                    String sOTP = editotp.getText().toString();
                    dbPOSTemp dbpos = new dbPOSTemp(ctx);
                    if (radioCash.isChecked()){
                    } else if (radiocredit.isChecked()) {
                        if (sNumber.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    }else if (radioPrompt.isChecked()){
                        if (sphone.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                        if (sOTP.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }
                    }

                    // The three typed values are saved and sent whatever type is selected, so text
                    // left in hidden fields is kept too.
                    dbpos.updatePosPayment(sPayType, sNumber,sphone,sOTP);
                    Message msg = new Message();
                    Bundle b = new Bundle();
                    b.putString("payment_type", sPayType);
                    b.putString("credit_number", sNumber);
                    b.putString("id_card", sphone);
                    b.putString("otp", sOTP);
                    msg.obj = b;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            // Cancelling closes the dialog without saving or sending a message.
            TextView txtDialogButtonNo = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            txtDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {    dismiss();}
            });

            return vFragDialog;
        }
    }
}
