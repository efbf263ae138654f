package com.swarmconnect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Swarm SDK's leaderboards: one board per id for the process, keeping the scores
 * submitted to it.
 */
public class SwarmLeaderboard {
    public static final Map<Integer, SwarmLeaderboard> boards = new HashMap<Integer, SwarmLeaderboard>();

    public final List<Integer> scores = new ArrayList<Integer>();

    public interface GotLeaderboardCB {
        void gotLeaderboard(SwarmLeaderboard leaderboard);
    }

    /** Answers at once, on the caller's thread. */
    public static void getLeaderboardById(int id, GotLeaderboardCB callback) {
        SwarmLeaderboard board = boards.get(id);
        if (board == null) {
            board = new SwarmLeaderboard();
            boards.put(id, board);
        }
        callback.gotLeaderboard(board);
    }

    public void submitScore(int score) {
        scores.add(score);
    }
}
