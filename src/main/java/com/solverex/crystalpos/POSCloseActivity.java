package com.solverex.crystalpos;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class POSCloseActivity extends AppCompatActivity {

    double dSumQty = 0.00;
    double dTotalPaidAmt = 0.00;
    double dTotalEarnedAmt = 0.00;
    double dVATRate = 7.0;
    double dVATAmt = 0.00;
    double dTempAmt = 0.00;

    double dTotalDiffDeposit = 0.00;
    boolean boolInclude = true;

    static AppCompatActivity thisapp;
    ContentValues cvText;

    String sDepositDoc = "เอกสารมัดจำ";
    ContentValues cvPaymentCredit = new ContentValues();
    ContentValues cvPaymentTransfer = new ContentValues();
    LinearLayout llPayment;

    private Context ctx;
    DecimalFormat dfRunning;
    String strMobilePosRefType;
    String strToday;
    String strXSactBook;
    String strXSactSuffix;
    RelativeLayout rlOpenGa,rlTotalAmt,rlTotal;

    double dDiscount = 0.00;
    double dCashAmt = 0.00;
    double dCreditAmt = 0.00;
    double dTransferAmt = 0.00;
    boolean hasDoc =false;
    boolean isOpenGa = false;
    String sBeginDoc = "";
    String sLastDoc = "";

    int intTrySavingCount = 0;


    private Runnable SaveLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (isValidate()) {
                int result = SaveTransaction();
                if (result<=0) {

                    intTrySavingCount += 1;
                    if (intTrySavingCount > 2) {
                        intTrySavingCount = 0;
                        Toast.makeText(getApplicationContext(), R.string.please_retry_save_again, Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Handler h = new Handler(Looper.myLooper());
                        h.postDelayed(this, 1000);
                    }
                }
            }
        }
    };

    //HelpTip
    Handler mHandlerHelpTip;
    Bundle bundleHelpTipSet = new Bundle();
    static final String RUN_WITH_HELPTIP_SAVE_TRANS = "save_trans";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CsgProviderHelper.getDefaultUser(this);

        setContentView(R.layout.activity_pos_close);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);

        ctx = this;
        thisapp = this;
        dfRunning = new DecimalFormat("*0####0");

        //init
        rlOpenGa = (RelativeLayout) findViewById(R.id.rlOpenGa);
        rlTotalAmt = (RelativeLayout) findViewById(R.id.rlTotalAmt);
        rlTotal = (RelativeLayout) findViewById(R.id.rlTotal);
        llPayment = (LinearLayout) findViewById(R.id.llPayment);

        setCvTextDefault();
        getTranslateFromDb();

        checkCompanyProfile();

        if (!_Global.boolPageViewOnly) {
            dbPOSTemp postemp = new dbPOSTemp(this);
            postemp.resetView();
        }

        //Check VAT Type
        if (_Global.boolPageViewOnly) {
            CheckBox chInc = (CheckBox) findViewById(R.id.CheckInclude);
            chInc.setEnabled(false);
            boolean tmpVatType = true;

            dbCompany dbC = new dbCompany(this);
            tmpVatType = dbC.getVatTypeByCompany(); //true == NO VAT

            if (tmpVatType==true){
                TableRow layoutVat = (TableRow) findViewById(R.id.rwVatTable);
                TableRow layoutVatRate = (TableRow) findViewById(R.id.rwVatRate);

                layoutVat.setVisibility(View.GONE);
                layoutVatRate.setVisibility(View.GONE);
            }

        } else {

            //Check VAT Type
            dbCompany dbC = new dbCompany(this);
            dVATRate = dbC.getVatByCompany();
            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
            textVATRate.setText(String.format("VAT %.0f", dVATRate) + "%");

            boolean tmpVatType = true; //true == NO VAT
            tmpVatType = dbC.getVatTypeByCompany(); //true == NO VAT

            if (tmpVatType==true){
                TableRow layoutVat = (TableRow) findViewById(R.id.rwVatTable);
                TableRow layoutVatRate = (TableRow) findViewById(R.id.rwVatRate);

                layoutVat.setVisibility(View.GONE);
                layoutVatRate.setVisibility(View.GONE);
            }

        }

        //load data
        getItemOffShift();

        setEditOpenga();

    }

    private void setCvTextDefault() {
        cvText = new ContentValues();
        cvText.put("editMoney", "ใส่จำนวนเงินที่ลูกค้าชำระ");
        cvText.put("txtChangeAmt", "ทอน :");
        cvText.put("textDepositDoc", "เอกสารมัดจำ");
        cvText.put("txtHeader1", "แนบรูปเอกสารขายสด");
        cvText.put("txtHeader2", "แนบรูปลูกค้า");
        cvText.put("txtHeader3", "แนบรูปการชำระเงิน");
        cvText.put("Payment", "รับเงิน");

        cvText.put("textDocLabel", "เลขที่");
        cvText.put("textTotalQty", "ชิ้น");
        cvText.put("texInv", "จำนวนเงินเปิดกะ :");

    }

    private void getTranslateFromDb() {
        dbUserProfile dbU = new dbUserProfile(this);
        String mLanguage = dbU.getMyLanguage();
        dbTranslate dbT = new dbTranslate(this);

        String app = "POS_ACTIVITY";
        Cursor cur = dbT.getAllItemFromActivity(app, mLanguage);
        if (cur != null) {
            cur.moveToFirst();
            int nCount = cur.getCount();
            if (nCount > 0) {
                if (nCount < 39) {
                    cur.close();
                    dbT.genTextFromActivityPOS(null);
                    dbT.genEmptyTextActivityPOS(mLanguage);
                    cur = dbT.getAllItemFromActivity(app, mLanguage);
                    cur.moveToFirst();
                    nCount = cur.getCount();
                }

                for (int i = 0; i < nCount; i++) {
                    String sViewCode = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                    String sText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                    String sTextType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                    //getIdentifier
                    int view = this.getResources().getIdentifier(sViewCode, "id", this.getPackageName());

                    if (view > 0) {
                        dbT.genView(this, this.getWindow().getDecorView(), view, sText, sTextType, sViewCode, mLanguage, app, cvText.getAsString(sViewCode));
                    }

                    if (view == R.id.textDepositDoc) {
                        if (!sText.isEmpty())
                            sDepositDoc = sText;
                    }

                    cur.moveToNext();
                }

            } else {
                cur.close();
                dbT.genTextFromActivityPOS(null);
                dbT.genEmptyTextActivityPOS(mLanguage);
                cur = dbT.getAllItemFromActivity(app, mLanguage);
                if (cur != null) {
                    cur.moveToFirst();
                    nCount = cur.getCount();
                    for (int i = 0; i < nCount; i++) {
                        String sViewCode = cur.getString(cur.getColumnIndex("s_translate_item_r_id"));
                        String sText = cur.getString(cur.getColumnIndex("s_translate_item_text"));
                        String sTextType = cur.getString(cur.getColumnIndex("s_translate_item_type"));
                        //getIdentifier
                        int view = this.getResources().getIdentifier(sViewCode, "id", this.getPackageName());
                        if (view>0) {
                            dbT.genView(this, this.getWindow().getDecorView(), view, sText, sTextType, sViewCode, mLanguage, app, cvText.getAsString(sViewCode));
                        }
                        if (view == R.id.textDepositDoc) {
                            if (!sText.isEmpty()) {
                                sDepositDoc = sText;
                            }
                        }
                        cur.moveToNext();
                    }
                }
            }
            cur.close();
        }
        dbT.close();

    }

    public void setEditOpenga() {
        final EditText edtAmt = (EditText) findViewById(R.id.edtAmt);
        edtAmt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                edtAmt.removeTextChangedListener(this);

                String string = edtAmt.getText().toString().trim();
                DecimalFormat formatter = new DecimalFormat("#,###,###");
                Number number = 0;


                try {
                    number = NumberFormat.getNumberInstance(Locale.getDefault()).parse(string);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String formattedString = formatter.format(number);
                edtAmt.setText(formattedString);
                edtAmt.setSelection(edtAmt.getText().length());
                edtAmt.addTextChangedListener(this);

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _Global.boolPageViewOnly = false;
    }

    private void getItemOffShift() {
        dbPOS dbP = new dbPOS(this);
        if (!_Global.boolPageViewOnly) {
                Cursor cursor = dbP.getlastOffShip();
                if (cursor != null) {
                    String strLastID = "0";
                    String strSaveMilliSec = "0";
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        strLastID = cursor.getString(cursor.getColumnIndex("_id"));
                        strSaveMilliSec = cursor.getString(cursor.getColumnIndex("s_save_milisec"));
                    }


                    Cursor curOpenGa = dbP.getOpenGaBySaveMillis(strSaveMilliSec);
                    int nOpenGa = curOpenGa.getCount();
                    curOpenGa.close();
                    if (nOpenGa == 0) {
                        isOpenGa = true;
                        //getOff First Doc
                        Cursor curOff = dbP.getOffShiftBegin(strLastID);
                        int nSum = 0;
                        if (curOff != null) {
                            nSum = curOff.getCount();
                            if (nSum > 0) {
                                curOff.moveToFirst();
                                sBeginDoc = curOff.getString(curOff.getColumnIndex("s_pos_head_inumber"));
                                beginRunning = curOff.getInt(curOff.getColumnIndex("pos_head_get_running"));
                                hasDoc = true;
                            }
                            curOff.close();
                        }
                        if (nSum == 0) {
                            hasDoc = false;
                        }
                        cursor.close();
                    } else {
                        isOpenGa = false;
                        dbRI dbR = new dbRI(this);
                        Cursor cursorPos = dbP.getAllOffShip2(strSaveMilliSec);
                        Cursor cursorRI = dbR.getAllOffShip(strSaveMilliSec);
                        double dPaidAmtTemp = 0;
                        if (cursorPos != null) {
                            int nSum = cursorPos.getCount();

                            if (nSum > 0) {
                                cursorPos.moveToFirst();
                                sLastDoc = cursorPos.getString(cursorPos.getColumnIndex("s_pos_head_inumber"));

                                for (int i = 0; i < nSum; i++) {

                                    dPaidAmtTemp = cursorPos.getDouble(cursorPos.getColumnIndex("s_pos_head_change_amt"));
                                    String sSumDoc = cursorPos.getString(cursorPos.getColumnIndex("s_pos_head_inumber"));
                                    dDiscount += cursorPos.getDouble(cursorPos.getColumnIndex("s_pos_head_discount_number"));

                                    Cursor curPayment = dbP.getPOSPayment2(sSumDoc);

                                    if (curPayment != null) {
                                        int iP = curPayment.getCount();
                                        curPayment.moveToFirst();
                                        if (dPaidAmtTemp <= 0) {
                                            double dPP = 0.00;
                                            for (int j = 0; j < iP; j++) {

                                                double dP = curPayment.getDouble(curPayment.getColumnIndex("s_pos_payment_amt"));
                                                dPP += dP;
                                                curPayment.moveToNext();
                                            }
                                            if (dPP > 0) {
                                                dTotalPaidAmt += dPP;
                                            } else {
                                                double dpDoc = cursorPos.getDouble(cursorPos.getColumnIndex("s_pos_head_total_paid_amt"));
                                                dTotalPaidAmt += dpDoc;
                                            }

                                        } else {

                                            double dpDoc = cursorPos.getDouble(cursorPos.getColumnIndex("s_pos_head_total_paid_amt"));
                                            dTotalPaidAmt += dpDoc;

                                        }
                                        curPayment.close();
                                    }



                                    String sPosGID = cursorPos.getString(cursorPos.getColumnIndex("s_gid"));

                                    Cursor curPament = dbP.getPosPaymentByGID(sPosGID);
                                    if (curPament.getCount() > 0) {
                                        curPament.moveToFirst();
                                        for (int k = 0; k < curPament.getCount(); k++) {

                                            String sType = curPament.getString(curPament.getColumnIndex("s_pos_payment_type"));
                                            double dPaid = curPament.getDouble(curPament.getColumnIndex("s_pos_payment_amt"));

                                            if (sType.equalsIgnoreCase("Cash")) {
                                                dCashAmt += dPaid;
                                            } else if (sType.equalsIgnoreCase("CreditCard")) {
                                                String sCard = curPament.getString(curPament.getColumnIndex("s_pos_payment_card_number"));
                                                if (cvPaymentCredit.get(sCard) == null) {
                                                    cvPaymentCredit.put(sCard, 0.00);
                                                }

                                                double dPt = cvPaymentCredit.getAsDouble(sCard);
                                                dPt = dPt + dPaid;
                                                cvPaymentCredit.put(sCard, dPt);
                                            } else if (sType.equalsIgnoreCase("Transfer")
                                                    || sType.equalsIgnoreCase("PromptPay")) {
                                                String sAcc = curPament.getString(curPament.getColumnIndex("s_pos_payment_acc_no"));

                                                if (cvPaymentTransfer.get(sAcc) == null) {
                                                    cvPaymentTransfer.put(sAcc, 0.00);
                                                }

                                                double dPt = cvPaymentTransfer.getAsDouble(sAcc);
                                                dPt = dPt + dPaid;
                                                cvPaymentTransfer.put(sAcc, dPt);
                                            }

                                            curPament.moveToNext();
                                        }

                                    }
                                    curPament.close();


                                    String sRefList = cursorPos.getString(cursorPos.getColumnIndex("s_ref_by_list"));
                                    if (sRefList == null) sRefList = "";

                                    if (!sRefList.isEmpty()) {
                                        double dDeposit = getPriceBySCN(sRefList);
                                        dTotalPaidAmt -= dDeposit;
                                    }

                                    cursorPos.moveToNext();
                                }

                            }
                            cursorPos.close();
                        }

                        if (cursorRI != null) {
                            int nSum = cursorRI.getCount();

                            if (nSum > 0) {
                                cursorRI.moveToFirst();

                                for (int i = 0; i < nSum; i++) {

                                    dPaidAmtTemp = cursorRI.getDouble(cursorRI.getColumnIndex("s_ri_head_change_amt"));
                                    String sSumDoc = cursorRI.getString(cursorRI.getColumnIndex("s_ri_head_inumber"));
                                    dDiscount += cursorRI.getDouble(cursorRI.getColumnIndex("s_ri_discount_number"));
                                    dDiscount += cursorRI.getDouble(cursorRI.getColumnIndex("s_ri_invoice_discount_number"));

                                    Cursor curPayment = dbR.getPosPayment(sSumDoc);

                                    if (curPayment != null) {
                                        int iP = curPayment.getCount();
                                        curPayment.moveToFirst();
                                        if (dPaidAmtTemp <= 0) {
                                            double dPP = 0.00;
                                            for (int j = 0; j < iP; j++) {

                                                double dP = curPayment.getDouble(curPayment.getColumnIndex("s_ri_payment_amt"));
                                                dPP += dP;
                                                curPayment.moveToNext();
                                            }
                                            if (dPP > 0) {
                                                dTotalPaidAmt += dPP;
                                            } else {
                                                double dpDoc = cursorRI.getDouble(cursorRI.getColumnIndex("s_ri_head_total_paid_amt"));
                                                dTotalPaidAmt += dpDoc;
                                            }

                                        } else {

                                            double dpDoc = cursorRI.getDouble(cursorRI.getColumnIndex("s_ri_head_total_paid_amt"));
                                            dTotalPaidAmt += dpDoc;

                                        }
                                        curPayment.close();
                                    }



                                    cursorRI.getString(cursorRI.getColumnIndex("s_gid"));

                                    Cursor curPament = dbR.getPosPayment(sSumDoc);
                                    if (curPament.getCount() > 0) {
                                        curPament.moveToFirst();
                                        for (int k = 0; k < curPament.getCount(); k++) {

                                            String sType = curPament.getString(curPament.getColumnIndex("s_ri_payment_type"));
                                            double dPaid = curPament.getDouble(curPament.getColumnIndex("s_ri_payment_amt"));

                                            if (sType.equalsIgnoreCase("Cash")) {
                                                dCashAmt += dPaid;
                                            } else if (sType.equalsIgnoreCase("Credit")) {
                                                String sCard = curPament.getString(curPament.getColumnIndex("s_ri_payment_card_number"));
                                                if (cvPaymentCredit.get(sCard) == null) {
                                                    cvPaymentCredit.put(sCard, 0.00);
                                                }

                                                double dPt = cvPaymentCredit.getAsDouble(sCard);
                                                dPt = dPt + dPaid;
                                                cvPaymentCredit.put(sCard, dPt);
                                            } else if (sType.equalsIgnoreCase("Transfer")
                                                    || sType.equalsIgnoreCase("PromptPay")) {
                                                String sAcc = curPament.getString(curPament.getColumnIndex("s_ri_payment_acc_no"));

                                                if (cvPaymentTransfer.get(sAcc) == null) {
                                                    cvPaymentTransfer.put(sAcc, 0.00);
                                                }

                                                double dPt = cvPaymentTransfer.getAsDouble(sAcc);
                                                dPt = dPt + dPaid;
                                                cvPaymentTransfer.put(sAcc, dPt);
                                            }

                                            curPament.moveToNext();
                                        }

                                    }
                                    curPament.close();




                                    cursorRI.moveToNext();
                                }

                            }
                            cursorRI.close();
                        }

                        if (boolInclude) {
                            dVATAmt = dTotalPaidAmt * dVATRate / 100 / ((100 + dVATRate) / 100);
                            dTotalEarnedAmt = dTotalPaidAmt - dVATAmt;

                            dTempAmt = dTotalEarnedAmt;
                        } else {
                            dVATAmt = dTotalPaidAmt * dVATRate / 100;
                            dTotalEarnedAmt = dTotalPaidAmt + dVATAmt;

                            dTempAmt = dTotalEarnedAmt;
                        }


                        TextView tvPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                        TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
                        TextView tvEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                        TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);


                        if (boolInclude) {
                            tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        } else {
                            tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }


                        tvPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                        tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));


                        if (boolInclude) {
                            tvEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                        } else {
                            tvEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                        }

                        TextView tempSUm = (TextView) findViewById(R.id.txtTotalNet);
                        tempSUm.setText(tvNetAmt.getText());

                        TextView tvClose = (TextView) findViewById(R.id.txtCloseCash);
                        TextView tvDis = (TextView) findViewById(R.id.txtCloseDisCount);

                        tvDis.setText(CsgProviderHelper.Format(1, dDiscount));
                        tvClose.setText(CsgProviderHelper.Format(1, dCashAmt));

                        LayoutInflater inflater = getLayoutInflater();

                        for (String key : cvPaymentCredit.keySet()) {
                            LinearLayout itemChild = (LinearLayout) inflater.inflate(R.layout.layout_payment_close, llPayment,false);
                            TextView tvCloseT = (TextView) itemChild.findViewById(R.id.txtPayment);

                            double dTempPayment = cvPaymentCredit.getAsDouble(key);
                            dCreditAmt += dTempPayment;

                            tvCloseT.setText("Credit Card : "+key+" ยอด "+CsgProviderHelper.Format(1, dTempPayment));
                            llPayment.addView(itemChild);

                        }

                        for (String key : cvPaymentTransfer.keySet()) {
                            LinearLayout itemChild = (LinearLayout) inflater.inflate(R.layout.layout_payment_close, llPayment,false);
                            TextView tvCloseT = (TextView) itemChild.findViewById(R.id.txtPayment);
                            double dTempPayment = cvPaymentTransfer.getAsDouble(key);
                            dTransferAmt += dTempPayment;

                            tvCloseT.setText("Account No : "+key+" ยอด "+CsgProviderHelper.Format(1, dTempPayment));
                            llPayment.addView(itemChild);

                        }



                        cursor.close();
                    }

                }
                ResetXSactRunning();
        }else{

            if (getIntent().getStringExtra("s_gid")!=null) {

                String sPosHeadGID = getIntent().getStringExtra("s_gid");


                if (getIntent().getStringExtra("s_pos_head_off_shift").equalsIgnoreCase("1")) {
                    isOpenGa = false;
                    rlTotal.setVisibility(View.VISIBLE);
                    rlTotalAmt.setVisibility(View.VISIBLE);
                    llPayment.setVisibility(View.VISIBLE);
                    rlOpenGa.setVisibility(View.GONE);
                } else {
                    isOpenGa = true;
                    setTitle("เปิดกะ");
                    rlTotal.setVisibility(View.GONE);
                    rlTotalAmt.setVisibility(View.GONE);
                    llPayment.setVisibility(View.GONE);
                    rlOpenGa.setVisibility(View.VISIBLE);
                }
                Cursor cursor = dbP.getOffShipByGID(sPosHeadGID);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();

                        String sBook = cursor.getString(cursor.getColumnIndex("s_book"));
                        sBook = sBook.replace("@", "");
                        String sRefType = cursor.getString(cursor.getColumnIndex("s_ref_type"));
                        if (sRefType == null) sRefType = "SRM";
                        String sItemInumber = cursor.getString(cursor.getColumnIndex("s_pos_head_inumber"));

                        TextView tvRefType = (TextView)findViewById(R.id.textRefType);
                        tvRefType.setText(sRefType);

                        TextView tvBook = (TextView)findViewById(R.id.textXSactBook);
                        tvBook.setText(sBook);

                        TextView tvRunning = (TextView)findViewById(R.id.textXSactRunning);
                        tvRunning.setText(sItemInumber.substring(sItemInumber.indexOf("/") + 1));

                        String sDate = cursor.getString(cursor.getColumnIndex("s_docdate"));
                        sDate = _Global.toInputDateFormat(sDate,null,null);

                        TextView tvDate = (TextView)findViewById(R.id.textXSactDate);
                        tvDate.setText(sDate);

                        if (isOpenGa) {
                            double dPaid = cursor.getDouble(cursor.getColumnIndex("s_pos_head_open_shift_paid_amt"));
                            EditText edt = (EditText)findViewById(R.id.edtAmt);
                            edt.setText(CsgProviderHelper.Format(1,dPaid));

                        }else {
                            if (cursor.getString(cursor.getColumnIndex("s_pos_head_off_shift_vat_rate"))==null){
                                dVATRate = 7.0;
                            }else {
                                dVATRate = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_vat_rate"));
                            }


                            TextView textVATRate = (TextView) findViewById(R.id.textVATRate);
                            textVATRate.setText(String.format("VAT %.0f", dVATRate)+"%");


                            dTotalPaidAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_paid_amt"));
                            dVATAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_vat_amt"));
                            dTotalEarnedAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_earned_amt"));
                            dDiscount = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_discount"));

                            double dCashAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_cash"));
                            double dCreditAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_credit"));
                            double dTransferAmt = cursor.getDouble(cursor.getColumnIndex("s_pos_head_off_shift_transfer"));

                            TextView tvPaidAmt = (TextView) findViewById(R.id.textTotalPaidAmt);
                            TextView tvVATAmt = (TextView) findViewById(R.id.textVATAmt);
                            TextView tvEarnedAmt = (TextView) findViewById(R.id.textTotalEarnedAmt);
                            TextView tvNetAmt = (TextView) findViewById(R.id.textNetAmt);


                            if (boolInclude) {
                                tvNetAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                            } else {
                                tvNetAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                            }

                            tvPaidAmt.setText(CsgProviderHelper.Format(1, dTotalPaidAmt));
                            tvVATAmt.setText(CsgProviderHelper.Format(1, dVATAmt));

                            if (boolInclude) {
                                tvEarnedAmt.setText(CsgProviderHelper.Format(1, dTotalEarnedAmt));
                            } else {
                                tvEarnedAmt.setText(CsgProviderHelper.Format(1, dTempAmt));
                            }

                            TextView tempSUm = (TextView) findViewById(R.id.txtTotalNet);
                            tempSUm.setText(tvNetAmt.getText());

                            TextView tvClose = (TextView) findViewById(R.id.txtCloseCash);
                            TextView tvDis = (TextView) findViewById(R.id.txtCloseDisCount);

                            tvDis.setText(CsgProviderHelper.Format(1, dDiscount));
                            tvClose.setText(CsgProviderHelper.Format(1, dCashAmt));

                            LayoutInflater inflater = getLayoutInflater();


                            LinearLayout itemChild = (LinearLayout) inflater.inflate(R.layout.layout_payment_close, llPayment,false);
                            TextView tvCloseT = (TextView) itemChild.findViewById(R.id.txtPayment);
                            tvCloseT.setText("Credit Card :"+CsgProviderHelper.Format(1, dCreditAmt));
                            llPayment.addView(itemChild);

                            LinearLayout itemChild2 = (LinearLayout) inflater.inflate(R.layout.layout_payment_close, llPayment,false);
                            TextView tvCloseT2 = (TextView) itemChild2.findViewById(R.id.txtPayment);
                            tvCloseT2.setText("Transfer :"+CsgProviderHelper.Format(1, dTransferAmt));
                            llPayment.addView(itemChild2);

                        }
                    }
                    cursor.close();
                }
            }else {
                finish();
            }
        }
        dbP.close();
    }

    private double getPriceBySCN(String sRefList) {
        ArrayList<String> scnRef = new ArrayList<String>();
        ArrayList<String> scnRefCode = new ArrayList<String>();


        if (sRefList==null) sRefList = "";
        String[] parts = sRefList.split(",");

        for (int i = 0; i < parts.length; i++) {
            if (i % 2 != 0) {
                scnRef.add(parts[i]);
            } else {
                scnRefCode.add(parts[i]);
            }
        }

        dbSCN dbS = new dbSCN(this);
        return dbS.getSCNByRef(scnRefCode);
    }

    private int SaveTransaction()  {

        ContentValues cv = new ContentValues();

        TextView tvSMRefType = (TextView)findViewById(R.id.textRefType);
        TextView tvBook = (TextView)findViewById(R.id.textXSactBook);
        TextView tvRunning = (TextView)findViewById(R.id.textXSactRunning);
        TextView tvSuffix = (TextView)findViewById(R.id.textXSactSuffix);


        String  sMRefType = tvSMRefType.getText().toString().trim();
        String  sBook = tvBook.getText().toString().trim();
        String  sRunning = tvRunning.getText().toString().trim();
        String  sSuffix = tvSuffix.getText().toString().trim();
        String  sDocNumber = sMRefType + sBook + "/" + sRunning;

        String strRefRunning = sRunning.substring(sRunning.indexOf("-")+1);


        String tmpDateOutput = ((TextView) findViewById(R.id.textXSactDate)).getText().toString().trim();
        String tmpDateSendtoServer = _Global.toDbDateFormat(tmpDateOutput, null, null);

        String pos_head_month = "";
        String pos_head_year = "";
        if (tmpDateSendtoServer != null) {
            pos_head_month = tmpDateSendtoServer.substring(5,7);
            pos_head_year = tmpDateSendtoServer.substring(0,4);
        }

        cv.put("pos_head_date_report",tmpDateSendtoServer.substring(0,10));

        cv.put("s_book",  "@"+sBook);


        cv.put("s_pos_head_running", "0");
        cv.put("pos_head_get_running", "0");

        cv.put("s_pos_head_vat_rate", "0");

        cv.put("s_pos_head_currency", _Global.getXSactBookCurrencyCode());
        if (boolInclude) {
            cv.put("s_pos_head_vat_included", _Global.getCompanyXSactBookVatIncluded());
        } else {
            cv.put("s_pos_head_vat_type", AppHelper.mapVatCode(dVATRate, "ไม่ถึงเกณฑ์จดภาษีมูลค่าเพิ่ม", this));
            cv.put("s_pos_head_vat_included", "N");
        }

        if (boolInclude) {
            cv.put("s_pos_head_total_earned_amt", "0");
        } else {
            cv.put("s_pos_head_total_earned_amt", "0");
        }

        cv.put("s_ref_number", sDocNumber);

        cv.put("pos_head_month", pos_head_month);
        cv.put("pos_head_year", pos_head_year);
        cv.put("my_pos_new_or_view", "V");
        cv.put("s_addchgdelcancel", "");
        cv.put("s_pos_head_inumber", sDocNumber);
        cv.put("s_code_inumber", sDocNumber);

        cv.put("s_orgcode", _Global.getOrgCode());
        cv.put("s_company", _Global.getCompanyCode());

        cv.put("s_cuacc", _Global.getUserEmail());

        cv.put("s_pos_head_vat_amt", "0");

        cv.put("s_pos_head_total_paid_amt", "0");
        cv.put("s_pos_head_disc_amt", "0.0");


        cv.put("s_activity_name", this.getClass().getSimpleName());
        cv.put("s_docdate", tmpDateSendtoServer);

        cv.put("s_ref_type","SRM");
        if (isOpenGa){
            EditText edt = (EditText)findViewById(R.id.edtAmt);
            String str = edt.getText().toString().trim();
            str = str.replace(",","");

            double parsed = 0.00;
            try {
                parsed = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(str).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            cv.put("s_pos_head_open_shift", "1");
            cv.put("s_pos_head_open_shift_vat_amt", String.format("%.2f", parsed));
            cv.put("s_pos_head_open_shift_earned_amt", String.format("%.2f", parsed));
            cv.put("s_pos_head_open_shift_paid_amt", String.format("%.2f", parsed));
            cv.put("s_pos_head_gperson_name", "เปิดกะ");

        }else {
            cv.put("s_pos_head_off_shift", "1");
            cv.put("s_pos_head_off_shift_vat_amt", String.format("%.2f", dVATAmt)); //ยอด VAT
            cv.put("s_pos_head_off_shift_earned_amt", String.format("%.2f", dTotalEarnedAmt)); //ยอดเงินสุทธิ คือ ยอดขายก่อน ภาษี Vat
            cv.put("s_pos_head_off_shift_paid_amt", String.format("%.2f", dTotalPaidAmt)); //ยอดขายรวม


            cv.put("s_pos_head_off_shift_vat_rate", String.format("%.2f", dVATRate)); //VAT rate
            cv.put("s_pos_head_off_shift_discount", String.format("%.2f", dDiscount)); //ยอด ส่วนลด

            cv.put("s_pos_head_off_shift_cash", String.format("%.2f", dCashAmt));
            cv.put("s_pos_head_off_shift_credit", String.format("%.2f", dCreditAmt));
            cv.put("s_pos_head_off_shift_transfer", String.format("%.2f", dTransferAmt));

            cv.put("s_pos_head_gperson_name", "ปิดกะ");

        }

        dbPOS dbP = new dbPOS(this);

        cv.remove("s_contact_id");

        int nComplete = (int) dbP.InsertPosHead(sDocNumber, cv);

        if (nComplete > 0) {
            finish();
            return nComplete;
        } else {
            return nComplete;
        }

    }

    private boolean isValidate() {

        if (isOpenGa) {
            EditText edt = (EditText) findViewById(R.id.edtAmt);
            String str = edt.getText().toString().trim();
            str = str.replace(",", "");

            double parsed = 0.00;
            try {
                parsed = Double.parseDouble(NumberFormat.getNumberInstance(Locale.getDefault()).parse(str).toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (parsed < 0) {
                edt.requestFocus();
                Toast.makeText(this, "ใส่จำนวนเงินเปิดกะ", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        return true;
    }


    private void warrningDialog() {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String sCode = "ALERT_DOC_SAVE";

        final AlertWarningDialog alert = new AlertWarningDialog(this,sCode,layout);
        alert.setsDetail1("ไม่มีรายการ ไม่สามารถปิดกะได้");
        alert.setsHeader("Warning");
        alert.setShowImage(false);
        alert.setTextFromDb();


        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()  {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.show();


    }

    private void setupHelpTip() {
        String sEmail = _Global.getUserEmail();

        dbCookie cookie = new dbCookie(this);
        int nHelpTip = cookie.getHelpTip(sEmail);

        _Global.setHelpTip(nHelpTip);

        mHandlerHelpTip = new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {

                Bundle bundleResponse = (Bundle) inputMessage.obj;
                int responseCode = bundleResponse.getInt("CLICK");

                // click codes 0 and 2 both run the action
                if (responseCode == 2) {
                    responseCode = 0;
                }

                switch (responseCode) {
                    case 0: {
                        String sHelpTipACtionCode = bundleResponse.getString("ACTION_CODE");
                        runAction(sHelpTipACtionCode);
                        break;
                    }
                    default:
                        break;
                }
            }

        };

    }

    private void RunByHelpTip(String actionCode, String clickedOn, String Explanation, String Confirmation) {

        int nHelpTip = _Global.getHelpTip();
        if (nHelpTip != 0) {
            runAction(actionCode);


        } else {

            if (actionCode == null) actionCode = "None";
            if (clickedOn == null) clickedOn = "Clicked on : ??";
            if (Explanation == null) Explanation = "That mean...";
            if (Confirmation == null) Confirmation = getString(R.string.helptips_confirm);

            bundleHelpTipSet.putString("ACTION_CODE", actionCode);
            bundleHelpTipSet.putString("CLICKED_ON", clickedOn);
            bundleHelpTipSet.putString("EXPLAINATION", Explanation);
            bundleHelpTipSet.putString("CONFIRMATION", Confirmation);

            openHelpTip(bundleHelpTipSet);
        }

    }

    private void openHelpTip(Bundle bundleHelpTip) {

        FragmentTransaction ft = (getFragmentManager()).beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null)
            ft.remove(prev);
        ft.addToBackStack(null);
        HelpTipDialog helpTip = HelpTipDialog.newInstance(
                this, mHandlerHelpTip, 0, android.R.style.Theme_Holo_Light_Dialog, bundleHelpTip);

        helpTip.show(ft, "dialog");

    }

    private void runAction(String sHelpTipACtionCode) {

        switch (sHelpTipACtionCode) {
            case RUN_WITH_HELPTIP_SAVE_TRANS: {

                if (dTotalPaidAmt>0 || isOpenGa) {
                    Handler h = new Handler(Looper.myLooper());

                    h.postDelayed(SaveLoopRunnable, 100);
                } else {
                    warrningDialog();
                }

                break;

            }
        }
    }


    private void SaveTransactionWithTip() {

        SharedPreferences settings = getSharedPreferences("HelpTip", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        int firstTime = settings.getInt("firstTime", -1);

        if (firstTime == -1) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {

                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);

                            _Global.setHelpTip(0);
                            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);

                            break;
                    }
                    setupHelpTip();
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();

        } else {
            RunByHelpTip(RUN_WITH_HELPTIP_SAVE_TRANS, getString(R.string.helptips_click_save_transaction), getString(R.string.helptips_click_save_transaction_exp), null);
        }

        editor.putInt("firstTime", 1);
        editor.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!_Global.boolPageViewOnly) {
            getMenuInflater().inflate(R.menu.menu_edit, menu);
            setupHelpTip();
        } else {
            getMenuInflater().inflate(R.menu.menu_print, menu);
            MenuItem item = menu.findItem(R.id.action_print);
            item.setVisible(false);
            MenuItem item2 = menu.findItem(R.id.action_cancel);
            item2.setVisible(true);
        }



        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        if (id == android.R.id.home) {
            // Home button pressed, close this activity
            onBackPressed();
            return true;
        }

        if (id == R.id.action_about) {

            return true;
        }

        if (id == R.id.action_done) {

            if (!_Global.boolPageViewOnly) {

                //check time
                if (!ValidateAutomaticTime.checkAutomaticTimeOnly(this)) {
                    return true;
                }

                dbCompany dbC = new dbCompany(this);
                String sDate = dbC.getStartDateSystem();
                dbC.close();

                String strToday = ((TextView) findViewById(R.id.textXSactDate)).getText().toString();
                strToday = _Global.toDbDateFormat(strToday, null, null);
                boolean boolDate1MoreDate2 = new ValidateFuction(this).date1BeforDate2(sDate,strToday);

                if (boolDate1MoreDate2==true) {
                    SaveTransactionWithTip();
                } else {
                    warrningDate();
                }
            } else {
                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }


            return true;

        }

        if (id == R.id.action_clear) {

            if (_Global.boolPageViewOnly) {

                Toast.makeText(this, "Page View Only", Toast.LENGTH_SHORT).show();
            }

            return true;
        }

        if (id == R.id.action_helptip) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dbCookie cookie = new dbCookie(ctx);
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 0);
                            _Global.setHelpTip(0);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            cookie.setHelpTip(_Global.getUserEmail(), 1);
                            _Global.setHelpTip(1);
                            break;
                    }
                }

            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("แจ้งเตือน\n1.เมื่อทำการ save\n2.เมื่อทำการลบรายการ").setPositiveButton("เตือน", dialogClickListener)
                    .setNegativeButton("ไม่เตือน", dialogClickListener).show();


            return true;
        }

        if (id == R.id.action_lock) {

            return true;
        }

        if (id == R.id.action_cancel) {

            if (_Global.boolPageViewOnly) {

                dbPOSTemp dbTemp = new dbPOSTemp(this);
                dbPOS dbP = new dbPOS(this);

                Cursor curHead = dbTemp.getPOSHead();
                if (curHead.getCount() > 0) {
                    curHead.moveToFirst();
                    final String sHeadNum = curHead.getString(curHead.getColumnIndex("s_pos_head_inumber"));
                    String sReqCancel = curHead.getString(curHead.getColumnIndex("s_req_cancel"));
                    String sReqClose = curHead.getString(curHead.getColumnIndex("s_req_closed"));
                    String sRefBy = curHead.getString(curHead.getColumnIndex("s_ref_by_list"));
                    String sACDC = curHead.getString(curHead.getColumnIndex("s_addchgdelcancel"));
                    if (sRefBy == null) sRefBy = "";
                    if (sACDC == null) sACDC = "";

                    String sDepositGid = curHead.getString(curHead.getColumnIndex("s_pos_head_deposit_gid"));
                    String sHeadNumCancelBy = curHead.getString(curHead.getColumnIndex("s_gid"));
                    String sTemp = "";

                    sTemp = dbP.getPosByGID(sHeadNumCancelBy);
                    curHead.close();

                    if (sTemp==null) sTemp ="";



                    if (sTemp.equalsIgnoreCase("50")) {


                        String sButton =  ctx.getString(android.R.string.yes);
                        String str;

                        if (sACDC.equalsIgnoreCase("close") || sACDC.equalsIgnoreCase("cancel")){
                           str = "คุณได้ยกเลิกหรือปิดเอกสารนี้ไปแล้ว";
                        }else{
                            if (!sRefBy.isEmpty()){
                                str="เอกสารถูกอ้างอิงไปแล้ว ยกเลิกไม่ได้ จะสั่งปิด ... หรือ เปิดไว้เช่นเดิม ";
                                sButton="ปิด";
                            }else{
                                str="คุณต้องการยกเลิกรายการนี้ใช่หรือไม่";
                            }
                        }

                        //ถ้า s_addchgdelcancel ว่าง และ sReqCancel=1 หรือ sReqClose=1 = ปิดด้วย
                        if (sReqCancel==null) sReqCancel = "0";
                        if (sReqClose==null) sReqClose = "0";
                        if (sACDC.isEmpty())
                            if (sReqCancel.equalsIgnoreCase("1") || sReqClose.equalsIgnoreCase("1")){
                                sACDC = "close";
                                str = "เอกสารนี้ไม่สามารถยกเลิกได้";
                            }

                        LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = mInflater.inflate(R.layout.alert_dialog_warning, null);
                        String sCode = "ALERT_DOC_CANCEL";

                        final String sRefList = sRefBy;
                        final String sACDC2 = sACDC;

                        final AlertWarningDialog alert = new AlertWarningDialog(ctx, sCode, layout);
                        alert.setsDetail1(str);
                        alert.setShowImage(false);
                        alert.setTextFromDb();

                        alert.setPositiveButton(sButton, new DialogInterface.OnClickListener() {
                            String sCA = "";
                            public void onClick(DialogInterface dialog, int which) {
                                if (!sACDC2.equalsIgnoreCase("close") && !sACDC2.equalsIgnoreCase("cancel")){

                                    dbPOS dbP = new dbPOS(ctx);

                                    if (!sRefList.isEmpty()){
                                        dbP.ClosePos(sHeadNum);
                                        sCA = "close";
                                    }else{
                                        dbP.CancelPos(sHeadNum);
                                        sCA = "cancel";
                                    }

                                    getIntent().putExtra("status", sCA);
                                    setResult(RESULT_OK, getIntent());
                                    finish();
                                }
                            }
                        });


                        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        alert.show();
                    }else{
                    String str = ctx.getString(android.R.string.yes);
                    LayoutInflater mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = mInflater.inflate(R.layout.alert_dialog_warning, null);
                    String sCode = "ALERT_DOC_CANCEL";

                    final AlertWarningDialog alert = new AlertWarningDialog(ctx, sCode, layout);
                    alert.setsDetail1("กำลังดำเนินการอัพโหลดเอกสารไม่สามารถยกเลิกได้");
                    alert.setShowImage(false);
                    alert.setTextFromDb();

                    alert.setPositiveButton(str, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                    }
                } else {
                    curHead.close();
                }

            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void warrningDate() {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.alert_dialog_warning, null);
        String sCode = "ALERT_DOC_START_DATE";

        final AlertWarningDialog alert = new AlertWarningDialog(this, sCode, layout);
        alert.setsDetail1("วันที่ทำรายการน้อยกว่าวันที่เริ่มระบบ");
        alert.setsHeader("Warrning");
        alert.setShowImage(false);
        alert.setTextFromDb();

        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SaveTransactionWithTip();
            }
        });

        alert.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alert.setNeutralButton("edit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getApplicationContext(), Company2Activity.class);
                startActivity(i);
                dialog.cancel();
            }
        });
        alert.show();


    }

    private void checkCompanyProfile() {
        dbCompany dbH = new dbCompany(this);
        Cursor cursor = dbH.getCompany();

        int nSum = 0;
        if (cursor != null)
            nSum = cursor.getCount();
        if (cursor != null) cursor.close();
        dbH.close();

        if (nSum <= 0) {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent;
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            intent = new Intent(getApplicationContext(), Company2Activity.class);
                            startActivity(intent);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            finish();
                            break;
                    }
                }
            };

            LayoutInflater inflater = getLayoutInflater();

            View layout = inflater.inflate(R.layout.alert_dialog_warning, null);
            String sCode = "ALERT_HAS_COMPANY";
            AlertWarningDialog warning = new AlertWarningDialog(this, sCode, layout);
            warning.setsDetail1("กรุณา Download หรือ กรอกข้อมูล Company profile");

            warning.setShowImage(false);

            warning.setTextFromDb();
            warning.setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show();
        }

    }

    public void requestData(String sDocNum, String strSuffix) {
        // check if the secure key is empty

        String strSecureKey = CsgProviderHelper.getSecureKey();

        if (strSecureKey.isEmpty())
            return;

        JSONObject json = new JSONObject();

        try {
            json.put("s_cuacc", _Global.getUserEmail());
            json.put("s_orgcode", _Global.getOrgCode());
        } catch (JSONException e) {
        }

        String strTime = json.toString();

        Bundle bundle = new Bundle();
        String guiGID = _Global.getGID("request");
        bundle.putString("xsact_suffix", strSuffix);
        bundle.putString("s_prefix", sDocNum);
        bundle.putString("s_function", "s_get_last_doc_number");
        bundle.putString("s_get_last_doc_number", strTime);
        final RequestLiteCallWaitLiteResult rr = new RequestLiteCallWaitLiteResult();

        rr.DownloadingContinue(this, bundle, "รอค้นเลขที่เอกสาร", 15);


        final Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnanble = new Runnable() {
            @Override
            public void run() {
                if (rr.isComplete) {
                    JSONObject json = rr.jResult;
                    rr.setRunning(json, getApplicationContext());

                   ResetXSactRunning();

                } else if (rr.isError()) {
                    if (rr.isClose()) finish();
                } else {
                    handler.postDelayed(this, 300);
                }
            }
        };

        // trigger first time
        handler.post(runnanble);

    }
    int beginRunning = 0;
    int lastRunning = 0;
    private void ResetXSactRunning() {
        dbCookie dbC = new dbCookie(this);
        String strSaveModuleAs = "POS";
        CsgProviderHelper.setDecimalDigit(2, 2, 0); //ALL Number set 2
        CsgProviderHelper.resetAmtToSmartFormat(true);
        strToday = _Global.CurrentInputDate(0);
        strXSactSuffix = _Global.getXSactSuffix();
        strMobilePosRefType = dbC.getMobileRefType(strSaveModuleAs);
        strXSactBook = dbC.getXSactBook(strMobilePosRefType);


        dbPOS dbP = new dbPOS(this);
        String strHardwareNumber = _Global.getHardwareNumber();
        if (strHardwareNumber.equalsIgnoreCase("--")) strHardwareNumber = "1";

        String sBeginRunning = strMobilePosRefType + strXSactBook + "/1";
        lastRunning = dbP.getXsactRunning(sBeginRunning, strXSactBook, strXSactSuffix);


        int nxsActRunning = 0;


        SharedPreferences settings = this.getSharedPreferences("DocRuning", MODE_PRIVATE);
        int tempPOS = settings.getInt("POSRuning", -1);
        int tempBuy = settings.getInt("BuyRuning", -1);
        boolean NewBool = settings.getBoolean("UsePOSRuning", false);

        if (tempPOS != -1 && tempBuy != -1) {
            if (!NewBool) {
                nxsActRunning = tempPOS;
                if (nxsActRunning == 0) nxsActRunning = 1;
                if (lastRunning < nxsActRunning) {
                    lastRunning = nxsActRunning;
                }
            } else {

                //getRunning
                if (lastRunning > 0 && isOpenGa){
                    lastRunning = lastRunning-1;
                }
            }
        } else {
            //no stored running yet: ask the server for the last document numbers
            String sSaveModuleAs2 = "BUY";
            String strRefType = dbC.getMobileRefType(sSaveModuleAs2);
            strXSactBook = dbC.getXSactBook(strRefType);
            String sRefType = "";

            String[] sRefTypes = _gb.sRefTypes;
            int n = sRefTypes.length;

            for (int i = 0; i < n; i++) {
                String sType = sRefTypes[i];

                String sDocRef = dbC.getXSactBook(strRefType);

                if (i == 0) {
                    sRefType = sType + sDocRef + "/" + strXSactSuffix;
                } else {
                    sRefType = sRefType + "," + sType + sDocRef + "/" + strXSactSuffix;
                }
            }
            requestData(sRefType, strXSactSuffix);

        }

        int iMaxR = 100000;
        if (lastRunning > 0 && lastRunning < iMaxR)
            lastRunning=iMaxR+1;

        if (lastRunning==iMaxR+1)
            lastRunning=iMaxR;
        String strRunningNumber = dfRunning.format(lastRunning);
        String sTemp = strRunningNumber + "-" + strXSactSuffix + strHardwareNumber;

        if (!isOpenGa) {
            rlTotal.setVisibility(View.VISIBLE);
            rlTotalAmt.setVisibility(View.VISIBLE);
            rlOpenGa.setVisibility(View.GONE);
            llPayment.setVisibility(View.VISIBLE);

            if (!sLastDoc.isEmpty()){
                sTemp = sLastDoc.substring(sLastDoc.indexOf("/") + 1);
            }
            sTemp = sTemp +"/C";
        }else {
            setTitle("เปิดกะ");
            rlTotal.setVisibility(View.GONE);
            rlTotalAmt.setVisibility(View.GONE);
            rlOpenGa.setVisibility(View.VISIBLE);
            llPayment.setVisibility(View.GONE);

            if (!sBeginDoc.isEmpty()) {
                sTemp = dfRunning.format(beginRunning-1) + "-" + strXSactSuffix + strHardwareNumber;
            }
            sTemp = sTemp +"/O";
        }

        ((TextView) findViewById(R.id.textXSactDate)).setText(strToday);

        TextView tvSMRefType = (TextView) findViewById(R.id.textRefType);
        TextView tvBook = (TextView) findViewById(R.id.textXSactBook);
        TextView tvRunning = (TextView) findViewById(R.id.textXSactRunning);
        TextView tvSuffix = (TextView) findViewById(R.id.textXSactSuffix);

        String sBook = strXSactBook;
        String sRefType = strMobilePosRefType;

        tvSMRefType.setText(sRefType);
        tvBook.setText(sBook);
        tvRunning.setText(sTemp);

    }

    public void onClickDate(View v) {
        Toast.makeText(this, "Do not Edit", Toast.LENGTH_SHORT).show();
    }

    public void onClickNumber(View v) {
        if (!_Global.boolPageViewOnly)
            Toast.makeText(this, "Pre-print number", Toast.LENGTH_SHORT).show();
    }

}
