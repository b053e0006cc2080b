package com.brasavo.smarty.sdk.internal.sm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A state machine whose states handle events through one handler. Switching states sends the old
 * state an exit event and the new one an enter event; events before start or after stop are
 * dropped.
 */
public class StateMachine<State, EventType> {
  private static final Logger logger = LoggerFactory.getLogger(StateMachine.class);

  public interface EventHandler<State, EventType> {
    Command<State, EventType> processEvent(State state, Event<EventType> event);
  }

  private final Object owner;
  private final EventHandler<State, EventType> handler;
  private State state;

  public StateMachine(Object owner, EventHandler<State, EventType> handler) {
    this.owner = owner;
    this.handler = handler;
  }

  public void start(State initialState) {
    enter(initialState, null);
  }

  public void stop() {
    if (state != null) {
      process(Event.<EventType>exit());
      state = null;
    }
  }

  public void handleEvent(Event<EventType> event) {
    if (state == null) {
      logger.debug("{}: event {} dropped, the machine is not running", owner, event);
      return;
    }
    process(event);
  }

  private void enter(State newState, Object data) {
    state = newState;
    process(Event.<EventType>enter(data));
  }

  private void process(Event<EventType> event) {
    Command<State, EventType> command = handler.processEvent(state, event);
    if (command.error != null) {
      logger.error("{}: {}", owner, command.error);
    } else if (command.nextState != null) {
      process(Event.<EventType>exit());
      enter(command.nextState, command.data);
    }
  }
}
