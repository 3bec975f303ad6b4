package com.solverex.crystalpos;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the field's new text is a number from min to max, both included; any
 * other edit is dropped. Deleting is always allowed, so the field can be emptied.
 */
public class InputFilterMinMax implements InputFilter {

    private double min;
    private double max;

    public InputFilterMinMax(double min, double max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String newText = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        try {
            double input = Double.parseDouble(newText);
            if (input >= min && input <= max)
                return null;
        } catch (NumberFormatException e) {
            // not a number: the edit is dropped below
        }
        return start == end ? "" : dest.subSequence(dstart, dend);
    }
}
