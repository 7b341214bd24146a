/*
 * Shows a splash image as a long, vertically centred toast, then forwards to MainActivity only
 * when a stored unlock flag is set or today's date string equals one fixed value. The toast uses a
 * tablet-landscape layout when tabletSize reports a diagonal above six inches in landscape, and
 * the phone layout otherwise. On a date match the flag is stored, so later launches pass on the
 * flag alone. Without either condition, the activity stays open, because nothing calls
 * setContentView or finish.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SplashVeilig extends Activity {
    /**
     * Assigned in onCreate before the posted runnable runs, so the runnable can write the unlock
     * flag back through it.
     */
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater;


        // tabletSize() returns 0 on failure, so a failed measurement always picks the phone layout.
        if ( (tabletSize() > 6) && (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) )
        {
            inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.splashscreen_tablet_landscape,
                    findViewById(R.id.splashscreen));

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            // The inflated view becomes the toast's custom view, so the splash is drawn by the
            // toast and not by the activity window.
            toast.setView(layout);
            toast.show();
        }
        else
        {
            inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.splashscreen,
                    findViewById(R.id.splashscreen));

            Toast toast = new Toast(getApplicationContext());
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(layout);
            toast.show();
        }

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Read once here and captured by the runnable, so a change to the flag after this line is
        // not seen by this launch.
        boolean ontgrendeld = prefs.getBoolean("ontgrendeld", false);

        final Handler myHandler = new Handler();
        // The handler uses the main looper, so the check and any startActivity and finish calls
        // run after onCreate returns.
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                // Formats the current local date as eight digits, day then month then year, in the
                // default time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                String strDate = sdf.format(new Date());
                if (strDate.equals("20112014") || (ontgrendeld)  )
                {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("ontgrendeld", true);
                    // commit writes synchronously, so the flag is stored before MainActivity
                    // starts.
                    editor.commit();

                    Intent intent = new Intent(SplashVeilig.this,
                            MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so Back from MainActivity
                    // does not return here.
                    SplashVeilig.this.finish();
                }

            }
        });

    }

    /**
     * Divides the pixel width and height by the physical dots per inch on each axis and combines
     * them by Pythagoras. For example, 1200 by 1920 pixels at 240 dpi on both axes gives 5 by 8
     * inches, a diagonal of about 9.43.
     */
    public double tabletSize() {
        double size = 0;
        try {
            // Compute screen size
            DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
            float screenWidth  = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
        } catch(Throwable t) {

        }
        return size;
    }


}
