/*
 * Keeps the latest battery level in private preferences. onCreate registers a receiver for the
 * battery-changed broadcast, and each delivery writes the level under sand_int_service, replacing
 * every other key in the file. onStartCommand reads the stored value back as text and returns
 * START_STICKY.
 */
package com.obrotix.reciever;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.util.Log;

public class BroadcastService extends Service {
    /**
     * Assigned in onCreate and used by both the receiver and onStartCommand.
     */
    SharedPreferences prefs;
    int batteryLevel;

    /**
     * Runs for each battery-changed broadcast while registered, from onCreate until onDestroy.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // EXTRA_LEVEL is stored as delivered; an intent without it yields 0.
            batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            Log.d(Integer.toString(batteryLevel), "BatteryLevel");
            try {
                SharedPreferences.Editor editor = prefs.edit();
                // On commit, clear is applied before the puts, so the file ends up holding only
                // this one key.
                editor.clear();
                editor.putInt("sand_int_service", batteryLevel);
                // commit writes synchronously, so the value is on disk before onReceive returns.
                editor.commit();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding.
        prefs = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);

        return null;
    }

    @Override
    public void onCreate() {
        prefs = getSharedPreferences("your_prefs", Context.MODE_PRIVATE);
        try {
            // The battery-changed broadcast is sticky, so the receiver also gets the current level
            // as soon as it is registered.
            this.registerReceiver(this.batteryReceiver,

                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Falls back to 0 when no level has been stored yet.
        String batteryPercentage = Integer.toString(prefs.getInt("sand_int_service", 0));
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(batteryReceiver);
    }
}
