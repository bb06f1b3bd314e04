/*
 * After each edit, rewrites the field only when the regrouped text differs, and detaches itself
 * around setText so that the rewrite does not call it again.
 */
package com.brilevio.ui.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Groups the whole part of the typed amount with commas, e.g. "15000" shows as "15,000"; callers
 * strip the commas before use.
 */
public class NumberTextWatcher implements TextWatcher {
    private final EditText editText;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String plain = s.toString().replace(",", "");
        int dot = plain.indexOf('.');
        String whole = dot < 0 ? plain : plain.substring(0, dot);
        // The whole part must be digits only; an empty one, as when ".5" is typed first, leaves
        // the text as it was typed.
        if (!whole.matches("[0-9]+")) {
            return;
        }
        // Locale.US gives comma grouping on any device, and BigInteger takes digit strings too
        // long for a long, so "1234567.50" becomes "1,234,567.50".
        String grouped = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US)).format(new BigInteger(whole))
                + (dot < 0 ? "" : plain.substring(dot));
        if (!grouped.equals(s.toString())) {
            editText.removeTextChangedListener(this);
            editText.setText(grouped);
            // The cursor moves to the end, since the length of the text has changed.
            editText.setSelection(grouped.length());
            editText.addTextChangedListener(this);
        }
    }
}
