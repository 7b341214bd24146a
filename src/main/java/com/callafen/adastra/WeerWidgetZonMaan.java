/*
 * Home-screen widget provider that shows sun and moon rise and set times and the moon phase, with
 * a matching picture, for the device location. Each update rebuilds the shared static RemoteViews
 * through viewsVastleggen and wires three click targets to broadcasts back to this provider. It
 * then either shows a hint when location permission is missing or fetches data. UpdateLocatie
 * builds a request URL from the location and locale, and UpdateJSON blocks on readJSONFeed, parses
 * the first array element and fills the views. onUpdate pushes the views to the widget ids, and
 * onReceive opens MainActivity on MAIN and runs a full update on refresh or boot.
 */
package com.callafen.adastra;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.callafen.adastra.helpers.AppLocationManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeerWidgetZonMaan extends AppWidgetProvider {

    /**
     * Shared by every instance and widget id. viewsVastleggen replaces it at the start of onUpdate
     * and onReceive, and the later steps fill it before updateAppWidget sends it, so that order
     * must hold.
     */
    static public  RemoteViews views;
    /**
     * Action strings set on the click intents in onUpdate and compared in onReceive; both sides
     * read these same fields.
     */
    public static String MAIN = "Main";
    public static String VERVERSEN = "Verversen";
    public static String KOPEN = "Kopen";
    AppLocationManager appLocationManager;
    private ConnectivityManager connMgr;
    private NetworkInfo network_info;
    private boolean blnNetworkAccess = false;
    /**
     * Read fresh before each language choice; only the exact value nl_NL selects Dutch text, so
     * nl_BE or plain nl get English.
     */
    Locale taal;

    /**
     * Used in the request when AppLocationManager reports that no location can be obtained.
     */
    double latitude = 52.1017;
    double longitude = 5.1795;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {



        // Must come before the click wiring below, because it replaces views and would discard
        // pending intents set on the old object.
        viewsVastleggen(context);

        final int N = appWidgetIds.length;
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            Intent intent = new Intent(context, WeerWidgetZonMaan.class);
            intent.setAction(KOPEN);
            // The widget id is the request code, so each widget gets its own pending intents
            // rather than sharing one across widgets.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
            // Clicking the hint text sends KOPEN, which onReceive only logs.
            views.setOnClickPendingIntent(R.id.uitleg, pendingIntent);

            intent.setAction(MAIN);
            // Pending intents are matched by action among other fields, so with the same request
            // code the KOPEN and MAIN ones stay distinct.
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.image, pendingIntent);

            Intent verversen = new Intent(context, WeerWidgetZonMaan.class).setAction(VERVERSEN);
            pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, verversen, PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.verversen, pendingIntent);
        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean gekocht = prefs.getBoolean("gekocht", false);

        if (!gekocht && gekocht) {
            views.setViewVisibility(R.id.maanfase, View.INVISIBLE);
            views.setViewVisibility(R.id.maanfase2, View.INVISIBLE);
            views.setViewVisibility(R.id.maanoponder, View.INVISIBLE);
            views.setViewVisibility(R.id.zonoponder, View.INVISIBLE);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String actuTijd = timeFormat.format(new Date());
            int identifier = R.drawable.maan25;
            views.setImageViewResource(R.id.maan, identifier);
            views.setViewVisibility(R.id.maan, View.VISIBLE);

            views .setTextViewText(R.id.kop, "Sun and Moon");

            taal = context.getResources().getConfiguration().locale;
            if (taal.toString().equals("nl_NL"))
                views.setTextViewText(R.id.uitleg, "Upgrade naar Pro voor Zon en Maan: opkomst, -ondergang en maanfases (klik hier).");
            else
                views.setTextViewText(R.id.uitleg, "Upgrade Ad Astra for Sun and Moon: rise, set and Moon phases (click here).");
        } else if (ContextCompat.checkSelfPermission(context, ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // Without fine location permission no request is made; the data fields are hidden, and
            // the placeholder moon image and a permission hint are shown instead.
            views.setViewVisibility(R.id.maanfase, View.INVISIBLE);
            views.setViewVisibility(R.id.maanfase2, View.INVISIBLE);
            views.setViewVisibility(R.id.maanoponder, View.INVISIBLE);
            views.setViewVisibility(R.id.zonoponder, View.INVISIBLE);
            views.setImageViewResource(R.id.maan, R.drawable.maan25);
            views.setViewVisibility(R.id.maan, View.VISIBLE);

            views .setTextViewText(R.id.kop, "Sun and Moon");

            taal = context.getResources().getConfiguration().locale;
            if (taal.toString().equals("nl_NL"))
                views.setTextViewText(R.id.uitleg, "Geef Ad Astra toestemming om uw locatie te gebruiken, open de app en klik op het klok-icoontje.");
            else
                views.setTextViewText(R.id.uitleg, "Please allow Ad Astra access to your location, open the app, click the clock icon in de app bar.");



        } else {
            // Runs the network request synchronously before the visibility changes below, so the
            // fields being shown already hold any fetched text.
            UpdateLocatie(context);
            // Hides the hint text and placeholder image and shows the data fields again, as a
            // host keeps the visibilities that an earlier update set.
            views.setViewVisibility(R.id.uitleg, View.GONE);
            views.setViewVisibility(R.id.maan, View.GONE);
            views.setViewVisibility(R.id.maanfase, View.VISIBLE);
            views.setViewVisibility(R.id.maanfase2, View.VISIBLE);
            views.setViewVisibility(R.id.maanoponder, View.VISIBLE);
            views.setViewVisibility(R.id.zonoponder, View.VISIBLE);

        }


        // Sends the same views to every id in the array, so all widgets passed in show identical
        // content.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /**
     * Rebuilds views from a fresh layout. Screens that report XLARGE always get the landscape
     * layout, and the listed device codes get it only in landscape.
     */
    private void viewsVastleggen(Context context)
    {
        String device = Build.DEVICE;
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isTablet = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        // Build.DEVICE is compared exactly against the listed codes; a device that is neither
        // listed nor XLARGE gets the portrait layout in both orientations.
        if (isTablet || device.equals("GT-P6800") || device.equals("GT-P6810") || device.equals("SM-T310") || device.equals("SM-T211") || device.equals("ME371MG") || device.equals("lt01wifi") || device.equals("razorg") || device.equals("razor") || device.equals("manta") || device.equals("grouper"))
        {
            // XLarge screens always get the landscape layout, the listed devices only in landscape
            if (isTablet || orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                views = new RemoteViews(context.getPackageName(), R.layout.widgetzonmaan_landscape);
            }
            else
            {
                views = new RemoteViews(context.getPackageName(), R.layout.widgetzonmaan);
            }

        }
        else
        {
            views = new RemoteViews(context.getPackageName(), R.layout.widgetzonmaan);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean Zonmaantransparant = prefs.getBoolean("Zonmaantransparant", false);
        // Only a true preference changes the background; otherwise the layout's own background
        // stays.
        if (Zonmaantransparant)
            views.setInt(R.id.widgetzonmaanlayout, "setBackgroundResource", R.drawable.widget_achtergrond_transparent);
    }

    /**
     * Fetches mUrl through readJSONFeed, blocking on get() until the task returns, and fills views
     * from the first object of the returned JSON array. A null or empty body, a parse error or a
     * missing key is caught at the end. Fields set before the failing step keep their new text,
     * and the rest stay as the fresh layout left them.
     */
    private void UpdateJSON(Context context, String mUrl)
    {
        String myResult = null;
        try {
            myResult = new readJSONFeed().execute(mUrl).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jArray = new JSONArray(myResult);

            Log.i(WeerWidgetZonMaan.class.getName(),
                    "Number of entries " + jArray.length());

            // Only element 0 is used; the count of further entries appears only in the log.
            JSONObject jsonObject = jArray.getJSONObject(0);

            if (!jsonObject.getString("plaats").equals(""))
            {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                Boolean ZelfLocatieKiezen =  prefs.getBoolean("ZelfLocatieKiezen", false);
                String eigenlatitude =  prefs.getString("eigenlat", null);
                String eigenlongitude =  prefs.getString("eigenloc", null);


            }


            String illuminated;
            String Zon;
            String Maan;

            taal = context.getResources().getConfiguration().locale;
            if (taal.toString().equals("nl_NL"))
            {
                illuminated = "verlicht";
                Zon = "Zon";
                Maan = "Maan";
            }
            else
            {
                illuminated = "illuminated";
                Zon = "Sun";
                Maan = "Moon";
            }

            // The phase text is shown as received and also selects the image set below, so the
            // server's phase names must match the listed names exactly, including case.
            String maanfase = jsonObject.getString("phase");
            views .setTextViewText(R.id.maanfase, maanfase);

            String pvisible = jsonObject.getString("pvisible");
            views .setTextViewText(R.id.maanfase2, pvisible + "% " + illuminated);

            String mup = jsonObject.getString("mup");
            String mu = jsonObject.getString("mu");
            views .setTextViewText(R.id.maanoponder, Maan + ": " + mup + " h - " + mu + " h");

            String sup = jsonObject.getString("sup");
            String sunder = jsonObject.getString("sunder");
            views .setTextViewText(R.id.zonoponder, Zon + ": " + sup + " h - " + sunder + " h");

            String imageName = null;
            // pvisible is read twice, as a string for the label and as an int for the image;
            // getInt also accepts a numeric string.
            int pvisible2 = jsonObject.getInt("pvisible");
            if ((maanfase.equals("Wassende maan")) || (maanfase.equals("Volle maan"))
                    || (maanfase.equals("Nieuwe maan")) || (maanfase.equals("Nieuwe Maan"))
                    || (maanfase.equals("Eerste kwartier")) || (maanfase.equals("Waxing Crescent"))
                    || (maanfase.equals("Waxing Gibbous")) || (maanfase.equals("Full Moon"))
                    || (maanfase.equals("New Moon")) || (maanfase.equals("First Quarter Moon")))
            {
                // Waxing and full-moon names map the percentage to an increasing sequence of image
                // names. The ranges are tested one by one with no else, but they do not overlap,
                // so at most one matches. For example, 40 lies in 37 to 46 and picks maan6.
                if (pvisible2 <= 4)
                    imageName = "maan0";
                if ((pvisible2 > 4) && (pvisible2 <= 12))
                    imageName = "maan2";
                if ((pvisible2 > 12) && (pvisible2 <= 26))
                    imageName = "maan4";
                if ((pvisible2 > 26) && (pvisible2 <= 36))
                    imageName = "maan5";
                if ((pvisible2 > 36) && (pvisible2 <= 46))
                    imageName = "maan6";
                if ((pvisible2 > 46) && (pvisible2 <= 55))
                    imageName = "maan7";
                if ((pvisible2 > 55) && (pvisible2 <= 68))
                    imageName = "maan8";
                if ((pvisible2 > 68) && (pvisible2 <= 78))
                    imageName = "maan9";
                if ((pvisible2 > 78) && (pvisible2 <= 88))
                    imageName = "maan10";
                if ((pvisible2 > 88) && (pvisible2 <= 96))
                    imageName = "maan11";
                if ((pvisible2 > 96) && (pvisible2 <= 100))
                    imageName = "maan14";

            }



            if ((maanfase.equals("Afnemende maan")) || (maanfase.equals("Derde kwartier"))
                    || (maanfase.equals("Third Quarter Moon")) || (maanfase.equals("Waning Gibbous"))
                    || (maanfase.equals("Waning Crescent")))
            {


                // Waning names use a descending sequence for the same ranges, sharing maan0 at 4
                // or less and maan14 at 97 to 100 with the waxing side. For example, 60 lies in 56
                // to 68 and picks maan21.
                if (pvisible2 <= 4)
                    imageName = "maan0";

                if ((pvisible2 > 4) && (pvisible2 <= 12))
                    imageName = "maan28";
                if ((pvisible2 > 12) && (pvisible2 <= 26))
                    imageName = "maan26";
                if ((pvisible2 > 26) && (pvisible2 <= 36))
                    imageName = "maan25";
                if ((pvisible2 > 36) && (pvisible2 <= 46))
                    imageName = "maan24";
                if ((pvisible2 > 46) && (pvisible2 <= 55))
                    imageName = "maan23";
                if ((pvisible2 > 55) && (pvisible2 <= 68))
                    imageName = "maan21";
                if ((pvisible2 > 68) && (pvisible2 <= 78))
                    imageName = "maan20";
                if ((pvisible2 > 78) && (pvisible2 <= 88))
                    imageName = "maan19";
                if ((pvisible2 > 88) && (pvisible2 <= 96))
                    imageName = "maan17";
                if ((pvisible2 > 96) && (pvisible2 <= 100))
                    imageName = "maan14";



            }

            // imageName is still null when the phase name is in neither list or pvisible is above
            // 100, and the image is then cleared.
            int identifier = imageName == null ? 0 : context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
            views.setImageViewResource(R.id.image, identifier);
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
            String actuTijd = timeFormat.format(new Date());
            // Reached only when every key above parsed, so the refresh label shows the local time
            // of the last successful fetch.
            views .setTextViewText(R.id.verversen, "Update " + actuTijd + " h");


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Rebuilt for every action, but views is filled only on the refresh or boot path through
        // onUpdate.
        viewsVastleggen(context);

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final boolean gekocht = prefs.getBoolean("gekocht", false);



        if (intent.getAction().equals(KOPEN)) {
            Log.i("onReceive", MAIN);
        }
        if (intent.getAction().equals(MAIN)) {
            Log.i("onReceive", MAIN);

            Intent i = new Intent(context, MainActivity.class);
            // A receiver context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }


        // Refresh and boot skip super.onReceive and run onUpdate for every widget of this provider.
        if(intent.getAction().equals(VERVERSEN) || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED )) {
            Log.i("onReceive", VERVERSEN);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            onUpdate(context, appWidgetManager, appWidgetManager.getAppWidgetIds(new ComponentName(context, WeerWidgetZonMaan.class)));
        }
        else
        {
            // Other actions, including the system's widget update broadcast, go to
            // AppWidgetProvider, which dispatches them to onUpdate and the other callbacks.
            super.onReceive(context, intent);
        }
    }




    /**
     * Builds the request from the stored server base, the current or fallback coordinates and a
     * locale variant. It calls UpdateJSON only when a network is connected or connecting. Any
     * exception while locating or building the request falls back to a fixed request with the
     * fallback coordinates and the English variant.
     */
    public void UpdateLocatie (Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The path, which begins with a slash, is appended directly to this base, which the
        // zonmaanserver preference can replace.
        String server = prefs.getString("zonmaanserver", "https://widgetfeed.example");

        try
        {
            appLocationManager = new AppLocationManager(context);

            if (appLocationManager.canGetLocation()) {
                    latitude = appLocationManager.getLatitude();
                    longitude = appLocationManager.getLongitude();

            }

            // String.valueOf keeps the decimal form, so with no fix the query reads
            // lat=52.1017&long=5.1795 followed by the variant.
            String myRequestString = server + "/live/zw-jsonsm.php?lat="
                    + String.valueOf(latitude)
                    + "&long="
                    + String.valueOf(longitude);

            taal = context.getResources().getConfiguration().locale;
            if (taal.toString().equals("nl_NL"))
                myRequestString = myRequestString + "&var=widget";
            else
                myRequestString = myRequestString + "&var=en-widget";


            connMgr = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
            network_info = connMgr.getActiveNetworkInfo();
            if (network_info != null && network_info.isConnectedOrConnecting())
                blnNetworkAccess = true;
            if (blnNetworkAccess)
                UpdateJSON(context, myRequestString);

            // Location updates are stopped after the request, on the path where no exception was
            // thrown.
            appLocationManager.stopUsingGPS();
        }
        catch (Exception e)
        {

            connMgr = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
            network_info = connMgr.getActiveNetworkInfo();
            if (network_info != null && network_info.isConnectedOrConnecting())
                blnNetworkAccess = true;
            if (blnNetworkAccess)
                UpdateJSON(context, server + "/live/zw-jsonsm.php?lat=52.1017&long=5.1795&var=en-widget");

        }


    }


    /**
     * Reads the whole response of a POST sent without a body into one string, joining lines with
     * no separator. On an IOException it returns what was read so far, possibly an empty string,
     * which UpdateJSON then fails to parse.
     */
    private class readJSONFeed extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            StringBuilder stringBuilder = new StringBuilder();
            try {
                // Only the first URL passed to execute is used.
                URL url = new URL(urls[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "");
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                // UpdateJSON waits for this task on the receiver's main thread, so a stalled server
                // gives up after these timeouts.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();
                InputStream inputStream = urlConnection.getInputStream();

                BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(inputStream));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return stringBuilder.toString();
        }
    }

}
