/*
 * Checks the parts between the native game and the SDK: SyncCocos2dx running a call on the main
 * looper for another thread, DelegateRunner posting native calls there, the application status
 * monitor, PendingResultConverter, Cocos2dxUtils and the JNI login listener adapter. The test
 * thread is the main looper's thread. Calls that block waiting for that looper are therefore made
 * on threads of their own, while the test thread idles the looper by hand with
 * ShadowLooper.idleMainLooper.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brasavo.rummy.AppActivity;
import com.brasavo.rummy.GameHost;
import com.brasavo.rummy.RummyApplication;
import com.brasavo.smarty.sdk.internal.cocos2dx.Cocos2dxUtils;
import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateCallbackO;
import com.brasavo.smarty.sdk.internal.platformbridge.android.sdk.DelegateRunner;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncCocos2dx;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.sdk.pendingresult.PendingResultConverter;
import com.brasavo.smarty.sdk.pendingresult.PendingResultImpl;
import com.brasavo.smarty.server.GameServer;

import org.cocos2dx.lib.NativeSmartyDelegate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class SmartyBridgeTest {
    /**
     * Passed to every sync call below.
     */
    private final Profiler profiler = new Profiler("test", false);

    /** Runs the call on a thread of its own while the main looper turns; returns what it returned or threw. */
    private Object fromAnotherThread(SyncFunc<Object, IOException> fn, boolean mainLooperRuns) throws Exception {
        // A declared IOException is caught and stored as the outcome, so the caller can assert on
        // the exception itself.
        AtomicReference<Object> outcome = new AtomicReference<>();
        Thread caller = new Thread(() -> {
            try {
                outcome.set(new SyncCocos2dx().runOnUIThread(fn, IOException.class, profiler));
            } catch (IOException e) {
                outcome.set(e);
            }
        });
        caller.start();
        // The loop ends only when the worker finishes. With the looper not turning, it ends only
        // because the call falls back to running on the worker, as the stalled case asserts.
        while (caller.isAlive()) {
            if (mainLooperRuns) ShadowLooper.idleMainLooper();
            Thread.sleep(1);
        }
        return outcome.get();
    }

    @Test
    public void syncRunsOnTheMainLooperAndFallsBackWhenItStalls() throws Exception {
        Thread main = Looper.getMainLooper().getThread();
        // True means the function ran on the main looper's thread.
        assertEquals(true, fromAnotherThread(() -> Thread.currentThread() == main, true));
        Object thrown = fromAnotherThread(() -> {
            throw new IOException("declared");
        }, true);
        assertEquals("declared", ((IOException) thrown).getMessage());
        // With the main looper never idled, the function runs on the worker, so the check gives
        // false.
        assertEquals("stalled main thread: runs on the caller", false, fromAnotherThread(() -> Thread.currentThread() == main, false));
        try {
            // Called directly on the test thread. An IllegalStateException is not the declared
            // IOException, so it comes out wrapped in a RuntimeException with the original as its
            // cause.
            new SyncCocos2dx().run(() -> {
                throw new IllegalStateException("undeclared");
            }, IOException.class, profiler);
            fail();
        } catch (RuntimeException e) {
            assertEquals("undeclared", e.getCause().getMessage());
        }
    }

    @Test
    public void delegateRunnerCallsNativeCodeOnTheMainLooper() throws Exception {
        NativeSmartyDelegate.received.clear();
        Thread caller = new Thread(() -> {
            DelegateRunner.runOnUIThread(1L);
            DelegateRunner.runOnUIThread(2L, "a", "b");
        });
        caller.start();
        int calledOnMainLooper = 0;
        while (caller.isAlive()) {
            // The looper is idled only when work is queued, and the growth in received during that
            // idle is counted. A count of 2 therefore proves both calls were posted and run on the
            // main looper.
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                int called = NativeSmartyDelegate.received.size();
                ShadowLooper.idleMainLooper();
                calledOnMainLooper += NativeSmartyDelegate.received.size() - called;
            }
            Thread.yield();
        }
        // Each record lists the native pointer first, then any string arguments.
        assertEquals(List.of("call[1]", "call[2, a, b]"), NativeSmartyDelegate.received);
        assertEquals(2, calledOnMainLooper);
    }

    @Test
    public void statusMonitorReportsOnlyTheFirstStartAndTheLastStop() {
        ApplicationStatusMonitor monitor = new ApplicationStatusMonitor(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        monitor.addListener(new ApplicationStatusMonitor.ApplicationRunningStatusListener() {
            @Override
            public void applicationWentForeground() {
                heard.add("foreground");
            }

            @Override
            public void applicationWentBackground() {
                heard.add("background");
            }
        });
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        // A second activity started and stopped while the first still runs produces no background
        // report.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(List.of("foreground"), heard);
        // The first activity is still started, so the monitor still reports foreground.
        assertTrue(monitor.isInForeground());
        // Called by hand, without driving the first activity's lifecycle. With it stopped too, no
        // started activity remains, and background is reported once.
        monitor.onActivityStopped(first);
        assertEquals(List.of("foreground", "background"), heard);
    }

    @Test
    public void converterConvertsResultsAndPassesErrors() {
        PendingResultImpl<Integer> source = new PendingResultImpl<>();
        PendingResult<String> converted = new PendingResultConverter<>(source, result -> "#" + result);
        List<String> finished = new ArrayList<>();
        converted.setOnFinishListener((result, error) -> finished.add(result + " " + error));
        source.finish(7, null);
        // The listener sees the converted result, and getResult returns the same "#7".
        assertEquals(List.of("#7 null"), finished);
        assertEquals("#7", converted.getResult());

        PendingResultImpl<Integer> failing = new PendingResultImpl<>();
        PendingResult<String> failed = new PendingResultConverter<>(failing, result -> "#" + result);
        Error error = Error.createConnectionError();
        failed.setOnFinishListener((result, e) -> finished.add(result + " " + e));
        failing.finish(null, error);
        // The result is plain null, not "#null", so the conversion is skipped when the source
        // fails. The error object passes through unchanged.
        assertEquals("null " + error, finished.get(1));
        assertSame(error, failed.getError());
    }

    @Test
    public void engineHelperReachesTheEnginesActivityAndTheApplication() {
        GameHost.prepareDevice(false);
        AppActivity activity = GameHost.launch().get();
        // Both helpers hand back the launched game activity and the application singleton
        // themselves, not copies.
        assertSame(activity, Cocos2dxUtils.getActivity());
        assertSame(RummyApplication.getInstance(), Cocos2dxUtils.getApplication());
    }

    @Test
    public void jniLoginAdapterForwardsOnlyLogins() throws Exception {
        // A local server is started for the SDK to log in against; it is stopped in finally even
        // when an assertion fails.
        GameServer server = SmartyHost.startServer();
        try {
            Smarty smarty = SmartyHost.startSdk();
            NativeSmartyDelegate.received.clear();
            // Built by reflection from two native pointers, 0x10 and 0x20.
            DelegateCallbackO delegate = ReflectionHelpers.callConstructor(DelegateCallbackO.class,
                    ClassParameter.from(long.class, 0x10L), ClassParameter.from(long.class, 0x20L));
            smarty.addAuthenticationListener(new AuthenticationListenerOnLogin(5, delegate));
            SmartyHost.settle(smarty::isAuthenticated);
            // Authentication produces exactly one native call carrying both pointers in decimal
            // (0x10 = 16, 0x20 = 32), followed by the Smarty instance.
            assertEquals(List.of("call[16, 32, " + smarty + "]"), NativeSmartyDelegate.received);
            smarty.getUserAccountManager().login("ann", "wrong", smarty.getZoneName(), null);
            SmartyHost.logout(smarty);
            // Neither the failed login nor the logout adds a call, so only logins are forwarded.
            assertEquals(1, NativeSmartyDelegate.received.size());
            // A new adapter with the same id 5 and no delegate counts as already registered, so
            // the lookup matches on the id, not the delegate.
            assertTrue(smarty.containsAuthenticationListener(new AuthenticationListenerOnLogin(5, null)));
        } finally {
            server.stop();
        }
    }
}
