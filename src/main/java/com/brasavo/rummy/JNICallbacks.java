package com.brasavo.rummy;

/**
 * Answers to the native game: each call hands a result back under the callback id the game gave.
 * The engine implements these natively.
 */
public class JNICallbacks {
    public static native void callbackBoolean(boolean value, int callbackId);

    public static native void callbackIntString(int value, String content, int callbackId);

    public static native void callbackArrayOfStrings(Object[] values, int callbackId);
}
