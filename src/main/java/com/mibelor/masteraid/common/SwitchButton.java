package com.mibelor.masteraid.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's on/off switch with a click listener that gets the new state, and a way to set the
 * state without a click.
 */
public class SwitchButton extends com.sollevia.daclouddual.main.view.switchbutton.SwitchButton {

    public interface OnSwitchButtonClickListener {
        void onSwitchButtonClick(SwitchButton button, boolean checked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the state as stored, without telling the click listener. */
    public void setToggleIndrect(boolean checked) {
        setChecked(checked);
    }

    public void setOnSwitchButtonClickListener(final OnSwitchButtonClickListener listener) {
        setOnClickListener(v -> listener.onSwitchButtonClick(SwitchButton.this, isChecked()));
    }
}
