/*
 * Sets up one dialer key: fills in its digit and letter labels, sets its minimum size, tags it
 * with its key code and attaches the click listeners.
 */
package com.app.hallocall.utils;

import android.view.View;
import android.widget.TextView;

import com.app.hallocall.R;

/**
 * The dialer's keypad keys (each a view_dialer_button layout): the key shows its digit and
 * letters, is at least width x height dp, and carries its key code as tag (the digit, 10 = *,
 * 11 = #) for the click listener.
 */
public class DialpadButtons {

    public static void setupButton(View root, int buttonId, String digit, String letters, int keyCode,
                                   View.OnClickListener listener, float width, float height) {
        // buttonId must name a view_dialer_button inside root; if it is missing, button is null
        // and the lines below throw.
        View button = root.findViewById(buttonId);
        ((TextView) button.findViewById(R.id.view_dialer_button_text_textView_num)).setText(digit);
        ((TextView) button.findViewById(R.id.view_dialer_button_text_textView_letters)).setText(letters);
        // Converts dp to pixels: a width of 80 at density 2.0 gives 160, and the int cast drops
        // any fraction.
        float density = root.getResources().getDisplayMetrics().density;
        button.setMinimumWidth((int) (width * density));
        button.setMinimumHeight((int) (height * density));
        // The tag is stored as a boxed Integer, so a listener must read it back with an Integer
        // cast.
        button.setTag(keyCode);
        button.setOnClickListener(listener);
    }

    public static void setupButtonWithLongClick(View root, int buttonId, String digit, String letters, int keyCode,
                                                View.OnClickListener listener, float width, float height,
                                                View.OnLongClickListener longClickListener) {
        // The normal setup runs first; then the same view is looked up again so the long-press
        // listener can be added.
        setupButton(root, buttonId, digit, letters, keyCode, listener, width, height);
        root.findViewById(buttonId).setOnLongClickListener(longClickListener);
    }
}
