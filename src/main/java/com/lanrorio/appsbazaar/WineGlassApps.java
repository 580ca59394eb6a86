/*
 * Shows the battery level as a percent and as one of eleven wine images, with buttons to set the
 * wine live wallpaper or return to MainActivity. A BroadcastReceiver for ACTION_BATTERY_CHANGED,
 * registered in onCreate and onResume and unregistered in onStop, passes each level to
 * updatePercentText and then updateBatteryImage. Immersive system UI flags are set on create,
 * resume and restart. The cancel button and the back key both open MainActivity with CLEAR_TOP and
 * NEW_TASK and finish this activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.appsbazaar.batterylife.R;
import com.example.batterylifeappsbazaar.MainActivity;
import com.tellerex.wall.WineGifLiveWallPaper;

public class WineGlassApps extends Activity {
    
	/**
	 * Found by id in onCreate from the wine_bottle layout before the receiver is registered.
	 */
	private ImageView batteryImage;
	private TextView percentText,cancelButton,setWallButton;
	
    /**
     * Last EXTRA_LEVEL from the battery broadcast, used directly as the percent; 0 when the extra
     * is missing.
     */
    int batteryLevel;
    int pluggedState;
        
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wine_bottle);
		
        
        // Called after setContentView and before the view lookups; it uses only the window's decor
        // view, so the order of these steps does not matter.
        hideSystemUi();
        
		batteryImage = (ImageView)findViewById(R.id.imageView1);				
		percentText = (TextView)findViewById(R.id.text_per);
		cancelButton=(TextView)findViewById(R.id.cancle);
		cancelButton.setOnClickListener(clickListener);
		
		setWallButton = (TextView)findViewById(R.id.setWall);
		setWallButton.setOnClickListener(clickListener);
		
		
		//Initialize BroadcastReceiver to get the battery level
        registerBatteryReceiver();
		
    }
    
    /**
     * Shared by both buttons and chosen by view id; other ids do nothing.
     */
    private OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.setWall:
				// Opens the system live wallpaper preview with WineGifLiveWallPaper preselected.
				Intent setWallIntent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
				setWallIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
						new ComponentName(getApplicationContext(),
								WineGifLiveWallPaper.class));			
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
	       		   // The text is set before the image; one catch covers both, so a failure in the
	       		   // first skips the second.
	       		   updatePercentText(batteryLevel);
	       		   updateBatteryImage(batteryLevel);
	       	} catch (Exception e) {
	       		e.printStackTrace();
	       	}
        	}
    };
    
private void hideSystemUi() {
		
    	try {
	    	getWindow().getDecorView().setSystemUiVisibility(
					 // Hide status bar
							 View.SYSTEM_UI_FLAG_FULLSCREEN |
					 // Hide navigation bar
							 View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
							 View.SYSTEM_UI_FLAG_IMMERSIVE|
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
     * Eleven frames with uneven bands of 8 to 10 points (the cut-offs are listed in the branches);
     * for example 60 fails 55 and matches 64, giving winestageanimation0005. Levels up to 9 give
     * frame 0011, and above 100 nothing matches and the previous image stays.
     */
    protected void updateBatteryImage(int batteryLevel2) {
    	try {	
	    	if (batteryLevel2 <= 9) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0011);    		
	    	} else if (batteryLevel2 <= 18) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0010);
	    	} else if (batteryLevel2 <= 27) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0009);
	    	} else if (batteryLevel2 <= 36) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0008);
	    	}  else if (batteryLevel2 <= 45) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0007);
	    	}  else if (batteryLevel2 <= 55) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0006);
	    	}  else if (batteryLevel2 <= 64) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0005);
	    	}  else if (batteryLevel2 <= 72) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0004);
	    	}  else if (batteryLevel2 <= 81) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0003);
	    	}  else if (batteryLevel2 <= 90) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0002);
	    	}  else if (batteryLevel2 <= 100) {
	    		batteryImage.setImageResource(R.drawable.winestageanimation0001);
	    	}    	   
	    	   	
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
		
	}


	/**
	 * Appends a percent sign, so 60 becomes "60%".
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
