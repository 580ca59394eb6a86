/*
 * Shows the battery level as a percent and as one of twelve sand-glass images, plus a falling-drop
 * view that loops an animation while the level is at or below 90. A BroadcastReceiver for
 * ACTION_BATTERY_CHANGED, registered in onCreate and onResume and unregistered in onStop, sends
 * each level to updatePercentText and then updateBatteryImage, which also shows or hides the drop.
 * sandClockAnimation is loaded once in onCreate and reused each time the drop is shown again.
 * Buttons set the sand live wallpaper or return to MainActivity, as the back key also does.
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
import com.example.batterylifeappsbazaar.MainActivity;
import com.brivivan.wall.SandGifLiveWallPaper;

public class SandGlassApps extends Activity {
    
	/**
	 * Found by id in onCreate from the sand_glass layout before the receiver is registered, so
	 * they are set for the first broadcast.
	 */
	private ImageView batteryImage;
	private ImageView dropImage;
	private TextView percentText,cancelButton,setWallButton;	
	
    /**
     * Last EXTRA_LEVEL from the battery broadcast, used directly as the percent; 0 when the extra
     * is missing.
     */
    int batteryLevel;
    int pluggedState;
    
    /**
     * Loaded once in onCreate and restarted on dropImage by updateBatteryImage; null if loading
     * failed.
     */
    Animation sandClockAnimation;        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sand_glass);
		
		percentText = (TextView)findViewById(R.id.text_per);				
		batteryImage = (ImageView)findViewById(R.id.imageView1);
		cancelButton=(TextView)findViewById(R.id.cancle);	
		dropImage=(ImageView)findViewById(R.id.drop);
		
		cancelButton.setOnClickListener(clickListener);
		
		setWallButton = (TextView)findViewById(R.id.setWall);
		setWallButton.setOnClickListener(clickListener);
		
	
		hideSystemUi();
		
		//Initialize BroadcastReceiver to get the battery level
        registerBatteryReceiver();
        
        // The registration above delivers the sticky broadcast right away, but onReceive runs on
        // the main thread after onCreate returns, so this first start happens before any level
        // check can hide the drop.
        try {
	        sandClockAnimation  = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sandclock);		        
	        dropImage.startAnimation(sandClockAnimation);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    		
    }
    
    /**
     * Shared by both buttons and chosen by view id; other ids do nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setWall:
				// Opens the system live wallpaper preview with SandGifLiveWallPaper preselected.
				Intent setWallIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				setWallIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(getApplicationContext(),
								SandGifLiveWallPaper.class));			
				startActivity(setWallIntent);
				break;
				
			case R.id.cancle:
				// CLEAR_TOP drops activities above an existing MainActivity, and finish() keeps
				// back from returning here.
				Intent cancelIntent=new Intent(getApplicationContext(),MainActivity.class);
				cancelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				cancelIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(cancelIntent);
				finish();
				break;
			}			
		}
	};
	
    	

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {

        	batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        	pluggedState = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        	
        	try {
	       		   // The text is set before the image and drop; one catch covers both calls.
	       		   updatePercentText(batteryLevel);
	       		   updateBatteryImage(batteryLevel);
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    };
    
    private void hideSystemUi() {
		// Set the IMMERSIVE flag.
		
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
    
    /**
     * Exceptions from registration are printed, not thrown.
     */
    private void registerBatteryReceiver() {
    	try {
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
     * The drop shows and loops at 90% or below, for example it is visible at 90 and hidden at 91.
     * It is hidden and still above 90.
     */
    protected void updateBatteryImage(int batteryLevel2) {
    	
		// Runs on every broadcast, so visibility follows the level both ways: falling from 95 to
		// 90 shows the drop and rising back to 91 hides it.
		if (batteryLevel2 <= 90) {
			dropImage.setVisibility(View.VISIBLE);
			// The null check keeps each broadcast from restarting a loop already running, and the
			// sandClockAnimation check skips restarting when loading failed in onCreate.
			if (dropImage.getAnimation() == null && sandClockAnimation != null) {
				dropImage.startAnimation(sandClockAnimation);
			}
		} else {
			// A view is still drawn while it has an animation, so the loop is cleared to hide it.
			dropImage.clearAnimation();
			dropImage.setVisibility(View.INVISIBLE);
		}
    	
    	try {
	    	// Same bands as the ice screen: 8 points each, with the last covering 89 to 100; for
	    	// example 30 fails 24 and matches 32, giving sandclock0009, and above 100 the image is
	    	// left unchanged.
	    	if (batteryLevel2 <= 8) {
	    		batteryImage.setImageResource(R.drawable.sandclock0012);    		
	    	} else if (batteryLevel2 <= 16) {
	    		batteryImage.setImageResource(R.drawable.sandclock0011);
	    	} else if (batteryLevel2 <= 24) {
	    		batteryImage.setImageResource(R.drawable.sandclock0010);
	    	} else if (batteryLevel2 <= 32) {
	    		batteryImage.setImageResource(R.drawable.sandclock0009);
	    	}  else if (batteryLevel2 <= 40) {
	    		batteryImage.setImageResource(R.drawable.sandclock0008);
	    	}  else if (batteryLevel2 <= 48) {
	    		batteryImage.setImageResource(R.drawable.sandclock0007);
	    	}  else if (batteryLevel2 <= 56) {
	    		batteryImage.setImageResource(R.drawable.sandclock0006);
	    	}  else if (batteryLevel2 <= 64) {
	    		batteryImage.setImageResource(R.drawable.sandclock0005);
	    	}  else if (batteryLevel2 <= 72) {
	    		batteryImage.setImageResource(R.drawable.sandclock0004);
	    	}  else if (batteryLevel2 <= 80) {
	    		batteryImage.setImageResource(R.drawable.sandclock0003);
	    	}  else if (batteryLevel2 <= 88) {
	    		batteryImage.setImageResource(R.drawable.sandclock0002);
	    	}  else if (batteryLevel2 <= 100) {
	    		batteryImage.setImageResource(R.drawable.sandclock0001);
	    	}    	    	    	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
	}


	/**
	 * Appends a percent sign, so 30 becomes "30%".
	 */
	protected void updatePercentText(int batteryLevel2) {
		
		String batteryLevelText = Integer.toString(batteryLevel2);
		percentText.setText(batteryLevelText + "%");
		
	}

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUi();
        registerBatteryReceiver();
	   
    }
    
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
     * An IllegalArgumentException for a receiver that is not registered is caught and printed.
     */
    private void unregisterBatteryReceiver() {
    	try {
			unregisterReceiver(batteryReceiver);
    	} catch (Exception e) {
			e.printStackTrace();
		}
	} 
       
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
