/*
 * Wraps the Facebook share dialog for the game activity. The constructor builds a callback manager
 * and a share dialog tied to it, and the registered callback only logs success, cancel or error,
 * so nothing is reported back to the caller. Dialog results reach that callback only when the host
 * forwards its activity results through onActivityResult. postOnWall shares an Open Graph
 * achievement story and shareLink shares a plain URL. Each one shows the dialog only when
 * ShareDialog.canShow allows that content type.
 */
package com.brasavo.rummy;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

public class Facebook {

    private static String TAG = "Facebook";
    AppActivity mActivity;
    CallbackManager mCallbackManager;
    ShareDialog mShareDialog;

    public Facebook( AppActivity activity ) {
        mActivity = activity;
        mCallbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(mActivity);
        // The callback only writes to the log, so a share that succeeds, is cancelled or fails
        // looks the same to the caller.
        mShareDialog.registerCallback(
            mCallbackManager,
            new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG, "FacebookAndroidWrapper result: " + result.getPostId());
                }

                @Override
                public void onCancel() {
                    Log.d(TAG, "FacebookAndroidWrapper cancel");
                }

                @Override
                public void onError(FacebookException error) {
                    Log.d(TAG, "FacebookAndroidWrapper error: " + error);
                }
            }
        );
    }

    private void debugEnabled() {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public void postOnWall(final String text, final String caption, final String link, final String imageUrl) {
        Log.d(TAG, "postOnWall");
        // The object and action types use the app namespace prefix, and the action must be one
        // that the app has defined for this object type.
        String objectType = "lgrummy-free" + ":achievement";
        String actionType = "lgrummy-free" + ":earn";
        Log.d(TAG, "postOnWall " + objectType + " actionType " + actionType);
        // text becomes the title, caption the description, link the URL and imageUrl the image of
        // the achievement object.
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
            .putString("og:type", objectType)
            .putString("og:title", text)
            .putString("og:description", caption)
            .putString("og:url", link)
            .putString("og:image", imageUrl)
            .build();
        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
            .setActionType(actionType)
            .putObject("achievement", object)
            .build();
        ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
            .setAction(action)
            .setPreviewPropertyName("achievement")
            .build();
        // When the dialog cannot show Open Graph content, the call returns without showing
        // anything and without logging, unlike shareLink.
        if (ShareDialog.canShow(ShareOpenGraphContent.class)) {
            mShareDialog.show(content);
        }
    }

    public void shareLink(final String text, final String caption, final String link, final String imageUrl) {
        Log.d(TAG, "shareLink");
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();

        // Only the link is used, and text, caption and imageUrl are ignored. An empty link leaves
        // the content URL unset, and link must not be null because length() is called on it.
        if (link.length() > 0)
            builder.setContentUrl( Uri.parse( link ) );
        ShareLinkContent content = builder.build();

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            mShareDialog.show(content);
        }
        else
            Log.d(TAG, "shareLink can't show");
    }

    public void onActivityResult(int requestCode, int responseCode, final Intent intent) {
        // Must be called from the host's onActivityResult, or the callback registered in the
        // constructor never runs.
        mCallbackManager.onActivityResult(requestCode, responseCode, intent);
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
