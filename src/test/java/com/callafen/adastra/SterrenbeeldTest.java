/*
 * Tests the constellation screen as MainActivity first shows it. It checks the text from the
 * English or Dutch database and the chart and add buttons. It also drives the zoom, double tap and
 * fling of the GestureImageView with MotionEvents built here.
 */
package com.callafen.adastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.callafen.adastra.helpers.GestureImageView;
import com.callafen.adastra.helpers.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SterrenbeeldTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRowFromTheEnglishDatabase() {
        MainActivity activity = AdAstraTest.startMain();
        assertEquals("Andromeda", text(activity, R.id.naam));
        assertEquals("Daughter of Cassiopeia", text(activity, R.id.omschrijving));
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    public void showsTheRowFromTheDutchDatabaseUnderNlNL() {
        MainActivity activity = AdAstraTest.startMain();
        // Under nl_NL, both the description and the add button's text come from the Dutch branch.
        assertEquals("Andromeda, dochter van Cassiopeia", text(activity, R.id.omschrijving));
        assertEquals("Op waarneemlijst", text(activity, R.id.toevoegen));
    }

    @Test
    public void chartButtonStartsGroteKaart() {
        AdAstraTest.startMain().findViewById(R.id.kaartknop).performClick();
        assertEquals(GroteKaart.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addButtonAppendsNameAndDescriptionAtTheSameIndex() {
        MainActivity activity = AdAstraTest.startMain();
        // Two presses give two identical entries at indices 0 and 1 of both lists, so the lists
        // stay aligned.
        activity.findViewById(R.id.toevoegen).performClick();
        activity.findViewById(R.id.toevoegen).performClick();
        TinyDB tinydb = new TinyDB(activity);
        assertEquals(Arrays.asList("Andromeda", "Andromeda"), tinydb.getListString("list"));
        assertEquals(Arrays.asList("Daughter of Cassiopeia", "Daughter of Cassiopeia"), tinydb.getListString("listTwee"));
    }

    /**
     * Builds an event with one pointer per x,y pair, pointer ids 0 up to n-1 and a down time equal
     * to the event time; an odd trailing value is dropped.
     */
    private static MotionEvent touch(long time, int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // After the coordinates come meta state, button state, x and y precision 1, device id,
        // edge flags, source and flags, all other values left at 0.
        return MotionEvent.obtain(time, time, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(GestureImageView view) {
        float[] values = new float[9];
        view.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void doubleTapResetsAZoomedChart() {
        GestureImageView chart = AdAstraTest.startMain().findViewById(R.id.kaart);
        Matrix fit = new Matrix(chart.getImageMatrix());
        float fitScale = values(chart)[Matrix.MSCALE_X];
        long t = SystemClock.uptimeMillis();
        chart.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
        // POINTER_DOWN for pointer index 1: the fingers are 100 px apart, centred on (150,100).
        chart.onTouchEvent(touch(t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100));
        // Spreading the fingers to 50 and 250 makes 200 px, so the view scales by 200/100 = 2
        // around (150,100), which is the 2 × fitScale checked below.
        chart.onTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 50, 100, 250, 100));
        chart.onTouchEvent(touch(t + 30, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 100, 250, 100));
        chart.onTouchEvent(touch(t + 40, MotionEvent.ACTION_UP, 50, 100));
        assertEquals(2 * fitScale, values(chart)[Matrix.MSCALE_X], 0.01f);

        // Two taps 100 ms apart at one point, long after the zoom, form the double tap that must
        // restore the fitted matrix exactly.
        chart.onTouchEvent(touch(t + 1000, MotionEvent.ACTION_DOWN, 150, 150));
        chart.onTouchEvent(touch(t + 1050, MotionEvent.ACTION_UP, 150, 150));
        chart.onTouchEvent(touch(t + 1150, MotionEvent.ACTION_DOWN, 150, 150));
        chart.onTouchEvent(touch(t + 1200, MotionEvent.ACTION_UP, 150, 150));
        assertEquals(fit, chart.getImageMatrix());
    }

    @Test
    public void horizontalFlingStillMovesOnItsSecondFrame() {
        GestureImageView chart = AdAstraTest.startMain().findViewById(R.id.kaart);
        long t = SystemClock.uptimeMillis();
        chart.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 100, 100));
        // The finger moves 50 px right every 10 ms. The drag leaves the image 100 px right of
        // where it started, since UP only ends the drag.
        chart.onTouchEvent(touch(t + 10, MotionEvent.ACTION_MOVE, 150, 100));
        chart.onTouchEvent(touch(t + 20, MotionEvent.ACTION_MOVE, 200, 100));
        chart.onTouchEvent(touch(t + 30, MotionEvent.ACTION_UP, 250, 100));
        float released = values(chart)[Matrix.MTRANS_X];
        // Each 16 ms of looper time runs one frame of the fling callback, posted FRAME ms apart,
        // so first and second are the translations after frames one and two, each further right.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        float first = values(chart)[Matrix.MTRANS_X];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        float second = values(chart)[Matrix.MTRANS_X];
        assertTrue(first > released);
        assertTrue(second > first);
    }
}
