/*
 * Exposes each operation of Error as a static method that wraps the call in a SyncFunc, hands it
 * to runOnUIThread on the shared sync object from SyncProvider, and returns whatever that run
 * yields. Every method follows the same order: build a Profiler labelled "Error.<method>", traced
 * only when this logger's trace level is enabled, run the wrapped call, then pass the profiler the
 * logger and any non-Error arguments. Instance methods of Error become static methods that take
 * the Error as their first parameter. The creator methods take only the factory arguments.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;
import com.smartfoxserver.v2.entities.data.ISFSObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* This class is a synchronous version of Error.<br/>
* All method calls will be executed on the UI thread!
*/
public class ErrorSync {
	
	/**
	 * Obtained for Error.class rather than this class, so every profiler line written here is
	 * filed under the Error logger name. This logger's isTraceEnabled decides whether each
	 * Profiler is created with tracing on.
	 */
	public static final Logger logger = LoggerFactory.getLogger(Error.class);
	
	
	/**
	 * Arguments are captured as final locals so the anonymous SyncFunc can read them.
	 * RuntimeException.class matches the SyncFunc's declared exception type, so apply declares
	 * only unchecked exceptions.
	 */
	public static Error createAuthenticationError() {
		Profiler profiler = new Profiler("Error.createAuthenticationError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createAuthenticationError();
			}
		},RuntimeException.class, profiler);
		// With no arguments to report, the profiler is given only the logger.
		profiler.log(logger);
		return s;
	}

	public static Error createAuthenticationError(final short code) {
		Profiler profiler = new Profiler("Error.createAuthenticationError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createAuthenticationError(code);
			}
		},RuntimeException.class, profiler);
		// Logging happens only after runOnUIThread has returned, with the code as the value for
		// the single {} placeholder.
		profiler.log(logger, "arg0: {}", code);
		return s;
	}

	public static Error createConnectionError() {
		Profiler profiler = new Profiler("Error.createConnectionError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createConnectionError();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static Error createInternalError() {
		Profiler profiler = new Profiler("Error.createInternalError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createInternalError();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * Both arguments go unchanged into Error.createSmartFoxError and are logged only after the
	 * UI-thread call returns.
	 */
	public static Error createSmartFoxError(final Short code, final String message) {
		Profiler profiler = new Profiler("Error.createSmartFoxError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createSmartFoxError(code, message);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}, arg1: {}", code, message);
		return s;
	}

	public static Error createValueTooShortError(final int length, final String fieldName) {
		Profiler profiler = new Profiler("Error.createValueTooShortError", logger.isTraceEnabled());
		final Error s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Error,RuntimeException>() {
			@Override
			public Error apply() throws RuntimeException {
				return Error.createValueTooShortError(length, fieldName);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}, arg1: {}", length, fieldName);
		return s;
	}

	

	/**
	 * Delegates to error.equals(other) on the UI thread. Only other is logged, so the Error itself
	 * does not appear in the profiler line, and the Boolean result is unboxed to boolean on
	 * return.
	 */
	public static boolean equals(final Error error, final Object other) {
		Profiler profiler = new Profiler("Error.equals", logger.isTraceEnabled());
		final Boolean s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean,RuntimeException>() {
			@Override
			public Boolean apply() throws RuntimeException {
				return error.equals(other);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", other);
		return s;
	}

	/**
	 * verbose is passed straight to error.getDump and also logged, so the profiler line records
	 * which dump form was requested.
	 */
	public static String getDump(final Error error, final boolean verbose) {
		Profiler profiler = new Profiler("Error.getDump", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return error.getDump(verbose);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", verbose);
		return s;
	}

	public static String getFieldName(final Error error) {
		Profiler profiler = new Profiler("Error.getFieldName", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return error.getFieldName();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static String getId(final Error error) {
		Profiler profiler = new Profiler("Error.getId", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return error.getId();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	/**
	 * getIntParam and getShortParam return boxed values exactly as Error returns them for the key;
	 * no unboxing happens in these wrappers.
	 */
	public static Integer getIntParam(final Error error, final String key) {
		Profiler profiler = new Profiler("Error.getIntParam", logger.isTraceEnabled());
		final Integer s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer,RuntimeException>() {
			@Override
			public Integer apply() throws RuntimeException {
				return error.getIntParam(key);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", key);
		return s;
	}

	/**
	 * The ISFSObject that error.getParams hands back is returned as is; this wrapper makes no
	 * copy.
	 */
	public static ISFSObject getParams(final Error error) {
		Profiler profiler = new Profiler("Error.getParams", logger.isTraceEnabled());
		final ISFSObject s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<ISFSObject,RuntimeException>() {
			@Override
			public ISFSObject apply() throws RuntimeException {
				return error.getParams();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	public static Short getShortParam(final Error error, final String key) {
		Profiler profiler = new Profiler("Error.getShortParam", logger.isTraceEnabled());
		final Short s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Short,RuntimeException>() {
			@Override
			public Short apply() throws RuntimeException {
				return error.getShortParam(key);
			}
		},RuntimeException.class, profiler);
		profiler.log(logger, "arg0: {}", key);
		return s;
	}

	

	/**
	 * Unlike most wrappers here, this one returns a primitive by calling intValue on the Integer
	 * produced by runOnUIThread.
	 */
	public static int hashCode(final Error error) {
		Profiler profiler = new Profiler("Error.hashCode", logger.isTraceEnabled());
		final Integer s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer,RuntimeException>() {
			@Override
			public Integer apply() throws RuntimeException {
				return error.hashCode();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s.intValue();
	}

	

	/**
	 * The Boolean from isValid is unboxed to boolean on return.
	 */
	public static boolean isValid(final Error error) {
		Profiler profiler = new Profiler("Error.isValid", logger.isTraceEnabled());
		final Boolean s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean,RuntimeException>() {
			@Override
			public Boolean apply() throws RuntimeException {
				return error.isValid();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

	

	/**
	 * Object.notify may only be called by a thread holding the object's monitor, so the call is
	 * wrapped in synchronized(error); without it the JVM would throw IllegalMonitorStateException.
	 * The SyncFunc returns null because Void has no other value.
	 */
	public static void notify(final Error error) {
		Profiler profiler = new Profiler("Error.notify", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				synchronized (error) { error.notify(); }
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	/**
	 * Same monitor rule as notify: synchronized(error) makes the calling thread the owner, so
	 * notifyAll wakes every thread waiting on this Error instead of throwing.
	 */
	public static void notifyAll(final Error error) {
		Profiler profiler = new Profiler("Error.notifyAll", logger.isTraceEnabled());
		SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void,RuntimeException>() {
			@Override
			public Void apply() throws RuntimeException {
				synchronized (error) { error.notifyAll(); }
				return null;
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
	}

	/**
	 * Returns the Error's own toString, computed on the UI thread like every other wrapper here.
	 */
	public static String toString(final Error error) {
		Profiler profiler = new Profiler("Error.toString", logger.isTraceEnabled());
		final String s = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String,RuntimeException>() {
			@Override
			public String apply() throws RuntimeException {
				return error.toString();
			}
		},RuntimeException.class, profiler);
		profiler.log(logger);
		return s;
	}

}
