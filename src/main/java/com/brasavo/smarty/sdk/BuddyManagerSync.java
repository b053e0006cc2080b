/*
 * Static wrappers that forward each call to a given BuddyManager instance through the shared sync
 * object, and time each forwarded call with a Profiler. Every method follows the same order. It
 * builds a Profiler named after the BuddyManager method, with tracing on only when this logger's
 * trace level is enabled. It then hands an anonymous SyncFunc to runOnUIThread on the object from
 * SyncProvider.getInstance().getSync(), passing RuntimeException as the allowed exception type and
 * the profiler. Finally it logs the profiler, with the argument where there is one, and returns
 * the result the sync call handed back. No state is kept between calls except the shared logger.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuddyManagerSync {
  /**
   * The logger is keyed to BuddyManager rather than this class, so these entries appear under
   * BuddyManager's logger name. Its trace level also decides whether each Profiler records
   * anything.
   */
  public static final Logger logger = LoggerFactory.getLogger(BuddyManager.class);

  public static void addBlockedBuddy(final BuddyManager buddyManager, final String buddyName) {
    // The profiler is created before the call so it can cover the whole forwarded call. It is
    // passed into runOnUIThread below, and the elapsed time is reported afterwards.
    Profiler profiler = new Profiler("BuddyManager.addBlockedBuddy", logger.isTraceEnabled());
    // Parameters are declared final so this anonymous SyncFunc can read them. Void with a null
    // return is how a method with no result fits the SyncFunc<R, E> shape.
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.addBlockedBuddy(buddyName);
        return null;
      }
    }, RuntimeException.class, profiler);
    // Logging runs only after runOnUIThread returns. If the forwarded call throws, the exception
    // propagates and no log line is written.
    profiler.log(logger, "arg0: {}", buddyName);
  }

  public static void addBuddy(final BuddyManager buddyManager, final String buddyName) {
    Profiler profiler = new Profiler("BuddyManager.addBuddy", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.addBuddy(buddyName);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", buddyName);
  }

  /**
   * Listener registration is forwarded the same way as the buddy calls, so adding a listener goes
   * through the same sync path as the other BuddyManager calls.
   */
  public static void addBuddyListener(final BuddyManager buddyManager, final BuddyManager.BuddyListener listener) {
    Profiler profiler = new Profiler("BuddyManager.addBuddyListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.addBuddyListener(listener);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
  }

  public static void addStateListener(final BuddyManager buddyManager, final BuddyManager.StateListener listener) {
    Profiler profiler = new Profiler("BuddyManager.addStateListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.addStateListener(listener);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
  }

  public static boolean containsBuddyListener(final BuddyManager buddyManager, final BuddyManager.BuddyListener listener) {
    Profiler profiler = new Profiler("BuddyManager.containsBuddyListener", logger.isTraceEnabled());
    // The SyncFunc result type must be the boxed Boolean because generics cannot hold primitives.
    // It is unboxed to boolean when the method returns.
    Boolean _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
      @Override
      public Boolean apply() {
        return buddyManager.containsBuddyListener(listener);
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
    return _ret;
  }

  public static boolean containsStateListener(final BuddyManager buddyManager, final BuddyManager.StateListener listener) {
    Profiler profiler = new Profiler("BuddyManager.containsStateListener", logger.isTraceEnabled());
    Boolean _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
      @Override
      public Boolean apply() {
        return buddyManager.containsStateListener(listener);
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
    return _ret;
  }

  /**
   * These are static helpers, not overrides, so equals, hashCode, toString, notify and notifyAll
   * take the target BuddyManager as an explicit first argument. The Object methods are routed
   * through the sync object like any other call.
   */
  public static boolean equals(final BuddyManager buddyManager, final Object other) {
    Profiler profiler = new Profiler("BuddyManager.equals", logger.isTraceEnabled());
    Boolean _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
      @Override
      public Boolean apply() {
        return buddyManager.equals(other);
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", other);
    return _ret;
  }

  public static Buddy getBuddyById(final BuddyManager buddyManager, final int id) {
    Profiler profiler = new Profiler("BuddyManager.getBuddyById", logger.isTraceEnabled());
    // The int id is captured by the anonymous class and autoboxed only when it is logged below.
    Buddy _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Buddy, RuntimeException>() {
      @Override
      public Buddy apply() {
        return buddyManager.getBuddyById(id);
      }
    }, RuntimeException.class, profiler);
    // The "arg0" placeholder is filled by SLF4J with the single argument. Methods without an
    // argument call log(logger) with no message.
    profiler.log(logger, "arg0: {}", id);
    return _ret;
  }

  public static Buddy getBuddyByName(final BuddyManager buddyManager, final String buddyName) {
    Profiler profiler = new Profiler("BuddyManager.getBuddyByName", logger.isTraceEnabled());
    Buddy _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Buddy, RuntimeException>() {
      @Override
      public Buddy apply() {
        return buddyManager.getBuddyByName(buddyName);
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", buddyName);
    return _ret;
  }

  public static java.util.Collection<Buddy> getMyBuddies(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.getMyBuddies", logger.isTraceEnabled());
    // The collection is whatever getMyBuddies returns on the sync path. It is handed straight to
    // the caller.
    java.util.Collection<Buddy> _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<java.util.Collection<Buddy>, RuntimeException>() {
      @Override
      public java.util.Collection<Buddy> apply() {
        return buddyManager.getMyBuddies();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _ret;
  }

  public static Buddy getMySelf(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.getMySelf", logger.isTraceEnabled());
    Buddy _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Buddy, RuntimeException>() {
      @Override
      public Buddy apply() {
        return buddyManager.getMySelf();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _ret;
  }

  public static BuddyManager.State getState(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.getState", logger.isTraceEnabled());
    BuddyManager.State _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<BuddyManager.State, RuntimeException>() {
      @Override
      public BuddyManager.State apply() {
        return buddyManager.getState();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _ret;
  }

  public static int hashCode(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.hashCode", logger.isTraceEnabled());
    // Integer is the boxed form required by SyncFunc. It is unboxed to int on return, as the
    // Boolean results are above.
    Integer _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
      @Override
      public Integer apply() {
        return buddyManager.hashCode();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _ret;
  }

  public static void notify(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.notify", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        // Object.notify may only be called by a thread holding the object's monitor, otherwise it
        // throws IllegalMonitorStateException. The call is therefore wrapped in a synchronized
        // block on the same buddyManager inside the sync call.
        synchronized (buddyManager) { buddyManager.notify(); }
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
  }

  public static void notifyAll(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.notifyAll", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        // The monitor rule for notify applies to notifyAll as well, so it too is wrapped in a
        // synchronized block on buddyManager.
        synchronized (buddyManager) { buddyManager.notifyAll(); }
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
  }

  public static void removeBuddy(final BuddyManager buddyManager, final String buddyName) {
    Profiler profiler = new Profiler("BuddyManager.removeBuddy", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.removeBuddy(buddyName);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", buddyName);
  }

  public static void removeBuddyListener(final BuddyManager buddyManager, final BuddyManager.BuddyListener listener) {
    Profiler profiler = new Profiler("BuddyManager.removeBuddyListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.removeBuddyListener(listener);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
  }

  public static void removeStateListener(final BuddyManager buddyManager, final BuddyManager.StateListener listener) {
    Profiler profiler = new Profiler("BuddyManager.removeStateListener", logger.isTraceEnabled());
    SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
      @Override
      public Void apply() {
        buddyManager.removeStateListener(listener);
        return null;
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger, "arg0: {}", listener);
  }

  /**
   * The string is produced by buddyManager.toString inside the sync call and returned unchanged.
   */
  public static String toString(final BuddyManager buddyManager) {
    Profiler profiler = new Profiler("BuddyManager.toString", logger.isTraceEnabled());
    String _ret = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
      @Override
      public String apply() {
        return buddyManager.toString();
      }
    }, RuntimeException.class, profiler);
    profiler.log(logger);
    return _ret;
  }
}
