/*
 * Draws a filled circle with centered white text, both sized from the view's smaller dimension.
 * Paints are built in initPaints, which runs once the view has a nonzero size and again whenever
 * setColorAndText changes the color or text; onDraw recomputes radius and text size on every pass.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class CircleTextView extends View {

    private int color = Color.BLUE;
    private String text = "";
    private Paint paint;
    private TextPaint textPaint;
    private float textOffset;
    private int radius;


    public CircleTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    private void initPaints() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG | TextPaint.DITHER_FLAG | TextPaint.SUBPIXEL_TEXT_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Redraws only once laid out; before that, onSizeChanged calls initPaints again anyway.
        if (getWidth() != 0 && getHeight() != 0)
            invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (getWidth() == 0 || getHeight() == 0)
            return;

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (getWidth() == 0 || getHeight() == 0)
            return;

        int xPos = getWidth() / 2;
        int yPos = getHeight() / 2;

        if (xPos > yPos) {
            radius = yPos;
        } else {
            radius = xPos;
        }

        // Text size is 1.5 times the radius. Example: a 100x60 view gives center (50, 30), radius
        // 30 and text size 45.
        int textSize = (3 * radius) >> 1;
        textPaint.setTextSize(textSize);
        // Half of descent plus ascent is negative for normal fonts, so subtracting it lowers the
        // baseline until the glyphs sit centered on yPos.
        textOffset = (textPaint.descent() + textPaint.ascent()) / 2;

        canvas.drawCircle(xPos, yPos, radius, paint);
        canvas.drawText(text, xPos, yPos - textOffset, textPaint);
    }

    /**
     * Truncates the text to maxLength characters, e.g. "Hello" with 2 becomes "He", then rebuilds
     * the paints with the new color.
     */
    public void setColorAndText(int color, String text, int maxLength) {
        this.color = color;

        if (text.length() > maxLength)
            this.text = text.substring(0, maxLength);
        else
            this.text = text;
        initPaints();
    }
}
