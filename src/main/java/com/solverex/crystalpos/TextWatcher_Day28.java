/*
 * Caps a numeric text field at 28. On each edit the watcher detaches itself, reads the trimmed
 * text and, when it has two or more characters, parses it and writes the value back, lowered to 28
 * if larger, then reattaches.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * ชุดคำสั่งแยกไฟล์เพื่อ สำหรับการกำหนดเงื่อนไขที่ช่องกรอกข้อมูลข้อความทั่วไป
 * ->กำหนดให้มีการเปลี่ยนแปลงภายใน
 */
public class TextWatcher_Day28 implements TextWatcher {
    private Context ctx;
    int intLength = 1;
    private EditText edt;
    public TextWatcher_Day28(EditText edt, int intLength , Context ctx) {this.ctx = ctx;
        this.edt = edt; this.intLength = intLength;
    }//ตัวสร้าง
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}//d.ก่อน+ตัวอักขระ-เริ่มต้น-นับ.หลัง

    /**
     * @param s     ตัวอักขระ
     * @param start เริ่มต้น
     * @param before    ก่อน
     * @param count    นับ
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detached first because setText below fires onTextChanged again and would otherwise
        // recurse.
        edt.removeTextChangedListener(this); //ลบฟังก์ชัน.ราชการเปลี่ยนแปลงข้อความ(นี้)=สิ่งนี้
        String string = s.toString().trim();
        if (string.length()>1){
            int aInt = Integer.valueOf(string);
            // Example: "35" is rewritten as "28" and "12" is written back unchanged, while a
            // single character such as "9" skips this block.
            if (aInt>28) {aInt=28; }
            edt.setText(String.valueOf(aInt));
        }
        edt.addTextChangedListener(this);//เพิ่ม.ราชการเปลี่ยนแปลงข้อความ(นี้)
    }

    @Override public void afterTextChanged(Editable s) {}//หลัง.แก้ไขได้(ตัวอักขระ ว่างเปล่า)
}
