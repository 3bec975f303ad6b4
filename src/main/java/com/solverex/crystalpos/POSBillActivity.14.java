/*
 * Drives the POS bill screen's two pop-ups: a product lookup by barcode and a payment-method
 * picker. The lookup sends a request through another app's content provider, then polls that
 * provider once a second on the main thread until a matching answer or a timeout arrives, and
 * fills the item fields from the first record returned. The payment dialog keeps the chosen type
 * in sPayType, saves it through dbPOSBill or dbPOSTemp, and passes a Bundle to the static
 * mHandlerPaymentDetails. Both dialogs read the static ctx and thisapp, so these must be set
 * before either dialog runs.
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

public class POSBillActivity extends AppCompatActivity {
    /**
     * Shared with the static nested dialogs, which have no outer instance; every provider call,
     * database helper and Toast in them goes through it.
     */
    static Context                  ctx;

    /**
     * Receives one Message per confirmed payment choice, with a Bundle in msg.obj; it starts null,
     * so it must be assigned before the payment dialog can send, or sendMessage throws
     * NullPointerException.
     */
    static Handler mHandlerPaymentDetails = null;
    /**
     * Passed to AppHelper.errWaitCsgaccount when the first lookup call throws.
     */
    static AppCompatActivity thisapp;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;
    boolean reqLitecall;

    /////////////////////////////////////////////////////////
    //Show ItemDetails
    /////////////////////////////////////////////////////////
    public static class ItemDetailsDialog extends myDialogFragment {
        /**
         * Dialog root view; on a successful lookup the edit fields are found through it.
         */
        View v;
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit,edtCode;
        /**
         * Polls check this flag: when it is false, a pending answer stops the loop and the fields
         * are not written.
         */
        boolean boolDialogOpen = false;
        /**
         * Id of the current request; each poll sends it back so the provider can return that
         * request's answer.
         */
        String strQuestForGProduct = null;
        LinearLayout llRequestGProduct;
        TextView txtErrorMsg, txtCountDown;
        String strBarcodeForSearch;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        /**
         * Set while a request or its polling is in progress, so a second call returns false
         * instead of starting an overlapping request; each finishing branch resets it.
         */
        boolean reqLitecall = false;

        /**
         * Returns false when the time check fails, a request is already running, the token is
         * empty, or the first call throws; otherwise it returns true as soon as the first call
         * returns, before any result arrives.
         */
        boolean  RequestGProduct() {
            if (!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }
            if (reqLitecall) {
                return false;
            }

            // Set before the token is read, so a second call made while this one is still running
            // is refused.
            reqLitecall = true;
            String token = CsgProviderHelper.getSecureKey();
            if (token.isEmpty()) {
                return false;
            }

            Bundle bundle = new Bundle();
            // A new id is made for every request, so answers left over from an earlier search
            // carry a different id.
            strQuestForGProduct = _Global.getGID("request");


            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit",  _Global.CurrentDbDate(0,0,0));

            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority", "000");
            bundle.putString("s_common_tabname", "gprod");

            bundle.putString("s_g_product_barcode",strBarcodeForSearch);


            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());


            bundle.putString("s_function", "s_g_product_barcode");


            // The provider authority belongs to the separate account app; the token goes as the
            // call's arg and the request fields go in the extras Bundle.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                Bundle resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", token, bundle);
                // A null Bundle means the request was not accepted; the spinner is swapped for the
                // refresh icon so the user can try again.
                if (resultBundle == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    // Taken once, so every later poll measures the elapsed time from the original
                    // request rather than from the previous poll.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Polls run on the main looper because they change views directly; each one
                    // also makes a blocking provider call on that thread.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The token is read again on each poll instead of reusing the first
                            // one.
                            String token = CsgProviderHelper.getSecureKey();
                            Bundle BundleQuah = new Bundle();
                            BundleQuah.putString("s_quest_num", strQuestForGProduct);
                            BundleQuah.putString("s_cuacc", _Global.getUserEmail());
                            Bundle resultBundle;
                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" +
                                    "REQ_LOOKUP_LITE_RESULT");
                            resultBundle = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", token, BundleQuah);
                            if (resultBundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else if (resultBundle.getInt("iResult") == -3) {

                                // Result not ready yet: poll again every second until the timeout
                                if (boolDialogOpen) {
                                    // Example: with intGCM_Timeout at 30 and 12.5 s gone, 12500 ms
                                    // is under 30000, and the whole-second division gives 30 - 12
                                    // = 18 shown in the countdown.
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (_Global.intGCM_Timeout * 1000)) {
                                        int diffTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                        txtCountDown.setText(String.valueOf(diffTime).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);
                                        // Re-posts this same Runnable, so the loop goes on until a
                                        // non-pending result, a timeout or a closed dialog.
                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                        // After each timeout the allowed wait grows by intGCM_UP
                                        // until it reaches intGCM_MaxTimeout, so later lookups
                                        // wait longer.
                                        if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                } else {
                                    // Dialog closed while the answer was still pending: polling
                                    // stops quietly and no views change.
                                    reqLitecall = false;
                                }
                            } else if (resultBundle.getInt("iResult") == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                String quest = resultBundle.getString("s_quest_num");
                                String barcode = resultBundle.getString("s_g_product_barcode");

                                // The payload is a JSON array held as a string; a null here counts
                                // as a server error rather than as not found.
                                String jalistData = resultBundle.getString("ja_list_data");
                                if (jalistData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }
                                // The result belongs to another barcode than the one searched for
                                if (strBarcodeForSearch.equalsIgnoreCase(barcode) == false) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                }
                                // An empty array is not parsed: it is reported as not found and
                                // the item fields are cleared.
                                if (jalistData.equalsIgnoreCase("[]")) {
                                    // กรณีไม่มีข้อมูล ไม่ต้องค้น
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();

                                    reqLitecall = false;
                                    return;
                                }
                                // Starts empty, so a JSON parse failure below leaves size zero and
                                // ends in the not-found branch.
                                ContentValues cv = new ContentValues();
                                try {
                                    JSONArray jaData = new JSONArray(jalistData);
                                    JSONObject jObject = jaData.getJSONObject(0);
                                    if (jaData.length() > 0) {
                                        // The first element holds another JSON document as a
                                        // string in _plain_app_upload_field; that is parsed again,
                                        // and only the value under its first key is turned into
                                        // ContentValues.
                                        String jsonData = (String) jObject.get("_plain_app_upload_field");
                                        JSONObject jData = new JSONObject(jsonData);
                                        Iterator<?> keys = jData.keys();
                                        if (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            JSONObject myObject = (JSONObject) jData.get(key);
                                            cv = new CsgProviderHelper().toContentValues(myObject);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Covers both a parse failure and a record with no values; both
                                // are shown as not found.
                                if (cv.size() == 0) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                }

                                ContentValues cvTemp = new ContentValues();
                                //For Show in EditView
                                if (boolDialogOpen) {
                                    llRequestGProduct.setVisibility(View.GONE);

                                    // Views are found again through v on every success instead of
                                    // relying on earlier lookups.
                                    edtBarcode = v.findViewById(R.id.editBarcode);
                                    edtProdName = v.findViewById(R.id.editName);
                                    edtPrice = v.findViewById(R.id.editPrice);
                                    edtQty = v.findViewById(R.id.editQty);
                                    edtUnit = v.findViewById(R.id.editTextUnitM);
                                    edtCode = v.findViewById(R.id.editCode);
                                    edtProdName.setText(cv.getAsString("s_gprod_name"));
                                    edtPrice.setText(cv.getAsString("s_gprod_cost_price"));
                                    edtUnit.setText(cv.getAsString("s_gprod_umpurch"));
                                    // The code field gets the product's barcode column, and
                                    // quantity starts at 1 for a new line.
                                    edtCode.setText(cv.getAsString("s_gprod_barcode"));
                                    edtQty.setText("1");


                                }

                                reqLitecall = false;

                            } else {
                                // Of the other result codes, only 8 is handled: it shows a toast
                                // plus the table-not-found message and ends the request.
                                if (resultBundle.getInt("iResult") == 8) {
                                    Toast.makeText(POSBillActivity.ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                    return;
                                }
                            }
                        }
                    });
                }
                return true;
            } catch (Throwable e) {
                // Catches failures of the first call only; the posted polls run later, outside
                // this try block.
                AppHelper.errWaitCsgaccount(ctx, POSBillActivity.thisapp, e.getMessage());
                return false;
            }
        }
    }

    /////////////////////////////////////////////////////////
    //Show PaymentDetails on DialogBox
    /////////////////////////////////////////////////////////
    public static class PaymentDetailsDialog extends myDialogFragment {

        String sPayType;

        /**
         * iStyle and iTheme are assigned with no instance, so they are static in myDialogFragment
         * and each call changes them for every instance; the arguments carry any earlier payment
         * values to show again.
         */
        static PaymentDetailsDialog newInstance(int styleDialog, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = styleDialog;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View rootView = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);


            String number = "";
            String idCard = "";
            String otp = "";

            Bundle bN = getArguments();
            // With no arguments the dialog opens as Cash with empty fields.
            if (bN == null) {
                sPayType = "Cash";
            } else {
                sPayType = bN.getString("payment_type");
                 number = bN.getString("credit_number");
                 idCard = bN.getString("id_card");
                 otp = bN.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false); // Disable user to touch outside the dialog to dismiss.

            // Sizes the window to its content and centres it horizontally.
            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) rootView.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) rootView.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) rootView.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) rootView.findViewById(R.id.editCredit);
            final EditText editid = (EditText) rootView.findViewById(R.id.editid);
            final EditText editotp = (EditText) rootView.findViewById(R.id.editOTP);

            final LinearLayout llcredit = (LinearLayout) rootView.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) rootView.findViewById(R.id.llprompt);

            RadioGroup radiogroup = rootView.findViewById(R.id.radiogroup);

                // Earlier values are shown whatever the type, so switching to Credit or PromptPay
                // shows what was entered before.
                editCredit.setText(number);
                editid.setText(idCard);
                editotp.setText(otp);

            // Any unknown type falls to the default and is stored back as Cash. The buttons are
            // checked here before the group listener is set, so the initial selection does not
            // fire the listener's Cash case, which would save and close the dialog.
            switch (sPayType) {
                case ("Cash"):
                default:
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                     llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
                case ("PromptPay"):
                    radioPrompt.setChecked(true);
                    llcredit.setVisibility(View.GONE);
                    llprompt.setVisibility(View.VISIBLE);
                    break;
                case ("CreditCard"):
                    radiocredit.setChecked(true);
                    llcredit.setVisibility(View.VISIBLE);
                    llprompt.setVisibility(View.GONE);
                    break;
            }

            // The click listener also fires when Cash was already checked, where the group's
            // change listener does not; choosing Cash then saves empty details through dbPOSBill,
            // sends them, and closes with no confirmation.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioCash.isChecked()) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbPOSBill dbpos = new dbPOSBill(ctx);
                        dbpos.updatePosPayment(sPayType, "", "", "");
                        Bundle bundleData = new Bundle();
                        bundleData.putString("payment_type", sPayType);
                        bundleData.putString("credit_number", "");
                        bundleData.putString("id_card", "");
                        bundleData.putString("otp", "");

                        // The Bundle travels as msg.obj with the same keys the dialog reads from
                        // its arguments, so the receiver can pass it back when reopening.
                        Message msg = new Message();
                        msg.obj = bundleData;
                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            // Fires only when the checked button changes. Cash saves through dbPOSTemp and closes
            // at once; Credit and PromptPay only change sPayType and show their input rows, and
            // are saved only on confirm.
            RadioGroup.OnCheckedChangeListener r = new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {

                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbPOSTemp temp = new dbPOSTemp(ctx);
                            temp.updatePosPayment(sPayType, "", "", "");
                            Bundle bundleData = new Bundle();
                            bundleData.putString("payment_type", sPayType);
                            bundleData.putString("credit_number", "");
                            bundleData.putString("id_card", "");
                            bundleData.putString("otp", "");

                            Message msg = new Message();
                            msg.obj = bundleData;
                            mHandlerPaymentDetails.sendMessage(msg);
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
            };
            radiogroup.setOnCheckedChangeListener(r);

            // Confirm checks only the fields the chosen type needs, focusing the first one that is
            // empty and keeping the dialog open.
            TextView textDialogButtonYes = (TextView) rootView.findViewById(R.id.textDialogButtonYes);
            textDialogButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed; ID and OTP are kept exactly as typed.
                    String cre =  editCredit.getText().toString().trim();
                    String id =  editid.getText().toString();
                    String otp = editotp.getText().toString();

                    dbPOSBill dbpos = new dbPOSBill(ctx);

                    // Cash skips every check. PromptPay needs both fields, and the ID is checked
                    // before the OTP.
                    if(!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (cre.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if(radioPrompt.isChecked()){
                            if (id.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            }  else if(otp.isEmpty()){
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }

                    // Saves all three text values whatever the type, so with Cash chosen any text
                    // still in the hidden fields is stored too.
                    dbpos.updatePosPayment(sPayType, cre,id,otp);


                    Bundle bundleData = new Bundle();
                    bundleData.putString("payment_type", sPayType);
                    bundleData.putString("credit_number", cre);
                    bundleData.putString("id_card", id);
                    bundleData.putString("otp", otp);

                    // Sent before dismiss, so the screen gets the choice even while the dialog is
                    // closing.
                    Message msg = new Message();
                    msg.obj = bundleData;
                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();

                }
            });
            // Cancel closes the dialog without saving or sending, so the payment already stored
            // stays as it was.
            TextView textDialogButtonNo = (TextView) rootView.findViewById(R.id.textDialogButtonNo);
            textDialogButtonNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            return rootView;
        }
    }

}
