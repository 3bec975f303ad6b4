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

public class ShopFloor_BrokenIn extends AppCompatActivity {
    static AppCompatActivity thisapp;
    static Context ctx;
    static Handler mHandlerPaymentDetails;


    public static class ItemDetailsDialog extends myDialogFragment {
        EditText edtBarcode, edtProdName, edtPrice, edtQty, edtUnit, edtCode;
        LinearLayout llRequestGProduct;
        ProgressBar gProdProgressBar;
        ImageView imgRefreshGProduct;
        TextView txtCountDown, txtErrorMsg;
        String strBarcodeForSearch;
        View vFragDialog;
        boolean boolDialogOpen = false;
        String strQuestForGProduct = null;

        boolean reqLitecall = false;

        /**
         * Starts a barcode lookup through the csgaccount content provider, then polls for its
         * result on the main thread. Returns false if a lookup is already running, the key is
         * empty, or the call throws. Returns true once the request is sent, even if the provider
         * answers null.
         */
        boolean RequestGProduct() {
            // reqLitecall blocks overlapping lookups. Every path that ends a lookup must reset it
            // to false, or later calls are refused.
            if (reqLitecall) return false;
            reqLitecall = true;
            String secret = CsgProviderHelper.getSecureKey();
            // reqLitecall is already true when this returns, so an empty key leaves further
            // lookups blocked.
            if (secret.isEmpty()) return false;
            Bundle bData = new Bundle();
            // The quest number ties this request to the result poll below, which sends the same
            // value.
            strQuestForGProduct = _Global.getGID("request");
            bData.putString("package_name", _Global.getPackageName());
            bData.putString("s_save_timestamp_upd_edit", _Global.CurrentDbDate(0, 0, 0));
            bData.putString("s_quest_num", strQuestForGProduct);
            bData.putString("s_priority", "000");
            bData.putString("s_common_tabname", "gprod");
            bData.putString("s_g_product_barcode", strBarcodeForSearch);
            bData.putString("s_function", "s_g_product_barcode");
            bData.putString("s_cuacc", _Global.getUserEmail());
            bData.putString("s_orgcode", _Global.getOrgCode());

            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_CALL");

            try {
                Bundle bResult = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_CALL", secret, bData);
                if (bResult == null) {
                    gProdProgressBar.setVisibility(View.GONE);
                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                    txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(n)");
                    reqLitecall = false;
                } else {
                    final long lStartTimeLoop = System.currentTimeMillis();
                    // Main-looper handler: the polls update views directly, so they must run on
                    // the UI thread.
                    final Handler mHandlerReq = new Handler(Looper.getMainLooper());
                    // Polls for the lookup result until it arrives or the timeout passes
                    final Runnable myRunnable = new Runnable() {
                        public void run() {
                            // The key is read again on each poll rather than reusing the one from
                            // the request.
                            String secureKey = CsgProviderHelper.getSecureKey();
                            Bundle bData = new Bundle();
                            bData.putString("s_quest_num", strQuestForGProduct);
                            bData.putString("s_cuacc", _Global.getUserEmail());
                            Uri u = Uri.parse("content://com.solverex.csgaccount.contentprovider/" + "REQ_LOOKUP_LITE_RESULT");

                            Bundle bResult = null;
                            bResult = ctx.getContentResolver().call(u, "REQ_LOOKUP_LITE_RESULT", secureKey, bData);
                            if (bResult == null) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                                reqLitecall = false;
                            } else {
                                // The iResult codes handled here are 8 (table not found), 0
                                // (result ready) and -3 (still pending). Any other code leaves
                                // reqLitecall true and stops polling.
                                if (bResult.getInt("iResult") == 8) {
                                    Toast.makeText(ctx, "Lookup GProduct not found...", Toast.LENGTH_LONG).show();
                                    gProdProgressBar.setVisibility(View.GONE);
                                    txtCountDown.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_tablenotfound));
                                    reqLitecall = false;
                                } else if (bResult.getInt("iResult") == 0) {
                                    reqLitecall = false;
                                    gProdProgressBar.setVisibility(View.GONE);
                                    imgRefreshGProduct.setVisibility(View.VISIBLE);
                                    txtCountDown.setVisibility(View.GONE);
                                    txtErrorMsg.setText(getResources().getString(R.string.respond_ok));
                                    // s_quest_num from the reply is read but not compared with
                                    // strQuestForGProduct; only the barcode check below guards
                                    // against a mismatched reply.
                                    String sRespoQuest = bResult.getString("s_quest_num");
                                    String sRespoBarcode = bResult.getString("s_g_product_barcode");
                                    String sJaList = bResult.getString("ja_list_data");
                                    if (sJaList == null) {
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                                        reqLitecall = false;
                                    } else if (!strBarcodeForSearch.equalsIgnoreCase(sRespoBarcode)) {
                                        txtCountDown.setVisibility(View.GONE);
                                        llRequestGProduct.setVisibility(View.VISIBLE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(b)");
                                        reqLitecall = false;
                                    } else if (sJaList.equalsIgnoreCase("[]")) { // empty list: product not found
                                        gProdProgressBar.setVisibility(View.GONE);
                                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                                        txtCountDown.setVisibility(View.GONE);
                                        txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                        clearItem();
                                        reqLitecall = false;
                                    } else {
                                        ContentValues cvGProduct = new ContentValues();
                                        try {
                                            // jArray.getJSONObject(0) runs before the length
                                            // check, so an empty array throws JSONException and is
                                            // caught below; the "[]" case is filtered out above.
                                            JSONArray jArray = new JSONArray(sJaList);
                                            JSONObject json_data = jArray.getJSONObject(0);
                                            if (jArray.length() > 0) {
                                                // Only the first entry is used, and its
                                                // "_plain_app_upload_field" must hold a JSON string.
                                                // A non-string value fails the cast with
                                                // ClassCastException, which the JSONException catch
                                                // does not handle.
                                                JSONObject jFirst = new JSONObject((String) json_data.get("_plain_app_upload_field"));
                                                Iterator<String> iter = jFirst.keys();
                                                // The loop always breaks after the first key, so
                                                // only the first child object in iteration order
                                                // fills cvGProduct.
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    JSONObject jChild = (JSONObject) jFirst.get(key);
                                                    CsgProviderHelper csgProvider = new CsgProviderHelper();
                                                    cvGProduct = csgProvider.toContentValues(jChild);
                                                    break;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // An empty cvGProduct covers a failed parse or a first
                                        // entry with no keys. Both are shown as "not found" and
                                        // clear the item.
                                        if (cvGProduct.size() == 0) {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                            clearItem();
                                            reqLitecall = false;
                                        } else {
                                            ContentValues cvCheck = new ContentValues();
                                            if (cvGProduct.size() == 0) {
                                                gProdProgressBar.setVisibility(View.GONE);
                                                imgRefreshGProduct.setVisibility(View.VISIBLE);
                                                txtCountDown.setVisibility(View.GONE);
                                                txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                                                clearItem();
                                                reqLitecall = false;
                                            } else {
                                                dbProduct gdb = new dbProduct(ctx);
                                                // The fields are filled only while the dialog is
                                                // open. The views are looked up again from
                                                // vFragDialog because this runs later on the main
                                                // looper.
                                                if (boolDialogOpen) {
                                                    llRequestGProduct.setVisibility(View.GONE);
                                                    edtBarcode = vFragDialog.findViewById(R.id.editBarcode);
                                                    edtProdName = vFragDialog.findViewById(R.id.editName);
                                                    edtPrice = vFragDialog.findViewById(R.id.editPrice);
                                                    edtQty = vFragDialog.findViewById(R.id.editQty);
                                                    edtUnit = vFragDialog.findViewById(R.id.editTextUnitM);
                                                    edtCode = vFragDialog.findViewById(R.id.editCode);
                                                    //แสดงหน้าเพิ่มสินค้าอัตโนมัติ
                                                    edtProdName.setText(cvGProduct.getAsString("s_gprod_name"));
                                                    edtPrice.setText(cvGProduct.getAsString("s_gprod_cost_price"));
                                                    edtUnit.setText(cvGProduct.getAsString("s_gprod_umpurch"));
                                                    edtCode.setText(cvGProduct.getAsString("s_gprod_barcode"));
                                                    // Quantity defaults to 1 for a product filled in
                                                    // from the lookup.
                                                    edtQty.setText("1");

                                                }
                                                reqLitecall = false;
                                            }
                                        }
                                    }
                                } else if (bResult.getInt("iResult") == -3) {
                                    // If the dialog is closed, a pending result is simply dropped
                                    // and no further poll is posted, so reqLitecall stays true.
                                    if (boolDialogOpen) {
                                        // The lookup is still pending (-3). While less than
                                        // intGCM_Timeout seconds have passed, the countdown is
                                        // refreshed and the poll runs again in one second. For
                                        // example, with a 30 s timeout and 12.4 s elapsed, 12400 /
                                        // 1000 is 12, so 18 is shown.
                                        if (System.currentTimeMillis() - lStartTimeLoop < _Global.intGCM_Timeout * 1000) {
                                            int icdTime = (int) (_Global.intGCM_Timeout - (System.currentTimeMillis() - lStartTimeLoop) / 1000);
                                            txtCountDown.setText(String.valueOf(icdTime).trim());
                                            txtCountDown.setVisibility(View.VISIBLE);
                                            mHandlerReq.postDelayed(this, 1000);
                                        } else {
                                            gProdProgressBar.setVisibility(View.GONE);
                                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                                            txtCountDown.setVisibility(View.GONE);
                                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                                            // Each timeout raises the shared timeout by intGCM_UP
                                            // for later lookups, but only while it is below
                                            // intGCM_MaxTimeout. The last step can therefore
                                            // exceed the maximum by less than intGCM_UP.
                                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                                _Global.intGCM_Timeout += _Global.intGCM_UP;
                                            }
                                            reqLitecall = false;
                                        }
                                    }
                                }
                            }
                        }
                    };
                    // The first poll runs right away; each later poll is posted only from the -3
                    // branch.
                    mHandlerReq.post(myRunnable);
                }
                return true;
            } catch (Throwable e) {
                AppHelper.errWaitCsgaccount(ctx,thisapp,e.getMessage());
                return false;
            }
        }


    }
    /**
     * Edits the payment method of the temporary broken-in record. Each confirmed choice is written
     * through dbBrokenTemp.updatePosPayment and also sent as a Bundle to mHandlerPaymentDetails.
     */
    public static class PaymentDetailsDialog extends myDialogFragment {
        /**
         * iStyle and iTheme are assigned without the instance, so they apply to every
         * PaymentDetailsDialog and not only to frag.
         */
        static PaymentDetailsDialog newInstance(int style, int theme, Bundle bundle) {
            PaymentDetailsDialog frag = new PaymentDetailsDialog();
            iStyle = style;
            iTheme = theme;
            frag.setArguments(bundle);
            return frag;
        }
        String sPayType;
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            View v = inflater.inflate(R.layout.frag_dialog_paymentdetail, container, false);
            String numbercard = "", idcard = "", otp = "";


            Bundle bundle = getArguments();
            if (bundle == null) {
                sPayType = "";
            } else {
                sPayType = bundle.getString("payment_type");
                numbercard = bundle.getString("credit_number");
                idcard = bundle.getString("id_card");
                otp = bundle.getString("otp");
            }

            getDialog().setTitle("Payment Details");
            getDialog().setCanceledOnTouchOutside(false);
            WindowManager.LayoutParams wmlp = getDialog().getWindow().getAttributes();
            wmlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wmlp.gravity = Gravity.CENTER_HORIZONTAL;
            getDialog().getWindow().setAttributes(wmlp);

            final RadioButton radioCash = v.findViewById(R.id.radioCash);
            final RadioButton radiocredit = v.findViewById(R.id.radioCredit);
            final RadioButton radioPrompt = v.findViewById(R.id.radioPrompt);
            final EditText editCredit = v.findViewById(R.id.editCredit);
            final EditText editid = v.findViewById(R.id.editid);
            final EditText editotp = v.findViewById(R.id.editOTP);
            final LinearLayout llcredit = v.findViewById(R.id.llCredit);
            final LinearLayout llprompt = v.findViewById(R.id.llprompt);
            final RadioGroup group = v.findViewById(R.id.radiogroup);

            editCredit.setText(numbercard);
            editid.setText(idcard);
            editotp.setText(otp);

            // An absent or unknown payment_type falls back to Cash. A null payment_type from a
            // non-null bundle would throw in this switch.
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
            // Choosing Cash saves and closes at once with empty card, ID and OTP, without waiting
            // for the Yes button.
            radioCash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    radioCash.setChecked(true);
                    sPayType = "Cash";
                    llprompt.setVisibility(View.GONE);
                    llcredit.setVisibility(View.GONE);

                    dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);
                    brokenTemp.updatePosPayment(sPayType, "", "", "");

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", "");
                    bundle.putString("id_card", "");
                    bundle.putString("otp", "");
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkId) {
                    if (checkId == R.id.radioCredit) {
                        radiocredit.setChecked(true);
                        sPayType = "CreditCard";

                        llcredit.setVisibility(View.VISIBLE);
                        llprompt.setVisibility(View.GONE);
                    } else if (checkId == R.id.radioPrompt) {
                        radioPrompt.setChecked(true);
                        sPayType = "PromptPay";
                        llcredit.setVisibility(View.GONE);
                        llprompt.setVisibility(View.VISIBLE);
                    } else if (checkId == R.id.radioCash) {
                        radioCash.setChecked(true);
                        sPayType = "Cash";
                        llprompt.setVisibility(View.GONE);
                        llcredit.setVisibility(View.GONE);

                        dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);
                        brokenTemp.updatePosPayment(sPayType, "", "", "");

                        Bundle bun = new Bundle();
                        bun.putString("payment_type", sPayType);
                        bun.putString("credit_number", "");
                        bun.putString("id_card", "");
                        bun.putString("otp", "");
                        Message mess = new Message();
                        mess.obj = bun;
                        mHandlerPaymentDetails.sendMessage(mess);

                        dismiss();
                    }
                }
            });



            TextView btnYes = v.findViewById(R.id.textDialogButtonYes);
            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the card number is trimmed, so an ID or OTP of spaces passes the empty
                    // checks.
                    String sCredit = editCredit.getText().toString().trim();
                    String sID = editid.getText().toString();
                    String sOTP = editotp.getText().toString();
                    dbBrokenTemp brokenTemp = new dbBrokenTemp(ctx);

                    // Validation depends only on the checked radio button. The text fields are
                    // saved as entered even for Cash, so stale card or PromptPay values can be
                    // stored with it.
                    if (radioCash.isChecked()) {
                        // cash needs no further details
                    }else if (radiocredit.isChecked()){

                        if (sCredit.isEmpty()) {
                            Toast.makeText(ctx, "Please Fill NumberCreditCard", Toast.LENGTH_SHORT).show();
                            editCredit.requestFocus();
                            return;
                        }

                    } else if (radioPrompt.isChecked()){

                        if (sID.isEmpty()){
                            Toast.makeText(ctx, "Please Fill Phone Number", Toast.LENGTH_SHORT).show();
                            editid.requestFocus();
                            return;
                        }

                        if (sOTP.isEmpty()){
                            Toast.makeText(ctx, "Please Fill OTP", Toast.LENGTH_SHORT).show();
                            editotp.requestFocus();
                            return;
                        }

                    }

                    // The record is saved before the handler is notified, so the receiver sees
                    // data already stored.
                    brokenTemp.updatePosPayment(sPayType, sCredit, sID, sOTP);

                    Bundle bundle = new Bundle();
                    bundle.putString("payment_type", sPayType);
                    bundle.putString("credit_number", sCredit);
                    bundle.putString("id_card", sID);
                    bundle.putString("otp", sOTP);
                    Message message = new Message();
                    message.obj = bundle;
                    mHandlerPaymentDetails.sendMessage(message);

                    dismiss();
                }
            });

            TextView btnNo = v.findViewById(R.id.textDialogButtonNo);
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            return v;
        }
    }
}
