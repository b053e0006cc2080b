package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Listeners;

/**
 * What a player shows of themselves: display name and avatar (a local avatar's name or an
 * image URL; null for none). Update listeners hear when it changes.
 */
public class UserProfile {
    private String displayName;
    private String avatar;
    private final Listeners<UpdateListener> updateListeners = new Listeners<>(this);

    public interface UpdateListener {
        void onUpdate(UserProfile profile);
    }

    UserProfile(String displayName, String avatar) {
        this.displayName = displayName;
        this.avatar = avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void addUpdateListener(UpdateListener listener) {
        updateListeners.addListener(listener);
    }

    public void removeUpdateListener(UpdateListener listener) {
        updateListeners.removeListener(listener);
    }
}
