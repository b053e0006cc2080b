/*
 * Requests pages of the player's match history from the server and converts each answer into a
 * PaginatedResult of MatchHistoryRecord.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.smartfoxserver.v2.entities.data.SFSObject;

/**
 * The logged-in player's finished matches.
 */
public class MatchHistoryManager {
    private final Smarty smarty;

    MatchHistoryManager(Smarty smarty) {
        this.smarty = smarty;
    }

    /** Newest first; page counts from 0. */
    public PendingResult<PaginatedResult<MatchHistoryRecord>> getMatchHistory(int page, int perPage) {
        // Sends "matches.history" with "page" and "perPage". The converter reads the answer's
        // "items", "page" and "totalPages" and builds one MatchHistoryRecord per item.
        return smarty.request("matches.history", PaginatedResult.pageParams(page, perPage), new PendingResultConverter.Converter<SFSObject, PaginatedResult<MatchHistoryRecord>>() {
            @Override
            public PaginatedResult<MatchHistoryRecord> convert(SFSObject answer) {
                return PaginatedResult.fromSFSObject(answer, new PaginatedResult.ItemReader<MatchHistoryRecord>() {
                    @Override
                    public MatchHistoryRecord read(SFSObject item) {
                        return new MatchHistoryRecord(item);
                    }
                });
            }
        });
    }
}
