package com.brasavo.smarty.sdk;

import android.content.Context;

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
        int resId = context.getResources().getIdentifier(avatar, "drawable", context.getPackageName());
        return resId == 0 ? getAvatarForOfflineUsageResource(size) : Resource.localResource(size, resId);
    }
}
