package com.jalvetra.infohub.app.helper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ag;
import android.support.v7.widget.ak;
import android.view.View;

public class GravitySnapHelper extends ag {
    private boolean snapToEnd;
    private ak orientationHelper;

    public GravitySnapHelper(boolean snapEnd){
        super();
        snapToEnd=snapEnd;
    }


    @Override
    public int[] a(RecyclerView.h layoutManager, View targetView) {
        int[] out=new int[2];
        if(layoutManager.canScrollHorizontally()){
            out[0]=distanceToEdge(targetView,getOrientationHelper(layoutManager));
        }
        else {
            out[0]=0;
        }
        return out;
    }

    private int distanceToEdge(View targetView, ak helper) {
        if(snapToEnd){
            int end=helper.b(targetView);
            return end-helper.d();
        }
        else{
            int start=helper.a(targetView);
            return start-helper.c();
        }
    }

    @Override
    public int a(RecyclerView.h layoutManager, int velocityX, int velocityY) {
        View centerView=a(layoutManager);
        int position=-1;
        if(centerView!=null){
            int current = layoutManager.getPosition(centerView);
            if(layoutManager.canScrollHorizontally()){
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
            position=Math.min(layoutManager.getItemCount()-1,Math.max(position,0));
        }
        return position;
    }
    private ak getOrientationHelper(RecyclerView.h layoutManager){
        if(orientationHelper==null){
            orientationHelper=ak.a(layoutManager);
        }
        return orientationHelper;
    }
}
