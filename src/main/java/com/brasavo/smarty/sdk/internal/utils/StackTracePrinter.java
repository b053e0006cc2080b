package com.brasavo.smarty.sdk.internal.utils;

/**
 * Prints a stack trace, one frame a line, leaving out its first frames (those of the printing
 * code itself).
 */
public class StackTracePrinter {
  private final StackTraceElement[] stackTrace;
  private final int skip;

  public StackTracePrinter(StackTraceElement[] stackTrace, int skip) {
    this.stackTrace = stackTrace;
    this.skip = skip;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (int i = skip; i < stackTrace.length; i++) {
      builder.append("\tat ").append(stackTrace[i]).append('\n');
    }
    return builder.toString();
  }
}
