/*
 * Sits between callers and MatchMakingActivity. Its two intent builders pack either game settings
 * and invitee ids, or a lobby id and password, as extras. onCreate unpacks them into the matching
 * MatchMakingActivity intent and starts it for a result. When that activity returns RESULT_OK, the
 * proxy reads the game room id and broadcasts it through GameStartBroadcastReceiver. For either
 * request code it then finishes, and an unknown action is logged and ends the proxy without
 * starting anything.
 */
package com.brasavo.smarty.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @exclude
 */
public class MatchMakingActivityProxy extends AppCompatActivity {

    /**
     * The two codes record which builder was used, but onActivityResult treats them the same.
     */
    public static final int REQUEST_CODE_CREATE_AND_JOIN_LOBBY = 100;
    public static final int REQUEST_CODE_JOIN_LOBBY = 101;

    private static final Logger logger = LoggerFactory.getLogger(MatchMakingActivityProxy.class);

    public static Intent intentForCreateAndJoinLobbyAction(Context context, GameSettings gameSettings, List<Integer> inviteesIds) {
        Intent intent = new Intent(context, MatchMakingActivityProxy.class);
        intent.setAction(MatchMakingActivity.ACTION_CREATE);
        // With CLEAR_TOP, if a proxy is already in the task, the activities above it are cleared
        // instead of a second proxy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("GameSettings", gameSettings);
        // When the invitees are null the extra is left out, and getIntegerArrayListExtra later
        // yields null, which is passed on as null.
        if (inviteesIds != null) {
            // The list is copied because putIntegerArrayListExtra accepts only an ArrayList.
            intent.putIntegerArrayListExtra("InviteesIds", new ArrayList<>(inviteesIds));
        }

        return intent;
    }

    public static Intent intentForJoinLobbyAction(Context context, int lobbyRoomId, String lobbyRoomPassword) {
        Intent intent = new Intent(context, MatchMakingActivityProxy.class);
        intent.setAction(MatchMakingActivity.ACTION_JOIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("LobbyRoomId", lobbyRoomId);
        intent.putExtra("LobbyRoomPassword", lobbyRoomPassword);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent activityStarter = null;
        boolean joinLobbyAction = false;

        Intent intent = getIntent();
        String action = intent.getAction();
        // The intent must carry an action; both builders here always set one.
        if (action.equals(MatchMakingActivity.ACTION_CREATE)) {
            activityStarter = MatchMakingActivity.intentForCreateAndJoinLobbyAction(this,
                    (GameSettings) intent.getSerializableExtra("GameSettings"),
                    intent.getIntegerArrayListExtra("InviteesIds"));
        }
        else if (action.equals(MatchMakingActivity.ACTION_JOIN)) {
            // A missing LobbyRoomId extra arrives here as -1.
            activityStarter = MatchMakingActivity.intentForJoinLobbyAction(this,
                    intent.getIntExtra("LobbyRoomId", -1),
                    intent.getStringExtra("LobbyRoomPassword"));
            joinLobbyAction = true;
        }

        if (activityStarter != null) {
            if (joinLobbyAction) {
                startActivityForResult(activityStarter, REQUEST_CODE_JOIN_LOBBY);
            }
            else {
                startActivityForResult(activityStarter, REQUEST_CODE_CREATE_AND_JOIN_LOBBY);
            }
        }
        else {
            logger.error("Unknown action: {}", action);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logger.debug("onActivityResult. requestCode: {}, resultCode: {}, data: {}", requestCode, resultCode, data);

        switch (requestCode) {
            // Both request codes fall through to the same handling.
            case REQUEST_CODE_CREATE_AND_JOIN_LOBBY:
            case REQUEST_CODE_JOIN_LOBBY:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing gameRoomId extra is broadcast as -1.
                    int gameRoomId = data.getIntExtra("gameRoomId", -1);
                    logger.debug("Game started. gameRoomId: {}", gameRoomId);

                    GameStartBroadcastReceiver.broadcast(this, gameRoomId);
                }

                // The proxy finishes whether or not the result was OK; results with any other
                // request code leave it running.
                finish();
                break;
        }
    }

}
