package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input rule for barcode and code fields, like TextWatcher_OrgCode without the prefix: spaces and
 * characters outside printable ASCII are dropped, the text is cut to intLength characters and,
 * when boolToUpper is set, put in upper case.
 */
public class TextWatcher_Code implements TextWatcher {
    private EditText edt;
    private boolean boolToUpper = true;
    private int intLength = 1;

    TextWatcher_Code(EditText edt, int intLength) {
        this.edt = edt;
        this.intLength = intLength;
    }

    TextWatcher_Code(EditText edt, int intLength, boolean boolToUpper) {
        this.edt = edt;
        this.intLength = intLength;
        this.boolToUpper = boolToUpper;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edt.removeTextChangedListener(this);
        String string = s.toString();
        StringBuilder sb = new StringBuilder();
        // The cursor keeps its place, less the characters removed before it.
        int iCursor = edt.getSelectionStart();
        int iSel = 0;
        for (int i = 0; i < string.length() && sb.length() < intLength; i++) {
            char ch = string.charAt(i);
            if (ch > ' ' && ch <= '~') {
                sb.append(ch);
                if (i < iCursor) iSel++;
            }
        }
        String result = boolToUpper ? sb.toString().toUpperCase() : sb.toString();
        if (!result.equals(string)) {
            edt.setText(result);
            edt.setSelection(Math.max(0, Math.min(iSel, result.length())));
        }
        edt.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
