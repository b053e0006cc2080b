/*
 * Exposes each Smarty operation as a static method that takes the target Smarty, wraps the real
 * call in an anonymous SyncFunc, and hands that function to the sync object obtained from
 * SyncProvider through runOnUIThread. Every wrapper keeps the same order: build a Profiler named
 * after the Smarty method, run the SyncFunc with that profiler, then call profiler.log, adding the
 * single extra argument where the method has one. Results come back as the value runOnUIThread
 * returns and are unboxed where the method returns a primitive. The static logger is the only
 * shared state; each call creates its own Profiler.
 */
package com.brasavo.smarty.sdk;

import com.brasavo.smarty.sdk.internal.tasks.TaskManager;
import com.brasavo.smarty.sdk.internal.utils.EventLoop;
import com.brasavo.smarty.sdk.internal.utils.Profiler;
import com.brasavo.smarty.sdk.internal.utils.UnanimousVoting;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncFunc;
import com.brasavo.smarty.sdk.internal.utils.sync.SyncProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfs2x.client.SmartFox;

/**
 * Static wrappers that run each Smarty call on the UI thread and log its timing.
 */
public class SmartySync {

    /**
     * Built for Smarty.class rather than SmartySync, so these wrappers log under Smarty's logger
     * name. Its trace level, read at the start of each wrapper, sets the flag every Profiler is
     * constructed with. Being public, other classes can log through it too.
     */
    public static final Logger logger = LoggerFactory.getLogger(Smarty.class);

    /**
     * Every method here carries this suppression and passes RuntimeException, an unchecked type,
     * as the exception class, so no wrapper declares a throws clause and callers need no try
     * block.
     */
    @SuppressWarnings("RedundantThrows")
    public static void addAdminMessageListener(final Smarty smarty, final AdminMessageListener listener){
        // The trace check happens once, here, when the Profiler is built; a level change during
        // the call does not affect this profiler. The name uses the Smarty method name, so log
        // lines identify the wrapped call.
        Profiler profiler = new Profiler("Smarty.addAdminMessageListener", logger.isTraceEnabled());
        // The anonymous SyncFunc captures smarty and listener, which is why both parameters are
        // final. runOnUIThread receives the function, the exception class matching the SyncFunc's
        // second type parameter, and the profiler, in that order.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.addAdminMessageListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        // Reached only after runOnUIThread returns; if the call throws, this log line is skipped
        // and the exception propagates to the caller. The listener fills the single placeholder in
        // the message pattern.
        profiler.log(logger, "arg0: {}", listener);
    }


    @SuppressWarnings("RedundantThrows")
    public static void addAuthenticationListener(final Smarty smarty, final AuthenticationListener listener){
        Profiler profiler = new Profiler("Smarty.addAuthenticationListener", logger.isTraceEnabled());
        // Same shape as addAdminMessageListener; only the listener type and the Smarty method
        // called inside apply differ.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.addAuthenticationListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);
    }


    @SuppressWarnings("RedundantThrows")
    public static void addConnectionListener(final Smarty smarty, final ConnectionListener listener){
        Profiler profiler = new Profiler("Smarty.addConnectionListener", logger.isTraceEnabled());
        // Connection listeners follow the same add pattern; the listener is logged afterwards as
        // arg0.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.addConnectionListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean containsAdminMessageListener(final Smarty smarty, final AdminMessageListener listener){
        Profiler profiler = new Profiler("Smarty.containsAdminMessageListener", logger.isTraceEnabled());
        // The value apply returns is typed by the SyncFunc's first parameter, so result is a boxed
        // Boolean here rather than a primitive.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.containsAdminMessageListener(listener);
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);

        // Unboxing happens at this return, after the log call, so a null result would still be
        // logged first and then raise NullPointerException here.
        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean containsAuthenticationListener(final Smarty smarty, final AuthenticationListener listener){
        Profiler profiler = new Profiler("Smarty.containsAuthenticationListener", logger.isTraceEnabled());
        // Checks membership for authentication listeners; the answer is whatever
        // smarty.containsAuthenticationListener reports when apply runs, and nothing here keeps it
        // true afterwards.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.containsAuthenticationListener(listener);
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean containsConnectionListener(final Smarty smarty, final ConnectionListener listener){
        Profiler profiler = new Profiler("Smarty.containsConnectionListener", logger.isTraceEnabled());
        // Same membership check for connection listeners, returning the Boolean from apply unboxed
        // at the end.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.containsConnectionListener(listener);
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static void disconnect(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.disconnect", logger.isTraceEnabled());
        // No argument besides smarty is captured, so the SyncFunc refers only to the target
        // instance.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.disconnect();
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        // With no extra argument to report, the profiler logs only its own output for this call.
        profiler.log(logger);
    }


    /**
     * This is a static two-argument overload, not an override of Object.equals. It compares the
     * given Smarty with other by calling that instance's equals on the UI thread.
     */
    @SuppressWarnings("RedundantThrows")
    public static boolean equals(final Smarty smarty, final Object other){
        Profiler profiler = new Profiler("Smarty.equals", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        // Dispatches to the instance equals of smarty, so a null smarty throws
                        // NullPointerException inside apply, while a null other is passed through
                        // unchanged.
                        return smarty.equals(other);
                    }
                }
                , RuntimeException.class, profiler
        );

        // other is the value logged, not the Smarty being compared.
        profiler.log(logger, "arg0: {}", other);

        return result;
    }


    /**
     * No Error type is imported, so the name resolves to a type in com.brasavo.smarty.sdk if one
     * exists there, ahead of java.lang.Error.
     */
    @SuppressWarnings("RedundantThrows")
    public static Error getAuthenticationError(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getAuthenticationError", logger.isTraceEnabled());
        // Error is a reference type, so result is returned as is, including null, with no unboxing
        // step.
        Error result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Error, RuntimeException>() {
                    @Override
                    public Error apply() {
                        return smarty.getAuthenticationError();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static UnanimousVoting getAutologinVoting(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getAutologinVoting", logger.isTraceEnabled());
        // The returned UnanimousVoting is the same reference smarty.getAutologinVoting gives;
        // later calls the caller makes on it go to it directly, not through runOnUIThread.
        UnanimousVoting result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UnanimousVoting, RuntimeException>() {
                    @Override
                    public UnanimousVoting apply() {
                        return smarty.getAutologinVoting();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static UnanimousVoting getAutoreconnectVoting(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getAutoreconnectVoting", logger.isTraceEnabled());
        // Returns the auto-reconnect voting object the same way, with only the getter retrieval
        // routed through runOnUIThread.
        UnanimousVoting result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UnanimousVoting, RuntimeException>() {
                    @Override
                    public UnanimousVoting apply() {
                        return smarty.getAutoreconnectVoting();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static BuddyManager getBuddyManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getBuddyManager", logger.isTraceEnabled());
        // Only fetching the manager reference is routed through runOnUIThread; the BuddyManager
        // handed back is then used directly by the caller.
        BuddyManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<BuddyManager, RuntimeException>() {
                    @Override
                    public BuddyManager apply() {
                        return smarty.getBuddyManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static ErrorHandler getErrorHandler(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getErrorHandler", logger.isTraceEnabled());
        // Fetches the ErrorHandler reference from smarty with the same getter pattern.
        ErrorHandler result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<ErrorHandler, RuntimeException>() {
                    @Override
                    public ErrorHandler apply() {
                        return smarty.getErrorHandler();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static GameManager getGameManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getGameManager", logger.isTraceEnabled());
        // The GameManager reference is passed back unchanged from apply to the caller.
        GameManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<GameManager, RuntimeException>() {
                    @Override
                    public GameManager apply() {
                        return smarty.getGameManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static int getGameProtocolVersion(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getGameProtocolVersion", logger.isTraceEnabled());
        // apply boxes the int from smarty into an Integer, and the int return type unboxes it
        // again: a version of 3 goes from 3 to Integer.valueOf(3) and back to 3.
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() {
                        return smarty.getGameProtocolVersion();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static EventLoop.Handler getHandler(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getHandler", logger.isTraceEnabled());
        // EventLoop.Handler is a nested type of the imported EventLoop, so the outer name
        // qualifies it in the SyncFunc type and the apply signature.
        EventLoop.Handler result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<EventLoop.Handler, RuntimeException>() {
                    @Override
                    public EventLoop.Handler apply() {
                        return smarty.getHandler();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static InvitationManager getInvitationManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getInvitationManager", logger.isTraceEnabled());
        InvitationManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<InvitationManager, RuntimeException>() {
                    @Override
                    public InvitationManager apply() {
                        return smarty.getInvitationManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static UnanimousVoting getKeepAliveVoting(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getKeepAliveVoting", logger.isTraceEnabled());
        // Returns the keep-alive voting object; as with the other voting getters, no extra
        // argument is logged.
        UnanimousVoting result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UnanimousVoting, RuntimeException>() {
                    @Override
                    public UnanimousVoting apply() {
                        return smarty.getKeepAliveVoting();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static LeaderboardManager getLeaderboardManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getLeaderboardManager", logger.isTraceEnabled());
        LeaderboardManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<LeaderboardManager, RuntimeException>() {
                    @Override
                    public LeaderboardManager apply() {
                        return smarty.getLeaderboardManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static MatchHistoryManager getMatchHistoryManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getMatchHistoryManager", logger.isTraceEnabled());
        MatchHistoryManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<MatchHistoryManager, RuntimeException>() {
                    @Override
                    public MatchHistoryManager apply() {
                        return smarty.getMatchHistoryManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static User getMySelf(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getMySelf", logger.isTraceEnabled());
        // Gives back whatever User smarty.getMySelf returns; a null User is returned as is.
        User result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<User, RuntimeException>() {
                    @Override
                    public User apply() {
                        return smarty.getMySelf();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static RequestSender getRequestSender(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getRequestSender", logger.isTraceEnabled());
        // The RequestSender is fetched through runOnUIThread, but requests later sent with it by
        // the caller are not wrapped by this class.
        RequestSender result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<RequestSender, RuntimeException>() {
                    @Override
                    public RequestSender apply() {
                        return smarty.getRequestSender();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static RoomManager getRoomManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getRoomManager", logger.isTraceEnabled());
        RoomManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<RoomManager, RuntimeException>() {
                    @Override
                    public RoomManager apply() {
                        return smarty.getRoomManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static SmartFox getSmartFox(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getSmartFox", logger.isTraceEnabled());
        // Returns the sfs2x SmartFox client held by smarty; calls the caller later makes on it go
        // to it directly.
        SmartFox result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<SmartFox, RuntimeException>() {
                    @Override
                    public SmartFox apply() {
                        return smarty.getSmartFox();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static SmartFoxSyncedEventDispatcher getSmartFoxEventDispatcher(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getSmartFoxEventDispatcher", logger.isTraceEnabled());
        // The dispatcher reference is returned unchanged; only its retrieval goes through
        // runOnUIThread.
        SmartFoxSyncedEventDispatcher result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<SmartFoxSyncedEventDispatcher, RuntimeException>() {
                    @Override
                    public SmartFoxSyncedEventDispatcher apply() {
                        return smarty.getSmartFoxEventDispatcher();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static StatisticsManager getStatisticsManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getStatisticsManager", logger.isTraceEnabled());
        StatisticsManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<StatisticsManager, RuntimeException>() {
                    @Override
                    public StatisticsManager apply() {
                        return smarty.getStatisticsManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static TaskManager getTaskManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getTaskManager", logger.isTraceEnabled());
        // TaskManager comes from the internal tasks package imported above; the wrapper returns
        // the reference unchanged.
        TaskManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<TaskManager, RuntimeException>() {
                    @Override
                    public TaskManager apply() {
                        return smarty.getTaskManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static UserAccountManager getUserAccountManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getUserAccountManager", logger.isTraceEnabled());
        UserAccountManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UserAccountManager, RuntimeException>() {
                    @Override
                    public UserAccountManager apply() {
                        return smarty.getUserAccountManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static UserManager getUserManager(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getUserManager", logger.isTraceEnabled());
        UserManager result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<UserManager, RuntimeException>() {
                    @Override
                    public UserManager apply() {
                        return smarty.getUserManager();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static String getVersion(){
        Profiler profiler = new Profiler("Smarty.getVersion", logger.isTraceEnabled());
        // The only wrapper with no Smarty parameter: apply calls the static Smarty.getVersion, so
        // the SyncFunc captures nothing.
        String result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                    @Override
                    public String apply() {
                        return Smarty.getVersion();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static String getZoneName(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.getZoneName", logger.isTraceEnabled());
        // The zone name string passes straight back; a null name needs no unboxing and is returned
        // as null.
        String result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                    @Override
                    public String apply() {
                        return smarty.getZoneName();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static int hashCode(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.hashCode", logger.isTraceEnabled());
        // A static overload told apart from Object.hashCode() by its Smarty parameter; it returns
        // smarty's own hash code, boxed in apply and unboxed at the return.
        Integer result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Integer, RuntimeException>() {
                    @Override
                    public Integer apply() {
                        return smarty.hashCode();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isAuthenticated(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isAuthenticated", logger.isTraceEnabled());
        // The answer reflects smarty's state when apply runs; nothing here holds it stable once
        // the caller reads it.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isAuthenticated();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isAutologinEnabled(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isAutologinEnabled", logger.isTraceEnabled());
        // Reads the auto-login flag that setAutologinEnabled writes, through the same
        // runOnUIThread path.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isAutologinEnabled();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isAutoreconnectEnabled(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isAutoreconnectEnabled", logger.isTraceEnabled());
        // Reads the flag that setAutoreconnectEnabled writes, unboxing the Boolean at the return.
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isAutoreconnectEnabled();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isConnected(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isConnected", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isConnected();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isKeepAliveEnabled(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isKeepAliveEnabled", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isKeepAliveEnabled();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static boolean isOnline(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.isOnline", logger.isTraceEnabled());
        Boolean result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Boolean, RuntimeException>() {
                    @Override
                    public Boolean apply() {
                        return smarty.isOnline();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }


    @SuppressWarnings("RedundantThrows")
    public static void killConnection(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.killConnection", logger.isTraceEnabled());
        // Like disconnect, it returns nothing, so the SyncFunc is typed Void and apply returns
        // null.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.killConnection();
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);
    }


    @SuppressWarnings("RedundantThrows")
    public static void notify(final Smarty smarty){
        // Named "Smarty.notify" for the log even though notify is inherited from Object rather
        // than declared by Smarty.
        Profiler profiler = new Profiler("Smarty.notify", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        // Object.notify requires the calling thread to hold smarty's monitor or it
                        // throws IllegalMonitorStateException; the synchronized block takes it on
                        // whatever thread runs apply. A thread woken from wait on smarty continues
                        // only once this block exits and it gets the monitor back.
                        synchronized (smarty) { smarty.notify(); }
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);
    }


    @SuppressWarnings("RedundantThrows")
    public static void notifyAll(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.notifyAll", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        // Same monitor rule as notify, but every thread waiting on smarty is
                        // woken, each getting the monitor back in turn.
                        synchronized (smarty) { smarty.notifyAll(); }
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);
    }


    @SuppressWarnings("RedundantThrows")
    public static void removeAdminMessageListener(final Smarty smarty, final AdminMessageListener listener){
        Profiler profiler = new Profiler("Smarty.removeAdminMessageListener", logger.isTraceEnabled());
        // Counterpart of addAdminMessageListener; the wrapper adds no check of its own, so
        // removing a listener that was never added behaves as Smarty decides.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.removeAdminMessageListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);
    }


    @SuppressWarnings("RedundantThrows")
    public static void removeAuthenticationListener(final Smarty smarty, final AuthenticationListener listener){
        Profiler profiler = new Profiler("Smarty.removeAuthenticationListener", logger.isTraceEnabled());
        // Removes an authentication listener with the same pattern, logging it afterwards as arg0.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.removeAuthenticationListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);
    }


    @SuppressWarnings("RedundantThrows")
    public static void removeConnectionListener(final Smarty smarty, final ConnectionListener listener){
        Profiler profiler = new Profiler("Smarty.removeConnectionListener", logger.isTraceEnabled());
        // Removes a connection listener; as with the other wrappers, the log line follows only a
        // normal return.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.removeConnectionListener(listener);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", listener);
    }


    /**
     * enabled is a primitive and is captured by value in the anonymous SyncFunc. The call sees the
     * value passed in even if the caller's variable later changes.
     */
    @SuppressWarnings("RedundantThrows")
    public static void setAutologinEnabled(final Smarty smarty, final boolean enabled){
        Profiler profiler = new Profiler("Smarty.setAutologinEnabled", logger.isTraceEnabled());
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.setAutologinEnabled(enabled);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        // Boolean.valueOf boxes enabled explicitly for the logger's object argument list.
        profiler.log(logger, "arg0: {}", Boolean.valueOf(enabled));
    }


    @SuppressWarnings("RedundantThrows")
    public static void setAutoreconnectEnabled(final Smarty smarty, final boolean enabled){
        Profiler profiler = new Profiler("Smarty.setAutoreconnectEnabled", logger.isTraceEnabled());
        // enabled is captured by value here as well, so apply sees the value passed at call time.
        SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<Void, RuntimeException>() {
                    @Override
                    public Void apply() {
                        smarty.setAutoreconnectEnabled(enabled);
                        return null;
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger, "arg0: {}", Boolean.valueOf(enabled));
    }


    @SuppressWarnings("RedundantThrows")
    public static String toString(final Smarty smarty){
        Profiler profiler = new Profiler("Smarty.toString", logger.isTraceEnabled());
        // Static overload taking the Smarty; the text comes from smarty.toString, and a null
        // smarty throws NullPointerException inside apply.
        String result = SyncProvider.getInstance().getSync().runOnUIThread(
                new SyncFunc<String, RuntimeException>() {
                    @Override
                    public String apply() {
                        return smarty.toString();
                    }
                }
                , RuntimeException.class, profiler
        );

        profiler.log(logger);

        return result;
    }
}
