/*
 * Runs the Swarm and Tapjoy checks against both menus in turn and asserts the same outcome for
 * each, so the two menus have to keep the same rules. Results come from what the SDK classes
 * record: log lines for shown screens, the scores submitted to a leaderboard, and per-id unlock
 * counts kept by the achievements that holdAchievements puts into Swarm's shared map. Points are
 * the saved internets plus the Tapjoy balance plus the bonuses of owned store items. Inside a
 * test, each pass over the menus resets the log, maps, balance or preferences it depends on, since
 * MenuTest's reset only runs before each test.
 */
package com.vellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmLeaderboard;
import com.tapjoy.TapjoyConnect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Swarm and Tapjoy in both menus, and the rules that they rest on. */
public class SwarmAndTapjoyTest extends MenuTest {
    private static final List<Class<? extends Activity>> MENUS =
            Arrays.<Class<? extends Activity>>asList(LevelSelectMenuActivity.class, DifficultyMenuActivity.class);

    /**
     * The fourteen achievement ids that the menus can unlock.
     */
    private static final Integer[] ACHIEVEMENTS = {4639, 4641, 4643, 4645, 4647, 4649, 4651, 4653, 4655,
            4657, 4659, 4661, 4663, 4665};

    /**
     * Unlock count per achievement id; an absent key means the achievement was never unlocked.
     */
    private final Map<Integer, Integer> unlocks = new HashMap<Integer, Integer>();

    /** Puts every achievement in Swarm's map, each counting its unlocks. */
    private void holdAchievements() {
        // Replaces any earlier objects in the map, so each call gives fresh achievements whose
        // unlocked flag is false.
        for (final Integer id : ACHIEVEMENTS) {
            SwarmAchievement.map.put(id, new SwarmAchievement() {
                @Override
                public void unlock() {
                    // The base unlock, which sets the unlocked flag, runs before the call is
                    // counted.
                    super.unlock();
                    // The first unlock stores 1 and each later one adds 1.
                    unlocks.put(id, unlocks.containsKey(id) ? unlocks.get(id) + 1 : 1);
                }
            });
        }
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // Collects only the message text of each entry logged under the tag, in log order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    private static void assertLastSwarmScreens(String... screens) {
        List<String> shown = logs("Swarm");
        // Compares only the tail of the Swarm log, so lines logged while the menu opened don't
        // matter; subList throws if fewer lines were logged than expected.
        assertEquals(Arrays.asList(screens), shown.subList(shown.size() - screens.length, shown.size()));
    }

    @Test
    public void getInternetsOffersEarnAndBuy() {
        for (Class<? extends Activity> menuClass : MENUS) {
            // Cleared for each menu so that the log checks cover only this menu.
            ShadowLog.clear();
            Activity menu = open(menuClass);

            click(menu, R.id.btnShowOffers);
            assertEquals(menu.getString(R.string.buy_dialog_message), alertMessage());
            // The two dialog buttons, one click each, must together log exactly one offer wall and
            // a Swarm store screen.
            alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            click(menu, R.id.btnShowOffers);
            alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();

            assertEquals(Arrays.asList("offer wall"), logs("Tapjoy"));
            assertTrue(logs("Swarm").contains("store screen"));
        }
    }

    @Test
    public void leaderboardsShowAndHighScoreIsSubmitted() {
        // The saved high score of 42 is submitted to board 2717 when each menu opens; the boards
        // are cleared each pass, so the list holds only this menu's submission.
        save("high", 42);
        for (Class<? extends Activity> menuClass : MENUS) {
            ShadowLog.clear();
            SwarmLeaderboard.boards.clear();
            Activity menu = open(menuClass);

            assertEquals(Arrays.asList(42), SwarmLeaderboard.boards.get(2717).scores);

            click(menu, R.id.btnShowLeaderboards);
            // Showing the leaderboards logs a login screen just before the leaderboards screen.
            assertLastSwarmScreens("login screen", "leaderboards screen");
        }
    }

    @Test
    public void achievementsShowAndPlayedGameUnlocks() {
        // A single played game unlocks 4641 and nothing else.
        save("played", 1);
        for (Class<? extends Activity> menuClass : MENUS) {
            ShadowLog.clear();
            unlocks.clear();
            holdAchievements();
            Activity menu = open(menuClass);

            assertEquals(Arrays.asList(4641), new ArrayList<Integer>(unlocks.keySet()));

            click(menu, R.id.btnShowAchievements);
            assertLastSwarmScreens("login screen", "achievements screen");
        }
    }

    @Test
    public void ownedStoreItemsAddPointsAndOpenCats() {
        // Items 441 and 455 add 2500 between them, with no saved internets or balance. That meets
        // speedy's 2500 threshold, but breadcat needs 5000 or item 453 and stays locked.
        own(441, 455);

        assertEquals("Internets: 2500", label(open(LevelSelectMenuActivity.class)));
        DifficultyMenuActivity catMenu = open(DifficultyMenuActivity.class);
        assertEquals("Internets: 2500", label(catMenu));
        assertNull(click(catMenu, R.id.breadcatBtn));
        assertEquals(2, click(catMenu, R.id.speedyBtn).getIntExtra("charSelect", -1));
    }

    @Test
    public void earnedPointsFetchAgainUntilAFetchSucceeds() {
        for (Class<? extends Activity> menuClass : MENUS) {
            TapjoyConnect.balance = 0;
            // The fetch made at opening fails, and the flag is lifted only afterwards.
            TapjoyConnect.failing = true;
            Activity menu = open(menuClass);
            TapjoyConnect.failing = false;

            // Earning 50 sends the earned-points notice; the menu fetches again, succeeds this
            // time and shows 50.
            TapjoyConnect.getTapjoyConnectInstance().earnTapPoints(50);
            idle();
            assertEquals("Internets: 50", label(menu));

            // After that success, earning 25 more raises the balance to 75, but neither the label
            // nor the saved Internets changes.
            TapjoyConnect.getTapjoyConnectInstance().earnTapPoints(25);
            idle();
            assertEquals("Internets: 50", label(menu));
            assertEquals(50, defaults().getInt("Internets", -1));
        }
    }

    @Test
    public void pointsSumSavedInternetsBalanceAndItemBonuses() {
        // 100 saved plus a 300 balance plus the four items' bonuses gives 25400, so the items add
        // 25000 together; the default Internets keeps only the 300 balance and the saved internets
        // stays 100.
        save("internets", 100);
        TapjoyConnect.balance = 300;
        own(441, 443, 445, 447);
        for (Class<? extends Activity> menuClass : MENUS) {
            // Cleared on each pass so that the saved balance check cannot pass on the previous
            // menu's write.
            defaults().edit().clear().commit();

            assertEquals("Internets: 25400", label(open(menuClass)));
            assertEquals(300, defaults().getInt("Internets", -1));
            assertEquals(100, saved().getInt("internets", -1));
        }
    }

    @Test
    public void tapjoyFailureClosesLoadingAndAResumeFetchesAgain() {
        TapjoyConnect.balance = 80;
        for (Class<? extends Activity> menuClass : MENUS) {
            defaults().edit().clear().commit();
            // Even when every fetch fails, the loading dialog closes, the label stays empty and no
            // balance is saved.
            TapjoyConnect.failing = true;
            ActivityController<? extends Activity> controller = controller(menuClass);
            idle();

            assertFalse(loadingShows());
            assertEquals("", label(controller.get()));
            assertFalse(defaults().contains("Internets"));

            TapjoyConnect.failing = false;
            // Pausing and resuming fetches again; now it succeeds and the label shows the balance
            // of 80.
            controller.pause().resume();
            idle();
            assertFalse(loadingShows());
            assertEquals("Internets: 80", label(controller.get()));
        }
    }

    /** Each achievement rule unlocks its own achievements and no other. */
    @Test
    public void eachAchievementRuleUnlocksOnlyItsOwn() {
        // Each row holds a saved key or the Tapjoy balance, its value, and the exact achievements
        // expected. Rows sit on both sides of each threshold: 20 skeletons unlock nothing while 21
        // unlock 4647, and a balance of 9000 adds 4649 to the three reached at 7500.
        Object[][] rules = {
                {"played", 0, new Integer[] {}},
                {"played", 10, new Integer[] {4641, 4651}},
                {"played", 25, new Integer[] {4641, 4651, 4653}},
                {"played", 50, new Integer[] {4641, 4651, 4653, 4655}},
                {"skeletonsDestroyed", 20, new Integer[] {}},
                {"skeletonsDestroyed", 21, new Integer[] {4647}},
                {"domosDestroyed", 10, new Integer[] {}},
                {"domosDestroyed", 11, new Integer[] {4645}},
                {"achieve3", 1, new Integer[] {4643}},
                {"nyancatPlayed", 5, new Integer[] {}},
                {"balance", 2499, new Integer[] {}},
                {"balance", 2500, new Integer[] {4659}},
                {"balance", 5000, new Integer[] {4659, 4661}},
                {"balance", 7500, new Integer[] {4659, 4661, 4663}},
                {"balance", 9000, new Integer[] {4649, 4659, 4661, 4663}},
                {"balance", 10000, new Integer[] {4649, 4659, 4661, 4663, 4665}},
                {"balance", 100000, new Integer[] {4649, 4657, 4659, 4661, 4663, 4665}}};
        for (Class<? extends Activity> menuClass : MENUS) {
            for (Object[] rule : rules) {
                // Clears every saved key so that only this row's key is set.
                saved().edit().clear().commit();
                TapjoyConnect.balance = 0;
                // The balance rows go through the Tapjoy balance, not the saved preferences.
                if (rule[0].equals("balance")) {
                    TapjoyConnect.balance = (Integer) rule[1];
                } else {
                    save((String) rule[0], (Integer) rule[1]);
                }
                unlocks.clear();
                // Fresh achievements for every row, so an unlock from an earlier row is not still
                // set.
                holdAchievements();

                open(menuClass);

                // The message names the menu and the rule, so a failing row can be found.
                assertEquals(menuClass.getSimpleName() + " " + rule[0] + " " + rule[1],
                        new TreeSet<Integer>(Arrays.asList((Integer[]) rule[2])), unlocks.keySet());
            }
        }
    }

    @Test
    public void sixGamesOverAllCatsUnlockTheirAchievement() {
        // One game with each of the six cats unlocks 4639 alone; played is not saved, so 4641
        // stays locked.
        String[] cats = {"smudgePlayed", "longcatPlayed", "speedycatPlayed", "breadcatPlayed", "boxcatPlayed",
                "nyancatPlayed"};
        for (String cat : cats) {
            save(cat, 1);
        }
        for (Class<? extends Activity> menuClass : MENUS) {
            unlocks.clear();
            holdAchievements();
            open(menuClass);
            assertEquals(Arrays.asList(4639), new ArrayList<Integer>(unlocks.keySet()));
        }
    }

    @Test
    public void noAchievementIsUnlockedTwice() {
        // Played at 50 unlocks four achievements, achieve3 one, and a balance of 100000 six, 11 in
        // all.
        save("played", 50);
        save("achieve3", 1);
        TapjoyConnect.balance = 100000;
        // Held once for the whole test, so all four openings see the same objects, already
        // unlocked after the first.
        holdAchievements();
        for (Class<? extends Activity> menuClass : MENUS) {
            open(menuClass);
            open(menuClass);
        }
        for (Integer id : unlocks.keySet()) {
            // After four openings, each count must still be 1.
            assertEquals("achievement " + id, Integer.valueOf(1), unlocks.get(id));
        }
        assertEquals(11, unlocks.size());
    }

    @Test
    public void levelMenuClearsPerGameKeysAfterReadingThem() {
        // Values just past their thresholds, 21 and 11, so the unlocks show the keys were read
        // before the menu removed them.
        save("skeletonsDestroyed", 21);
        save("domosDestroyed", 11);
        holdAchievements();

        open(LevelSelectMenuActivity.class);

        assertEquals(new TreeSet<Integer>(Arrays.asList(4645, 4647)), unlocks.keySet());
        assertFalse(saved().contains("skeletonsDestroyed"));
        assertFalse(saved().contains("domosDestroyed"));
    }
}
