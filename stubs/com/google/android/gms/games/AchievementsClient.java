// Stand-in for Play Games' achievements client: unlocks and loads the account's achievements, kept
// in the app's preferences; an empty id is unknown and fails.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class AchievementsClient {
    static final int STATUS_ACHIEVEMENT_UNKNOWN = 3001;
    public static final String ACTION_VIEW_ACHIEVEMENTS = "com.google.android.gms.games.VIEW_ACHIEVEMENTS";

    private final SharedPreferences store;
    private final String key;

    AchievementsClient(Activity activity, String accountId) {
        store = activity.getApplicationContext().getSharedPreferences("play_games_stand_in", Context.MODE_PRIVATE);
        key = "unlocked:" + accountId;
    }

    /**
     * forceReload is ignored here, and only unlocked ids come back, sorted, unlike Play Games,
     * which also lists locked achievements.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        List<Achievement> achievements = new ArrayList<>();
        for (String id : new TreeSet<>(store.getStringSet(key, new HashSet<String>()))) {
            achievements.add(new Achievement(id, Achievement.STATE_UNLOCKED));
        }
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
    }

    public Task<Void> unlockImmediate(String id) {
        // Any non-empty id unlocks here, while Play Games rejects ids the game does not define.
        if (id == null || id.isEmpty()) {
            return Tasks.forException(new ApiException(new Status(STATUS_ACHIEVEMENT_UNKNOWN)));
        }
        Set<String> unlocked = new HashSet<>(store.getStringSet(key, new HashSet<String>()));
        unlocked.add(id);
        store.edit().putStringSet(key, unlocked).commit();
        return Tasks.forResult(null);
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent(ACTION_VIEW_ACHIEVEMENTS));
    }
}
