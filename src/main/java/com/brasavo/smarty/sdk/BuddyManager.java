/*
 * Both calls go through smarty.request: getMyBuddies turns the reply's items array into Buddy
 * objects in the server's order, blocked ones included, while addBlockedBuddy sends only the name
 * and keeps no result.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in player's buddy list, blocked players included.
 */
public class BuddyManager {
    private final Smarty smarty;

    BuddyManager(Smarty smarty) {
        this.smarty = smarty;
    }

    public PendingResult<List<Buddy>> getMyBuddies() {
        return smarty.request("buddies.list", SFSObject.newInstance(), new PendingResultConverter.Converter<SFSObject, List<Buddy>>() {
            @Override
            public List<Buddy> convert(SFSObject answer) {
                SFSArray items = answer.getSFSArray("items");
                List<Buddy> buddies = new ArrayList<>();
                for (int i = 0; i < items.size(); i++) {
                    buddies.add(new Buddy(items.getSFSObject(i)));
                }
                return buddies;
            }
        });
    }

    /** Puts the player on the buddy list as blocked. */
    public void addBlockedBuddy(String buddyName) {
        SFSObject params = SFSObject.newInstance();
        params.putUtfString("name", buddyName);
        // The returned pending result is not kept, so nothing here waits on the reply.
        smarty.request("buddies.block", params);
    }
}
