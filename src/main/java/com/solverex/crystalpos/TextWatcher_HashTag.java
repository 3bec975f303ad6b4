package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * ชุดคำสั่งแยกไฟล์เพื่อ สำหรับการกำหนดเงื่อนไขที่ช่องกรอกข้อมูลข้อความทั่วไป
 * ->กำหนดให้มีการเปลี่ยนแปลงภายใน
 */
public class TextWatcher_HashTag implements TextWatcher {
    int intLength = 1;
    private EditText edt;
    public TextWatcher_HashTag(EditText edt, int intLength) {
        this.edt = edt; this.intLength = intLength;
    }//ตัวสร้าง พร้อมจำกัดความยาว สำหรับการไม่รับ ชาร์ป สแลท ที่นำหน้า ตัวเลข ช่องว่างรับเบิ้ล
    public TextWatcher_HashTag(EditText edt, int intLength, boolean boolIsSlash) {
        this.edt = edt;
        this.intLength = intLength;
    }//ตัวสร้าง (ค่า boolIsSlash ไม่ได้ใช้)
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {} //ก่อนการเปลี่ยนแปลง ตัวอักขระ - เริ่มต้น (ตำแหน่งเริ่มต้น) - นับ- หลัง

    /**
     * @param s     ตัวอักขระ (ข้อความ)
     * @param start ตำแหน่งเริ่มต้น (ตำแหน่งของการเริ่มมีอักขระ)
     * @param before    จำนวนอักขระเดิมที่ถูกแทนที่
     * @param count    นับจำนวนตำแหน่งของตัวอักขระ
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //******************เริ่ม กรอง แฮชแท็ก
        if (s == null) return;
        // Detached while the filtered text is written to the field, otherwise the write would call
        // this method again.
        edt.removeTextChangedListener(this); //ลบฟังค์ชั่น ที่รองรับเรื่อง การเปลี่ยนแปลงของข้อความ ที่ช่องกรอก (EditText) นี้ก่อน
        String string = ValidateFirstChar.check(s.toString().trim());
        int intLengthBefore = string.length(); int intDifDel=0;//ความยาว ก่อนเริ่ม ถ้าถูกตัดตามความยาวสูงสุด intDifDel จะเป็น 1 ไม่เช่นนั้น เป็น 0
        // Text longer than intLength is cut, and intDifDel becomes 1 so the cursor moves one place
        // further below.
        if (string.length()> intLength) {string=string.substring(0, intLength); intDifDel = 1;}
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int index=-1;
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            // Letters and digits are kept, and so is any char strictly between U+0080 and U+2710.
            // Everything else is dropped except for single spaces.
            if ((Character.isLetterOrDigit(ch)) || (ch > '\u0080' && ch < '\u2710')) {
                sb.append(Character.toString(ch));
            } else if ((ch == ' ')&&(i!=0)) {
                index += 1;
                // index tracks the position of the last kept space, so a space directly after
                // another space is skipped.
                if (index == i) {//ช่องว่างติดกัน ไม่รับ
                    index = i;
                    continue;
                }
                sb.append(Character.toString(ch));
                index = i;
            }
        }//end for
        int intSelPos = edt.getSelectionStart();//ตำแหน่งที่เคอร์เซอร์ ชี้อยู่
        edt.setText(sb.toString());
        int intDif = sb.length() - intLengthBefore;//ส่วนต่าง ของความยาวหลังปรับ ให้เป็น แฮชแท็ก กับ ความยาว ก่อนหน้า
        // The cursor shifts by the change in length, e.g. 5 - 6 = -1 when one char is removed.
        // When the result falls outside the text it goes to the end of the kept text.
        if (intSelPos+intDif>=0 && intSelPos+intDif<edt.getText().length()) {edt.setSelection(intSelPos + intDif + intDifDel);}
        else {edt.setSelection(sb.length());}
        edt.addTextChangedListener(this);
        //******************จบ กรอง แฮชแท็ก
    }//end on text changed

    @Override public void afterTextChanged(Editable s) {}//หลังการแก้ไขได้
}//end class
