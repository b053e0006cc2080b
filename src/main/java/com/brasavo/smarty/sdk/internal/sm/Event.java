package com.brasavo.smarty.sdk.internal.sm;

/**
 * An event for a StateMachine: one of the machine's own event types, or the entry to or exit from
 * a state, which the machine sends itself.
 */
public class Event<EventType> {
  private enum Kind { ENTER, EXIT, EVENT }

  private final Kind kind;
  private final EventType type;
  private final Object data;

  private Event(Kind kind, EventType type, Object data) {
    this.kind = kind;
    this.type = type;
    this.data = data;
  }

  /** source, the sender, is for the caller's reading only. */
  public static <EventType> Event<EventType> createEvent(EventType type, Object source, Object data) {
    return new Event<>(Kind.EVENT, type, data);
  }

  static <EventType> Event<EventType> enter(Object data) {
    return new Event<>(Kind.ENTER, null, data);
  }

  static <EventType> Event<EventType> exit() {
    return new Event<>(Kind.EXIT, null, null);
  }

  public boolean isEnter() {
    return kind == Kind.ENTER;
  }

  public boolean isExit() {
    return kind == Kind.EXIT;
  }

  /** Null for entry and exit. */
  public EventType getType() {
    return type;
  }

  public Object getData() {
    return data;
  }

  @Override
  public String toString() {
    return kind == Kind.EVENT ? String.valueOf(type) : kind.toString();
  }
}
