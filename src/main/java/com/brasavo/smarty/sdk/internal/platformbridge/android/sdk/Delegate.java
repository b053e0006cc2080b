/*
 * Entry points into the native library: each overload passes a function pointer and its arguments
 * to native code. Java picks the overload from the static argument types, so call(long, Object,
 * Object) is distinct from call(long, long, Object).
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class Delegate {

  static {
    // Runs once when the class is initialised, so every native method below is linked before its
    // first call; a load failure is rethrown as a RuntimeException.
    try {
      System.loadLibrary("smarty_jni");
    } catch (UnsatisfiedLinkError e) {
      throw new RuntimeException("Failed to load native code library. libname: smarty_jni");
    }
  }

  public static native void call(long fnPtr);

  public static native void call(long fnPtr, long arg0);

  public static native void call(long fnPtr, long arg0, Object arg1);

  public static native void call(long fnPtr, long arg0, Object arg1, int arg2);

  public static native void call(long fnPtr, long arg0, Object arg1, int arg2, Object arg3);

  public static native void call(long fnPtr, long arg0, Object arg1, Object arg2);

  public static native void call(long fnPtr, long arg0, Object arg1, Object arg2, Object arg3);

  public static native void call(long fnPtr, Object arg0, Object arg1);
}
