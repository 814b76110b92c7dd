/*
 * Wraps a LoadingDialog in a Runnable so its dismissal can be handed to anything that runs tasks,
 * built only through create.
 */
package com.jalvetra.infohub.app;

import com.jalvetra.infohub.app.ui.LoadingDialog;

final class DismissDialogRunnable implements Runnable {
  private final LoadingDialog dialog;

  private DismissDialogRunnable(LoadingDialog dialog) {
    this.dialog = dialog;
  }

  static Runnable create(LoadingDialog dialog) {
    return new DismissDialogRunnable(dialog);
  }

  @Override
  public void run() {
    dialog.dismiss();
  }
}
