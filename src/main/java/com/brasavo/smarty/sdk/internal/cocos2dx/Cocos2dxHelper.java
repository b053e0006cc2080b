/*
 * Reflective bridge to the Cocos2d-x Java helper class, used to reach the engine's current
 * Activity without a compile-time dependency on it. The constructor resolves the class and its
 * static methods once and stores the Method handles. getActivity then invokes the stored handle,
 * while getApplication reads from the SmartyCocos2dContext singleton. Both getters log an error
 * and return null instead of throwing.
 */
package com.brasavo.smarty.sdk.internal.cocos2dx;

import android.app.Activity;
import android.app.Application;

import com.brasavo.smarty.sdk.SmartyCocos2dContext;

import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Cocos2dxHelper {
  private static final Logger logger = LoggerFactory.getLogger(Cocos2dxHelper.class);

  private Class<?> clazz;
  private Method staticMethodGetActivity;
  private Method staticMethodRunOnGLThread;

  /**
   * Resolves the class and both static methods by name; any lookup failure becomes a
   * RuntimeException, so an instance exists only when all three lookups succeed.
   */
  Cocos2dxHelper() {
    try {
      clazz = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
      staticMethodGetActivity = clazz.getMethod("getActivity");
      staticMethodRunOnGLThread = clazz.getMethod("runOnGLThread", Runnable.class);
    } catch (Exception e) {
      throw new RuntimeException("Failed to init Cocos2dxHelper wrapper.");
    }
  }

  /**
   * Returns null, after logging an error, when the context singleton is absent or has no
   * application.
   */
  Application getApplication() {
    Application app = null;
    SmartyCocos2dContext ctx = SmartyCocos2dContext.getInstance();
    if (ctx != null) {
      app = ctx.getApplication();
    }
    if (app == null) {
      logger.error("SmartyCocos2dContext hasn't been initialized.");
    }
    return app;
  }

  Activity getActivity() {
    Activity activity = null;
    try {
      // A null receiver is passed because the method is static; a failed invoke is logged and
      // leaves activity null.
      activity = (Activity) staticMethodGetActivity.invoke(null);
    } catch (Exception e) {
      logger.error("Failed to invoke {}", staticMethodGetActivity.getName());
    }
    if (activity == null) {
      logger.error("Cocos2d-x activity is null.");
    }
    return activity;
  }
}
