package com.brasavo.rummy;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.brasavo.smarty.sdk.SmartyCocos2dContext;

/**
 * The game's application. AppActivity reports its lifecycle here; the game's services live as long
 * as that activity, and the native game reaches them through this instance. It hands itself to the
 * multiplayer SDK, which the native game starts.
 */
public class RummyApplication extends Application {
    private static final String TAG = "RummyApplication";
    private static RummyApplication sInstance;

    private GooglePlayGamesServices mGooglePlayGamesServices;
    private IAPWrapper mIAPWrapper;
    private Facebook mFacebook;

    public static RummyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        SmartyCocos2dContext.initialize(this);
    }

    public GooglePlayGamesServices getGooglePlayGamesServices() {
        return mGooglePlayGamesServices;
    }

    public IAPWrapper getIAPWrapper() {
        return mIAPWrapper;
    }

    public Facebook getFacebook() {
        return mFacebook;
    }

    public void appActivityCreate(AppActivity activity) {
        Log.d(TAG, "appActivityCreate");
        mGooglePlayGamesServices = new GooglePlayGamesServices(activity);
        mIAPWrapper = new IAPWrapper(activity);
        mFacebook = new Facebook(activity);
    }

    public void appActivityDestroy(AppActivity activity) {
        if (mIAPWrapper != null) {
            mIAPWrapper.onDestroy();
            mIAPWrapper = null;
        }
    }

    public void appActivityStart(AppActivity activity) {
    }

    public void appActivityStop(AppActivity activity) {
    }

    public void appActivityResume(AppActivity activity) {
        if (mGooglePlayGamesServices != null) mGooglePlayGamesServices.onResume();
        if (mFacebook != null) mFacebook.onResume();
    }

    public void appActivityPause(AppActivity activity) {
        if (mFacebook != null) mFacebook.onPause();
    }

    /**
     * Offers the result to each service; true when billing took it.
     */
    public boolean appActivityResult(AppActivity activity, int requestCode, int responseCode, Intent intent) {
        if (mGooglePlayGamesServices == null) return false;
        mGooglePlayGamesServices.onActivityResult(requestCode, responseCode, intent);
        mFacebook.onActivityResult(requestCode, responseCode, intent);
        return mIAPWrapper != null && mIAPWrapper.onActivityResult(requestCode, responseCode, intent);
    }
}
