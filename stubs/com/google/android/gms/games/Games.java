// Stand-in for Google Play Games (a sign-in/games service that is not rebuilt here): clients for the
// signed-in account; achievements are kept per account in the app's preferences.
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(activity, account.getId());
    }
}
