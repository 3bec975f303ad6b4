/*
 * Formats a money amount as it is typed into an EditText and passes the parsed value to one of
 * several screens. The constructor sets the integer-digit limit and the display patterns, and uses
 * a mode code to choose which activity receives the amount. beforeTextChanged records the old text
 * length, and onTextChanged compares it with the new length to tell typing from deleting.
 * onTextChanged strips commas, truncates the integer part, snaps the fraction to quarters,
 * rewrites the field, hands the number to the chosen activity, and then moves the cursor back next
 * to the same digit. The watcher detaches itself while rewriting the field so that its own setText
 * does not call it again.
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

public class TextWatcher_Bath_AOF implements TextWatcher {
    /**
     * Maximum number of integer digits. Only the first intFrontPrecision characters before the dot
     * are kept, so any digits typed past the limit are dropped.
     */
    int intFrontPrecision = 1;
    /**
     * Length of the text just before the edit, set by beforeTextChanged. An equal length after the
     * edit is treated as a deletion.
     */
    int intLengthBefore = 0;
    private DecimalFormat dfWithDecimal;
    private DecimalFormat dfNoDecimal;
    NumberFormat currencyFormatter;
    private EditText edt;
    private POS1Activity pos;
    private BUYActivity buy;
    private POSCreditActivity posCredit;
    private DepositActivity deposit;
    private SaleCreditNoteActivity scn;
    /**
     * Last amount parsed from the field, or 0 after the field is emptied. This is the value handed
     * to the activity.
     */
    double dCash = 0.00;
    private POSWatActivity posw;
    private BankAccountPOSActivity bbkacc;
    /**
     * Mode code from the constructor. It picks which activity field is used and what onTextChanged
     * does with the amount.
     */
    private int isPos = 0;

    public TextWatcher_Bath_AOF(EditText edt, int precision, int decimalPlace, int isPos, AppCompatActivity activity){
        this.intFrontPrecision = precision;
        // With decimals, the pattern groups thousands and always shows two fraction digits, so
        // 1234.5 becomes "1,234.50".
        String currencyFormat = decimalPlace > 0 ? "#,##0.00" : "#,###";
        this.dfWithDecimal = new DecimalFormat(currencyFormat);
        this.currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        this.dfWithDecimal.setDecimalSeparatorAlwaysShown(true);
        // Used when the typed text has no dot. This pattern has no grouping, so the rewritten text
        // has no commas: "1,234" is shown as "1234".
        this.dfNoDecimal = new DecimalFormat("#.##");
        this.edt = edt;
        // Codes 0 and 5 share POS1Activity, 2 and 6 share POSCreditActivity, and 3 and 4 share
        // DepositActivity. A mismatched activity throws ClassCastException. Codes not listed leave
        // every activity field null, and onTextChanged then only formats the text.
        if (isPos == 0) {
            pos = (POS1Activity) activity;
        } else if (isPos == 1) {
            buy = (BUYActivity) activity;
        } else if (isPos == 2) {
            posCredit = (POSCreditActivity) activity;
        } else if (isPos == 3) {
            deposit = (DepositActivity) activity;
        } else if (isPos == 4) {
            deposit = (DepositActivity) activity;
        } else if (isPos == 5) {
            pos = (POS1Activity) activity;
        } else if (isPos == 6) {
            posCredit = (POSCreditActivity) activity;
        } else if (isPos == 7) {
            scn = (SaleCreditNoteActivity) activity;
        }else if (isPos ==9) {
            posw = (POSWatActivity) activity;
        } else if (isPos == 12) {
            bbkacc = (BankAccountPOSActivity)activity;
        }
        this.isPos = isPos;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        intLengthBefore = 0;
        String s1 = s.toString();
        intLengthBefore = s1.length();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removed first because setText below would fire this watcher again. It is re-added after
        // the try block, so the watcher stays attached even after a caught parse error.
        edt.removeTextChangedListener(this);
        String s2 = s.toString().trim();
        // Picks the formatter used later. Any dot, even one with nothing after it, selects the
        // grouped decimal pattern.
        boolean isDotOnly = s2.contains(".");

        try {
            int intAddDicrease = 0;
            // +1 for a longer text, -1 otherwise. The cursor code uses this to know which side of
            // the cursor the edit happened on.
            if (intLengthBefore < s2.length()){
                intAddDicrease = 1;
            } else {
                intAddDicrease = -1;
            }

            String strValidate = s2.replace(",", "");
            // Number of commas in the user's text. It is compared later with the commas in the
            // formatted result to shift the cursor.
            int intCommaRemoved = s2.length() - strValidate.length();
            // A dot at index 0, as in ".5", fails this test and goes to the integer branch, so its
            // fraction is neither truncated nor snapped.
            if (strValidate.indexOf(".") > 0) {
                String strBeforeDot = strValidate.substring(0, strValidate.indexOf("."));
                if (strBeforeDot.length() > intFrontPrecision) {
                    // With precision 3, "12345.2" keeps "123" before the dot.
                    strBeforeDot = strValidate.substring(0, intFrontPrecision);
                }
                String strAfterDot = strValidate.substring(strValidate.indexOf(".") + 1);

                // Snap the fraction to .25/.50/.75/.00 by its first digit
                if (strAfterDot.length() > 2) {
                    // Only two fraction digits are kept before snapping, so "12.39" becomes
                    // "12.00" and "12.74" becomes "12.75".
                    strAfterDot = strAfterDot.substring(0, 2);
                    String firstPartAfterDotDigit = strAfterDot.substring(0,1);
                    if (!firstPartAfterDotDigit.equals("2")) {
                        if (firstPartAfterDotDigit.equals("5")) {
                            strAfterDot = "50";
                        } else if (firstPartAfterDotDigit.equals("7")) {
                            strAfterDot = "75";
                        } else {
                            strAfterDot = "00";
                        }
                    } else {
                        strAfterDot = "25";
                    }
                } else if (strAfterDot.length() > 0){
                    // A one- or two-digit fraction is snapped the same way, so "12.5" becomes
                    // "12.50". An empty fraction, as in "12.", stays empty so the user can keep
                    // typing.
                    String firstPartAfterDotDigit = strAfterDot.substring(0,1);
                    if (!firstPartAfterDotDigit.equals("2")) {
                        if (firstPartAfterDotDigit.equals("5")) {
                            strAfterDot = "50";
                        } else if (firstPartAfterDotDigit.equals("7")) {
                            strAfterDot = "75";
                        } else {
                            strAfterDot = "00";
                        }
                    } else {
                        strAfterDot = "25";
                    }
                }

                // The rebuilt text has no commas; with precision 4 or more, "1,234.5" becomes
                // "1234.50".
                strValidate = strBeforeDot + "." + strAfterDot;
            } else {
                if (strValidate.length() > intFrontPrecision) {
                    strValidate = strValidate.substring(0, intFrontPrecision);
                }
            }

            if (!strValidate.isEmpty()) {
                String strValidate_No_Comma = strValidate;

                // If the pattern cannot read the text, a ParseException is thrown and caught
                // below, which leaves the field as the user typed it.
                Number MsgNumberNoComma = dfWithDecimal.parse(strValidate_No_Comma);
                // Read before setText so the position refers to the user's edit, not to the
                // replaced text.
                int selectionStart = edt.getSelectionStart();
                String replaceText = "";
                if (isDotOnly){
                    replaceText = dfWithDecimal.format(MsgNumberNoComma);
                } else {
                    replaceText = dfNoDecimal.format(MsgNumberNoComma);
                }

                // Example: "1234.5" typed with no commas becomes "1,234.50". Then
                // intTextCommaCount 1 > intCommaRemoved 0, so bigger_smaller is +1 and the cursor
                // moves right past the inserted comma.
                int intTextCommaCount = replaceText.length() - replaceText.replace(",", "").length();
                int bigger_smaller = 0;

                if (intTextCommaCount > intCommaRemoved){
                    bigger_smaller = 1;
                }

                if (intTextCommaCount < intCommaRemoved){
                    bigger_smaller = -1;
                }

                edt.setText(replaceText);
                // Double.parseDouble reads the comma-free text, including a trailing dot as in
                // "12.".
                dCash = Double.parseDouble(strValidate_No_Comma);
                // Modes 0, 1, 7 and 9 clear the old change amount only when the edit replaced zero
                // or one character, then store the amount and refresh. Modes 2 and 3 store the
                // amount without clearing, 4 recalculates the deposit, 5 and 6 set a deposit, and
                // 12 has no branch.
                if (isPos==0) {
                    if (before == 0 || before == 1){
                        pos.clearChangeAmt();
                    }

                    pos.dReceivedAmt =dCash;
                    pos.showBigChange();
                } else if (isPos==1) {
                    if (before == 0 || before == 1){
                        buy.clearChangeAmt();
                    }

                    buy.dReceivedAmt =dCash;
                    buy.showBigChange();
                } else if (isPos==2){
                    posCredit.dReceivedAmt = Double.parseDouble(strValidate_No_Comma);
                    posCredit.showBigChange();
                } else if (isPos==3) {
                    deposit.dReceivedAmt = Double.parseDouble(strValidate_No_Comma);
                    deposit.showBigChange();
                } else if (isPos==4) {
                    deposit.dDeposit = Double.parseDouble(strValidate_No_Comma);
                    deposit.calDeposit();
                } else if (isPos == 5) {
                    pos.setDeposit(dCash);
                } else if (isPos == 6) {
                    posCredit.setDeposit(dCash);
                } else if (isPos == 7) {
                    if (before == 0 || before == 1){
                        scn.clearChangeAmt();
                    }
                    scn.dReceivedAmt = dCash;
                    scn.showBigChange();
                } else if (isPos == 9) {
                    if (before == 0 || before == 1){
                        posw.clearChangeAmt();
                    }
                    posw.dReceivedAmt = dCash;
                    posw.showBigChange();
                }

                // Only when the cursor is inside the new text; otherwise it goes to the end.
                if (selectionStart < edt.getText().length()){
                    boolean isInComma;
                    // After a deletion, a comma just left of the cursor means the cursor is at a
                    // grouping boundary. After an insertion, a comma on either side counts.
                    if (intAddDicrease == -1){
                        if (selectionStart > 0) {
                            isInComma = edt.getText().toString().substring(selectionStart - 1, selectionStart).equals(",");
                        } else {
                            isInComma = false;
                        }
                    } else {
                        // selectionStart + 1 stays within the text because of the length check
                        // above.
                        isInComma = edt.getText().toString().substring(selectionStart, selectionStart + 1).equals(",");
                        if (!isInComma && selectionStart > 0 ) {
                            isInComma = edt.getText().toString().substring(selectionStart - 1, selectionStart).equals(",");
                        }
                    }

                    if (isInComma) {
                        // Next to a comma, the cursor moves by both the edit direction and the
                        // comma change, so a deletion that also removes a comma shifts it by -2.
                        // If that would go below 0, only the comma change is applied.
                        int additionBS = intAddDicrease + bigger_smaller;
                        if (selectionStart + additionBS >= 0) {
                            edt.setSelection(selectionStart + additionBS);
                        } else {
                            edt.setSelection(selectionStart + bigger_smaller);
                        }
                    } else {
                        // Away from a comma only the comma change is applied, and a negative
                        // result keeps the old position.
                        if (selectionStart + bigger_smaller >= 0) {
                            edt.setSelection(selectionStart + bigger_smaller);
                        } else {
                            edt.setSelection(selectionStart);
                        }

                    }
                } else {
                    edt.setSelection(edt.getText().length());
                }

            } else {
                // Empty input resets the amount to zero and clears the change display for each
                // mode. Code 12 has no branch here, so its activity keeps its last amount.
                edt.setText("");
                dCash = 0;
                if (isPos==0) {
                    pos.clearChangeAmt();
                    pos.dReceivedAmt =dCash;
                    pos.showBigChange();
                } else if (isPos==1) {
                    buy.clearChangeAmt();
                    buy.dReceivedAmt =dCash;
                    buy.showBigChange();
                } else if (isPos==2){
                    posCredit.clearChangeAmt();
                    posCredit.dReceivedAmt = dCash;
                    posCredit.showBigChange();
                } else if (isPos==3) {
                    deposit.clearChangeAmt();
                    deposit.dReceivedAmt = 0;
                    deposit.showBigChange();
                } else if (isPos==4){
                    deposit.dDeposit= 0;
                    deposit.calDeposit();
                } else if (isPos == 5) {
                    // Mode 5 resets the deposit and also refreshes the change display, while mode
                    // 6 only resets the deposit.
                    pos.setDeposit(0);
                    pos.clearChangeAmt();
                    pos.showBigChange();
                } else if (isPos == 6) {
                    posCredit.setDeposit(0);
                } else if (isPos == 7) {
                    scn.clearChangeAmt();
                    scn.dReceivedAmt = dCash;
                    scn.showBigChange();
                } else if (isPos == 9) {
                    posw.clearChangeAmt();
                    posw.dReceivedAmt = dCash;
                    posw.showBigChange();
                }
            }
        } catch (NumberFormatException nfe) {
        } catch (ParseException e) {

        }

        edt.addTextChangedListener(this);
    }

    /**
     * Left empty; formatting and cursor placement are all done in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

}
