/*
 * Tests GroteKaart, which the helper here opens after storing the constellation under
 * drawerItemOpgeslagen. It covers the chart loaded into the WebView, the previous and next
 * buttons, and the observation list read from the list and listTwee keys, with its clear
 * confirmation and empty notice. Robolectric gives each test fresh preferences, so lists exist
 * only where a test stores them.
 */
package com.callafen.adastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.callafen.adastra.helpers.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroteKaartTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private GroteKaart open(int constellation) {
        // commit writes at once, so the value is stored before the activity is built and set up.
        prefs.edit().putInt("drawerItemOpgeslagen", constellation).commit();
        return Robolectric.buildActivity(GroteKaart.class).setup().get();
    }

    private static String chart(GroteKaart kaart) {
        WebView web = kaart.findViewById(R.id.WebView);
        // The HTML last passed to loadDataWithBaseURL; the checks only look for the chart's asset
        // URL inside it.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loadsTheChartOfTheSavedConstellationInTheChosenStyle() {
        // Position 45 gives l3.png; after welkegrotekaart_twee is set to 1, a second GroteKaart
        // opens rd3.png for the same position.
        assertTrue(chart(open(45)).contains("file:///android_asset/l3.png"));
        prefs.edit().putInt("welkegrotekaart_twee", 1).commit();
        assertTrue(chart(open(45)).contains("file:///android_asset/rd3.png"));
    }

    @Test
    public void previousAndNextWrapAround() {
        GroteKaart kaart = open(0);
        // From position 0, shown as l1.png, previous wraps to l12.png and next comes back to
        // l1.png.
        kaart.findViewById(R.id.vorige).performClick();
        assertTrue(chart(kaart).contains("/l12.png"));
        kaart.findViewById(R.id.volgende).performClick();
        assertTrue(chart(kaart).contains("/l1.png"));
    }

    @Test
    public void listButtonShowsTheListAtOnceAndKeepsTheChosenConstellation() {
        TinyDB tinydb = new TinyDB(RuntimeEnvironment.getApplication());
        tinydb.putListString("list", new ArrayList<>(Arrays.asList("Leo", "Lyra")));
        tinydb.putListString("listTwee", new ArrayList<>(Arrays.asList("Lion", "Lyre")));
        GroteKaart kaart = open(45);
        kaart.findViewById(R.id.waarneemlijst).performClick();
        assertEquals(View.VISIBLE, kaart.findViewById(R.id.textviewcontainer).getVisibility());
        ListView list = kaart.findViewById(R.id.groteListview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 pairs the second entry of each list, Lyra with Lyre, in t100 and t200. The last
        // check shows that opening the list leaves the saved position at 45.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Lyra", ((TextView) row.findViewById(R.id.t100)).getText().toString());
        assertEquals("Lyre", ((TextView) row.findViewById(R.id.t200)).getText().toString());
        assertEquals(45, prefs.getInt("drawerItemOpgeslagen", -1));
    }

    @Test
    public void clearingTakesAConfirmationThenEmptiesBothLists() {
        TinyDB tinydb = new TinyDB(RuntimeEnvironment.getApplication());
        tinydb.putListString("list", new ArrayList<>(Arrays.asList("Leo")));
        tinydb.putListString("listTwee", new ArrayList<>(Arrays.asList("Lion")));
        GroteKaart kaart = open(45);
        kaart.findViewById(R.id.waarneemlijst).performClick();
        kaart.findViewById(R.id.wiseen).performClick();
        // The first press only shows the wistwee confirmation and keeps the list; the second press
        // empties both keys.
        assertEquals(View.VISIBLE, kaart.findViewById(R.id.wistwee).getVisibility());
        assertEquals(1, tinydb.getListString("list").size());
        kaart.findViewById(R.id.wistwee).performClick();
        assertTrue(tinydb.getListString("list").isEmpty());
        assertTrue(tinydb.getListString("listTwee").isEmpty());
    }

    @Test
    public void emptyListShowsItsNotice() {
        GroteKaart kaart = open(45);
        kaart.findViewById(R.id.waarneemlijst).performClick();
        // With nothing stored, the notice shows and the wiseen button is gone.
        assertEquals(View.VISIBLE, kaart.findViewById(R.id.waarneemlijstleeg).getVisibility());
        assertEquals(View.GONE, kaart.findViewById(R.id.wiseen).getVisibility());
    }
}
