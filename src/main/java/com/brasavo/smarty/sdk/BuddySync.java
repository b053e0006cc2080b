package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static wrappers around Buddy. Each method passes its single Buddy call to the sync from
 * SyncProvider through runOnUIThread, times it with a Profiler, and returns that call's result.
 * All methods share this shape, so a new wrapper should follow it.
 */
public class BuddySync {
	/**
	 * The logger is keyed on Buddy, not BuddySync, so these wrappers log under the same category
	 * as Buddy itself.
	 */
	public static final Logger logger = LoggerFactory.getLogger(Buddy.class);

	/**
		 * Registers a listener that will be notified when the block state of the buddy changes, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void addBlockStateListener(final Buddy buddy, final Buddy.BlockStateListener listener){
		// The trace flag is read once, when the call starts. The same profiler goes to
		// runOnUIThread and is logged afterwards, so one instance spans the whole call.
		Profiler profiler = new Profiler("Buddy.addBlockStateListener", logger.isTraceEnabled()); 

		// The SyncFunc declares only RuntimeException, so no checked exception has to be caught.
		// RuntimeException.class passes that type to runOnUIThread.
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			// buddy and listener are final because the anonymous SyncFunc captures them.
			buddy.addBlockStateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		// This line runs only if runOnUIThread returns normally. The listener fills the slf4j "{}"
		// placeholder.
		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
		 * Registers a listener that will be notified when the data for a buddy is updated, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void addDataUpdateListener(final Buddy buddy, final Buddy.DataUpdateListener listener){
		Profiler profiler = new Profiler("Buddy.addDataUpdateListener", logger.isTraceEnabled()); 

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.addDataUpdateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
		 * Registers a listener that will be notified when the online state of the buddy changes, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void addOnlineStateListener(final Buddy buddy, final Buddy.OnlineStateListener listener){
		Profiler profiler = new Profiler("Buddy.addOnlineStateListener", logger.isTraceEnabled()); 

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.addOnlineStateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
		 * Returns <code>true</code> if the listener has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 * @return <code>true</code> if the listener has already been registered.
		 */

	public static boolean containsBlockStateListener(final Buddy buddy, final Buddy.BlockStateListener listener){
		Profiler profiler = new Profiler("Buddy.containsBlockStateListener", logger.isTraceEnabled()); 

		// The result is boxed because SyncFunc takes its result as a type argument. The return
		// statement unboxes it, so a null from runOnUIThread would throw NullPointerException
		// here.
		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.containsBlockStateListener(listener);
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); return result;
	}


	/**
		 * Returns <code>true</code> if the listener has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 * @return <code>true</code> if the listener has already been registered.
		 */

	public static boolean containsDataUpdateListener(final Buddy buddy, final Buddy.DataUpdateListener listener){
		Profiler profiler = new Profiler("Buddy.containsDataUpdateListener", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.containsDataUpdateListener(listener);
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); return result;
	}


	/**
		 * Returns <code>true</code> if the listener has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 * @return <code>true</code> if the listener has already been registered.
		 */

	public static boolean containsOnlineStateListener(final Buddy buddy, final Buddy.OnlineStateListener listener){
		Profiler profiler = new Profiler("Buddy.containsOnlineStateListener", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.containsOnlineStateListener(listener);
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); return result;
	}


	/**
		 * Returns true if some other object "equals" this one.  allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	 */
	public static boolean equals(final Buddy buddy, final Object object) {
		// This is a static overload, not an override of Object.equals. It compares buddy with
		// object, and object is passed through unchanged, including null.
		Profiler profiler = new Profiler("Buddy.equals", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.equals(object);
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", object); return result;
	}


	/**
		 * Returns the SmartFoxServer ID of the buddy, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return The ID of the buddy.
		 */

	public static int getId(final Buddy buddy){
		Profiler profiler = new Profiler("Buddy.getId", logger.isTraceEnabled()); 

		// The Integer is unboxed to int on return, so the same null rule applies as for the
		// Boolean wrappers.
		Integer result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
	            @Override
	            public Integer apply() {
			return buddy.getId();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Returns the buddy name, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return The buddy name.
		 */

	public static String getName(final Buddy buddy) {
		Profiler profiler = new Profiler("Buddy.getName", logger.isTraceEnabled()); 

  	        // Nothing is unboxed here, so a null name from buddy is returned as null.
  	        String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
	            @Override
	            public String apply() {
			return buddy.getName();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Returns the profile of the buddy, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return The User Profile associated to the buddy.
		 */

	public static UserProfile getProfile(final Buddy buddy) {
		Profiler profiler = new Profiler("Buddy.getProfile", logger.isTraceEnabled()); 

  	        UserProfile result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<UserProfile, RuntimeException>() {
	            @Override
	            public UserProfile apply() {
			return buddy.getProfile();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Returns the instance of the buddy object used in SmartFoxServer API Java client implementation, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return The buddy instance.
		 */

	public static sfs2x.client.entities.Buddy getSfsBuddy(final Buddy buddy) {
		Profiler profiler = new Profiler("Buddy.getSfsBuddy", logger.isTraceEnabled()); 

  	        // The type is fully qualified because this package declares its own Buddy. The
  	        // returned object belongs to the SmartFoxServer client.
  	        sfs2x.client.entities.Buddy result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<sfs2x.client.entities.Buddy, RuntimeException>() {
	            @Override
	            public sfs2x.client.entities.Buddy apply() {
			return buddy.getSfsBuddy();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Returns the profile state of the buddy, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return The buddy profile state.
		 */

	public static UserState getState(final Buddy buddy){
		Profiler profiler = new Profiler("Buddy.getState", logger.isTraceEnabled()); 

		UserState result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<UserState, RuntimeException>() {
	            @Override
	            public UserState apply() {
			return buddy.getState();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Returns the hashcode of the buddy object. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	 */
	public static int hashCode(final Buddy buddy) {
		// This is a static overload, not an override. It returns buddy's hash code, not one for
		// BuddySync.
		Profiler profiler = new Profiler("Buddy.hashCode", logger.isTraceEnabled()); 

		Integer result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
	            @Override
	            public Integer apply() {
			return buddy.hashCode();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/** Indicates if the current buddy is blocked or not, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	* @return <code>true</code> if the buddy is blocked.
	* 
	*/

	public static boolean isBlocked(final Buddy buddy){
		Profiler profiler = new Profiler("Buddy.isBlocked", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.isBlocked();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/** Indicates if the buddy is the local user. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	* @return <code>true</code> if the buddy is the local user.
	*/

	public static boolean isItMe(final Buddy buddy){
		Profiler profiler = new Profiler("Buddy.isItMe", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.isItMe();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/**
		 * Indicates if the buddy is online. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @return <code>true</code> if the buddy is online.
		 */

	public static boolean isOnline(final Buddy buddy){
		Profiler profiler = new Profiler("Buddy.isOnline", logger.isTraceEnabled()); 

		Boolean result;
  	        result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
	            @Override
	            public Boolean apply() {
			return buddy.isOnline();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}


	/** 
	 * Wakes up a single thread that is waiting on this object's monitor. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	 */
	public static void notify(final Buddy buddy) {
		// Object.notify needs the thread that runs apply to hold buddy's monitor. Without it,
		// notify throws IllegalMonitorStateException.
		Profiler profiler = new Profiler("Buddy.notify", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			synchronized (buddy) { buddy.notify(); }
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); 
	}


	/** 
	 * Wakes up all threads that are waiting on this object's monitor. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	 */
	public static void notifyAll(final Buddy buddy) {
		// Object.notifyAll has the same monitor rule as notify: the thread running apply must hold
		// buddy's monitor.
		Profiler profiler = new Profiler("Buddy.notifyAll", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			synchronized (buddy) { buddy.notifyAll(); }
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); 
	}


	/**
	 * Forwards the SmartFoxServer block event to buddy on the UI thread. No argument is logged.
	 */
	public static void onSmartFoxBuddyBlock(final Buddy buddy) {
		Profiler profiler = new Profiler("Buddy.onSmartFoxBuddyBlock", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.onSmartFoxBuddyBlock();
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); 
	}


	public static void onSmartFoxBuddyOnlineStateChange(final Buddy buddy) {
		Profiler profiler = new Profiler("Buddy.onSmartFoxBuddyOnlineStateChange", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.onSmartFoxBuddyOnlineStateChange();
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); 
	}


	/**
	 * The variables list goes to buddy as given and is logged as arg0 once the call returns.
	 */
	public static void onSmartFoxBuddyVariablesUpdate(final Buddy buddy, final List<String> variables) {
		Profiler profiler = new Profiler("Buddy.onSmartFoxBuddyVariablesUpdate", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.onSmartFoxBuddyVariablesUpdate(variables);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", variables); 
	}


	/**
		 * Unregisters a listener that has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void removeBlockStateListener(final Buddy buddy, final Buddy.BlockStateListener listener){
		Profiler profiler = new Profiler("Buddy.removeBlockStateListener", logger.isTraceEnabled()); 

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.removeBlockStateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
		 * Unregisters a listener that has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void removeDataUpdateListener(final Buddy buddy, final Buddy.DataUpdateListener listener){
		Profiler profiler = new Profiler("Buddy.removeDataUpdateListener", logger.isTraceEnabled()); 

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.removeDataUpdateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
		 * Unregisters a listener that has already been registered, allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
		 * @param listener The listener.
		 */

	public static void removeOnlineStateListener(final Buddy buddy, final Buddy.OnlineStateListener listener){
		Profiler profiler = new Profiler("Buddy.removeOnlineStateListener", logger.isTraceEnabled()); 

		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.removeOnlineStateListener(listener);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", listener); 
	}


	/**
	 * blocked is logged as arg0 only after buddy.setBlocked has returned.
	 */
	public static void setBlocked(final Buddy buddy, final boolean blocked){
		Profiler profiler = new Profiler("Buddy.setBlocked", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.setBlocked(blocked);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", blocked); 
	}


	public static void setOnline(final Buddy buddy, final boolean online){
		Profiler profiler = new Profiler("Buddy.setOnline", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.setOnline(online);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", online); 
	}


	/**
	 * state is passed to buddy as given, and null is not checked here.
	 */
	public static void setState(final Buddy buddy, final UserState state){
		Profiler profiler = new Profiler("Buddy.setState", logger.isTraceEnabled()); 

  	        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
	            @Override
	            public Void apply() {
			buddy.setState(state);
			return null;
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger, "arg0: {}", state); 
	}


	/**
	 * Returns a string representation of the object. allowing its result to be
	* manipulated in a thread-safe, synchronous manner.
	 */
	public static String toString(final Buddy buddy) {
		// This is a static overload that returns buddy's string, not one for BuddySync.
		Profiler profiler = new Profiler("Buddy.toString", logger.isTraceEnabled()); 

  	        String result = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
	            @Override
	            public String apply() {
			return buddy.toString();
	          }
		},RuntimeException.class, profiler);

		profiler.log(logger); return result;
	}

}
