/*
 * Hosts the Cocos2d-x game screen and passes each lifecycle event (create, start, resume, pause,
 * stop, destroy and activity results) to RummyApplication, which does the actual work for the
 * activity. Keeps the screen on while the activity exists, hides the navigation bar in sticky
 * immersive mode on every resume, and ignores the back key.
 */
package com.brasavo.rummy;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {


    private static final String TAG = "AppActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // An instance that is not the root of its task stops here, so it neither keeps the screen
        // on nor registers with RummyApplication, yet its later lifecycle callbacks are still
        // forwarded.
        if( !isTaskRoot() ) return;
        Log.d(TAG, "onCreate");
        getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        ((RummyApplication) getApplication()).appActivityCreate(this);

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        RummyApplication.getInstance().appActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        RummyApplication.getInstance().appActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        RummyApplication.getInstance().appActivityStop(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, final Intent intent){
        Log.d(TAG, "onActivityResult " + requestCode + " response " + responseCode );
        // The application gets the result first, and the base class sees it only when the
        // application returns false.
        if (! RummyApplication.getInstance().appActivityResult(this, requestCode, responseCode, intent) )
            super.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.d(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // IMMERSIVE_STICKY exists from API 19. The flags are set again on each resume because the
        // system can clear them while the activity is in the background.
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        RummyApplication.getInstance().appActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        RummyApplication.getInstance().appActivityPause(this);
    }

}
