package com.brasavo.smarty.sdk;

import android.app.Application;

/**
 * What the host app hands the SDK before the native game starts it: the Application. Null until
 * the host initializes it.
 */
public class SmartyCocos2dContext {
    private static SmartyCocos2dContext instance;

    private final Application application;

    private SmartyCocos2dContext(Application application) {
        this.application = application;
    }

    public static void initialize(Application application) {
        instance = new SmartyCocos2dContext(application);
    }

    public static SmartyCocos2dContext getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }
}
