/*
 * Base activity that, in onCreate, wraps its window content in a SlidingLayout so a rightward
 * swipe can slide the screen away and finish it; subclasses opt out by overriding
 * isSlidingEnabled.
 */
package com.jalvetra.infohub.app.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * BaseSlidingActivity
 * enables the sliding gesture for {@link android.app.Activity#finish()}
 */
public abstract class BaseSlidingActivity extends AppCompatActivity {
    /**
     * Stays null when isSlidingEnabled returns false.
     */
    public SlidingLayout slidingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isSlidingEnabled()) {
            slidingLayout = new SlidingLayout(this);
            slidingLayout.attachToActivity(this);
        }
    }

    protected boolean isSlidingEnabled(){
        return true;
    }
}
