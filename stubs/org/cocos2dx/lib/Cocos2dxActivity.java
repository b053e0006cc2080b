// Stand-in for the Cocos2d-x engine's activity (the engine and its native game are not part of this
// project): a plain Activity that registers itself with the engine helper, as the engine does.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    /** The engine shows or hides the navigation buttons by it; there are none here. */
    public void setEnableVirtualButton(boolean value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
    }
}
