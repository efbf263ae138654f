package com.swarmconnect;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Swarm SDK's achievements: one map for the process, by achievement id, empty
 * until a test puts achievements in it.
 */
public class SwarmAchievement {
    public static final Map<Integer, SwarmAchievement> map = new HashMap<Integer, SwarmAchievement>();

    public boolean unlocked;

    public interface GotAchievementsMapCB {
        void gotMap(Map<Integer, SwarmAchievement> achievements);
    }

    /** Answers at once, on the caller's thread. */
    public static void getAchievementsMap(GotAchievementsMapCB callback) {
        callback.gotMap(map);
    }

    public void unlock() {
        unlocked = true;
    }
}
