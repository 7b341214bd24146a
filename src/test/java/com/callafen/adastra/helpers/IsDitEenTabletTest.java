/*
 * Checks IsDitEenTablet's IsDitEenTablet method under Robolectric with three cases: a large
 * 1280x800 mdpi screen must count as a tablet, and a normal xxhdpi phone screen must not. Setting
 * the device name afterwards must turn the answer to true.
 */
package com.callafen.adastra.helpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class IsDitEenTabletTest {

    @Test
    public void countsSevenToTenInchScreensAndListedDevices() {
        // 1280x800 px at 160 dpi: a large screen, not xlarge, about 9.4 inches across.
        RuntimeEnvironment.setQualifiers("w1280dp-h800dp-large-land-mdpi");
        assertTrue(new IsDitEenTablet().IsDitEenTablet(RuntimeEnvironment.getApplication()));
        // 1080x1920 px at 480 dpi: about 4.6 inches.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-normal-port-xxhdpi");
        assertFalse(new IsDitEenTablet().IsDitEenTablet(RuntimeEnvironment.getApplication()));
        ShadowBuild.setDevice("grouper");
        assertTrue(new IsDitEenTablet().IsDitEenTablet(RuntimeEnvironment.getApplication()));
    }
}
