/*
 * Sends game invitations for a lobby and handles one received invitation at a time. onInvitation
 * stores the server's invitation, shows a notification and starts a once-a-second countdown on the
 * main thread. The countdown, a matching onInvitationEnd, accept, reject and block all close it
 * through end(), which stops the countdown, cancels the notification and clears the stored
 * invitation. accept, reject and block do nothing while no invitation is held. block runs reject,
 * so the inviter is blocked and the server is also told the invitation was declined.
 */
package com.brasavo.smarty.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.List;

/**
 * Game invitations. Sends them for a lobby; shows one received as a notification that counts down
 * until the invitation ends, which it answers: accept (the game-join listeners get the lobby),
 * block the inviter, or reject.
 */
public class InvitationManager {
    /**
     * Lifetime sent with each invitation; the countdown reads the lifetime back from the received
     * invitation's "seconds", not from here.
     */
    static final int INVITATION_SECONDS = 30;
    static final String NOTIFICATION_CHANNEL_ID = "smarty_game_invitations";

    private final Smarty smarty;
    private final Context context;
    /**
     * Main-looper handler, so countdown ticks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SFSObject invitation;
    private InvitationNotification notification;
    private long endsAt;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            // Rounds the remaining milliseconds up to whole seconds: 29,400 ms left gives (29,400
            // + 999) / 1000 = 30, and 1 ms gives 1. Only 0 or less ends the invitation.
            long remaining = (endsAt - SystemClock.uptimeMillis() + 999) / 1000;
            if (remaining <= 0) {
                end();
            } else {
                notification.update(invitation.getInt("seconds"), remaining);
                handler.postDelayed(this, 1000);
            }
        }
    };

    InvitationManager(Smarty smarty, Context context) {
        this.smarty = smarty;
        this.context = context;
    }

    /** Invites the players (by user id) who are online to the lobby. */
    public void invite(int lobbyId, List<Integer> userIds) {
        SFSObject params = SFSObject.newInstance();
        params.putInt("lobbyId", lobbyId);
        SFSArray invitees = SFSArray.newInstance();
        for (Integer userId : userIds) {
            invitees.addInt(userId);
        }
        params.putSFSArray("userIds", invitees);
        params.putInt("seconds", INVITATION_SECONDS);
        smarty.request("lobby.invite", params);
    }

    void onInvitation(SFSObject received) {
        // Only one invitation is held; a new one replaces the current one, whose notification is
        // cancelled first.
        if (invitation != null) {
            end();
        }
        invitation = received;
        UserInfo inviter = new UserInfo(received.getSFSObject("inviter"));
        SmartyProvider provider = SmartyProvider.getInstance();
        // Notification channels exist only from Android O on; creating the channel again with the
        // same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    context.getString(R.string.smarty__notification__title_game_invitation), NotificationManager.IMPORTANCE_HIGH));
        }
        notification = new InvitationNotification(context, provider.getNotificationId(), NOTIFICATION_CHANNEL_ID,
                provider.getNotificationIcon(), new ResourcesProvider(context).getAvatarResource(inviter.getProfile(), ResourceSize.SMALL),
                context.getString(R.string.smarty__notification__title_game_invitation), inviter.getProfile().getDisplayName(),
                provider.getNotificationSound(), false);
        notification.show();
        // The 1000L factor makes the product a long, so a large "seconds" cannot overflow int; 30
        // seconds ends 30,000 ms from now, on the same uptime clock the countdown reads.
        endsAt = SystemClock.uptimeMillis() + received.getInt("seconds") * 1000L;
        handler.postDelayed(countdown, 1000);
    }

    void onInvitationEnd(SFSObject ended) {
        // An end for another invitation id leaves the current one running.
        if (invitation != null && invitation.getInt("invitationId").equals(ended.getInt("invitationId"))) {
            end();
        }
    }

    public void accept() {
        if (invitation == null) return;
        // Lobby and password are read before end(), which clears the invitation.
        int lobbyId = invitation.getInt("lobbyId");
        String password = invitation.getUtfString("password");
        end();
        SmartyProvider.getInstance().notifyGameJoin(lobbyId, password);
    }

    public void reject() {
        if (invitation == null) return;
        SFSObject params = SFSObject.newInstance();
        params.putInt("invitationId", invitation.getInt("invitationId"));
        smarty.request("invitation.decline", params);
        end();
    }

    /** Blocks the inviter and rejects the invitation. */
    public void block() {
        if (invitation == null) return;
        smarty.getBuddyManager().addBlockedBuddy(invitation.getSFSObject("inviter").getUtfString("name"));
        // reject() must run after the inviter's name is read and while the invitation is still
        // held, since it sends the decline and then ends the invitation.
        reject();
    }

    private void end() {
        handler.removeCallbacks(countdown);
        notification.cancel();
        notification = null;
        invitation = null;
    }
}
