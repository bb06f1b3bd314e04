/*
 * Subclasses supply the condition, which may read any state, not only the edited text. After every
 * edit the button's enabled state follows the condition's result.
 */
package com.velsalin.masterpass.qreader.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/** Enables the button whenever the subclass's condition holds after a text change. */
public abstract class EnableButtonOnConditionWatcher implements TextWatcher {
    private final Button button;

    public EnableButtonOnConditionWatcher(Button button) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setEnabled(enableButonWhen());
    }

    /**
     * Called after every edit to a watched field, so it should be quick and free of side effects.
     */
    protected abstract boolean enableButonWhen();
}
