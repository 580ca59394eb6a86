/*
 * Shows the battery level as a percent and as one of twenty cigarette images over eight cloud
 * views that zoom in on start, with buttons to set a live wallpaper or go back to MainActivity. A
 * BroadcastReceiver for ACTION_BATTERY_CHANGED passes each level to updatePercentText and then
 * updateBatteryImage. It is registered in onCreate and onResume and unregistered in onStop, so
 * updates stop while the activity is not visible. The immersive system UI flags are set in
 * onCreate and set again in onResume and onRestart. The cancel button and the back key both start
 * MainActivity and finish this activity.
 */
package com.lanrorio.appsbazaar;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsbazaar.batterylife.R;
import com.zaldatia.wall.ZaldatiaGifLiveWallPaper;
import com.example.batterylifeappsbazaar.MainActivity;

public class CigratteApps extends Activity {

    /**
     * Found by id in onCreate from the cigratte_apps layout; they are null until then, so the
     * receiver and listener rely on onCreate having run first.
     */
    private ImageView batteryImage
    		, cloudImage
    		, cloud1Image
    		, cloud2Image
    		, cloud22Image
    		, cloud222Image
    		, cloud3Image
    		, cloud33Image
    		, cloud333Image;
    private TextView percentText
    					, cancelButton
    					, setWallButton
    					;
  
    /**
     * zoomInAnimation is one Animation object started on all eight cloud views, so the clouds
     * share the same timing.
     */
    Animation zoomInAnimation
    			, bgCloudAnimation;
    
    /**
     * Last EXTRA_LEVEL from the battery broadcast, used directly as the percent; 0 when the extra
     * is missing.
     */
    int batteryLevel;
    int pluggedState;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cigratte_apps);

		cloud2Image=(ImageView)findViewById(R.id.cloud2);
		cloud22Image=(ImageView)findViewById(R.id.cloud22);
		cloud222Image=(ImageView)findViewById(R.id.cloud222);
		cloud3Image=(ImageView)findViewById(R.id.cloud3);
		cloud33Image=(ImageView)findViewById(R.id.cloud33);
		cloud333Image=(ImageView)findViewById(R.id.cloud333);
		percentText = (TextView)findViewById(R.id.text_per);
		batteryImage = (ImageView)findViewById(R.id.imageView1);
		cloudImage=(ImageView)findViewById(R.id.cloud);
		cloud1Image=(ImageView)findViewById(R.id.cloud1);
		
		cancelButton = (TextView)findViewById(R.id.cancle);
		cancelButton.setOnClickListener(clickListener);
			
		setWallButton = (TextView)findViewById(R.id.setWall);
		setWallButton.setOnClickListener(clickListener);
		
		
		hideSystemUi();
		
		//Initialize BroadcastReceiver to get the battery level
        registerBatteryReceiver();
			
		
		// Load animation resource from xml
	    try {
		    // Loading and starting share one try block, so a failed load leaves the clouds still
		    // instead of crashing onCreate.
		    zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_in);
		    bgCloudAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bgcloud);
		    
		    // start cloud image start animation
		    cloudImage.startAnimation(zoomInAnimation);
		    cloud1Image.startAnimation(zoomInAnimation);
		    
		    cloud2Image.startAnimation(zoomInAnimation);
		    cloud22Image.startAnimation(zoomInAnimation);
		    cloud222Image.startAnimation(zoomInAnimation);
		    
		    cloud3Image.startAnimation(zoomInAnimation);
		    cloud33Image.startAnimation(zoomInAnimation);
		    cloud333Image.startAnimation(zoomInAnimation);
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
    		   
    }
    
    /**
     * Shared by both buttons and chosen by view id; any other id falls through the switch and does
     * nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setWall:
				// Opens the system live wallpaper preview with ZaldatiaGifLiveWallPaper
				// preselected; this activity stays open behind it.
				Intent setWallIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				setWallIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(getApplicationContext(),
								ZaldatiaGifLiveWallPaper.class));			
				startActivity(setWallIntent);
				break;
				
			case R.id.cancle:
				// CLEAR_TOP removes any activities above an existing MainActivity in its task, and
				// finish() closes this screen so back does not return here.
				Intent cancelIntent=new Intent(getApplicationContext(),MainActivity.class);
				cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(cancelIntent);
				finish();
				break;
			}
			
		}
	};

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current state at
     * once and the text and image fill in without waiting for the level to change.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
        	
        	batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        	pluggedState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        	
        	try {
	       		   // The text is set before the image; one catch covers both, so an exception in
	       		   // the text update also skips the image update for that broadcast.
	       		   updatePercentText(batteryLevel);
	       		   updateBatteryImage(batteryLevel);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    		
        }
    };
    
    /**
     * Hides both system bars, lets a swipe show them only briefly, and lays content out as if the
     * bars were absent so it does not resize when they appear.
     */
    public void hideSystemUi() {
    	try {
	    	getWindow().getDecorView().setSystemUiVisibility(
					 // Hide status bar
							 View.SYSTEM_UI_FLAG_FULLSCREEN |
					 // Hide navigation bar
							 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |

							 View.SYSTEM_UI_FLAG_IMMERSIVE |
					 // Keep hiding navigation and status bars even if the user
					 // interacs with the screen.
							 View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
							 View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
							 View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void registerBatteryReceiver() {
    	try {
			// Exceptions from registration are printed, not thrown, so onCreate and onResume carry
			// on even if it fails.
			registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Picks one of twenty frames in 5-point bands, tested from the lowest up; for example 47 fails
     * 45 and matches 50, giving cigarette0011. Any level up to 5, including 0 and negatives, gives
     * cigarette0020, and 96 to 100 gives cigarette0001. Above 100 no branch matches and the
     * previous image stays.
     */
    protected void updateBatteryImage(int batteryLevel2) {
    	try {
	    	if (batteryLevel2 <= 5) {
	    		batteryImage.setImageResource(R.drawable.cigarette0020);
	    	} else if (batteryLevel2 <= 10) {
	    		batteryImage.setImageResource(R.drawable.cigarette0019);
	    	} else if (batteryLevel2 <= 15) {
	    		batteryImage.setImageResource(R.drawable.cigarette0018);
	    	} else if (batteryLevel2 <= 20) {
	    		batteryImage.setImageResource(R.drawable.cigarette0017);
	    	}  else if (batteryLevel2 <= 25) {
	    		batteryImage.setImageResource(R.drawable.cigarette0016);
	    	}  else if (batteryLevel2 <= 30) {
	    		batteryImage.setImageResource(R.drawable.cigarette0015);
	    	}  else if (batteryLevel2 <= 35) {
	    		batteryImage.setImageResource(R.drawable.cigarette0014);
	    	}  else if (batteryLevel2 <= 40) {
	    		batteryImage.setImageResource(R.drawable.cigarette0013);
	    	}  else if (batteryLevel2 <= 45) {
	    		batteryImage.setImageResource(R.drawable.cigarette0012);
	    	}  else if (batteryLevel2 <= 50) {
	    		batteryImage.setImageResource(R.drawable.cigarette0011);
	    	}  else if (batteryLevel2 <= 55) {
	    		batteryImage.setImageResource(R.drawable.cigarette0010);
	    	}  else if (batteryLevel2 <= 60) {
	    		batteryImage.setImageResource(R.drawable.cigarette0009);
	    	}  else if (batteryLevel2 <= 65) {
	    		batteryImage.setImageResource(R.drawable.cigarette0008);
	    	}  else if (batteryLevel2 <= 70) {
	    		batteryImage.setImageResource(R.drawable.cigarette0007);
	    	}  else if (batteryLevel2 <= 75) {
	    		batteryImage.setImageResource(R.drawable.cigarette0006);
	    	}  else if (batteryLevel2 <= 80) {
	    		batteryImage.setImageResource(R.drawable.cigarette0005);
	    	}  else if (batteryLevel2 <= 85) {
	    		batteryImage.setImageResource(R.drawable.cigarette0004);
	    	}  else if (batteryLevel2 <= 90) {
	    		batteryImage.setImageResource(R.drawable.cigarette0003);
	    	}  else if (batteryLevel2 <= 95) {
	    		batteryImage.setImageResource(R.drawable.cigarette0002);
	    	}  else if (batteryLevel2 <= 100) {
	    		batteryImage.setImageResource(R.drawable.cigarette0001);
	    	} 
	    	
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			
	}


	/**
	 * Appends a percent sign to the integer, so 47 becomes "47%"; there is no range check.
	 */
	protected void updatePercentText(int batteryLevel2) {
		
		String batteryLevelText = Integer.toString(batteryLevel2);
		percentText.setText(batteryLevelText + "%");
		
	}

    /**
     * Runs after onCreate on first start and after onRestart on return, registering the receiver
     * again after onStop removed it and setting the UI flags again.
     */
    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        registerBatteryReceiver();

    }
    
    /**
     * Stops battery updates while the activity is not visible; onResume registers the receiver
     * again.
     */
    @Override
    public void onStop() {
    	unregisterBatteryReceiver();
    	super.onStop();
    }
    
    @Override
    public void onRestart() {
    	super.onRestart();
    	hideSystemUi();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught and printed here.
     */
    private void unregisterBatteryReceiver() {
    	try {
			unregisterReceiver(batteryReceiver);
    	} catch (Exception e) {
			e.printStackTrace();
		}
	} 
    
    /**
     * The default onBackPressed finishes the activity; the intent that follows then opens
     * MainActivity the same way the cancel button does.
     */
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	Intent i=new Intent(getApplicationContext(),MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
    
    }

    
}
