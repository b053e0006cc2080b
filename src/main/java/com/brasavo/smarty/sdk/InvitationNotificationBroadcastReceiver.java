/*
 * Receives the accept, block and reject intents built by the static factories and forwards each
 * one to the invitation manager of the current provider's Smarty instance. Each intent carries a
 * notification id, and intents whose id differs from the provider's current one are dropped.
 */
package com.brasavo.smarty.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the answers given on an invitation notification: accept, block the inviter, reject (also
 * when the notification is swiped away).
 */
public class InvitationNotificationBroadcastReceiver extends BroadcastReceiver {
    private static final String ACTION_ACCEPT = "com.brasavo.smarty.sdk.invitation.ACCEPT";
    private static final String ACTION_BLOCK = "com.brasavo.smarty.sdk.invitation.BLOCK";
    private static final String ACTION_REJECT = "com.brasavo.smarty.sdk.invitation.REJECT";
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static Intent acceptIntent(Context context, int notificationId) {
        return intent(context, ACTION_ACCEPT, notificationId);
    }

    public static Intent blockIntent(Context context, int notificationId) {
        return intent(context, ACTION_BLOCK, notificationId);
    }

    public static Intent rejectIntent(Context context, int notificationId) {
        return intent(context, ACTION_REJECT, notificationId);
    }

    private static Intent intent(Context context, String action, int notificationId) {
        return new Intent(context, InvitationNotificationBroadcastReceiver.class).setAction(action)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SmartyProvider provider = SmartyProvider.getInstance();
        // Ignores the intent when there is no provider yet, or when its notification id (-1 if
        // absent) is not the provider's current one.
        if (provider == null || intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1) != provider.getNotificationId()) {
            return;
        }
        InvitationManager invitations = provider.getSmarty().getInvitationManager();
        // Any other action is ignored; the manager methods themselves do nothing when no
        // invitation is held.
        if (ACTION_ACCEPT.equals(intent.getAction())) {
            invitations.accept();
        } else if (ACTION_BLOCK.equals(intent.getAction())) {
            invitations.block();
        } else if (ACTION_REJECT.equals(intent.getAction())) {
            invitations.reject();
        }
    }
}
