/*
 * Fixed snapshot of a server user: id, name, profile, and whether it is the logged-in player.
 * Smarty builds one with itsMe true on each login, and toString shows only id and name.
 */
package com.brasavo.smarty.sdk;

/**
 * A player on the server, with the profile the server gave.
 */
public class User {
    private final int id;
    private final String name;
    private final UserProfile profile;
    private final boolean itsMe;

    User(int id, String name, UserProfile profile, boolean itsMe) {
        this.id = id;
        this.name = name;
        this.profile = profile;
        this.itsMe = itsMe;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public boolean isItMe() {
        return itsMe;
    }

    @Override
    public String toString() {
        return "User(" + id + ", " + name + ")";
    }
}
