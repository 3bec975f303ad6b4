/*
 * TextWatcher that removes every leading '@' from an EditText after each edit, writing the
 * trimmed, stripped text back only when it differs.
 */
package com.solverex.crystalpos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ValidateFirstChar implements TextWatcher {
    private EditText edt;
    int intLength=1;

    public static String check(String s) {
        if((s!=null) && (!s.isEmpty()) && (s.substring(0, 1).equalsIgnoreCase("@"))) {
            int ii = 1;
            return check(s.substring(ii));
        }else {
            return s;
        }
    }

    public ValidateFirstChar( EditText edtdata, int intLength) {
        edt = edtdata;
        this.intLength=intLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) return;

        // Detaching first keeps setText below from re-entering afterTextChanged in a loop; it is
        // re-attached at the end.
        edt.removeTextChangedListener(this);
        String value = s.toString().trim();
        String newValue = check(value);

            if (!newValue.equalsIgnoreCase(value)) {
                edt.setText(newValue);
            }

        edt.addTextChangedListener(this);
    }
}
