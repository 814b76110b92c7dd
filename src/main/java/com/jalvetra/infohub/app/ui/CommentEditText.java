package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

/**
 * Edit text that gives up focus when the back key is released before the IME handles it.
 */

public class CommentEditText extends AppCompatEditText {
    public CommentEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Runs before the IME sees the key. Focus is cleared on key release only, so a back press
        // is handled once.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            clearFocus();

        // The event is still passed on so the IME can handle back normally, for example by closing
        // the keyboard.
        return super.onKeyPreIme(keyCode, event);
    }
}
