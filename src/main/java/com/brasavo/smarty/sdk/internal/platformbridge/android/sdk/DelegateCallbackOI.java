/*
 * Callback that forwards an Object and an int after its stored pointers, using the matching native
 * overload.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class DelegateCallbackOI extends DelegateCallbackBase {
  DelegateCallbackOI(long callbackFnPtr, long callbackPtr) {
    super(callbackFnPtr, callbackPtr);
  }

  public void call(Object arg0, int arg1) {
    Delegate.call(getCallbackFnPtr(), getCallbackPtr(), arg0, arg1);
  }
}
