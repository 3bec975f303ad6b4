/*
 * Restricts a code field to ASCII letters and digits, optionally upper-cased, with a fixed prefix
 * always kept at the front. On each edit the watcher detaches itself, cuts the text to intLength
 * and strips the prefix if present. If the cursor sits inside the prefix, it also strips a prefix
 * with its last character deleted. It then filters the rest, writes prefix plus filtered text
 * back, moves the cursor to account for removed characters, and reattaches.
 */
package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcher_OrgCode implements TextWatcher {
    private EditText edt;
    private boolean boolToUpper=true;
    private int intLength=2;
    private String strPrefix ="";
    TextWatcher_OrgCode(EditText edt, int intLength) {
        this.edt = edt; this.intLength = intLength;
    }//ตัวสร้าง
    TextWatcher_OrgCode(EditText edt, int intLength, boolean boolToUpper) {this.edt = edt; this.intLength = intLength; this.boolToUpper = boolToUpper;
    }//ตัวสร้าง ที่กำหนดเพิ่มว่า toUpper ไหม
    TextWatcher_OrgCode(EditText edt, int intLength, boolean boolToUpper, String strPrefix) {this.edt = edt;  this.boolToUpper = boolToUpper;
        // Lengths of 2 or less are ignored here and the default of 2 stays; a null prefix keeps
        // the empty default.
        if (intLength>2) { this.intLength = intLength;}
        if (strPrefix!=null) { this.strPrefix=strPrefix;}

        if (this.intLength<this.strPrefix.length() ) {this.strPrefix.length();}
    }//ตัวสร้าง ที่กำหนดเพิ่มว่า toUpper ไหม และ prefix

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        edt.removeTextChangedListener(this); //ลบฟังค์ชั่น ที่รองรับเรื่อง การเปลี่ยนแปลงของข้อความ ที่ช่องกรอก (EditText) นี้ก่อน
        String string = s.toString().trim(); int intSelAdj=1; int intDif=0;
        if (boolToUpper) {string=string.toUpperCase();}
        // The cut counts the prefix too; intDif=1 marks that text was cut and nudges the final
        // cursor one place right.
        if (string.length()>intLength ) {string=string.substring(0,intLength); intDif=1;}
        int intLenB4 = string.length();//ความยาว ก่อนตัด prefix ไว้ดูว่า มีการ ลบ หรือ เพิ่ม
        // intPrefixLen stays the full prefix length only when the text lacked the prefix, so the
        // cursor is shifted for the prefix added back.
        int intPrefixLen = strPrefix.length();//ความยาว prefix ที่ต้องชดเชยตำแหน่ง (0 ถ้าข้อความมี prefix อยู่แล้ว)
        if ((string.length()>=strPrefix.length())&&(string.substring(0,strPrefix.length()).equalsIgnoreCase(strPrefix))){
            string =string.substring(strPrefix.length());intPrefixLen=0;
        }
        int intDiffAfter = intLenB4 - string.length();
        StringBuilder sb = new StringBuilder(); int iii=edt.getSelectionStart(); sb.append("");
        // A cursor inside the prefix means a prefix character was probably deleted; the check
        // below strips the remaining shorter prefix.
        if (iii<strPrefix.length()){
            //เคอร์เซอร์อยู่ใน prefix: prefix อาจถูกลบไป 1 ตัว
            if ((string.length()>=strPrefix.length()-1)&&(string.substring(0,strPrefix.length()-1).equalsIgnoreCase(strPrefix.substring(0,strPrefix.length()-1)))) {
                string =string.substring(strPrefix.length()-1);intPrefixLen=0;
            }

        } else{intSelAdj=0;}
        int intLenFilter = string.length();//ความยาว ก่อนกรองอักขระ
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            // With boolToUpper false, lower-case letters pass this filter unchanged.
            if (((ch>='A') &&(ch<='Z'))||((ch>='a') &&(ch<='z'))||
                    ((ch>='0') &&(ch<='9')) ) {
                sb.append(Character.toString(ch));
            }
        }//end for
        int intFiltered = intLenFilter - sb.length();//จำนวนอักขระที่ถูกกรองออก
        string = strPrefix+sb.toString();
        edt.setText(string);
        // Example with prefix "AB": typing "-" into "AB12" gives "AB1-2" with the cursor at 4. The
        // prefix is stripped ("1-2", intDiffAfter 2), one character is filtered, and intSel =
        // 4+2-2-1+0-0 = 3, leaving the cursor after "1" in "AB12".
        int intSel = iii + strPrefix.length() - intDiffAfter - intFiltered + intPrefixLen - intSelAdj;
        if ((intSel>=0)&&(intSel<string.length())) {edt.setSelection(intSel+intDif); }
        else {edt.setSelection(string.length());}
        edt.addTextChangedListener(this);
    }//end on text changed

    @Override public void afterTextChanged(Editable s) {}//หลังการแก้ไขได้
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}//ก่อนการเปลี่ยนแปลง ตัวอักขระ - เริ่มต้น (ตำแหน่งเริ่มต้น) - นับ- หลัง
}//end class
