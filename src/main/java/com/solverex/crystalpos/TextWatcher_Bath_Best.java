package com.solverex.crystalpos;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Money field of GoodReceivedNoteActivity: formats and caps the amount exactly as TextWatcher_Bath
 * does, then hands it to the goods-received screen as the amount received and refreshes the
 * change. The caller's mode code (35) selects nothing else: this screen has one amount field.
 */
public class TextWatcher_Bath_Best extends TextWatcher_Bath {
    private GoodReceivedNoteActivity grn;

    public TextWatcher_Bath_Best(EditText editText, int intFrontPre, int intDecimal, int isPosSale, AppCompatActivity appAct) {
        // -1 lets TextWatcher_Bath format without writing to any of its own screens.
        super(editText, intFrontPre, intDecimal, -1, appAct);
        this.grn = (GoodReceivedNoteActivity) appAct;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        super.onTextChanged(s, start, before, count);
        // Same rule as TextWatcher_Bath: typing or deleting one character clears the change
        // first; an emptied field always does.
        if (before == 0 || before == 1 || dCash == 0.0) {
            grn.clearChangeAmt();
        }
        grn.dReceivedAmt = dCash;
        grn.showBigChange();
    }
}
