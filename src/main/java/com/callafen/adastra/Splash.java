/*
 * Shows a splash layout as a short custom toast and then moves straight on to MainActivity. The
 * tablet landscape layout is used when the screen diagonal is over six inches. Before moving on,
 * it records a persistent "vrijgave" flag in the default shared preferences. The handover is
 * posted to the main thread's queue, so it runs after onCreate returns, while the toast stays on
 * screen by itself.
 */
package com.callafen.adastra;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Splash extends Activity{

	SharedPreferences prefs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       // Diagonal in inches from tabletSize. A result of 0 from a failed measurement falls through
       // to the phone layout.
       if(tabletSize() > 6){
    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			
    	            View layout2 = getLayoutInflater().inflate(R.layout.splashscreen_tablet_landscape, findViewById(R.id.splashscreen));
    	            Toast toast2 = new Toast(getApplicationContext());
    	            toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	            toast2.setDuration(Toast.LENGTH_SHORT);
    	            toast2.setView(layout2);
    	            toast2.show();
    		   }
    		else{
	            View layout1 = getLayoutInflater().inflate(R.layout.splashscreen, findViewById(R.id.splashscreen));
	            Toast toast1 = new Toast(getApplicationContext());
	            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	            toast1.setDuration(Toast.LENGTH_SHORT);
	            toast1.setView(layout1);
	            toast1.show();
    		}
    }
       else{
 	            View layout = getLayoutInflater().inflate(R.layout.splashscreen, findViewById(R.id.splashscreen));
 	            Toast toast = new Toast(getApplicationContext());
 	            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
 	            toast.setDuration(Toast.LENGTH_SHORT);
 	            toast.setView(layout);
 	            toast.show();
      }   
       
        
       prefs = PreferenceManager.getDefaultSharedPreferences(Splash.this);
        // Read once before the posted task runs, so the task sees the value from launch time.
        final Boolean vrijgegeven = prefs.getBoolean("vrijgave", false);
         
        new Handler().post(new Runnable() {

            @Override
            public void run() { 
            	 // The date is formatted in the device's default time zone as day, month and
            	 // four-digit year, then compared as an exact string. Once the flag is true, it is
            	 // written true again on every launch, so it never reverts here.
            	 SimpleDateFormat mdformat = new SimpleDateFormat("ddMMyyyy");
        	     String strcurrentDate = mdformat.format(new Date());
        	     if(strcurrentDate.equals("27122014") || strcurrentDate.equals("28122014") || strcurrentDate.equals("29122014") || vrijgegeven) {
        	   			SharedPreferences.Editor editor = prefs.edit();
        	   			editor.putBoolean("vrijgave", true); 
        	   			editor.commit();
        	   		}
            Intent mainIntent = new Intent(Splash.this, MainActivity.class);
            Splash.this.startActivity(mainIntent);
            Splash.this.finish();
            }
        });
             
    }
    /**
     * Screen diagonal in inches: each pixel dimension is divided by its dpi and the two are
     * combined by Pythagoras. For example, 1200x1920 at 240 dpi gives 5 and 8 inches, so sqrt(89)
     * is about 9.43. Any failure leaves 0.
     */
    public double tabletSize() {

      double size = 0;

      try {

       DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

       float x = 0, y = 0;

       x = dm.widthPixels / dm.xdpi;

       y = dm.heightPixels / dm.ydpi;

       size = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));

      } catch (Throwable t) {

      }

      return size;

     }
}
