/*
 * Supports a credit-note purchase screen with two dialogs. ItemDetailsDialog looks up a product by
 * barcode through another app's content provider. It sends one lookup request, then polls for the
 * result on the main thread once a second, and on success fills the dialog's item fields from the
 * first returned record. PaymentDetailsDialog lets the user choose cash, credit card or PromptPay,
 * checks the fields that choice needs, stores it through dbBCNTemp and passes it back as a Bundle
 * inside a Message to the static mHandlerPaymentDetails. Both dialogs reach the activity only
 * through the static ctx, thisapp and mHandlerPaymentDetails, so these must be set before either
 * dialog is used.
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

public class BuyCreditNoteActivity  extends AppCompatActivity {

    /**
     * Kept static so the nested static dialog classes can reach a context and the activity without
     * an outer instance; ItemDetailsDialog passes thisapp to the error handler.
     */
    static AppCompatActivity thisapp;
    static Context ctx;
    String s;

    TextView txtCountDown;
    TextView txtErrorMsg;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    boolean reqLitecall;

    /**
     * Receives the chosen payment from PaymentDetailsDialog, with a Bundle in each message's obj.
     * Nothing in this class assigns it, so it must be set before the dialog's buttons are used, or
     * sendMessage throws a NullPointerException.
     */
    static Handler mHandlerPaymentDetails;

    /**
     * The view fields vFragDialog, gProdProgressBar, imgRefreshGProduct, llRequestGProduct,
     * txtErrorMsg and txtCountDown are used by the lookup callbacks but not assigned in this
     * class, so they must be set before RequestGProduct runs.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        EditText edtProdName, edtPrice, edtUnit, edtCode, edtQty, edtBarcode;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtErrorMsg, txtCountDown;

        /**
         * Read by the poll loop: only while this is true does a result fill the edit fields, or a
         * pending result keep the polling going.
         */
        boolean boolDialogOpen = false;
        /**
         * Request id sent with the lookup and sent again with every poll, so the provider can
         * return the result of this particular request.
         */
        String strQuestForGProduct = null;
        String strBarcodeForSearch;
        /**
         * Guard that is true while a lookup is in flight, so a second call to RequestGProduct
         * returns false instead of starting another request. The failure, not-found, success and
         * timeout branches clear it.
         */
        boolean reqLitecall = false;

        /**
         * Starts a barcode lookup for strBarcodeForSearch. It returns true once the request is
         * accepted and the poll is scheduled; the outcome arrives later as UI updates. It returns
         * false when the automatic-time check fails, a lookup is already running, no secure key is
         * available, or the provider call throws. A null reply to the request still returns true,
         * with the error shown and the guard cleared.
         */
        boolean RequestGProduct() {

            // Checked before the guard is set, so a failure here leaves reqLitecall untouched.
            if (ValidateAutomaticTime.checkAutomaticTime(ctx) == false) return false;

            if (reqLitecall) return false;
            reqLitecall = true;

            String strSecureKeyp2p = CsgProviderHelper.getSecureKey();
            // The guard must be released on this early exit, or every later call would return
            // false.
            if (strSecureKeyp2p.isEmpty()) {
                reqLitecall = false;
                return false;
            }

            Bundle bns = new Bundle();
            // Each call gets a new id, and the poll below sends the same id back.
            strQuestForGProduct = _Global.getGID("request");

            bns.putString("package_name", _Global.getPackageName());
            bns.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0,0,0));
            bns.putString("s_quest_num", strQuestForGProduct);
            bns.putString("s_priority", "000");

            bns.putString("s_common_tabname", "gprod");
            bns.putString("s_g_product_barcode", strBarcodeForSearch);
            bns.putString("s_function", "s_g_product_barcode");

            bns.putString("s_cuacc", _Global.getUserEmail());
            bns.putString("s_orgcode", _Global.getOrgCode());

            // The method name passed to call matches the last path segment of this provider URI.
            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                // The secure key goes in the arg parameter of ContentResolver.call and the request
                // fields go in the extras Bundle.
                Bundle bnsReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_CALL", strSecureKeyp2p, bns);
                // A null reply means the request was not taken. The suffix (n) sets this error
                // apart from the poll's (rn), (a) and (b) errors.
                if (bnsReturn == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                    reqLitecall = false;
                } else {
                    // Start time of the whole poll; each run measures elapsed seconds from it
                    // against _Global.intGCM_Timeout.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Posting to the main looper lets the Runnable update views directly; it
                    // re-posts itself with postDelayed to form the loop.
                    final Handler han = new Handler(Looper.getMainLooper());
                    // Poll the provider for the lookup result, once a second until the timeout
                    han.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is fetched again on each poll rather than reused from the
                            // request.
                            String strSecureKeyp2p = CsgProviderHelper.getSecureKey();
                            Bundle bnsp = new Bundle();
                            bnsp.putString("s_quest_num", strQuestForGProduct);
                            bnsp.putString("s_cuacc", _Global.getUserEmail());

                            Uri uri = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle bnsReturn = ctx.getContentResolver().call(uri, "REQ_LOOKUP_LITE_RESULT", strSecureKeyp2p, bnsp);
                            if (bnsReturn == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");

                                reqLitecall = false;
                            } else {

                                int i;
                                // Only codes 8, 0 and -3 are acted on below. For any other code
                                // the Runnable returns without re-posting, so the polling stops.
                                i = bnsReturn.getInt("iResult");
                                // Code 8 is reported as not found, with a toast and the
                                // table-not-found message.
                                if (i == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();

                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));

                                    reqLitecall = false;
                                    return;
                                }
                                // Code 0 is a finished reply. The progress UI is reset and the
                                // guard cleared first, and the checks below can still turn the
                                // reply into an error.
                                if (i == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    String strQuestForGProduct_backuser1 = bnsReturn.getString("s_quest_num");
                                    // The barcode echoed back by the provider, compared below with
                                    // the one that was searched for.
                                    String strBackuser_BarcodeForGProduct = bnsReturn.getString("s_g_product_barcode");

                                    String strReturn = bnsReturn.getString("ja_list_data");
                                    if (strReturn == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");

                                        reqLitecall = false;
                                        return;
                                    }

                                    // A reply for a different barcode, compared ignoring case, is
                                    // rejected as error (b), and the request panel is shown again.
                                    if (strBarcodeForSearch.equalsIgnoreCase(strBackuser_BarcodeForGProduct) == false) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");

                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array as text means no product matched, so the
                                    // item is cleared.
                                    if (strReturn.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    // Stays empty when parsing fails, so a JSON error falls
                                    // through to the not-found branch below instead of escaping.
                                    ContentValues contentValues_DecodeUpload = new ContentValues();
                                    try {
                                        JSONArray jsonarray = new JSONArray(strReturn);
                                        JSONObject jsonobject = jsonarray.getJSONObject(0);

                                        if (jsonarray.length() > 0) {
                                            // The record's _plain_app_upload_field holds another
                                            // JSON object encoded as a string. Only its first key
                                            // is read, and that key's value is taken as the
                                            // product row. For example,
                                            // {"k":{"s_gprod_name":"Tea"}} gives ContentValues
                                            // holding s_gprod_name=Tea.
                                            JSONObject objportrait = new JSONObject((String) jsonobject.get("_plain_app_upload_field"));
                                            Iterator<?> keys = objportrait.keys();

                                            if (keys.hasNext()) {
                                                String currentDynamicKey = (String) keys.next();
                                                JSONObject objTable = (JSONObject) objportrait.get(currentDynamicKey);

                                                CsgProviderHelper dbHelper = new CsgProviderHelper();
                                                contentValues_DecodeUpload = dbHelper.toContentValues(objTable);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // No usable row was decoded, so the result counts as not
                                    // found.
                                    if (contentValues_DecodeUpload.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues contentValues = new ContentValues();
                                    if (contentValues_DecodeUpload.size() == 0) {

                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();

                                        reqLitecall = false;
                                        return;
                                    }

                                    dbProduct _db = new dbProduct(ctx);

                                    // The fields are filled only while the dialog is open;
                                    // otherwise the decoded row is dropped.
                                    if (boolDialogOpen == true) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        // The edit views are looked up from vFragDialog on every
                                        // result rather than kept from creation.
                                        edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = vFragDialog.findViewById(R.id.editName);
                                        edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = vFragDialog.findViewById(R.id.editCode);

                                        // Name, unit (from s_gprod_umpurch) and code come from the
                                        // decoded row. Price starts at 0 and quantity at 1, for
                                        // the user to edit.
                                        edtProdName.setText(contentValues_DecodeUpload.getAsString("s_gprod_name"));

                                        edtPrice.setText("0");
                                        edtUnit.setText(contentValues_DecodeUpload.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(contentValues_DecodeUpload.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }

                                    reqLitecall = false;
                                    return;
                                }
                                // Code -3 with the dialog open keeps the loop going until
                                // _Global.intGCM_Timeout seconds have passed since the first poll.
                                if (i == -3 && boolDialogOpen == true) {
                                    if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {

                                        // Remaining seconds for the countdown. With a 30 second
                                        // timeout and 12.4 seconds elapsed, lCurrent is 12 and 18
                                        // is shown.
                                        long lCurrent = (System.currentTimeMillis() - lStartTimeLoop) / 1000;
                                        int ICurrentsce = (int) (_Global.intGCM_Timeout - lCurrent);

                                        txtCountDown.setText(String.valueOf(ICurrentsce).trim());
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        // Re-posts this same Runnable, so the next poll runs about
                                        // a second later and keeps the same start time.
                                        han.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // After a timeout the limit is raised by intGCM_UP for
                                        // later lookups while it is below intGCM_MaxTimeout. For
                                        // example, timeout 30, step 10 and max 60 give 40, then
                                        // 50, then 60, and then it stays at 60.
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
            } catch (Throwable e) {
                // Exceptions from the request call, such as one for an unknown provider, go to
                // AppHelper.errWaitCsgaccount and the method returns false. Exceptions thrown
                // later inside the posted polls are outside this try.
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }

        public void clearItem() {
        }

    }

    /**
     * sPayType holds the current choice, and it is the value that gets saved and sent.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;
        /**
         * The arguments Bundle supplies the starting payment_type, credit_number, id_card and otp.
         * iStyle and iTheme are assigned here without an instance, so they are static and apply to
         * every dialog of the parent type shown afterwards.
         */
        static PaymentDetailsDialog newInstance(int num, int theme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            iStyle = num;
            iTheme = theme;
            f.setArguments(bundle);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The superclass view is created but not returned; the inflated payment layout is
            // returned in its place.
            View v = super.onCreateView(inflater, container, savedInstanceState);
            View mLinearLayout = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            String s_credit, s_id, s_otp;
            Bundle extras = getArguments();
            // With no arguments every field starts empty, and the empty type falls to the cash
            // default below.
            if (extras == null) {
                sPayType = "";
                s_credit = "";
                s_id = "";
                s_otp = "";
            } else {
                sPayType = extras.getString("payment_type");
                s_credit = extras.getString("credit_number");
                s_id = extras.getString("id_card");
                s_otp = extras.getString("otp");
            }

            getDialog().setTitle("Payment Details");

            getDialog().setCanceledOnTouchOutside(false);

            // Sizes the dialog to its content and centres it horizontally. The changed attributes
            // take effect only when they are set back on the window.
            android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;

            getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);

            final RadioButton radioCash = (RadioButton) mLinearLayout.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) mLinearLayout.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) mLinearLayout.findViewById(R.id.radioPrompt);
            final EditText editCredit = (EditText) mLinearLayout.findViewById(R.id.editCredit);
            final EditText editid = (EditText) mLinearLayout.findViewById(R.id.editid);
            final EditText editotp = (EditText) mLinearLayout.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) mLinearLayout.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) mLinearLayout.findViewById(R.id.llprompt);
            final RadioGroup radiogroup = (RadioGroup) mLinearLayout.findViewById(R.id.radiogroup);

            editCredit.setText(s_credit);
            editid.setText(s_id);
            editotp.setText(s_otp);

            // Restores the earlier choice. Any type other than CreditCard or PromptPay is shown as
            // Cash, and sPayType is set to Cash.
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
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Tapping Cash at once saves and sends a cash payment with empty card number, id and
            // OTP, then closes the dialog. This also runs when Cash is already checked, a case in
            // which the group's checked-change listener does not fire.
            radioCash.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    (new dbBCNTemp(ctx)).updatePosPayment(sPayType, "", "", "");

                    Bundle mBundle = new Bundle();
                    mBundle.putString("payment_type", sPayType);
                    mBundle.putString("credit_number", "");
                    mBundle.putString("id_card", "");
                    mBundle.putString("otp", "");

                    // The Bundle travels in msg.obj, and the receiver reads the four keys from it.
                    Message msg = new Message();
                    msg.obj = mBundle;

                    mHandlerPaymentDetails.sendMessage(msg);
                    dismiss();
                }
            });
            radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Switching to credit card or PromptPay only shows the matching input panel,
                    // and nothing is saved until OK is pressed. Switching to cash saves, sends and
                    // closes right away.
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);

                            (new dbBCNTemp(ctx)).updatePosPayment(sPayType, "", "", "");

                            Bundle mBundle = new Bundle();
                            mBundle.putString("payment_type", sPayType);
                            mBundle.putString("credit_number", "");
                            mBundle.putString("id_card", "");
                            mBundle.putString("otp", "");

                            Message msg = new Message();
                            msg.obj = mBundle;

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
            });

            // OK checks only the fields of the chosen type. Credit card needs a card number,
            // PromptPay needs the id field and then the OTP, and cash needs nothing. On the first
            // empty field it shows a toast, moves focus there and keeps the dialog open.
            TextView textOk = (TextView) mLinearLayout.findViewById(R.id.textDialogButtonYes);
            textOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; the id and OTP are saved as typed.
                    String strcreditnum = editCredit.getText().toString().trim();
                    String strcardid = editid.getText().toString();
                    String strotp = editotp.getText().toString();

                    dbBCNTemp _db = new dbBCNTemp(ctx);

                    boolean val = true;
                    if (radioCash.isChecked()) {
                    } else if (radiocredit.isChecked()) {
                        if (strcreditnum.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                        }
                    } else if (radioPrompt.isChecked()) {
                        if (strcardid.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                        } else if (strotp.isEmpty()) {
                            val = false;
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                        }
                    }
                    if (val) {
                        // All three text values are saved and sent whatever the type, so a cash
                        // payment confirmed with OK keeps any text left in the hidden fields.
                        _db.updatePosPayment(sPayType, strcreditnum, strcardid, strotp);

                        Bundle mBundle = new Bundle();
                        mBundle.putString("payment_type", sPayType);
                        mBundle.putString("credit_number", strcreditnum);
                        mBundle.putString("id_card", strcardid);
                        mBundle.putString("otp", strotp);

                        Message msg = new Message();
                        msg.obj = mBundle;

                        mHandlerPaymentDetails.sendMessage(msg);
                        dismiss();
                    }
                }
            });

            // Cancel closes without saving or sending, so the handler receives nothing and the
            // stored payment stays as it was.
            TextView textCancel = (TextView) mLinearLayout.findViewById(R.id.textDialogButtonNo);
            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            // The payment layout, not the superclass view, becomes the dialog's content.
            return mLinearLayout;
        }
    }

}
