/*
 * Gives static access to the Application and the engine's current Activity by handing both calls
 * to one Cocos2dxHelper, made on first use.
 */
package com.brasavo.smarty.sdk.internal.cocos2dx;

import android.app.Activity;
import android.app.Application;

/**
 * The Application and the engine's current activity, through one Cocos2dxHelper.
 */
public class Cocos2dxUtils {
  private static Cocos2dxHelper helper;

  /**
   * Synchronized, so threads making the first call at the same time still share a single helper.
   */
  private static synchronized Cocos2dxHelper helper() {
    if (helper == null) {
      helper = new Cocos2dxHelper();
    }
    return helper;
  }

  public static Application getApplication() {
    return helper().getApplication();
  }

  public static Activity getActivity() {
    return helper().getActivity();
  }
}
