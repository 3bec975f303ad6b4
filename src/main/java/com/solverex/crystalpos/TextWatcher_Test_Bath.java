/*
 * Reformats a money amount as the user types into one EditText and pushes the parsed value into
 * one of several screens. It adds thousands grouping, caps the integer digits and the decimals,
 * and moves the caret back near where the user was typing. An integer code given to the
 * constructor picks the activity to cast and store. The same code later picks which field
 * onTextChanged writes and which refresh methods it calls. beforeTextChanged records the old
 * length, which onTextChanged reads to tell an edit that added characters from one that did not.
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
 * One instance serves one EditText and one activity, and the caller must add it to that EditText.
 * The activity passed in must be of the type its code expects, or the cast in the constructor
 * throws ClassCastException.
 */
public class TextWatcher_Test_Bath  implements TextWatcher {

    NumberFormat currencyFormatter;
    private EditText edt;
    private DecimalFormat dfNoDecimal;
    private DecimalFormat dfWithDecimal;
    /**
     * Only the activity reference that matches isPos is assigned. The others stay null and are
     * read only in the branches for their own codes.
     */
    private POS1Activity pos;
    /**
     * Screen code fixed at construction. Codes 0 to 7, 9 to 24 and 30 to 33 have branches below.
     * Any other code still reformats the text but stores no activity and updates nothing.
     */
    private int isPos = 0;
    private POSCreditActivity posCredit;
    /**
     * Maximum number of integer digits kept. Digits past it are cut from the end, so with 6 the
     * entry 1234567 becomes 123456. The constructor replaces the default of 1.
     */
    int  intFrontPrecision = 1 ;
    private DepositActivity deposit;
    private POSWatActivity posw;
    private VoucherActivity voc;
    private BuyCreditActivity buyCredit;
    /**
     * Old text length, written by beforeTextChanged and read by the next onTextChanged.
     */
    int  intLengthBefore = 0;
    /**
     * Last amount parsed from the cleaned text, or 0 after the field is emptied.
     */
    double dCash = 0;
    private BigBUYActivity Bigbuy;
    private BigBuyCreditActivity BigbuyCredit;
    private BigVoucherActivity BigVoucher;
    private POSBillActivity posbill;
    private POActivity po;
    private ReceiptBuyActivity recpBuy;
    private ReceiptSaleActivity recpSale;
    private SaleOrderReservActivity so;
    private SaleCreditNoteActivity scn;
    private BUYActivity buy;

    /**
     * When pptr is above zero, the decimal pattern gets two fixed decimals; otherwise it has none.
     * That pattern is used only for text containing a dot, since text without a dot always goes
     * through dfNoDecimal.
     */
    public TextWatcher_Test_Bath( EditText edt, int INTPRECISION , int pptr ,int isPos,AppCompatActivity thisactivity  )
    {
        this.intFrontPrecision = INTPRECISION;
        String pattern = "#,###";
        if (pptr > 0) {
            pattern = "#,##0.00";
        } else {
            pattern = "#,###";
        }
        dfWithDecimal = new DecimalFormat(pattern);
        currencyFormatter = DecimalFormat.getCurrencyInstance(Locale.getDefault());
        // Keeps the dot visible when the fraction is empty. With the "#,###" pattern, typing "12."
        // formats as "12." instead of losing the dot the user just typed; with "#,##0.00" it
        // becomes "12.00".
        dfWithDecimal.setDecimalSeparatorAlwaysShown(true);
        dfNoDecimal = new DecimalFormat("#,###");

        this.edt = edt;

        // Several codes share one activity type and differ only in the field written later. For
        // example, 0 writes the cash amount and 13 the credit amount on the same POS screen, while
        // 5 sets a deposit there.
        if( isPos == 0 ) {
            this.pos = (POS1Activity) thisactivity;
        }else if( isPos == 1 || isPos == 21 ) {
            this.buy = (BUYActivity) thisactivity;
        }else if( isPos == 2 ) {
            this.posCredit = (POSCreditActivity) thisactivity;
        }else if( isPos == 3 || isPos == 19  ) {
            this.deposit = (DepositActivity) thisactivity;
        }else if (isPos == 4 ){
            this.deposit = (DepositActivity) thisactivity;
        } else if( isPos == 5) {
        //Deposit on POS of Sale
        this.pos =  (POS1Activity) thisactivity ;
        }else if (isPos == 6)
        {
        //Deposit on POS Credit of Sale
        this.posCredit =  (POSCreditActivity) thisactivity ;
        }
        else if( isPos == 7 || isPos == 20 ) {
        this.scn = (SaleCreditNoteActivity) thisactivity;
     }else if (isPos == 9 ){
        this.posw = (POSWatActivity) thisactivity ;
     }
        else if (isPos == 10 ){
        this.voc = (VoucherActivity) thisactivity ;
         }
         else if (isPos == 11 ){
            this.buyCredit = (BuyCreditActivity) thisactivity ;
         }
         else if(isPos == 12 || isPos == 24){
          this.so = (SaleOrderReservActivity) thisactivity;
         }
         else if (isPos == 13 ){
            this.pos = (POS1Activity) thisactivity ;
         }
         else if (isPos == 14 ){
             this.BigbuyCredit = (BigBuyCreditActivity) thisactivity ;
         }
         else if (isPos == 15 ){
             this.BigVoucher = (BigVoucherActivity) thisactivity ;
         }
         else if (isPos == 16 ){
             this.Bigbuy = (BigBUYActivity) thisactivity ;
         }
         else if( isPos == 18 || isPos == 22) {
        this.recpBuy = (ReceiptBuyActivity) thisactivity;
         }
         else if( isPos == 17  || isPos == 23 ) {
        this.recpSale = (ReceiptSaleActivity) thisactivity;
         }
         else  if( isPos == 32 || isPos == 33 ){
        this.posbill =  (POSBillActivity) thisactivity ;
         }
         else if( isPos == 30 || isPos == 31 ){
        this.po =  (POActivity) thisactivity ;
         }

        // Stored after the casts so onTextChanged can branch on the same code.
        this.isPos = isPos ;

    }

    /**
     * Only the length is kept. onTextChanged compares it with the new length to decide whether the
     * edit grew the text.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        intLengthBefore = s.toString().length();
    }

    /**
     * Runs on every edit, including this method's own setText, which is why the watcher is
     * detached first. It cleans the text, caps digits, reformats it, updates the activity for
     * isPos, then restores the caret.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without this, edt.setText below would call onTextChanged again from inside itself.
        edt.removeTextChangedListener(this);

        String cleanString = s.toString().trim();

        // Checked on the raw text before commas are stripped or digits are cut. This makes the
        // formatter choice follow whether the user typed a dot.
        boolean blnHasDec = cleanString.contains("."); // ถ้ามีจุดทศนี้บนเสมอ


        try {
            // Becomes 1 when the text grew and stays -1 when it shrank or kept its length, as with
            // a one-for-one replacement. It is added to the caret only when a comma sits at the
            // caret.
            int intDeference = -1;
            String fraction = "";
            if (intLengthBefore < cleanString.length()) {
                intDeference = 1;
            }

            cleanString =  cleanString.replace(",", "");
            // Number of commas just stripped, which is the grouping count in the text as the user
            // left it. It is compared later with the grouping count of the new text.
            int  i1k1 =  s.toString().trim().length() - cleanString.length() ;
            // Only a dot after at least one digit splits the value. A leading dot, as in ".5",
            // goes to the else branch, where the whole string is capped as one piece.
            if (cleanString.indexOf(".") > 0) {

                int intDotPOS = cleanString.indexOf(".");
                fraction = cleanString.substring(cleanString.indexOf(".") + 1);
                cleanString = cleanString.substring(0, cleanString.indexOf("."));
                // The integer part is capped at intFrontPrecision digits, keeping the leftmost
                // ones.
                if (cleanString.length() > intFrontPrecision) {
                    cleanString = cleanString.substring(0, intFrontPrecision);
                }
                // The fraction is cut to two digits, so 1234.567 becomes 1234.56. Shorter
                // fractions, including an empty one, are kept as typed.
                if (fraction.length() > 2) {
                    fraction = fraction.substring(0, 2);
                } else if (fraction.length() < 2) {

                }

                // An empty fraction rebuilds as "12.", which both parsers below accept as 12.
                cleanString = cleanString + "." + fraction;

            } else {
                // Without a dot the whole digit string is capped; with a precision of 3, 1234
                // becomes 123.
                if (cleanString.length() > intFrontPrecision) {
                    cleanString = cleanString.substring(0, intFrontPrecision);
                }

            }


            // An empty result, from clearing the field or deleting its last digit, goes to the
            // reset path below.
            if( !cleanString.isEmpty() ) {
                // Symbols come from the default locale, while the cleaning above only looks for
                // "," and ".". If the string cannot be parsed from its start, ParseException is
                // thrown and caught below. The user's unformatted text then stays in the field and
                // no activity is updated.
                Number parsed = dfWithDecimal.parse(cleanString);

                // Read before setText, so this is the caret position in the unformatted text the
                // user just produced.
                int cp = edt.getSelectionStart();
                String formatted;
                // With a dot, dfWithDecimal is used. With the no-decimal pattern it rounds any
                // fraction away and shows only the trailing dot.
                if (blnHasDec) {

                    formatted = dfWithDecimal.format(parsed);


                } else {

                    formatted = dfNoDecimal.format(parsed);

                }
                // Grouping commas in the new text.
                int  i2k2 =  formatted.length() - formatted.replace(",", "").length() ;
                int  i3k3 =  0 ;
                // Shows which way the comma count moved: 1 when grouping added a comma, as when
                // 999 becomes 9,999, and -1 when it dropped one. This is the caret shift needed to
                // stay beside the same digit.
                if( i2k2 > i1k1){

                    i3k3  =1 ;
                }

                if( i2k2 < i1k1){

                    i3k3  = -1 ;
                }

                edt.setText(formatted);
                // Taken from the cleaned string, not from the displayed text, so it keeps up to
                // two typed decimals even when the display has none. A NumberFormatException here
                // comes after setText, so the reformatted text stays but no field is written and
                // the caret is not restored.
                dCash =  Double.parseDouble(cleanString);
                if( isPos == 0 ) {
                    // before is the number of characters the edit replaced. clearChangeAmt runs
                    // only for edits that replaced zero or one character, so typing over a longer
                    // selection updates the amount without clearing first.
                    if( before == 0 || before == 1 ) {
                        pos.clearChangeAmt();
                    }
                    pos.dReceivedCashAmt = dCash  ;
                    pos.showBigChange();
                }else   if( isPos == 13 ) {
                    if (before == 0 || before == 1) {
                        pos.clearChangeAmt();
                    }
                    pos.dReceivedCreditAmt = dCash;
                    pos.showBigChange();

                }else   if( isPos == 1  ) {
                    if( before == 0 || before == 1 ) {
                        buy.clearChangeAmt();
                    }
                    buy.dReceivedCashAmt = dCash  ;
                    buy.showBigChange();
                }else   if( isPos == 2 ) {
                    if( before == 0 || before == 1 ) {
                        posCredit.clearChangeAmt();
                    }
                    posCredit.dReceivedAmt = dCash  ;
                    posCredit.showBigChange();
                }else if( isPos == 3 ) {
                    deposit.dReceivedCashAmt =  Double.parseDouble(cleanString) ;
                    deposit.showBigChange();
                }else if (isPos == 4 ){
                    deposit.dDeposit =  Double.parseDouble(cleanString);
                    deposit.calDeposit();
                } else if (isPos == 5) {
                    // Deposit on POS Sale
                    pos.setDeposit(Double.parseDouble(cleanString));
                } else if (isPos == 6) {
                    // Deposit on POS Credit
                 posCredit.setDeposit(Double.parseDouble(cleanString));
                }
                else if( isPos == 7 ) {
                    if( before == 0 || before == 1 ) {
                        scn.clearChangeAmt();
                    }
                    scn.dReceivedCashAmt = dCash ;
                    scn.showBigChange();
                }
                else   if( isPos == 9 ) {
                    if( before == 0 || before == 1 ) {
                        posw.clearChangeAmt();
                    }
                    posw.dReceivedAmt = dCash  ;
                    posw.showBigChange();
                }
                else if( isPos == 10 ) {
                    if (before == 0 || before == 1) {
                        voc.clearChangeAmt();
                    }
                    voc.dReceivedAmt = dCash;
                    voc.showBigChange();
                }
                else if( isPos == 11 ) {
                    if( before == 0 || before == 1 ) {
                        buyCredit.clearChangeAmt();
                    }
                    buyCredit.dReceivedAmt = dCash  ;
                    buyCredit.showBigChange();
                }
                else if (isPos == 12 ) {
                    if( before == 0 || before == 1 ) {
                        so.clearChangeAmt();
                    }
                    so.dReceivedCashAmt = dCash ;
                    so.showBigChange();
                }
                else if (isPos == 16 ){
                    if( before == 0 || before == 1 ) {
                        Bigbuy.clearChangeAmt();
                    }
                    Bigbuy.dReceivedAmt  =  dCash ;
                    Bigbuy.showBigChange();
                }
                else if (isPos == 14 ){
                    if( before == 0 || before == 1 ){
                        BigbuyCredit.clearChangeAmt();
                    }
                    BigbuyCredit.dReceivedAmt =  dCash  ;
                    BigbuyCredit.showBigChange();
                }
                else if (isPos == 15 ){
                    if( before == 0 || before == 1 ) {
                        BigVoucher.clearChangeAmt();
                    }
                    BigVoucher.dReceivedAmt =  dCash  ;
                    BigVoucher.showBigChange();
                }
                else if (isPos == 17) {
                    if( before == 0 || before == 1 ) {
                        recpSale.clearChangeAmt();
                    }
                    recpSale.dReceivedCashAmt = dCash  ;
                    recpSale.showBigChange();
                }
                else if (isPos == 18) {
                    if( before == 0 || before == 1 ) {
                        recpBuy.clearChangeAmt();
                     }
                    recpBuy.dReceivedCashAmt = dCash ;
                    recpBuy.showBigChange();
                }
                else   if( isPos == 19 ) {
                    if( before == 0 || before == 1 ) {
                        deposit.clearChangeAmt();
                    }
                    deposit.dReceivedCreditAmt = dCash  ;
                    deposit.showBigChange();
                }
                else if( isPos == 20 ) {
                    if( before == 0 || before == 1 ) {
                        scn.clearChangeAmt();
                    }
                    scn.dReceivedCreditAmt = dCash  ;
                    scn.showBigChange();
                }
                else if( isPos == 21 ) {
                    if( before == 0 || before == 1 ) {
                        buy.clearChangeAmt();
                    }
                    buy.dReceivedCreditAmt = dCash  ;
                    buy.showBigChange();
                }
                else   if( isPos == 22 ) {
                    if( before == 0 || before == 1 ) {
                        recpBuy.clearChangeAmt();
                    }
                    recpBuy.dReceivedCreditAmt = dCash;
                    recpBuy.showBigChange();
                }
                else   if( isPos == 23 ) {
                    if( before == 0 || before == 1 ) {
                        recpSale.clearChangeAmt();
                    }
                    recpSale.dReceivedCreditAmt = dCash  ;
                    recpSale.showBigChange();
                }
                else if (isPos == 24 ) {
                    if( before == 0 || before == 1 ) {
                        so.clearChangeAmt();
                    }
                    so.dReceivedCreditAmt = dCash ;
                    so.showBigChange();
                }
                else if( isPos == 30 ) {
                    if( before == 0 || before == 1 ) {
                        po.clearChangeAmt();
                    }
                    po.dReceivedCashAmt = dCash  ;
                    po.showBigChange();
                }
                else   if( isPos == 31 ) {
                    if( before == 0 || before == 1 ) {
                        po.clearChangeAmt();
                    }
                    po.dReceivedCreditAmt = dCash  ;
                    po.showBigChange();
                }
                else   if( isPos == 32 ) {
                    if( before == 0 || before == 1 ) {
                        posbill.clearChangeAmt();
                    }
                    posbill.dReceivedCashAmt = dCash  ;
                    posbill.showBigChange();
                }
                else   if( isPos == 33 ) {
                    if( before == 0 || before == 1 ) {
                        posbill.clearChangeAmt();
                    }
                    posbill.dReceivedCreditAmt = dCash ;
                    posbill.showBigChange();
                }

                // Caret restore. The caret is placed relative to cp, shifted by i3k3 for any
                // change in comma count and, if a comma sits next to it, by intDeference too.
                String s99 = edt.getText().toString();
                // When cp is at or past the end of the new text, the caret simply goes to the end.
                if( cp < edt.getText().length() ) {
                    int sSS_POS = 0;
                    boolean blnCOMMAS = true;
                    // For an edit that did not grow the text, only the character left of the caret
                    // is checked. At position 0 there is none, so no comma is assumed.
                    if (intDeference == -1) {
                        if (cp > 0) {
                            sSS_POS = cp - 1;
                            String zasx = s99.substring(sSS_POS, sSS_POS + 1);
                            blnCOMMAS = zasx.equalsIgnoreCase(",");
                        } else {
                            blnCOMMAS = false;
                        }
                    } else {
                        // For a growing edit, the character at the caret is checked first, then
                        // the one to its left. The substring is in range because cp is below the
                        // text length here.
                        sSS_POS = cp;
                        String zasx = s99.substring(sSS_POS, sSS_POS + 1);
                        blnCOMMAS = zasx.equalsIgnoreCase(",");
                        if (blnCOMMAS == false) {
                            sSS_POS = cp - 1;
                            if (cp > 0) {
                                zasx = s99.substring(sSS_POS, sSS_POS + 1);
                                blnCOMMAS = zasx.equalsIgnoreCase(",");

                            }
                        }
                    }


                    // Example: with "1,234", backspace after the comma deletes it, leaving "1234"
                    // with cp 1. The new text is "1,234", i3k3 is 1 and the character left of cp
                    // is "1", not a comma. The caret therefore goes to 1 + 1 = 2, just after the
                    // comma, which reappears.
                    if (blnCOMMAS) {
                        int ok = cp + intDeference + i3k3;
                        // If the sum drops below zero, the intDeference shift is dropped and only
                        // the comma-count shift is kept.
                        if (ok >= 0) {
                            edt.setSelection(ok);
                        } else {
                            edt.setSelection(cp + i3k3);
                        }
                    } else {
                        // Example: "999" with a "9" typed at the end gives cp 4 and the new text
                        // "9,999". cp is below the new length of 5, and neither position 4 nor
                        // position 3 holds a comma. The caret moves to 4 + 1 = 5, the end.
                        int ok = cp + i3k3;
                        if (ok >= 0) {
                            edt.setSelection(ok);
                        } else {
                            edt.setSelection(cp);
                        }
                    }
                }else{
                    // Set the cursor to the end of the text
                    edt.setSelection(edt.getText().length());
                }
            }else{

                // Reset path. Unlike typing, clearChangeAmt runs regardless of before, and code 3
                // clears here too. Codes 4 and 6 only zero their deposit and never call
                // clearChangeAmt.
                edt.setText("");
                dCash = 0 ;
                // In this reset path each code writes the same field as the non-empty path above;
                // code 8 has no branch and nothing is pushed.
                if( isPos == 0 ) {
                    pos.clearChangeAmt();
                    pos.dReceivedCashAmt = dCash  ;
                    pos.showBigChange();
                }else   if( isPos == 13 ) {
                    pos.clearChangeAmt();
                    pos.dReceivedCreditAmt = dCash  ;
                    pos.showBigChange();
                }else   if( isPos == 1  ) {
                    buy.clearChangeAmt();
                    buy.dReceivedCashAmt = dCash  ;
                    buy.showBigChange();
                }else   if( isPos == 2 ) {
                    posCredit.clearChangeAmt();
                    posCredit.dReceivedAmt = dCash  ;
                    posCredit.showBigChange();
                }else if( isPos == 3 ) {
                    deposit.clearChangeAmt();
                    deposit.dReceivedCashAmt = dCash  ;
                    deposit.showBigChange();
                }else if (isPos == 4 ){
                    // Code 4 zeroes the deposit and recalculates, the same as a typed value of 0.
                    deposit.dDeposit = 0;
                    deposit.calDeposit();
                } else if (isPos == 5) {
                    // Deposit on POS Sale
                    pos.setDeposit( 0);
                    // Code 5 also clears and refreshes the change display when emptied, which its
                    // typing branch does not do.
                    pos.clearChangeAmt();
                    pos.showBigChange();
                } else if (isPos == 6) {
                    // Deposit on POS Credit
                    posCredit.setDeposit(0);
                }
                else if( isPos == 7 ) {
                    scn.clearChangeAmt();
                    scn.dReceivedCashAmt = dCash ;
                    scn.showBigChange();
                }
                else   if( isPos == 9 ) {
                    posw.clearChangeAmt();
                    posw.dReceivedAmt = dCash  ;
                    posw.showBigChange();
                }   else if( isPos == 10 ) {
                    voc.clearChangeAmt();
                    voc.dReceivedAmt = dCash  ;
                    voc.showBigChange();
                }
                else if( isPos == 11 ) {
                    buyCredit.clearChangeAmt();
                    buyCredit.dReceivedAmt = dCash  ;
                    buyCredit.showBigChange();
                }
                else if (isPos == 12 ) {
                    so.clearChangeAmt();
                    so.dReceivedCashAmt = dCash ;
                    so.showBigChange();
                }
                else if (isPos == 16 ){
                    Bigbuy.clearChangeAmt();
                    Bigbuy.dReceivedAmt = dCash ;
                    Bigbuy.showBigChange();
                }
                else if (isPos == 14 ){
                    BigbuyCredit.clearChangeAmt();
                    BigbuyCredit.dReceivedAmt = dCash  ;
                    BigbuyCredit.showBigChange();
                }
                else if (isPos == 15 ){
                    BigVoucher.clearChangeAmt();
                    BigVoucher.dReceivedAmt = dCash  ;
                    BigVoucher.showBigChange();
                }
                else if (isPos == 17) {
                    recpSale.clearChangeAmt();
                    recpSale.dReceivedCashAmt =dCash;
                    recpSale.showBigChange();
                }
                else if (isPos == 18) {
                    recpBuy.clearChangeAmt();
                    recpBuy.dReceivedCashAmt = dCash ;
                    recpBuy.showBigChange();
                }
                else   if( isPos == 19 ) {
                    deposit.clearChangeAmt();
                    deposit.dReceivedCreditAmt = dCash;
                    deposit.showBigChange();
                }
                else if( isPos == 20 ) {
                    scn.clearChangeAmt();
                    scn.dReceivedCreditAmt = dCash;
                    scn.showBigChange();
                }
                else if( isPos == 21 ) {
                    buy.clearChangeAmt();
                    buy.dReceivedCreditAmt = dCash ;
                    buy.showBigChange();
                }
                else   if( isPos == 22 ) {
                    recpBuy.clearChangeAmt();
                    recpBuy.dReceivedCreditAmt = dCash;
                    recpBuy.showBigChange();
                }
                else   if( isPos == 23 ) {
                    recpSale.clearChangeAmt();
                    recpSale.dReceivedCreditAmt = dCash;
                    recpSale.showBigChange();
                }
                else if (isPos == 24 ) {
                    so.clearChangeAmt();
                    so.dReceivedCreditAmt = dCash  ;
                    so.showBigChange();
                }
                else if( isPos == 30 ) {
                    po.clearChangeAmt();
                    po.dReceivedCashAmt = dCash  ;
                    po.showBigChange();
                }
                else   if( isPos == 31 ) {
                    po.clearChangeAmt();
                    po.dReceivedCreditAmt = dCash  ;
                    po.showBigChange();
                }
                else   if( isPos == 32 ) {
                    posbill.clearChangeAmt();
                    posbill.dReceivedCashAmt = dCash;
                    posbill.showBigChange();
                }
                else   if( isPos == 33 ) {
                    posbill.clearChangeAmt();
                    posbill.dReceivedCreditAmt = dCash  ;
                    posbill.showBigChange();
                }
            }
        } catch (NumberFormatException nfe) {

        }
        catch(ParseException p ){

        }

        // Reattached after both catch blocks, so a failed parse does not leave the field unwatched
        // for later edits.
        edt.addTextChangedListener(this);
    }

    /**
     * All formatting happens in onTextChanged, so nothing is done here.
     */
    @Override
    public void afterTextChanged(Editable s) {



    }
}
