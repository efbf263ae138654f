/*
 * Checks the level menu, which the launcher intent opens: on start it sums the points, removes the
 * per-game keys and sets adshow, and its buttons either save a levelIndex and start the cat menu
 * or show a locked dialog. The saved tutorial flag decides which: until it is 1, only the tutorial
 * button starts anything. Results are read from the started intent, the latest dialog and the
 * saved preferences.
 */
package com.vellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.tapjoy.TapjoyConnect;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class LevelSelectMenuActivityTest extends MenuTest {
    /**
     * Keys that the level menu removes from the saved preferences when it starts.
     */
    private static final String[] PER_GAME_KEYS = {"robotsDestroyed", "award", "skeletonsDestroyed",
            "domosDestroyed", "charSelect", "pearlsCollected", "pearlsTotal"};

    @Test
    public void launcherOpensLevelMenuWithPoints() throws Exception {
        // Saved 100 plus a Tapjoy balance of 300 gives the label 400, and the saved internets
        // total survives the key clearing.
        save("internets", 100);
        for (String key : PER_GAME_KEYS) {
            save(key, 3);
        }
        TapjoyConnect.balance = 300;

        LevelSelectMenuActivity menu = launch();

        assertEquals("Internets: 400", label(menu));
        assertEquals(300, defaults().getInt("Internets", -1));
        assertFalse(loadingShows());
        // Each per-game key is gone, while adshow is written as 0 and internets keeps its 100.
        for (String key : PER_GAME_KEYS) {
            assertFalse(key, saved().contains(key));
        }
        assertEquals(0, saved().getInt("adshow", -1));
        assertEquals(100, saved().getInt("internets", -1));
    }

    @Test
    public void tutorialButtonStartsCatMenu() throws Exception {
        LevelSelectMenuActivity menu = launch();

        // The tutorial needs no unlock; clicking it saves levelIndex 0 and marks the tutorial done
        // by saving tutorial as 1.
        Intent started = click(menu, R.id.tutorialBtn);

        assertEquals(DifficultyMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, saved().getInt("levelIndex", -1));
        assertEquals(1, saved().getInt("tutorial", -1));
        assertTrue(menu.isFinishing());
        assertEquals(R.anim.activity_fade_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void storyAndLevelsStartCatMenuAfterTutorial() throws Exception {
        int[] buttons = {R.id.storyBtn, R.id.levelOneBtn, R.id.levelTwoBtn};
        for (int i = 0; i < buttons.length; i++) {
            // The tutorial flag is saved before each launch; story, level one and level two save
            // levelIndex 1, 2 and 3.
            save("tutorial", 1);
            LevelSelectMenuActivity menu = launch();

            Intent started = click(menu, buttons[i]);

            assertEquals(DifficultyMenuActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(i + 1, saved().getInt("levelIndex", -1));
            assertTrue(menu.isFinishing());
        }
    }

    // Mini One's levelIndex is always within 5 to 8
    @Test
    public void miniOnePicksARandomMinigame() throws Exception {
        save("tutorial", 1);
        LevelSelectMenuActivity menu = launch();
        Set<Integer> picked = new HashSet<Integer>();
        for (int i = 0; i < 60; i++) {
            // Clicks without idling, so each round only reads the saved levelIndex. If the four
            // picks are equally likely, the chance that 60 rounds miss one of them is about 4 ×
            // 0.75^60, roughly 1 in 8 million.
            menu.findViewById(R.id.miniOneBtn).performClick();
            int levelIndex = saved().getInt("levelIndex", -1);
            assertTrue("levelIndex " + levelIndex, levelIndex >= 5 && levelIndex <= 8);
            picked.add(levelIndex);
        }
        assertEquals(4, picked.size());

        // Idling after this click plays the fade, so the cat menu intent has been started.
        Intent started = click(menu, R.id.miniOneBtn);

        assertEquals(DifficultyMenuActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void miniTwoOnlyShowsLockedDialogs() throws Exception {
        LevelSelectMenuActivity menu = launch();
        // Before the tutorial, mini two gives the same tutorial message as the other locked
        // buttons.
        assertNull(click(menu, R.id.miniTwoBtn));
        assertEquals(menu.getString(R.string.tutorial_locked), alertMessage());

        save("tutorial", 1);
        menu = launch();
        // After the tutorial it still starts nothing, showing the minigames message under the
        // level lock title.
        assertNull(click(menu, R.id.miniTwoBtn));
        assertEquals(menu.getString(R.string.minigames), alertMessage());
        assertEquals(menu.getString(R.string.locked_dialog_leveltitle), shadowOf(alert()).getTitle().toString());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backKeyFinishesWithFade() throws Exception {
        LevelSelectMenuActivity menu = launch();

        // Only the back key is handled: volume up returns false and the menu stays open.
        assertFalse(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(menu.isFinishing());

        // Back finishes the menu with the fade-out exit animation.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(menu.isFinishing());
        assertEquals(R.anim.activity_fade_out, shadowOf(menu).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void tutorialLocksStoryLevelsAndMiniOne() throws Exception {
        int[] buttons = {R.id.storyBtn, R.id.levelOneBtn, R.id.levelTwoBtn, R.id.miniOneBtn};
        LevelSelectMenuActivity menu = launch();
        // With no tutorial saved, each of these buttons shows the tutorial lock and leaves
        // levelIndex unsaved.
        for (int button : buttons) {
            assertNull(click(menu, button));
            assertEquals(menu.getString(R.string.tutorial_locked), alertMessage());
            assertTrue(alert().isShowing());
            alert().dismiss();
        }
        assertFalse(saved().contains("levelIndex"));
        assertFalse(menu.isFinishing());
    }
}
