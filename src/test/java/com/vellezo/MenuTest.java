package com.vellezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmLeaderboard;
import com.tapjoy.TapjoyConnect;

import java.util.Collections;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the menu tests share: fresh stand-in state, the saved preferences, opening and clicking. */
@RunWith(RobolectricTestRunner.class)
public abstract class MenuTest {
    @Before
    public void resetStatics() {
        LevelSelectMenuActivity.leaderboard = null;
        LevelSelectMenuActivity.achievements = null;
        LevelSelectMenuActivity.userInventory = null;
        DifficultyMenuActivity.leaderboard = null;
        DifficultyMenuActivity.achievements = null;
        DifficultyMenuActivity.userInventory = null;
        Swarm.user = null;
        SwarmLeaderboard.boards.clear();
        SwarmAchievement.map.clear();
        TapjoyConnect.balance = 0;
        TapjoyConnect.failing = false;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The private preferences file of the menus. */
    static SharedPreferences saved() {
        return app().getSharedPreferences("ReplicaIslandPrefs", Context.MODE_PRIVATE);
    }

    static SharedPreferences defaults() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void save(String key, int value) {
        saved().edit().putInt(key, value).commit();
    }

    /** Signs in the Swarm user and gives it the store items, as a purchase would. */
    static void own(Integer... items) {
        Swarm.showLogin();
        Collections.addAll(Swarm.user.inventory.items, items);
    }

    /** Starts the app as its users do: from the launcher intent. */
    @SuppressWarnings("unchecked")
    static LevelSelectMenuActivity launch() throws ClassNotFoundException {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage("com.vellezo");
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return (LevelSelectMenuActivity) Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** The cat menu as the level menu starts it, from its tutorial button. */
    static DifficultyMenuActivity catMenuFromLevelMenu() throws ClassNotFoundException {
        Intent intent = click(launch(), R.id.tutorialBtn);
        return Robolectric.buildActivity(DifficultyMenuActivity.class, intent).setup().get();
    }

    static <T extends Activity> ActivityController<T> controller(Class<T> menu) {
        return Robolectric.buildActivity(menu, new Intent(app(), menu)).setup();
    }

    static <T extends Activity> T open(Class<T> menu) {
        return controller(menu).get();
    }

    /** Clicks the view, plays the fade and returns the activity that it started, or null. */
    static Intent click(Activity menu, int id) {
        menu.findViewById(id).performClick();
        idle();
        return shadowOf(menu).getNextStartedActivity();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String label(Activity menu) {
        return ((TextView) menu.findViewById(R.id.txtPoints)).getText().toString();
    }

    static AlertDialog alert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    static boolean loadingShows() {
        return ShadowDialog.getLatestDialog().isShowing();
    }
}
