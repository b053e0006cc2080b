package com.brasavo.smarty.sdk;

import com.brasavo.smarty.server.GameServer;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The host's part for the multiplayer SDK: the game server stand-in and the SDK's start, as the game does it. */
public final class SmartyHost {
    public static GameServer startServer() throws Exception {
        String seed = new String(Files.readAllBytes(Paths.get("stubs/com/brasavo/smarty/server/seed.json")), StandardCharsets.UTF_8);
        return GameServer.start("127.0.0.1", 9933, "Rummy", new JSONObject(seed));
    }

    /** SmartyProvider.initialize with the arguments SmartyCocos2dProvider passes, in a fresh process. */
    public static Smarty startSdk() {
        ReflectionHelpers.setStaticField(SmartyProvider.class, "instance", null);
        SmartyProvider.initialize(RuntimeEnvironment.getApplication(), "app-key", 7, "app-secret", 0, 0,
                com.brasavo.smarty.sdk.cocos.R.raw.notify, 1);
        return SmartyProvider.getInstance().getSmarty();
    }

    /** A fresh start of the SDK, then a login of the seed's player name (password name-pw). */
    public static Smarty startLoggedIn(String name) {
        Smarty smarty = startSdk();
        settle(smarty::isAuthenticated);
        smarty.getUserAccountManager().login(name, name + "-pw", smarty.getZoneName(), null);
        settle(() -> name.equals(smarty.getMySelf().getName()));
        return smarty;
    }

    /** Logs the player out, as the login dialog does first, and waits for it. */
    public static void logout(Smarty smarty) {
        smarty.getUserAccountManager().logout(new LogoutRequest.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
            }

            @Override
            public void onLogoutFailed() {
            }
        });
        settle(() -> !smarty.isAuthenticated());
    }

    /**
     * Runs the main looper until the condition holds (server events arrive from another thread),
     * letting the clock run, as image loading waits on it.
     */
    public static void settle(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
