package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * A player on the own buddy list, which also holds the players one has blocked.
 */
public class Buddy extends UserInfo {
    private final boolean blocked;

    Buddy(SFSObject info) {
        super(info);
        blocked = info.getBool("blocked");
    }

    public boolean isBlocked() {
        return blocked;
    }
}
