package com.swarmconnect;

import android.app.Activity;

/**
 * Stand-in for the Swarm SDK's SwarmActivity (Swarm is a sign-in, leaderboard, achievement and
 * store service that is not part of this source). Here it is a plain Activity that the menus
 * extend.
 */
public class SwarmActivity extends Activity {
}
