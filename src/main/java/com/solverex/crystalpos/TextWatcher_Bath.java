/*
 * Reformats a money amount as it is typed into one EditText and pushes the parsed value into one
 * of many screen activities. The constructor picks a pattern (two decimals or grouping only) and,
 * from an integer code, which activity reference to hold. onTextChanged strips commas, caps the
 * integer and fraction digit counts, reformats with grouping, restores the cursor and writes the
 * amount into that activity's fields before calling its refresh method. beforeTextChanged must run
 * first, so that intLengthBefore tells onTextChanged whether the text grew or shrank. setZero
 * handles empty or unparseable text by clearing the field and sending zero to the same activity.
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
 * One instance serves one EditText and one activity; which activity fields it touches is fixed by
 * isPos at construction and never changes.
 */
public class TextWatcher_Bath implements TextWatcher {
    /**
     * Maximum number of digits kept before the decimal point; longer input is cut from the right,
     * e.g. with 3, "12345" becomes "123".
     */
    int intFrontPrecision = 1;
    /**
     * Used when the typed text has no point, so integers show with grouping commas only.
     */
    private DecimalFormat dfNoDecimal;
    /**
     * Used when the typed text has a point, and also for parsing every cleaned string.
     */
    private DecimalFormat dfWithDecimal;
    private EditText edt;
    /**
     * Only the reference matching the constructor's code is set and the rest stay null; codes 3, 4
     * and 19 all share deposit.
     */
    private POS1Activity pos;
    private POSCreditActivity posCredit;
    private DepositActivity deposit;
    private POSWatActivity posw;
    private VoucherActivity voc;
    private BuyCreditActivity buyCredit;
    private BUYActivity buy;
    private BigBUYActivity Bigbuy;
    private BigBuyCreditActivity BigbuyCredit;
    private BigVoucherActivity BigVoucher;
    private SaleOrderActivity so;
    private POActivity po;
    private POSBillActivity posbill;
    private BuyCreditNoteActivity bcn;
    private PRActivity pr;
    private BUYBillActivity buybill;
    private ReceiptSaleActivity recpSale;
    private ReceiptBuyActivity recpBuy;
    private SaleCreditNoteActivity scn;
    private ETAX1Activity etax;
    /**
     * Last amount parsed from the field; setZero resets it to 0.0.
     */
    double dCash = 0.0;
    NumberFormat currencyFormatter;
    /**
     * Code from the constructor; it selects both the target activity and which of its fields
     * receives the amount.
     */
    private int isPos = 0;
    /**
     * Text length captured in beforeTextChanged and compared in onTextChanged to tell a longer
     * text from a shorter one.
     */
    int intLengthBefore = 0;

    /**
     * intDecimal above zero gives the two-decimal pattern, otherwise grouping only. appAct must be
     * an instance of the class its code maps to, or the cast throws ClassCastException. Codes with
     * no branch, such as 8, store no activity, so later edits are still reformatted but reach no
     * activity.
     */
    public TextWatcher_Bath(EditText editText, int intFrontPre, int intDecimal, int isPosSale, AppCompatActivity appAct) {
        String frm = "#,###";
        intFrontPrecision = intFrontPre;
        if (intDecimal > 0) {
            frm = "#,##0.00";
            this.dfWithDecimal = new DecimalFormat(frm);
        } else {
            frm = "#,###";
            this.dfWithDecimal = new DecimalFormat(frm);
        }
        currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // For the grouping-only pattern this keeps a trailing point, e.g. "12." formats as "12.";
        // the two-decimal pattern always prints two fraction digits, so there "12." becomes
        // "12.00".
        this.dfWithDecimal.setDecimalSeparatorAlwaysShown(true);
        this.dfNoDecimal = new DecimalFormat("#,###");
        this.edt = editText;
        // Paired codes such as 0 and 13, or 30 and 31, store the same activity and differ only in
        // whether onTextChanged writes its cash or its credit field.
        if (isPosSale == 0) {
            pos = (POS1Activity) appAct;
        } else if (isPosSale == 1 || isPosSale == 21) {
            buy = (BUYActivity) appAct;
        } else if (isPosSale == 2) {
            posCredit = (POSCreditActivity) appAct;
        } else if (isPosSale == 3 || isPosSale == 19) {
            deposit = (DepositActivity) appAct;
        } else if (isPosSale == 4) {
            deposit = (DepositActivity) appAct;
        } else if (isPosSale == 5) {
            pos = (POS1Activity) appAct;
        } else if (isPosSale == 6) {
            posCredit = (POSCreditActivity) appAct;
        } else if (isPosSale == 7 || isPosSale == 20) {
            scn = (SaleCreditNoteActivity) appAct;
        } else if (isPosSale == 9) {
            posw = (POSWatActivity) appAct;
        } else if (isPosSale == 10) {
            voc = (VoucherActivity) appAct;
        } else if (isPosSale == 11) {
            buyCredit = (BuyCreditActivity) appAct;
        } else if (isPosSale == 12 || isPosSale == 24) {
            so = (SaleOrderActivity) appAct;
        } else if (isPosSale == 13) {
            pos = (POS1Activity) appAct;
        } else if (isPosSale == 16) {
            Bigbuy = (BigBUYActivity) appAct;
        } else if (isPosSale == 14) {
            BigbuyCredit = (BigBuyCreditActivity) appAct;
        } else if (isPosSale == 15) {
            BigVoucher = (BigVoucherActivity) appAct;
        } else if (isPosSale == 17 || isPosSale == 23) {
            recpSale = (ReceiptSaleActivity) appAct;
        } else if (isPosSale == 18 || isPosSale == 22) {
            recpBuy = (ReceiptBuyActivity) appAct;
        } else if (isPosSale == 30 || isPosSale == 31) {
            po = (POActivity) appAct;
        } else if (isPosSale == 32 || isPosSale == 33) {
            posbill = (POSBillActivity) appAct;
        } else if (isPosSale == 34 || isPosSale == 35) {
            bcn = (BuyCreditNoteActivity) appAct;
        } else if (isPosSale == 36 || isPosSale == 37) {
            pr = (PRActivity) appAct;
        } else if (isPosSale == 38) {
            buybill = (BUYBillActivity) appAct;
        } else if (isPosSale == 39 || isPosSale == 40) {
            etax = (ETAX1Activity) appAct;
        }
        this.isPos = isPosSale;
    }

    /**
     * Runs before each edit; only the old length is kept.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        intLengthBefore = s.toString().length();
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detaching first keeps the setText calls below, and the one in setZero, from firing this
        // watcher again; the empty-input return, the normal end and each caught parse failure
        // re-attach it.
        this.edt.removeTextChangedListener(this);
        String cashAmt = s.toString().trim();
        // Decides later which pattern formats the result, so integer-only input stays without a
        // point.
        boolean isContainDecimal = cashAmt.contains(".");
        try {
            // 1 when the edit made the text longer, -1 when it got shorter or stayed the same
            // length. It steers the comma check near the cursor and is later reused to hold the
            // new cursor position.
            int isCursor = intLengthBefore < cashAmt.length() ? 1 : -1;
            String cleanString = cashAmt.replace(",", "");
            // Number of commas in the text as typed, compared after formatting to learn whether a
            // grouping comma was added or removed.
            int lengthBeforeFormat = cashAmt.length() - cleanString.length();
            // indexOf above 0 means the point is not the first character; a leading point such as
            // ".5" falls to the else branch, where the whole string, point included, is cut to
            // intFrontPrecision characters.
            if (cleanString.indexOf(".") > 0) {
                cleanString.indexOf(".");
                // Digits before the point are capped at intFrontPrecision and digits after it at
                // the pattern's fraction digits (two, or none without decimals), e.g. with
                // intFrontPrecision 3, "12345.678" becomes "123.67".
                String bString = cleanString.substring(0, cleanString.indexOf("."));
                // Cutting the whole string here equals cutting the integer part, because the point
                // lies beyond the cap whenever this branch runs.
                if (bString.length() > intFrontPrecision) {
                    bString = cleanString.substring(0, intFrontPrecision);
                }
                String aString = cleanString.substring(cleanString.indexOf(".") + 1);
                // getMaximumFractionDigits is 2 for "#,##0.00" and 0 for "#,###", so in
                // grouping-only mode any typed fraction is dropped, leaving e.g. "12.".
                if (aString.length() > this.dfWithDecimal.getMaximumFractionDigits()) {
                    aString = aString.substring(0, this.dfWithDecimal.getMaximumFractionDigits());
                } else {
                    int i = aString.length();
                }
                cleanString = bString + "." + aString;
            } else if (cleanString.length() > intFrontPrecision) {
                cleanString = cleanString.substring(0, intFrontPrecision);
            }
            // Empty after cleaning, e.g. the last digit was deleted or the text held only commas:
            // clear the field and send zero instead of parsing.
            if (cleanString.isEmpty()) {
                setZero();
                this.edt.addTextChangedListener(this);
                return;
            }
            String formatted;
            // Text that dfWithDecimal cannot read throws ParseException, which is caught below.
            Number parsed = this.dfWithDecimal.parse(cleanString);
            // Read before setText replaces the text, so this offset still refers to the text as
            // typed.
            int cp = this.edt.getSelectionStart();
            // The choice follows the raw text, so a pending point keeps the decimal pattern even
            // before any fraction digit is typed.
            if (isContainDecimal) {
                formatted = this.dfWithDecimal.format(parsed);
            } else {
                formatted = this.dfNoDecimal.format(parsed);
            }
            // Comma count after formatting; lengthDiff becomes 1 if formatting added a comma, -1
            // if it removed one, else 0, and the cursor shifts by it. E.g. "1234" typed after
            // "123" has 0 commas before and 1 after, so lengthDiff is 1.
            int lengthAfterFormatted = formatted.length() - formatted.replace(",", "").length();
            int lengthDiff = 0;
            if (lengthAfterFormatted > lengthBeforeFormat) {
                lengthDiff = 1;
            }
            if (lengthAfterFormatted < lengthBeforeFormat) {
                lengthDiff = -1;
            }
            // From here on edt holds the formatted text, which the cursor code below reads back.
            this.edt.setText(formatted);
            // The amount comes from the comma-free, truncated string rather than from parsed.
            this.dCash = Double.parseDouble(cleanString);
            // Pushes the amount to the activity chosen by isPos. For most codes, before of 0 or 1
            // (an insertion, or one character replaced or deleted) first calls clearChangeAmt;
            // then the amount goes into a cash, credit or received field and showBigChange
            // refreshes the screen. Codes 3, 4, 5, 6 and 40 skip clearChangeAmt here.
            if (this.isPos == 0) {
                if (before == 0 || before == 1) {
                    this.pos.clearChangeAmt();
                }
                this.pos.dReceivedCashAmt = this.dCash;
                this.pos.showBigChange();
            } else if (this.isPos == 13) {
                if (before == 0 || before == 1) {
                    this.pos.clearChangeAmt();
                }
                this.pos.dReceivedCreditAmt = this.dCash;
                this.pos.showBigChange();
            } else if (this.isPos == 1) {
                if (before == 0 || before == 1) {
                    this.buy.clearChangeAmt();
                }
                this.buy.dReceivedCashAmt = this.dCash;
                this.buy.showBigChange();
            } else {
                // Codes 2, 9, 10, 11, 14, 15, 16 and 39 use a single dReceivedAmt field instead of
                // a cash/credit pair.
                if (this.isPos == 2) {
                    if (before == 0 || before == 1) {
                        this.posCredit.clearChangeAmt();
                    }
                    this.posCredit.dReceivedAmt = this.dCash;
                    this.posCredit.showBigChange();
                } else if (this.isPos == 3) {
                    this.deposit.dReceivedCashAmt = this.dCash;
                    this.deposit.showBigChange();
                } else if (this.isPos == 4) {
                    this.deposit.dDeposit = this.dCash;
                    this.deposit.calDeposit();
                } else if (this.isPos == 5) {
                    this.pos.setDeposit(this.dCash);
                } else if (this.isPos == 6) {
                    this.posCredit.setDeposit(this.dCash);
                } else if (this.isPos == 7) {
                    if (before == 0 || before == 1) {
                        this.scn.clearChangeAmt();
                    }
                    this.scn.dReceivedCashAmt = this.dCash;
                    this.scn.showBigChange();
                } else if (this.isPos == 9) {
                    if (before == 0 || before == 1) {
                        this.posw.clearChangeAmt();
                    }
                    this.posw.dReceivedAmt = this.dCash;
                    this.posw.showBigChange();
                } else if (this.isPos == 10) {
                    if (before == 0 || before == 1) {
                        this.voc.clearChangeAmt();
                    }
                    this.voc.dReceivedAmt = this.dCash;
                    this.voc.showBigChange();
                } else if (this.isPos == 11) {
                    if (before == 0 || before == 1) {
                        this.buyCredit.clearChangeAmt();
                    }
                    this.buyCredit.dReceivedAmt = this.dCash;
                    this.buyCredit.showBigChange();
                } else if (this.isPos == 12) {
                    if (before == 0 || before == 1) {
                        this.so.clearChangeAmt();
                    }

                    this.so.dReceivedCashAmt = this.dCash;
                    this.so.showBigChange();
                } else if (this.isPos == 16) {
                    if (before == 0 || before == 1) {
                        this.Bigbuy.clearChangeAmt();
                    }
                    this.Bigbuy.dReceivedAmt = this.dCash;
                    this.Bigbuy.showBigChange();
                } else if (this.isPos == 14) {
                    if (before == 0 || before == 1) {
                        this.BigbuyCredit.clearChangeAmt();
                    }
                    this.BigbuyCredit.dReceivedAmt = this.dCash;
                    this.BigbuyCredit.showBigChange();
                } else if (this.isPos == 15) {
                    if (before == 0 || before == 1) {
                        this.BigVoucher.clearChangeAmt();
                    }
                    this.BigVoucher.dReceivedAmt = this.dCash;
                    this.BigVoucher.showBigChange();
                } else if (this.isPos == 17) {
                    if (before == 0 || before == 1) {
                        this.recpSale.clearChangeAmt();
                    }
                    this.recpSale.dReceivedCashAmt = this.dCash;
                    this.recpSale.showBigChange();
                } else if (this.isPos == 18) {
                    if (before == 0 || before == 1) {
                        this.recpBuy.clearChangeAmt();
                    }
                    this.recpBuy.dReceivedCashAmt = this.dCash;
                    this.recpBuy.showBigChange();
                } else if (this.isPos == 19) {
                    if (before == 0 || before == 1) {
                        this.deposit.clearChangeAmt();
                    }
                    this.deposit.dReceivedCreditAmt = this.dCash;
                    this.deposit.showBigChange();
                } else if (this.isPos == 20) {
                    if (before == 0 || before == 1) {
                        this.scn.clearChangeAmt();
                    }
                    this.scn.dReceivedCreditAmt = this.dCash;
                    this.scn.showBigChange();
                } else if (this.isPos == 21) {
                    if (before == 0 || before == 1) {
                        this.buy.clearChangeAmt();
                    }
                    this.buy.dReceivedCreditAmt = this.dCash;
                    this.buy.showBigChange();
                } else if (this.isPos == 22) {
                    if (before == 0 || before == 1) {
                        this.recpBuy.clearChangeAmt();
                    }
                    this.recpBuy.dReceivedCreditAmt = this.dCash;
                    this.recpBuy.showBigChange();
                } else if (this.isPos == 23) {
                    if (before == 0 || before == 1) {
                        this.recpSale.clearChangeAmt();
                    }
                    this.recpSale.dReceivedCreditAmt = this.dCash;
                    this.recpSale.showBigChange();
                } else if (this.isPos == 24) {
                    if (before == 0 || before == 1) {
                        this.so.clearChangeAmt();
                    }
                    this.so.dReceivedCreditAmt = this.dCash;
                    this.so.showBigChange();
                } else if (this.isPos == 30) {
                    if (before == 0 || before == 1) {
                        this.po.clearChangeAmt();
                    }
                    this.po.dReceivedCashAmt = this.dCash;
                    this.po.showBigChange();
                } else if (this.isPos == 31) {
                    if (before == 0 || before == 1) {
                        this.po.clearChangeAmt();
                    }
                    this.po.dReceivedCreditAmt = this.dCash;
                    this.po.showBigChange();
                } else if (this.isPos == 32) {
                    if (before == 0 || before == 1) {
                        this.posbill.clearChangeAmt();
                    }
                    this.posbill.dReceivedCashAmt = this.dCash;
                    this.posbill.showBigChange();
                } else if (this.isPos == 33) {
                    if (before == 0 || before == 1) {
                        this.posbill.clearChangeAmt();
                    }
                    this.posbill.dReceivedCreditAmt = this.dCash;
                    this.posbill.showBigChange();
                } else if (this.isPos == 34) {
                    if (before == 0 || before == 1) {
                        this.bcn.clearChangeAmt();
                    }
                    this.bcn.dReceivedCashAmt = this.dCash;
                    this.bcn.showBigChange();
                } else if (this.isPos == 35) {
                    if (before == 0 || before == 1) {
                        this.bcn.clearChangeAmt();
                    }
                    this.bcn.dReceivedCreditAmt = this.dCash;
                    this.bcn.showBigChange();
                } else if (this.isPos == 36) {
                    if (before == 0 || before == 1) {
                        this.pr.clearChangeAmt();
                    }
                    this.pr.dReceivedCashAmt = this.dCash;
                    this.pr.showBigChange();
                } else if (this.isPos == 37) {
                    if (before == 0 || before == 1) {
                        this.pr.clearChangeAmt();
                    }
                    this.pr.dReceivedCreditAmt = this.dCash;
                    this.pr.showBigChange();
                } else if (this.isPos == 38) {
                    if (before == 0 || before == 1) {
                        this.buybill.clearChangeAmt();
                    }
                    this.buybill.dReceivedCashAmt = this.dCash;
                    this.buybill.showBigChange();
                } else if (this.isPos == 39) {
                    if (before == 0 || before == 1) {
                        this.etax.clearChangeAmt();
                    }
                    this.etax.dReceivedAmt = this.dCash;
                    this.etax.showBigChange();
                } else if (this.isPos == 40) {
                    this.etax.setDeposit(this.dCash);
                }
            }
            // Restores the cursor: if the old offset is at or past the new end it goes to the end;
            // otherwise it moves by lengthDiff, plus one step in the edit direction when a comma
            // sits next to it. E.g. without decimals, "123" plus a typed "4" gives "1,234" with cp
            // 4; offsets 4 and 3 hold "4" and "3", not commas, so the cursor goes to 4 + 1 = 5,
            // after the last digit.
            String curText = this.edt.getText().toString();
            boolean isCommas = false;
            if (cp < this.edt.getText().length()) {
                // On a shorter text only the character left of the cursor is checked for a comma.
                if (isCursor == -1) {
                    if (cp > 0) {
                        isCommas = curText.substring(cp - 1, cp).equalsIgnoreCase(",");
                    }
                } else {
                    // On a longer text the character at the cursor is checked first, then the one
                    // to its left.
                    isCommas = curText.substring(cp, cp + 1).equalsIgnoreCase(",");
                    if (!(isCommas || cp <= 0)) {
                        isCommas = curText.substring(cp - 1, cp).equalsIgnoreCase(",");
                    }
                }
                if (isCommas) {
                    // isCursor still holds +1 or -1 here, so the cursor also steps over the comma
                    // in the edit direction; if that lands below 0, the comma step is dropped.
                    isCursor = (cp + isCursor) + lengthDiff;
                    if (isCursor >= 0) {
                        this.edt.setSelection(isCursor);
                    } else {
                        this.edt.setSelection(cp + lengthDiff);
                    }
                } else {
                    isCursor = cp + lengthDiff;
                    if (isCursor >= 0) {
                        this.edt.setSelection(isCursor);
                    } else {
                        // Falls back to the unshifted offset when the shift would go below 0.
                        this.edt.setSelection(cp);
                    }
                }
            } else {
                // The cursor was at or past the end of the new text, e.g. when typing at the end,
                // so it is pinned to the end.
                this.edt.setSelection(this.edt.getText().length());
            }
        } catch (NumberFormatException e) {
            setZero();
        } catch (ParseException e2) {
            setZero();
        }
        this.edt.addTextChangedListener(this);
    }

    /**
     * Clears the field and sends zero to the activity picked by isPos. Unlike onTextChanged it
     * calls clearChangeAmt whatever the edit was, code 3 included. Code 4 only zeroes dDeposit and
     * recalculates, code 6 only calls setDeposit(0.00), and codes 5 and 40 also clear and refresh
     * after setDeposit. It is only called while the watcher is detached, so its setText does not
     * re-enter onTextChanged.
     */
    private void setZero() {
        edt.setText("");
        dCash = 0.0;
        if (isPos == 0) {
            pos.clearChangeAmt();
            pos.dReceivedCashAmt = dCash;
            pos.showBigChange();
        } else if (isPos == 13) {
            pos.clearChangeAmt();
            pos.dReceivedCreditAmt = dCash;
            pos.showBigChange();
        } else if (isPos == 1) {
            buy.clearChangeAmt();
            buy.dReceivedCashAmt = dCash;
            buy.showBigChange();
        } else if (isPos == 2) {
            posCredit.clearChangeAmt();
            posCredit.dReceivedAmt = dCash;
            posCredit.showBigChange();
        } else if (isPos == 3) {
            deposit.clearChangeAmt();
            deposit.dReceivedCashAmt = dCash;
            deposit.showBigChange();
        } else if (isPos == 4) {
            deposit.dDeposit = 0.00;
            deposit.calDeposit();
        } else if (isPos == 5) {
            pos.setDeposit(0.00);
            pos.clearChangeAmt();
            pos.showBigChange();
        } else if (isPos == 6) {
            posCredit.setDeposit(0.00);
        } else if (isPos == 7) {
            scn.clearChangeAmt();
            scn.dReceivedCashAmt = dCash;
            scn.showBigChange();
        } else if (isPos == 9) {
            posw.clearChangeAmt();
            posw.dReceivedAmt = dCash;
            posw.showBigChange();
        } else if (isPos == 10) {
            voc.clearChangeAmt();
            voc.dReceivedAmt = dCash;
            voc.showBigChange();
        } else if (isPos == 11) {
            buyCredit.clearChangeAmt();
            buyCredit.dReceivedAmt = dCash;
            buyCredit.showBigChange();
        } else if (isPos == 12) {
            so.clearChangeAmt();
            so.dReceivedCashAmt = dCash;
            so.showBigChange();
        } else if (isPos == 16) {
            Bigbuy.clearChangeAmt();
            Bigbuy.dReceivedAmt = dCash;
            Bigbuy.showBigChange();
        } else if (isPos == 14) {
            BigbuyCredit.clearChangeAmt();
            BigbuyCredit.dReceivedAmt = dCash;
            BigbuyCredit.showBigChange();
        } else if (isPos == 15) {
            BigVoucher.clearChangeAmt();
            BigVoucher.dReceivedAmt = dCash;
            BigVoucher.showBigChange();
        } else if (isPos == 17) {
            recpSale.clearChangeAmt();
            recpSale.dReceivedCashAmt = dCash;
            recpSale.showBigChange();
        } else if (isPos == 18) {
            recpBuy.clearChangeAmt();
            recpBuy.dReceivedCashAmt = dCash;
            recpBuy.showBigChange();
        } else if (isPos == 19) {
            deposit.clearChangeAmt();
            deposit.dReceivedCreditAmt = dCash;
            deposit.showBigChange();
        } else if (isPos == 20) {
            scn.clearChangeAmt();
            scn.dReceivedCreditAmt = dCash;
            scn.showBigChange();
        } else if (isPos == 21) {
            buy.clearChangeAmt();
            buy.dReceivedCreditAmt = dCash;
            buy.showBigChange();
        } else if (isPos == 22) {
            recpBuy.clearChangeAmt();
            recpBuy.dReceivedCreditAmt = dCash;
            recpBuy.showBigChange();
        } else if (isPos == 23) {
            recpSale.clearChangeAmt();
            recpSale.dReceivedCreditAmt = dCash;
            recpSale.showBigChange();
        } else if (isPos == 24) {
            so.clearChangeAmt();
            so.dReceivedCreditAmt = dCash;
            so.showBigChange();
        } else if (isPos == 30) {
            po.clearChangeAmt();
            po.dReceivedCashAmt = dCash;
            po.showBigChange();
        } else if (isPos == 31) {
            po.clearChangeAmt();
            po.dReceivedCreditAmt = dCash;
            po.showBigChange();
        } else if (isPos == 32) {
            posbill.clearChangeAmt();
            posbill.dReceivedCashAmt = dCash;
            posbill.showBigChange();
        } else if (isPos == 33) {
            posbill.clearChangeAmt();
            posbill.dReceivedCreditAmt = dCash;
            posbill.showBigChange();
        } else if (isPos == 34) {
            bcn.clearChangeAmt();
            bcn.dReceivedCashAmt = dCash;
            bcn.showBigChange();
        } else if (isPos == 35) {
            bcn.clearChangeAmt();
            bcn.dReceivedCreditAmt = dCash;
            bcn.showBigChange();
        } else if (isPos == 36) {
            pr.clearChangeAmt();
            pr.dReceivedCashAmt = dCash;
            pr.showBigChange();
        } else if (isPos == 37) {
            pr.clearChangeAmt();
            pr.dReceivedCreditAmt = dCash;
            pr.showBigChange();
        } else if (isPos == 38) {
            buybill.clearChangeAmt();
            buybill.dReceivedCashAmt = dCash;
            buybill.showBigChange();
        } else if (isPos == 39) {
            etax.clearChangeAmt();
            etax.dReceivedAmt = dCash;
            etax.showBigChange();
        } else if (isPos == 40) {
            etax.setDeposit(0.00);
            etax.clearChangeAmt();
            etax.showBigChange();
        }
    }

    /**
     * Left empty: formatting and dispatch all happen in onTextChanged while the watcher is
     * detached.
     */
    public void afterTextChanged(Editable editable) {
    }
}
