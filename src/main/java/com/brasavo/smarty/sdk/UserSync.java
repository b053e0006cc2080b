/*
 * Static wrappers that forward each call on a User through the shared sync object's runOnUIThread,
 * together with a Profiler that is created only with trace logging as its flag. Every method
 * follows the same path: it builds a Profiler named after the User method, wraps the single User
 * call in an anonymous SyncFunc, passes it to runOnUIThread, and then logs the profiler result.
 * Arguments are captured as final locals so the anonymous class can read them. Because the log
 * call comes after runOnUIThread, a RuntimeException from the wrapped call skips the log entirely.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserSync {
  /**
   * The logger is created for User.class rather than this class, so these traces appear under
   * User's logger name; the trace-enabled check on it decides each Profiler's flag.
   */
  public static final Logger logger = LoggerFactory.getLogger(User.class);

  /**
   * Delegates to user.equals(obj) inside runOnUIThread and logs obj as arg0 once the call returns.
   */
  public static boolean equals(final User user, final Object obj) {
    Profiler profiler = new Profiler("User.equals", logger.isTraceEnabled());
    // RET is boxed, so returning it as boolean throws NullPointerException if runOnUIThread hands
    // back null rather than the function's result.
    Boolean RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                  @Override
                  public Boolean apply() {
                    // user is captured from the enclosing method, so a null user fails here inside
                    // apply with a NullPointerException that surfaces through runOnUIThread.
                    return user.equals(obj);
                  }
                },
                RuntimeException.class,
                profiler);
    // Logged only after the call completes, so the profiler can include whatever timing
    // runOnUIThread recorded into it.
    profiler.log(logger, "arg0: {}", obj);
    return RET;
  }

  /**
   * Integer RET is unboxed to int on return, with the same null rule as equals.
   */
  public static int getId(final User user) {
    Profiler profiler = new Profiler("User.getId", logger.isTraceEnabled());
    Integer RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                  @Override
                  public Integer apply() {
                    return user.getId();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  public static String getName(final User user) {
    Profiler profiler = new Profiler("User.getName", logger.isTraceEnabled());
    String RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                  @Override
                  public String apply() {
                    return user.getName();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  public static UserProfile getProfile(final User user) {
    Profiler profiler = new Profiler("User.getProfile", logger.isTraceEnabled());
    UserProfile RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<UserProfile, RuntimeException>() {
                  @Override
                  public UserProfile apply() {
                    return user.getProfile();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  /**
   * The fully qualified return type is needed because this package already has its own User, and
   * both names would clash in one file.
   */
  public static sfs2x.client.entities.User getSfsUser(final User user) {
    Profiler profiler = new Profiler("User.getSfsUser", logger.isTraceEnabled());
    sfs2x.client.entities.User RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<sfs2x.client.entities.User, RuntimeException>() {
                  @Override
                  public sfs2x.client.entities.User apply() {
                    return user.getSfsUser();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  /**
   * Looks up a single variable by name; name is passed through unchanged and logged as arg0 after
   * the lookup.
   */
  public static UserVariable getUserVariable(final User user, final String name) {
    Profiler profiler = new Profiler("User.getUserVariable", logger.isTraceEnabled());
    UserVariable RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<UserVariable, RuntimeException>() {
                  @Override
                  public UserVariable apply() {
                    return user.getUserVariable(name);
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger, "arg0: {}", name);
    return RET;
  }

  public static List<UserVariable> getUserVariables(final User user) {
    Profiler profiler = new Profiler("User.getUserVariables", logger.isTraceEnabled());
    List<UserVariable> RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<List<UserVariable>, RuntimeException>() {
                  @Override
                  public List<UserVariable> apply() {
                    return user.getUserVariables();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  /**
   * Unboxes the Integer from the wrapped user.hashCode() call into an int.
   */
  public static int hashCode(final User user) {
    Profiler profiler = new Profiler("User.hashCode", logger.isTraceEnabled());
    Integer RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                  @Override
                  public Integer apply() {
                    return user.hashCode();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  /**
   * Same Boolean-to-boolean unboxing as equals, applied to user.isItMe().
   */
  public static boolean isItMe(final User user) {
    Profiler profiler = new Profiler("User.isItMe", logger.isTraceEnabled());
    Boolean RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                  @Override
                  public Boolean apply() {
                    return user.isItMe();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }

  /**
   * Wakes one thread waiting on the user object's monitor, performed inside the function given to
   * runOnUIThread.
   */
  public static void notify(final User user) {
    Profiler profiler = new Profiler("User.notify", logger.isTraceEnabled());
    SyncProvider.getInstance()
        .getSync()
        .runOnUIThread(
            new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() {
                // Object.notify requires the caller to hold the object's monitor, so without this
                // synchronized block the call throws IllegalMonitorStateException.
                synchronized (user) { user.notify(); }
                return null;
              }
            },
            RuntimeException.class,
            profiler);
    profiler.log(logger);
  }

  /**
   * Like notify, but wakes every thread waiting on the user's monitor; the synchronized block is
   * needed for the same reason.
   */
  public static void notifyAll(final User user) {
    Profiler profiler = new Profiler("User.notifyAll", logger.isTraceEnabled());
    SyncProvider.getInstance()
        .getSync()
        .runOnUIThread(
            new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() {
                synchronized (user) { user.notifyAll(); }
                return null;
              }
            },
            RuntimeException.class,
            profiler);
    profiler.log(logger);
  }

  /**
   * The SyncFunc returns null because Void has no value; variables is passed through as given and
   * logged after the call.
   */
  public static void setUserVariables(final User user, final Collection<UserVariable> variables) {
    Profiler profiler = new Profiler("User.setUserVariables", logger.isTraceEnabled());
    SyncProvider.getInstance()
        .getSync()
        .runOnUIThread(
            new SyncFunc<Void, RuntimeException>() {
              @Override
              public Void apply() {
                user.setUserVariables(variables);
                return null;
              }
            },
            RuntimeException.class,
            profiler);
    profiler.log(logger, "arg0: {}", variables);
  }

  /**
   * Returns whatever user.toString() produces, obtained inside runOnUIThread like the other
   * getters.
   */
  public static String toString(final User user) {
    Profiler profiler = new Profiler("User.toString", logger.isTraceEnabled());
    String RET =
        SyncProvider.getInstance()
            .getSync()
            .runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                  @Override
                  public String apply() {
                    return user.toString();
                  }
                },
                RuntimeException.class,
                profiler);
    profiler.log(logger);
    return RET;
  }
}
