/*
 * Connects Google Play Games sign-in and achievements to the native game through JNICallbacks,
 * where each request carries an integer callback id that its result is sent back with. Public
 * entry points called from native code post their work to the main looper, and they answer with a
 * boolean or an array of achievement id strings. mPlayerId is shared state: silent login, the
 * silent sign-in on resume and the interactive sign-in result all write it, and the silent paths
 * clear it on failure. Interactive sign-in goes through startActivityForResult, so its result
 * arrives only when the host forwards onActivityResult here. The achievement calls all use the
 * last signed-in account kept by GoogleSignIn.
 */
package com.brasavo.rummy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class GooglePlayGamesServices {

    private static GooglePlayGamesServices mInstance;
    private static String TAG = "GooglePlayGamesServices";

    /**
     * Identifies the interactive sign-in result in onActivityResult, so it must not clash with
     * other request codes that go through the same activity.
     */
    private static final int RC_SIGN_IN = 514454497;
    /**
     * onActivityResult here does not act on results returned with this code.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    AppActivity mActivity;
    /**
     * Empty string whenever no sign-in has succeeded or the last silent attempt failed.
     */
    String mPlayerId = "";

    public GooglePlayGamesServices(AppActivity activity) {
        mActivity = activity;
    }

    /**
     * Checks only the cached last signed-in account, so it can return true while mPlayerId is
     * still empty.
     */
    protected boolean isLogged() {
        Log.d(TAG, "isSignedIn");
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        return account != null;
    }

    public String currentPlayerId() {
        return mPlayerId;
    }

    /**
     * Attempts silent sign-in only and never shows a UI. The callback receives true once the
     * player id is stored and popups are configured, and false after mPlayerId has been cleared.
     */
    public void login(final int callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "login");
                GoogleSignInOptions signInOptions =
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
                GoogleSignInClient signInClient = GoogleSignIn.getClient(mActivity, signInOptions);
                Task<GoogleSignInAccount> task = signInClient.silentSignIn();
                task.addOnCompleteListener(mActivity, new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            GoogleSignInAccount signInAccount = task.getResult();
                            mPlayerId = signInAccount.getId();
                            Log.d(TAG, "login success id: " + mPlayerId);
                            GamesClient gamesClient = Games.getGamesClient(mActivity, signInAccount);
                            // Achievement and sign-in popups appear at the top centre, drawn over
                            // the activity's content view.
                            gamesClient.setGravityForPopups(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                            gamesClient.setViewForPopups(mActivity.findViewById(android.R.id.content));
                            JNICallbacks.callbackBoolean(true, callbackId);
                        } else {
                            Log.d(TAG, "login failed");
                            mPlayerId = "";
                            JNICallbacks.callbackBoolean(false, callbackId);
                        }
                    }
                });
            }
        });
    }

    /**
     * The same silent attempt as login, but it reports to no callback. onResume uses it to refresh
     * mPlayerId. On failure both listeners run, and both clear the id.
     */
    private void signInSilently() {
        Log.d(TAG, "signInSilently");
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.silentSignIn().addOnCompleteListener(mActivity,
            new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        GoogleSignInAccount signedInAccount = task.getResult();
                        mPlayerId = signedInAccount.getId();
                        Log.d(TAG, "signInSilently success id: " + mPlayerId);
                    } else {
                        mPlayerId = "";
                        Log.d(TAG, "signInSilently failed id: " + mPlayerId);
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d(TAG, "signInSilently failure id: " + mPlayerId);
                    mPlayerId = "";
                }
            });
    }

    /**
     * Interactive sign-in. The outcome comes back through onActivityResult with RC_SIGN_IN and is
     * not reported to any native callback.
     */
    private void signIn() {
        Log.d(TAG, "signIn");
        GoogleSignInClient signInClient = GoogleSignIn.getClient(mActivity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        Intent intent = signInClient.getSignInIntent();
        mActivity.startActivityForResult(intent, RC_SIGN_IN);
    }

    /**
     * Only RC_SIGN_IN is handled, and nothing is returned, so the caller cannot tell whether the
     * result was consumed.
     */
    public void onActivityResult(int requestCode, int responseCode, final Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
            handleSignInResult(task);
        }
    }

    /**
     * On failure only the status code is logged and mPlayerId keeps its previous value, unlike the
     * silent paths, which clear it.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            mPlayerId = account.getId();
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
    }

    public void onResume() {
        signInSilently();
    }

    /**
     * Sends the native side the ids of unlocked achievements only. It sends an empty array both
     * when nobody is signed in and when loading fails, so those cases look the same as having no
     * unlocks. load(false) allows cached data to be returned.
     */
    public void getAchievements(final int callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
                if (account == null) {
                    Log.d(TAG, "user not logged in");
                    JNICallbacks.callbackArrayOfStrings(new ArrayList<String>().toArray(), callbackId);
                }
                else {
                    AchievementsClient achievementsClient = Games.getAchievementsClient(mActivity, account);
                    achievementsClient.load(false).addOnSuccessListener(new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {
                        @Override
                        public void onSuccess(AnnotatedData<AchievementBuffer> achievementBufferAnnotatedData) {
                            AchievementBuffer buf = achievementBufferAnnotatedData.get();
                            Iterator<Achievement> i = buf.iterator();
                            ArrayList<String> arr = new ArrayList<>();
                            while( i.hasNext() ) {
                                Achievement a = i.next();
                                if (a.getState() == Achievement.STATE_UNLOCKED) {
                                    Log.d(TAG, "getAchievements UNLOCKED " + a.getName() );
                                    arr.add(a.getAchievementId());
                                }
                            }
                            // The achievement buffer has to be released once iteration ends, and
                            // the ids were copied out to strings first so they stay valid
                            // afterwards.
                            buf.release();
                            Log.d(TAG, "Received achievements from service " + arr);
                            JNICallbacks.callbackArrayOfStrings(arr.toArray(), callbackId);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            JNICallbacks.callbackArrayOfStrings(new ArrayList<String>().toArray(), callbackId);
                        }
                    });
                }
            }
        });
    }

    public void unlockAchievements(final String achievements[], final int callbackId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The ids are copied into an ArrayList because the recursive overload removes
                // items from the list, and the fixed-size list from Arrays.asList would throw on
                // remove.
                ArrayList<String> arr = new ArrayList<>(Arrays.asList(achievements));
                unlockAchievements(arr, callbackId);
            }
        });
    }

    /**
     * Unlocks ids one after another: it takes the first id, removes it, and calls itself again
     * from the success listener until the list is empty. For example, ["a","b"] unlocks a, then b,
     * then finds an empty list and a signed-in account and sends true. The first failure sends
     * false and leaves the remaining ids untried. An empty list sends true at once if someone is
     * signed in, and the account is looked up again at every step.
     */
    protected void unlockAchievements(final ArrayList<String> achievementsIds, final int callbackId) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        if (achievementsIds.size() > 0 && account != null ) {
            final String achievementId = achievementsIds.get(0);
            // Removing the id changes the list shared with the pending success listener, and that
            // is how the recursion moves forward.
            achievementsIds.remove(0);
            Log.d(TAG, "unlockGameAchievements: " + achievementId);
            AchievementsClient client = Games.getAchievementsClient(mActivity, account);
            client.unlockImmediate(achievementId).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        unlockAchievements(achievementsIds, callbackId);
                    }
                })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    JNICallbacks.callbackBoolean(false, callbackId);
                }
            });
        }
        else {
            // Reached when the list is used up or nobody is signed in. A missing account sends
            // false even if some ids were already unlocked.
            if( account != null )
                JNICallbacks.callbackBoolean(true, callbackId);
            else
                JNICallbacks.callbackBoolean(false, callbackId);
        }
    }

    /**
     * Opens the Play Games achievements screen. When no account is signed in, or the screen's
     * intent cannot be fetched, it starts interactive sign-in instead, and the caller has to
     * request the screen again after signing in.
     */
    public void showAchievements() {
        Log.d(TAG, "showAchievements");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @SuppressLint("RestrictedApi")
            @Override
            public void run() {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
                if (account != null) {
                    Log.d(TAG, "getAchievementsClient");
                    Games.getAchievementsClient(mActivity, account)
                        .getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                mActivity.startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, "getAchievementsClient failed " + e.toString());
                                signIn();
                            }
                        });
                } else {
                    signIn();
                }
            }
        });
    }
}
