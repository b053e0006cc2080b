/*
 * Describes one image as either a bundled resource id or a remote URL with a fallback id, and
 * turns it into a Picasso request. The two static factories are the only way to build one, and a
 * null URL marks the resource as local, which picks the branch in load.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class Resource {

    private ResourceSize size;
    private String url;
    private int resId;

    static Resource localResource(ResourceSize size, int resId) {
        return new Resource(size, null, resId);
    }

    static Resource remoteResource(ResourceSize size, String url, int resId) {
        return new Resource(size, url, resId);
    }

    private Resource(ResourceSize size, String url, int resId) {
        this.size = size;
        this.url = url;
        this.resId = resId;
    }

    public RequestCreator load(Context context) {
        // Remote loads resize to the size's pixel dimensions and show resId if the download fails,
        // while local loads use resId directly and ignore size.
        if (!isLocal()) {
            return Picasso.with(context)
                  .load(getUrl())
                  .placeholder(null)
                  .error(getResId())
                  .resize(size.getWidthInPx(), size.getHeightInPx());
        } else {
            return Picasso.with(context)
                  .load(getResId())
                  .placeholder(null);
        }
    }

    public ResourceSize getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    public int getResId() {
        return resId;
    }

    public boolean isLocal() {
        return url == null;
    }
}
