package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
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
	 * Keyed to GameManager rather than GameManagerSync, so these wrappers log and trace under the
	 * manager's category.
	 */
	public static final Logger logger = LoggerFactory.getLogger(GameManager.class);
	
	
	/**
	 * Every method follows one pattern. It builds a Profiler that records only at trace level,
	 * runs the manager call through runOnUIThread, logs the arguments afterwards, and returns the
	 * result. An exception from the call skips the log line.
	 */
	public static void addStateListener(final com.brasavo.smarty.sdk.GameManager manager, final com.brasavo.smarty.sdk.GameManager.StateListener listener) {
		// The Profiler is named after the GameManager method, not this class.
		Profiler profiler = new Profiler("GameManager.addStateListener", logger.isTraceEnabled());
		// RuntimeException.class names the declared exception type. Because it is unchecked, these
		// methods need no throws clause.
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				// manager is dereferenced only inside apply, so a null manager fails during the
				// UI-thread call, not on entry here.
				manager.addStateListener(listener);
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", listener);
	}

	public static void cancel(final com.brasavo.smarty.sdk.GameManager manager) {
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

	public static boolean containsStateListener(final com.brasavo.smarty.sdk.GameManager manager, final com.brasavo.smarty.sdk.GameManager.StateListener listener) {
		Profiler profiler = new Profiler("GameManager.containsStateListener", logger.isTraceEnabled());
		final Boolean s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean,RuntimeException>() {
			@Override
			public Boolean apply() throws RuntimeException {
				// apply boxes a primitive boolean, so unboxing s on return cannot meet null.
				return manager.containsStateListener(listener);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", listener);
		return s;
	}

	public static void createAndJoinLobby(final com.brasavo.smarty.sdk.GameManager manager, final com.brasavo.smarty.sdk.GameSettings settings) {
		Profiler profiler = new Profiler("GameManager.createAndJoinLobby", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				manager.createAndJoinLobby(settings);
				return null;
			}
		},RuntimeException.class, profiler);
		// settings is logged through its toString, and only once the call has returned.
		profiler.log(logger, "arg0: {}", settings);
	}

	public static boolean equals(final com.brasavo.smarty.sdk.GameManager manager, final Object other) {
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
	 * Only the lookup runs on the UI thread. Methods later called on the returned room run on
	 * whichever thread calls them.
	 */
	public static com.brasavo.smarty.sdk.GameRoom getGameRoom(final com.brasavo.smarty.sdk.GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getGameRoom", logger.isTraceEnabled());
		final com.brasavo.smarty.sdk.GameRoom s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<com.brasavo.smarty.sdk.GameRoom,RuntimeException>() {
			@Override
			public com.brasavo.smarty.sdk.GameRoom apply() throws RuntimeException {
				return manager.getGameRoom();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * The same holds for the voting object: this method wraps the getter, not the object it
	 * returns.
	 */
	public static com.brasavo.smarty.sdk.internal.utils.UnanimousVoting getKeepAliveVoting(final com.brasavo.smarty.sdk.GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getKeepAliveVoting", logger.isTraceEnabled());
		final com.brasavo.smarty.sdk.internal.utils.UnanimousVoting s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<com.brasavo.smarty.sdk.internal.utils.UnanimousVoting,RuntimeException>() {
			@Override
			public com.brasavo.smarty.sdk.internal.utils.UnanimousVoting apply() throws RuntimeException {
				return manager.getKeepAliveVoting();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static com.brasavo.smarty.sdk.LobbyRoom getLobbyRoom(final com.brasavo.smarty.sdk.GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getLobbyRoom", logger.isTraceEnabled());
		final com.brasavo.smarty.sdk.LobbyRoom s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<com.brasavo.smarty.sdk.LobbyRoom,RuntimeException>() {
			@Override
			public com.brasavo.smarty.sdk.LobbyRoom apply() throws RuntimeException {
				return manager.getLobbyRoom();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static String getLobbyRoomPassword(final com.brasavo.smarty.sdk.GameManager manager) {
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

	/**
	 * The returned Smarty is handed back directly. Its own methods are not routed through
	 * runOnUIThread by this class.
	 */
	public static com.brasavo.smarty.sdk.Smarty getSmarty(final com.brasavo.smarty.sdk.GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getSmarty", logger.isTraceEnabled());
		final com.brasavo.smarty.sdk.Smarty s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<com.brasavo.smarty.sdk.Smarty,RuntimeException>() {
			@Override
			public com.brasavo.smarty.sdk.Smarty apply() throws RuntimeException {
				return manager.getSmarty();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static com.brasavo.smarty.sdk.GameManager.State getState(final com.brasavo.smarty.sdk.GameManager manager) {
		Profiler profiler = new Profiler("GameManager.getState", logger.isTraceEnabled());
		final com.brasavo.smarty.sdk.GameManager.State s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<com.brasavo.smarty.sdk.GameManager.State,RuntimeException>() {
			@Override
			public com.brasavo.smarty.sdk.GameManager.State apply() throws RuntimeException {
				return manager.getState();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * s.intValue() is safe from null because apply boxes the primitive from manager.hashCode().
	 */
	public static int hashCode(final com.brasavo.smarty.sdk.GameManager manager) {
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
	 * lobbyId and password are final so the anonymous SyncFunc can capture them.
	 */
	public static void joinLobby(final com.brasavo.smarty.sdk.GameManager manager, final int lobbyId, final String password) {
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

	public static void notify(final com.brasavo.smarty.sdk.GameManager manager) {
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

	public static void notifyAll(final com.brasavo.smarty.sdk.GameManager manager) {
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

	public static void removeStateListener(final com.brasavo.smarty.sdk.GameManager manager, final com.brasavo.smarty.sdk.GameManager.StateListener listener) {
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

	public static void reset(final com.brasavo.smarty.sdk.GameManager manager) {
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

	public static void startAutomatching(final com.brasavo.smarty.sdk.GameManager manager) {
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

	public static String toString(final com.brasavo.smarty.sdk.GameManager manager) {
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
