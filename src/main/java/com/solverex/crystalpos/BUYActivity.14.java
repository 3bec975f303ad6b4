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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BUYActivity extends AppCompatActivity {

    static int iSCAN = 2;
    String strXSactSuffix, strXSactBook;

    double dTotalPaidAmt = 0.0;
    static Context ctx;
    // ************* calculate amount *************/
    boolean isEditWht;
    double dWhtNumber,dWhtPercent,dTotalWht;
    String s = "";

    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // The pattern is checked against the field's current text, not the proposed change, so
            // with (6,2) it accepts up to five digits before the point and one after, an empty
            // string, or a lone point. A value that already fails makes every later edit return
            // "", which blocks the edit.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero-1) + "}+((\\.[0-9]{0," + (digitsAfterZero-1) + "})?)||(\\.)?");

        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // Returning null keeps the typed characters and returning "" drops them. The choice
            // depends only on dest, so the change being typed is never inspected.
            Matcher matcher=mPattern.matcher(dest);
            if(!matcher.matches())
                return "";
            return null;
        }

    }

    private boolean ValidateInput() {
        EditText edtCredit = (EditText) findViewById(R.id.edtCredit);
        CheckBox radioCredit = (CheckBox) findViewById(R.id.radioCredit);
        String strCreditNo = edtCredit.getText().toString().trim();
        // A credit payment requires a card number. This check runs before the amount checks, so
        // focus goes to the card field first.
        if (radioCredit.isChecked())
            if (strCreditNo.isEmpty()) {
                edtCredit.requestFocus();
                Toast.makeText(this, "กรุณาใส่เลขบัตรเครดิต", Toast.LENGTH_SHORT).show();
                return false;
            }


        EditText edtMoney = (EditText) findViewById(R.id.editMoney);
        EditText edtMoneyCredit = (EditText) findViewById(R.id.editMoneyCredit);
        CheckBox radioCash = (CheckBox) findViewById(R.id.radioCash);

        if (radioCash.isChecked() && radioCredit.isChecked()) {
            String strMoney = edtMoney.getText().toString().trim();
            String strMoneyCredit = edtMoneyCredit.getText().toString().trim();

            double _dMoney = 0;
            double _dCredit = 0;

            Number rcds = 0;
            Number rcdsMoney;

            // If the cash field fails to parse, it counts as zero. rcds is still 0 at this point,
            // which is why it serves as the fallback.
            try {
                rcdsMoney = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strMoney);
            } catch (ParseException e) {
                e.printStackTrace();
                rcdsMoney = rcds;
            }
            _dMoney = Double.parseDouble(rcdsMoney.toString());
            // If the credit field fails to parse, rcds keeps its initial 0, so the credit amount
            // becomes zero.
            try {
                rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strMoneyCredit);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            _dCredit = Double.parseDouble(rcds.toString());

            // When both cash and credit are ticked, at least one of the two amounts must be
            // nonzero.
            if (_dMoney == 0 && _dCredit == 0) {
                edtMoney.requestFocus();
                Toast.makeText(this, "กรุณาใส่จำนวนเงิน", Toast.LENGTH_SHORT).show();
                return false;
            }
            // A zero credit share unticks credit, so a split payment with nothing on the card is
            // saved as cash only.
            if (_dCredit == 0) {
                radioCredit.setChecked(false);
            }

        }

        return true;
    }

    public void onClickWallet(View v) {
        CheckBox cbxMax = (CheckBox) findViewById(R.id.radioWallet);
        if (cbxMax.isChecked()) {
            dbBUYTemp dbTemp = new dbBUYTemp(this);
            Cursor c = dbTemp.getPOSItems();
            int iRecord = 0;
            if (c != null) {
                iRecord = c.getCount();
                c.moveToFirst();
            }
            // Wallet payment requires at least one item in the temporary buy table and a positive
            // paid total.
            if (iRecord > 0) {
                if (dTotalPaidAmt <= 0) {
                    Toast.makeText(this, "ราคารวมต้องมากกว่า 0",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                // Wallet scanning is only enabled for the listed user accounts or organisation
                // codes. Everyone else gets a not-enabled message.
                if (_Global.getUserEmail().equalsIgnoreCase("wallet.tester1@mail.example") ||
                    _Global.getUserEmail().equalsIgnoreCase("wallet.tester2@mail.example") ||
                    _Global.getOrgCode().equalsIgnoreCase("@demo") ||
                    _Global.getOrgCode().equalsIgnoreCase("@akk6")) {
                    scanWallet();
                }else{
                    Toast.makeText(this, "ยังไม่เปิดใช้งาน",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "ไม่มีรายการสินค้า", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(this, "กรุณาเลือกชำระเงินด้วย wallet",
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void scanWallet() {
        // The request code is switched to 20 before scanning so the scan result can be told apart
        // from the default scan code 2. iSCAN is static and keeps this value afterwards.
        iSCAN = 20;
        BarcodeLibZxing.onScan(this, iSCAN, false);
    }

    public void onClickInvList(View v) {
        // Launch InvList screen
        Intent myIntent = new Intent(this, POListActivity.class);
        myIntent.putExtra("buy_head", "");
        startActivity(myIntent);
        // The handler is static and assigned after the list screen is started. It refreshes items,
        // header and payment when a message is posted to it.
        mHandlerInvList = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                RefreshAllItems();
                RefreshHeader();
                RefreshPayment3();
            }

        };

    }
    /**
     * This field is static, so it holds the handler, and through it this activity, until it is
     * replaced.
     */
    public static Handler mHandlerInvList =  null;

    private void HideWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        TableRow rwWHTDoc = (TableRow) findViewById(R.id.rwWHTDoc);
        rwWHT.setVisibility(View.GONE);
        rwWHTDoc.setVisibility(View.GONE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }

    private void ShowWht() {
        TableRow rwWHT = (TableRow) findViewById(R.id.rwWHT);
        rwWHT.setVisibility(View.VISIBLE);
        TableRow rwTotalWHT = (TableRow) findViewById(R.id.rwTotalWHT);
        rwTotalWHT.setVisibility(View.VISIBLE);
    }

    private void checkWht() {

        TableRow rwWHT = (TableRow)findViewById(R.id.rwWHT);

        if (rwWHT.getVisibility() == View.VISIBLE) {
            // A zero percent is treated as unset and defaults to 3, shown with one decimal. A
            // nonzero percent instead refreshes the amount field from dWhtNumber, but only while
            // the WHT row is visible.
            if (dWhtPercent == 0) {
                dWhtPercent = 3;
                EditText edtWHTPercent = (EditText)findViewById(R.id.edtWHTPercent);
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
            }else {
                EditText edtWHTNumber = (EditText)findViewById(R.id.edtWHTNumber);
                edtWHTNumber.setText(CsgProviderHelper.Format(1, dWhtNumber));
            }
        }else {
            if (dWhtPercent == 0) {
                dWhtPercent = 3;
                EditText edtWHTPercent = (EditText)findViewById(R.id.edtWHTPercent);
                edtWHTPercent.setText(CsgProviderHelper.Format(1, dWhtPercent));
            }
        }
    }
    //****************** THE METHOD IS SETUP EDITTEXT FILTER INTEGRATE WITH DATA ******************/
    private void setEditDWHT() {
        final EditText edtNumber = (EditText)findViewById(R.id.edtWHTNumber);
        final EditText edtPercent = (EditText)findViewById(R.id.edtWHTPercent);

        edtNumber.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6,2)});
        edtPercent.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2,2)});

        //****************** edittext is wht number ******************/
        TextWatcher textAmount = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The two watchers update each other's fields. This flag, plus removing the
                // listener during the update, stops the other watcher's afterTextChanged from
                // running again on the programmatic setText and looping.
                if (isEditWht == false) {
                    isEditWht = true;
                    edtNumber.removeTextChangedListener(this);

                    dWhtPercent = 0.0;
                    Number rcds = null;

                    // Grouping commas are stripped before parsing, so "1,500" becomes 1500. A
                    // parse failure sets the amount to zero instead of keeping the previous value.
                    String strAmount = s.toString().replaceAll(",","");

                    try {
                        rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strAmount);
                        dWhtNumber = Double.parseDouble(rcds.toString());
                    } catch (ParseException e) {
                        dWhtNumber = 0.0;
                        e.printStackTrace();
                    }
                    // The percent is only derived when a base exists. For example, 30 against
                    // dTotalWht 1000 gives 3%. With a zero base the percent stays at the 0.0 set
                    // above, so there is no division by zero.
                    if (dTotalWht > 0) {
                        dWhtPercent = (dWhtNumber * 100) / dTotalWht;
                    }
                    // This setText would re-enter the percent watcher, but isEditWht is already
                    // true, so that watcher skips its body and reCalculate is not triggered from
                    // this path.
                    edtPercent.setText(String.format("%.2f", dWhtPercent));
                    edtNumber.addTextChangedListener(this);
                    isEditWht = false;
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


            }
        };
        edtNumber.addTextChangedListener(textAmount);
        TextWatcher textPercent = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (isEditWht == false) {
                    isEditWht = true;
                    edtPercent.removeTextChangedListener(this);
                    dWhtPercent = 0.00;
                    Number rcds = null;
                    String strAmount = s.toString().replaceAll(",","");

                    try {
                        rcds = NumberFormat.getNumberInstance(Locale.getDefault()).parse(strAmount);
                        dWhtPercent = Double.parseDouble(rcds.toString());
                    } catch (ParseException e) {
                        dWhtPercent = 0.0;
                        e.printStackTrace();
                    }
                    // The amount is derived from the percent, for example 3% of 1000 gives 30.00.
                    // dWhtNumber keeps the value rounded to two decimals, so the stored amount
                    // matches what the field shows.
                    double tset = dWhtPercent * dTotalWht /100;
                    String str = String.format("%.2f",tset);
                    edtNumber.setText(CsgProviderHelper.Format(1, tset));
                    // Double.valueOf on a String.format result assumes the default locale writes a
                    // point as the decimal separator.
                    dWhtNumber = Double.valueOf(str);

                    // Only a percent edit recalculates totals. An amount edit just rewrites the
                    // percent field and leaves reCalculate to this path.
                    reCalculate();

                    edtPercent.addTextChangedListener(this);
                    isEditWht = false;
                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        };
        edtPercent.addTextChangedListener(textPercent);
    }
    //****************** METHOD IS PRINT INVOICE FORMAT JPG,PDF AND SHOW DIALOG ******************/
    public void onclickPrintWht(View v) {
        LayoutInflater li = getLayoutInflater();
        View promptsView = li.inflate(R.layout.alert_dialog_file, null);
        AlertDialog.Builder alertDialogAdapter = new AlertDialog.Builder(this);

        // set alert_dialog_file.xml to alertdialog builder
        alertDialogAdapter.setView(promptsView);

        final RadioButton rdPicture = (RadioButton) promptsView.findViewById(R.id.rdPicture);
        final RadioButton rdPrint = (RadioButton) promptsView.findViewById(R.id.rdPrint);
        final RadioButton rdSave = (RadioButton) promptsView.findViewById(R.id.rdSave);
        final RadioButton rdShare = (RadioButton) promptsView.findViewById(R.id.rdShare);

        alertDialogAdapter.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                boolean print_,save,share;
                String  ext;
                print_ = rdPrint.isChecked();
                save = rdSave.isChecked();
                share = rdShare.isChecked();
                // Any choice other than the picture option produces a PDF. More than one of print,
                // save and share may be checked, and each one calls loadFileFromserver separately.
                if (rdPicture.isChecked()==false) {
                    ext = "pdf";
                }else {
                    ext = "jpg";
                }

                if (print_) {
                    loadFileFromserver(0, ext);
                }
                if (save) {
                    loadFileFromserver(1, ext);
                }
                if (share) {
                    loadFileFromserver(2, ext);
                }

            }
        });

        alertDialogAdapter.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertDialogAdapter.show();
    }
    private boolean loadFileFromserver(int iStatus, final  String ext) {
        // In view-only mode the document already exists. Otherwise the transaction is saved first,
        // but only when automatic time is on and the document date passes the system start-date
        // check.
        if (_Global.boolPageViewOnly) {
            final dbBUYTemp dbTemp = new dbBUYTemp(this);
            Cursor dCur = dbTemp.getPOSItemsView();
            String doccode;
            if (dCur.getCount() > 0) {
                // The cursor is read without moveToFirst, so it must already be positioned on a
                // row when it is returned.
                doccode = dCur.getString(dCur.getColumnIndex("s_buy_item_head_internal_number"));
                Cursor cur = dbTemp.getPOSHead();
                String gid;
                if (cur.getCount() > 0) {
                    gid = cur.getString(cur.getColumnIndex("s_gid"));
                    // Only the jpg path launches anything here. iStatus is stored on the request
                    // object, which is not used further in this branch.
                    RequestDocumentCloudPrint set = new RequestDocumentCloudPrint();
                    set.setiStatus(iStatus);
                    if (ext.equalsIgnoreCase("jpg")) {
                        genInvJPG(gid, doccode);
                    }
                }

            }
        } else {
            if (ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                dbCompany mCompany = new dbCompany(this);
                String startDate = mCompany.getStartDateSystem();
                mCompany.close();

                TextView textXSactDate = (TextView) findViewById(R.id.textXSactDate);

                String dXSactDate = _Global.toDbDateFormat(textXSactDate.getText().toString(), null, null);

                ValidateFuction vFun = new ValidateFuction(this);

                if (vFun.date1BeforDate2(startDate, dXSactDate)) {
                    SaveTransactionWithTip();
                    showButtonOK(true);
                } else {
                    warrningDate();
                }
            } else {
                return true;
            }

        }

        return true;
    }

    private void genInvJPG(String gid, String doccode) {
        // Slashes are removed so the document code can be used as a file name, for example
        // "AB/123" becomes "AB123".
        String fileName = doccode.replace("/", "");
        Intent myIntent = new Intent(this, PrintWHTLayoutActivity.class);
        myIntent.putExtra("s_gid", gid);
        myIntent.putExtra("s_file_display_name", fileName);
        myIntent.putExtra("doccode", doccode);
        myIntent.putExtra("s_ref_type", "BRM");

        // This is a default. It is overwritten below with a boolean once the partner's person type
        // is known.
        myIntent.putExtra("s_personty", "N");

        dbBUYTemp tmp = new dbBUYTemp(this);
        Cursor cur = tmp.getPOSHead();

        String personCode;

        if (cur != null) {
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                personCode = cur.getString(cur.getColumnIndex("s_buy_head_gperson_code"));
                String dXSactDate = cur.getString(cur.getColumnIndex("s_docdate"));

                dbPartner dpartmas = new dbPartner(ctx);
                Cursor cp = dpartmas.getCustomer(personCode, 0);

                String personType, mINumber, mWhtRunning;
                boolean bResult = false;
                if (cp != null) {
                    cp.moveToFirst();
                    if (cp.getCount() > 0) {
                        personType = cp.getString(cp.getColumnIndex("s_personty"));
                        if (personType == null)
                            personType = "";
                        // A person type of "Y" uses the corporate WHT table and ref type XLM.
                        // Anything else, including null, uses the normal table and XPM.
                        if (personType.equalsIgnoreCase("Y") == true) {
                            dbWhtCorporate dCorp = new dbWhtCorporate(this);
                            String mXSCRunning = dCorp.getRunningByInvGID(gid);

                            // An empty running number means no WHT document exists yet for this
                            // invoice gid, so a new one is fetched and inserted. An existing one
                            // is reused and counts as success.
                            if (mXSCRunning.isEmpty()) {
                                mXSCRunning = getWhtCorpRunning(gid, doccode);
                                if (mXSCRunning.isEmpty()) {
                                    // Leaving here skips the print screen and also skips closing
                                    // the cursors.
                                    return;
                                }

                                ContentValues mNewValues = new ContentValues();
                                mNewValues.put("s_wht_head_inumber", mXSCRunning);
                                // The running number must contain "/" followed by a part that
                                // contains "-". For example, "X/0012-66" gives 0012, which is
                                // saved as the running value.
                                String[] arrs = mXSCRunning.split("/");
                                mINumber = arrs[1];
                                int spl = mINumber.indexOf("-");
                                mINumber = mINumber.substring(0, spl);

                                mNewValues.put("xsact_suffix", strXSactSuffix);
                                mNewValues.put("s_wht_head_running", mINumber);
                                mNewValues.put("wht_head_get_running", mINumber);
                                mNewValues.put("s_wht_head_inv_number", doccode);
                                mNewValues.put("s_wht_head_inv_gid", gid);
                                // The WHT amount, percent and base are taken from the current
                                // field values, so they must be settled before printing.
                                mNewValues.put("s_wht_head_amt", dWhtNumber);
                                mNewValues.put("s_wht_head_percent", dWhtPercent);
                                mNewValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                mNewValues.put("s_ref_type", "XLM");
                                mNewValues.put("s_book", "@"  + strXSactBook);
                                mNewValues.put("s_addchgdelcancel", "");
                                mNewValues.put("s_code_inumber", mXSCRunning);
                                mNewValues.put("s_orgcode", _Global.getOrgCode());
                                mNewValues.put("s_company", _Global.getCompanyCode());
                                mNewValues.put("s_cuacc", _Global.getUserEmail());
                                mNewValues.put("s_docdate", dXSactDate);

                                // Success means the insert returned a positive row id. If it did
                                // not, the user sees a failure toast and the print screen is not
                                // opened.
                                long mRef = dCorp.InsertData(mXSCRunning, mNewValues);
                                bResult = (mRef > 0);
                            } else {
                                bResult = true;
                            }
                            mWhtRunning = mXSCRunning;
                            dCorp.close();
                        } else {
                            dbWhtNormal dNormal = new dbWhtNormal(this);
                            String mRunning = dNormal.getRunningByInvGID(gid);
                            if (mRunning.isEmpty()) {
                                mRunning = getWhtNormalRunning(gid, doccode);

                                if (mRunning.isEmpty()) {
                                    return;
                                }
                                ContentValues mNewValues = new ContentValues();
                                mNewValues.put("s_wht_head_inumber", mRunning);
                                String[] arrs = mRunning.split("/");
                                mINumber = arrs[1];
                                int spl = mINumber.indexOf("-");
                                mINumber = mINumber.substring(0, spl);

                                mNewValues.put("xsact_suffix", strXSactSuffix);
                                mNewValues.put("s_wht_head_running", mINumber);
                                mNewValues.put("wht_head_get_running", mINumber);
                                mNewValues.put("s_wht_head_inv_number", doccode);
                                mNewValues.put("s_wht_head_inv_gid", gid);
                                mNewValues.put("s_wht_head_amt", dWhtNumber);
                                mNewValues.put("s_wht_head_percent", dWhtPercent);
                                mNewValues.put("s_wht_head_total_earned_amt", String.format("%.2f", dTotalWht));
                                mNewValues.put("s_book", "@"  + strXSactBook);
                                mNewValues.put("s_ref_type", "XPM");
                                mNewValues.put("s_addchgdelcancel", "");
                                mNewValues.put("s_code_inumber", mRunning);
                                mNewValues.put("s_orgcode", _Global.getOrgCode());
                                mNewValues.put("s_company", _Global.getCompanyCode());
                                mNewValues.put("s_cuacc", _Global.getUserEmail());
                                mNewValues.put("s_docdate", dXSactDate);

                                long mRef = dNormal.InsertData(mRunning, mNewValues);
                                bResult = mRef > 0;
                            } else {
                                bResult = true;
                            }
                            mWhtRunning = mRunning;
                            dNormal.close();
                        }
                        // s_personty is replaced with a boolean that is true for corporate
                        // partners.
                        myIntent.putExtra("s_personty", (personType.equalsIgnoreCase("Y")));
                        myIntent.putExtra("s_wht_head_inumber", mWhtRunning);
                        if (bResult) {
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(this, "สร้างเอกสารหัก ณ ที่จ่ายไม่สำเร็จ", Toast.LENGTH_LONG).show();
                        }
                    }
                    cp.close();
                } else {
                    // When the partner cursor is null, nothing is launched.
                    dbPartner dPartner = new dbPartner(this);

                    dPartner.getCustomer();
                    dPartner.close();

                }
            }
            cur.close();

        }
    }

}
