/*
 * Snaps a horizontally scrolling list so the settled item lines up with either the start or the
 * end edge of the list's padded area, chosen once at construction. calculateDistanceToFinalSnap
 * measures how far the target view's decorated edge sits from that padded edge.
 * findTargetSnapPosition steps one item from the current snap view in the fling direction. A
 * single horizontal OrientationHelper is created lazily and cached for the first layout manager
 * passed in.
 */
package com.jalvetra.infohub.app.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.view.View;

public class GravitySnapHelper extends LinearSnapHelper {
    private boolean snapToEnd;
    private OrientationHelper orientationHelper;

    public GravitySnapHelper(boolean snapEnd){
        super();
        snapToEnd=snapEnd;
    }


    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Only the x distance is ever set; out[1] stays 0, and a layout manager that can't scroll
        // horizontally gets {0, 0}.
        int[] out=new int[2];
        if(layoutManager.canScrollHorizontally()){
            out[0]=distanceToEdge(targetView,getOrientationHelper(layoutManager));
        }
        else {
            out[0]=0;
        }
        return out;
    }

    private int distanceToEdge(View targetView, OrientationHelper helper) {
        if(snapToEnd){
            int end=helper.getDecoratedEnd(targetView);
            // Positive when the item overhangs the padded edge, so scrolling by it brings the
            // edges into line; an end of 1030 against a padded end of 1000 gives 30.
            return end-helper.getEndAfterPadding();
        }
        else{
            int start=helper.getDecoratedStart(targetView);
            return start-helper.getStartAfterPadding();
        }
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        View centerView=findSnapView(layoutManager);
        int position=-1;
        if(centerView!=null){
            int current = layoutManager.getPosition(centerView);
            if(layoutManager.canScrollHorizontally()){
                // With end gravity, a leftward fling (negative velocityX) moves to the next item,
                // the reverse of start gravity.
                if(snapToEnd){
                    if(velocityX<0){
                        position=current+1;
                    }
                    else {
                        position=current-1;
                    }
                }
                else {
                    if(velocityX<0){
                        position=current-1;
                    }
                    else{
                        position=current+1;
                    }
                }
            }
            // Clamps into 0..itemCount-1, so a fling from the last item stays on it: current 5
            // plus 1 with 6 items gives 5.
            position=Math.min(layoutManager.getItemCount()-1,Math.max(position,0));
        }
        return position;
    }
    private OrientationHelper getOrientationHelper(RecyclerView.LayoutManager layoutManager){
        if(orientationHelper==null){
            orientationHelper=OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return orientationHelper;
    }
}
