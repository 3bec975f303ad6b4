/*
 * Reformats a numeric amount as the user types into an EditText and passes the value to one of
 * several activity screens, picked by an integer mode code fixed at construction.
 * beforeTextChanged records the text length so that onTextChanged can tell an insertion from a
 * deletion. onTextChanged then strips commas, caps the integer and fraction digits, and reformats
 * with grouping commas. It writes the text back and repositions the cursor around any commas that
 * appeared or vanished. While rewriting the field the watcher detaches itself and reattaches at
 * the end, so its own setText does not re-enter it. The parsed amount goes into the mode's
 * received-cash, received-credit, received-amount or deposit field on the activity, usually
 * followed by clearChangeAmt and showBigChange.
 */
package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Holds one activity reference plus a mode code. The constructor casts the given activity to the
 * type that matches the code and stores it in the matching field. onTextChanged branches on the
 * same code to choose which field of that activity receives the amount.
 */
public class TextWatcher_Bath_Add implements TextWatcher {

    /**
     * Maximum number of digits kept before the decimal point, set from the constructor's precision
     * argument. Extra digits are dropped from the right, so with a value of 7 the input 12345678
     * is cut to 1234567.
     */
    int intFrontPrecision = 1;
    /**
     * Text length captured in beforeTextChanged. onTextChanged compares it with the new length to
     * decide whether the edit added or removed characters, which steers the cursor adjustment.
     */
    int intLengthBefore = 0;
    private EditText edt;
    /**
     * Last amount parsed from the field, or 0 after the field is emptied; this is the value
     * written into the target activity.
     */
    double dCash = 0.00f;
    NumberFormat currencyFormatter ;
    /**
     * Formatter used when the typed text contains a point: two fraction digits when decimalNum is
     * positive, none otherwise, and the point is always printed. So 1234 formats as 1,234.00 or as
     * 1,234. respectively. Its maximum fraction digits also cap how many decimals the user can
     * keep.
     */
    private DecimalFormat dfWithDecimal;
    /**
     * Formatter for input without a point: a whole number with grouping commas, so 1234 becomes
     * 1,234.
     */
    private DecimalFormat dfNoDecimal;
    /**
     * The constructor assigns at most one of these references, the one that matches the mode code;
     * the rest stay null. onTextChanged dereferences only the reference its mode selects.
     */
    private POSAddActivity pos;
    private BUYActivity buy;
    private POSCreditActivity posCredit;
    private DepositActivity deposit;
    private POSWatActivity posw;
    private VoucherActivity voc;
    private BuyCreditActivity buyCredit;
    private SaleOrderActivity so;
    private BigBUYActivity Bigbuy;
    private BigBuyCreditActivity BigbuyCredit;
    private BigVoucherActivity BigVoucher;
    private ReceiptSaleActivity recpSale;
    private ReceiptBuyActivity recpBuy;
    private SaleCreditNoteActivity scn;
    private POActivity po;
    private POSBillActivity posbill;
    private BuyCreditNoteActivity bcn;
    private PRActivity pr;

    /**
     * Mode code chosen by the caller. A code with no branch, such as 8, stores no activity, and
     * onTextChanged then only reformats the text without passing an amount anywhere.
     */
    private int isPos = 0;

    /**
     * precision caps the integer digits, and a positive decimalNum enables two decimals. isPos
     * picks both the cast applied to dbInstants and the field that is later updated. dbInstants
     * must be an instance of the activity class that isPos maps to, otherwise the cast throws
     * ClassCastException. The watcher does not register itself here, so it runs only once it has
     * been added to editText.
     */
    public TextWatcher_Bath_Add(EditText editText, int precision , int decimalNum ,int isPos ,  AppCompatActivity dbInstants) {
        String pattern ;

        intFrontPrecision = precision;

        // Any positive decimalNum gives the same two-decimal pattern; its exact value is not used.
        if(decimalNum > 0){
            pattern = "#,##0.00";
        }else{
            pattern = "#,###";
        }

        dfWithDecimal = new DecimalFormat (pattern);
        currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // With the integer pattern, this is what keeps a typed point on screen: '12.' formats as
        // '12.' instead of '12'.
        dfWithDecimal.setDecimalSeparatorAlwaysShown(true);
        dfNoDecimal = new DecimalFormat ("#,###");

        this.edt = editText;

        // This chain tests the constructor parameter, which shadows the field until it is copied
        // at the end. Several codes share one activity type: 0, 5 and 13 all use POSAddActivity. A
        // pair such as 30/31 separates the cash field from the credit field of the same screen.
        if(isPos == 0){
            this.pos = (POSAddActivity) dbInstants;
        }else if(isPos == 1 || isPos == 21){
            this.buy = (BUYActivity) dbInstants;
        }else if(isPos == 2){
            this.posCredit = (POSCreditActivity) dbInstants;
        }else if(isPos == 3 || isPos == 19){
            this.deposit = (DepositActivity) dbInstants;
        }else if(isPos == 4){
            this.deposit = (DepositActivity) dbInstants;
        }else if(isPos == 5){
            this.pos = (POSAddActivity) dbInstants;
        }else if(isPos == 6){
            this.posCredit = (POSCreditActivity) dbInstants;
        }else if(isPos == 7 || isPos == 20){
            this.scn = (SaleCreditNoteActivity) dbInstants;
        }else if(isPos == 9){
            this.posw = (POSWatActivity) dbInstants;
        }else if(isPos == 10){
            this.voc = (VoucherActivity) dbInstants;
        }else if(isPos == 11){
            this.buyCredit = (BuyCreditActivity) dbInstants;
        }else if(isPos == 12 || isPos == 24){
            this.so = (SaleOrderActivity) dbInstants;
        }else if(isPos == 13){
            this.pos = (POSAddActivity) dbInstants;
        }else if(isPos == 16){
            this.Bigbuy = (BigBUYActivity) dbInstants;
        }else if(isPos == 14){
            this.BigbuyCredit = (BigBuyCreditActivity) dbInstants;
        }else if(isPos == 15){
            this.BigVoucher = (BigVoucherActivity) dbInstants;
        }else if(isPos == 17 || isPos == 23){
            this.recpSale = (ReceiptSaleActivity) dbInstants;
        }else if(isPos == 18 || isPos == 22){
            this.recpBuy = (ReceiptBuyActivity) dbInstants;
        }else if(isPos == 30 || isPos == 31){
            this.po = (POActivity) dbInstants;
        }else if(isPos == 32 || isPos == 33){
            this.posbill = (POSBillActivity) dbInstants;
        }else if(isPos == 34 || isPos == 35){
            this.bcn = (BuyCreditNoteActivity) dbInstants;
        }else if(isPos == 36 || isPos == 37){
            this.pr = (PRActivity) dbInstants;
        }

        this.isPos = isPos;
    }

    @Override
    public void afterTextChanged(Editable s) {}
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //remember text length before the change
        intLengthBefore =s.toString().length();
    }
    /**
     * Runs after each edit in this order: clean the text, cap the digits, reformat, write back,
     * pass the amount to the mode's activity, then place the cursor. before is the number of
     * characters the edit replaced, and it decides whether clearChangeAmt is called.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detaching first keeps the setText and setSelection calls below from calling this method
        // again. The watcher is reattached at the bottom, also after a caught number or parse
        // exception.
        edt.removeTextChangedListener(this);
        //trim
        String str = s.toString().trim();
        int intDigit = 0;
        //check point
        boolean containPoint = false;
        // Decides which formatter is used later: text typed with a point keeps its decimal form,
        // and text without one stays an integer.
        if(str.contains(".")){
            containPoint = true;
        }
        try {
            int decIndex;
            int increase;
            // Equal length, as in a one-for-one replacement, counts as a deletion.
            if (intLengthBefore < str.length()) {
                // add text
                increase = 1;
            } else {
                // delete text
                increase = -1;
            }
            // The work is done on the digits with grouping commas removed. The number of commas in
            // the user's text is kept so that the change in comma count after reformatting can be
            // measured; '1,234,5' gives tempStr '12345' and commaDiff 2.
            String tempStr = str.replace(",", "");
            int commaDiff = str.length() - tempStr.length();
            // indexOf > 0 means a point after at least one character. A leading point, as in '.5',
            // falls to the else branch and the whole string is only length-capped.
            if (tempStr.indexOf(".") > 0) {
                decIndex = tempStr.indexOf(".");

                String strDec = tempStr.substring(0, tempStr.indexOf("."));

                // An integer part longer than the cap keeps its leftmost digits: with
                // intFrontPrecision 3, '12345.6' keeps '123'.
                if (strDec.length() > intFrontPrecision) {
                    strDec = tempStr.substring(0, intFrontPrecision);
                }
                String strOnDec = tempStr.substring(tempStr.indexOf(".") + 1);
                int maxDec = dfWithDecimal.getMaximumFractionDigits();
                // At most the pattern's decimals are kept (two, or none for the integer
                // pattern): "1.239" becomes "1.23".
                if (strOnDec.length() > maxDec) {
                    strOnDec = strOnDec.substring(0, maxDec);
                    intDigit = maxDec;
                } else {
                    intDigit = strOnDec.length();
                }

                // The string is rebuilt as integer part, point and capped fraction, so '1234.567'
                // with two decimals becomes '1234.56'. An empty fraction stays: '1234.' remains
                // '1234.' and still parses. With the integer pattern, '12.5' becomes '12.'.
                tempStr = strDec + "." + strOnDec;
            } else {
                //number without . decimal digit
                int decIndex1 = tempStr.length();
                // Without a point the whole string is capped the same way, so with a cap of 7 an
                // eighth typed digit is discarded.
                if (decIndex1 > intFrontPrecision) {
                    tempStr = tempStr.substring(0, intFrontPrecision);
                }
            }

            //put in edit text
            if (!tempStr.isEmpty()) {

                // A ParseException here, for example for text that begins with a letter, skips
                // every update below. The field keeps the raw typed text.
                Number number = dfWithDecimal.parse(tempStr);

                // Cursor position in the text as the user left it, read before setText replaces
                // the content. The code below maps it onto the reformatted string.
                int newStartCursorPosition = edt.getSelectionStart();
                String strEdit = "";
                if(containPoint) {
                    strEdit = dfWithDecimal.format(number);
                }else{
                    strEdit = dfNoDecimal.format(number);
                }
                // Counts the commas in the formatted text to compare with commaDiff. Typing a
                // fourth digit into '999' gives '9999' with 0 commas, formatted as '9,999' with 1,
                // so commaChange is 1. Deleting the last digit of '1,234' gives '1,23' with 1
                // comma, reformatted as '123' with 0, so it is -1.
                int editDiff = strEdit.length() - strEdit.replace(",","").length();
                // +1 if a comma was added by formatting, -1 if one was removed
                int commaChange = 0;
                if(editDiff > commaDiff){
                    commaChange = 1;
                }
                if(editDiff < commaDiff){
                    commaChange = -1;
                }

                // This runs while the watcher is detached, so it does not re-enter onTextChanged.
                edt.setText(strEdit);
                // The amount is parsed again from the comma-free, truncated string, so '1234.56'
                // gives 1234.56.
                dCash = Double.parseDouble(tempStr);
                if(isPos == 0){

                    // Most branches follow the same order: an optional clear, storing the amount
                    // in the mode's field, then showBigChange. clearChangeAmt runs only when 0 or
                    // 1 characters were replaced, as in typing or a single delete. It is skipped
                    // when a longer selection is replaced or pasted over.
                    if(before == 0 || before == 1) {
                        pos.clearChangeAmt();
                    }
                    pos.dReceivedCashAmt = dCash;
                    pos.showBigChange();
                }else if(isPos == 13){//Manual Credit
                    if(before == 0 || before == 1) {
                        pos.clearChangeAmt();
                    }
                    pos.dReceivedCreditAmt = dCash;
                    pos.showBigChange();
                }else if(isPos == 1){
                    if(before == 0 || before == 1) {
                        buy.clearChangeAmt();
                    }
                    buy.dReceivedCashAmt = dCash;
                    buy.showBigChange();
                }else if(isPos == 2){

                    if(before == 0 || before == 1) {
                        posCredit.clearChangeAmt();
                    }
                    posCredit.dReceivedAmt = dCash;
                    posCredit.showBigChange();

                }else if(isPos == 3){
                    // Mode 3 stores the cash amount without calling clearChangeAmt, unlike most
                    // other modes on this path.
                    deposit.dReceivedCashAmt = dCash;
                    deposit.showBigChange();

                }else if(isPos == 4){
                    // Mode 4 writes the deposit field and recalculates through calDeposit instead
                    // of showBigChange.
                    deposit.dDeposit = dCash;
                    deposit.calDeposit();
                }else if(isPos == 5){
                    // Modes 5 and 6 pass the amount to setDeposit and make no other call on this
                    // path.
                    pos.setDeposit(dCash);
                }else if(isPos == 6){
                    posCredit.setDeposit(dCash);
                }else if(isPos == 7){
                    if(before == 0 || before == 1) {
                        scn.clearChangeAmt();
                    }
                    scn.dReceivedCashAmt = dCash;
                    scn.showBigChange();
                }else if(isPos == 9){

                    if(before == 0 || before == 1) {
                        posw.clearChangeAmt();
                    }
                    posw.dReceivedAmt = dCash;
                    posw.showBigChange();

                }else if(isPos == 10){
                    if(before == 0 || before == 1) {
                        voc.clearChangeAmt();
                    }
                    voc.dReceivedAmt = dCash;
                    voc.showBigChange();
                }else if(isPos == 11){
                    if(before == 0 || before == 1) {
                        buyCredit.clearChangeAmt();
                    }
                    buyCredit.dReceivedAmt = dCash;
                    buyCredit.showBigChange();

                }else if(isPos == 12){
                    if(before == 0 || before == 1) {
                        so.clearChangeAmt();
                    }
                    so.dReceivedCashAmt = dCash;
                    so.showBigChange();
                }else if(isPos == 16){
                    if(before == 0 || before == 1) {
                        Bigbuy.clearChangeAmt();
                    }
                    Bigbuy.dReceivedAmt = dCash;
                    Bigbuy.showBigChange();
                }else if(isPos == 14){
                    if(before == 0 || before == 1) {
                        BigbuyCredit.clearChangeAmt();
                    }
                    BigbuyCredit.dReceivedAmt = dCash;
                    BigbuyCredit.showBigChange();
                }else if(isPos == 15){
                    if(before == 0 || before == 1) {
                        BigVoucher.clearChangeAmt();
                    }
                    BigVoucher.dReceivedAmt = dCash;
                    BigVoucher.showBigChange();
                }else if(isPos == 17){
                    if(before == 0 || before == 1){
                        recpSale.clearChangeAmt();
                    }
                    recpSale.dReceivedCashAmt = dCash;
                    recpSale.showBigChange();
                }else if(isPos == 18){
                    if(before == 0 || before == 1){
                        recpBuy.clearChangeAmt();
                    }
                    recpBuy.dReceivedCashAmt = dCash;
                    recpBuy.showBigChange();
                }else if(isPos == 19){
                    if(before == 0 || before == 1){
                        deposit.clearChangeAmt();
                    }
                    // Mode 19 shares the deposit screen with modes 3 and 4 but writes its credit
                    // field.
                    deposit.dReceivedCreditAmt = dCash;
                    deposit.showBigChange();
                }else if(isPos == 20){
                    if(before == 0 || before == 1){
                        scn.clearChangeAmt();
                    }
                    scn.dReceivedCreditAmt = dCash;
                    scn.showBigChange();
                }else if(isPos == 21){
                    if(before == 0 || before == 1){
                        buy.clearChangeAmt();
                    }
                    buy.dReceivedCreditAmt = dCash;
                    buy.showBigChange();
                }else if(isPos == 22){
                    if(before == 0 || before == 1){
                        recpBuy.clearChangeAmt();
                    }
                    recpBuy.dReceivedCreditAmt = dCash;
                    recpBuy.showBigChange();
                }else if(isPos == 23){
                    if(before == 0 || before == 1){
                        recpSale.clearChangeAmt();
                    }
                    recpSale.dReceivedCreditAmt = dCash;
                    recpSale.showBigChange();
                }else if(isPos == 24){
                    if(before == 0 || before == 1){
                        so.clearChangeAmt();
                    }
                    so.dReceivedCreditAmt = dCash;
                    so.showBigChange();
                }else if(isPos == 30){
                    if(before == 0 || before == 1){
                        po.clearChangeAmt();
                    }
                    // Codes 30 to 37 come in pairs per screen: the even code writes received cash
                    // and the odd code writes received credit.
                    po.dReceivedCashAmt = dCash;
                    po.showBigChange();
                }else if(isPos == 31){
                    if(before == 0 || before == 1){
                        po.clearChangeAmt();
                    }
                    po.dReceivedCreditAmt = dCash;
                    po.showBigChange();
                }else if(isPos == 32){
                    if(before == 0 || before == 1){
                        posbill.clearChangeAmt();
                    }
                    posbill.dReceivedCashAmt = dCash;
                    posbill.showBigChange();
                }else if(isPos == 33){
                    if(before == 0 || before == 1){
                        posbill.clearChangeAmt();
                    }
                    posbill.dReceivedCreditAmt = dCash;
                    posbill.showBigChange();
                }else if(isPos == 34){
                    if(before == 0 || before == 1){
                        bcn.clearChangeAmt();
                    }
                    bcn.dReceivedCashAmt = dCash;
                    bcn.showBigChange();
                }else if(isPos == 35){
                    if(before == 0 || before == 1){
                        bcn.clearChangeAmt();
                    }
                    bcn.dReceivedCreditAmt = dCash;
                    bcn.showBigChange();
                }else if(isPos == 36){
                    if(before == 0 || before == 1){
                        pr.clearChangeAmt();
                    }
                    pr.dReceivedCashAmt = dCash;
                    pr.showBigChange();
                }else if(isPos == 37){
                    if(before == 0 || before == 1){
                        pr.clearChangeAmt();
                    }
                    pr.dReceivedCreditAmt = dCash;
                    pr.showBigChange();
                }

                // Despite its name, this holds the text after setText, that is, the formatted
                // string; the comma checks below run against it.
                String strEditBefore = edt.getText().toString();

                // Only a cursor inside the new text is adjusted. A cursor at or past its end is
                // moved to the end.
                if (newStartCursorPosition < edt.getText().length()) {
                    boolean atComma = false;
                    //Find in previous character

                    if (increase == -1) {
                        // On a delete, the character just before the cursor is checked. The > 0
                        // test avoids substring(-1, 0).
                        if (newStartCursorPosition > 0) {
                            atComma = strEditBefore.substring(newStartCursorPosition - 1, newStartCursorPosition).equalsIgnoreCase(",");
                        }
                    } else {
                        // On an insert, the character at the cursor is checked first, then the one
                        // before it. The index is valid because the cursor is below the text
                        // length.
                        atComma = strEditBefore.substring(newStartCursorPosition, newStartCursorPosition + 1).equalsIgnoreCase(",");
                        if (!atComma && newStartCursorPosition > 0) {
                            atComma = strEditBefore.substring(newStartCursorPosition - 1, newStartCursorPosition).equalsIgnoreCase(",");
                        }
                    }

                    if (atComma) {
                        // Next to a comma, the cursor moves one extra step in the edit direction
                        // as well as by the comma change. Example: with the cursor after '1' in
                        // '1,234', typing '5' gives '15,234' and cursor 2, which sits on the
                        // comma. commaChange is 0, so the selection becomes 3.
                        int selectPosition = newStartCursorPosition + increase + commaChange;
                        if (selectPosition >= 0) {
                            edt.setSelection(selectPosition);
                        } else {
                            // If that would go below 0, the direction step is dropped and only the
                            // comma change is applied.
                            edt.setSelection(newStartCursorPosition + commaChange);
                        }
                    } else {
                        // Away from commas, only an added or removed comma moves the cursor.
                        // Deleting '3' from '12,345' moves the cursor from 4 to 3. The text
                        // reformats to '1,245' with the same comma count, so the cursor stays at
                        // 3, between '2' and '4'.
                        int selectPosition = newStartCursorPosition + commaChange;
                        if (selectPosition >= 0) {
                            edt.setSelection(selectPosition);
                        } else {
                            edt.setSelection(newStartCursorPosition);
                        }
                    }
                } else {
                    // Example: deleting the last digit of '1,234' leaves cursor 4, but the
                    // formatted '123' has length 3, so the cursor goes to 3.
                    edt.setSelection(edt.getText().length());
                }
            } else {
                // The text is empty after cleanup, for example when everything was deleted, only
                // commas are left, or the cap is 0 with no point. The field is cleared and each
                // mapped mode receives 0. clearChangeAmt runs here regardless of before, except in
                // modes 4 and 6, which only reset the deposit.
                edt.setText("");
                dCash = Double.parseDouble("0");
                if(isPos == 0){
                    pos.clearChangeAmt();
                    pos.dReceivedCashAmt = dCash;
                    pos.showBigChange();
                }else if(isPos == 13){
                    pos.clearChangeAmt();
                    pos.dReceivedCreditAmt = dCash;
                    pos.showBigChange();
                }else if(isPos == 1){
                    buy.clearChangeAmt();
                    buy.dReceivedCashAmt = dCash;
                    buy.showBigChange();
                }else if(isPos == 2){
                    posCredit.clearChangeAmt();
                    posCredit.dReceivedAmt = dCash;
                    posCredit.showBigChange();
                }else if(isPos == 3){
                    // Mode 3 clears the change amount on this path, unlike its non-empty path.
                    deposit.clearChangeAmt();
                    deposit.dReceivedCashAmt = dCash;
                    deposit.showBigChange();
                }else if(isPos == 4){
                    deposit.dDeposit = dCash;
                    deposit.calDeposit();
                }else if(isPos == 5){
                    // On empty input, mode 5 also clears and refreshes the screen, which its
                    // non-empty path does not do.
                    pos.setDeposit(dCash);
                    pos.clearChangeAmt();
                    pos.showBigChange();
                }else if(isPos == 6){
                    posCredit.setDeposit(dCash);
                }else if(isPos == 7){
                    scn.clearChangeAmt();
                    scn.dReceivedCashAmt = dCash;
                    scn.showBigChange();
                }else if(isPos == 9){
                    posw.clearChangeAmt();
                    posw.dReceivedAmt = dCash;
                    posw.showBigChange();
                }else if(isPos == 10){
                    voc.clearChangeAmt();
                    voc.dReceivedAmt = dCash;
                    voc.showBigChange();
                }else if(isPos == 11){
                    buyCredit.clearChangeAmt();
                    buyCredit.dReceivedAmt = dCash;
                    buyCredit.showBigChange();

                }else if(isPos == 12){
                    so.clearChangeAmt();
                    so.dReceivedCashAmt = dCash;
                    so.showBigChange();
                }else if(isPos == 16){
                    Bigbuy.clearChangeAmt();
                    Bigbuy.dReceivedAmt = dCash;
                    Bigbuy.showBigChange();
                }else if(isPos == 14){
                    BigbuyCredit.clearChangeAmt();
                    BigbuyCredit.dReceivedAmt = dCash;
                    BigbuyCredit.showBigChange();
                }else if(isPos == 15){
                    BigVoucher.clearChangeAmt();
                    BigVoucher.dReceivedAmt = dCash;
                    BigVoucher.showBigChange();
                }else if(isPos == 17){
                    recpSale.clearChangeAmt();
                    recpSale.dReceivedCashAmt = dCash;
                    recpSale.showBigChange();
                }else if(isPos == 18){
                    recpBuy.clearChangeAmt();
                    recpBuy.dReceivedCashAmt = dCash;
                    recpBuy.showBigChange();
                }else if(isPos == 19){
                    deposit.clearChangeAmt();
                    deposit.dReceivedCreditAmt = dCash;
                    deposit.showBigChange();
                }else if(isPos == 20){
                    scn.clearChangeAmt();
                    scn.dReceivedCreditAmt = dCash;
                    scn.showBigChange();
                }else if(isPos == 21){
                    buy.clearChangeAmt();
                    buy.dReceivedCreditAmt = dCash;
                    buy.showBigChange();
                }else if(isPos == 22){
                    recpBuy.clearChangeAmt();
                    recpBuy.dReceivedCreditAmt = dCash;
                    recpBuy.showBigChange();
                }else if(isPos == 23){
                    recpSale.clearChangeAmt();
                    recpSale.dReceivedCreditAmt = dCash;
                    recpSale.showBigChange();
                }else if(isPos == 24){
                    so.clearChangeAmt();
                    so.dReceivedCreditAmt = dCash;
                    so.showBigChange();
                }else if(isPos == 30){
                    po.clearChangeAmt();
                    po.dReceivedCashAmt = dCash;
                    po.showBigChange();
                }else if(isPos == 31){
                    po.clearChangeAmt();
                    po.dReceivedCreditAmt = dCash;
                    po.showBigChange();
                }else if(isPos == 32){
                    posbill.clearChangeAmt();
                    posbill.dReceivedCashAmt = dCash;
                    posbill.showBigChange();
                }else if(isPos == 33){
                    posbill.clearChangeAmt();
                    posbill.dReceivedCreditAmt = dCash;
                    posbill.showBigChange();
                }else if(isPos == 34){
                    bcn.clearChangeAmt();
                    bcn.dReceivedCashAmt = dCash;
                    bcn.showBigChange();
                }else if(isPos == 35){
                    bcn.clearChangeAmt();
                    bcn.dReceivedCreditAmt = dCash;
                    bcn.showBigChange();
                }else if(isPos == 36){
                    pr.clearChangeAmt();
                    pr.dReceivedCashAmt = dCash;
                    pr.showBigChange();
                }else if(isPos == 37){
                    pr.clearChangeAmt();
                    pr.dReceivedCreditAmt = dCash;
                    pr.showBigChange();
                }
            }

        }catch (NumberFormatException | ParseException e) {

            // ignore invalid input
        }

        // The catch only swallows NumberFormatException and ParseException, so the watcher is
        // reattached after either one. If parseDouble throws after setText, the field already
        // shows the reformatted text, but no amount or cursor update has been made.
        edt.addTextChangedListener(this);



    }

}
