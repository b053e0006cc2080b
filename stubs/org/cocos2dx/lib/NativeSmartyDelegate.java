// Stand-in for the native side of the multiplayer SDK's JNI bridge (the C++ game and its
// smarty_jni library are not here): a Robolectric shadow of Delegate that skips loading the
// library and records each call the game would receive.
package org.cocos2dx.lib;

import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.Delegate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Delegate.class)
public class NativeSmartyDelegate {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    private static void record(Object... args) {
        received.add("call" + Arrays.deepToString(args));
    }

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void call(long fnPtr) {
        record(fnPtr);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0) {
        record(fnPtr, arg0);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0, Object arg1) {
        record(fnPtr, arg0, arg1);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0, Object arg1, int arg2) {
        record(fnPtr, arg0, arg1, arg2);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0, Object arg1, int arg2, Object arg3) {
        record(fnPtr, arg0, arg1, arg2, arg3);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0, Object arg1, Object arg2) {
        record(fnPtr, arg0, arg1, arg2);
    }

    @Implementation
    protected static void call(long fnPtr, long arg0, Object arg1, Object arg2, Object arg3) {
        record(fnPtr, arg0, arg1, arg2, arg3);
    }

    @Implementation
    protected static void call(long fnPtr, Object arg0, Object arg1) {
        record(fnPtr, arg0, arg1);
    }
}
