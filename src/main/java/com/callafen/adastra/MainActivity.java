/*
 * Runs the app's main screen: a navigation drawer of 88 constellation names in Dutch or English,
 * each opening a CreateFragment in the content frame, plus an options menu with an info dialog and
 * a live sun-and-moon panel. A drawer click stores the chosen index in the default shared
 * preferences, and a fresh start restores it through selectItem's sentinel value 100. The live
 * panel path runs from the menu item through the location-permission checks (Dexter or the
 * platform request) into LiveReferentieGetij, which picks a last-known fix, builds a query URL and
 * starts readJSONAsync. That task shows the dialog before fetching and fills in the values once
 * the server's JSON arrives. Every language choice depends on the device locale string being
 * exactly nl_NL.
 */
package com.callafen.adastra;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.callafen.adastra.helpers.DialogWelkom;
import com.callafen.adastra.helpers.DrawerItemCustomAdapter;
import com.callafen.adastra.helpers.ObjectDrawerItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the drawer, the options menu and the permission and location flow, and owns the inner task
 * and listener classes that reach back into its fields.
 */
public class MainActivity extends AppCompatActivity {

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    /**
     * Created in setupDrawer, synced in onPostCreate and asked first in onOptionsItemSelected, so
     * the home button opens and closes the drawer before any other menu handling runs.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Captured once in onCreate and put back on the support action bar each time the drawer
     * finishes closing.
     */
    private String mActivityTitle;
    /**
     * Request code passed to ActivityCompat.requestPermissions; onRequestPermissionsResult reacts
     * only to this value.
     */
    public static final int LOCATION_REQUEST = 1;
    public static final String[] LOCATION_PERMS = {
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"
    };

    /**
     * Default shared preferences, holding the last chosen drawer index under
     * "drawerItemOpgeslagen" and an optional server base under "zonmaanserver".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    // declare your array
    private String mNavigationDrawerItemTitles[];
    /**
     * Index of the constellation to show. selectItem writes it and the delayed runnable reads it
     * when it runs, so it is the value at run time that counts, not the value at the moment of
     * posting.
     */
    private int itemnummer;
    private CharSequence mDrawerTitle;
    /**
     * Holds whatever title was last passed to the overridden setTitle.
     */
    private CharSequence mTitle;
    /**
     * Device locale read once in onCreate. Only an exact "nl_NL" selects Dutch text, so "nl_BE" or
     * a bare "nl" gets English.
     */
    Locale taal;
    /**
     * Today's date as two-digit day, two-digit month and four-digit year joined with no
     * separators, in the form ddMMyyyy.
     */
    String vandaag;
    // One listener for the activity's lifetime, so repeated live requests replace its
    // registration instead of adding new ones. onDestroy removes it.
    private final LocationListener mlocListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_orig);

        // Must be loaded before selectItem(100) runs further down, because that call reads the
        // stored drawer index from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        taal = getResources().getConfiguration().locale;

        // Each format call pads with zeros (%tm and %td always give two digits), so the joined
        // string always has a fixed length of eight characters.
        Calendar c = Calendar.getInstance();
        String jaar = String.format("%1$tY", c);
        String maand = String.format("%1$tm", c);
        String dag = String.format("%1$td", c);

        vandaag = dag + maand + jaar;

        // The layout has to be found before setupDrawer, because the toggle is built around
        // mDrawerLayout and registered on it there.
        mDrawerLayout = findViewById(R.id.drawer_layout);

        mActivityTitle = getTitle().toString();

        setupDrawer();

        // Shows the drawer indicator in the support action bar. This relies on the theme providing
        // that bar, since getSupportActionBar is dereferenced directly.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        mDrawerList = findViewById(R.id.left_drawer);

        // Sized for exactly 88 entries, indices 0 to 87. Both language branches fill every slot in
        // the same alphabetical order, so a stored index points at the same constellation
        // whichever language is active.
        ObjectDrawerItem[] drawerItem = new ObjectDrawerItem[88];




        // Exact string comparison on the locale. Any other Dutch variant falls through to the
        // English list.
        if (taal.toString().equals("nl_NL")) {

        // Dutch labels. The index of each entry is what the adapter shows and what CreateFragment
        // receives as "positie", so reordering or inserting entries changes which content each
        // stored index opens.
        drawerItem[0] = new ObjectDrawerItem("Andromeda - Andromeda, dochter van Cassiopeia");
        drawerItem[1] = new ObjectDrawerItem("Antlia - Luchtpomp");
        drawerItem[2] = new ObjectDrawerItem("Apus - Paradijsvogel");
        drawerItem[3] = new ObjectDrawerItem("Aquarius - Waterman");
        drawerItem[4] = new ObjectDrawerItem("Aquila - Arend");
        drawerItem[5] = new ObjectDrawerItem("Ara - Altaar");
        drawerItem[6] = new ObjectDrawerItem("Aries - Ram");
        drawerItem[7] = new ObjectDrawerItem("Auriga - Voerman");
        drawerItem[8] = new ObjectDrawerItem("Boötes - Ossenhoeder");
        drawerItem[9] = new ObjectDrawerItem("Caelum - Graveerstift");
        drawerItem[10] = new ObjectDrawerItem("Camelopardalis - Giraffe");
        drawerItem[11] = new ObjectDrawerItem("Cancer - Kreeft");
        drawerItem[12] = new ObjectDrawerItem("Canes Venatici - Jachthonden");
        drawerItem[13] = new ObjectDrawerItem("Canis Major - Grote hond");
        drawerItem[14] = new ObjectDrawerItem("Canis Minor - Kleine hond");
        drawerItem[15] = new ObjectDrawerItem("Capricornus - Steenbok");
        drawerItem[16] = new ObjectDrawerItem("Carina - Kiel (van het schip Argo)");
        drawerItem[17] = new ObjectDrawerItem("Cassiopeia - Koningin Cassiopeia");
        drawerItem[18] = new ObjectDrawerItem("Centaurus - Centaur");
        drawerItem[19] = new ObjectDrawerItem("Cepheus - Koning Cepheus");
        drawerItem[20] = new ObjectDrawerItem("Cetus - Walvis");
        drawerItem[21] = new ObjectDrawerItem("Chamaeleon - Kameleon");
        drawerItem[22] = new ObjectDrawerItem("Circinus - Passer");
        drawerItem[23] = new ObjectDrawerItem("Columba - Duif");
        drawerItem[24] = new ObjectDrawerItem("Coma Berenices - Het hoofdhaar van Berenice");
        drawerItem[25] = new ObjectDrawerItem("Corona Austrina - Zuiderkroon");
        drawerItem[26] = new ObjectDrawerItem("Corona Borealis - Noorderkroon");
        drawerItem[27] = new ObjectDrawerItem("Corvus - Raaf");
        drawerItem[28] = new ObjectDrawerItem("Crater - Beker");
        drawerItem[29] = new ObjectDrawerItem("Crux - Zuiderkruis");
        drawerItem[30] = new ObjectDrawerItem("Cygnus - Zwaan");
        drawerItem[31] = new ObjectDrawerItem("Delphinus - Dolfijn");
        drawerItem[32] = new ObjectDrawerItem("Dorado - Goudvis");
        drawerItem[33] = new ObjectDrawerItem("Draco - Draak");
        drawerItem[34] = new ObjectDrawerItem("Equuleus - Veulen");
        drawerItem[35] = new ObjectDrawerItem("Eridanus - De rivier Eridanus");
        drawerItem[36] = new ObjectDrawerItem("Fornax - Oven");
        drawerItem[37] = new ObjectDrawerItem("Gemini - Tweelingen");
        drawerItem[38] = new ObjectDrawerItem("Grus - Kraanvogel");
        drawerItem[39] = new ObjectDrawerItem("Hercules - Hercules, zoon van Zeus ");
        drawerItem[40] = new ObjectDrawerItem("Horologium - Klok");
        drawerItem[41] = new ObjectDrawerItem("Hydra - Waterslang");
        drawerItem[42] = new ObjectDrawerItem("Hydrus - Kleine Waterslang");
        drawerItem[43] = new ObjectDrawerItem("Indus - Indiaan");
        drawerItem[44] = new ObjectDrawerItem("Lacerta - Hagedis");
        drawerItem[45] = new ObjectDrawerItem("Leo - Leeuw");
        drawerItem[46] = new ObjectDrawerItem("Leo Minor - Kleine Leeuw");
        drawerItem[47] = new ObjectDrawerItem("Lepus - Haas");
        drawerItem[48] = new ObjectDrawerItem("Libra - Weegschaal");
        drawerItem[49] = new ObjectDrawerItem("Lupus - Wolf");
        drawerItem[50] = new ObjectDrawerItem("Lynx - Lynx");
        drawerItem[51] = new ObjectDrawerItem("Lyra - Lier");
        drawerItem[52] = new ObjectDrawerItem("Mensa - Tafelberg");
        drawerItem[53] = new ObjectDrawerItem("Microscopium - Microscoop");
        drawerItem[54] = new ObjectDrawerItem("Monoceros - Eenhoorn");
        drawerItem[55] = new ObjectDrawerItem("Musca - Vlieg");
        drawerItem[56] = new ObjectDrawerItem("Norma - Winkelhaak");
        drawerItem[57] = new ObjectDrawerItem("Octans - Octant");
        drawerItem[58] = new ObjectDrawerItem("Ophiuchus - Slangendrager");
        drawerItem[59] = new ObjectDrawerItem("Orion - Orion, de jager");
        drawerItem[60] = new ObjectDrawerItem("Pavo - Pauw");
        drawerItem[61] = new ObjectDrawerItem("Pegasus - Pegasus, het gevleugelde paard");
        drawerItem[62] = new ObjectDrawerItem("Perseus - Perseus, redder van Andromeda");
        drawerItem[63] = new ObjectDrawerItem("Phoenix - Feniks");
        drawerItem[64] = new ObjectDrawerItem("Pictor - Schilder");
        drawerItem[65] = new ObjectDrawerItem("Pisces - Vissen");
        drawerItem[66] = new ObjectDrawerItem("Piscis Austrinus - Zuidervis");
        drawerItem[67] = new ObjectDrawerItem("Puppis - Achtersteven (van Argo)");
        drawerItem[68] = new ObjectDrawerItem("Pyxis - Kompas");
        drawerItem[69] = new ObjectDrawerItem("Reticulum - Net");
        drawerItem[70] = new ObjectDrawerItem("Sagitta - Pijl");
        drawerItem[71] = new ObjectDrawerItem("Sagittarius - Boogschutter");
        drawerItem[72] = new ObjectDrawerItem("Scorpius - Schorpioen");
        drawerItem[73] = new ObjectDrawerItem("Sculptor - Beeldhouwer");
        drawerItem[74] = new ObjectDrawerItem("Scutum - Schild");
        drawerItem[75] = new ObjectDrawerItem("Serpens - Slang");
        drawerItem[76] = new ObjectDrawerItem("Sextans - Sextant");
        drawerItem[77] = new ObjectDrawerItem("Taurus - Stier");
        drawerItem[78] = new ObjectDrawerItem("Telescopium - Telescoop");
        drawerItem[79] = new ObjectDrawerItem("Triangulum - Driehoek");
        drawerItem[80] = new ObjectDrawerItem("Triangulum Australe - Zuiderdriehoek");
        drawerItem[81] = new ObjectDrawerItem("Tucana - Toekan");
        drawerItem[82] = new ObjectDrawerItem("Ursa Major - Grote Bear");
        drawerItem[83] = new ObjectDrawerItem("Ursa Minor - Kleine Bear");
        drawerItem[84] = new ObjectDrawerItem("Vela - Zeilen (van Argo)");
        drawerItem[85] = new ObjectDrawerItem("Virgo - Maagd");
        drawerItem[86] = new ObjectDrawerItem("Volans - Vliegende vis");
        drawerItem[87] = new ObjectDrawerItem("Vulpecula - Vos");

        } else

        {
            // English labels, kept index for index with the Dutch list above.
            drawerItem[0] = new ObjectDrawerItem("Andromeda - Daughter of Cassiopeia");
            drawerItem[1] = new ObjectDrawerItem("Antlia - Air Pump");
            drawerItem[2] = new ObjectDrawerItem("Apus - Bird of Paradise");
            drawerItem[3] = new ObjectDrawerItem("Aquarius - Water-Bearer");
            drawerItem[4] = new ObjectDrawerItem("Aquila - Eagle");
            drawerItem[5] = new ObjectDrawerItem("Ara - Altar");
            drawerItem[6] = new ObjectDrawerItem("Aries - Ram");
            drawerItem[7] = new ObjectDrawerItem("Auriga - Charioteer  ");
            drawerItem[8] = new ObjectDrawerItem("Boötes - Herdsman");
            drawerItem[9] = new ObjectDrawerItem("Caelum - Chisel");
            drawerItem[10] = new ObjectDrawerItem("Camelopardalis - Giraffe");
            drawerItem[11] = new ObjectDrawerItem("Cancer - Crab");
            drawerItem[12] = new ObjectDrawerItem("Canes Venatici - Hunting Dogs");
            drawerItem[13] = new ObjectDrawerItem("Canis Major - Big Dog");
            drawerItem[14] = new ObjectDrawerItem("Canis Minor - Little Dog  ");
            drawerItem[15] = new ObjectDrawerItem("Capricornus - Goat");
            drawerItem[16] = new ObjectDrawerItem("Carina - Keel (of Argo) ");
            drawerItem[17] = new ObjectDrawerItem("Cassiopeia - Queen");
            drawerItem[18] = new ObjectDrawerItem("Centaurus - Centaur");
            drawerItem[19] = new ObjectDrawerItem("Cepheus - King");
            drawerItem[20] = new ObjectDrawerItem("Cetus - Whale");
            drawerItem[21] = new ObjectDrawerItem("Chamaeleon - Chameleon");
            drawerItem[22] = new ObjectDrawerItem("Circinus - Compasses");
            drawerItem[23] = new ObjectDrawerItem("Columba - Dove");
            drawerItem[24] = new ObjectDrawerItem("Coma Berenices - Berenice's Hair ");
            drawerItem[25] = new ObjectDrawerItem("Corona Austrina - Southern Crown");
            drawerItem[26] = new ObjectDrawerItem("Corona Borealis - Northern Crown");
            drawerItem[27] = new ObjectDrawerItem("Corvus - Crow");
            drawerItem[28] = new ObjectDrawerItem("Crater - Cup");
            drawerItem[29] = new ObjectDrawerItem("Crux - Cross");
            drawerItem[30] = new ObjectDrawerItem("Cygnus - Swan");
            drawerItem[31] = new ObjectDrawerItem("Delphinus - Dolphin");
            drawerItem[32] = new ObjectDrawerItem("Dorado - Swordfish");
            drawerItem[33] = new ObjectDrawerItem("Draco - Dragon");
            drawerItem[34] = new ObjectDrawerItem("Equuleus - Little Horse");
            drawerItem[35] = new ObjectDrawerItem("Eridanus - River");
            drawerItem[36] = new ObjectDrawerItem("Fornax - Furnace");
            drawerItem[37] = new ObjectDrawerItem("Gemini - Twins");
            drawerItem[38] = new ObjectDrawerItem("Grus - Crane (bird)");
            drawerItem[39] = new ObjectDrawerItem("Hercules - Son of Zeus ");
            drawerItem[40] = new ObjectDrawerItem("Horologium - Clock");
            drawerItem[41] = new ObjectDrawerItem("Hydra - Water Snake (female)");
            drawerItem[42] = new ObjectDrawerItem("Hydrus - Water Snake (male)");
            drawerItem[43] = new ObjectDrawerItem("Indus - Indian (American)");
            drawerItem[44] = new ObjectDrawerItem("Lacerta - Lizard");
            drawerItem[45] = new ObjectDrawerItem("Leo - Lion");
            drawerItem[46] = new ObjectDrawerItem("Leo Minor - Little Lion ");
            drawerItem[47] = new ObjectDrawerItem("Lepus - Hare");
            drawerItem[48] = new ObjectDrawerItem("Libra - Balance");
            drawerItem[49] = new ObjectDrawerItem("Lupus - Wolf");
            drawerItem[50] = new ObjectDrawerItem("Lynx - Lynx");
            drawerItem[51] = new ObjectDrawerItem("Lyra - Lyre");
            drawerItem[52] = new ObjectDrawerItem("Mensa - Table");
            drawerItem[53] = new ObjectDrawerItem("Microscopium - Microscope  ");
            drawerItem[54] = new ObjectDrawerItem("Monoceros - Unicorn");
            drawerItem[55] = new ObjectDrawerItem("Musca - Fly");
            drawerItem[56] = new ObjectDrawerItem("Norma - Square");
            drawerItem[57] = new ObjectDrawerItem("Octans - Octant");
            drawerItem[58] = new ObjectDrawerItem("Ophiuchus - Serpent-Bearer");
            drawerItem[59] = new ObjectDrawerItem("Orion - Hunter");
            drawerItem[60] = new ObjectDrawerItem("Pavo - Peacock");
            drawerItem[61] = new ObjectDrawerItem("Pegasus - Winged Horse");
            drawerItem[62] = new ObjectDrawerItem("Perseus - Rescuer of Andromeda");
            drawerItem[63] = new ObjectDrawerItem("Phoenix - Phoenix");
            drawerItem[64] = new ObjectDrawerItem("Pictor - Painter");
            drawerItem[65] = new ObjectDrawerItem("Pisces - Fishes");
            drawerItem[66] = new ObjectDrawerItem("Piscis Austrinus - Southern Fish");
            drawerItem[67] = new ObjectDrawerItem("Puppis - Stern (of Argo)");
            drawerItem[68] = new ObjectDrawerItem("Pyxis - Compass");
            drawerItem[69] = new ObjectDrawerItem("Reticulum - Reticle");
            drawerItem[70] = new ObjectDrawerItem("Sagitta - Arrow");
            drawerItem[71] = new ObjectDrawerItem("Sagittarius - Archer");
            drawerItem[72] = new ObjectDrawerItem("Scorpius - Scorpion");
            drawerItem[73] = new ObjectDrawerItem("Sculptor - Sculptor");
            drawerItem[74] = new ObjectDrawerItem("Scutum - Shield");
            drawerItem[75] = new ObjectDrawerItem("Serpens - Serpent");
            drawerItem[76] = new ObjectDrawerItem("Sextans - Sextant");
            drawerItem[77] = new ObjectDrawerItem("Taurus - Bull");
            drawerItem[78] = new ObjectDrawerItem("Telescopium - Telescope");
            drawerItem[79] = new ObjectDrawerItem("Triangulum - Triangle");
            drawerItem[80] = new ObjectDrawerItem("Triangulum Australe - Southern Triangle");
            drawerItem[81] = new ObjectDrawerItem("Tucana - Toucan");
            drawerItem[82] = new ObjectDrawerItem("Ursa Major - Great Bear");
            drawerItem[83] = new ObjectDrawerItem("Ursa Minor - Little Bear");
            drawerItem[84] = new ObjectDrawerItem("Vela - Sails (of Argo)");
            drawerItem[85] = new ObjectDrawerItem("Virgo - Maiden");
            drawerItem[86] = new ObjectDrawerItem("Volans - Flying Fish");
            drawerItem[87] = new ObjectDrawerItem("Vulpecula - Fox");

        }

        // The adapter renders each ObjectDrawerItem with the listview_item_row layout.
        DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.listview_item_row, drawerItem);
        mDrawerList.setAdapter(adapter);
        // Clicks go to DrawerItemClickListener, which saves the position and then calls
        // selectItem.
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());

        // Only on a fresh start: after recreation the restored fragment state already holds the
        // content. Value 100 lies outside 0 to 87, so selectItem treats it as "restore the saved
        // index", which defaults to 0 (Andromeda).
        if (savedInstanceState == null) {
            selectItem(100);
        }
    }

    private void setupDrawer() {

        // The toggle turns the drawer's open and close events into action-bar updates. The two
        // strings are its accessibility descriptions for the open and closed states.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // Puts back the title captured in onCreate when the drawer finishes closing.
                getSupportActionBar().setTitle(mActivityTitle);
                // creates call to onPrepareOptionsMenu()
                invalidateOptionsMenu();
            }
        }; // Voeg knop toe.
            mDrawerToggle.setDrawerIndicatorEnabled(true);
            // Registers the toggle as the drawer's listener, so its overridden open and close
            // callbacks and its indicator animation follow the drawer.
            mDrawerLayout.setDrawerListener(mDrawerToggle);

    }

    /**
     * Runs after onCreate has finished, so mDrawerToggle already exists. syncState then matches
     * the indicator to the drawer state restored at that point.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
            super.onPostCreate(savedInstanceState);
            mDrawerToggle.syncState();
        }

    @Override
    protected void onDestroy() {
        // Drops the listener registered in LiveReferentieGetij, so the location manager no longer
        // holds a callback into this destroyed activity.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
            // Inflate the menu; this adds items to the action bar if it is present.
            getMenuInflater().inflate(R.menu.main, menu);
            // Returning true makes the menu inflated from R.menu.main appear.
            return true;
        }


    /* The click listener for ListView in the navigation drawer */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // A fresh editor per click. commit writes synchronously, so the index is stored before
            // selectItem starts, and a later cold start restores this position.
            editor = prefs.edit();
            editor.putInt("drawerItemOpgeslagen", position  );
            editor.commit();
            selectItem(position);
        }

    }

    /**
     * Lets the drawer toggle claim the home button first. After that it dispatches the live panel
     * and info items and passes everything else to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        // Handle action buttons
        switch(item.getItemId()) {
            case R.id.livegetij_knop:
                // Without fine location, two things start together: the Dexter request, which
                // calls LiveReferentieGetij itself once granted, and the DialogWelkom activity
                // with layout selector 6.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    locatiePermissieOpvragen();
                    Intent i = new Intent(this, DialogWelkom.class );
                    i.putExtra("welkelayout", 6);  // Hier definieren we welk dialoog we willen hebben.
                    startActivity(i);
                } else {
                    // With the permission already granted, goes straight to fetching the live sun
                    // and moon data.
                    LiveReferentieGetij();
                }
                return true;
            // This settings menu item opens the info dialog; it has no settings screen behind it.
            case R.id.action_settings:
                InfoDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Closes the drawer, resolves the index and then, 100 ms later, swaps in a CreateFragment for
     * that index. Position 100 stands for the saved index. Every other value is used as given and
     * is not checked against 0 to 87.
     */
    public void selectItem(int position){
        //selectie sluit ook navigatie menu
        mDrawerLayout.closeDrawer(mDrawerList);
        // Sentinel path from onCreate: reads the index last written by DrawerItemClickListener, or
        // 0 when nothing has been stored yet.
        if ( position == 100) {
            itemnummer = prefs.getInt("drawerItemOpgeslagen", 0);
        } else {
            itemnummer = position;
        }

        // A Handler built on the main thread posts to the main looper, so the fragment swap runs
        // on the UI thread after the closeDrawer call has been issued. Two calls within 100 ms
        // both show the later itemnummer, since the runnable reads the field when it runs.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Uses the framework android.app fragment classes and getFragmentManager, not the
                // support ones, so CreateFragment must extend the framework Fragment.
                android.app.Fragment fragment = new CreateFragment();
                FragmentManager fragmentManager = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putInt("positie", itemnummer);

                //bepaal met TabTransaction hoe we van de ene view naar de andere gaan omschakelen
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragment.setArguments(bundle);
                // replace removes whatever fragment was in content_frame and adds the new one.
                fragmentTransaction.replace(R.id.content_frame, fragment);
                // Each selection adds a back-stack entry. Since onBackPressed here never calls
                // super, the back key does not pop these entries.
                fragmentTransaction.addToBackStack(null);//This will save new activity in backstack and pressing back button will show earlier activity
                fragmentTransaction.commit();

                // Highlight the selected item and update the title

                mDrawerList.setItemChecked(itemnummer, true);
                // Scrolls the list so the chosen entry is visible, alongside checking it.
                mDrawerList.setSelection(itemnummer);
                // Any exception from the title lookup, including an out-of-range index or a
                // missing array, is swallowed, so the fragment swap above still takes effect.
                try {
                    setTitle(mNavigationDrawerItemTitles[itemnummer]);
                }
                catch (Exception e) { }
            }
        };
        handler.postDelayed(r, 100);
    }


    @Override
    public void setTitle(CharSequence title) {
        // Stores the title and shows it on the platform action bar returned by getActionBar,
        // rather than on the support action bar used elsewhere in this class.
        mTitle = title;
        getActionBar().setTitle(mTitle);
    }

    /**
     * Builds a non-cancelable Material dialog from the Dutch or English info layout, with a white
     * custom title and three buttons: E-mail, OK and Review.
     */
    private void InfoDialog() {

        LayoutInflater inflater = LayoutInflater.from(this);
        TextView title = new TextView(this);

        View view;

        // Same exact nl_NL test as elsewhere. It picks both the inflated layout and the title
        // text.
        if (taal.toString().equals("nl_NL")) {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.info_dialog_nl, null);
            title.setText("Informatie");

        }

        else
        {

            // Inflate the layout for this fragment
            view = inflater.inflate(R.layout.info_dialog, null);
            title.setText("Information");

        }

        // Title size 20 with 50 px padding left and right and 40 px top and bottom. The padding
        // values are raw pixels, not dp.
        title.setTextSize(20);
        title.setPadding(50, 40, 50, 40);
        title.setTextColor(Color.parseColor("#ffffff"));

        // Credits
        TextView Credits = view.findViewById(R.id.text6);
        // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses found
        // in the text into tappable links.
        Linkify.addLinks(Credits, Linkify.ALL); // Maak hyperlink door tekst aan te vullen met http://
        // Maak tekst blauw
        Credits.setLinkTextColor(Color.parseColor("#1e9cd9"));

        // Contact
        TextView Contact = view.findViewById(R.id.text721);
        Linkify.addLinks(Contact, Linkify.ALL); // Maak hyperlink door tekst aan te vullen met http://
        // Maak tekst blauw
        Contact.setLinkTextColor(Color.parseColor("#1e9cd9"));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setCustomTitle(title);
        builder.setView(view);
        // Not cancelable, so a back press or an outside tap leaves the dialog open; only the three
        // buttons close it.
        builder.setCancelable(false);
        // Plaats een witte titel in dialoogvenster
        builder.setTitle(Html.fromHtml("<font color='#FFFFFF'>Info</font>"));
        // Configureer dialog positieve knop
        builder.setView(view);
        // Opens a mailto intent through a chooser, so the user picks the mail app, then closes the
        // dialog.
        builder.setCancelable(false).setPositiveButton("E-mail", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:?to=contact@mail.example&subject=Ad Astra - Android"));
                startActivity(Intent.createChooser(sendIntent, "Verstuur via..."));
                // en sluit dialoogvenster
                dialog.cancel();
            }
        });

        // Configureer een dialoog-knopnegatief
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        // Configure een dialoog-knopneutraal (google play review)
        builder.setNeutralButton("Review", new DialogInterface.OnClickListener(){
            // Opens the app's store listing through a market: URI and then closes the dialog.
            public void onClick(DialogInterface dialog, int id) {
                // Laat Google play op naar Ad Astra
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.callafen.adastra"));
                startActivity(i);
                dialog.cancel();
            }
        });

        // create is called once, and the same AlertDialog instance is both given the show listener
        // and shown.
        final AlertDialog alert = builder.create();

        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button c = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button d = alert.getButton(AlertDialog.BUTTON_NEUTRAL);

            }
        });

        alert.show();

    }

    @Override
    public void onBackPressed() {
        //really exit app on back button
        moveTaskToBack(true);
        // Moves the task to the background and then ends the whole process, so any back press
        // leaves the app entirely instead of popping a fragment or finishing normally.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }

    /**
     * Only proceeds with fine location granted; otherwise it asks for permission and
     * onRequestPermissionsResult calls it again. It registers for updates, picks a last-known fix
     * and starts readJSONAsync with a URL built from that fix.
     */
    private void LiveReferentieGetij() {

        //instellen lat en lng van de locatie

        if (canAccessLocation()) {

            // All later calls use this one system LocationManager. The same listener is registered
            // on it for both providers.
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            try
            {
                // Zero minimum time and distance ask for every update. Registering the same
                // listener again updates its existing registration instead of adding a second one.
                mlocManager.requestLocationUpdates( LocationManager.PASSIVE_PROVIDER, 0, 0, mlocListener);
                mlocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mlocListener);
            }
            catch(IllegalArgumentException e)
            {
                // An IllegalArgumentException here means a provider was unknown. The toast warns
                // the user, but the code continues and still tries the last-known fixes below.
                Toast.makeText( getBaseContext(),"No network location available, please check your location setttings.", Toast.LENGTH_LONG ).show();
            }

            // Always tries the network provider first, and falls back to the passive one only when
            // that fix is missing or old.
            Location l2 = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            //test if location is TOO OLD

            long timeOld = l2 == null ? 0 : l2.getTime();

            Log.i("TEST", String.valueOf(timeOld));

            // 3600000 ms is one hour. When the network fix is missing or older than that, the
            // passive provider's last fix is used instead, without comparing which of the two is
            // newer. With neither fix there is no place to ask the server for.
            if (System.currentTimeMillis() - timeOld > 3600000)
            {
                // use passive provider
                l2 = mlocManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            }
            // Reached when the passive provider also has no fix; the user gets the same warning
            // and no request is sent.
            if (l2 == null) {
                Toast.makeText( getBaseContext(),"No network location available, please check your location setttings.", Toast.LENGTH_LONG ).show();
                return;
            }

            // The base comes from the "zonmaanserver" preference with a built-in default. Latitude
            // and longitude are written with String.valueOf, which always uses a dot, for example
            // 52.37 and 4.89. The var parameter is "widget" for nl_NL and "en-widget" otherwise.
            String url = prefs.getString("zonmaanserver", "https://weather.example") + "/live/zw-jsonsm.php?lat=" + String.valueOf(l2.getLatitude()) + "&long=" + String.valueOf(l2.getLongitude()) + "&var=" + (taal.toString().equals("nl_NL") ? "widget" : "en-widget") + "&interface=i";

            // A new task each time, since an AsyncTask instance can run only once. Its
            // onPreExecute shows the dialog right away on the UI thread.
            new readJSONAsync().execute(url);
        }
        else
        {
            // The result comes back in onRequestPermissionsResult under LOCATION_REQUEST.
            ActivityCompat.requestPermissions( this, LOCATION_PERMS, LOCATION_REQUEST );
        }
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String permissions[], int[] grantResults)
    {
        // Other request codes are ignored. On a grant, LiveReferentieGetij runs again; on a denial
        // nothing happens.
        if( requestCode == LOCATION_REQUEST )
        {
            if( canAccessLocation() )
            {
                if( canAccessLocation() )
                {
                    LiveReferentieGetij();
                }
            }
        }
    }

    /**
     * Only fine location counts, even though LOCATION_PERMS also asks for coarse location.
     */
    public boolean canAccessLocation() { return( hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) );
    }

    public boolean hasPermission(String perm)
    {
        // Runtime permissions exist from API 23 (M). Before that, permissions are granted at
        // install time, so the method returns true.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            return( checkSelfPermission( perm ) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }


    private void locatiePermissieOpvragen () {

        // Dexter asks for fine location. On a grant it starts the live fetch, on a permanent
        // denial it sends the user towards the app settings, and a temporary denial does nothing.
        Dexter.withActivity(this)
                .withPermission( Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        LiveReferentieGetij();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        // A permanent denial means the system will show no more prompts, so the
                        // settings screen is the only way left to grant it.
                        if (response.isPermanentlyDenied()) {
                            // open device settings when the permission is
                            // denied permanently
                            showSettingsDialog();
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        // Goes on with the system prompt straight away, without showing any
                        // explanation of why the permission is needed.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    private void showSettingsDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // This local variable named taal holds the message text and hides the Locale field, which
        // is why the language test below reaches the field through this.taal. Both branches
        // overwrite the "empty" starting values.
        String taal = "empty";
        String go = "empty";
        String annuleren = "Cancel";
        if (this.taal.toString().equals("nl_NL"))
        {
            taal = "Ad Astra heeft de locatietoestemming nodig om uw positie te kunnen tonen, u kunt deze alsnog aanzetten in de instellingen.";
            go = "Instellingen";
            annuleren = "Annuleren";
            builder.setTitle("Toestemming nodig");
        } else
        {
            taal = "Ad Astra needs the location permission to show you the local sun and moon times, please refer to the settings of your device to switch them on.";
            go = "Settings";
            builder.setTitle("Location permission needed");
        }

        // Built with the platform android.app.AlertDialog builder, not the Material builder used
        // for the other dialogs.
        builder.setMessage(taal);
        builder.setPositiveButton(go, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Closes the dialog first, then opens the app details screen.
                openSettings();
            }
        });
        builder.setNegativeButton(annuleren, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();

    }

    // Navigating user to app settings
    private void openSettings() {
        // Opens the system details page for this app's own package, where the user can switch
        // permissions on.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Request code 101 is passed along, but the screen is opened only for the user to change
        // settings there.
        startActivityForResult(intent, 101);
    }



    /**
     * Shows the sun-and-moon dialog in onPreExecute, fetches the server's text in doInBackground
     * and, in onPostExecute, fills the values into the same dialog view. The view field is what
     * links the first and last steps.
     */
    class readJSONAsync extends AsyncTask<String, Void, String> {
        /**
         * Created together with the task, using the activity as its context, and used only in
         * onPreExecute.
         */
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(MainActivity.this);
        private TextView text;
        /**
         * Assigned in onPreExecute and read in onPostExecute. AsyncTask always runs onPreExecute
         * first on the UI thread, so the view exists before any value is written into it.
         */
        private View view;

        @Override
        protected void onPreExecute() {
            // Fills every label in Dutch or English, then inflates the layout, sets the labels and
            // shows the dialog. The values are still empty at this point; onPostExecute fills them
            // once the response arrives.
            String title = "";
            String sunRise = "";
            String sunSet = "";
            String moonRise = "";
            String moonSet = "";
            String astronomicalStart = "";
            String nauticalStart = "";
            String civilStart = "";
            String civilEnd = "";
            String nauticalEnd = "";
            String astronomicalEnd = "";
            String morning = "";
            String evening = "";
            String times = "";
            String moonPhase = "";

            if (taal.toString().equals("nl_NL")) {

                title = "Zon en Maan, vandaag";
                sunRise = "Zon op:";
                sunSet = "Zon onder:";
                moonRise = "Maan op:";
                moonSet = "Maan onder:";
                astronomicalStart = "Astronomische schemering begin:";
                nauticalStart = "Nautische schemering begin:";
                civilStart = "Burgerlijke schemering begin:";
                civilEnd = "Burgerlijke schemering einde:";
                nauticalEnd = "Nautische schemering einde:";
                astronomicalEnd = "Astronomische schemering einde";
                evening = "Avond";
                morning = "Ochtend";
                times = "Tijden";
                moonPhase = "Maanfase";

            }

            else

            {
                title = "Sun and Moon, today";
                sunRise = "Sun rise:";
                sunSet = "Sun set:";
                moonRise = "Moon rise:";
                moonSet = "Moon set:";
                astronomicalStart = "Astronomical twilight start:";
                nauticalStart = "Nautical twilight start:";
                civilStart = "Civil twilight start:";
                civilEnd = "Civil twilight end:";
                nauticalEnd = "Nautical twilight end";
                astronomicalEnd = "Astronomical twilight end";
                evening = "Evening";
                morning = "Morning";
                times = "Main";
                moonPhase = "Moon phase";

            }


            LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
            // Default layout, kept only on large, xlarge or undefined screen sizes; the two checks
            // below replace it for small and normal screens.
            view = inflater.inflate(R.layout.zonmaan_button_dialog, null);


            int screenLayout = getResources().getConfiguration().screenLayout;

            // The mask keeps only the size bits of screenLayout. For example, a value whose size
            // bits are 2 (normal) ends up with the _klein layout.
            int screenSize = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

            // Kies de layout op basis van schermgrootte (screenSize).
            // The android screen layout constants can carry any of the following values:
            // SCREENLAYOUT_SIZE_SMALL (1), SCREENLAYOUT_SIZE_NORMAL (2), SCREENLAYOUT_SIZE_LARGE (3) and SCREENLAYOUT_SIZE_XLARGE (4)

            if ( screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL ) {
                Log.i("KLEIN","MAAT");
                view = inflater.inflate(R.layout.zonmaan_button_dialog_klein, null);  // Hack voor ScrollView en variabele tekstlengte,
            }

            if ( screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL ) {
                Log.i("NORMAL","MAAT");
                view = inflater.inflate(R.layout.zonmaan_button_dialog_klein, null);  // Hack voor ScrollView en variabele tekstlengte,
            }


            // Each label and value id is looked up in whichever layout was inflated last, so both
            // layouts need all of these ids.
            TextView tijden = view.findViewById(R.id.tijden);
            TextView maanfase = view.findViewById(R.id.maanfase);
            TextView sunR = view.findViewById(R.id.zonop);
            TextView sunS = view.findViewById(R.id.zononder);
            TextView moonR = view.findViewById(R.id.maanop);
            TextView moonS = view.findViewById(R.id.maanonder);

            TextView morningHeader = view.findViewById(R.id.ochtend);
            TextView eveningHeader = view.findViewById(R.id.avond);
            TextView sAM = view.findViewById(R.id.asochtend);
            TextView sNaut = view.findViewById(R.id.nsochtend);
            TextView sBurg = view.findViewById(R.id.bsochtend);
            TextView sPM = view.findViewById(R.id.aeavond);
            TextView sNp = view.findViewById(R.id.neavond);
            TextView sBup = view.findViewById(R.id.beavond);

            tijden.setText(times);
            maanfase.setText(moonPhase);
            sunR.setText(sunRise);
            sunS.setText(sunSet);
            moonR.setText(moonRise);
            moonS.setText(moonSet);
            morningHeader.setText(morning);
            eveningHeader.setText(evening);
            sAM.setText(astronomicalStart);
            sNaut.setText(nauticalStart);
            sBurg.setText(civilStart);
            sPM.setText(astronomicalEnd);
            sNp.setText(nauticalEnd);
            sBup.setText(civilEnd);

            // A white custom title with raw-pixel padding, in the same style as the info dialog,
            // only slightly smaller at size 18.
            TextView Title = new TextView(MainActivity.this);
            Title.setText(title);
            Title.setTextSize(18);
            Title.setPadding(50, 40, 50, 40);
            Title.setTextColor(Color.parseColor("#ffffff"));
            builder.setCustomTitle(Title);

            builder.setView(view);
            // Not cancelable: only OK closes the dialog, and it stays open even if the fetch
            // fails.
            builder.setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            final AlertDialog alert = builder.create();

            // Shown before the network request starts, so the user sees the labels with empty
            // values until onPostExecute fills them in.
            alert.show();

        }

        /**
         * Runs off the UI thread. It returns the whole response body as one string, with line
         * breaks removed, or whatever was read before an IOException, which may be nothing at all.
         */
        @Override
        protected String doInBackground(String... args) {

            StringBuilder result = new StringBuilder();

            URL url = null;
            try {
                // The parameters travel in the query string. POST is set as the method, but no
                // request body is written.
                url = new URL(args[0]);

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestProperty("User-Agent", "");
                // Both timeouts are 5000 ms: one for connecting and one for each blocking read.
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                // A stalled server gives up after these timeouts, so it does not hold the AsyncTask
                // queue that the widget's fetch waits on.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                urlConnection.connect();

                //create your inputstream reader and read the result to a string using string builder
                InputStream inputStream = urlConnection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;

                // readLine strips the line endings, so a body split over several lines is joined
                // without separators. The JSON still parses, but line breaks inside string values
                // are lost.
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                }
                bufferedReader.close();
                urlConnection.disconnect();
            } catch (IOException e) {
                // Any network error, or an error status that makes getInputStream throw, is only
                // logged. The method then returns the text collected so far.
                e.printStackTrace();
            }
            return result.toString();

        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // An empty or partial result makes this constructor throw JSONException. The catch
                // below then leaves the dialog showing only its labels.
                JSONObject jsonRootObject = new JSONObject(result);
                // Expects a root object whose "zonmaan" key holds an array; only its first element
                // is read.
                JSONArray jsonArray = jsonRootObject.getJSONArray("zonmaan");

                JSONObject jO = jsonArray.getJSONObject(0);

                // Each getString throws when its key is missing, so a missing key stops filling at
                // that point and leaves every later field empty.
                String sup = jO.getString("sup");
                String sunder = jO.getString("sunder");

                text = view.findViewById(R.id.zonoptxt);
                text.setText(sup);
                text = view.findViewById(R.id.zonondertxt);
                text.setText(sunder);

                String mup = jO.getString("mup");
                String mu = jO.getString("mu");

                text = view.findViewById(R.id.maanoptxt);
                text.setText(mup);
                text = view.findViewById(R.id.maanondertxt);
                text.setText(mu);

                String mphase = jO.getString("phase");
                text = view.findViewById(R.id.maanfase1);
                text.setText(mphase);

                // The same value is read here as text for the percentage label and again below as
                // an int for choosing the image. For example, "45" shows as "45% visible" in
                // English.
                String mpvisible = jO.getString("pvisible");
                text = view.findViewById(R.id.maanfase2);
                if (taal.toString().equals("nl_NL")) {
                    text.setText(mpvisible + "% verlicht");
                }
                else
                {
                    text.setText(mpvisible + "% visible");
                }

                //als pvisible getal tussen 0 en 100 zet de correcte image
                int pvisible = jO.getInt("pvisible");

                // maan
                String name = null;

                //adding an image
                if (mphase.equals("Wassende maan") || mphase.equals("Volle maan") || mphase.equals("Nieuwe maan") || mphase.equals("Nieuwe Maan") || mphase.equals("Eerste kwartier")
                    || mphase.equals("Waxing Crescent") || mphase.equals("Waxing Gibbous") || mphase.equals("Full Moon") || mphase.equals("New Moon") || mphase.equals("First Quarter Moon")) {
                    // Waxing or full phases choose from the rising image sequence by visibility.
                    // For example, "Full Moon" with 50 falls in the range above 46 and up to 55
                    // and gets "maan7". Any value of 4 or less, negatives included, gets "maan0".
                    if (pvisible <= 4 ) { name = "maan0"; }
                    if (pvisible > 4  && pvisible <= 12) { name = "maan2"; }
                    if (pvisible > 12  && pvisible <= 26) { name = "maan4"; }
                    if (pvisible > 26  && pvisible <= 36) { name = "maan5"; }
                    if (pvisible > 36  && pvisible <= 46) { name = "maan6"; }
                    if (pvisible > 46  && pvisible <= 55) { name = "maan7"; }
                    if (pvisible > 55  && pvisible <= 68) { name = "maan8"; }
                    if (pvisible > 68  && pvisible <= 78) { name = "maan9"; }
                    if (pvisible > 78  && pvisible <= 88) { name = "maan10"; }
                    if (pvisible > 88  && pvisible <= 96) { name = "maan11"; }
                    if (pvisible > 96  && pvisible <= 100) { name = "maan14"; }
                }

                // name stays null when the phase text matches neither list or when pvisible lies
                // outside 0–100, and the image is then cleared.
                if (mphase.equals("Afnemende maan") || mphase.equals("Derde kwartier") || mphase.equals("Third Quarter Moon") || mphase.equals("Waning Gibbous") || mphase.equals("Waning Crescent")) {
                    // Waning phases use the descending sequence. For example, "Waning Gibbous"
                    // with 60 falls in the range above 55 and up to 68 and gets "maan21". Both
                    // sequences share "maan0" at the bottom and "maan14" at the top. A value above
                    // 100 leaves name null.
                    if (pvisible <= 4)  { name = "maan0"; }
                    if (pvisible > 4  && pvisible <= 12) { name = "maan28"; }
                    if (pvisible > 12  && pvisible <= 26) { name = "maan26"; }
                    if (pvisible > 26  && pvisible <= 36) { name = "maan25"; }
                    if (pvisible > 36  && pvisible <= 46) { name = "maan24"; }
                    if (pvisible > 46  && pvisible <= 55) { name = "maan23"; }
                    if (pvisible > 55  && pvisible <= 68) { name = "maan21"; }
                    if (pvisible > 68  && pvisible <= 78) { name = "maan20"; }
                    if (pvisible > 78  && pvisible <= 88) { name = "maan19"; }
                    if (pvisible > 88  && pvisible <= 96) { name = "maan17"; }
                    if (pvisible > 96  && pvisible <= 100) { name = "maan14"; }

                }


                // getIdentifier looks up the drawable by name at run time and returns 0 when no
                // drawable has that name. A null name also gives 0, and resource id 0 leaves the
                // ImageView empty.
                int imageResource = name == null ? 0 : getResources().getIdentifier(name, "drawable", getPackageName());

                ImageView imageView = view.findViewById(R.id.image);
                imageView.setImageResource(imageResource);

                // The morning twilight times: astronomical, nautical and civil, in the order of
                // the labels set in onPreExecute.
                String asochtend = jO.getString("asochtend");
                String nsochtend = jO.getString("nsochtend");
                String bsochtend = jO.getString("bsochtend");

                text = view.findViewById(R.id.asochtendtxt);
                text.setText(asochtend);
                text = view.findViewById(R.id.nsochtendtxt);
                text.setText(nsochtend);
                text = view.findViewById(R.id.bsochtendtxt);
                text.setText(bsochtend);

                String aeavond = jO.getString("aeavond");
                String neavond = jO.getString("neavond");
                String beavond = jO.getString("beavond");

                text = view.findViewById(R.id.aeavondtxt);
                text.setText(aeavond);
                text = view.findViewById(R.id.neavondtxt);
                text.setText(neavond);
                text = view.findViewById(R.id.beavondtxt);
                text.setText(beavond);

            } catch (JSONException e) {
                // Only logged; whatever fields were filled before the failure stay visible in the
                // open dialog.
                e.printStackTrace();
            }

        }

    }



    /**
     * The listener registered for the passive and network providers. The live path gets its
     * position from getLastKnownLocation, so these callbacks keep no state.
     */
    public class MyLocationListener implements LocationListener
    {
        public void onLocationChanged(Location loc)
        {
            // Reads the coordinates and discards them; no field is updated and nothing is fetched.
            loc.getLatitude();
            loc.getLongitude();
        }

        public void onProviderDisabled(String provider)
        {
        }


        public void onProviderEnabled(String provider)
        {
        }


        public void onStatusChanged(String provider, int status, Bundle extras)
        {

        }

        private void setCurrentLocation(Location location) {
        }

    }





}
