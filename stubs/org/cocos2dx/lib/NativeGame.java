// Stand-in for the native (C++) game behind JNI: a Robolectric shadow that takes the place of the
// game's native methods and records every call it would receive, in order.
package org.cocos2dx.lib;

import com.brasavo.rummy.JNICallbacks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JNICallbacks.class)
public class NativeGame {
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void callbackBoolean(boolean value, int callbackId) {
        received.add("callbackBoolean(" + value + ", " + callbackId + ")");
    }

    @Implementation
    protected static void callbackIntString(int value, String text, int callbackId) {
        received.add("callbackIntString(" + value + ", " + text + ", " + callbackId + ")");
    }

    @Implementation
    protected static void callbackArrayOfStrings(Object[] values, int callbackId) {
        received.add("callbackArrayOfStrings(" + Arrays.toString(values) + ", " + callbackId + ")");
    }
}
