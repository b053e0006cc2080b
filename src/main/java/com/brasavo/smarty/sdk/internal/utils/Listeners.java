package com.brasavo.smarty.sdk.internal.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of listeners of one owner. Notification goes over a copy, so a listener may add or remove
 * listeners while it is notified.
 */
public class Listeners<T> {
  private final Object owner;
  private final List<T> listeners = new ArrayList<>();

  public interface Notifier<T> {
    void notify(T listener);
  }

  public Listeners(Object owner) {
    this.owner = owner;
  }

  public void addListener(T listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removeListener(T listener) {
    listeners.remove(listener);
  }

  public boolean containsListener(T listener) {
    return listeners.contains(listener);
  }

  public void notifyListeners(Notifier<T> notifier) {
    for (T listener : new ArrayList<>(listeners)) {
      notifier.notify(listener);
    }
  }

  @Override
  public String toString() {
    return "Listeners of " + owner + ": " + listeners.size();
  }
}
