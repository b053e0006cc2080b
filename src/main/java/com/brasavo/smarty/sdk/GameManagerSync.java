/*
 * Gives each GameManager operation a static form that takes the manager as its first argument,
 * wraps the call in a SyncFunc and passes it to runOnUIThread on the sync object from
 * SyncProvider, returning that call's result when there is one. Every method first builds a
 * Profiler labelled "GameManager.<method>", traced only when this logger's trace level is on, and
 * calls profiler.log after the run finishes, adding any non-manager arguments. For methods that
 * only perform an action, the Void-typed SyncFunc returns null. Getters hand back the manager's
 * objects unchanged.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.UnanimousVoting;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* This class is a synchronous version of GameManager.<br/>
* All method calls will be executed on the UI thread!
*/
public class GameManagerSync {
	
	/**
	 * Created for GameManager.class, so profiler output from these wrappers is filed under
	 * GameManager's logger name, and that logger's trace level decides whether profiling is
	 * traced.
	 */
	public static final Logger logger = LoggerFactory.getLogger(GameManager.class);
	
	
	/**
	 * addStateListener, containsStateListener and removeStateListener all pass the listener
	 * straight to the manager, so any membership rule is the manager's own. Each logs the listener
	 * after the call returns.
	 */
	public static void addStateListener(final GameManager manager, final GameManager.StateListener listener) {
		Profiler profiler = new Profiler("GameManager.addStateListener", logger.isTraceEnabled());
		// A Void SyncFunc must still return a value, hence the null below; the result of
		// runOnUIThread is ignored.
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.addStateListener(listener);
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", listener);
	}

	/**
	 * cancel runs like every action wrapper: the manager call happens inside runOnUIThread, and
	 * logging happens only after that call returns.
	 */
	public static void cancel(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.cancel", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.cancel();
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public static boolean containsStateListener(final GameManager manager, final GameManager.StateListener listener) {
		Profiler profiler = new Profiler("GameManager.containsStateListener", logger.isTraceEnabled());
		final Boolean s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean,RuntimeException>() {
			@Override
			public Boolean apply() throws RuntimeException {
				return manager.containsStateListener(listener);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", listener);
		return s;
	}

	/**
	 * settings reaches manager.createAndJoinLobby unchanged and is logged afterwards.
	 */
	public static void createAndJoinLobby(final GameManager manager, final GameSettings settings) {
		Profiler profiler = new Profiler("GameManager.createAndJoinLobby", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.createAndJoinLobby(settings);
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", settings);
	}

	/**
	 * Compares via manager.equals(other) on the UI thread. Only other is logged, and the Boolean
	 * result is unboxed on return.
	 */
	public static boolean equals(final GameManager manager, final Object other) {
		Profiler profiler = new Profiler("GameManager.equals", logger.isTraceEnabled());
		final Boolean s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean,RuntimeException>() {
			@Override
			public Boolean apply() throws RuntimeException {
				return manager.equals(other);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", other);
		return s;
	}

	/**
	 * Each getter in this group (getGameRoom, getKeepAliveVoting, getLobbyRoom,
	 * getLobbyRoomPassword, getSmarty, getState) reads from the manager on the UI thread and
	 * returns the value as received, so a null from the manager reaches the caller as null.
	 */
	public static GameRoom getGameRoom(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getGameRoom", logger.isTraceEnabled());
		final GameRoom s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<GameRoom,RuntimeException>() {
			@Override
			public GameRoom apply() throws RuntimeException {
				return manager.getGameRoom();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static UnanimousVoting getKeepAliveVoting(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getKeepAliveVoting", logger.isTraceEnabled());
		final UnanimousVoting s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<UnanimousVoting,RuntimeException>() {
			@Override
			public UnanimousVoting apply() throws RuntimeException {
				return manager.getKeepAliveVoting();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static LobbyRoom getLobbyRoom(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getLobbyRoom", logger.isTraceEnabled());
		final LobbyRoom s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<LobbyRoom,RuntimeException>() {
			@Override
			public LobbyRoom apply() throws RuntimeException {
				return manager.getLobbyRoom();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static String getLobbyRoomPassword(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getLobbyRoomPassword", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return manager.getLobbyRoomPassword();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static Smarty getSmarty(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getSmarty", logger.isTraceEnabled());
		final Smarty s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Smarty,RuntimeException>() {
			@Override
			public Smarty apply() throws RuntimeException {
				return manager.getSmarty();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * Returns the GameManager.State that the manager reports at the moment the UI-thread call
	 * runs.
	 */
	public static GameManager.State getState(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getState", logger.isTraceEnabled());
		final GameManager.State s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<GameManager.State,RuntimeException>() {
			@Override
			public GameManager.State apply() throws RuntimeException {
				return manager.getState();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * The Integer from runOnUIThread is converted with intValue; this is the only wrapper here
	 * that unboxes by an explicit call.
	 */
	public static int hashCode(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.hashCode", logger.isTraceEnabled());
		final Integer s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer,RuntimeException>() {
			@Override
			public Integer apply() throws RuntimeException {
				return manager.hashCode();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s.intValue();
	}

	/**
	 * lobbyId and password are captured as finals for the SyncFunc and passed to
	 * manager.joinLobby. Afterwards both are given to profiler.log as arg0 and arg1.
	 */
	public static void joinLobby(final GameManager manager, final int lobbyId, final String password) {
		Profiler profiler = new Profiler("GameManager.joinLobby", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.joinLobby(lobbyId, password);
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}, arg1: {}", lobbyId, password);
	}

	/**
	 * Object.notify requires the caller to own the manager's monitor, which synchronized(manager)
	 * provides inside the UI-thread call; dropping it would raise IllegalMonitorStateException.
	 */
	public static void notify(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.notify", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				synchronized (manager) { manager.notify(); }
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	/**
	 * notifyAll under the manager's monitor wakes all threads waiting on this GameManager; it
	 * holds the monitor for the same ownership reason as notify.
	 */
	public static void notifyAll(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.notifyAll", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				synchronized (manager) { manager.notifyAll(); }
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public static void removeStateListener(final GameManager manager, final GameManager.StateListener listener) {
		Profiler profiler = new Profiler("GameManager.removeStateListener", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.removeStateListener(listener);
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", listener);
	}

	/**
	 * reset, cancel and startAutomatching take no arguments, so their profiler lines carry only
	 * the method label.
	 */
	public static void reset(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.reset", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.reset();
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	public static void startAutomatching(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.startAutomatching", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.startAutomatching();
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	/**
	 * Returns manager.toString evaluated on the UI thread.
	 */
	public static String toString(final GameManager manager) {
		Profiler profiler = new Profiler("GameManager.toString", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return manager.toString();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

}
