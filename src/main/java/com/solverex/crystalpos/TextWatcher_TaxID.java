package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * ชุดคำสั่งแยกไฟล์เพื่อ สำหรับการกำหนดเงื่อนไขที่ช่องกรอกข้อมูลข้อความทั่วไป
 */
public class TextWatcher_TaxID implements TextWatcher {
    int intLength = 1;
    private EditText edt;
    public TextWatcher_TaxID(EditText edt, int intLength) {
        this.edt = edt; this.intLength = intLength;
    }//ตัวสร้าง
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {} //ก่อนการเปลี่ยนแปลง ตัวอักขระ - เริ่มต้น (ตำแหน่งเริ่มต้น) - นับ- หลัง

    /**
     * @param s     ตัวอักขระ (ข้อความ)
     * @param start ตำแหน่งเริ่มต้น (ตำแหน่งของการเริ่มมีอักขระ)
     * @param before    จำนวนอักขระเดิมที่ถูกแทนที่
     * @param count    นับจำนวนตำแหน่งของตัวอักขระ
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //เพิ่มขีด '-' ต่อท้าย เมื่อพิมพ์ถึงตำแหน่งคั่นของเลขประจำตัวผู้เสียภาษี
        if (count == 1) {
            String str = s.toString();
            int length = str.length();
            // After 1, 6, 12 and 15 characters a dash is added, grouping as 1-4-5-2-1 digits.
            if(length == 1 || length == 6 || length == 12 || length == 15){
                // This calls setText without detaching; the nested call sees count other than 1
                // and does nothing.
                edt.setText(str +"-");
                edt.setSelection((edt.getText().toString().length()));
            }
        }

    }//end on text changed

    @Override public void afterTextChanged(Editable s) {}//หลังการแก้ไขได้
}//end class
