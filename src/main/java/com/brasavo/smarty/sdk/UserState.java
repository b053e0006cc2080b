package com.brasavo.smarty.sdk;

/**
 * What an online player is doing.
 */
public enum UserState {
    AVAILABLE,
    PLAYING
}
