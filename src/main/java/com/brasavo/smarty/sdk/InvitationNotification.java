/*
 * Shows one game-invitation notification and drives it through a three-state machine: IDLE,
 * LOADING and SHOWING. The constructor prepares the builder with accept, optional block and
 * dismiss intents, then starts the machine in IDLE. show() moves to LOADING, whose entry loads the
 * large icon into this object as a Picasso Target; the loaded or failed callback becomes an event
 * that switches to SHOWING, whose entry posts the notification. update() refreshes a countdown
 * only while SHOWING. cancel() switches back to IDLE, which runs the exit handler of the state
 * being left.
 */
package com.brasavo.smarty.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brasavo.smarty.sdk.internal.sm.Command;
import com.brasavo.smarty.sdk.internal.sm.Event;
import com.brasavo.smarty.sdk.internal.sm.StateMachine;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class InvitationNotification
    implements Target // receives the large icon loaded by Picasso
{
    
    /**
     * Tag and id together identify the posted notification; notify and cancel both use this pair.
     */
    private static final String NOTIFICATION_TAG_GAME_INVITATION = "SmartySDK.Notification.GameInvitation";

    // region State

    private static enum State
    {
        IDLE,
        LOADING,
        SHOWING,
    }

    private static enum EventType
    {
        SHOW,
        UPDATE,
        CANCEL,
        LARGE_ICON_LOADED,
        LARGE_ICON_LOADING_FAILED,
    }

    // endregion

    // region Fields

    private Context context;
    /**
     * Serves both as the notification id and as the request code of every PendingIntent built
     * here.
     */
    private int id;
    private NotificationManagerCompat notificationManager;
    private Resource largeIconResource;
    private NotificationCompat.Builder notificationBuilder;
    private StateMachine<State, EventType> stateMachine;

    // endregion

    // region Constructor

    public InvitationNotification(Context context,
                                  int id, // arbitrary unique notification id
                                  String channelId, // android O channel ID
                                  int smallIconResId,
                                  Resource largeIconResource,
                                  String title,
                                  String inviterNick,
                                  int soundResId,
                                  boolean disableBlockAction)
    {
        this.context = context;
        this.id = id;
        this.largeIconResource = largeIconResource;

        this.notificationManager = NotificationManagerCompat.from(context);

        NotificationCompat.Builder builder;

        // From Android O the builder takes a channel id; older versions use the constructor
        // without one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            builder = new NotificationCompat.Builder(context, channelId);
        }
        else
        {
            builder = new NotificationCompat.Builder(context);
        }

        builder.setSmallIcon(smallIconResId);
        builder.setContentTitle(title);
        builder.setContentText(context.getString(R.string.smarty__notification__content_game_invitation, inviterNick));
        builder.setShowWhen(false);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        // Later reposts from UPDATE replace this same notification, and only-alert-once keeps them
        // from alerting again.
        builder.setOnlyAlertOnce(true);
        // The sound is addressed by an android.resource URI built from the host package name and
        // soundResId.
        builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + soundResId));
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS);

        // Accept intent
        {
            // Using the notification id as the request code keeps apart the PendingIntents of
            // notifications with different ids; FLAG_UPDATE_CURRENT replaces the extras of a
            // matching existing PendingIntent instead of keeping stale ones.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, InvitationNotificationBroadcastReceiver
                .acceptIntent(context, id), PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);

            pendingIntent = PendingIntent.getBroadcast(context, id, InvitationNotificationBroadcastReceiver.acceptIntent(context, id),
                                                       PendingIntent.FLAG_UPDATE_CURRENT);

            builder.addAction(R.drawable.ic_done_32dp, context.getString(R.string.smarty__notification__action_accept), pendingIntent);
        }

        // Block intent

        if (!disableBlockAction)
        {
            // disableBlockAction drops only the block button; the accept intent and the delete
            // intent are set in every case.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, InvitationNotificationBroadcastReceiver.blockIntent(context, id), PendingIntent.FLAG_UPDATE_CURRENT);

            builder.addAction(R.drawable.ic_block_32dp,
                    context.getString(R.string.smarty__notification__action_block),
                    pendingIntent);
        }

        // Reject intent
        {

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id,
                InvitationNotificationBroadcastReceiver.rejectIntent(context, id), PendingIntent.FLAG_UPDATE_CURRENT);

            // The delete intent is sent when the user clears the notification, so a dismissal is
            // reported through rejectIntent.
            builder.setDeleteIntent(pendingIntent);
        }

        this.notificationBuilder = builder;

        // Created last because its handler reads the finished builder; starting in IDLE shows
        // nothing, since IDLE answers enter with a no-op.
        this.stateMachine = new StateMachine<>(this, createEventHandler());

        this.stateMachine.start(State.IDLE);
    }

    // endregion

    // region Public Methods

    public void show()
    {
        this.stateMachine.handleEvent(Event.createEvent(EventType.SHOW, this, null));
    }

    public void update(long allTime, long remainingTime)
    {
        // The times travel as a two-element array that SHOWING reads back by index: [0] is the
        // full span and [1] is what remains.
        this.stateMachine.handleEvent(Event.createEvent(EventType.UPDATE, this, new long[]{ allTime, remainingTime}));
    }

    public void cancel()
    {
        this.stateMachine.handleEvent(Event.createEvent(EventType.CANCEL, this, null));
    }

    // endregion

    // region Private Methods

    private StateMachine.EventHandler<State, EventType> createEventHandler()
    {
        return new StateMachine.EventHandler<State, EventType>()
        {
            @Override
            public Command<State, EventType> processEvent(State state, Event<EventType> event)
            {
                switch (state)
                {
                    case IDLE:

                        // Enter and exit are checked before the event type in every state; in
                        // IDLE, any event other than SHOW, including UPDATE and CANCEL, is
                        // reported as unexpected.
                        if (event.isEnter() || event.isExit())
                        {
                            return Command.noop();
                        }
                        else if (event.getType() == EventType.SHOW)
                        {
                            return Command.<State, EventType>switchState(State.LOADING, null);
                        }
                        else
                        {
                            return Command.unexpectedEvent(state, event);
                        }

                    case LOADING:

                        if (event.isEnter())
                        {
                            // Picasso reports back through onBitmapLoaded or onBitmapFailed, which
                            // feed LARGE_ICON_LOADED or LARGE_ICON_LOADING_FAILED into this
                            // machine.
                            largeIconResource.load(context).into(InvitationNotification.this);

                            return Command.noop();
                        }
                        else if (event.isExit())
                        {
                            // Cancelling on exit keeps a late icon result from arriving after the
                            // machine has left LOADING, for example after CANCEL.
                            Picasso.with(context).cancelRequest(InvitationNotification.this);

                            return Command.noop();
                        }
                        else if (event.getType() == EventType.LARGE_ICON_LOADED)
                        {
                            Bitmap largeIconBitmap = (Bitmap)event.getData();

                            notificationBuilder.setLargeIcon(largeIconBitmap);

                            return Command.<State, EventType>switchState(State.SHOWING, null);
                        }
                        else if (event.getType() == EventType.LARGE_ICON_LOADING_FAILED)
                        {
                            // A failed icon still shows the notification, only without a large
                            // icon.
                            return Command.<State, EventType>switchState(State.SHOWING, null);
                        }
                        else if (event.getType() == EventType.UPDATE)
                        {
                            // Countdown updates that arrive before the notification is posted are
                            // dropped; the first UPDATE in SHOWING sets the text.
                            return Command.noop();
                        }
                        else if (event.getType() == EventType.CANCEL)
                        {
                            return Command.<State, EventType>switchState(State.IDLE, null);
                        }
                        else
                        {
                            return Command.unexpectedEvent(state, event);
                        }

                    case SHOWING:

                        if (event.isEnter())
                        {
                            notificationManager.notify(NOTIFICATION_TAG_GAME_INVITATION, id,
                                notificationBuilder.build());

                            return Command.noop();
                        }
                        else if (event.isExit())
                        {
                            // Leaving SHOWING for any reason, including CANCEL, removes the posted
                            // notification.
                            notificationManager.cancel(NOTIFICATION_TAG_GAME_INVITATION, id);

                            return Command.noop();
                        }
                        else if (event.getType() == EventType.UPDATE)
                        {
                            long[] countDownTime = (long[])event.getData();

                            long allTime = countDownTime[0];
                            long remainingTime = countDownTime[1];

                            // Cleared so that reposted updates carry no sound, vibration or
                            // lights; the builder keeps these settings for every later build.
                            notificationBuilder.setSound(null);
                            notificationBuilder.setDefaults(0);

                            // From Android N the remaining time goes in the subtext; older
                            // versions use the content info field.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            {
                                notificationBuilder.setSubText(context.getString(
                                    R.string.smarty__common__text_abbreviation_second_short, remainingTime));
                            }
                            else
                            {
                                notificationBuilder
                                    .setContentInfo(context.getString(R.string.smarty__common__text_abbreviation_second_short, remainingTime));
                            }

                            // Reposts only once the remaining time is more than 10 below the full
                            // span. With allTime 30, a remaining time of 25 only changes the
                            // builder, while 19 posts, and that post carries the latest text.
                            if (remainingTime < allTime - 10)
                            {
                                notificationManager.notify(NOTIFICATION_TAG_GAME_INVITATION, id,
                                    notificationBuilder.build());
                            }

                            return Command.noop();
                        }
                        else if (event.getType() == EventType.CANCEL)
                        {
                            return Command.<State, EventType>switchState(State.IDLE, null);
                        }
                        else
                        {
                            return Command.unexpectedEvent(state, event);
                        }

                    default:

                        // Reached only by a State that has no case above; each of the three
                        // current states has one.
                        return Command.unexpectedState(state);
                }
            }
        };
    }

    // endregion

    // region Target

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
    {
        // The bitmap travels as event data; outside LOADING this event falls to the
        // unexpected-event branch.
        this.stateMachine.handleEvent(Event.createEvent(EventType.LARGE_ICON_LOADED, this, bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable)
    {
        this.stateMachine.handleEvent(Event.createEvent(EventType.LARGE_ICON_LOADING_FAILED, this, null));
    }

    /**
     * Placeholders are ignored; the notification is not posted until loading ends.
     */
    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable)
    {
    }

    // endregion
}
