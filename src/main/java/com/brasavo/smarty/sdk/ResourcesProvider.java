/*
 * Picks the images and labels that show a player: an avatar Resource from a profile's avatar
 * string, the mask drawables, and a state drawable and name from the online flag and UserState.
 * When the avatar string is null or names no drawable, the avatar falls back to the bundled
 * offline drawable. URL avatars also carry that drawable.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * The images the SDK shows for players: an avatar is the drawable named by the profile, or an
 * image loaded from its URL; players without one, and players offline, get the offline avatar.
 */
public class ResourcesProvider {
    private final Context context;

    public ResourcesProvider(Context context) {
        this.context = context;
    }

    public Resource getAvatarForOfflineUsageResource(ResourceSize size) {
        return Resource.localResource(size, R.drawable.smarty_avatar_offline);
    }

    public Resource getAvatarResource(UserProfile profile, ResourceSize size) {
        String avatar = profile.getAvatar();
        if (avatar == null) {
            return getAvatarForOfflineUsageResource(size);
        }
        if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            return Resource.remoteResource(size, avatar, R.drawable.smarty_avatar_offline);
        }
        // getIdentifier returns 0 when no drawable has that name. So a name with no matching
        // resource gets the offline avatar, not an error.
        int resId = context.getResources().getIdentifier(avatar, "drawable", context.getPackageName());
        return resId == 0 ? getAvatarForOfflineUsageResource(size) : Resource.localResource(size, resId);
    }

    public Drawable getAvatarMaskDrawable(ResourceSize size) {
        return ContextCompat.getDrawable(context, R.drawable.smarty_avatar_mask);
    }

    public Drawable getBuddyStateAvatarMaskDrawable(ResourceSize size) {
        return ContextCompat.getDrawable(context, R.drawable.smarty_buddy_state_avatar_mask);
    }

    /**
     * Offline wins over state: online false gives the offline drawable whatever the state. Online
     * with PLAYING gives playing, and any other state gives available. getBuddyStateName picks its
     * string the same way.
     */
    public Drawable getBuddyStateDrawable(boolean online, UserState state, ResourceSize size) {
        return ContextCompat.getDrawable(context, !online ? R.drawable.smarty_buddy_state_offline
                : state == UserState.PLAYING ? R.drawable.smarty_buddy_state_playing : R.drawable.smarty_buddy_state_available);
    }

    public String getBuddyStateName(boolean online, UserState state) {
        return context.getString(!online ? R.string.smarty__buddy_state__offline
                : state == UserState.PLAYING ? R.string.smarty__buddy_state__playing : R.string.smarty__buddy_state__available);
    }
}
