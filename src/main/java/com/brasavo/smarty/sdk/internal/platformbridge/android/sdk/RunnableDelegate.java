/*
 * Runnable that runs a stored native delegate pointer on the calling thread through
 * DelegateRunner.run.
 */
package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

public class RunnableDelegate implements Runnable {
  private long delegatePtr;

  public RunnableDelegate(long delegatePtr) {
    this.delegatePtr = delegatePtr;
  }

  @Override
  public void run() {
    // Calls run, not runOnUIThread, so the delegate executes on the thread that runs this
    // Runnable.
    DelegateRunner.run(delegatePtr);
  }
}
