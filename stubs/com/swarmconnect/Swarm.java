package com.swarmconnect;

import android.util.Log;

/**
 * Stand-in for the Swarm SDK's entry point. Its screens are not rebuilt: each leaves one log line
 * naming the screen. The login screen signs in a local user when none is signed in.
 */
public class Swarm {
    static final String TAG = "Swarm";

    /** The signed-in user, null while nobody is signed in. */
    public static SwarmActiveUser user;

    public static boolean isLoggedIn() {
        return user != null;
    }

    public static void showLogin() {
        if (user == null) {
            user = new SwarmActiveUser();
        }
        Log.i(TAG, "login screen");
    }

    public static void showLeaderboards() {
        Log.i(TAG, "leaderboards screen");
    }

    public static void showAchievements() {
        Log.i(TAG, "achievements screen");
    }

    public static void showStore() {
        Log.i(TAG, "store screen");
    }
}
