package com.brasavo.smarty.sdk.internal.utils;

import android.app.Dialog;

/**
 * Shows one dialog at a time: showing another dismisses the one shown.
 */
public class DialogPresenter {
  private Dialog dialog;

  public void show(Dialog dialog) {
    dismiss();
    this.dialog = dialog;
    dialog.show();
  }

  public void dismiss() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
  }
}
