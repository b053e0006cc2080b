/*
 * Built from one SFSObject item of a server reply, reading id, name, displayName, avatar, online
 * and state at once. It is Serializable so it can travel in an Intent extra. The UserProfile is
 * transient and is rebuilt on first use from the two stored strings.
 */
package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSObject;

import java.io.Serializable;

/**
 * Another player as the server describes them: id, name, profile, whether online and what they do.
 */
public class UserInfo implements Serializable {
    private final int id;
    private final String name;
    private final String displayName;
    private final String avatar;
    private final boolean online;
    private final UserState state;
    private transient UserProfile profile;

    UserInfo(SFSObject info) {
        id = info.getInt("id");
        name = info.getUtfString("name");
        displayName = info.getUtfString("displayName");
        avatar = info.getUtfString("avatar");
        online = info.getBool("online");
        // valueOf throws when the state string is not the exact name of a UserState constant.
        state = UserState.valueOf(info.getUtfString("state"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserProfile getProfile() {
        // The field is also null after deserialization, so each copy builds its own profile on its
        // first call.
        if (profile == null) {
            profile = new UserProfile(displayName, avatar);
        }
        return profile;
    }

    public boolean isOnline() {
        return online;
    }

    public UserState getState() {
        return state;
    }

    @Override
    public String toString() {
        return "UserInfo(" + id + ", " + name + ")";
    }
}
