/*
 * Exposes each ResourcesProvider call as a static method that takes the provider as its first
 * argument. Each method runs the call through runOnUIThread on the object returned by
 * SyncProvider.getInstance().getSync(), then returns the result to the caller. Every method
 * follows the same three steps: build a Profiler named after the wrapped call, run the call inside
 * an anonymous SyncFunc, and then have the profiler log the arguments. The same profiler is handed
 * to runOnUIThread and used for logging afterwards, so each call has a single profiling object.
 * Nothing is shared between calls except the logger.
 */
package com.brasavo.smarty.sdk;

import android.graphics.drawable.Drawable;

import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Sync wrapper for ResourcesProvider */
public class ResourcesProviderSync {

    /**
     * The logger is named after ResourcesProvider rather than this class, so trace output from
     * these wrappers appears under the wrapped class's logger. Its trace level also decides how
     * every Profiler here is constructed.
     */
    public static final Logger logger = LoggerFactory.getLogger(ResourcesProvider.class);


    public static boolean equals(final ResourcesProvider provider, final Object other) {
        // The trace flag is read once and passed to the Profiler as a boolean, so a log level
        // change during the call does not affect this call's profiling.
        final Profiler profiler = new Profiler("ResourcesProvider.equals", logger.isTraceEnabled());

        // The provider call sits in apply(). runOnUIThread receives RuntimeException.class as the
        // declared failure type and the profiler, and its return value becomes the wrapper's
        // result.
        final Boolean apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Boolean, RuntimeException>() {
            @Override
            public Boolean apply() {
                return provider.equals(other);
            }
        }, RuntimeException.class, profiler);

        // The arguments are logged only after runOnUIThread returns. If that call throws, this
        // line is never reached and nothing is logged.
        profiler.log(logger, "arg0: {}", other);

        // The value is auto-unboxed to boolean on return, so a null from runOnUIThread would raise
        // NullPointerException here rather than inside the provider.
        return apiResult;
    }

    /**
     * Returns whatever Drawable the provider produces for this size, and the size is the only
     * argument logged.
     */
    public static Drawable getAvatarAlphaMaskDrawable(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarAlphaMaskDrawable", logger.isTraceEnabled());

        final Drawable apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Drawable, RuntimeException>() {
            @Override
            public Drawable apply() {
                return provider.getAvatarAlphaMaskDrawable(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Resource-id counterpart of the alpha-mask Drawable call. The Integer coming back from
     * runOnUIThread is unboxed to int on return.
     */
    public static int getAvatarAlphaMaskResId(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarAlphaMaskResId", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getAvatarAlphaMaskResId(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Takes a UserProfile instead of a size. The profile is the object passed to profiler.log as
     * arg0.
     */
    public static int getAvatarDominantColor(final ResourcesProvider provider, final UserProfile profile) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarDominantColor", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getAvatarDominantColor(profile);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", profile);

        return apiResult;
    }

    /**
     * Takes no argument besides the provider, so profiler.log is called with the logger alone and
     * no format string.
     */
    public static int getAvatarForAIPlayerDominantColor(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarForAIPlayerDominantColor", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getAvatarForAIPlayerDominantColor();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return apiResult;
    }

    /**
     * Returns a Resource built by the provider. Callers can check isLocal() to learn which load
     * branch it will take.
     */
    public static Resource getAvatarForAIPlayerResource(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarForAIPlayerResource", logger.isTraceEnabled());

        final Resource apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Resource, RuntimeException>() {
            @Override
            public Resource apply() {
                return provider.getAvatarForAIPlayerResource(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Colour for the offline-usage avatar, unboxed to int on return. Like the AI-player colour
     * call, it logs no arguments.
     */
    public static int getAvatarForOfflineUsageDominantColor(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarForOfflineUsageDominantColor", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getAvatarForOfflineUsageDominantColor();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return apiResult;
    }

    /**
     * Offline-usage counterpart of getAvatarForAIPlayerResource, with the same single size
     * argument logged as arg0.
     */
    public static Resource getAvatarForOfflineUsageResource(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarForOfflineUsageResource", logger.isTraceEnabled());

        final Resource apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Resource, RuntimeException>() {
            @Override
            public Resource apply() {
                return provider.getAvatarForOfflineUsageResource(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Non-alpha mask Drawable for the given size. It mirrors getAvatarAlphaMaskDrawable step for
     * step, and only the provider method and profiler name differ.
     */
    public static Drawable getAvatarMaskDrawable(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarMaskDrawable", logger.isTraceEnabled());

        final Drawable apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Drawable, RuntimeException>() {
            @Override
            public Drawable apply() {
                return provider.getAvatarMaskDrawable(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Int id of the same mask, unboxed from the Integer that runOnUIThread returns.
     */
    public static int getAvatarMaskResId(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarMaskResId", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getAvatarMaskResId(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Both arguments are captured by the anonymous SyncFunc and logged in call order: profile as
     * arg0 and size as arg1.
     */
    public static Resource getAvatarResource(final ResourcesProvider provider, final UserProfile profile, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getAvatarResource", logger.isTraceEnabled());

        final Resource apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Resource, RuntimeException>() {
            @Override
            public Resource apply() {
                return provider.getAvatarResource(profile, size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}", profile, size);

        return apiResult;
    }

    /**
     * Buddy-state variant of the avatar alpha mask, returned as a Drawable for the given size.
     */
    public static Drawable getBuddyStateAvatarAlphaMaskDrawable(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateAvatarAlphaMaskDrawable", logger.isTraceEnabled());

        final Drawable apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Drawable, RuntimeException>() {
            @Override
            public Drawable apply() {
                return provider.getBuddyStateAvatarAlphaMaskDrawable(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Id form of the buddy-state alpha mask, unboxed to int, with the size as the only logged
     * argument.
     */
    public static int getBuddyStateAvatarAlphaMaskResId(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateAvatarAlphaMaskResId", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getBuddyStateAvatarAlphaMaskResId(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Buddy-state avatar mask as a Drawable. The profiler name must match the wrapped method so
     * that trace lines identify the call.
     */
    public static Drawable getBuddyStateAvatarMaskDrawable(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateAvatarMaskDrawable", logger.isTraceEnabled());

        final Drawable apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Drawable, RuntimeException>() {
            @Override
            public Drawable apply() {
                return provider.getBuddyStateAvatarMaskDrawable(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Id form of the buddy-state avatar mask, unboxed to int on return.
     */
    public static int getBuddyStateAvatarMaskResId(final ResourcesProvider provider, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateAvatarMaskResId", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getBuddyStateAvatarMaskResId(size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", size);

        return apiResult;
    }

    /**
     * Three-argument call in which the primitive online flag is autoboxed when passed to
     * profiler.log. The arguments keep their order as arg0 to arg2.
     */
    public static Drawable getBuddyStateDrawable(final ResourcesProvider provider, final boolean online, final UserState state, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateDrawable", logger.isTraceEnabled());

        final Drawable apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Drawable, RuntimeException>() {
            @Override
            public Drawable apply() {
                return provider.getBuddyStateDrawable(online, state, size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}, arg2: {}", online, state, size);

        return apiResult;
    }

    /**
     * Text label for an online flag and UserState pair. Unlike the Drawable and id variants, it
     * takes no size.
     */
    public static String getBuddyStateName(final ResourcesProvider provider, final boolean online, final UserState state) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateName", logger.isTraceEnabled());

        final String apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return provider.getBuddyStateName(online, state);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}", online, state);

        return apiResult;
    }

    /**
     * Id counterpart of getBuddyStateDrawable, taking the same three arguments in the same order.
     */
    public static int getBuddyStateResId(final ResourcesProvider provider, final boolean online, final UserState state, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getBuddyStateResId", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getBuddyStateResId(online, state, size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}, arg2: {}", online, state, size);

        return apiResult;
    }

    /**
     * Returns the List the provider gives back without copying or wrapping it here.
     */
    public static List<String> getCountriesNames(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.getCountriesNames", logger.isTraceEnabled());

        final List<String> apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<List<String>, RuntimeException>() {
            @Override
            public List<String> apply() {
                return provider.getCountriesNames();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return apiResult;
    }

    /**
     * The index is a boxed Integer and is handed to the provider unchanged. What a null or
     * out-of-range index yields is decided by the provider.
     */
    public static String getCountryCodeByIdx(final ResourcesProvider provider, final Integer idx) {
        final Profiler profiler = new Profiler("ResourcesProvider.getCountryCodeByIdx", logger.isTraceEnabled());

        final String apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return provider.getCountryCodeByIdx(idx);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", idx);

        return apiResult;
    }

    /**
     * Returns Integer rather than int, so unlike the int wrappers this one performs no unboxing
     * and can hand a null back to the caller.
     */
    public static Integer getCountryIdxByCountryCode(final ResourcesProvider provider, final String countryCode) {
        final Profiler profiler = new Profiler("ResourcesProvider.getCountryIdxByCountryCode", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.getCountryIdxByCountryCode(countryCode);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", countryCode);

        return apiResult;
    }

    /**
     * Display name for a country code, with the code string logged as arg0.
     */
    public static String getCountryName(final ResourcesProvider provider, final String countryCode) {
        final Profiler profiler = new Profiler("ResourcesProvider.getCountryName", logger.isTraceEnabled());

        final String apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return provider.getCountryName(countryCode);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", countryCode);

        return apiResult;
    }

    /**
     * The gender is a boxed Integer and is passed to the provider without any range or null check
     * in this wrapper.
     */
    public static String getGenderName(final ResourcesProvider provider, final Integer gender) {
        final Profiler profiler = new Profiler("ResourcesProvider.getGenderName", logger.isTraceEnabled());

        final String apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return provider.getGenderName(gender);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", gender);

        return apiResult;
    }

    /**
     * Looks up a local avatar by name and size, and both are logged with the name first.
     */
    public static Resource getLocalAvatarResource(final ResourcesProvider provider, final String name, final ResourceSize size) {
        final Profiler profiler = new Profiler("ResourcesProvider.getLocalAvatarResource", logger.isTraceEnabled());

        final Resource apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Resource, RuntimeException>() {
            @Override
            public Resource apply() {
                return provider.getLocalAvatarResource(name, size);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}, arg1: {}", name, size);

        return apiResult;
    }

    /**
     * The count n is passed straight through. This wrapper does not check that n is positive or
     * that the returned list has n entries.
     */
    public static List<Integer> getNUniqueAvatarDominantColors(final ResourcesProvider provider, final int n) {
        final Profiler profiler = new Profiler("ResourcesProvider.getNUniqueAvatarDominantColors", logger.isTraceEnabled());

        final List<Integer> apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<List<Integer>, RuntimeException>() {
            @Override
            public List<Integer> apply() {
                return provider.getNUniqueAvatarDominantColors(n);
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger, "arg0: {}", n);

        return apiResult;
    }

    /**
     * Routes Object.hashCode through the same sync path, so even this call on the provider runs
     * inside runOnUIThread.
     */
    public static int hashCode(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.hashCode", logger.isTraceEnabled());

        final Integer apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Integer, RuntimeException>() {
            @Override
            public Integer apply() {
                return provider.hashCode();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return apiResult;
    }

    /**
     * Wakes one thread waiting on the provider's monitor, with the wake-up performed inside
     * runOnUIThread.
     */
    public static void notify(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.notify", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // Object.notify requires the caller to hold the object's monitor, or it throws
                // IllegalMonitorStateException, so the call is wrapped in synchronized on the
                // provider.
                synchronized (provider) { provider.notify(); }
                // SyncFunc must return a value, so null fills the Void result, which this wrapper
                // discards.
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    /**
     * Same as notify, but wakes every thread waiting on the provider's monitor.
     */
    public static void notifyAll(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.notifyAll", logger.isTraceEnabled());

        SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<Void, RuntimeException>() {
            @Override
            public Void apply() {
                // notifyAll also needs the monitor held, hence the synchronized block on the same
                // provider object that waiting threads lock.
                synchronized (provider) { provider.notifyAll(); }
                return null;
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);
    }

    /**
     * Wraps Object.toString. No arguments are logged, only the call and its profiling.
     */
    public static String toString(final ResourcesProvider provider) {
        final Profiler profiler = new Profiler("ResourcesProvider.toString", logger.isTraceEnabled());

        final String apiResult = SyncProvider.getInstance().getSync().runOnUIThread(new SyncFunc<String, RuntimeException>() {
            @Override
            public String apply() {
                return provider.toString();
            }
        }, RuntimeException.class, profiler);

        profiler.log(logger);

        return apiResult;
    }

}
