/*
 * Shows the privacy policy or the terms of use as HTML from the app's assets in a scrolling
 * TextView. setPrivacyPolicy must be called before createView, because createView reads the flag
 * once to choose the asset file and render it.
 */
package com.jalvetra.infohub.app.pages;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvetra.infohub.R;
import com.jalvetra.infohub.app.ui.ViewProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class PolicyPage implements ViewProvider{
    private Activity activity;
    private View view;
    private boolean isPrivacyPolicy;

    public PolicyPage(Activity activity) {
        this.activity = activity;
    }

    public void setPrivacyPolicy(boolean isPrivacyPolicy) {
        this.isPrivacyPolicy = isPrivacyPolicy;
    }

    /**
     * A failure to open or read the asset is only printed, and whatever was read, possibly
     * nothing, is still rendered. Lines are joined without separators, so HTML markup rather than
     * line breaks in the file shapes the text.
     */
    private void loadHtml(String path) {
        BufferedReader in = null;
        StringBuilder data = new StringBuilder();
        InputStream is = null;
        try {
            is = activity.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (is != null)
                in = new BufferedReader(new InputStreamReader(is, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String str;
        if (in != null) {
            try {
                while ((str = in.readLine()) != null) {
                    data.append(str);
                }
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        TextView textView = (TextView) view.findViewById(R.id.policyTextViewContent);
        // On API 24 and later the two-argument form with FROM_HTML_MODE_LEGACY replaces the
        // one-argument form used below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(data.toString(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            textView.setText(Html.fromHtml(data.toString()));
        }
        // ScrollingMovementMethod lets the TextView scroll its own text; scrollTo then starts it
        // at the top.
        textView.setMovementMethod(new ScrollingMovementMethod());
        textView.scrollTo(0, 0);
    }

    @Override
    public View createView(ViewGroup viewGroup) {
        if (view != null) {
            return null;
        }
        view = activity.getLayoutInflater().inflate(R.layout.infohub_policy_view, viewGroup, false);
        if (isPrivacyPolicy) {
            loadHtml("privacypolicy.html");
        } else {
            loadHtml("termofuse.html");
        }
        return view;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Expects the view to be attached to a parent; removing it and clearing the field lets
     * createView build it again.
     */
    @Override
    public void release() {
        if (view != null) {
            ((ViewGroup)view.getParent()).removeView(view);
            view = null;
        }
    }
}
