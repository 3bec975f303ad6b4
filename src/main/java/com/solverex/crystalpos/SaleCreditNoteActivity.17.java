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

public class SaleCreditNoteActivity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerPaymentDetails;
    static AppCompatActivity thisapp;
    ProgressBar gProdProgressBar;
    ImageView imgRefreshGProduct;
    LinearLayout llRequestGProduct;
    TextView txtCountDown;
    TextView txtErrorMsg;
    String s;
    boolean reqLitecall;

    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        /**
         * iStyle and iTheme are static, so each call changes the style and theme for every
         * PaymentDetailsDialog, not only the one returned here.
         */
        static PaymentDetailsDialog newInstance(int iStyle, int iTheme, Bundle b) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();
            PaymentDetailsDialog.iStyle = iStyle;
            PaymentDetailsDialog.iTheme = iTheme;
            f.setArguments(b);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);

            // Without arguments every field starts empty, and the switch below falls back to Cash.
            Bundle mArgs = getArguments();
            String numbercredit = "", osp = "";
            final String numberid;
            if (mArgs == null) {
                sPayType = "";
                numbercredit = "";
                numberid = "";
                osp = "";
            } else {
                sPayType = mArgs.getString("payment_type");
                numbercredit = mArgs.getString("credit_number");
                numberid = mArgs.getString("id_card");
                osp = mArgs.getString("otp");
            }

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
            final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radiogroup);

            editCredit.setText(numbercredit);
            editid.setText(numberid);
            editotp.setText(osp);

            // Any payment_type other than the three known values, including an empty one, is
            // treated as Cash, so sPayType always ends up holding one of "Cash", "CreditCard" or
            // "PromptPay".
            switch (sPayType) {
                case "Cash":
                    radioCash.setChecked(true);
                    sPayType = "Cash";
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
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    break;
            }

            // Choosing Cash commits at once: the stored payment is overwritten with empty card, id
            // and OTP values, the handler is told, and the dialog closes without waiting for the
            // Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    dbSCNTemp db = new dbSCNTemp(ctx);
                    db.updatePosPayment(sPayType, "", "", "");
                    Bundle bres = new Bundle();
                    bres.putString("payment_type", sPayType);
                    bres.putString("credit_number", "");
                    bres.putString("id_card", "");
                    bres.putString("otp", "");
                    Message dualmsg = new Message();
                    dualmsg.obj = bres;
                    mHandlerPaymentDetails.sendMessage(dualmsg);
                    dismiss();
                }
            });
            // Cash repeats the click handler's commit and dismiss. Credit and PromptPay only
            // switch the visible input panel, and nothing is saved until Yes is pressed.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.radioCash:
                            radioCash.setChecked(true);
                            sPayType = "Cash";
                            llprompt.setVisibility(View.GONE);
                            llcredit.setVisibility(View.GONE);
                            dbSCNTemp db = new dbSCNTemp(ctx);
                            db.updatePosPayment(sPayType, "", "", "");
                            Bundle bres = new Bundle();
                            bres.putString("payment_type", sPayType);
                            bres.putString("credit_number", "");
                            bres.putString("id_card", "");
                            bres.putString("otp", "");
                            Message dualmsg = new Message();
                            dualmsg.obj = bres;
                            mHandlerPaymentDetails.sendMessage(dualmsg);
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
            TextView txtYes = (TextView) v.findViewById(R.id.textDialogButtonYes);
            txtYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the card number is trimmed. The phone number and OTP are kept exactly
                    // as typed, so a value made only of spaces passes the empty checks below.
                    String strScredit = editCredit.getText().toString().trim();
                    String strsid = editid.getText().toString();
                    String strsotp = editotp.getText().toString();

                    dbSCNTemp db = new dbSCNTemp(ctx);
                    // Cash needs no extra fields. Each other type returns early, leaving the
                    // dialog open, on the first missing field, so nothing is saved or sent until
                    // that field is filled.
                    if (radioCash.isChecked()) {

                    } else if (radiocredit.isChecked()) {
                        if (strScredit.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }
                    } else if (radioPrompt.isChecked()) {
                        if (strsid.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }
                        if (strsotp.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }
                    }

                    // All three text fields are saved whatever the type, so values typed into a
                    // hidden panel are stored along with the chosen type.
                    db.updatePosPayment(sPayType, strScredit, strsid, strsotp);

                    // The receiver reads the same four keys that the Cash path sends, so the
                    // bundle layout has to stay the same on both paths.
                    Bundle bres = new Bundle();

                    bres.putString("payment_type", sPayType);
                    bres.putString("credit_number", strScredit);
                    bres.putString("id_card", strsid);
                    bres.putString("otp", strsotp);

                    Message dualmsg = new Message();
                    dualmsg.obj = bres;
                    mHandlerPaymentDetails.sendMessage(dualmsg);

                    dismiss();
                }
            });

            // Cancel closes the dialog without saving or sending anything, so the earlier payment
            // details stay as they were.
            TextView txtNo = (TextView) v.findViewById(R.id.textDialogButtonNo);
            txtNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }

    /**
     * Looks up a product by barcode through another app's content provider and fills the dialog's
     * fields from the first record returned.
     */
    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;

        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        LinearLayout llRequestGProduct;
        TextView txtCountDown, txtErrorMsg;

        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        String strBarcodeForSearch;

        /**
         * The polling loop reads this flag. While it is false, a pending result is not polled
         * again and the fields are not filled.
         */
        boolean boolDialogOpen = false;

        public void clearItem() {
        }

        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        // request lookup by lite call
        boolean RequestGProduct() {

            // The lookup is refused unless the device uses automatic time, because the request
            // carries a timestamp taken from the device clock.
            if(!ValidateAutomaticTime.checkAutomaticTime(ctx)) {
                return false;
            }

            // Only one lookup may be in flight. Each path that ends the poll sets this flag back
            // to false so that a new request can start.
            if (reqLitecall) return false;
            else reqLitecall = true;

            String secureKey = CsgProviderHelper.getSecureKey();
            if (secureKey.isEmpty()) {
                return false;
            }

            final Bundle _Req = new Bundle();
            // This request id is kept in a field because the polling runnable needs the same id to
            // fetch the matching result.
            strQuestForGProduct = _Global.getGID("request");
            _Req.putString("package_name", _Global.getPackageName());
            _Req.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            _Req.putString("s_quest_num", strQuestForGProduct);
            _Req.putString("s_priority", "000");
            _Req.putString("s_common_tabname", "gprod");
            _Req.putString("s_g_product_barcode", strBarcodeForSearch);
            _Req.putString("s_function", "s_g_product_barcode");
            _Req.putString("s_cuacc", _Global.getUserEmail());
            _Req.putString("s_orgcode", _Global.getOrgCode());

            String uriString = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL";
            Bundle bundle = null;
            try {
                // A null bundle means the provider did not accept the request, and the else branch
                // below shows error "(n)".
                bundle = ctx.getContentResolver().call(Uri.parse(uriString), "REQ_LOOKUP_LITE_CALL", secureKey, _Req);
                if (bundle != null) {
                    // The countdown is measured from this moment, so the time spent in the first
                    // provider call is not counted.
                    final long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // poll for the lookup result, counting down until the timeout
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String secureKey = CsgProviderHelper.getSecureKey();
                            final Bundle _Req = new Bundle();
                            _Req.putString("s_quest_num", strQuestForGProduct);
                            _Req.putString("s_cuacc", _Global.getUserEmail());

                            String uriString = "content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT";
                            Bundle bundle = ctx.getContentResolver().call(Uri.parse(uriString), "REQ_LOOKUP_LITE_RESULT", secureKey, _Req);
                            // Error "(rn)" means the result call itself returned nothing. The poll
                            // ends and the refresh button is shown again.
                            if(bundle == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                                return;
                            }
                            // Result codes handled here are 8 (not found), 0 (answer ready) and -3
                            // (still pending). Any other code stops the poll without changing the
                            // views.
                            int intREsult = bundle.getInt("iResult");
                            if (intREsult == 8) {
                                Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                gProdProgressBar.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                reqLitecall = false;
                            } else if (intREsult == 0) {
                                reqLitecall = false;
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtCountDown.setVisibility(View.GONE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_ok));



                                String strReturnedQuest = (String) bundle.getString("s_quest_num");
                                String strReturnedBarcode = (String) bundle.getString("s_g_product_barcode");
                                String strReturnedListData = (String) bundle.getString("ja_list_data");

                                // Error suffixes (a), (b), (n) and (rn) tell the failure points
                                // apart in the message the user sees.
                                if(strReturnedListData == null) {
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                    reqLitecall = false;
                                    return;
                                }

                                // This drops a result that answers a different barcode, for
                                // example when the barcode was changed after the request went out.
                                if (!strBarcodeForSearch.equalsIgnoreCase(strReturnedBarcode)) {
                                    txtCountDown.setVisibility(View.GONE);
                                    llRequestGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                    reqLitecall = false;
                                    return;
                                } else if (strReturnedListData.equalsIgnoreCase("[]")) {
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                    clearItem();
                                    reqLitecall = false;
                                    return;
                                } else {
                                    ContentValues _cv = new ContentValues();

                                    try {
                                        JSONArray jsonArray = new JSONArray(strReturnedListData);
                                        // Only the first element is used. In the product header,
                                        // only the first key's row is converted, and then the loop
                                        // breaks.
                                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                                        int ilistdata = jsonArray.length();
                                        if (ilistdata > 0) {
                                            // parse the _jlist_data
                                            String _sdata = (String) jsonObject.get("_plain_app_upload_field");
                                            JSONObject jHeaderDescription = new JSONObject(_sdata);
                                            JSONObject _dataRow = null;
                                            // Parse JSON into _ContentValues
                                            Iterator<?> keys = jHeaderDescription.keys();
                                            while( keys.hasNext() ) {
                                                String key = (String)keys.next();
                                                _dataRow = (JSONObject) jHeaderDescription.get(key);

                                                CsgProviderHelper _toCV = new CsgProviderHelper();
                                                _cv = _toCV.toContentValues(_dataRow);
                                                break;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    if (_cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues _cvNew = new ContentValues();
                                    if (_cv.size()==0) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    dbProduct dbProd = new dbProduct(ctx);
                                    // If the dialog has closed, the result is dropped and only the
                                    // in-flight flag is cleared.
                                    if(boolDialogOpen) {
                                        llRequestGProduct.setVisibility(View.GONE);

                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);

                                        // show new name
                                        edtProdName.setText(_cv.getAsString("s_gprod_name"));
                                        // show price
                                        edtPrice.setText("0");
                                        // unit
                                        edtUnit.setText(_cv.getAsString("s_gprod_umpurch"));
                                        // barcode
                                        edtCode.setText(_cv.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }

                                    reqLitecall = false;
                                }
                            } else if(intREsult == -3) {
                                // While the answer is pending, polling repeats once a second, but
                                // only while the dialog is open. Once it closes, the loop stops
                                // and reqLitecall is left as it is.
                                if(boolDialogOpen) {
                                    long long_CountDown = _Global.intGCM_Timeout;
                                    if ((System.currentTimeMillis() - lStartTimeLoop) < (long_CountDown * 1000)) {
                                        // Whole seconds remaining. For example, with a 30 s
                                        // timeout and 12,500 ms elapsed, 30 - 12 = 18 is shown.
                                        long tseconds = (long_CountDown - ((System.currentTimeMillis() - lStartTimeLoop) / 1000));
                                        String strCountDown = String.valueOf(tseconds).trim();

                                        txtCountDown.setText(strCountDown);
                                        txtCountDown.setVisibility(View.VISIBLE);

                                        handler.postDelayed(this, 1000);
                                    } else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));

                                        // Each timeout makes the next wait longer by intGCM_UP. It
                                        // grows only while the timeout is still below
                                        // intGCM_MaxTimeout, so it can end up above the maximum by
                                        // less than one step. The value is global and shared by
                                        // all lookups.
                                        if(_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                            _Global.intGCM_Timeout += _Global.intGCM_UP;
                                        }
                                        reqLitecall = false;
                                    }
                                }
                            }
                        }
                    }); // handler post
                } else {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");

                    reqLitecall = false;
                }
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx, thisapp, e.getMessage());
                return false;
            }

            return true;
        }

    }  // item details dialog
}
