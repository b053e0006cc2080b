/*
 * Fixed image sizes in dp, turned into pixels with the system display density. At density 2.0,
 * SMALL's 48 dp becomes 96 px, and the int cast drops any fraction.
 */
package com.brasavo.smarty.sdk;

import android.content.res.Resources;

/**
 * Sizes in which the SDK shows images such as avatars.
 */
public enum ResourceSize {
    SMALL(48, 48);

    private final int widthDp;
    private final int heightDp;

    ResourceSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public int getWidthInPx() {
        return (int) (widthDp * Resources.getSystem().getDisplayMetrics().density);
    }

    public int getHeightInPx() {
        return (int) (heightDp * Resources.getSystem().getDisplayMetrics().density);
    }
}
