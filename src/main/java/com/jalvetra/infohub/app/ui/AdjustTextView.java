/*
 * Caps the number of displayed lines at what fits in the view's fixed height, recomputed whenever
 * the size changes.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * {link@TextView} do not support multi lines auto adjustment.
 */

public class AdjustTextView extends TextView {
    public AdjustTextView(Context context) {
        super(context);
    }

    public AdjustTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdjustTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (getWidth() == 0 || getHeight() == 0)
            return;

        ViewGroup.LayoutParams params = getLayoutParams();
        // Skipped when either dimension wraps content, because then the size follows the text
        // instead of limiting it.
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT ||
                params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
            return;

        // Per-line height is |ascent| + |leading| + |descent|. Example: ascent -30, descent 8 and
        // leading 0 give 38 px, so a 120 px tall view fits floor(120 / 38) = 3 lines.
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        final float lineSpacing = Math.abs(fontMetrics.leading) +
                Math.abs(fontMetrics.ascent);
        final float heightWithoutThe1stLine = Math.abs(fontMetrics.descent) + lineSpacing;
        final int maxLines = (int) Math.floor(getHeight() / heightWithoutThe1stLine);
        final int currentLines = getMaxLines();
        // Only lowers the limit; a larger fit never raises an earlier, smaller one.
        if (maxLines > 0 && maxLines < currentLines)
            setMaxLines(maxLines);

        invalidate();
    }
}
