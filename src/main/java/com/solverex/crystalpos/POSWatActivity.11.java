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

/**
 * Point-of-sale screen hosting the product-lookup and payment-details dialogs; the static ctx and
 * mHandlerPaymentDetails must be set before either dialog runs, since both use them without a null
 * check.
 */
public class POSWatActivity extends AppCompatActivity {
    static Context ctx;
    static Handler mHandlerPaymentDetails;

    public static class ItemDetailsDialog extends myDialogFragment {
        View vFragDialog;
        boolean boolDialogOpen = false;
        String strBarcodeForSearch;
        EditText edtBarcode;
        EditText edtProdName;
        EditText edtPrice;
        EditText edtQty;
        EditText edtUnit;
        EditText edtCode;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        TextView txtCountDown, txtErrorMsg;
        ImageView imgRefreshGProduct;
        String strQuestForGProduct = null;
        boolean reqLitecall = false;

        /**
         * Starts a remote product lookup for strBarcodeForSearch through the account content
         * provider and polls for the answer on the main looper. Returns true once the request is
         * accepted, false if a lookup is already running, the key is empty, or the call throws.
         */
        boolean RequestGProduct() {
            // reqLitecall is the single-flight guard: it is set here and every finishing path
            // below must clear it, or later lookups are refused for the life of the dialog.
            if(reqLitecall) return false;
            reqLitecall = true;
            String this_key = CsgProviderHelper.getSecureKey();
            // An empty key returns with reqLitecall still true, so no further lookup can start
            // from this dialog instance.
            if(this_key.isEmpty()){
                return false;
            }
            Bundle bundle = new Bundle();
            // The quest number ties the request to its result; the polling loop sends it back to
            // fetch the answer for this request only.
            strQuestForGProduct = _Global.getGID("request");
            bundle.putString("package_name", _Global.getPackageName());
            bundle.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bundle.putString("s_quest_num", strQuestForGProduct);
            bundle.putString("s_priority","000");
            bundle.putString("s_common_tabname", "gprod");
            bundle.putString("s_g_product_barcode", strBarcodeForSearch);
            bundle.putString("s_function", "s_g_product_barcode");
            bundle.putString("s_cuacc", _Global.getUserEmail());
            bundle.putString("s_orgcode", _Global.getOrgCode());

            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");
            try {
                // A null bundle means the provider gave no answer; the "(n)" suffix tells this
                // failure apart from the other server-error cases, which end in "(rn)", "(a)" and
                // "(b)".
                Bundle result = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_CALL", this_key, bundle);
                if(result==null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(this.getResources().getString(R.string.respond_servererror)+"(n)");
                    reqLitecall = false;
                } else {
                    // Start time of the whole wait, captured once; every poll measures the timeout
                    // from here, not from its own run.
                    long lStartTimeLoop = System.currentTimeMillis();
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // Poll for the lookup result every second until it arrives or the timeout passes
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The key is fetched again on each poll instead of reusing the one
                            // from the request.
                            String this_key = CsgProviderHelper.getSecureKey();
                            Bundle bundle = new Bundle();
                            bundle.putString("s_quest_num", strQuestForGProduct);
                            bundle.putString("s_cuacc", _Global.getUserEmail());

                            Uri CONTENT_URI = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");
                            Bundle result = ctx.getContentResolver().call(CONTENT_URI, "REQ_LOOKUP_LITE_RESULT", this_key, bundle);
                            if (result == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(rn)");
                                reqLitecall = false;
                            } else {
                                // Result codes handled here: 8 means the lookup target was not
                                // found, 0 means the answer is ready, and -3 means keep polling.
                                // Any other code ends polling without clearing reqLitecall or
                                // hiding the progress bar.
                                int iResult = result.getInt("iResult");
                                if (iResult == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                }
                                else if (iResult == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                                    // The returned quest number is read but not compared; only the
                                    // barcode check below filters the result.
                                    result.getString("s_quest_num");
                                    String s_g_product_barcode = result.getString("s_g_product_barcode");
                                    String ja_list_data = result.getString("ja_list_data");

                                    // A ready result without list data is treated as a server
                                    // error, code "(a)".
                                    if(ja_list_data == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(a)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // Ignore a result that belongs to a different barcode
                                    if (!strBarcodeForSearch.equalsIgnoreCase(s_g_product_barcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror)+"(b)");
                                        reqLitecall = false;
                                        return;
                                    }

                                    // An empty JSON array means the barcode has no product, so the
                                    // form is cleared instead of left with the previous item.
                                    if (ja_list_data.equalsIgnoreCase("[]")) {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values = new ContentValues();
                                    try {
                                        // Expected shape: an array whose first element holds
                                        // "_plain_app_upload_field", a JSON string whose first
                                        // value is the product object. Only that first entry is
                                        // used, and a parse failure leaves values empty so the
                                        // not-found path below runs.
                                        JSONArray json_ja = new JSONArray(ja_list_data);
                                        JSONObject ja_jb_app_upload_field = json_ja.getJSONObject(0);
                                        if (json_ja.length() > 0) {
                                            JSONObject json_qd = new JSONObject((String) ja_jb_app_upload_field.get("_plain_app_upload_field"));
                                            Iterator<?> keys = json_qd.keys();
                                            if (keys.hasNext()) {
                                                JSONObject json_qd2 = (JSONObject) json_qd.get((String) keys.next());
                                                values = new CsgProviderHelper().toContentValues(json_qd2);
                                            }
                                        }
                                    }
                                    catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // Both an empty product and a JSON failure end up here and are
                                    // reported as not found.
                                    if(values.size()==0)
                                    {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    ContentValues values_1 = new ContentValues();
                                    if(values.size()>0)
                                        values_1 = values;
                                    else {
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                        return;
                                    }

                                    // dbProduct is built for its constructor's side effects; the
                                    // instance itself is not kept.
                                    new dbProduct(ctx);

                                    // The fields are filled only while the dialog is showing,
                                    // because vFragDialog may not be usable after it closes. The
                                    // views are looked up again each time instead of relying on
                                    // earlier references. Quantity defaults to 1.
                                    if (boolDialogOpen) {//Dialog แสดงขึ้นมา จึงค่อยอัพเดต
                                        llRequestGProduct.setVisibility(View.GONE);
                                        edtBarcode = (EditText) vFragDialog.findViewById(R.id.editBarcode);
                                        edtProdName = (EditText) vFragDialog.findViewById(R.id.editName);
                                        edtPrice = (EditText) vFragDialog.findViewById(R.id.editPrice);
                                        edtQty = (EditText) vFragDialog.findViewById(R.id.editQty);
                                        edtUnit = (EditText) vFragDialog.findViewById(R.id.editTextUnitM);
                                        edtCode = (EditText) vFragDialog.findViewById(R.id.editCode);
                                        edtProdName.setText(values_1.getAsString("s_gprod_name"));
                                        edtPrice.setText(values_1.getAsString("s_gprod_cost_price"));
                                        edtUnit.setText(values_1.getAsString("s_gprod_umpurch"));
                                        edtCode.setText(values_1.getAsString("s_gprod_barcode"));
                                        edtQty.setText("1");
                                    }
                                    reqLitecall = false;
                                    return;
                                } else if (iResult == -3) {
                                    // Retries happen only while the dialog is open; once it closes
                                    // polling stops silently, and reqLitecall stays true.
                                    if (boolDialogOpen) { //retry ...
                                        // intGCM_Timeout is in seconds. For example, with a
                                        // timeout of 30 and 12.4 s elapsed, the countdown shows 30
                                        // - 12 = 18 (integer division), and the next poll runs 1 s
                                        // later.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int intLiteCallTimer = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(intLiteCallTimer).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // After each timeout the allowed wait grows by
                                            // intGCM_UP until it reaches intGCM_MaxTimeout, so a
                                            // slow server gets more time on the next try. The last
                                            // step can go past the maximum by less than one
                                            // intGCM_UP.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout)
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // true only means the request was sent; the outcome arrives later through the
                // polling runnable.
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Lets the cashier choose Cash, CreditCard or PromptPay. The choice is saved with
     * updatePosPayment and also sent as a Bundle in msg.obj to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        String sPayType;

        static PaymentDetailsDialog newInstance(int num, int iTheme, Bundle bundle) {
            PaymentDetailsDialog f = new PaymentDetailsDialog();

            // iStyle and iTheme are static, so every later instance of the dialog shares these
            // values, not just this one.
            iStyle = num;
            PaymentDetailsDialog.iTheme = iTheme;

            f.setArguments(bundle);

            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            super.onCreateView(inflater, container, savedInstanceState);
            final View vFragDialog = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String credit_number;
            String id_card;
            String otp;

            Bundle bundle = getArguments();
            // With no arguments, or an unknown payment type, the dialog falls back to Cash through
            // the default branch below.
            if (bundle == null) {
                sPayType = "";
                credit_number = "";
                id_card = "";
                otp = "";
            } else {
                // A missing "payment_type" key leaves sPayType null, and the switch below would
                // then throw a NullPointerException.
                sPayType = bundle.getString("payment_type");
                credit_number = bundle.getString("credit_number");
                id_card = bundle.getString("id_card");
                otp = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            // Touching outside does not close the dialog, so it ends only through a button or a
            // Cash selection.
            getDialog().setCanceledOnTouchOutside(false);

            WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(params);

            final RadioButton radioCash = (RadioButton) vFragDialog.findViewById(R.id.radioCash);
            final RadioButton radiocredit = (RadioButton) vFragDialog.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = (RadioButton) vFragDialog.findViewById(R.id.radioPrompt);

            final EditText editCredit = (EditText) vFragDialog.findViewById(R.id.editCredit);
            final EditText editid = (EditText) vFragDialog.findViewById(R.id.editid);
            final EditText editotp = (EditText) vFragDialog.findViewById(R.id.editOTP);
            final LinearLayout llcredit = (LinearLayout) vFragDialog.findViewById(R.id.llCredit);
            final LinearLayout llprompt = (LinearLayout) vFragDialog.findViewById(R.id.llprompt);
            final RadioGroup type_group = vFragDialog.findViewById(R.id.radiogroup);

            editCredit.setText(credit_number);
            editid.setText(id_card);
            editotp.setText(otp);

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


            // Choosing Cash saves and closes at once: there are no details to enter, and the card,
            // id and OTP values are cleared.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);
                    new dbBUYTemp(ctx).updatePosPayment(sPayType, "", "","");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            // This listener also fires when the initial check is set in code, but it is attached
            // after the switch above, so the preselected Cash does not save and close the dialog
            // straight away.
            type_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // This repeats the radioCash click handler; both can fire for one tap, so the
                    // save and the message may be sent twice.
                    if (checkedId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);
                        new dbBUYTemp(ctx).updatePosPayment(sPayType, "", "","");

                        Bundle bundle = new Bundle();
                        bundle.putString("payment_type", sPayType);
                        bundle.putString("credit_number", "");
                        bundle.putString("id_card", "");
                        bundle.putString("otp", "");
                        Message msg = new Message();
                        msg.obj = bundle;
                        mHandlerPaymentDetails.sendMessage(msg);

                        dismiss();
                    } else if (checkedId == R.id.radioCredit) {
                        // Card and PromptPay only show their input fields; nothing is saved until
                        // the Yes button is pressed.
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";
                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkedId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    }
                }
            });

            TextView txtBtn;

            txtBtn = (TextView) vFragDialog.findViewById(R.id.textDialogButtonYes);
            txtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the card number is trimmed; id and OTP are saved as typed, including
                    // any surrounding spaces.
                    String credit_number= editCredit.getText().toString().trim();
                    String id_card = editid.getText().toString();
                    String otp = editotp.getText().toString();
                    dbBUYTemp dbB = new dbBUYTemp(ctx);

                    // Check required fields for the selected type: a card number for CreditCard,
                    // and a phone number and then an OTP for PromptPay. Cash needs no fields.
                    if (!radioCash.isChecked()) {
                        if (radiocredit.isChecked()) {
                            if (credit_number.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                                editCredit.requestFocus();
                                return;
                            }
                        } else if (radioPrompt.isChecked()) {
                            if (id_card.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                                editid.requestFocus();
                                return;
                            } else if (otp.isEmpty()) {
                                Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                                editotp.requestFocus();
                                return;
                            }
                        }
                    }
                    // Values not used by the chosen type are still saved as entered, for example a
                    // card number left over after switching to PromptPay.
                    dbB.updatePosPayment(sPayType,credit_number,id_card,otp);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type",sPayType);
                    bundle.putString("credit_number", credit_number);
                    bundle.putString("id_card", id_card);
                    bundle.putString("otp", otp);
                    Message msg = new Message();
                    msg.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(msg);

                    dismiss();
                }
            });

            txtBtn = (TextView) vFragDialog.findViewById(R.id.textDialogButtonNo);
            // No saves nothing and sends no message, so the earlier payment settings are kept.
            txtBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            return vFragDialog;
        }
    }
}
