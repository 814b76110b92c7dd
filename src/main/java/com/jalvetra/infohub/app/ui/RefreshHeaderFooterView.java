/*
 * A header or footer view for the swipe-to-load layout that inflates the given layout into itself
 * and plays a frame animation from the header_img background. Of the interface callbacks, d stops
 * the animation and p_ starts it; the others do nothing.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.e;
import com.aspsine.swipetoloadlayout.f;
import com.jalvetra.infohub.R;

public class RefreshHeaderFooterView extends RelativeLayout implements com.aspsine.swipetoloadlayout.d, e, f {

    private ImageView headerImage;

    private AnimationDrawable headerAnimation;

    public RefreshHeaderFooterView(Context context, int viewId) {
        super(context);
        inflate(context, viewId, this);
        headerImage = (ImageView) findViewById(R.id.header_img);
        // Requires the inflated layout to contain header_img with an AnimationDrawable background,
        // or this cast fails.
        headerAnimation = (AnimationDrawable) headerImage.getBackground();
    }

    /**
     * Inflates nothing and leaves headerAnimation unset; only the two-argument constructor
     * prepares the animation.
     */
    public RefreshHeaderFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public void a(int offset, boolean complete, boolean auto) {
        if (!complete && offset >= getHeight()) {

        }
    }

    @Override
    public void c() {

    }

    @Override
    public void d() {
        headerAnimation.stop();
    }

    @Override
    public void p_() {
        headerAnimation.start();
    }

    @Override
    public void e() {

    }
}
