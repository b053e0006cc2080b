package com.brasavo.smarty.sdk.internal.utils;

import org.slf4j.Logger;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Times nested sections of one call (begin/end pairs) and logs them at trace level. A disabled
 * profiler measures and logs nothing.
 */
public class Profiler {
  private final String name;
  private final boolean enabled;
  private final Deque<Long> starts = new ArrayDeque<>();
  private final StringBuilder sections = new StringBuilder();

  public Profiler(String name, boolean enabled) {
    this.name = name;
    this.enabled = enabled;
  }

  public void begin(String section) {
    if (!enabled) return;
    sections.append(sections.length() == 0 ? "" : ", ").append(section);
    starts.push(System.nanoTime());
  }

  public void end() {
    if (!enabled || starts.isEmpty()) return;
    sections.append(": ").append((System.nanoTime() - starts.pop()) / 1000).append("us");
  }

  public void log(Logger logger) {
    log(logger, "");
  }

  public void log(Logger logger, String format, Object... args) {
    if (enabled) {
      logger.trace(name + " [" + sections + "] " + format, args);
    }
  }
}
