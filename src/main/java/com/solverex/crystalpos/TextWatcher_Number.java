/*
 * Formats a numeric amount field as the user types, adding grouping commas, trimming the integer
 * part to intFrontPrecision digits and the fraction to two, and keeping the cursor near where it
 * was. beforeTextChanged stores the previous text so that onTextChanged can tell insertion from
 * deletion and repair a deleted decimal point or comma. When a list is supplied, the parsed amount
 * is written into the ContentValues entry whose index is the field's tag: the VAT field goes
 * through calculateVat, and any other field fills the withholding amount.
 */
package com.solverex.crystalpos;

import android.content.ContentValues;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

public class TextWatcher_Number implements TextWatcher {
    /**
     * intLengthBefore and beforDel are filled by beforeTextChanged and read by the next
     * onTextChanged, so they must reflect the text just before the current edit.
     */
    int intFrontPrecision=1;  int intLengthBefore = 0; String beforDel = "";
    private DecimalFormat dfNoDecimal;private DecimalFormat dfWithDecimal;
    NumberFormat currencyFormatter;
    //=========================
    private EditText edt;
    final String strVAT_Included = "VAT รวมใน";
    final String strVAT_Excluded = "VAT แยกนอก";
    private ArrayList<ContentValues> ListCv;
    //=========================
    public TextWatcher_Number(EditText edt, int intFrontPrecision, int intDecimal, ArrayList<ContentValues> doneList) {
        this.intFrontPrecision = intFrontPrecision;
        // Any positive intDecimal selects a fixed two-place pattern; the exact count passed is not
        // used beyond that test.
        String f = ((intDecimal>0)?"#,##0.00":"#,###");
        dfWithDecimal = new DecimalFormat(f);
        currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault());
        if (intDecimal>0) {
            dfWithDecimal.setDecimalSeparatorAlwaysShown(true);//00.
        }
        // Used for display when the typed text has no decimal point, so whole amounts show no
        // fraction.
        dfNoDecimal = new DecimalFormat("#,###");
        ListCv=doneList;
        this.edt=edt;
    }//ตัวสร้าง
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Length before the edit; onTextChanged treats a longer result as an insertion and
        // anything else as a deletion.
        intLengthBefore = s.toString().length();
        //----------เอา string ปัจจุบันไว้ เทียบ กรณี ลบ จุดทศนิยม เข้ามาปรับแต่ง string ให้
        beforDel=s.toString();
    } //ก่อนการเปลี่ยนแปลง ตัวอักขระ - เริ่มต้น (ตำแหน่งเริ่มต้น) - นับ- หลัง
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.edt.removeTextChangedListener(this); //ลบฟังค์ชั่น ที่รองรับเรื่อง การเปลี่ยนแปลงของข้อความ ที่ช่องกรอก (EditText) นี้ก่อน
        String string = s.toString().trim();
            boolean boolHasDecimal = string.contains(".");//มีจุดทศนิยม หรือ เปล่า
            try {
                int intIncrement;// 1 = ข้อความยาวขึ้น, -1 = สั้นลงหรือเท่าเดิม (ใช้ปรับตำแหน่งเคอร์เซอร์)
                int beforeDecimal = 0;int afterDecimal = 0;
                // Same length counts as a deletion too, for example when one character replaces
                // another.
                if (intLengthBefore<string.length()) {
                    intIncrement=1;
                } else {
                    //----------กรณี string ลดลง ตรวจสอบ จุดทศนิยม หายไปไหม
                    beforeDecimal = beforDel.indexOf('.');
                    afterDecimal = string.indexOf('.');

                    // decimal point existed (not at the beginning) but has been deleted
                    if (beforeDecimal != -1  && afterDecimal == -1 && beforeDecimal > 0) {
                        // keep the decimal point and delete the digit in front of it instead
                        String editDecimal = beforDel.substring(0, beforeDecimal - 1) + beforDel.substring(beforeDecimal);
                        // Example: deleting the dot from "12.50" (dot at index 2) rebuilds from
                        // the old text as "1" + ".50" = "1.50". An edit at position 0 keeps the
                        // typed text instead.
                        if (start != 0) {
                            string = editDecimal;
                        }
                    }//end if before
                    // Comma counts come from how many pieces split produces, so fewer pieces after
                    // the edit means a grouping comma was removed.
                    int origComma= beforDel.split(",").length;
                    int afterComma = string.split(",").length;
                    // a grouping comma was deleted: delete the character in front of the cursor as well
                    if ((string.length()>0)&&(start>0)&&(origComma>afterComma)) {
                        // Example: deleting the comma in "1,234" at start 1 leaves "1234", and
                        // this turns it into "234", removing the digit before the comma.
                        string = string.substring(0, start - 1) + string.substring(start);}
                    intIncrement=-1;
                }//end if intlengthbefore



                // prezero is the text without commas; lenCommaComp keeps how many commas the
                // edited text had, for comparison after formatting.
                String prezero = string.replace(",", "");
                int lenCommaComp = string.length() - prezero.length();//จำนวน comma ก่อนจัดรูปแบบ

                // A dot at index 0 is not treated as a decimal point here and falls through to the
                // plain length cut.
                if (prezero.indexOf(".") > 0) {
                    // if precision front has been exceeded, cut and add decimals
                    String theDecimals = prezero.substring((prezero.indexOf(".")+1));
                    String intFormated = prezero.substring(0, prezero.indexOf("."));
                    // Example with intFrontPrecision 3: "12345.678" becomes integer part "123" and
                    // decimals "67", giving "123.67".
                    if (intFormated.length() > intFrontPrecision ) {
                        intFormated = prezero.substring(0, intFrontPrecision);//cuts //ตัดส่วน
                    }
                    if (theDecimals.length() > 2) { //ทศนิยม
                        theDecimals = theDecimals.substring(0, 2);
                    }// end if decimals
                    prezero = intFormated + "." + theDecimals;
                }  else {// if prezero index of (.) > 0
                    //if decimal not found, cut to precision //ถ้าหาทศนิยมไม่พบ ให้ตัดเป็นความแม่นยำ
                    if  (prezero.length() > intFrontPrecision ) {
                        // Example with intFrontPrecision 3: "12345" is cut to "123".
                        prezero = prezero.substring(0, intFrontPrecision);
                    }//end if string
                }//end else no decimals

                // if the VAT field is cleared, the amounts become zero
                if (prezero.isEmpty() && this.edt.getId()== R.id.edit_vat) {
                    // The tag must hold the row index as a String; a non-numeric tag throws
                    // NumberFormatException, which the catch below absorbs.
                    int intPos = Integer.parseInt((String) this.edt.getTag());
                    ContentValues cv = ListCv.get(intPos);
                    cv.put("s_expenses_before_vat_amt", 0);
                    cv.put("s_expenses_total_amt", 0);
                    cv.put("s_expenses_vat_amt", 0);
                }//ตรวจสอบ และใส่ ค่า

                DecimalFormat dfTmp = dfWithDecimal;
                // The same two-decimal format parses both cases; an empty prezero makes parse
                // throw ParseException, so formatting and cursor handling are skipped and the
                // typed text stays as it is.
                Number num = dfTmp.parse(prezero);
                // Cursor position read before setText, which moves the cursor.
                int lengthBeforeFormat = this.edt.getSelectionStart();

                // Example: "1234.5" formats as "1,234.50" and "1234" as "1,234".
                String numFormated = (boolHasDecimal) ? dfWithDecimal.format(num) : dfNoDecimal.format(num);

                int lenCommaFormatted = numFormated.length() - numFormated.replace(",", "").length();

                // +1 when formatting added a comma, -1 when it removed one, 0 otherwise; used to
                // shift the cursor past the change.
                int intLengthInc=(lenCommaFormatted>lenCommaComp) ? 1:0;
                if (lenCommaFormatted<lenCommaComp) {intLengthInc=-1;}

                this.edt.setText(numFormated);

                //Vat update-BeforeVAT,VAT, Included //อัพเดต-ก่อน.VAT,VAT, จำนวน
                if (ListCv!=null) {

                    String strDouble = (!(numFormated.isEmpty()))? String.valueOf(numFormated)  :"0";

                    double degits = 0;
                    try {
                        // The displayed text is parsed back with the default locale's number
                        // format; if that fails the amount stays 0.
                        degits = Double.valueOf(NumberFormat.getNumberInstance(Locale.getDefault()).parse(strDouble).toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    int intPos = Integer.parseInt((String) this.edt.getTag());
                    ContentValues cv = ListCv.get(intPos);
                    if (this.edt.getId()== R.id.edit_vat) {

                        // The stored "s_expenses_vat_included" value selects the VAT mode, and
                        // calculateVat fills the before-VAT, VAT and total amounts in this entry.
                        cv = calculateVat(cv.getAsString("s_expenses_vat_included"), cv, degits);
                    } else {//Other
                        cv.remove("s_expenses_wht_amt");
                        // Fields other than the VAT field store their amount as the withholding
                        // value.
                        cv.put("s_expenses_wht_amt", degits);
                    }
                    ListCv.set(intPos, cv);//update arraylist data
                }
                //if text had been formatted with grouping separators ',' adjust cursor position
                if (lengthBeforeFormat<this.edt.getText().length()) {
                    boolean boolMFind = false;// comma
                    if (intIncrement==-1) {
                        if (lengthBeforeFormat>0){ // after decrement
                            // After a deletion, checks whether the character just before the
                            // cursor is now a comma.
                            boolMFind = (numFormated.substring(lengthBeforeFormat-1, lengthBeforeFormat).equalsIgnoreCase(","));
                        }
                    } else {  // after increment
                        // After an insertion, checks the character at the cursor first, then the
                        // one before it, for a comma inserted by formatting.
                        boolMFind = (numFormated.substring(lengthBeforeFormat, lengthBeforeFormat + 1).equalsIgnoreCase(","));
                        if (!boolMFind&&(lengthBeforeFormat>0)) {
                            boolMFind = (numFormated.substring(lengthBeforeFormat-1, lengthBeforeFormat).equalsIgnoreCase(","));
                        }
                    }
                    if (boolMFind) {
                        // The cursor moves by the edit direction plus the comma change; a negative
                        // result falls back to the comma change alone.
                        if ((lengthBeforeFormat+intIncrement+intLengthInc)>=0){this.edt.setSelection((lengthBeforeFormat+intIncrement+intLengthInc));}
                        else{this.edt.setSelection((lengthBeforeFormat+intLengthInc));}
                    }
                    else {if((lengthBeforeFormat + intLengthInc)>=0) {
                        this.edt.setSelection((lengthBeforeFormat + intLengthInc));}  else {this.edt.setSelection((lengthBeforeFormat));}
                    }
                }
                else{this.edt.setSelection(this.edt.getText().length());}

            }  catch (NumberFormatException nfe) {
            }  catch (java.text.ParseException e) {
            }

        // Reattached on every path, including the swallowed parse and number exceptions.
        this.edt.addTextChangedListener(this);//เพิ่ม.ราชการเปลี่ยนแปลงข้อความ(นี้)
    }//end text watcher

    @Override public void afterTextChanged(Editable s) {}//หลังการแก้ไขได้
    //--------------------
    public ContentValues calculateVat(String vatMode, ContentValues cv, double price){
        double vat = 0;
        String strVAT = cv.getAsString("s_expenses_vat_rate");
        if ((strVAT!=null)&&(!strVAT.isEmpty())) {vat = Double.parseDouble(strVAT);}
        // A null mode is treated as VAT included.
        if (vatMode==null) {vatMode=strVAT_Included;}
        // Any mode other than the excluded label, ignoring case, takes the included branch.
        if (!vatMode.equalsIgnoreCase(strVAT_Excluded)) { //VAT รวมใน
            // Example: price 107 at rate 7 gives VAT 107*7/107 = 7, before-VAT 100 and total 107.
            double actual=price*vat/100.0/((vat+100.0)/100.0);
            cv.put("s_expenses_before_vat_amt", price-actual);
            cv.put("s_expenses_total_amt", price);
            cv.put("s_expenses_vat_amt", actual);
        } else  {//VAT แยกนอก
            // The price is divided by 1 + rate/100 to get the pre-VAT amount; for 107 at rate 7
            // that is 100, VAT 7 and total 107.
            double price_ex=price/(vat/100.0+1.0);
            double actual=price_ex*vat/100.0;
            cv.put("s_expenses_before_vat_amt", price_ex);
            cv.put("s_expenses_total_amt", price_ex+actual);
            cv.put("s_expenses_vat_amt", actual);
        }
        return cv;
    }
    //--------------------
}//end class
