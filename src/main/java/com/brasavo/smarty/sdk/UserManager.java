/*
 * Sends the "users.find" extension request through Smarty and turns the paged answer into a
 * PaginatedResult with one UserInfo per item.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * Finds other players.
 */
public class UserManager {
    private final Smarty smarty;

    UserManager(Smarty smarty) {
        this.smarty = smarty;
    }

    /** Players whose name or display name holds the pattern; page counts from 0. */
    public PendingResult<PaginatedResult<UserInfo>> findUser(String pattern, int page, int perPage) {
        // The page-parameters object becomes the request payload, and Smarty later adds the
        // requestId to it.
        SFSObject params = PaginatedResult.pageParams(page, perPage);
        params.putUtfString("pattern", pattern);
        // When Smarty is disconnected or not logged in, nothing is sent and the result fails with
        // the matching error.
        return smarty.request("users.find", params, new PendingResultConverter.Converter<SFSObject, PaginatedResult<UserInfo>>() {
            @Override
            public PaginatedResult<UserInfo> convert(SFSObject answer) {
                return PaginatedResult.fromSFSObject(answer, new PaginatedResult.ItemReader<UserInfo>() {
                    @Override
                    public UserInfo read(SFSObject item) {
                        return new UserInfo(item);
                    }
                });
            }
        });
    }
}
