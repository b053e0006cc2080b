/*
 * Relays a game-start signal that carries a game room id within the app through
 * LocalBroadcastManager. The static broadcast() sends an intent with action NAME and the id as an
 * int extra. Each receiver instance registers itself for that action as soon as it is constructed,
 * and onReceive passes the id to the Listener set most recently.
 */
package com.brasavo.smarty.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class GameStartBroadcastReceiver extends BroadcastReceiver
{
    private final static Logger logger = LoggerFactory.getLogger(GameStartBroadcastReceiver.class);

    public static final String NAME = "SmartyCocos2d.GameStart";
    public static final String ARG_GAME_ROOM_ID = "gameRoomId";

    private Listener listener;

    static public void broadcast(Context context, int gameRoomId)
    {
        Intent intent = new Intent(NAME);
        intent.putExtra(ARG_GAME_ROOM_ID, gameRoomId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    GameStartBroadcastReceiver(Context context)
    {
        register(context);
    }

    private void register(Context context)
    {
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(NAME));
    }

    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // hasExtra is checked first because getIntExtra would quietly return 0 for a missing id;
        // with no listener set, a valid intent is dropped.
        if (intent.hasExtra(ARG_GAME_ROOM_ID))
        {
            final int gameRoomId = intent.getIntExtra(ARG_GAME_ROOM_ID, 0);

            if (listener != null)
            {
                listener.onGameStartReceive(gameRoomId);
            }
        }
        else
        {
            logger.error("Received invalid intent. intent: {}", intent);
        }
    }

    public interface Listener
    {
        void onGameStartReceive(int gameRoomId);
    }
}
