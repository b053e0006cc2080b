/*
 * Drives match making from an intent: ACTION_CREATE asks the game manager to create and join a
 * lobby, and any other action joins the lobby named in the extras. The activity registers as a
 * state listener before starting either call and shows each state as status text. It sends the
 * stored invitations once the lobby is waiting for players, and finishes with the game room id
 * when the game starts. The listener is removed in onDestroy.
 */
package com.brasavo.smarty.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brasavo.smarty.sdk.internal.utils.SmartyActivityApplicationRestoreHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Match making: creates a lobby and invites the given players (ACTION_CREATE), or joins a lobby
 * (ACTION_JOIN), then waits for players. When the game starts it finishes with RESULT_OK and the
 * extra "gameRoomId"; a failed join shows its error; back leaves the lobby.
 */
public class MatchMakingActivity extends AppCompatActivity implements GameManager.StateListener {
    public static final String ACTION_CREATE = "com.brasavo.smarty.sdk.matchmaking.CREATE";
    public static final String ACTION_JOIN = "com.brasavo.smarty.sdk.matchmaking.JOIN";
    private static final String EXTRA_GAME_SETTINGS = "gameSettings";
    private static final String EXTRA_INVITEES_IDS = "inviteesIds";
    private static final String EXTRA_LOBBY_ID = "lobbyId";
    private static final String EXTRA_LOBBY_PASSWORD = "lobbyPassword";

    private Smarty smarty;
    private TextView textStatus;
    private List<Integer> inviteesIds;

    /**
     * A null invitee list adds no extra, so no invitations are sent; the list is copied into an
     * ArrayList because the extra needs one.
     */
    public static Intent intentForCreateAndJoinLobbyAction(Context context, GameSettings gameSettings, List<Integer> inviteesIds) {
        Intent intent = new Intent(context, MatchMakingActivity.class).setAction(ACTION_CREATE).putExtra(EXTRA_GAME_SETTINGS, gameSettings);
        if (inviteesIds != null) {
            intent.putIntegerArrayListExtra(EXTRA_INVITEES_IDS, new ArrayList<>(inviteesIds));
        }
        return intent;
    }

    public static Intent intentForJoinLobbyAction(Context context, int lobbyId, String lobbyPassword) {
        return new Intent(context, MatchMakingActivity.class).setAction(ACTION_JOIN)
                .putExtra(EXTRA_LOBBY_ID, lobbyId).putExtra(EXTRA_LOBBY_PASSWORD, lobbyPassword);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // When the restore handler refuses creation, super.onCreate still has to run before
        // finishing. It gets null, so no saved state is restored; smarty stays null, which
        // onDestroy checks.
        if (!new SmartyActivityApplicationRestoreHandler().shouldPerformCreate()) {
            super.onCreate(null);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smarty_activity_match_making);
        textStatus = findViewById(R.id.smarty__activity_match_making__text_status);
        smarty = SmartyProvider.getInstance().getSmarty();
        // Registered before the create or join call, so state changes from that call reach this
        // activity.
        smarty.getGameManager().addStateListener(this);
        Intent intent = getIntent();
        if (ACTION_CREATE.equals(intent.getAction())) {
            inviteesIds = intent.getIntegerArrayListExtra(EXTRA_INVITEES_IDS);
            smarty.getGameManager().createAndJoinLobby((GameSettings) intent.getSerializableExtra(EXTRA_GAME_SETTINGS));
        } else {
            // Any action other than ACTION_CREATE joins; a missing lobby id becomes -1.
            smarty.getGameManager().joinLobby(intent.getIntExtra(EXTRA_LOBBY_ID, -1), intent.getStringExtra(EXTRA_LOBBY_PASSWORD));
        }
    }

    @Override
    protected void onDestroy() {
        if (smarty != null) {
            smarty.getGameManager().removeStateListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaves the lobby through the game manager before reporting cancellation.
        smarty.getGameManager().cancel();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onStateChange(GameManager gameManager, GameManager.State state) {
        switch (state) {
            case WAITING_FOR_PLAYERS:
                textStatus.setText(R.string.smarty__match_making__text_waiting);
                // Invitations go out only once a lobby id exists, and only for invitees given at
                // creation; a join has none.
                if (inviteesIds != null && !inviteesIds.isEmpty()) {
                    smarty.getInvitationManager().invite(gameManager.getLobbyId(), inviteesIds);
                }
                break;
            case GAME_STARTED:
                setResult(Activity.RESULT_OK, new Intent().putExtra("gameRoomId", gameManager.getGameRoom().getId()));
                finish();
                break;
            case FAILED:
                textStatus.setText(new ErrorPrinter(this).print(gameManager.getError()));
                break;
            default:
                // Every other state shows the sending text.
                textStatus.setText(R.string.smarty__common__dialog__text_sending);
        }
    }
}
