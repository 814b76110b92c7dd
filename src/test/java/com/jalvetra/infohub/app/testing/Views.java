package com.jalvetra.infohub.app.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views the way a user does, by what they say. */
public final class Views {

    private Views() {
    }

    /** The text view under root saying exactly this, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
