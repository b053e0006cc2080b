package com.brasavo.smarty.sdk;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One page of a longer list the server holds: its items, its number (from 0) and the number of
 * pages.
 */
public class PaginatedResult<T> {
    interface ItemReader<T> {
        T read(SFSObject item);
    }

    private final List<T> content;
    private final int page;
    private final int totalPages;

    PaginatedResult(List<T> content, int page, int totalPages) {
        this.content = Collections.unmodifiableList(content);
        this.page = page;
        this.totalPages = totalPages;
    }

    /** A request's parameters for the page (from 0) of perPage items. */
    static SFSObject pageParams(int page, int perPage) {
        SFSObject params = SFSObject.newInstance();
        params.putInt("page", page);
        params.putInt("perPage", perPage);
        return params;
    }

    /** The server's answer: "items", "page", "totalPages". */
    static <T> PaginatedResult<T> fromSFSObject(SFSObject answer, ItemReader<T> reader) {
        SFSArray items = answer.getSFSArray("items");
        List<T> content = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            content.add(reader.read(items.getSFSObject(i)));
        }
        return new PaginatedResult<>(content, answer.getInt("page"), answer.getInt("totalPages"));
    }

    public List<T> getContent() {
        return content;
    }

    public boolean hasNextPage() {
        return page + 1 < totalPages;
    }
}
