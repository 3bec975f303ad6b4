/*
 * Records which kinds of ASCII characters a password-style field holds, as a code string set on
 * the field's tag. Each edit detaches the watcher, scans the trimmed text for digits, upper-case
 * and lower-case letters, and sets the tag to "0", "1" and "2" joined for the kinds present, then
 * reattaches it.
 */
package com.solverex.crystalpos;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextWatcher_PW implements TextWatcher {
    int intLength = 1;
    private Context ctx;
    private EditText edt;
    public TextWatcher_PW(EditText edt, int intLength , Context ctx) {this.ctx = ctx;
        this.edt = edt; this.intLength = intLength;
    }
    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    /**
     * @param s     ตัวอักขระ
     * @param start เริ่มต้น
     * @param before    ก่อน
     * @param count    นับ
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Detached while the tag is written so that any change fired during the update does not
        // re-enter this method.
        edt.removeTextChangedListener(this); //ลบฟังค์ชั่น ที่รองรับเรื่อง การเปลี่ยนแปลงของข้อความ ที่ช่องกรอก (EditText) นี้ก่อน
        //-----------start word
        String string = s.toString().trim();
        // Blank input leaves the earlier tag in place, so the tag can describe text that has since
        // been cleared.
        if (string.length()>0) {
            // Example: "Pass1" sets all three flags and the tag "012"; "PASS" sets only "1".
            boolean boolN = false; boolean boolU = false; boolean boolL = false;
            // Each flag is only ever turned on; non-ASCII characters and symbols are ignored by
            // the scan.
            for (int i = 0; i < string.length(); i++) {
                char ch = string.charAt(i);
                //ตรวจว่ามี ตัวเลข ตัวพิมพ์ใหญ่ ตัวพิมพ์เล็ก (ภาษาอังกฤษ) หรือไม่
                if ((!boolN) && ((ch>='0') &&(ch<='9')))
                {boolN=true;} if ((!boolU) && ((ch>='A') &&(ch<='Z')))
                {boolU=true;} if ((!boolL) && ((ch>='a') &&(ch<='z')))
                {boolL=true;}
            }//for
            //tag บอกชนิดอักขระที่พบ: 0=ตัวเลข 1=ตัวพิมพ์ใหญ่ 2=ตัวพิมพ์เล็ก
            edt.setTag(
                ((boolN) ? "0":"")+
                ((boolU) ? "1":"")+
                ((boolL) ? "2":"")

            );

            if ((boolN)&&(boolL)) {
                if (string.length()>0) {//ตรวจสอบ ความยาวของ ข้อความ
                }
            }
        }
        //-----------end
        edt.addTextChangedListener(this);//เพิ่ม.ราชการเปลี่ยนแปลงข้อความ(นี้)
    }

    @Override
    public void afterTextChanged(Editable s) { }
}
