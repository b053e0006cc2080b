/*
 * Acts as the game host for a player whose real game logic runs on another user, the room's
 * starting player. State sent by that user becomes a GameState, built either straight from each
 * message or from diffs applied to accumulated Data, and is passed to the local GamePlayer. When
 * the local player changes state, the new state goes back to that user, as a diff against the last
 * state when diffs are on. gameStateData is shared by both directions. start must be called to
 * register listeners; a local quit removes them, reports the game and then notifies the finish
 * listener.
 */
package com.brasavo.smarty.game;

import com.brasavo.smarty.sdk.AuthenticationListener;
import com.brasavo.smarty.sdk.ConnectionListener;
import com.brasavo.smarty.sdk.Data;
import com.brasavo.smarty.sdk.GameRoom;
import com.brasavo.smarty.sdk.Room;
import com.brasavo.smarty.sdk.Smarty;
import com.brasavo.smarty.sdk.User;
import com.brasavo.smarty.sdk.internal.utils.ErrorMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartyGameRemoteHost implements GameHost, GamePlayer.Listener, ConnectionListener, AuthenticationListener, Room.UserListener,
    GameRoom.StateListener, GameRoom.MessageListener {

  private static final Logger logger = LoggerFactory.getLogger( SmartyGameRemoteHost.class );

  private GameState gameState;
  private GameStateSerializer gameStateSerializer;
  private GamePlayer gamePlayer;
  private GameRoom gameRoom;
  /**
   * This user's messages are the only ones accepted, and all outgoing state is addressed to it.
   */
  private User gameRoomHostPlayer;
  private Smarty smarty;

  /**
   * Last full state as Data. It is rebuilt from received diffs and overwritten after each send, so
   * diffs in both directions use it as their base.
   */
  private Data gameStateData;

  /**
   * Decides whether received messages are read as diffs or as full states, so it has to match what
   * the other side sends.
   */
  private boolean sendGameStateDiff;

  private GameHost.OnFinishListener onFinishListener;

  public SmartyGameRemoteHost( Smarty smarty, GameRoom gameRoom, GamePlayer gamePlayer, GameState gameState, GameStateSerializer gameStateSerializer ) {
    this.smarty = smarty;
    this.gameRoom = gameRoom;
    this.gameRoomHostPlayer = gameRoom.getStartingPlayer();
    if ( gameRoomHostPlayer == null ) {
      String errorMessage = ErrorMessage.withContext( "Initializing SmartyGameRemoteHost." )
          .withCause( "Failed to find starting player in gameRoom=" + gameRoom + "." ).withSolutionReportBug().toString();
      throw new IllegalStateException( errorMessage );
    }
    this.gamePlayer = gamePlayer;
    this.gameState = gameState;
    this.gameStateSerializer = gameStateSerializer;

    sendGameStateDiff = true;
  }

  @Override public GameState getGameState() {
    return gameState;
  }

  @Override public void start() {
    setup();

    // Marks this user's resources as loaded only if the room does not already show them loaded.
    if ( !gameRoom.isUserResourcesLoaded( smarty.getMySelf() ) ) {
      gameRoom.setMyResourcesLoaded();
    }
  }

  @Override public GameHost.OnFinishListener getOnFinishListener() {
    return onFinishListener;
  }

  @Override public void setOnFinishListener( GameHost.OnFinishListener onFinishListener ) {
    this.onFinishListener = onFinishListener;
  }

  private void setup() {
    logger.debug( "Setup" );
    // Each registration here is undone in tearDown.
    gamePlayer.setListener( this );

    smarty.addConnectionListener( this );
    smarty.addAuthenticationListener( this );
    gameRoom.addUserListener( this );
    gameRoom.addStateListener( this );
    gameRoom.addMessageListener( this );
  }

  private void tearDown() {
    logger.debug( "Tear down" );
    smarty.removeConnectionListener( this );
    smarty.removeAuthenticationListener( this );
    gameRoom.removeUserListener( this );
    gameRoom.removeStateListener( this );
    gameRoom.removeMessageListener( this );
    gamePlayer.setListener( null );
  }

  private int getId() {
    return gamePlayer.getId();
  }

  // GameRoom.MessageListener
  @Override public void onMessage( GameRoom room, Data data, User user ) {
    // Messages from anyone but the starting player are dropped.
    if ( !user.equals( gameRoomHostPlayer ) ) {
      // We ignore messages from other players
      return;
    }
    if ( sendGameStateDiff ) {
      if ( gameStateData == null ) {
        // The first diff is applied to empty Data, so the first message has to describe the whole
        // state.
        gameStateData = DataDiff.applyDiff( new Data(), data );
      } else {
        gameStateData = DataDiff.applyDiff( gameStateData, data );
      }
      // The GameState is rebuilt from the full accumulated Data each time, not from the diff
      // alone.
      this.gameState = gameStateSerializer.gameStateFromData( gameStateData );
    } else {
      this.gameState = gameStateSerializer.gameStateFromData( data );
    }
    logger.debug( "Received game state. gameState: {}", gameState );
    gamePlayer.processGameState( gameState );
  }

  // GamePlayer.Listener
  @Override public void onGamePlayerStateChange( GamePlayer player, GameState gameState ) {
    this.gameState = gameState;
    // If the new state shows the local player has quit, quit() runs and the state is not sent.
    if ( this.gameState.hasPlayerQuit( getId() ) ) {
      logger.debug( "Player quit. gameState: {}", this.gameState );
      quit();
    } else {
      logger.debug( "Sending game state. gameState: {}", this.gameState );

      // When enabled, only the difference from the last sent state is sent.
      if ( sendGameStateDiff ) {
        Data newGameStateData = gameStateSerializer.gameStateToData( this.gameState );
        // Without a previous state, the diff is taken against empty Data, so the whole state is
        // sent.
        Data diffData = ( gameStateData != null ) ? DataDiff.createDiff( gameStateData, newGameStateData ) : DataDiff.createDiff( new Data(),
            newGameStateData );
        gameRoom.sendMessage( diffData, gameRoomHostPlayer );
        // Records the full state just sent as the base for the next diff.
        gameStateData = newGameStateData;
      } else {
        gameRoom.sendMessage( gameStateSerializer.gameStateToData( this.gameState ), gameRoomHostPlayer );
      }
    }
  }

  private void onQuit( int playerId ) {
    // Only marks the player as quit locally and passes the state to the player; nothing is sent
    // from here.
    gameState.playerQuit( playerId );
    gamePlayer.processGameState( gameState );
  }

  private void quit() {
    // Listeners are removed first so no room, connection or player callbacks arrive during
    // reporting.
    tearDown();
    if ( smarty.isAuthenticated() ) {
      SmartyGameReporter.report( smarty, gameState, gamePlayer, new Runnable() {
        @Override public void run() {
          logger.debug( "Leave game room" );
          // Runs after the report completes: leaves the game, then signals finish.
          smarty.getGameManager().cancel();
          onFinish();
        }
      } );
    } else {
      logger.error( "Failed to report. Not authenticated." );
      // When not authenticated, the report is skipped but finish is still signalled.
      onFinish();
    }
  }

  // ConnectionListener
  @Override public void onConnection( Smarty smarty ) {
    // ignore
  }

  @Override public void onConnectionFailed( Smarty smarty ) {
    // ignore
  }

  @Override public void onConnectionLost( Smarty smarty ) {
    logger.debug( "Connection lost." );
    // A lost connection is handled as the local player quitting.
    onQuit( getId() );
  }

  // AuthenticationListener
  @Override public void onLogin( Smarty smarty ) {
    // ignore
  }

  @Override public void onLoginError( Smarty smarty, com.brasavo.smarty.sdk.Error error ) {
    // ignore
  }

  @Override public void onLogout( Smarty smarty ) {
    logger.debug( "Logout. Quiting." );
    onQuit( getId() );
  }

  // GameRoom.StateListener
  @Override public void onStateChange( GameRoom room ) {
    // ignore
  }

  // Room.UserListener
  @Override public void onUserEnterRoom( Room room, User user ) {
    // ignore
  }

  @Override public void onUserExitRoom( Room room, User user ) {
    // This user's own exit is ignored; an opponent leaving marks that opponent as quit.
    if ( user.getId() != getId() ) {
      logger.debug( "Opponent left game room. userId: {}", user.getId() );
      onQuit( user.getId() );
    }
  }

  public boolean isSendGameStateDiff() {
    return sendGameStateDiff;
  }

  public void setSendGameStateDiff( boolean sendGameStateDiff ) {
    this.sendGameStateDiff = sendGameStateDiff;
  }

  private void onFinish() {
    logger.debug( "Game finished." );
    // With no listener set, finishing only logs.
    if ( onFinishListener != null ) {
      onFinishListener.onFinish( this );
    }
  }
}
