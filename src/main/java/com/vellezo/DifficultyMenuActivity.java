/*
 * Runs the character-select menu. It loads saved play statistics and the point balance, logs in to
 * Swarm, and requests the inventory, leaderboard and achievements map; their callbacks fill static
 * fields. On each resume it asks Tapjoy for the point total, adds bonuses for owned inventory
 * items, unlocks point achievements and hands the result to PointsHandler to display and save.
 * Each character button checks points or an owned item, then either shows a locked dialog or plays
 * fade-outs whose end, in StartActivityAfterAnimation, hides the menu and starts AndouKun with a
 * charSelect extra.
 */
package com.vellezo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.swarmconnect.Swarm;
import com.swarmconnect.SwarmAchievement;
import com.swarmconnect.SwarmActiveUser;
import com.swarmconnect.SwarmActivity;
import com.swarmconnect.SwarmLeaderboard;
import com.swarmconnect.SwarmUserInventory;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DifficultyMenuActivity extends SwarmActivity {

    /**
     * Public key name for a user id extra; nothing in this class reads or writes it.
     */
    public static final String EXTRA_USER_ID = "userId";

    public static final String TAG = "Kitten Vs. Zombie";
	
	/**
	 * Tapjoy credentials passed to TapjoyConnect.requestTapjoyConnect in onCreate.
	 */
	public static final String TJappID = "YOUR_TAPJOY_APP_ID";
    public static final String TJsecretKey = "YOUR_TAPJOY_SECRET_KEY";
    
    /**
     * Dialog ids for showDialog and onCreateDialog; each of the seven constants has a distinct
     * value from 0 to 6, so each picks exactly one branch in onCreateDialog.
     */
    public static final int LOCKED250_DIALOG = 0;
    public static final int LOCKED500_DIALOG = 1;
    public static final int LOCKED750_DIALOG = 2;
    public static final int LOCKED1000_DIALOG = 3;
    public static final int HIBERNATE_DIALOG = 4;
	public static final int BUY_POINTS_DIALOG = 5;
	public static final int DIALOG_PROGRESS = 6;
   
    private View mSmudgeButton;
    private View mBackground;
    
    private View mSpeedyButton;
    private View mLongcatButton;
    private View mBoxcatButton;
    private View mNyanButton;
    private View mBreadcatButton;
    private View mbtnShowOffers;
    
    private View mbtnShowLeaderboards;
    private View mbtnShowAchievements;
    

    
    /**
     * Both fade animations come from the same resource but are separate instances, so only
     * mFadeOutAnimation carries the listener that switches activities.
     */
    private Animation mButtonFlickerAnimation;
    private Animation mFadeOutAnimation;
    private Animation mAlternateFadeOutAnimation;
    private View mAdultsButton;
    private View mKidsButton;
    private View mBabyButton;
    
    /**
     * Holds "default" until onCreate replaces it with the TelephonyManager device id;
     * PointsHandler puts it into its map.
     */
    private String device_id = "default";
    /**
     * Created during activity construction on the main thread, so it binds to the main looper and
     * handleMessage runs on the UI thread whatever thread posts to it.
     */
    private PointsHandler pointsHandler = new PointsHandler();

    /**
     * Running point balance: seeded in onCreate from the saved "internets" value, raised once by
     * the Tapjoy total plus item bonuses, and compared against each character's unlock threshold.
     */
    private int points = 0;
    private int zombies = 0;
    private int numplayed = 0;
    /**
     * 0 until the first successful Tapjoy point fetch sets it to 1; after that updateEarnedPoints
     * does nothing, so the total is added to points at most once per activity instance.
     */
    private int update = 0;
    
    private TextView txtPoints = null;
    private SharedPreferences prefs = null;
    
    
    /**
     * Bonus points for owned inventory items 441, 443, 445 and 447, set to 2500, 5000, 7500 and
     * 10000 when the item is present; each stays 0 otherwise.
     */
    private int numbuypoints = 0;
    private int numbuypoints1 = 0;
    private int numbuypoints2 = 0;
    private int numbuypoints3 = 0;
    
    /**
     * Flags set to 1 when the matching unlock item is found in the inventory; once set they are
     * never reset, so the unlock holds for the rest of this instance.
     */
    private int speedy = 0;
    private int bread = 0;
    private int box = 0;
    private int nyan = 0;
    
    /**
     * Static, so values filled by the Swarm callbacks outlive this activity instance and can
     * already be present when a later instance runs onCreate; each is null until its callback
     * fires.
     */
    public static SwarmLeaderboard leaderboard;
    public static Map<Integer, SwarmAchievement> achievements;
    public static SwarmUserInventory userInventory;
    
    /**
	 * A class that receives notifications when TapPoints are awarded.
	 */
    TapjoyEarnedPointsNotifier pointsNotifier = new TapjoyEarnedPointsNotifier(){

		// Called by Tapjoy when points are awarded; the refresh it triggers only runs if no fetch
		// has succeeded yet in this instance.
		@Override
		public void earnedTapPoints(int amount) {
			Log.d(TAG, "Received Your Points: " + amount);
			updateEarnedPoints();
		}
    	
    };
    
    /**
     * The label shows the points field, while the argument is what gets stored, under key
     * "Internets" in the default shared preferences.
     */
    private void displayPoints(int internets)
    {
        txtPoints.setText("Internets: " + points);
        
       // commit writes synchronously, so the value is on disk before the method returns.
       SharedPreferences.Editor editor = prefs.edit();
       editor.putInt("Internets", internets);
       editor.commit();
    }

    /**
	 * A method that can be used to display Tap Offers that can be completed.
	 */
    private void showOffers()
    {	   
        // show offers
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
    }
    
    
    /**
     * Fetches the Tapjoy point total once per instance, while update is 0, and turns the reply
     * into a message for PointsHandler.
     */
    private void updateEarnedPoints() 
    {
    	// get the points from the server
    	if (update == 0)
    	{
    		// set loading indicator
	    	setProgressBarIndeterminateVisibility(true);
    		
	    	// The reply arrives through one of the two callbacks below; each dismisses the
	    	// progress dialog shown in onCreate, then posts to pointsHandler.
	    	TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier(){

				// Failure posts what=1, which only hides the title-bar indicator; points stays
				// unchanged and update stays 0, so a later resume retries.
				@Override
				public void getUpdatePointsFailed(String error) {
					dismissDialog(DIALOG_PROGRESS);
					pointsHandler.sendEmptyMessage(1);
				}

				@Override
				public void getUpdatePoints(String currencyName, int pointTotal) {
					// When the inventory has not arrived yet, no bonuses are added; e.g. before
					// the Swarm callback fires all four bonuses stay 0.
					if (userInventory != null)
					{
						if (userInventory.containsItem(441))
						{
							numbuypoints = 2500;
						}
						if (userInventory.containsItem(443))
						{
							numbuypoints1 = 5000;
						}
						if (userInventory.containsItem(445))
						{
							numbuypoints2 = 7500;
						}
						if (userInventory.containsItem(447))
						{
							numbuypoints3 = 10000;
						}
					}
					// arg1 carries only the raw Tapjoy total, not the combined balance computed
					// next.
					Message msg = new Message();
					msg.what = 0;
					msg.arg1 = pointTotal;
	        		
					// Example: saved points 1000, Tapjoy total 200 and item 441 owned give 1000 +
					// 200 + 2500 = 3700, which passes the 2500 check below and unlocks achievement
					// 4659 but none of the higher ones.
					points = points+ pointTotal + numbuypoints + numbuypoints1 + numbuypoints2 + numbuypoints3;
					// Each threshold is checked on its own, so one large total can unlock several
					// achievements at once; the check is skipped if the achievements map has not
					// been loaded yet, and the unlocked test stops an achievement from being
					// unlocked twice.
					if (points >= 9000 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4649);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					if (points >= 2500 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4659);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					if (points >= 5000 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4661);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					if (points >= 7500 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4663);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					if (points >= 10000 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4665);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					if (points >= 100000 && achievements != null)
					{
						SwarmAchievement ach = achievements.get(4657);
						if (ach != null)
						{
							if (!ach.unlocked)
								ach.unlock();
						}
					}
					// Set before posting so any later earned-points notification finds update at 1
					// and skips the fetch.
					update = 1;
					dismissDialog(DIALOG_PROGRESS);
					pointsHandler.sendMessage(msg);
				}
	    	
	    	});
    	}
    }
    
    /**
     * Handles the two message codes from updateEarnedPoints: 1 for a failed fetch, 0 for a total
     * in arg1.
     */
    class PointsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
        	// hide loading indicator
        	setProgressBarIndeterminateVisibility(false);
        	
        	if (msg.what == 1) {
                
        	} else if (msg.what == 0) {
        		// Shows the updated balance and saves the fetched Tapjoy total held in arg1.
        		displayPoints(msg.arg1);
        		
				Map<String, String> m = new HashMap<String, String> ();
				m.put("action", "set_points");
				m.put("id", device_id);
				m.put("Your Points",String.valueOf(msg.arg1));
				
        		setProgressBarIndeterminateVisibility(false);
        	}
        }
    }
	
    private void showLogin() {
        // Show the Swarm Login page
        Swarm.showLogin();
    }
    
    private void showLeaderboards() {
    	// Show the Swarm Leaderboards page
    	Swarm.showLeaderboards();
    }
    
    private void showAchievements() {
    	// Show the Swarm Achievement page
    	Swarm.showAchievements();
    }
    
    /**
     * Stores the leaderboard requested by id 2717 in onCreate; until it arrives, onCreate skips
     * submitting the score.
     */
    SwarmLeaderboard.GotLeaderboardCB callback = new SwarmLeaderboard.GotLeaderboardCB() {
        public void gotLeaderboard(SwarmLeaderboard lb) {
        	// The leaderboard was received, so set the local value to it.
        	leaderboard = lb;
        }
      };
      
      /**
       * Replaces the shared achievements map; the unlock checks in onCreate and in the point
       * callback only run once it is non-null.
       */
      SwarmAchievement.GotAchievementsMapCB accallback = new SwarmAchievement.GotAchievementsMapCB() {
	      public void gotMap(java.util.Map<Integer,SwarmAchievement> ach) {
	    	achievements = ach;
	      }
      };
      
      /**
       * Stores the user's inventory; the character listeners and the point callback read it for
       * item-based unlocks.
       */
      SwarmActiveUser.GotInventoryCB invcallback = new SwarmActiveUser.GotInventoryCB() {
	      public void gotInventory(SwarmUserInventory inv) {
	    	userInventory = inv;
	      }
      };
	
    
    /**
     * Opens the buy-points dialog, whose two buttons lead to Tapjoy offers or the Swarm store.
     */
    private View.OnClickListener sbtnShowOffersListener = new View.OnClickListener() {
        public void onClick(View v) {
            showDialog(BUY_POINTS_DIALOG);
        }
    };
    
    /**
     * Calls showLogin first so the Swarm login page comes up before achievements; the leaderboards
     * listener below does the same.
     */
    private View.OnClickListener sbtnShowAchievementsListener = new View.OnClickListener() {
        public void onClick(View v) {
        	showLogin();
            showAchievements();
        }
    };
    
    private View.OnClickListener sbtnShowLeaderboardsListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		showLogin();
    		showLeaderboards();
    	}
    };
    
    /**
     * The first character, charSelect 1, has no points or item check and always starts.
     */
    private View.OnClickListener sSmudgeButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(getBaseContext(), AndouKun.class);

            // Copies every extra of the intent that opened this menu, so those values reach
            // AndouKun along with charSelect.
            intent.putExtras(getIntent());
            intent.putExtra("charSelect", 1);
            v.startAnimation(mButtonFlickerAnimation);
            // Each click replaces the listener on the shared animation, so only the latest intent
            // is started when it ends.
            mFadeOutAnimation.setAnimationListener(
                    new StartActivityAfterAnimation(intent));

            // The background's fade drives the switch; the other views get the listener-free
            // alternate fade, and the clicked button flickers instead of fading.
            mBackground.startAnimation(mFadeOutAnimation);
            mSpeedyButton.startAnimation(mAlternateFadeOutAnimation);
            mLongcatButton.startAnimation(mAlternateFadeOutAnimation);
            mBoxcatButton.startAnimation(mAlternateFadeOutAnimation);
            mNyanButton.startAnimation(mAlternateFadeOutAnimation);
            mBreadcatButton.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
            txtPoints.startAnimation(mAlternateFadeOutAnimation);
        }
    };
    /**
     * Third character, charSelect 3, checked only against the points balance.
     */
    private View.OnClickListener sLongcatButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	// Needs 1000000 points with no inventory bypass. Otherwise it shows HIBERNATE_DIALOG.
        	if (points >= 1000000)
            {
            Intent intent = new Intent(getBaseContext(), AndouKun.class);
            intent.putExtras(getIntent());
            intent.putExtra("charSelect", 3);
            v.startAnimation(mButtonFlickerAnimation);
            mFadeOutAnimation.setAnimationListener(
                    new StartActivityAfterAnimation(intent));

            mBackground.startAnimation(mFadeOutAnimation);
            mSmudgeButton.startAnimation(mAlternateFadeOutAnimation);
            mSpeedyButton.startAnimation(mAlternateFadeOutAnimation);
            mBoxcatButton.startAnimation(mAlternateFadeOutAnimation);
            mNyanButton.startAnimation(mAlternateFadeOutAnimation);
            mBreadcatButton.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
            txtPoints.startAnimation(mAlternateFadeOutAnimation);
            }
            else
            {
            	showDialog(HIBERNATE_DIALOG);
            }
        }
    };
    /**
     * Second character, charSelect 2: unlocks at 2500 points or when inventory item 455 is owned.
     */
    private View.OnClickListener sSpeedyButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        
        	if (userInventory != null)
        	{
	        	if (userInventory.containsItem(455))
	        	{
	        		speedy = 1;
	        	}
        	}
        	// Example: 2400 points without item 455 shows LOCKED250_DIALOG; 2400 points with the
        	// item, or 2500 points without it, starts the game.
        	if (points < 2500 && speedy != 1)
        	{
        		showDialog(LOCKED250_DIALOG);
        	}
        	else
        	{
	            Intent intent = new Intent(getBaseContext(), AndouKun.class);
	            intent.putExtras(getIntent());
	            intent.putExtra("charSelect", 2);
	            v.startAnimation(mButtonFlickerAnimation);
	            mFadeOutAnimation.setAnimationListener(
	                    new StartActivityAfterAnimation(intent));
	
	            mBackground.startAnimation(mFadeOutAnimation);
	            mSmudgeButton.startAnimation(mAlternateFadeOutAnimation);
	            mLongcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mBoxcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mNyanButton.startAnimation(mAlternateFadeOutAnimation);
	            mBreadcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
	            txtPoints.startAnimation(mAlternateFadeOutAnimation);
            }
        }
    };
    /**
     * Sixth character, charSelect 6: unlocks at 5000 points or with inventory item 453; below that
     * it shows LOCKED500_DIALOG.
     */
    private View.OnClickListener sBreadcatButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        	
        	if (userInventory != null)
        	{
	        	if (userInventory.containsItem(453))
	        	{
	        		bread = 1;
	        	}
        	}
        	if (points < 5000 && bread != 1)
        	{
        		showDialog(LOCKED500_DIALOG);
        	}
        	else
        	{
	            Intent intent = new Intent(getBaseContext(), AndouKun.class);
	            intent.putExtras(getIntent());
	            intent.putExtra("charSelect", 6);
	            v.startAnimation(mButtonFlickerAnimation);
	            mFadeOutAnimation.setAnimationListener(
	                    new StartActivityAfterAnimation(intent));
	
	            mBackground.startAnimation(mFadeOutAnimation);
	            mSmudgeButton.startAnimation(mAlternateFadeOutAnimation);
	            mSpeedyButton.startAnimation(mAlternateFadeOutAnimation);
	            mLongcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mBoxcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mNyanButton.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
	            txtPoints.startAnimation(mAlternateFadeOutAnimation);
        	}
        }
    };
    /**
     * Fourth character, charSelect 4: unlocks at 7500 points or with inventory item 451; below
     * that it shows LOCKED750_DIALOG.
     */
    private View.OnClickListener sBoxcatButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        
        	if (userInventory != null)
        	{
	        	if (userInventory.containsItem(451))
	        	{
	        		box = 1;
	        	}
        	}
        	if (points < 7500 && box != 1)
        	{
        		showDialog(LOCKED750_DIALOG);
        	}
        	else
        	{
	            Intent intent = new Intent(getBaseContext(), AndouKun.class);
	            intent.putExtras(getIntent());
	            intent.putExtra("charSelect", 4);
	            v.startAnimation(mButtonFlickerAnimation);
	            mFadeOutAnimation.setAnimationListener(
	                    new StartActivityAfterAnimation(intent));
	
	            mBackground.startAnimation(mFadeOutAnimation);
	            mSmudgeButton.startAnimation(mAlternateFadeOutAnimation);
	            mSpeedyButton.startAnimation(mAlternateFadeOutAnimation);
	            mLongcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mNyanButton.startAnimation(mAlternateFadeOutAnimation);
	            mBreadcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
	            txtPoints.startAnimation(mAlternateFadeOutAnimation);
        	}
        }
    };
    /**
     * Fifth character, charSelect 5: unlocks at 10000 points or with inventory item 449; below
     * that it shows LOCKED1000_DIALOG.
     */
    private View.OnClickListener sNyanButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
        
        	if (userInventory != null)
        	{
	        	if (userInventory.containsItem(449))
	        	{
	        		nyan = 1;
	        	}
        	}
        	
        	if (points < 10000 && nyan != 1)
        	{
        		showDialog(LOCKED1000_DIALOG);
        	}
        	else
        	{
	            Intent intent = new Intent(getBaseContext(), AndouKun.class);
	            intent.putExtras(getIntent());
	            intent.putExtra("charSelect", 5);
	            v.startAnimation(mButtonFlickerAnimation);
	            mFadeOutAnimation.setAnimationListener(
	                    new StartActivityAfterAnimation(intent));
	
	            mBackground.startAnimation(mFadeOutAnimation);
	            mSmudgeButton.startAnimation(mAlternateFadeOutAnimation);
	            mSpeedyButton.startAnimation(mAlternateFadeOutAnimation);
	            mLongcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mBoxcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mBreadcatButton.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
	            mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
	            txtPoints.startAnimation(mAlternateFadeOutAnimation);
        	}
        }
    };

    /**
     * Builds the menu: loads statistics, starts the Swarm and Tapjoy requests, wires buttons and
     * animations, and unlocks statistic-based achievements if the map is already loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.difficulty_menu);
        
        // This local prefs hides the field and reads a file named ReplicaIslandPrefs; every
        // missing key defaults to 0.
        SharedPreferences prefs = getSharedPreferences("ReplicaIslandPrefs", MODE_PRIVATE);
        int old = prefs.getInt("internets", 0);
        int killed = prefs.getInt("high", 0);
        int played = prefs.getInt("played", 0);
        int achieve3 = prefs.getInt("achieve3", 0);
        int smudgePlayed = prefs.getInt("smudgePlayed", 0);
        int longcatPlayed = prefs.getInt("longcatPlayed", 0);
        int speedycatPlayed = prefs.getInt("speedycatPlayed", 0);
        int breadcatPlayed = prefs.getInt("breadcatPlayed", 0);
        int boxcatPlayed = prefs.getInt("boxcatPlayed", 0);
        int nyancatPlayed = prefs.getInt("nyancatPlayed", 0);
        int skeletonsDestroyed = prefs.getInt("skeletonsDestroyed", 0);
        int domosDestroyed = prefs.getInt("domosDestroyed", 0);
        
        numplayed = played;
        points = old;
        zombies = killed;
        
        // show loading indicator
        if (update  == 0)
	        showDialog(DIALOG_PROGRESS);
        
    	// The device id replaces the "default" value of device_id.
    	TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        // Get the device ID
        device_id = tm.getDeviceId();
        
        // The field now points at the default shared preferences, which displayPoints writes to.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
        // create display points element
        txtPoints = (TextView)findViewById(R.id.txtPoints);

		// The inventory is only requested when Swarm already reports a logged-in user; otherwise
		// userInventory keeps its earlier value, which may be null.
		showLogin();
			if(Swarm.isLoggedIn()){
				Swarm.user.getInventory(invcallback);
			}

        mbtnShowOffers = findViewById(R.id.btnShowOffers);
        mbtnShowOffers.setOnClickListener(sbtnShowOffersListener);

        // Connect the user to the Tapjoy server.
        TapjoyConnect.requestTapjoyConnect(this, TJappID, TJsecretKey);      
        
        // Earned-point notifications go to pointsNotifier, which calls updateEarnedPoints.
        TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(pointsNotifier);
        
        // Both requests complete through callbacks, so the achievements map may still be null, or
        // left from an earlier instance, when the checks at the end of this method run.
        SwarmLeaderboard.getLeaderboardById(2717, callback);
        
        SwarmAchievement.getAchievementsMap(accallback);
        
        // the leaderboard arrives asynchronously and may not be loaded yet
        if (leaderboard != null)
            leaderboard.submitScore(zombies);
        
        mbtnShowLeaderboards = findViewById(R.id.btnShowLeaderboards);
        mbtnShowLeaderboards.setOnClickListener(sbtnShowLeaderboardsListener);

        mbtnShowAchievements = findViewById(R.id.btnShowAchievements);
        mbtnShowAchievements.setOnClickListener(sbtnShowAchievementsListener);
        
        //Set in place the buttons for kitty cat choices
        mSmudgeButton = findViewById(R.id.smudgeBtn);
        mSpeedyButton = findViewById(R.id.speedyBtn);
        mLongcatButton = findViewById(R.id.longcatBtn);
        mBoxcatButton = findViewById(R.id.boxcatBtn);
        mNyanButton = findViewById(R.id.nyanBtn);
        mBreadcatButton = findViewById(R.id.breadcatBtn);
        mBackground = findViewById(R.id.mainMenuBackground);
        txtPoints = (TextView)findViewById(R.id.txtPoints);
        
        //Set actions for buttons for kitty cat choices
        mSmudgeButton.setOnClickListener(sSmudgeButtonListener);
        mSpeedyButton.setOnClickListener(sSpeedyButtonListener);
        mLongcatButton.setOnClickListener(sLongcatButtonListener);
        mBoxcatButton.setOnClickListener(sBoxcatButtonListener);
        mNyanButton.setOnClickListener(sNyanButtonListener);
        mBreadcatButton.setOnClickListener(sBreadcatButtonListener);

        // The animations are loaded after the listeners are set, which works because nothing can
        // be clicked before onCreate returns.
        mButtonFlickerAnimation = AnimationUtils
                .loadAnimation(this, R.anim.button_flicker);
        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mAlternateFadeOutAnimation =
                AnimationUtils.loadAnimation(this, R.anim.fade_out);
        // Makes the volume keys adjust music volume while this menu is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Each statistic check below unlocks one achievement id, only if the map is loaded and the
        // achievement is not already unlocked.
        if (skeletonsDestroyed >= 21 && achievements!= null)
        {
            SwarmAchievement ach = achievements.get(4647);
            if (ach != null)
            {
            	if (!ach.unlocked)
            		ach.unlock();	
            }
        }
        // Needs a combined count of at least 6 across the six per-character counters; e.g. each
        // character played once gives 1 × 6 = 6.
        if (smudgePlayed+longcatPlayed+speedycatPlayed+breadcatPlayed+boxcatPlayed+nyancatPlayed >= 6 && achievements!= null)
        {
            SwarmAchievement ach = achievements.get(4639);
            if (ach != null)
            {
            	if (!ach.unlocked)
            		ach.unlock();	
            }
        }
        if (played >= 1 && achievements!= null)
        {
            SwarmAchievement ach = achievements.get(4641);
            if (ach != null)
            {
            	if (!ach.unlocked)
            		ach.unlock();	
            }
        }
        if (domosDestroyed >= 11&& achievements!= null)
        {
        	SwarmAchievement ach = achievements.get(4645);
        	if (ach != null)
        	{
        		if (!ach.unlocked)
        			ach.unlock();	
        	}
        }
        if (achieve3 >= 1&& achievements!= null)
        {
        	SwarmAchievement ach = achievements.get(4643);
        	if (ach != null)
        	{
        		if (!ach.unlocked)
        			ach.unlock();	
        	}
        }
        // The 1, 10, 25 and 50 play-count thresholds are independent, so 30 plays unlocks 4641,
        // 4651 and 4653 on the same run.
        if (played >= 10&& achievements!= null)
        {
        	SwarmAchievement ach = achievements.get(4651);
        	if (ach != null)
        	{
        		if (!ach.unlocked)
        			ach.unlock();	
        	}
        }
        if (played >= 25&& achievements!= null)
        {
        	SwarmAchievement ach = achievements.get(4653);
        	if (ach != null)
        	{
        		if (!ach.unlocked)
        			ach.unlock();	
        	}
        }
        if (played >= 50&& achievements!= null)
        {
        	SwarmAchievement ach = achievements.get(4655);
        	if (ach != null)
        	{
        		if (!ach.unlocked)
        			ach.unlock();	
        	}
        }
    }

    /**
     * Back finishes this menu with the fade transition. Other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // The fade transition is applied by calling the method held in UIConstants
            // reflectively, only when it is non-null; either exception is logged and the activity
            // still finishes.
            if (UIConstants.mOverridePendingTransition != null) {
                try {
                UIConstants.mOverridePendingTransition.invoke(this,
                        R.anim.activity_fade_in,
                        R.anim.activity_fade_out);
                } catch (InvocationTargetException ite) {
                    DebugLog.d("Activity Transition",
                            "Invocation Target Exception");
                } catch (IllegalAccessException ie) {
                    DebugLog.d("Activity Transition", "Illegal Access Exception");
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Managed by showDialog; each id builds its dialog here, and any id not handled falls through
     * and returns null.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == LOCKED250_DIALOG) {
            dialog = new AlertDialog.Builder(DifficultyMenuActivity.this)
                .setTitle(R.string.locked_dialog_title)
                .setPositiveButton(R.string.locked_dialog_ok, null)
                .setMessage(R.string.locked250_dialog_message)
                .create();
        } else if (id == LOCKED500_DIALOG) {
            dialog = new AlertDialog.Builder(DifficultyMenuActivity.this)
                .setTitle(R.string.locked_dialog_title)
                .setPositiveButton(R.string.locked_dialog_ok, null)
                .setMessage(R.string.locked500_dialog_message)
                .create();
        } else if (id == HIBERNATE_DIALOG) {
            dialog = new AlertDialog.Builder(DifficultyMenuActivity.this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.hibernation)
            .create();
        } else if (id == LOCKED750_DIALOG) {
            dialog = new AlertDialog.Builder(DifficultyMenuActivity.this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.locked750_dialog_message)
            .create();
        } else if (id == LOCKED1000_DIALOG) {
            dialog = new AlertDialog.Builder(DifficultyMenuActivity.this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.locked1000_dialog_message)
            .create();
        } else if (id == DIALOG_PROGRESS) {
    	    // Returned at once instead of falling through; ProgressDialog.show creates and shows
    	    // the dialog in one call.
    	    return ProgressDialog.show(this, "", getString(R.string.loading));
        } else if ( id == BUY_POINTS_DIALOG ) {
	        
        	// Positive button opens the Tapjoy offer wall; negative button opens the Swarm store.
        	dialog = new AlertDialog.Builder( this )
        	.setTitle( R.string.buy_points )
	        .setPositiveButton( R.string.buy_dialog_earn, new DialogInterface.OnClickListener() {
	            public void onClick( DialogInterface dialog, int whichButton ) {
	        		showOffers();
	        		
	            }        	
	        })
	        .setNegativeButton( R.string.buy_dialog_buy, new DialogInterface.OnClickListener() {
	            public void onClick( DialogInterface dialog, int whichButton ) {
	        		Swarm.showStore();
	            }                    
	        })
	        .setMessage( R.string.buy_dialog_message )
	        .create();    
        	
        }

        return dialog;
    }

    /**
     * Runs after onCreate on first start and on every return to this menu, so the point fetch is
     * attempted each time until one succeeds.
     */
    @Override
    public void onResume() {
    	
        super.onResume();
        
        updateEarnedPoints();    
        
    }
    
	public void getUpdatePointsFailed(String error) 
	{

	}
    
    /**
     * Listener that leaves the menu for the game once the background fade finishes.
     */
    protected class StartActivityAfterAnimation
            implements Animation.AnimationListener {
        private Intent mIntent;

        StartActivityAfterAnimation(Intent intent) {
            mIntent = intent;
        }

        /**
         * Hides each view and clears its animation first, so the faded views stay hidden rather
         * than snapping back when the animation ends.
         */
        public void onAnimationEnd(Animation animation) {
    		mSmudgeButton.setVisibility(View.INVISIBLE);
    		mSmudgeButton.clearAnimation();

    		mSpeedyButton.setVisibility(View.INVISIBLE);
    		mSpeedyButton.clearAnimation();

    		mLongcatButton.setVisibility(View.INVISIBLE);
    		mLongcatButton.clearAnimation();

            mBoxcatButton.setVisibility(View.INVISIBLE);
    		mBoxcatButton.clearAnimation();

    		mNyanButton.setVisibility(View.INVISIBLE);
    		mNyanButton.clearAnimation();

            mBreadcatButton.setVisibility(View.INVISIBLE);
            mBreadcatButton.clearAnimation();
            
            mbtnShowOffers.setVisibility(View.INVISIBLE);
            mbtnShowOffers.clearAnimation();
            
            mbtnShowLeaderboards.setVisibility(View.INVISIBLE);
            mbtnShowLeaderboards.clearAnimation();
            
            mbtnShowAchievements.setVisibility(View.INVISIBLE);
            mbtnShowAchievements.clearAnimation();

    		txtPoints.setVisibility(View.INVISIBLE);
            txtPoints.clearAnimation();
            
            startActivity(mIntent);
            // Finishing removes the menu from the back stack, so pressing back in the game does
            // not return here.
            finish();
            if (UIConstants.mOverridePendingTransition != null) {
                try {
                UIConstants.mOverridePendingTransition.invoke(
                        DifficultyMenuActivity.this,
                        R.anim.activity_fade_in,
                        R.anim.activity_fade_out);
                } catch (InvocationTargetException ite) {
                    DebugLog.d("Activity Transition",
                            "Invocation Target Exception");
                } catch (IllegalAccessException ie) {
                    DebugLog.d("Activity Transition", "Illegal Access Exception");
                }
            }
        }

        /**
         * Only the end of the animation matters; repeat and start are left empty.
         */
        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
    };

}
