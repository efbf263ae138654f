package com.vellezo;

import android.app.Activity;

/**
 * Stand-in for the game screen that the cat menu starts. The game itself, its engine and its art,
 * is not part of this source: this plain Activity only takes its place, with no game logic.
 */
public class AndouKun extends Activity {
}
