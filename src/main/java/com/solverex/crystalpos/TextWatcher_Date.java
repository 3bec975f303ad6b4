package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a typed date in the input layout dd-MM-yyyy: only digits are kept, at most eight, and the
 * dashes are put in after the day and the month, so "01022024" reads "01-02-2024".
 */
public class TextWatcher_Date implements TextWatcher {
    private EditText edt;

    public TextWatcher_Date(EditText edt) {
        this.edt = edt;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        edt.removeTextChangedListener(this);
        String string = s.toString();
        String digits = string.replaceAll("[^0-9]", "");
        if (digits.length() > 8) {
            digits = digits.substring(0, 8);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 2 || i == 4) {
                sb.append('-');
            }
            sb.append(digits.charAt(i));
        }
        String result = sb.toString();
        if (!result.equals(string)) {
            edt.setText(result);
            edt.setSelection(result.length());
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
