/*
 * Lets the user drag a frame around by touch, treating a press with little movement as a click.
 * Every touch on it or its children is intercepted, so children never receive touches, and handled
 * in onTouchEvent: down records the finger offset and start point, move repositions the view, and
 * up decides whether it was a click.
 */
package com.jalvetra.infohub.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DragButton extends FrameLayout  {

    /**
     * Uses its own callback type; this overload does not replace View's click listener.
     */
    public OnFloatingClickListener clickListener;

    public void setOnClickListener(OnFloatingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private float dragOffsetX;
    private float dragOffsetY;
    private float downRawX;
    private float downRawY;
    private int dragState;


    public DragButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("onInterceptTouchEvent", "DragButton");
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // offset from the finger to the view's top-left corner
                dragOffsetX = getX() - event.getRawX();
                dragOffsetY = getY() - event.getRawY();
                // The start point is kept separately for the click test on release.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                dragState = MotionEvent.ACTION_DOWN;
                // Stops ancestors such as scrolling containers from taking over the gesture
                // mid-drag; released again on ACTION_UP.
                getParent().requestDisallowInterceptTouchEvent(true);

                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates plus the stored offset keep the grab point under the
                // finger, so the view does not jump to the touch point.
                setY(event.getRawY() + dragOffsetY);
                setX(event.getRawX() + dragOffsetX);
                dragState = MotionEvent.ACTION_MOVE;

                return true;

            case MotionEvent.ACTION_UP:
                // Counts as a click only when the finger ends within 10 px of the down point on
                // both axes; a release 12 px to the right is treated as a drag.
                if (Math.abs(downRawX - event.getRawX()) < 10 &&
                        Math.abs(downRawY - event.getRawY()) < 10) {
                    Log.d("DragFloatingButton", "mFloatingActionButton clicked");

                    if (clickListener != null)
                        clickListener.onClick();
                }

                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }

        // Other actions, including cancel, are reported as not handled.
        return false;
    }

    public interface OnFloatingClickListener {
        void onClick();
    }
}
