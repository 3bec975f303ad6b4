package com.solverex.crystalpos;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Does the same hashtag filtering as TextWatcher_HashTag, but rebuilds the field from empty
 * instead of inserting at an offset. The text is not trimmed first.
 */
public class TextWatcher_HashTag_Color implements TextWatcher {
    int intLength = 1;
    private EditText edt;
    AppCompatActivity activity;
    public TextWatcher_HashTag_Color(EditText edt, int intLength, AppCompatActivity activity) {
        this.edt = edt; this.intLength = intLength;
        this.activity = activity;
    }//ตัวสร้าง
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {} //ก่อนการเปลี่ยนแปลง ตัวอักขระ - เริ่มต้น (ตำแหน่งเริ่มต้น) - นับ- หลัง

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
        edt.removeTextChangedListener(this); //ลบฟังค์ชั่น ที่รองรับเรื่อง การเปลี่ยนแปลงของข้อความ ที่ช่องกรอก (EditText) นี้ก่อน
        String string = ValidateFirstChar.check(s.toString());
        int intLengthBefore = string.length(); int intDifDel=0;//ความยาว ก่อนเริ่ม ถ้าถูกตัดตามความยาวสูงสุด intDifDel จะเป็น 1 ไม่เช่นนั้น เป็น 0
        if (string.length()> intLength) {string=string.substring(0, intLength); intDifDel = 1;}
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int index=-1;
        // The field is cleared before the loop, so only the kept characters are written back, in
        // order.
        edt.getText().clear();//ล้างข้อมูลเดิมใน edit นี้
        for (int i = 0; i < string.length(); i++) {
            char ch = string.charAt(i);
            if ((Character.isLetterOrDigit(ch)) || (ch > '\u0080' && ch < '\u2710')) {
                edt.append(Character.toString(ch));
                sb.append(Character.toString(ch));
            } else if ((ch == ' ')&&(i!=0)) {
                // A space is dropped when it directly follows another space, compared through
                // index. A space at position 0 is never kept.
                index += 1;
                if (index == i) {//ช่องว่างติดกัน ไม่รับ
                    index = i;
                    continue;
                }
                edt.append(Character.toString(ch));
                sb.append(Character.toString(ch));
                index = i;
            }
        }//end for
        int intSelPos = edt.getSelectionStart();//ตำแหน่งที่เคอร์เซอร์ ชี้อยู่
        int intDif = sb.length() - intLengthBefore;//ส่วนต่าง ของความยาวหลังปรับ ให้เป็น แฮชแท็ก กับ ความยาว ก่อนหน้า
        // The cursor moves by the change in length plus 1 when the text was truncated. When the
        // result is out of range it falls back to the end of the filtered text.
        if (intSelPos+intDif>=0 && intSelPos+intDif<edt.getText().length()) {edt.setSelection(intSelPos + intDif + intDifDel);}
        else {edt.setSelection(sb.length());}
        edt.addTextChangedListener(this);
        //******************จบ กรอง แฮชแท็ก
    }//end on text changed

    /**
     * Every non-overlapping match is highlighted, starting the next search after each match. The
     * highlighted copy is then appended to the field's existing text, not put in its place.
     */
    private void searchFor(String keyword) {//ฟังก์ชั่น ค้นหาคำ แล้วใส่สีพื้นหลังให้ทุกคำที่พบ
        Spannable s = new SpannableString(edt.getText());//สำเนาข้อความทั้งหมด ที่ กรอก
        int index = TextUtils.indexOf(s, keyword);
        while (index >= 0) {
            // 0x55A4F4F1 is ARGB, so the alpha byte 0x55 makes the highlight partly transparent.
            s.setSpan(new BackgroundColorSpan(0x55A4F4F1), index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = TextUtils.indexOf(s, keyword, index + keyword.length());
        }
        edt.append(s);

    }//end ฟังก์ชั่น ค้นหาคำ

    private void ClearColor() {
        Spannable spanText = new SpannableString(edt.getText());//สำเนาข้อความทั้งหมด ที่ กรอก
        // Collects every BackgroundColorSpan across the full length of the text.
        BackgroundColorSpan[] removeSpans = spanText.getSpans(0, spanText.length(), BackgroundColorSpan.class);//สีพื้นหลังทั้งหมดในข้อความ

        for (BackgroundColorSpan cs : removeSpans) {
            spanText.removeSpan(cs);//ลบ สีพื้นหลัง ทีละชุด
        }
        // Rewriting the text fires the attached watchers, this one included.
        edt.setText(spanText);//สั่งให้ ข้อความ ของ ช่อง เอดิท เป็น ข้อความที่ ถูกลบ สี ไปแล้ว (ไม่งั้น ข้อความ จะเป็น ข้อความ ก่อน ลบสี)
    }//end ฟังก์ชั่น ลบสี

    @Override public void afterTextChanged(Editable s) {}//หลังการแก้ไขได้
}//end class
