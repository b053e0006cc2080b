/*
 * Exercises SmartyCocos2dProvider, the facade the native game calls, with AppActivity launched and
 * a local GameServer running. Each test resets the facade and SmartyProvider singletons, then
 * calls initialize before getInstance. It checks that show calls start their screens from the
 * game's activity, and that listeners registered on the facade hear SmartyProvider's events with
 * the facade as sender. The sync facade is driven from a thread of its own while the test thread
 * turns the main looper.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brasavo.rummy.AppActivity;
import com.brasavo.rummy.GameHost;
import com.brasavo.smarty.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** The SDK as the native game uses it: through SmartyCocos2dProvider, with the game's activity up. */
@RunWith(RobolectricTestRunner.class)
public class SmartyCocos2dProviderTest {
    private GameServer server;
    private AppActivity game;

    /**
     * The order matters: the game's activity comes up first, so show calls have an activity to
     * start from; then the server starts; then the singletons are cleared.
     */
    @Before
    public void gameIsUp() throws Exception {
        GameHost.prepareDevice(false);
        game = GameHost.launch().get();
        server = SmartyHost.startServer();
        // Both static instances are cleared by reflection, so initialize starts the SDK afresh
        // instead of finding a previous test's facade.
        ReflectionHelpers.setStaticField(SmartyCocos2dProvider.class, "instance", null);
        ReflectionHelpers.setStaticField(SmartyProvider.class, "instance", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The icon is passed by resource name, and getInstance is only valid after this call.
     */
    private SmartyCocos2dProvider initialize() {
        SmartyCocos2dProvider.initialize("app-key", 7, "app-secret", 0, "ic_done_32dp");
        return SmartyCocos2dProvider.getInstance();
    }

    @Test
    public void initializeStartsTheSdkOnceAndGetInstanceNeedsIt() {
        try {
            // getInstance before initialize throws a RuntimeException rather than returning null.
            SmartyCocos2dProvider.getInstance();
            fail();
        } catch (RuntimeException expected) {
        }
        SmartyCocos2dProvider facade = initialize();
        SmartyHost.settle(() -> facade.getSmarty().isAuthenticated());
        // The icon name given to initialize is resolved to the drawable's resource id.
        assertEquals(R.drawable.ic_done_32dp, SmartyProvider.getInstance().getNotificationIcon());
        assertEquals(com.brasavo.smarty.sdk.cocos.R.raw.notify, SmartyProvider.getInstance().getNotificationSound());
        assertEquals(1, SmartyProvider.getInstance().getNotificationId());
        SmartyCocos2dProvider.initialize("other", 8, "other", 1, "none");
        // A second initialize, even with other arguments, keeps the first facade.
        assertSame("the second call is only logged", facade, SmartyCocos2dProvider.getInstance());
    }

    /**
     * The show call must start its screen synchronously, since the intent is taken right after it
     * without turning the looper.
     */
    private Intent shown(Runnable show) {
        show.run();
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void showCallsStartTheirScreensFromTheGamesActivity() {
        SmartyCocos2dProvider facade = initialize();
        assertEquals(UserProfileActivity.class.getName(), shown(facade::showUserProfile).getComponent().getClassName());
        assertEquals(PlayersActivity.class.getName(), shown(facade::showPlayers).getComponent().getClassName());
        assertEquals(MatchHistoryActivity.class.getName(), shown(facade::showMatchHistory).getComponent().getClassName());
        Intent leaderboard = shown(() -> facade.showLeaderboard("wins"));
        assertEquals("wins", leaderboard.getStringExtra(LeaderboardActivity.EXTRA_LEADERBOARD_IDENTIFIER));
        // Create carries the settings as a serializable extra and the invitee ids as an integer
        // list; join carries the lobby id and password.
        Intent create = shown(() -> facade.showMatchMakingCreateAndJoinLobby(new GameSettings(4), List.of(3, 5)));
        assertEquals(MatchMakingActivity.ACTION_CREATE, create.getAction());
        assertEquals(4, ((GameSettings) create.getSerializableExtra("GameSettings")).getNumOfPlayers());
        assertEquals(List.of(3, 5), create.getIntegerArrayListExtra("InviteesIds"));
        Intent join = shown(() -> facade.showMatchMakingJoinLobby(12, "secret"));
        assertEquals(MatchMakingActivity.ACTION_JOIN, join.getAction());
        assertEquals(12, join.getIntExtra("LobbyRoomId", -1));
        assertEquals("secret", join.getStringExtra("LobbyRoomPassword"));
    }

    @Test
    public void gameStartReachesEveryListenerWithTheFacadeAsSender() {
        SmartyCocos2dProvider facade = initialize();
        List<String> heard = new ArrayList<>();
        GameStartListener first = (sender, room) -> heard.add("first " + (sender == facade) + " " + room);
        GameStartListener second = (sender, room) -> heard.add("second " + (sender == facade) + " " + room);
        facade.addGameStartListener(first);
        facade.addGameStartListener(second);
        // Removing the second listener before the game starts means only the first should hear it.
        facade.removeGameStartListener(second);
        assertTrue(facade.containsGameStartListener(first));
        assertFalse(facade.containsGameStartListener(second));

        // The join intent is replayed to start the proxy activity, which in turn starts
        // MatchMakingActivity for a result.
        Activity proxy = Robolectric.buildActivity(MatchMakingActivityProxy.class,
                shown(() -> facade.showMatchMakingJoinLobby(12, "secret"))).setup().get();
        ShadowActivity.IntentForResult screen = shadowOf(proxy).getNextStartedActivityForResult();
        assertEquals(MatchMakingActivity.class.getName(), screen.intent.getComponent().getClassName());
        // receiveResult routes the result to the proxy's own onActivityResult.
        shadowOf(proxy).receiveResult(screen.intent, Activity.RESULT_OK, new Intent().putExtra("gameRoomId", 42));
        // Anything the result handling posted runs before the listeners are checked.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("first true 42"), heard);
        // The proxy finishes itself once it has passed the room id on.
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void createAndJoinListenersHearTheFacadeAsSender() {
        SmartyCocos2dProvider facade = initialize();
        List<String> heard = new ArrayList<>();
        GameCreateListener create = (sender, ids) -> heard.add("create " + (sender == facade) + " " + ids);
        GameJoinListener join = (sender, lobby, password) -> heard.add("join " + (sender == facade) + " " + lobby + " " + password);
        GameCreateListener removedCreate = (sender, ids) -> heard.add("removed");
        GameJoinListener removedJoin = (sender, lobby, password) -> heard.add("removed");
        facade.addGameCreateListener(create);
        facade.addGameJoinListener(join);
        facade.addGameCreateListener(removedCreate);
        facade.addGameJoinListener(removedJoin);
        facade.removeGameCreateListener(removedCreate);
        facade.removeGameJoinListener(removedJoin);
        assertTrue(facade.containsGameCreateListener(create) && facade.containsGameJoinListener(join));
        assertFalse(facade.containsGameCreateListener(removedCreate) || facade.containsGameJoinListener(removedJoin));
        // The events are raised on SmartyProvider, not the facade, yet the listeners still see the
        // facade as sender, and the removed ones hear nothing.
        SmartyProvider.getInstance().notifyGameCreate(List.of(9));
        SmartyProvider.getInstance().notifyGameJoin(12, "secret");
        assertEquals(List.of("create true [9]", "join true 12 secret"), heard);
    }

    @Test
    public void syncFacadeWorksFromTheGamesThread() throws Exception {
        List<Object> result = new ArrayList<>();
        // The sync facade is used as the native game would call it, from a thread that is not the
        // main looper's.
        Thread gameThread = new Thread(() -> {
            SmartyCocos2dProviderSync.initialize("app-key", 7, "app-secret", 0, "ic_done_32dp");
            SmartyCocos2dProvider facade = SmartyCocos2dProviderSync.getInstance();
            GameSettings settings = new GameSettings(2);
            GameSettingsSync.notify(settings);
            GameSettingsSync.notifyAll(settings);
            result.add(SmartyCocos2dProviderSync.getSmarty(facade));
        });
        gameThread.start();
        // The test thread idles the main looper until the game thread ends, so any work the sync
        // calls wait for can run.
        while (gameThread.isAlive()) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(1);
        }
        // The sync facade hands back the very Smarty held by the facade that getInstance returns.
        assertSame(SmartyCocos2dProvider.getInstance().getSmarty(), result.get(0));
    }
}
