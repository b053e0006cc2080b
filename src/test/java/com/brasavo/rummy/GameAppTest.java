/*
 * Drives the game's launcher activity under Robolectric and checks the services the application
 * builds for it: Google Play Games sign-in and achievements, in-app billing and Facebook sharing.
 * Each test prepares the device through GameHost, launches the activity, calls a service and then
 * turns the main looper with GameHost.settle until the expected effect shows up. That effect is
 * usually a string recorded in NativeGame.received for the native side. Screens that a service
 * starts for a result are run as real activities by answer, and their result goes back through the
 * activity's onActivityResult, the way Android would route it.
 */
package com.brasavo.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.android.vending.billing.InAppBillingService;
import com.brasavo.rummy.iab.RummyIABController;
import com.facebook.internal.NativeProtocol;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.AchievementsClient;

import org.cocos2dx.lib.NativeGame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    /**
     * Set by start or by a test itself. deliverResult, answer, signIn and shareDialogRequest all
     * read it, so a test must launch before calling any of them.
     */
    private AppActivity activity;

    @Before
    public void forgetWhatTheNativeGameReceived() {
        // NativeGame.received is static and outlives each test, so without this reset awaitNative
        // counts and get(0) would see calls left by an earlier test.
        NativeGame.received.clear();
    }

    /**
     * Binds the billing service only when asked, then brings the activity up to resumed. Returns
     * the application singleton, whose services already exist by then, as the first test shows.
     */
    private RummyApplication start(boolean withBillingService) {
        GameHost.prepareDevice(withBillingService);
        // Only the activity is kept; the controller is dropped, so tests using start never drive
        // the lifecycle past resume.
        activity = GameHost.launch().get();
        return RummyApplication.getInstance();
    }

    /**
     * count is cumulative since the reset, not per call: after login(7) the test waits for 1, and
     * after login(8) it waits for 2.
     */
    private void awaitNative(int count) {
        GameHost.settle(() -> NativeGame.received.size() >= count);
    }

    /** What the activity's onActivityResult gets, as Android would deliver it. */
    private void deliverResult(int requestCode, int resultCode, Intent data) {
        // onActivityResult is protected, so it is reached by reflection. This skips Robolectric's
        // own result routing, so the request code passed in must be the one the service started
        // with.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onActivityResult",
            ClassParameter.from(int.class, requestCode), ClassParameter.from(int.class, resultCode), ClassParameter.from(Intent.class, data));
    }

    /** Runs the screen the intent names and hands its result back to the game's activity. */
    @SuppressWarnings("unchecked")
    private void answer(ShadowActivity.IntentForResult started) {
        // The screen class is taken from the intent's explicit component. An intent without a
        // component would leave getComponent() null, so every intent passed here must name its
        // class.
        Class<? extends Activity> screenClass = (Class<? extends Activity>) ReflectionHelpers.loadClass(
            getClass().getClassLoader(), started.intent.getComponent().getClassName());
        // setup runs create, start and resume, during which the screen sets its result; that
        // result is then read back from the screen's shadow.
        Activity screen = Robolectric.buildActivity(screenClass, started.intent).setup().get();
        // The original request code is paired with whatever result code and intent the screen
        // stored.
        deliverResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * While signed out, showAchievements starts the sign-in screen (checked in its own test).
     * Running that screen and returning its result signs the player in.
     */
    private void signIn(GooglePlayGamesServices games) {
        games.showAchievements();
        // peek leaves the request queued; the get on the next line consumes it, so a later peek
        // sees only newer requests.
        GameHost.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        answer(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void startCreatesServicesAndHandsOnTheLifecycle() {
        GameHost.prepareDevice(true);
        ActivityController<AppActivity> controller = GameHost.launch();
        activity = controller.get();
        RummyApplication app = RummyApplication.getInstance();
        // Launched alone, the activity is the task root, which is the case in which the services
        // below are created.
        assertTrue(activity.isTaskRoot());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Equality with exactly these two flags, not a mask test, so any other system UI flag set
        // would fail here.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
            activity.getWindow().getDecorView().getSystemUiVisibility());
        assertNotNull(app.getGooglePlayGamesServices());
        assertNotNull(app.getFacebook());
        assertNotNull(app.getIAPWrapper());
        // A request code of 1 with no data is not claimed by any service, and the call answers
        // false.
        assertFalse(app.appActivityResult(activity, 1, Activity.RESULT_OK, null));
        controller.pause().stop().destroy();
        // Destroying the activity releases billing, so getIAPWrapper is null afterwards.
        assertNull("billing is disposed with the activity", app.getIAPWrapper());
    }

    @Test
    public void activityThatIsNotTaskRootCreatesNoServices() {
        GameHost.prepareDevice(true);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
        // Set before setup so the lifecycle callbacks already see an activity that is not the task
        // root. The assertions then show that no services are made and the keep-screen-on flag
        // stays clear.
        shadowOf(controller.get()).setIsTaskRoot(false);
        controller.setup().pause().stop().destroy();
        assertNull(RummyApplication.getInstance().getGooglePlayGamesServices());
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void loginAnswersFalseSignedOutAndTrueOnceSignedIn() {
        GooglePlayGamesServices games = start(true).getGooglePlayGamesServices();
        games.login(7);
        awaitNative(1);
        // Each native callback ends with the request id passed in, here 7, so the game can match
        // answers to calls.
        assertEquals("callbackBoolean(false, 7)", NativeGame.received.get(0));
        // Signed out, the player id is an empty string rather than null.
        assertEquals("", games.currentPlayerId());

        signIn(games);
        String id = games.currentPlayerId();
        assertFalse(id.isEmpty());
        games.login(8);
        awaitNative(2);
        assertEquals("callbackBoolean(true, 8)", NativeGame.received.get(1));
        // A second login keeps the same player id.
        assertEquals(id, games.currentPlayerId());
    }

    @Test
    public void achievementsUnlockOneByOneAndLoadUnlocked() {
        GooglePlayGamesServices games = start(true).getGooglePlayGamesServices();
        games.unlockAchievements(new String[] {"first_win"}, 1);
        awaitNative(1);
        // Both calls are answered while signed out: unlocking reports false and the loaded list is
        // empty.
        assertEquals("signed out", "callbackBoolean(false, 1)", NativeGame.received.get(0));
        games.getAchievements(2);
        awaitNative(2);
        assertEquals("callbackArrayOfStrings([], 2)", NativeGame.received.get(1));

        signIn(games);
        games.unlockAchievements(new String[] {"first_win", "ten_wins"}, 3);
        awaitNative(3);
        assertEquals("callbackBoolean(true, 3)", NativeGame.received.get(2));
        // The empty name in the middle fails: gin is unlocked first, and never_reached is never
        // tried.
        games.unlockAchievements(new String[] {"gin", "", "never_reached"}, 4);
        awaitNative(4);
        assertEquals("the first failure stops", "callbackBoolean(false, 4)", NativeGame.received.get(3));
        games.getAchievements(5);
        awaitNative(5);
        // The list comes back in alphabetical order rather than unlock order, since ten_wins was
        // unlocked before gin. never_reached is missing, which confirms that the loop stopped at
        // the failure.
        assertEquals("callbackArrayOfStrings([first_win, gin, ten_wins], 5)", NativeGame.received.get(4));
    }

    @Test
    public void showAchievementsSignedOutShowsSignInWhoseResultSignsIn() {
        GooglePlayGamesServices games = start(true).getGooglePlayGamesServices();
        games.showAchievements();
        GameHost.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult signInScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), signInScreen.intent.getComponent().getClassName());
        // A cancelled result with no data is delivered under the sign-in request's own code.
        deliverResult(signInScreen.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("a cancelled sign-in changes nothing", "", games.currentPlayerId());

        // The same request is answered a second time, now by running the sign-in screen, and that
        // sign-in takes effect.
        answer(signInScreen);
        assertFalse(games.currentPlayerId().isEmpty());
        games.showAchievements();
        GameHost.settle(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // Once signed in, showAchievements starts the achievements view instead of sign-in.
        assertEquals(AchievementsClient.ACTION_VIEW_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void purchasedItemsThenInfoAndPrices() {
        IAPWrapper iap = start(true).getIAPWrapper();
        List<String> statuses = new ArrayList<>();
        // Status and message are concatenated, so "0" below means status 0 with an empty message.
        iap.getPurchasedItems((status, message) -> statuses.add(status + message));
        // The answer arrives through the main looper, so the looper is turned until the callback
        // has run.
        GameHost.settle(() -> !statuses.isEmpty());
        assertEquals("0", statuses.get(0));
        assertTrue(iap.subscriptionsSupported());
        assertFalse("unpaid", iap.isSubscriptionActive());
        assertEquals("price: 1.99 currency: EUR itemName: No ads, 1 month(s) itemType: subs itemId: com.brasavo.rummy_free__aat_google.1month",
            iap.getInfo("noAds1").toString());
        // Both prices equal the number of months times the 1.99 monthly price shown above, with
        // the euro sign from EUR: 3 × 1.99 = 5.97 and 12 × 1.99 = 23.88.
        assertEquals("€5.97", iap.getSubscriptionPrice(3));
        assertEquals("€23.88", iap.getSubscriptionPrice(12));
        // An unknown key gives null rather than an empty info.
        assertNull(iap.getInfo("noAds2"));
    }

    @Test
    public void purchasedItemsWithoutBillingServiceFail() {
        IAPWrapper iap = start(false).getIAPWrapper();
        List<Integer> statuses = new ArrayList<>();
        iap.getPurchasedItems((status, message) -> statuses.add(status));
        GameHost.settle(() -> !statuses.isEmpty());
        // With no billing service bound, the first answer is IAB_FAILED and subscriptions count as
        // unsupported.
        assertEquals(RummyIABController.IAB_FAILED, (int) statuses.get(0));
        assertFalse(iap.subscriptionsSupported());
    }

    /**
     * Launches with billing bound and waits for the first purchased-items answer, so later buy and
     * restore calls find billing set up. The statuses themselves are not checked.
     */
    private IAPWrapper readyBilling() {
        IAPWrapper iap = start(true).getIAPWrapper();
        List<Integer> statuses = new ArrayList<>();
        iap.getPurchasedItems((status, message) -> statuses.add(status));
        GameHost.settle(() -> !statuses.isEmpty());
        return iap;
    }

    @Test
    public void buySubscriptionUnpaidReachesNativeAsCancelled() {
        IAPWrapper iap = readyBilling();
        // Months 1 and request id 9; billing answers by handing the activity an IntentSender.
        iap.buySubscription(1, 9);
        GameHost.settle(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        ShadowActivity.IntentSenderRequest request = shadowOf(activity).getLastIntentSenderRequest();
        // Sending starts the purchase screen from the application, so that screen is read from the
        // application's shadow, not the activity's.
        request.send();
        Intent screen = shadowOf(RummyApplication.getInstance()).getNextStartedActivity();
        assertEquals("com.brasavo.rummy_free__aat_google.1month", screen.getStringExtra("sku"));
        // The started intent is paired with the sender request's code, so answer hands the
        // screen's result back under the code billing expects.
        answer(new ShadowActivity.IntentForResult(screen, request.requestCode));
        awaitNative(1);
        // The unpaid outcome reaches native as IAP_CANCELLED, carrying billing's message and the
        // request id 9.
        assertEquals("callbackIntString(" + RummyIABController.IAP_CANCELLED + ", User canceled. (response: -1005), 9)", NativeGame.received.get(0));
    }

    @Test
    public void purchaseResultWithoutValidSignatureIsRefused() {
        IAPWrapper iap = readyBilling();
        iap.buySubscription(3, 10);
        GameHost.settle(() -> shadowOf(activity).getLastIntentSenderRequest() != null);
        // A hand-built successful reply for the 3-month item whose signature extra is not accepted
        // by the billing check.
        Intent forged = new Intent().putExtra("RESPONSE_CODE", 0)
            .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"com.brasavo.rummy_free__aat_google.3months\",\"purchaseState\":0}")
            .putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        deliverResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, forged);
        awaitNative(1);
        // The received string doubles as the failure message, so a mismatch shows what actually
        // arrived.
        assertTrue(NativeGame.received.get(0), NativeGame.received.get(0).startsWith("callbackIntString(" + RummyIABController.IAB_FAILED + ", Signature verification failed"));
        // The refused purchase leaves the subscription inactive.
        assertFalse(iap.isSubscriptionActive());
    }

    @Test
    public void restoreQueriesOwnershipAgain() {
        IAPWrapper iap = readyBilling();
        iap.restore(4);
        awaitNative(1);
        // Restore answers status 0, an empty message and its request id 4.
        assertEquals("callbackIntString(0, , 4)", NativeGame.received.get(0));
    }

    /**
     * The share call must start the dialog at once, with no looper turn. The dialog is
     * FacebookActivity under request code 64207. The request intent is returned so the reply can
     * be built as a protocol answer to it.
     */
    private Intent shareDialogRequest(Runnable share) {
        share.run();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getComponent().getClassName());
        assertEquals(64207, started.requestCode);
        return started.intent;
    }

    @Test
    public void facebookSharesReachTheCallbackThroughActivityResults() {
        Facebook facebook = start(true).getFacebook();
        Bundle posted = new Bundle();
        posted.putString("post_id", "42");
        Intent request = shareDialogRequest(() -> facebook.shareLink("Won", "Gin", "https://example.org/rummy", ""));
        // The reply matches the request's protocol call and is delivered under the same 64207
        // code.
        deliverResult(64207, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(request, posted, null));

        Bundle cancelled = new Bundle();
        cancelled.putString("completionGesture", "cancel");
        // A link share with an empty URL, answered with the cancel gesture.
        request = shareDialogRequest(() -> facebook.shareLink("Won", "Gin", "", ""));
        deliverResult(64207, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(request, cancelled, null));

        request = shareDialogRequest(() -> facebook.postOnWall("Won", "Gin", "https://example.org/rummy", "https://example.org/a.png"));
        deliverResult(64207, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(request, posted, null));

        List<String> logged = new ArrayList<>();
        // Only the wrapper's own lines are kept; other lines logged under the Facebook tag are
        // ignored.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Facebook")) {
            if (item.msg.startsWith("FacebookAndroidWrapper")) logged.add(item.msg);
        }
        // The three outcomes arrive in share order: posted, cancelled, posted.
        assertEquals("[FacebookAndroidWrapper result: 42, FacebookAndroidWrapper cancel, FacebookAndroidWrapper result: 42]", logged.toString());
    }
}
