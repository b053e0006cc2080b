package com.brasavo.smarty.sdk.internal.sm;

/**
 * What a StateMachine's handler decides for an event: stay, or switch to another state (entered
 * with the given data). An unexpected event or state is a stay that the machine logs as an error.
 */
public class Command<State, EventType> {
  final State nextState;
  final Object data;
  final String error;

  private Command(State nextState, Object data, String error) {
    this.nextState = nextState;
    this.data = data;
    this.error = error;
  }

  public static <State, EventType> Command<State, EventType> noop() {
    return new Command<>(null, null, null);
  }

  public static <State, EventType> Command<State, EventType> switchState(State state, Object data) {
    return new Command<>(state, data, null);
  }

  public static <State, EventType> Command<State, EventType> unexpectedEvent(State state, Event<EventType> event) {
    return new Command<>(null, null, "Unexpected event " + event + " in state " + state);
  }

  public static <State, EventType> Command<State, EventType> unexpectedState(State state) {
    return new Command<>(null, null, "Unexpected state " + state);
  }
}
