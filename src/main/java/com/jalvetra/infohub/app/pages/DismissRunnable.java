/*
 * Wraps a LoadingDialog in a Runnable that dismisses it, so a worker thread can hand the dismissal
 * to the UI thread.
 */
package com.jalvetra.infohub.app.pages;

import com.jalvetra.infohub.app.ui.LoadingDialog;

final class DismissRunnable implements Runnable {

    final private LoadingDialog dialog;

    private DismissRunnable (LoadingDialog dialog) {
        this.dialog = dialog;
    }

    static Runnable create(LoadingDialog dialog) {
        return new DismissRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
