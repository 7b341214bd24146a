/*
 * Robolectric tests of the app's start and main screen. They check that the splash hands over to
 * MainActivity, that the drawer lists 88 constellations in the locale's language, and that the
 * chosen one survives a fresh start. They also cover the info menu's links, the welcome dialog
 * text and the locked splash staying put. The start helpers here are shared with SterrenbeeldTest
 * and ZonMaanTest, where MainActivity opens on Andromeda.
 */
package com.callafen.adastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.callafen.adastra.helpers.DialogWelkom;
import com.google.android.material.transition.platform.MaterialContainerTransform;

import kotlin.streams.jdk8.StreamsKt$$ExternalSyntheticApiModelOutline0;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * KotlinRunner is needed for the last test, which passes a material object to Kotlin code.
 */
@RunWith(KotlinRunner.class)
public class AdAstraTest {

    /** Starts MainActivity and lets its delayed selectItem and the fragment transaction run. */
    static ActivityController<MainActivity> startMainController() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return main;
    }

    static MainActivity startMain() {
        return startMainController().get();
    }

    static String shownName(Activity activity) {
        return ((TextView) activity.findViewById(R.id.naam)).getText().toString();
    }

    @Test
    public void splashHandsOverToMainActivity() {
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Runs the main-looper tasks that are due before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static String lastDrawerRow() {
        ListView drawer = startMain().findViewById(R.id.left_drawer);
        // 88 rows, so index 87 is the last; passing null as convertView makes the adapter inflate
        // a fresh row.
        assertEquals(88, drawer.getAdapter().getCount());
        return ((TextView) drawer.getAdapter().getView(87, null, drawer)).getText().toString();
    }

    @Test
    public void drawerListsTheConstellationsInDutchUnderNlNLAndInEnglishOtherwise() {
        assertEquals("Vulpecula - Fox", lastDrawerRow());
        // setQualifiers changes the configuration for what starts after it, so the second
        // lastDrawerRow builds a new MainActivity under nl_NL.
        RuntimeEnvironment.setQualifiers("nl-rNL");
        assertEquals("Vulpecula - Vos", lastDrawerRow());
    }

    @Test
    public void chosenConstellationIsStoredAndRestoredOnAFreshStart() {
        MainActivity activity = startMain();
        assertEquals("Andromeda", shownName(activity));
        ListView drawer = activity.findViewById(R.id.left_drawer);
        // Position and id 45. The click must save 45 under drawerItemOpgeslagen, and a second
        // startMain reading it back must show Leo instead of Andromeda.
        drawer.performItemClick(null, 45, 45);
        assertEquals(45, PreferenceManager.getDefaultSharedPreferences(activity).getInt("drawerItemOpgeslagen", -1));
        assertEquals("Leo", shownName(startMain()));
    }

    @Test
    public void infoMenuOpensTheDialogWithLinkedCreditsAndContact() {
        MainActivity activity = startMain();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView credits = dialog.findViewById(R.id.text6);
        TextView contact = dialog.findViewById(R.id.text721);
        // The credits text must carry at least one URL span, and the contact text's first span
        // must be a mailto link.
        assertTrue(credits.getUrls().length > 0);
        assertEquals("mailto:contact@mail.example", contact.getUrls()[0].getURL());
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    public void welcomeDialogIsDutchUnderNlNL() {
        // The Config qualifiers give only this test the nl_NL locale, which makes DialogWelkom
        // show locatiewelkomtxt instead of locatiewelkomtxt_en.
        Activity dialog = Robolectric.buildActivity(DialogWelkom.class).setup().get();
        TextView text = dialog.findViewById(R.id.text2);
        assertEquals(dialog.getString(R.string.locatiewelkomtxt), text.getText().toString());
    }

    @Test
    public void welcomeDialogIsEnglishOtherwiseAndOkClosesIt() {
        Activity dialog = Robolectric.buildActivity(DialogWelkom.class).setup().get();
        TextView text = dialog.findViewById(R.id.text2);
        assertEquals(dialog.getString(R.string.locatiewelkomtxt_en), text.getText().toString());
        dialog.findViewById(R.id.button_ok).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void lockedSplashStaysPutWithoutTheUnlockFlag() {
        Application app = RuntimeEnvironment.getApplication();
        // No ontgrendeld flag is stored in the fresh preferences, so SplashVeilig must neither
        // start an activity nor finish. The last check shows that it did not set the flag itself.
        Activity splash = Robolectric.buildActivity(SplashVeilig.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("ontgrendeld", false));
    }

    @Test
    public void kotlinHelperReturnsTheTransformDuration() {
        MaterialContainerTransform transform = new MaterialContainerTransform();
        transform.setDuration(1234);
        // Passes only if the call hands back the 1234 given to setDuration.
        assertEquals(1234, StreamsKt$$ExternalSyntheticApiModelOutline0.m(transform));
    }
}
