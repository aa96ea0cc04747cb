package com.lordavia.measuretools.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * A button that stays on or off, each click flipping it; its background shows the state.
 */
public class ToggleImageButton extends CompoundButton {

    /**
     * The two-argument constructor lets layout XML inflate this button; the attributes pass to
     * CompoundButton.
     */
    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
