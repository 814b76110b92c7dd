package com.jalvetra.infohub.app.ui;

import android.view.View;
import android.view.ViewGroup;

/**
 * A view is built with createView, fetched later with getView, and release is called when done.
 */
public interface ViewProvider {
    /**
     * Get View created from provider
     *
     * @return View object
     */
    View getView();

    /**
     * Create View object
     *
     * @param container parent view
     * @return View object
     */
    View createView(ViewGroup container);

    /**
     * Release resource if have
     */
    void release();

    boolean isReady();
}
