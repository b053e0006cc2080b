/*
 * Two logged-in players run in one process, and use() switches SmartyProvider's static instance to
 * pick whose game is the current one. Bob receives the invitation as a notification. The tests
 * answer it by calling InvitationNotificationBroadcastReceiver directly, and bob's join listener
 * records which lobby to join. openMatchMaking builds the proxy activity, takes the intent it
 * started for a result, builds MatchMakingActivity from that intent and records all three, so a
 * test can later hand the screen's result back to the proxy.
 */
package com.brasavo.smarty.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.brasavo.smarty.sdk.pendingresult.PendingResult;
import com.brasavo.smarty.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Two players, each with the SDK as the game starts it: ann invites, bob is invited. */
@RunWith(RobolectricTestRunner.class)
public class SmartyMatchMakingTest {
    /**
     * Both players' SDKs share this application, so the notification counts below cover both of
     * them.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private GameServer server;
    private SmartyProvider ann;
    private SmartyProvider bob;
    /**
     * Entries of the form "lobbyId/password", one for each lobby bob was told to join.
     */
    private final List<String> joins = new ArrayList<>();
    /** Each matchmaking proxy opened: the proxy, the screen's intent, the screen. */
    private final List<Object[]> proxies = new ArrayList<>();

    private SmartyProvider loggedIn(String name) {
        SmartyHost.startLoggedIn(name);
        // Taken right away, because the next startLoggedIn clears the static instance and replaces
        // it.
        return SmartyProvider.getInstance();
    }

    /** The game of this player is the one running now. */
    private void use(SmartyProvider player) {
        // Overwrites the same static field that startSdk clears, so this player's provider becomes
        // the current one.
        ReflectionHelpers.setStaticField(SmartyProvider.class, "instance", player);
    }

    @Before
    public void twoPlayers() throws Exception {
        server = SmartyHost.startServer();
        ann = loggedIn("ann");
        bob = loggedIn("bob");
        bob.addGameJoinListener((source, lobbyId, password) -> joins.add(lobbyId + "/" + password));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** ann's lobby for two, bob invited; returns the lobby once bob's notification shows. */
    private GameManager annInvitesBob() {
        use(ann);
        GameManager games = ann.getSmarty().getGameManager();
        games.createAndJoinLobby(new GameSettings(2));
        // The invitation needs a lobby id, which exists only once the lobby waits for players.
        SmartyHost.settle(() -> games.getState() == GameManager.State.WAITING_FOR_PLAYERS);
        ann.getSmarty().getInvitationManager().invite(games.getLobbyId(), Collections.singletonList(bob.getSmarty().getMySelf().getId()));
        // Bob's notification is the sign the invitation has arrived.
        SmartyHost.settle(() -> notifications().size() == 1);
        return games;
    }

    private void answer(Intent answerIntent) {
        use(bob);
        new InvitationNotificationBroadcastReceiver().onReceive(app, answerIntent);
    }

    private Activity openMatchMaking(SmartyProvider player, Intent proxyIntent) {
        use(player);
        Activity proxy = Robolectric.buildActivity(MatchMakingActivityProxy.class, proxyIntent).setup().get();
        // Robolectric only records the screen the proxy starts for a result, so the test builds
        // that screen itself.
        ShadowActivity.IntentForResult started = shadowOf(proxy).getNextStartedActivityForResult();
        MatchMakingActivity screen = Robolectric.buildActivity(MatchMakingActivity.class, started.intent).setup().get();
        proxies.add(new Object[] {proxy, started.intent, screen});
        return screen;
    }

    @Test
    public void lobbyFullOfInviteesStartsTheGameForBoth() {
        List<Integer> started = new ArrayList<>();
        // Collects the game room id of every game start broadcast.
        new GameStartBroadcastReceiver(app).setListener(started::add);
        Activity annScreen = openMatchMaking(ann, MatchMakingActivityProxy.intentForCreateAndJoinLobbyAction(app, new GameSettings(2),
                Collections.singletonList(bob.getSmarty().getMySelf().getId())));
        SmartyHost.settle(() -> notifications().size() == 1);
        assertTrue(String.valueOf(shadowOf(notifications().getAllNotifications().get(0)).getContentText()).contains("Ann"));

        answer(InvitationNotificationBroadcastReceiver.acceptIntent(app, 1));
        assertEquals(0, notifications().size());
        // Splits the recorded entry into the lobby id and password bob needs to join.
        String[] lobby = joins.get(0).split("/");
        Activity bobScreen = openMatchMaking(bob, MatchMakingActivityProxy.intentForJoinLobbyAction(app, Integer.parseInt(lobby[0]), lobby[1]));
        // Once both players are in the lobby for two, both screens finish with a result.
        SmartyHost.settle(() -> annScreen.isFinishing() && bobScreen.isFinishing());
        // The two defaults differ, so the equality below cannot pass when both results lack the
        // extra.
        int room = shadowOf(annScreen).getResultIntent().getIntExtra("gameRoomId", -1);
        assertEquals(Activity.RESULT_OK, shadowOf(annScreen).getResultCode());
        assertEquals(room, shadowOf(bobScreen).getResultIntent().getIntExtra("gameRoomId", -2));

        Object[] annProxy = proxies.get(0);
        // Robolectric does not route the result back, so it is delivered to ann's proxy by hand;
        // this delivery is what leads to the game start broadcast checked next.
        shadowOf((Activity) annProxy[0]).receiveResult((Intent) annProxy[1], Activity.RESULT_OK, shadowOf(annScreen).getResultIntent());
        SmartyHost.settle(() -> !started.isEmpty());
        assertEquals(List.of(room), started);
    }

    @Test
    public void blockingTheInviterPutsThemOnTheBlockedList() {
        annInvitesBob();
        answer(InvitationNotificationBroadcastReceiver.blockIntent(app, 1));
        assertEquals(0, notifications().size());
        PendingResult<List<Buddy>> buddies = bob.getSmarty().getBuddyManager().getMyBuddies();
        SmartyHost.settle(buddies::isDone);
        // Blocking adds ann to bob's buddies marked as blocked, and no join is recorded.
        assertEquals("ann", buddies.getResult().get(0).getName());
        assertTrue(buddies.getResult().get(0).isBlocked());
        assertTrue(joins.isEmpty());
    }

    @Test
    public void rejectingJoinsNothingAndAWrongPasswordShowsTheError() {
        GameManager annGames = annInvitesBob();
        answer(InvitationNotificationBroadcastReceiver.rejectIntent(app, 1));
        assertEquals(0, notifications().size());
        assertTrue(joins.isEmpty());

        // Rejecting gave bob no password, so joining with a guessed one fails, and ann's lobby
        // keeps waiting.
        Activity bobScreen = openMatchMaking(bob, MatchMakingActivityProxy.intentForJoinLobbyAction(app, annGames.getLobbyId(), "guess"));
        TextView status = bobScreen.findViewById(R.id.smarty__activity_match_making__text_status);
        SmartyHost.settle(() -> status.getText().toString().contains("Wrong lobby password"));
        assertEquals(GameManager.State.WAITING_FOR_PLAYERS, annGames.getState());
    }

    @Test
    public void invitationEndsWhenItsTimeRunsOut() {
        annInvitesBob();
        // waiting for the notification took at most 10 s of the 30
        ShadowLooper.idleMainLooper(InvitationManager.INVITATION_SECONDS / 2, TimeUnit.SECONDS);
        assertEquals("still counting down", 1, notifications().size());
        ShadowLooper.idleMainLooper(InvitationManager.INVITATION_SECONDS / 2 + 1, TimeUnit.SECONDS);
        assertEquals(0, notifications().size());
        // After the invitation has run out, accepting it leads to no join.
        answer(InvitationNotificationBroadcastReceiver.acceptIntent(app, 1));
        assertTrue("an ended invitation cannot be accepted", joins.isEmpty());
    }

    @Test
    public void userInfoAsksTheGameForAGameWithThatUser() {
        use(ann);
        List<Object> creates = new ArrayList<>();
        ann.addGameCreateListener((source, userIds) -> creates.add(userIds));
        PendingResult<List<Buddy>> buddies = ann.getSmarty().getBuddyManager().getMyBuddies();
        SmartyHost.settle(buddies::isDone);
        // Relies on bobby being ann's third buddy in the order the server returns them.
        Buddy bobby = buddies.getResult().get(2);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class, UserInfoActivity.intentForDefaultAction(app, bobby)).setup().get();
        info.findViewById(R.id.smarty__activity_user_info__button_play).performClick();
        // The play button asks the game for a game with exactly that one user's id.
        assertEquals(List.of(List.of(bobby.getId())), creates);
    }
}
