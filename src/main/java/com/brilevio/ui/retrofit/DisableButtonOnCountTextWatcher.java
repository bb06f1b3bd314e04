/*
 * Keeps a button enabled only while the edited text's length equals a fixed count, checking after
 * every edit. For example, with a count of 6 the button is enabled only when exactly six
 * characters are entered.
 */
package com.brilevio.ui.retrofit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the button only while the text has exactly the given number of characters.
 */
public class DisableButtonOnCountTextWatcher implements TextWatcher {
    private final Button button;
    private final int count;

    public DisableButtonOnCountTextWatcher(Button button, int count) {
        this.button = button;
        this.count = count;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This uses the field count, not the count parameters of the two empty callbacks. With
        // count 4, "123" and "12345" disable the button and "1234" enables it.
        button.setEnabled(s.length() == count);
    }
}
