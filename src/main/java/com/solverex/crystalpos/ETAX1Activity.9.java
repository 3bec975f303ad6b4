package com.solverex.crystalpos;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETAX1Activity extends AppCompatActivity {

    static AppCompatActivity thisapp;
    static Context ctx;
    double dSumQty = 0.00;
    //remove Items
    public static Handler mHandlerDel = new Handler();
    double dTotalPaidAmt = 0.00;
    //loadgroup
    ImageView imgRefreshGProduct;
    ProgressBar gProdProgressBar;
    LinearLayout llRequestGProduct;
    TextView txtCountDown, txtErrorMsg;
    double dTotalDiffDeposit = 0.00;
    double dTempAmt = 0.00;
    double dWhtNumber = 0.00;
    double dWhtPercent = 3.00;

    long timereceive;
    String s;

    int iMemRowCount = 0;

    boolean isEditWht;

    String sq;
    boolean reqLitecall;
    int QR_PAYMENT;

    // Rejects input that would make the text exceed the allowed digits before and after the decimal point
    public class DecimalDigitsInputFilter implements InputFilter {

        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Each count is reduced by one inside the quantifiers. With (6,2) the integer part
            // allows 0 to 5 digits and the fraction a dot plus 0 to 1 digits. The trailing
            // alternation also accepts an empty string or a lone dot.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern is matched against the current text, not the incoming source, so a
            // keystroke is checked against the old value. Returning "" drops the insert; null
            // accepts it unchanged.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }

    public void ScanQRcodeCoupon(int requestcode) {

        Intent intent = new Intent("com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        // startActivityForResult throws when no app handles the SCAN action. Users are then
        // offered an install.
        try {
            startActivityForResult(intent, requestcode);
        } catch (Exception zxing_not_installed) {
            Toast.makeText(getApplicationContext(), R.string.install_zxing, Toast.LENGTH_LONG).show();
            AlertDialog.Builder zxing_dialog = new AlertDialog.Builder(ETAX1Activity.this);
            zxing_dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    InstallZXingFromPlayStore();
                }
            });
            zxing_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes every key; only Back dismisses the dialog.
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });


            zxing_dialog.setTitle(R.string.app_name2);
            zxing_dialog.setIcon(R.mipmap.ic_launcher);
            zxing_dialog.setMessage(R.string.confirm_install_zxing);
            zxing_dialog.show();
        }

    }

    public void OnclickGroupProd(View view) {

        if (!_Global.boolPageViewOnly) {

            Intent i = new Intent(this, ProductMetro.class);
            i.putExtra("SelectProduct", "ProductMetro");
            i.putExtra("ListProduct", "ProductList");
            i.putExtra("HashTag", "");
            i.putExtra("FirstProduct", "Product");
            startActivityForResult(i, 4);

            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(ETAX1Activity.this, "Page View Only", Toast.LENGTH_SHORT).show();
        }

        // removes the last item row and its totals when a message arrives
        mHandlerDel = new Handler() {
            public void handleMessage(Message msg) {
                double dQtyEdit = 0.00;
                double dPriceEdit = 0;
                // Assumes the last row is the one to delete, at index iMemRowCount - 1. getChildAt
                // returns null if the index is out of range, and the instanceof check then skips
                // the removal.
                int iElementView = iMemRowCount - 1;

                getLayoutInflater();
                TableLayout tl = findViewById(R.id.tlInvItems);
                new dbEtaxTemp(ctx);

                View v = tl.getChildAt(iElementView);
                if (v instanceof TableRow) {
                    TableRow childRow = (TableRow) v;

                    TextView vItemTag = childRow.findViewById(R.id.textItemQtyAndPrice);
                    String xx = String.valueOf(vItemTag.getText());
                    //get Qty
                    String sQty = xx.substring(xx.indexOf("@") + 1).trim();
                    String strDec = xx.substring(0, xx.indexOf("@")).trim();
                    dQtyEdit = Double.parseDouble(strDec);
                    //get Price
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(sQty);
                        dPriceEdit = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    //remove view row
                    tl.removeView(childRow);
                    //set new tag
                    for (int j = 0; j < tl.getChildCount(); j++) {
                        TableRow rows = (TableRow)  tl.getChildAt(j);
                        ImageView imgView = rows.findViewById(R.id.imageItemsDetails);
                        int k = j + 1;
                        imgView.setTag(Integer.toString(k));
                        ImageView imageDeleteItem = rows.findViewById(R.id.imageDeleteItem);
                        imageDeleteItem.setTag(Integer.toString(k));
                    }
                }

                dSumQty = dSumQty - dQtyEdit;

                // Totals are reduced even when no row was found, but then both quantity and price
                // stay 0, so nothing changes.
                dTotalPaidAmt = dTotalPaidAmt - (dQtyEdit * dPriceEdit);
                RefreshAllItems();
            }
        };
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            // Detect the event key code is sent from barcode scanner
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                SetNewItem(s);
                ScanbarcodeBluetooth scanbarcodeBluetooth = new ScanbarcodeBluetooth();
                scanbarcodeBluetooth.ResetScanner();
                s = "";
                return true;
            }

            long current = System.currentTimeMillis();
            // A gap of more than 1 s since the last key starts a new buffer, separating scanner
            // bursts from stray typing. timereceive updates only on these gaps, not on every key.
            if (current - timereceive > 1000) {
                timereceive = current;
                s = "";
            }

            char character = (char) event.getUnicodeChar();
            // Keys with no Unicode character, such as Shift, return 0 and are not appended.
            if (character != Character.MIN_VALUE) {
                s += character;
            }

        }
        // Key events are still passed on, so focused views receive scanner keys as well.
        return super.dispatchKeyEvent(event);
    }

    private void checkWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        // The percent field is refreshed only when the withholding row is visible. The Format call
        // uses one as its first argument.
        if (rwWHT.getVisibility() == View.VISIBLE) {
            EditText edtWHTPercent = (EditText) findViewById(R.id.edtWHTPercent);
            String wht_text = CsgProviderHelper.Format(1, dWhtPercent);
            edtWHTPercent.setText(wht_text);
        }
    }

    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        // Six digits before the point gives at most 5 integer digits, per the pattern reduction
        // above.
        edtNumber.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2,2)});

        final TextWatcher wht_number = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // isEditWht is shared by both watchers. Setting text in one field does not re-run
                // the other watcher, which avoids a feedback loop between amount and percent.
                if(!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    // Commas are removed as grouping separators before parsing. A parse failure
                    // falls back to 0.
                    String kk = s.toString().replaceAll(",","");
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(kk);
                        dWhtNumber = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0.00;
                        e.printStackTrace();
                    }

                    // The percent stays 0 when there is no positive base amount, which avoids a
                    // division by zero. For example, 30 on 1000 gives 3.00.
                    if (dTempAmt > 0.00) {
                        dWhtPercent = dWhtNumber * 100 / dTempAmt;
                    }
                    // String.format uses the default locale. A locale with a comma decimal is
                    // stripped of commas by the other watcher before parsing.
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        };
        edtNumber.addTextChangedListener(wht_number);

        final TextWatcher wht_percent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    String kk = s.toString().replaceAll(",","");
                    NumberFormat nformat = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number n = nformat.parse(kk);
                        dWhtPercent = Double.parseDouble(n.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0.00;
                        e.printStackTrace();
                    }
                    // The amount is derived from the percent, e.g. 3% of 1000 gives "30.00".
                    // Parsing that string back keeps dWhtNumber equal to the displayed value
                    // rounded to 2 places.
                    String newNumber = String.format("%.2f", (dWhtPercent * dTempAmt / 100));
                    edtNumber.setText(newNumber);
                    dWhtNumber = Double.valueOf(newNumber);
                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        edtPercent .addTextChangedListener(wht_percent);
    }

    public void onClickQRPrompt(View view)
    {
        if(((RadioButton) findViewById(R.id.radioPrompt)).isChecked()) {
            //Get items
            dbEtaxTemp dbHelper = new dbEtaxTemp(this);
            Cursor cursor = dbHelper.getPOSItems();
            int totalItems = 0;
            if (cursor != null) {
                totalItems = cursor.getCount();
                cursor.moveToFirst();
            }

            if (totalItems > 0) {
                // A QR payment needs a positive outstanding amount as well as at least one item.
                if(dTotalDiffDeposit <= 0)
                {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0" , Toast.LENGTH_LONG).show();
                }
                else
                {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    private void QRPayment(){
        // Only the listed accounts and org codes reach the payment request. Everyone else gets a
        // "not enabled" message.
        if(_Global.getUserEmail().equalsIgnoreCase("tester1@mail.example") || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example") || _Global.getOrgCode().equalsIgnoreCase("@demo") || _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
            // reqLitecall blocks a second request while one is being polled. Every exit path in
            // LoadItemFromCloud resets it, except an exception thrown inside the runnable.
            if(reqLitecall) {
                Toast.makeText(this, "กรุณารอสัก\u0e04\u0e23ู่...", Toast.LENGTH_LONG).show();
                return;
            }
            if (!AppHelper.getUpCsgAccount(ctx, this)) {
                return;
            }
            reqLitecall = true;
            dbCsgsysPayment paymentdb = new dbCsgsysPayment(this);
            String sQuest = _Global.getGID("request");

            ContentValues values = new ContentValues();
            // Fixed terminal id and price are stored with the request, while the amount passed to
            // the QR screen is dTotalDiffDeposit.
            values.put("s_teminal_id","12340000");
            values.put("s_total_price","1.00");
            paymentdb.InsertData(sQuest,values);

            LoadItemFromCloud(sQuest);
            // sq is assigned only after LoadItemFromCloud posts its runnable. The runnable reads
            // sq only in the retry branch, which runs after this line.
            sq = sQuest;

        } else {
            Toast.makeText(this, "ยังไม่เปิดใช้งาน", Toast.LENGTH_LONG).show();
        }
    }

    public void getLoadItemFromCloud(View v) {
        LoadItemFromCloud(sq);
    }
    private boolean LoadItemFromCloud(final String sQuest) {
        llRequestGProduct = (LinearLayout) findViewById(R.id.llRequestGProduct);
        gProdProgressBar = (ProgressBar) findViewById(R.id.progressWebConnect);
        imgRefreshGProduct = (ImageView) findViewById(R.id.imageRefreshGProduct);
        txtCountDown = (TextView) findViewById(R.id.textCountDown);
        txtErrorMsg = (TextView) findViewById(R.id.textErrorMsg);

        gProdProgressBar.setVisibility(View.VISIBLE);
        txtCountDown.setText(String.valueOf(_Global.intGCM_Timeout).trim());
        txtErrorMsg.setVisibility(View.VISIBLE);
        txtErrorMsg.setText("กรุณารอสัก\u0e04\u0e23ู่...");

        imgRefreshGProduct.setVisibility(View.GONE);
        llRequestGProduct.setVisibility(View.VISIBLE);

        try {
            final long lStartTimeLoop = System.currentTimeMillis();
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    // Clearing reqLitecall anywhere ends the polling loop at its next run.
                    if(!reqLitecall)
                        return;

                    String sAuthKey = CsgProviderHelper.getSecureKey();
                    Bundle b = new Bundle();
                    b.putString("s_quest_num",sQuest);
                    b.putString("s_cuacc", _Global.getUserEmail());
                    b.putString("s_orgcode",_Global.getOrgCode());

                    Uri downloaddata = Uri.parse("content://com.solverex.csgaccount.contentprovider/GET_DOWNLOADING_DATA");
                    Bundle data = getContentResolver().call(downloaddata,"GET_DOWNLOADING_DATA",sAuthKey,b);
                    // A null bundle from the provider is treated as a server error. The request
                    // stops with the refresh icon shown so the user can retry.
                    if (data == null) {
                        //crash download data
                        gProdProgressBar.setVisibility(View.GONE);

                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(rn)");
                        reqLitecall = false;
                        return;
                    }
                    int iSqlResult =  data.getInt("iResult");
                    if(iSqlResult == 0) {
                        gProdProgressBar.setVisibility(View.GONE);
                        imgRefreshGProduct.setVisibility(View.VISIBLE);
                        llRequestGProduct.setVisibility(View.VISIBLE);
                        txtCountDown.setVisibility(View.GONE);
                        txtErrorMsg.setText(getResources().getString(R.string.respond_ok));

                        String xx = data.getString("ja_list_data");
                        if(xx == null) {
                            //Server Error return null
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_servererror) + "(a)");
                            reqLitecall = false;
                            return;
                        }

                        // An empty JSON array means not found and ends the request without
                        // retrying.
                        if(xx.equalsIgnoreCase("[]")) {
                            //No Data. []
                            gProdProgressBar.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_notfound));
                            reqLitecall = false;
                            return;
                        }


                        try {
                            JSONArray  ja = new JSONArray(xx);
                            if (ja.length() > 0) {
                                gProdProgressBar.setVisibility(View.GONE);
                                imgRefreshGProduct.setVisibility(View.GONE);
                                txtCountDown.setVisibility(View.GONE);
                                llRequestGProduct.setVisibility(View.GONE);

                                // Only the first element is used; any further entries in the array
                                // are ignored.
                                JSONObject objectQuestNumber = ja.getJSONObject(0);
                                    String qrCode = objectQuestNumber.getString("qrCode");
                                    String transactionId = objectQuestNumber.getString("transactionId");
                                    Intent it = new Intent(ctx, GenQrcodeActivity.class);
                                    it.putExtra( "transactionId" , transactionId);
                                    it.putExtra( "s_quest_num" , sQuest );
                                    it.putExtra( "qrCode" , qrCode);
                                    it.putExtra( "q_price" , dTotalDiffDeposit);
                                    startActivityForResult(it, QR_PAYMENT);

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        reqLitecall = false;


                    } else if (iSqlResult != 0) {
                        //ERROR
                        String msg = null;
                        if (data.getString("s_err_msg") != null && data.getString("s_err_msg").isEmpty() == false) {
                            msg = data.getString("s_err_msg");
                            Log.d("error_msg", data.getString("s_err_msg"));
                            txtErrorMsg.setText(msg);
                        }

                        long lCurrentTimeLoop = System.currentTimeMillis();
                        long lElapsedTimeLoop = lCurrentTimeLoop - lStartTimeLoop;
                        // This window is always 30 s, independent of _Global.intGCM_Timeout shown
                        // in the countdown at start.
                        if (lElapsedTimeLoop < 30000) {
                                // Shows the seconds left in a fixed 30 second window. For example,
                                // 12,400 ms elapsed gives 30 - 12 = 18.
                                int iCountDown = (int) (30 - (lElapsedTimeLoop / 1000));
                                txtCountDown.setText(String.valueOf(iCountDown).trim());
                                txtCountDown.setVisibility(View.VISIBLE);

                                dbCsgsysPayment db = new dbCsgsysPayment(ctx);
                                // This status check uses the field sq rather than the sQuest
                                // captured by this loop.
                                boolean ss = db.getDataConfirm(sq);
                                if(ss) {
                                    txtErrorMsg.setText("ร้องขอแล้วรอสักครู่...");
                                } else {
                                    txtErrorMsg.setText("กำลังร้องขอรอสักครู่...");
                                }
                                // Polls again every 300 ms until a zero result or the 30 second
                                // window runs out. Each pass calls the content provider on the
                                // main looper.
                                handler.postDelayed(this, 300);


                        } else {
                            gProdProgressBar.setVisibility(View.GONE);
                            imgRefreshGProduct.setVisibility(View.VISIBLE);
                            txtCountDown.setVisibility(View.GONE);
                            llRequestGProduct.setVisibility(View.VISIBLE);
                            txtErrorMsg.setText(getResources().getString(R.string.respond_timeout));
                            // lengthen the timeout for the next request
                            if (_Global.intGCM_Timeout < _Global.intGCM_MaxTimeout) {
                                // Grows by intGCM_UP each timeout. It can pass intGCM_MaxTimeout
                                // by up to one step, because the check is made before adding.
                                _Global.intGCM_Timeout = _Global.intGCM_Timeout + _Global.intGCM_UP;
                            }
                            reqLitecall = false;
                        }
                    }
                }
            });

            // true means only that the poll was posted. The outcome is reported through the views.
            return true;
        }
        catch(Exception err){
            AppHelper.errWaitCsgaccount(ctx,thisapp, err.getMessage());
            return false;
        }
    }
}
