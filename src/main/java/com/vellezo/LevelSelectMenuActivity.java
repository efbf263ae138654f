/*
 * Runs the level selection menu. onCreate loads saved counters from preferences, clears per-game
 * keys, and asks Swarm for the leaderboard, achievement map and inventory, which arrive in static
 * fields. It then unlocks achievements whose thresholds the saved counters meet. On resume,
 * updateEarnedPoints asks Tapjoy for the player's balance, adds bonus amounts for owned items,
 * unlocks point achievements and passes the result to PointsHandler, which updates the label. Each
 * level button stores a levelIndex and fades the menu, and StartActivityAfterAnimation opens
 * DifficultyMenuActivity when the background fade ends.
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
import java.util.Random;

/**
 * The lifecycle methods, SDK callbacks and click listeners share state through instance fields,
 * except the Swarm results, which are static and so outlive one instance.
 */
public class LevelSelectMenuActivity extends SwarmActivity {
	/**
	 * onCreate passes these to TapjoyConnect.requestTapjoyConnect before it sets the earned-points
	 * notifier on the instance.
	 */
	public static final String TJappID = "YOUR_TAPJOY_APP_ID";	
	public static final String TJsecretKey = "YOUR_TAPJOY_SECRET_KEY";
	
	/**
	 * onCreate replaces this with the telephony device id, which is then only read into the
	 * parameter map built in PointsHandler.
	 */
	private String device_id = "default";
	
	/**
	 * Built while the activity is constructed, so its messages are handled on the thread that
	 * created the activity, where views may be changed; Tapjoy results reach the label only
	 * through it.
	 */
	private PointsHandler pointsHandler = new PointsHandler(); // For Internets earned.
	
	/**
	 * Dialog ids are passed to showDialog and matched in onCreateDialog, which builds the dialog
	 * for each one.
	 */
	public static final int LOCKEDLEVEL_DIALOG = 0;
	public static final int LOCKEDTUTORIAL_DIALOG = 1;
	public static final int LOCKED750_DIALOG = 2;
	public static final int LOCKED1000_DIALOG = 3;
	public static final int HIBERNATE_DIALOG = 4;
	public static final int BUY_POINTS_DIALOG = 5;
	public static final int DIALOG_PROGRESS = 6;
	
	/**
	 * Random level index picked by the first mini-game button, from min to max.
	 */
	private int gamenum;
	
	/**
	 * Loaded from the saved counter in onCreate, then raised by the Tapjoy balance and item
	 * bonuses in updateEarnedPoints.
	 */
	private int points = 0; // User's current points.
	private int zombies = 0;
	private int numplayed = 0;
	/**
	 * Set to 1 after the first successful Tapjoy answer and never reset. While it is 0, onCreate
	 * shows the progress dialog and updateEarnedPoints queries Tapjoy. A failed query leaves it at
	 * 0, so the next resume tries again.
	 */
	private int update = 0;
	/**
	 * Copied from the saved flag in onCreate; at 1 or more, the story, level and mini-game
	 * listeners get past the locked-tutorial dialog.
	 */
	private int tutorial = 0;
	
	/**
	 * Inclusive bounds for the random mini-game index: nextInt(max - min + 1) + min is nextInt(4)
	 * + 5, which gives 5 to 8.
	 */
	private int max = 8;
	private int min = 5;
	
	private TextView txtPoints = null;
	private SharedPreferences prefs = null;
	
	/**
	 * Bonus amounts added to points when the Swarm inventory holds the matching items; once set,
	 * they stay set for the life of the instance.
	 */
	private int numbuypoints = 0;
	private int numbuypoints1 = 0;
	private int numbuypoints2 = 0;
	private int numbuypoints3 = 0;
		
	private int speedy = 0;
	private int bread = 0;
	private int box = 0;
	private int nyan = 0;
	
	public static final String TAG = "Kitten Vs. Zombie";
	
	/**
	 * Tapjoy calls this when the player earns points. It reruns updateEarnedPoints, which does
	 * nothing once update is 1.
	 */
	TapjoyEarnedPointsNotifier pointsNotifier = new TapjoyEarnedPointsNotifier()
	{
		@Override
		public void earnedTapPoints(int amount) 
		{
			Log.d(TAG, "Received Your Points: " + amount);
			updateEarnedPoints();
		}					
	};
	
	/**
	 * Called only from PointsHandler, with the Tapjoy balance. It writes to the default
	 * preferences held in the prefs field, which onCreate assigns, so it must not run before
	 * onCreate.
	 */
	private void displayPoints(int amount) 
	{
		// Shows the running total, stores the amount passed in.
		txtPoints.setText("Internets: " + points);
		
		// save players points
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt("Internets", amount);
		edit.commit();
	}

	private View.OnClickListener sbtnShowOffersListener = new View.OnClickListener() {
		public void onClick(View view) {
			showDialog(BUY_POINTS_DIALOG); // Presents players with offers or Swarm marketplace.
		}
	};
	
	/**
	 * These three Swarm callbacks store their results in static fields. Code that reads those
	 * fields checks for null, because nothing waits for the callbacks before reading.
	 */
	SwarmLeaderboard.GotLeaderboardCB callback = new SwarmLeaderboard.GotLeaderboardCB()
	{
		public void gotLeaderboard(SwarmLeaderboard L)
		{
			leaderboard = L;
		}
	};
	
	SwarmAchievement.GotAchievementsMapCB accallback = new SwarmAchievement.GotAchievementsMapCB()
	{
		public void gotMap(Map<Integer, SwarmAchievement> achievements)
		{
			LevelSelectMenuActivity.achievements = achievements;
		}
	};
	
	SwarmActiveUser.GotInventoryCB invcallback = new SwarmActiveUser.GotInventoryCB()
	{
		public void gotInventory(SwarmUserInventory iv)
		{
			userInventory = iv;
		}
	};

	/**
	 * Static, so a value delivered to one instance is seen by later ones; onCreate submits the
	 * high score only if this is already set.
	 */
	public static SwarmLeaderboard leaderboard;
	public static Map<Integer, SwarmAchievement> achievements;
	
	public static SwarmUserInventory userInventory;
	
	/**
	 * Both Swarm listeners call showLogin first, then open the requested screen.
	 */
	private View.OnClickListener sbtnShowAchievementsListener = new View.OnClickListener() {
		public void onClick(View view) {
			showLogin();
			showAchievements();
		}
	};
	
	private View.OnClickListener sbtnShowLeaderboardsListener = new View.OnClickListener() {
		public void onClick(View view) {
			showLogin();
			showLeaderboards();
		}
	};
	
	private void showOffers()
	{
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
	}
	
	/**
	 * Fetches the Tapjoy balance once per instance. On success it adds the balance and bonuses to
	 * points, unlocks point achievements, sets update and sends message 0 with the balance in
	 * arg1. On failure it sends message 1.
	 */
	private void updateEarnedPoints()
	{
		if (update == 0)
		{
		// PointsHandler turns this off again for both outcomes.
		setProgressBarIndeterminateVisibility(true); // Shows user we're running a task.
		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(new TapjoyNotifier()
		{
			public void getUpdatePoints(String currencyName, int CurrentPoints)  // Code to execute when Tapjoy reports the user's points.
			{
				// Bonuses depend on an inventory already delivered by invcallback; with a null
				// inventory, no bonus is set on this pass.
				if (userInventory != null)
		        {
		            if (userInventory.containsItem(441) == true)
		            {
		                numbuypoints = 2500;
		            }
		            
		            if (userInventory.containsItem(443) == true)
		            {
		                numbuypoints1 = 5000;
		            }
		            
		            if (userInventory.containsItem(445) == true)
		            {
		                numbuypoints2 = 7500;
		            }
		            
		            if (userInventory.containsItem(447) == true)
		            {
		                numbuypoints3 = 10000;
		            }
		        }
				
				// Built before points changes, so arg1 carries only the Tapjoy balance, not the
				// running total.
				Message message = new Message();
				message.what = 0;
				message.arg1 = CurrentPoints; // Points reported by Tapjoy.
				
				// Example: saved 100, Tapjoy 50, item 441 owned gives 100 + 50 + 2500 = 2650,
				// which meets the 2500 threshold below but not 5000.
				points = points + CurrentPoints + numbuypoints + numbuypoints1 + numbuypoints2 + numbuypoints3; // Adds to Internets from previous games.
				
				// Each threshold is tested on its own, so one update can unlock several
				// achievements. A null map or a missing entry skips the check, and the unlocked
				// test stops a repeat unlock.
				if (points >= 9000)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4649);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				if (points >= 2500)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4659);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				if (points >= 5000)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4661);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				if (points >= 7500)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4663);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				if (points >= 10000)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4665);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				if (points >= 100000)
				{
					if (achievements != null)
					{
						SwarmAchievement ach = achievements.get(4657);
						
						if (ach != null)
						{
							if (ach.unlocked != true)
							{
								ach.unlock();
							}
						}
					}
				}
				
				update = 1;
				
				// The progress dialog is only shown in onCreate while update is 0; this path and
				// the failure callback dismiss it.
				dismissDialog(DIALOG_PROGRESS);
			    
				// Sent after the dialog is dismissed; the handler then updates the label on its
				// own thread.
				pointsHandler.sendMessage(message);
			}
			
			@Override
			public void getUpdatePointsFailed(String error)  // Called when the points could not be fetched.
			{
				dismissDialog(DIALOG_PROGRESS);
				pointsHandler.sendEmptyMessage(1);
			}	
		});
		}
	}
	
	public void getUpdatePointsFailed(String error) {}
	
	/**
	 * Message 0 carries the Tapjoy balance in arg1; message 1 reports failure and only stops the
	 * spinner.
	 */
	class PointsHandler extends Handler {  // Displays the points once Tapjoy has answered.
		
		@Override
		public void handleMessage(Message msg) {
			// Cleared first, so the spinner stops for both outcomes.
			setProgressBarIndeterminateVisibility(false);

			if (msg.what == 1) {
				return;
			}
			else if (msg.what == 0)
			{
				displayPoints(msg.arg1);
				
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("action", "set_points");
				params.put("id", device_id);
				params.put("Your Points", String.valueOf(msg.arg1));
				
				setProgressBarIndeterminateVisibility(false);
			}
		}
	}
	
	private void showLogin()
	{
		Swarm.showLogin();
	}
	
	private void showLeaderboards()
	{
		Swarm.showLeaderboards();
	}
	
	private void showAchievements()
	{
		Swarm.showAchievements();
	}
	
    /**
     * Menu views found in onCreate; the click listeners fade them and StartActivityAfterAnimation
     * hides them.
     */
    private View mBackground;
    private View mTutorialButton;
    private View mStoryButton;
    private View mLevelOneButton;
    private View mLevelTwoButton;
    private View mMiniOneButton;
    private View mMiniTwoButton;
    private View mKidsButton;
    private View mAdultsButton;
    private View mBabyButton;
    
    private View mbtnShowOffers;
    private View mbtnShowLeaderboards;
    private View mbtnShowAchievements;
    
    /**
     * mFadeOutAnimation runs on the background and carries the listener that switches activity.
     * mAlternateFadeOutAnimation fades the other views with no listener, so only the background
     * fade triggers the switch.
     */
    private Animation mButtonFlickerAnimation;
    private Animation mFadeOutAnimation;
    private Animation mAlternateFadeOutAnimation;
    
    public static final String EXTRA_USER_ID = "userId";
    
    /**
     * Editor over the named preferences file opened in onCreate; the click listeners commit
     * levelIndex through it before leaving.
     */
    private SharedPreferences.Editor mPrefsEditor;


    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.level_select_menu);
        
        // Every counter is read before the removals below, so the per-game kill counts still hold
        // the finished game's values for the achievement checks at the end of onCreate.
        SharedPreferences prefs = getSharedPreferences("ReplicaIslandPrefs", MODE_PRIVATE);
        mPrefsEditor = prefs.edit();
        
        int points = prefs.getInt("internets", 0);                   // Basic info to store.
        int zombies = prefs.getInt("high", 0);
        int played = prefs.getInt("played", 0);
        int explore = prefs.getInt("achieve3", 0);
        int smudgegames = prefs.getInt("smudgePlayed", 0);
        int longcatgames = prefs.getInt("longcatPlayed", 0);
        int speedycatgames = prefs.getInt("speedycatPlayed", 0);
        int breadcatgames = prefs.getInt("breadcatPlayed", 0);
        int boxcatgames = prefs.getInt("boxcatPlayed", 0);
        int nyangames = prefs.getInt("nyancatPlayed", 0);
        int mummiesdestroyed = prefs.getInt("skeletonsDestroyed", 0);
        int vampiresdestroyed = prefs.getInt("domosDestroyed", 0);
        int tutorial = prefs.getInt("tutorial", 0);
        
        // Clears the per-game keys and resets adshow. The commit right after means the next game
        // starts without them.
        mPrefsEditor.remove("robotsDestroyed");
        mPrefsEditor.remove("award");
        mPrefsEditor.remove("skeletonsDestroyed"); // Resets all bonus zombies killed in previous game.
        mPrefsEditor.remove("domosDestroyed");
        mPrefsEditor.remove("charSelect");
        mPrefsEditor.remove("pearlsCollected"); // Resets bonus Internet collected in previous game.
        mPrefsEditor.remove("pearlsTotal");
        mPrefsEditor.putInt("adshow", 0);
        
        mPrefsEditor.commit();
        
        numplayed = played;
        
        this.points = points;
        this.zombies = zombies;
        this.tutorial = tutorial;
        
        // update is 0 on a new instance, so the dialog is always shown here; the Tapjoy callbacks
        // in updateEarnedPoints dismiss it.
        if (update == 0)
        {
			showDialog(DIALOG_PROGRESS);
        }

		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		device_id = tm.getDeviceId();
		
		// The field now points at the default preferences, which displayPoints writes to; the
		// local prefs above is the named file.
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		txtPoints = (TextView)findViewById(R.id.txtPoints);
		
		showLogin();
		
		// Inventory is requested only for a logged-in user. Otherwise userInventory keeps its
		// earlier value, possibly null, and then no item bonus applies.
		if (Swarm.isLoggedIn())
		{
		Swarm.user.getInventory(invcallback);
		}
		
		mbtnShowOffers = findViewById(R.id.btnShowOffers);
	    mbtnShowOffers.setOnClickListener(sbtnShowOffersListener);
		
	    // The notifier is set right after the connection request, so earned points rerun
	    // updateEarnedPoints.
	    TapjoyConnect.requestTapjoyConnect(this, TJappID, TJsecretKey);
	    TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(pointsNotifier);
	    
	    // Both requests deliver into static fields through the callbacks; the checks below read
	    // whatever those fields hold at this moment.
	    SwarmLeaderboard.getLeaderboardById(2717, callback);
	    SwarmAchievement.getAchievementsMap(accallback);
	    
	    // User score is submitted to leaderboard once it has been loaded.
	    if (leaderboard != null)
	    {
	    leaderboard.submitScore(zombies);
	    }
	    
	    mbtnShowLeaderboards = findViewById(R.id.btnShowLeaderboards);
	    mbtnShowLeaderboards.setOnClickListener(sbtnShowLeaderboardsListener);
	    	    
	    mbtnShowAchievements = findViewById(R.id.btnShowAchievements);
	    mbtnShowAchievements.setOnClickListener(sbtnShowAchievementsListener);
	    
	    mTutorialButton = findViewById(R.id.tutorialBtn);
	    mStoryButton = findViewById(R.id.storyBtn);
        mLevelOneButton = findViewById(R.id.levelOneBtn);
        mLevelTwoButton = findViewById(R.id.levelTwoBtn);
        mMiniOneButton = findViewById(R.id.miniOneBtn);
        mMiniTwoButton = findViewById(R.id.miniTwoBtn);
        
        mBackground = findViewById(R.id.mainMenuBackground);
        txtPoints = (TextView)findViewById(R.id.txtPoints);
        
        mTutorialButton.setOnClickListener(sTutorialButtonListener);
        mStoryButton.setOnClickListener(sStoryButtonListener);
        mLevelOneButton.setOnClickListener(sLevelOneButtonListener);
        mLevelTwoButton.setOnClickListener(sLevelTwoButtonListener);
        mMiniOneButton.setOnClickListener(sMiniOneButtonListener);
        mMiniTwoButton.setOnClickListener(sMiniTwoButtonListener);
        
        // The flicker plays on the clicked button, the fades on the rest.
        mButtonFlickerAnimation = AnimationUtils.loadAnimation(this, R.anim.button_flicker);
        mFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        mAlternateFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Each block unlocks one achievement when its saved counter meets the threshold and both
        // the map and the entry exist. Example: played = 30 passes the 1, 10 and 25 checks but not
        // 50.
        if (mummiesdestroyed >= 21)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4647);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        
        // Counts plays across all six cats, so one game with each cat or six games with one cat
        // both reach 6.
        if (smudgegames + longcatgames + speedycatgames + breadcatgames + boxcatgames + nyangames >= 6)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4639);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        
        if (played >= 1)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4641);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        
        if (vampiresdestroyed >= 11)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4645);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        
        if (explore >= 1)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4643);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        
        if (played >= 10)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4651);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        if (played >= 25)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4653);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
        if (played >= 50)
        {
			if (achievements != null)
			{
				SwarmAchievement ach = achievements.get(4655);
				
				if (ach != null)
				{
					if (ach.unlocked != true)
					{
						ach.unlock();
					}
				}
			}
        }
    }

    /**
     * On back, the activity finishes before the transition call. The fade transition is applied
     * only when the reflective handle is non-null, and its failures are logged and ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        // Back is reported as consumed; every other key goes to the default handling (volume keys).
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
            finish();            
            if (UIConstants.mOverridePendingTransition != null)
            {
                try
                {
                    UIConstants.mOverridePendingTransition.invoke(this,
                            R.anim.activity_fade_in,
                            R.anim.activity_fade_out);
                }
                catch (InvocationTargetException e)
                {
                    DebugLog.d("Activity Transition", "Invocation Target Exception");
                } 
                catch (IllegalAccessException e)
                {
                    DebugLog.d("Activity Transition", "Illegal Access Exception");
                }
            }
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
	/**
	 * Writes levelIndex 0 and sets the tutorial flag in preferences, so later onCreate calls
	 * unlock the other buttons. The clicked button is left out of the fade list because it plays
	 * the flicker.
	 */
	private View.OnClickListener sTutorialButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			mPrefsEditor.putInt("levelIndex", 0);
			mPrefsEditor.putInt("tutorial", 1);
			// Committed before the switch is scheduled, so the values are stored by the time the
			// next activity starts.
			mPrefsEditor.commit();				
			Intent intent = new Intent(getBaseContext(), DifficultyMenuActivity.class);
			view.startAnimation(mButtonFlickerAnimation);
			// The listener is replaced on each click, so the intent from the latest click is the
			// one started when the background fade ends.
			mFadeOutAnimation.setAnimationListener(new StartActivityAfterAnimation(intent));
			mBackground.startAnimation(mFadeOutAnimation);
			mStoryButton.startAnimation(mAlternateFadeOutAnimation);
			mLevelOneButton.startAnimation(mAlternateFadeOutAnimation);
			mLevelTwoButton.startAnimation(mAlternateFadeOutAnimation);
			mMiniOneButton.startAnimation(mAlternateFadeOutAnimation);
			mMiniTwoButton.startAnimation(mAlternateFadeOutAnimation);
			mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
			mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
			mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
			txtPoints.startAnimation(mAlternateFadeOutAnimation);
		}
	};
        
	/**
	 * Each level listener follows the same steps with its own levelIndex (story 1, level one 2,
	 * level two 3) and fades every view except the clicked one. Before the tutorial is played, it
	 * shows the locked-tutorial dialog instead.
	 */
	private View.OnClickListener sStoryButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (tutorial >= 1)
			{
				mPrefsEditor.putInt("levelIndex", 1);
				mPrefsEditor.commit();
				Intent intent = new Intent(getBaseContext(), DifficultyMenuActivity.class);
				view.startAnimation(mButtonFlickerAnimation);
				mFadeOutAnimation.setAnimationListener(new StartActivityAfterAnimation(intent));
				mBackground.startAnimation(mFadeOutAnimation);
				mTutorialButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelOneButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniOneButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
				txtPoints.startAnimation(mAlternateFadeOutAnimation);
			}
			else
			{
				showDialog(LOCKEDTUTORIAL_DIALOG);  // Tutorial has not been played yet.
			}
		}
	};
        
	private View.OnClickListener sLevelOneButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (tutorial >= 1)
			{
				mPrefsEditor.putInt("levelIndex", 2);
				mPrefsEditor.commit();
				Intent intent = new Intent(getBaseContext(), DifficultyMenuActivity.class);
				view.startAnimation(mButtonFlickerAnimation);
				mFadeOutAnimation.setAnimationListener(new StartActivityAfterAnimation(intent));
				mBackground.startAnimation(mFadeOutAnimation);
				mStoryButton.startAnimation(mAlternateFadeOutAnimation);
				mTutorialButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniOneButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
				txtPoints.startAnimation(mAlternateFadeOutAnimation);
			}
			else
			{
				showDialog(LOCKEDTUTORIAL_DIALOG);
			}
		}
	};
        
	private View.OnClickListener sLevelTwoButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (tutorial >= 1)
			{
				mPrefsEditor.putInt("levelIndex", 3);
				mPrefsEditor.commit();
				Intent intent = new Intent(getBaseContext(), DifficultyMenuActivity.class);
				view.startAnimation(mButtonFlickerAnimation);
				mFadeOutAnimation.setAnimationListener(new StartActivityAfterAnimation(intent));
				mBackground.startAnimation(mFadeOutAnimation);
				mStoryButton.startAnimation(mAlternateFadeOutAnimation);
				mTutorialButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelOneButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniOneButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
				txtPoints.startAnimation(mAlternateFadeOutAnimation);
			}
			else
			{
				showDialog(LOCKEDTUTORIAL_DIALOG);
			}
		}
	};
        
	private View.OnClickListener sMiniOneButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (tutorial >= 1)
			{
				// Example: nextInt(8 - 5 + 1) returns 0 to 3, so a 2 gives levelIndex 7.
				Random r = new Random();
				gamenum = r.nextInt(max - min + 1) + min;
				mPrefsEditor.putInt("levelIndex", gamenum);
				mPrefsEditor.commit();
				Intent intent = new Intent(getBaseContext(), DifficultyMenuActivity.class);
				view.startAnimation(mButtonFlickerAnimation);
				mFadeOutAnimation.setAnimationListener(new StartActivityAfterAnimation(intent));
				mBackground.startAnimation(mFadeOutAnimation);
				mStoryButton.startAnimation(mAlternateFadeOutAnimation);
				mTutorialButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelOneButton.startAnimation(mAlternateFadeOutAnimation);
				mLevelTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mMiniTwoButton.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowOffers.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowLeaderboards.startAnimation(mAlternateFadeOutAnimation);
				mbtnShowAchievements.startAnimation(mAlternateFadeOutAnimation);
				txtPoints.startAnimation(mAlternateFadeOutAnimation);
			}
			else
			{
				showDialog(LOCKEDTUTORIAL_DIALOG);
			}
		}
	};
        
	/**
	 * Never starts a level: after the tutorial it shows the locked-level dialog, before it the
	 * locked-tutorial dialog.
	 */
	private View.OnClickListener sMiniTwoButtonListener = new View.OnClickListener() {
		public void onClick(View view) {
			if (tutorial >= 1)
			{
				showDialog(LOCKEDLEVEL_DIALOG);
			}
			else
			{
				showDialog(LOCKEDTUTORIAL_DIALOG);
			}
		}
	};
	
    /**
     * Builds the dialog for an id on its first request and returns null for any other id. Dialogs
     * with no listener on their OK button just close.
     */
    @Override protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog = null;
        if (id == LOCKEDLEVEL_DIALOG) 
        {
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locked_dialog_leveltitle)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.minigames)
            .create();
        } 
        else if (id == LOCKEDTUTORIAL_DIALOG)
        {
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locked_dialog_leveltitle)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.tutorial_locked)
            .create();
        }
        else if (id == HIBERNATE_DIALOG)
        {
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.hibernation)
            .create();
        }
        else if (id == LOCKED750_DIALOG) 
        {
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.locked750_dialog_message)
            .create();
        } 
        else if (id == LOCKED1000_DIALOG) 
        {
            dialog = new AlertDialog.Builder(this)
            .setTitle(R.string.locked_dialog_title)
            .setPositiveButton(R.string.locked_dialog_ok, null)
            .setMessage(R.string.locked1000_dialog_message)
            .create();
        }
        else if (id == DIALOG_PROGRESS)
        {
            // ProgressDialog.show creates and displays the dialog in one step; updateEarnedPoints
            // dismisses it by id.
            dialog = ProgressDialog.show(LevelSelectMenuActivity.this, "", getString(R.string.loading));
        } 
        else if (id == BUY_POINTS_DIALOG)
        {
            // Earn goes to the Tapjoy offer wall through showOffers; Buy opens the Swarm store.
            dialog = new AlertDialog.Builder(LevelSelectMenuActivity.this)
            .setTitle(R.string.buy_points)
            .setPositiveButton(R.string.buy_dialog_earn, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                    showOffers();
                }            
            })
            .setNegativeButton(R.string.buy_dialog_buy, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int whichButton) 
                {
                	Swarm.showStore();
                }            
            })
            .setMessage(R.string.buy_dialog_message)
            .create();
        }
        return dialog;
    }
    
    @Override
    public void onResume()
    {
    	super.onResume();
    	// Runs after onCreate on first start and on each return; only the first successful fetch
    	// per instance does work.
    	updateEarnedPoints();
    }
    
    /**
     * Attached only to the background fade. When that fade ends, the views are hidden and their
     * animations cleared so they do not snap back, then the target activity starts and this one
     * finishes.
     */
    protected class StartActivityAfterAnimation implements Animation.AnimationListener {
        private Intent mIntent;
        
        StartActivityAfterAnimation(Intent intent) {
            mIntent = intent;
        }
        
        public void onAnimationEnd(Animation animation) {
            mTutorialButton.setVisibility(View.INVISIBLE);
            mTutorialButton.clearAnimation();
            mStoryButton.setVisibility(View.INVISIBLE);
            mStoryButton.clearAnimation();
            mLevelOneButton.setVisibility(View.INVISIBLE);
            mLevelOneButton.clearAnimation();
            mLevelTwoButton.setVisibility(View.INVISIBLE);
            mLevelTwoButton.clearAnimation();
            mMiniOneButton.setVisibility(View.INVISIBLE);
            mMiniOneButton.clearAnimation();
            mMiniTwoButton.setVisibility(View.INVISIBLE);
            mMiniTwoButton.clearAnimation();
            mbtnShowOffers.setVisibility(View.INVISIBLE);
            mbtnShowOffers.clearAnimation();
            mbtnShowLeaderboards.setVisibility(View.INVISIBLE);
            mbtnShowLeaderboards.clearAnimation();
            mbtnShowAchievements.setVisibility(View.INVISIBLE);
            mbtnShowAchievements.clearAnimation();
            txtPoints.setVisibility(View.INVISIBLE);
            txtPoints.clearAnimation();

            // The target starts before this activity finishes, and the transition call comes after
            // both, as in onKeyDown.
            startActivity(mIntent);
            finish();
            
            if (UIConstants.mOverridePendingTransition != null)
            {
                try
                {
                    UIConstants.mOverridePendingTransition.invoke(LevelSelectMenuActivity.this,
                            R.anim.activity_fade_in,
                            R.anim.activity_fade_out);
                }
                catch (InvocationTargetException e)
                {
                    DebugLog.d("Activity Transition", "Invocation Target Exception");
                } 
                catch (IllegalAccessException e)
                {
                    DebugLog.d("Activity Transition", "Illegal Access Exception");
                }
            }
        }

        /**
         * Repeat and start need no action.
         */
        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
        
    }
}
