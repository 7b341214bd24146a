/*
 * Tests the live sun and moon dialog, opened from MainActivity's clock item, and the
 * WeerWidgetZonMaan widget against a local ZonMaanServer whose address each test stores under
 * zonmaanserver. Location comes from shadow providers that giveLocation enables with a fixed
 * place. The expected texts and moon image are worked out from the same feed the server builds for
 * that place. Dialog values are read from a zonmaan array and widget values from a bare array,
 * which is why the two assert helpers parse differently.
 */
package com.callafen.adastra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callafen.adastra.helpers.DialogWelkom;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import zonmaan.ZonMaanServer;

/** The live sun-and-moon dialog and the widget, fed by the stand-in server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class ZonMaanTest {

    private static final double LAT = 52.37;
    private static final double LONG = 4.89;
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void startStub() throws Exception {
        // The port is read back from the server's bound address, so no fixed port is assumed.
        server = ZonMaanServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("zonmaanserver", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
    }

    @After
    public void stopStub() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private void giveLocation(String provider) {
        // The provider is enabled and the location stored as its last known one with the current
        // time, so the app finds it without any update arriving.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(provider);
        location.setLatitude(LAT);
        location.setLongitude(LONG);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(provider, true);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    /** The moon image the app's bands pick for a phase and a percentage. */
    private static String moonImage(String phase, int pvisible) {
        // The band is the first index whose bound is at least pvisible: 50 passes 4, 12, 26, 36
        // and 46 and stops at 55, band 5, giving maan7 for a waxing phase and maan23 otherwise. A
        // pvisible above 100 would run past the end of bounds.
        int[] bounds = {4, 12, 26, 36, 46, 55, 68, 78, 88, 96, 100};
        List<String> waxing = Arrays.asList("New Moon", "Waxing Crescent", "First Quarter Moon", "Waxing Gibbous", "Full Moon");
        int[] images = waxing.contains(phase) ? new int[] {0, 2, 4, 5, 6, 7, 8, 9, 10, 11, 14} : new int[] {0, 28, 26, 25, 24, 23, 21, 20, 19, 17, 14};
        int band = 0;
        while (pvisible > bounds[band]) band++;
        return "maan" + images[band];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String drawableName(ImageView image) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    /** Presses the clock and waits for the live dialog's phase to arrive. */
    private static View liveDialog(MainActivity activity) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.livegetij_knop);
        View view = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Polls up to 200 times every 25 ms, about 5 s, idling the main looper each round so
        // anything posted to it meanwhile runs. It returns once maanfase1 has text, or after the
        // last round, leaving the checks to fail.
        for (int i = 0; i < 200 && text(view, R.id.maanfase1).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return view;
    }

    private static void assertDialogFedForThisPlace(View view) throws Exception {
        // The expected row is the first zonmaan entry of the server's feed for LAT and LONG in the
        // dialog's format.
        JSONObject expected = new JSONObject(ZonMaanServer.feed(LAT, LONG, false, true)).getJSONArray("zonmaan").getJSONObject(0);
        assertEquals(expected.getString("phase"), text(view, R.id.maanfase1));
        assertEquals(expected.getString("pvisible") + "% visible", text(view, R.id.maanfase2));
        assertEquals(expected.getString("sup"), text(view, R.id.zonoptxt));
        assertEquals(expected.getString("sunder"), text(view, R.id.zonondertxt));
        assertEquals(expected.getString("mup"), text(view, R.id.maanoptxt));
        assertEquals(expected.getString("beavond"), text(view, R.id.beavondtxt));
        assertEquals(moonImage(expected.getString("phase"), expected.getInt("pvisible")), drawableName(view.findViewById(R.id.image)));
    }

    @Test
    public void clockWithPermissionOpensTheDialogFilledForThisPlace() throws Exception {
        giveLocation(LocationManager.NETWORK_PROVIDER);
        assertDialogFedForThisPlace(liveDialog(AdAstraTest.startMain()));
    }

    @Test
    public void clockWithoutANetworkFixUsesThePassiveOneAndOneListenerUntilDestroy() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = AdAstraTest.startMainController();
        shadowOf(main.get()).clickMenuItem(R.id.livegetij_knop);
        // With permission granted but no location given yet, the clock only shows a toast and
        // opens no dialog.
        assertEquals("No network location available, please check your location setttings.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Only the passive provider gets a location here. The app must then hold exactly one
        // location listener, and destroying the activity must remove it.
        giveLocation(LocationManager.PASSIVE_PROVIDER);
        assertDialogFedForThisPlace(liveDialog(main.get()));
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        main.destroy();
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void aPhaseNameTheAppDoesNotKnowLeavesNoMoonButTheRestIsFilled() throws Exception {
        // HttpServer refuses a second context on one path, so the old context is removed before
        // adding a handler that serves the normal feed with its first phase value rewritten.
        server.removeContext("/live/zw-jsonsm.php");
        server.createContext("/live/zw-jsonsm.php", exchange -> {
            // The query decides the format: interface=i gets the dialog's format and anything else
            // the widget's, so one handler serves both.
            byte[] body = ZonMaanServer.feed(LAT, LONG, false, exchange.getRequestURI().getQuery().contains("interface=i"))
                    .replaceFirst("\"phase\":\"[^\"]*\"", "\"phase\":\"Last Quarter Moon\"").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        giveLocation(LocationManager.NETWORK_PROVIDER);
        View view = liveDialog(AdAstraTest.startMain());
        assertEquals("Last Quarter Moon", text(view, R.id.maanfase1));
        JSONObject expected = new JSONObject(ZonMaanServer.feed(LAT, LONG, false, true)).getJSONArray("zonmaan").getJSONObject(0);
        assertEquals(expected.getString("beavond"), text(view, R.id.beavondtxt));
        // With this phase, the dialog's image has no drawable though the other fields are filled;
        // the widget below is checked the same way.
        assertNull(((ImageView) view.findViewById(R.id.image)).getDrawable());

        View widget = host().getViewFor(host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan));
        assertEquals("Last Quarter Moon", text(widget, R.id.maanfase));
        assertNull(((ImageView) widget.findViewById(R.id.image)).getDrawable());
        // The label must read Update, then a two-digit hour and minute, then h.
        assertTrue(text(widget, R.id.verversen).matches("Update \\d\\d:\\d\\d h"));
    }

    @Test
    public void clockWithoutPermissionStartsTheWelcomeDialog() {
        MainActivity activity = AdAstraTest.startMain();
        shadowOf(activity).clickMenuItem(R.id.livegetij_knop);
        Intent started;
        // Other activities may be started first, so the loop skips them until DialogWelkom. It
        // must be found, since a null intent here would end the loop with a NullPointerException.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (!started.getComponent().getClassName().equals(DialogWelkom.class.getName()));
        assertEquals(6, started.getIntExtra("welkelayout", 0));
    }

    private ShadowAppWidgetManager host() {
        // createWidget makes the provider's widget and runs its update, and getViewFor returns the
        // view built from the RemoteViews it set.
        return shadowOf(AppWidgetManager.getInstance(app));
    }

    @Test
    public void newWidgetWithoutPermissionShowsTheHint() {
        View widget = host().getViewFor(host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan));
        // Without location permission, the widget shows the hint and its default moon drawable
        // maan25.
        assertTrue(text(widget, R.id.uitleg).startsWith("Please allow Ad Astra access to your location"));
        assertEquals("maan25", drawableName(widget.findViewById(R.id.maan)));
    }

    private void assertFedForThisPlace(View widget) throws Exception {
        // The widget's expected row is the first element of the bare array the server sends for
        // this place.
        JSONObject expected = new JSONArray(ZonMaanServer.feed(LAT, LONG, false, false)).getJSONObject(0);
        assertEquals(expected.getString("phase"), text(widget, R.id.maanfase));
        assertEquals(expected.getString("pvisible") + "% illuminated", text(widget, R.id.maanfase2));
        assertEquals("Sun: " + expected.getString("sup") + " h - " + expected.getString("sunder") + " h", text(widget, R.id.zonoponder));
        assertEquals(moonImage(expected.getString("phase"), expected.getInt("pvisible")), drawableName(widget.findViewById(R.id.image)));
    }

    @Test
    public void newWidgetWithPermissionShowsTheFeedForThisPlace() throws Exception {
        giveLocation(LocationManager.GPS_PROVIDER);
        View widget = host().getViewFor(host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan));
        assertFedForThisPlace(widget);
        assertEquals(View.GONE, widget.findViewById(R.id.uitleg).getVisibility());
    }

    @Test
    public void widgetGivesUpOnAServerThatNeverAnswers() throws Exception {
        // The socket is bound but never accepts, so connections can queue in its backlog while no
        // HTTP reply comes; only the app's own time limit can end the widget's request.
        ServerSocket silent = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("zonmaanserver", "http://127.0.0.1:" + silent.getLocalPort()).commit();
        // Closes the socket after 20 s as a backstop; as a daemon thread it does not keep the JVM
        // running.
        Thread closer = new Thread(() -> {
            try {
                Thread.sleep(20000);
                silent.close();
            } catch (Exception e) { }
        });
        closer.setDaemon(true);
        closer.start();
        giveLocation(LocationManager.GPS_PROVIDER);
        long start = System.nanoTime();
        host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan);
        silent.close();
        // createWidget must return within 15 s, less than the 20 s before the closer thread would
        // end the wait.
        assertTrue(System.nanoTime() - start < 15_000_000_000L);
    }

    @Test
    public void tapOnTheImageStartsTheApp() {
        View widget = host().getViewFor(host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan));
        // The click must lead to a start of MainActivity once the main looper is idled.
        widget.findViewById(R.id.image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tapOnTheUpdateTimeRefreshesTheWidget() throws Exception {
        View widget = host().getViewFor(host().createWidget(WeerWidgetZonMaan.class, R.layout.widgetzonmaan));
        // No location yet, so the first update leaves the phase empty.
        assertEquals("", text(widget, R.id.maanfase));
        giveLocation(LocationManager.GPS_PROVIDER);
        // Tapping the update time must fetch again now that a location exists, show all four rows
        // and hide the hint.
        widget.findViewById(R.id.verversen).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFedForThisPlace(widget);
        assertTrue(text(widget, R.id.verversen).matches("Update \\d\\d:\\d\\d h"));
        for (int id : new int[] {R.id.maanfase, R.id.maanfase2, R.id.maanoponder, R.id.zonoponder}) {
            assertEquals(View.VISIBLE, widget.findViewById(id).getVisibility());
        }
        assertEquals(View.GONE, widget.findViewById(R.id.uitleg).getVisibility());
    }
}
