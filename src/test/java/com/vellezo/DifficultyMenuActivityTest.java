/*
 * Checks the cat menu: its points label, which cat buttons start the game and with what extras,
 * the locked-cat dialogs with their point thresholds or store items, and the back key. Each test
 * opens the menu through the MenuTest helpers and reads the result from the started intent, the
 * latest dialog or the saved preferences, after MenuTest has reset the shared SDK statics.
 */
package com.vellezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.tapjoy.TapjoyConnect;

import org.junit.Test;

/**
 * Each row of LOCKED_CATS is read by column index, so its column order must stay as its comment
 * gives it.
 */
public class DifficultyMenuActivityTest extends MenuTest {
    /** Each locked cat: button, points that open it, store item that opens it, charSelect, dialog message. */
    private static final int[][] LOCKED_CATS = {
            {R.id.speedyBtn, 2500, 455, 2, R.string.locked250_dialog_message},
            {R.id.breadcatBtn, 5000, 453, 6, R.string.locked500_dialog_message},
            {R.id.boxcatBtn, 7500, 451, 4, R.string.locked750_dialog_message},
            {R.id.nyanBtn, 10000, 449, 5, R.string.locked1000_dialog_message}};

    @Test
    public void catMenuOpensWithPoints() throws Exception {
        // The label adds the saved internets to the Tapjoy balance, 70 + 30 = 100, while the
        // default preferences keep only the balance of 30.
        save("internets", 70);
        TapjoyConnect.balance = 30;

        // Opened with the intent that the level menu's tutorial button sends, not a bare intent.
        DifficultyMenuActivity menu = catMenuFromLevelMenu();

        assertEquals("Internets: 100", label(menu));
        assertEquals(30, defaults().getInt("Internets", -1));
        // The loading dialog must be closed once the points fetch has answered.
        assertFalse(loadingShows());
    }

    @Test
    public void smudgeStartsGameWithExtras() throws Exception {
        DifficultyMenuActivity menu = catMenuFromLevelMenu();
        // The extra is added after setup, so the user id only reaches the game if it is read when
        // the click builds the game intent.
        menu.getIntent().putExtra(DifficultyMenuActivity.EXTRA_USER_ID, "player");

        Intent started = click(menu, R.id.smudgeBtn);

        assertEquals(AndouKun.class.getName(), started.getComponent().getClassName());
        // Resolving the intent confirms that the game activity is declared in the manifest.
        assertNotNull(app().getPackageManager().resolveActivity(started, 0));
        assertEquals(1, started.getIntExtra("charSelect", -1));
        assertEquals("player", started.getStringExtra(DifficultyMenuActivity.EXTRA_USER_ID));
        assertTrue(menu.isFinishing());
        // The menu finishes itself and starts the game with the fade-in enter animation.
        assertEquals(R.anim.activity_fade_in, shadowOf(menu).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void lockedCatsShowTheirDialogs() {
        DifficultyMenuActivity menu = open(DifficultyMenuActivity.class);
        // Points stay at 0 here, so every locked cat shows its dialog and starts nothing.
        for (int[] cat : LOCKED_CATS) {
            assertNull(click(menu, cat[0]));
            assertEquals(menu.getString(cat[4]), alertMessage());
            assertEquals(menu.getString(R.string.locked_dialog_title), shadowOf(alert()).getTitle().toString());
            // Dismissing each dialog keeps the next message check tied to its own click.
            alert().dismiss();
        }
        assertFalse(menu.isFinishing());
    }

    @Test
    public void longcatWakesAtAMillionPoints() {
        // One point short of a million, longcat only shows the hibernation message; exactly
        // 1000000 starts it with charSelect 3.
        save("internets", 999999);
        DifficultyMenuActivity menu = open(DifficultyMenuActivity.class);
        assertNull(click(menu, R.id.longcatBtn));
        assertEquals(menu.getString(R.string.hibernation), alertMessage());

        save("internets", 1000000);
        menu = open(DifficultyMenuActivity.class);
        Intent started = click(menu, R.id.longcatBtn);
        assertEquals(3, started.getIntExtra("charSelect", -1));
    }

    @Test
    public void backKeyFinishesWithFade() {
        DifficultyMenuActivity menu = open(DifficultyMenuActivity.class);

        // Keys other than back are not consumed and leave the menu open.
        assertFalse(menu.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(menu.isFinishing());

        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(menu.isFinishing());
        assertEquals(R.anim.activity_fade_out, shadowOf(menu).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void eachLockedCatOpensAtItsThresholdOrWithItsItem() {
        for (int[] cat : LOCKED_CATS) {
            // One point under the threshold keeps the cat locked and the threshold itself opens
            // it: speedy stays locked at 2499 and starts with charSelect 2 at 2500.
            save("internets", cat[1] - 1);
            assertNull(click(open(DifficultyMenuActivity.class), cat[0]));

            save("internets", cat[1]);
            assertEquals(cat[3], click(open(DifficultyMenuActivity.class), cat[0]).getIntExtra("charSelect", -1));

            // With no points, owning the cat's store item alone opens it.
            save("internets", 0);
            own(cat[2]);
            assertEquals(cat[3], click(open(DifficultyMenuActivity.class), cat[0]).getIntExtra("charSelect", -1));
            // Signs the Swarm user out and resets the other statics, so this cat's owned item does
            // not carry over to the next cat.
            resetStatics();
        }
    }
}
