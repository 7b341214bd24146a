/*
 * Shows a splash layout as a long custom toast, using the tablet landscape layout when the screen
 * diagonal is over six inches and the device is in landscape, and otherwise the standard splash
 * layout. It then starts MainActivity and finishes itself through a task posted to the main
 * thread's queue, while the toast stays on screen.
 */
package com.callafen.adastra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public class SplashOrig extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       
       
       // Uses the diagonal from tabletSize; if measuring fails, 0 is returned and the standard
       // layout is used.
       if(tabletSize() > 6){
    		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
    			
    	            View layout2 = getLayoutInflater().inflate(R.layout.splashscreen_tablet_landscape, findViewById(R.id.splashscreen));
    	            Toast toast2 = new Toast(getApplicationContext());
    	            toast2.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
    	            toast2.setDuration(Toast.LENGTH_LONG);
    	            toast2.setView(layout2);
    	            toast2.show();
    		   }
    		else{
	            View layout1 = getLayoutInflater().inflate(R.layout.splashscreen, findViewById(R.id.splashscreen));
	            Toast toast1 = new Toast(getApplicationContext());
	            toast1.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
	            toast1.setDuration(Toast.LENGTH_LONG);
	            toast1.setView(layout1);
	            toast1.show();
    		}
    }
       else{
 	            View layout = getLayoutInflater().inflate(R.layout.splashscreen, findViewById(R.id.splashscreen));
 	            Toast toast = new Toast(getApplicationContext());
 	            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
 	            toast.setDuration(Toast.LENGTH_LONG);
 	            toast.setView(layout);
 	            toast.show();
       }   
       
        // Posting defers the handover until onCreate has returned, so this activity never shows a
        // layout of its own.
        new Handler().post(new Runnable() {

            @Override
            public void run() { 
            Intent mainIntent = new Intent(SplashOrig.this, MainActivity.class);
            SplashOrig.this.startActivity(mainIntent);
            SplashOrig.this.finish();
            }
        });
             
    }
    /**
     * Divides each pixel dimension by its dpi to get inches and returns the diagonal. For example,
     * 720x1280 at 320 dpi gives 2.25 and 4 inches, about 4.59. Any failure returns 0.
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
