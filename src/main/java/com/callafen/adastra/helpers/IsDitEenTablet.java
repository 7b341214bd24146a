/*
 * Guesses whether the device is a tablet. It returns true if any of three tests passes: the screen
 * size class is xlarge, the physical diagonal from the display metrics is strictly between 7 and
 * 10 inches, or the device code is on a fixed list. IsDitEenTablet must run before tabletSize,
 * because tabletSize reads the context that IsDitEenTablet stores.
 */
package com.callafen.adastra.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;

public class IsDitEenTablet {
	public Context mContext;
	/**
	 * This has a return type, so it is an ordinary method, not a constructor. It stores its
	 * parameter in the field that tabletSize() reads.
	 */
	public boolean IsDitEenTablet(Context mContext){
		this.mContext = mContext;
		boolean is_it_tablet = false;
	    String deviceName = android.os.Build.DEVICE;        
	    // The mask keeps only the size-class bits of screenLayout.
	    int screenSize = mContext.getResources().getConfiguration().screenLayout &
	            Configuration.SCREENLAYOUT_SIZE_MASK;

	    switch(screenSize) {
	        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
	            is_it_tablet = true;
	            break;
	        default:
	            is_it_tablet = false;
	    }

	    double size = tabletSize();

	    // Both bounds are exclusive, so a screen of exactly 7 or 10 inches fails this test.
	    // Screens over 10 inches count only through xlarge or the device list.
	    if (size > 7 && size < 10)
	    {
	        is_it_tablet = true;
	    }
	    // Each listed device code forces true, whatever the size tests gave.
	    if (deviceName.equals("GT-P6800")) is_it_tablet = true;
	    if (deviceName.equals("GT-P6810")) is_it_tablet = true;
	    if (deviceName.equals("SM-T310"))  is_it_tablet = true;
	    if (deviceName.equals("SM-T211"))  is_it_tablet = true;
	    if (deviceName.equals("ME371MG")) is_it_tablet = true;
	    if(deviceName.equals("lt01wifi")) is_it_tablet = true;
	    if(deviceName.equals("razorg"))   is_it_tablet = true;
	    if(deviceName.equals("razor")) is_it_tablet = true;
	    if(deviceName.equals("manta")) is_it_tablet = true;
	    if(deviceName.equals("grouper")) is_it_tablet = true;

	    return is_it_tablet;
	}
	
	public double tabletSize() {
	    double size = 0;
	    // Any failure leaves size at 0, which never passes the range check.
	    try {
	        //Compute screen size
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        // Pixels divided by dots per inch gives inches. For example, 1280/160 gives 8 and
	        // 800/160 gives 5, so the diagonal is sqrt(64+25), about 9.43, and passes the range
	        // check.
	        float screenWidth  = dm.widthPixels / dm.xdpi;
	        float screenHeight = dm.heightPixels / dm.ydpi;
	        size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
	    } catch(Throwable t) {

	    }
	    return size;
	}
}
