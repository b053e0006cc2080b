package com.brasavo.smarty.sdk.internal.platformbridge.android.sdk;

/**
 * A native pointer held as a long, printed in hex for the logs.
 */
public class Pointer {
  private final long value;

  public Pointer(long value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "0x" + Long.toHexString(value);
  }
}
