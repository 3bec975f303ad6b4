/*
 * Runs a point-of-sale screen that keeps running totals for the item table, supports row deletion,
 * coupon scanning and withholding-tax entry, and starts a PromptPay QR payment. OnclickGroupProd
 * opens the product picker and installs mHandlerDel, which later removes the last table row and
 * subtracts its quantity and amount from dSumQty and dTotalPaidAmt. The two withholding-tax fields
 * are linked by text watchers that share the isEditWht flag, so editing one recomputes the other
 * from dTotalWht. QRPayment writes a payment request row, then loads the result through
 * LoadItemFromCloud, and keeps the request id in sq for retries.
 */
package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class POS1Activity extends AppCompatActivity {
    static Context ctx;
    public static Handler mHandlerDel = new Handler();

    /**
     * Input filter that accepts or rejects an edit by matching the pattern against dest, the
     * field's text as it stands before the edit, rather than the text the edit would produce.
     */
    public class DecimalDigitsInputFilter implements InputFilter
    {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // Both bounds are reduced by one, so (6, 2) allows up to five digits, then an optional
            // dot followed by at most one digit. The empty alternatives also let an empty field
            // match.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0,"+(digitsAfterZero-1)+"})?)||(\\.)?||(\\n)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
        {
            Matcher matcher = mPattern.matcher(dest);
            // Returning an empty string discards the typed characters. Returning null keeps the
            // edit as typed.
            if(!matcher.matches()) return "";
            return null;
        }

    }

    /**
     * Running totals for the item table. The delete handler subtracts each removed row's quantity
     * and quantity × unit price from these.
     */
    double dSumQty = 0;
    double dTotalPaidAmt = 0;

    double dTotalDiffDeposit = 0;
    double dWhtNumber = 0;
    /**
     * Withholding-tax percent, 3 until a user edit or the linked-field watcher changes it.
     */
    double dWhtPercent = 3;
    /**
     * Base amount that the withholding-tax amount and percent are converted against. A value of
     * zero leaves the percent at 0 when the amount is edited.
     */
    double dTotalWht = 0;
    int iMemRowCount = 0;

    public void onClickCouponDisCount(View view) {
        if (!_Global.boolPageViewOnly) {
            // Request code 16 lets the scan result be told apart from the product picker, which
            // uses request code 4.
            ScanQRcodeCoupon(16);
        } else {
            Toast.makeText(getApplicationContext(), "Page View Only", Toast.LENGTH_LONG).show();
        }
    }

    public void ScanQRcodeCoupon(int Request) {
        Intent intent = new Intent(
                "com.google.zxing.client.android.SCAN");
        intent.putExtra("SCAN_MODE", "TARGET_ALL_KNOWN");
        try {
            // Throws when no installed app handles the ZXing scan action, which sends control to
            // the install prompt below.
            startActivityForResult(intent, Request);
        } catch (Exception e) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    R.string.install_zxing, Toast.LENGTH_LONG);// Make the
            // Toast
            // appears
            toast.show();

            // Ask for to install ZXing
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this);
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            InstallZXingFromPlayStore();
                        }
                    });
            // Back dismisses the prompt. Returning true consumes every key, so other keys do
            // nothing while the dialog is open.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK)
                        dialog.dismiss();
                    return true;
                }
            });
            builder.setTitle(R.string.app_name2);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setMessage(R.string.confirm_install_zxing);
            builder.show();
        }
    }

    public void onClickQtyStatus(View view) {
        Toast.makeText(ctx, "ยอดประมาณการ สต็อก", Toast.LENGTH_SHORT)
                .show();
    }

    public void OnclickGroupProd(View view) {
        if (!_Global.boolPageViewOnly) {
            Intent acti = new Intent(this, ProductMetro.class);
            dbOndemand ondemand = new dbOndemand(this);
            // When on-demand POS pricing is open, the add-product screen replaces the plain
            // product picker, with the same extras.
            if(ondemand.isOpenPOSPrice()) acti = new Intent(this, ProductMetroAddActivity.class);
            acti.putExtra("SelectProduct","ProductMetro");
            acti.putExtra("SelectProduct", "ProductMetro");
            boolean isOrgLciencesUser = false;
            for (String orgCode : _UserTest.listOrgKeyboard) {
                if (_Global.getOrgCode().equalsIgnoreCase(orgCode)) {
                    isOrgLciencesUser = true;
                    break;
                }
            }
            // Organisations listed in listOrgKeyboard get no ListProduct extra. All others get the
            // product-list mode.
            if (!isOrgLciencesUser) {
                acti.putExtra("ListProduct", "ProductList");
            }
            acti.putExtra("FirstProduct", "Product"); // Product
            this.startActivityForResult(acti, 4);
            _Global.boolPageProduct = false;
            CrystalPosConstants.intPageProduct = 0;
        } else {
            Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
        }
        // Installed even in view-only mode. Each message removes the row at index iMemRowCount -
        // 1. When iMemRowCount is 0 the index is -1, getChildAt gives null, and only
        // RefreshAllItems runs.
        mHandlerDel = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int iLastChild = iMemRowCount -1;
                getLayoutInflater();
                TableLayout TL = (TableLayout) findViewById(R.id.tlInvItems);
                new dbPOSTemp(ctx);
                View child = TL.getChildAt(iLastChild);

                if (child instanceof TableRow) {

                    double dPaid = 0;
                    double dQty = 0;
                    TableRow TR = (TableRow) child;
                    TextView textItemQty = (TextView) TR.findViewById(R.id.textItemQtyAndPrice );
                    String strQty = String.valueOf(textItemQty.getText());
                    // Row text has the form quantity @ unit price. For "2 @ 1,250.00", sPaid is
                    // "1,250.00", taken before commas are stripped so the locale parser can read
                    // grouping.
                    String sPaid = strQty.substring(strQty.indexOf("@") + 1).trim();
                    strQty = strQty.replace(",", "");
                    int iPos = strQty.indexOf("@");
                    // After removing commas, the part before "@" gives the quantity, 2 in the
                    // example.
                    dQty = Double.parseDouble(strQty.substring(0, iPos).trim());
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());

                    try {
                        Number number = format.parse(sPaid);
                        // If parsing fails, dPaid stays 0, so only the quantity is subtracted from
                        // the totals.
                        dPaid = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }

                    TL.removeView(TR);
                    // Renumber the remaining rows' detail and delete tags
                    for (int i = 0; i < TL.getChildCount(); i++) {
                        TR = (TableRow) TL.getChildAt(i);
                        ImageView ImgDetail = (ImageView) TR
                                .findViewById(R.id.imageItemsDetails);
                        // Tags are 1-based positions, rebuilt after the removal so they match the
                        // new row order.
                        ImgDetail.setTag(Integer.toString(i + 1));
                        ImageView imageDelItem = (ImageView) TR
                                .findViewById(R.id.imageDeleteItem);
                        imageDelItem.setTag(Integer.toString(i + 1));
                    }
                    dSumQty -= dQty;
                    // In the example, 2 × 1250 = 2500 comes off dTotalPaidAmt.
                    dTotalPaidAmt -= dQty * dPaid;
                }
                RefreshAllItems();

            }
        };
    }

    /**
     * Time of the last key that started a scanner buffer, and the characters collected since then.
     */
    long timereceive;
    String s;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Log.i("key pressed", String.valueOf(event.getKeyCode()));
            int KeyCode = event.getKeyCode();
            long timecurrent = System.currentTimeMillis();
            // Keys more than a second apart start a new scanner buffer
            if (timecurrent - timereceive > 1000) {
                timereceive = timecurrent;
                s = "";
            }
            // Key code 66 is Android's Enter key and ends a scan. Buffers longer than six
            // characters reset the Bluetooth scanner. Enter is consumed and never reaches the
            // views.
            if (KeyCode == 66) {
                if (s.length() > 6) {
                    ScanbarcodeBluetooth SValue_Object = new ScanbarcodeBluetooth();
                    SValue_Object.ResetScanner();
                }
                s = "";
                return true;
            } else {
                char getCharVal = (char) event.getUnicodeChar();
                // Keys with no Unicode character, such as shift, add nothing to the buffer. They
                // are still passed on to the normal dispatch.
                if (getCharVal != 0 && getCharVal != '\0') {
                    s += getCharVal;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private void checkWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        if (rwWHT.getVisibility() == View.VISIBLE) {
            EditText percent = (EditText) findViewById(R.id.edtWHTPercent);
            // Refreshes the percent field only while the withholding-tax row is shown.
            percent.setText(CsgProviderHelper.Format(1, dWhtPercent));
        }
    }

    boolean isEditWht;

    private void setEditDWHT() {
        final EditText edtNumber = (EditText) findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText) findViewById(R.id.edtWHTPercent);
        // Amount field allows up to five integer digits and the percent field one, per the
        // filter's minus-one bounds.
        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6, 2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2, 2)});
        TextWatcher wNumber = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // isEditWht is set while either watcher writes into the other field. The other
                // watcher's afterTextChanged then does nothing, which prevents the two fields from
                // updating each other endlessly.
                if (!isEditWht) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);
                    dWhtPercent = 0;
                    String tbrNumber = s.toString();
                    tbrNumber = tbrNumber.replaceAll(",", "");
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = format.parse(tbrNumber);
                        dWhtNumber = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        dWhtNumber = 0;
                        e.printStackTrace();
                    }

                    if (dTotalWht > 0) {
                        // Amount to percent. With dTotalWht 10000 and an amount of 300, the result
                        // is 300 × 100 / 10000 = 3, shown as "3.00".
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        TextWatcher wPercent = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isEditWht) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    // Reset first so an unparsable entry leaves the percent at 0, and the amount
                    // at 0 as well.
                    dWhtPercent = 0;
                    String tbrPercent = s.toString();
                    tbrPercent = tbrPercent.replaceAll(",", "");
                    NumberFormat format = NumberFormat.getNumberInstance(Locale.getDefault());
                    try {
                        Number number = format.parse(tbrPercent);
                        dWhtPercent = Double.parseDouble(number.toString());
                    } catch (java.text.ParseException e) {
                        dWhtPercent = 0;
                        e.printStackTrace();
                    }

                    double dWhtNumbn = 0;
                    // Percent to amount. With dTotalWht 10000 and 3 percent, the result is 300,
                    // displayed through CsgProviderHelper.Format. dWhtNumber keeps the two-decimal
                    // rounded value.
                    dWhtNumbn = (dTotalWht * dWhtPercent) / 100.0;
                    String sWhtNumbn = String.format("%.2f", dWhtNumbn);
                    edtNumber.setText(CsgProviderHelper.Format(1, dWhtNumbn));
                    dWhtNumber = Double.valueOf(sWhtNumbn);

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }
            }
        };

        edtNumber.addTextChangedListener(wNumber);
        edtPercent.addTextChangedListener(wPercent);
    }

    public void onClickQRPrompt(View view) {
        CheckBox radiopromtpay = (CheckBox) findViewById(R.id.radioPrompt);
        if (radiopromtpay.isChecked()) {
            // The count of temporary POS items is used only to check that the sale is not empty.
            // The total must also be above zero before a QR payment starts.
            Cursor cursor = new dbPOSTemp(this).getPOSItems();
            int posRows = 0;
            if (cursor != null) {
                posRows = cursor.getCount();
                cursor.moveToFirst();
            }
            if (posRows > 0) {
                if (dTotalDiffDeposit <=0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0", Toast.LENGTH_LONG).show();
                } else {
                    QRPayment();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย promtpay", Toast.LENGTH_SHORT).show();
        }
    }

    String sq;
    /**
     * Set once a request is sent. While true, further QR requests only show a wait message.
     */
    boolean reqLitecall = false;
    private void QRPayment() {
        boolean isTest = _Global.getUserEmail().equalsIgnoreCase("tester1@mail.example");
        isTest = isTest || _Global.getUserEmail().equalsIgnoreCase("tester2@mail.example");
        isTest = isTest || _Global.getUserEmail().equalsIgnoreCase("tester3@mail.example");
        isTest = isTest || _Global.getOrgCode().equalsIgnoreCase("@demo");
        isTest = isTest || _Global.getOrgCode().equalsIgnoreCase("@akk6");
        if (reqLitecall) {
            Toast.makeText(this,"กรุณารอสักครู่...",Toast.LENGTH_LONG).show();
            return;
        }
        // A false result from the account check stops the request before the flag is set, so the
        // user can try again.
        if (!AppHelper.getUpCsgAccount(ctx, this)) return;

        reqLitecall = true;
        dbCsgsysPayment payment = new dbCsgsysPayment(this);
        // The generated request id keys both the stored payment row and the cloud lookup.
        String sUID = _Global.getGID("request");
        ContentValues Values = new ContentValues();
        Values.put("s_teminal_id", "12340000");
        // Amount sent is dTotalDiffDeposit with two decimals, for example 1250.5 becomes
        // "1250.50".
        Values.put("s_total_price", String.format("%.2f", dTotalDiffDeposit));
        payment.InsertPayment(sUID, Values);

        LoadItemFromCloud(sUID);
        // Stored after the first lookup so getLoadItemFromCloud can repeat it. sq is null until
        // QRPayment has completed once.
        sq = sUID;
    }

    public void getLoadItemFromCloud(View view) {
        LoadItemFromCloud(sq);
    }
}
