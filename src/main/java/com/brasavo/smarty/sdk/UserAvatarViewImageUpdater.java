/*
 * Keeps an ImageView showing the current user's avatar in step with the client's connection and
 * login status. A three-state StateMachine drives it: while not connected or not logged in, the
 * view shows the offline avatar resource. Once ready, it loads the user's profile avatar and
 * reloads it on each profile update. The listeners only turn callbacks into events for the
 * machine, whose handler does all image loading; start picks the initial state and attaches
 * listeners, and stop detaches them.
 */
package com.brasavo.smarty.sdk;

import android.content.Context;
import android.widget.ImageView;

import com.brasavo.smarty.sdk.internal.sm.Command;
import com.brasavo.smarty.sdk.internal.sm.Event;
import com.brasavo.smarty.sdk.internal.sm.StateMachine;
import com.squareup.picasso.Picasso;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class UserAvatarViewImageUpdater {
	private static final Logger logger = LoggerFactory.getLogger(UserAvatarViewImageUpdater.class);

	private Smarty smarty;
	private ImageView imageAvatar;
	private ConnectionListener connectionListener;
	private AuthenticationListener authenticationListener;
	private ResourcesProvider resourcesProvider;
	private UserProfile.UpdateListener userProfileUpdateListener;
	private ResourceSize size;
	private StateMachine<State, EventType> stateMachine;

	public UserAvatarViewImageUpdater(ResourceSize size, Smarty smarty, ImageView imageAvatar) {
		this.smarty = smarty;
		this.imageAvatar = imageAvatar;
		resourcesProvider = new ResourcesProvider(
				imageAvatar.getContext()
		);
		this.size = size;
		this.stateMachine = new StateMachine<State, EventType>(
				this,
				createEventHandler()
		);
		this.connectionListener = createConnectionListener();
		this.authenticationListener = createAuthenticationListener();
		this.userProfileUpdateListener = createUserProfileListener();
	}

	/**
	 * For example, a client that is connected but not logged in starts in NOT_AUTHENTICATED, and a
	 * disconnected client starts in NOT_CONNECTED whatever its login status, because login is
	 * checked only when connected.
	 */
	public void start() {
		State initialState =
				smarty.isConnected() ?
						(
								smarty.isAuthenticated() ?
										State.READY
										:
										State.NOT_AUTHENTICATED
						)
						:
						State.NOT_CONNECTED;
		// The machine starts before the listeners are added, so any callback finds a running
		// machine that already has a state.
		stateMachine.start(initialState);

		smarty.addConnectionListener(connectionListener);
		smarty.addAuthenticationListener(authenticationListener);
	}

	/**
	 * Only the connection and login listeners are removed here; the profile listener is removed
	 * only in the READY exit branch.
	 */
	public void stop() {
		stateMachine.stop();

		smarty.removeConnectionListener(connectionListener);
		smarty.removeAuthenticationListener(authenticationListener);
	}

	private StateMachine.EventHandler<State, EventType> createEventHandler() {
		return new StateMachine.EventHandler<State, EventType>() {
			@Override
			public Command<State, EventType> processEvent(State state, Event<EventType> event) {
				// Connection loss and logout are checked before the per-state switch, so they
				// force the target state from any state, including the one the machine is already
				// in.
				if (event.getType() == EventType.CONNECTION_LOST) {
					return Command.switchState(State.NOT_CONNECTED, null);
				}
				if (event.getType() == EventType.LOGOUT) {
					return Command.switchState(State.NOT_AUTHENTICATED, null);
				}

				switch (state) {
					case NOT_CONNECTED:
						// Entering either offline state loads the offline-usage avatar at the
						// configured size into the view.
						if (event.isEnter()) {
							Context context = imageAvatar.getContext();
							resourcesProvider.getAvatarForOfflineUsageResource(size).load(context).into(imageAvatar);
							return Command.noop();
						} else if (event.isExit()) {
							return Command.noop();
						} else if (event.getType() == EventType.CONNECTION) {
							// A new connection does not go straight to READY; the machine waits in
							// NOT_AUTHENTICATED for a LOGIN event.
							return Command.switchState(State.NOT_AUTHENTICATED, null);
						} else {
							// Any other event here, such as LOGIN or PROFILE_UPDATE while offline,
							// is reported as unexpected.
							return Command.unexpectedEvent(state, event);
						}
					case NOT_AUTHENTICATED:
						if (event.isEnter()) {
							Context context = imageAvatar.getContext();
							resourcesProvider.getAvatarForOfflineUsageResource(size).load(context).into(imageAvatar);
							return Command.noop();
						} else if (event.isExit()) {
							return Command.noop();
						} else if (event.getType() == EventType.LOGIN) {
							return Command.switchState(State.READY, null);
						} else {
							return Command.unexpectedEvent(state, event);
						}
					case READY:
						if (event.isEnter()) {
							Context context = imageAvatar.getContext();
							User myself = smarty.getMySelf();
							// Loads the profile avatar and then subscribes to profile updates; the
							// exit branch undoes the subscription, so each stay in READY adds the
							// listener once.
							resourcesProvider.getAvatarResource(myself.getProfile(), size).load(context).into(imageAvatar);
							smarty.getMySelf().getProfile().addUpdateListener(userProfileUpdateListener);

							return Command.noop();
						} else if (event.isExit()) {
							// Cancels any Picasso load still pending for this view, so a late
							// profile avatar cannot overwrite the image the next state loads.
							Picasso.with(imageAvatar.getContext()).cancelRequest(imageAvatar);
							smarty.getMySelf().getProfile().removeUpdateListener(userProfileUpdateListener);
							return Command.noop();
						} else if (event.getType() == EventType.PROFILE_UPDATE) {
							Context context = imageAvatar.getContext();
							User myself = smarty.getMySelf();
							resourcesProvider.getAvatarResource(myself.getProfile(), size).load(context).into(imageAvatar);

							return Command.noop();
						} else {
							return Command.unexpectedEvent(state, event);
						}
					default:
						return Command.unexpectedState(state);
				}
			}
		};
	}

	private ConnectionListener createConnectionListener() {
		return new ConnectionListener() {
			@Override
			public void onConnection(Smarty smarty) {
				stateMachine.handleEvent(Event.createEvent(EventType.CONNECTION, this, null));
			}

			// Failed connection attempts produce no event and leave the state unchanged.
			@Override
			public void onConnectionFailed(Smarty smarty) {
			}

			@Override
			public void onConnectionLost(Smarty smarty) {
				stateMachine.handleEvent(Event.createEvent(EventType.CONNECTION_LOST, this, null));
			}
		};
	}

	private AuthenticationListener createAuthenticationListener() {
		return new AuthenticationListener() {
			@Override
			public void onLogin(Smarty smarty) {
				stateMachine.handleEvent(Event.createEvent(EventType.LOGIN, this, null));
			}

			// Login errors are ignored, so the machine stays in its current state.
			@Override
			public void onLoginError(Smarty smarty, Error error) {
			}

			@Override
			public void onLogout(Smarty smarty) {
				stateMachine.handleEvent(Event.createEvent(EventType.LOGOUT, this, null));
			}
		};
	}

	private UserProfile.UpdateListener createUserProfileListener() {
		return new UserProfile.UpdateListener() {
			@Override
			public void onUpdate(UserProfile profile) {
				stateMachine.handleEvent(Event.createEvent(EventType.PROFILE_UPDATE, this, null));
			}
		};
	}

	private enum EventType {
		CONNECTION, CONNECTION_LOST, LOGIN, LOGOUT, PROFILE_UPDATE
	}

	public static enum State {
		NOT_CONNECTED, NOT_AUTHENTICATED, READY
	}
}
