/*
 * Holds the pair of native pointers that each callback variant passes to Delegate.call.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public abstract class DelegateCallbackBase {

  /**
   * Both pointers are set only in the constructor and have no setters.
   */
  private long callbackFnPtr;
  private long callbackPtr;

  DelegateCallbackBase(long callbackFnPtr, long callbackPtr) {
    this.callbackFnPtr = callbackFnPtr;
    this.callbackPtr = callbackPtr;
  }

  long getCallbackFnPtr() {
    return callbackFnPtr;
  }

  long getCallbackPtr() {
    return callbackPtr;
  }
}
