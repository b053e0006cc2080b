package com.brasavo.smarty.sdk.internal.utils;

import com.brasavo.smarty.sdk.SmartyProvider;

/**
 * Android may recreate an SDK screen in a new process in which the game has not started the SDK
 * yet; such a screen must not be created.
 */
public class SmartyActivityApplicationRestoreHandler {
  public boolean shouldPerformCreate() {
    return SmartyProvider.getInstance() != null;
  }
}
