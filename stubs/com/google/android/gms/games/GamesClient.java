// Stand-in for Play Games' client: takes where its popups would be drawn; it draws none.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setGravityForPopups(int gravity) {
    }

    public void setViewForPopups(View view) {
    }
}
