/*
 * Shows one of twelve chart images from the app's assets in a WebView, with Previous and Next
 * buttons that cycle through them and an observation list read from TinyDB. In landscape the list
 * sits beside the chart; in portrait a button swaps between the two. The default shared
 * preferences supply the starting image, whether the "_wit" layouts with the "l" images or the
 * plain layouts with the "rd" images are used, and the list toggle state. onCreate builds the
 * screen and wires the buttons, DownloadFromWeb shows a progress bar until the image page
 * finishes, and ArrayLezen fills the list view.
 */
package com.callafen.adastra;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.callafen.adastra.helpers.TinyDB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GroteKaart extends FragmentActivity {
	
	TextView waarneemlijstleeg;
	Button wiseen;
	Button wistwee;

	ListView groteListview;
	ListAdapter adapter;
	TextView laden;
	TextView waarneemlijsttitel;
	private RelativeLayout textviewcontainer;
	private LinearLayout progressiebalk;
	private RelativeLayout webviewcontainer;
	private WebView site;
   	TinyDB tinydb;
	/**
	 * Number of the image currently shown, kept as a string from "1" to "12". The Previous and
	 * Next handlers parse it, step it and write it back, and it becomes part of the asset file
	 * name.
	 */
	String beeldNaam;
	Button vorige;
    Button volgende;
    Button waarneemlijst;
    Locale taal;
    /**
     * Reassigned in the list toggle handler, so each commit there uses a fresh editor.
     */
    SharedPreferences.Editor editor;
	SharedPreferences prefs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		editor = prefs.edit();
		tinydb = new TinyDB(this);
		// A value of 0 keeps the title bar and selects the "_wit" layouts and "l" images; any
		// other value goes full screen with the plain layouts and "rd" images. Window features
		// must be requested before setContentView, which is why this check comes first.
		int welkekaart2 = prefs.getInt("welkegrotekaart_twee", 0);
		if(welkekaart2 != 0){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// The landscape layouts hold the chart and the list together, which the landscape branch
		// further down relies on.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(welkekaart2 == 0){setContentView(R.layout.grotekaart_layout_landscape_wit);}
			else{setContentView(R.layout.grotekaart_layout_landscape);}
		} 
		else {
			if(welkekaart2 == 0){setContentView(R.layout.grotekaart_layout_wit);}
			else{setContentView(R.layout.grotekaart_layout);}
		}
		// hide() is wrapped so that any exception from it, for example when no action bar exists,
		// does not stop onCreate.
		final ActionBar actionBar = getActionBar();		
		int sdkint0 = 0;
		try{sdkint0 = android.os.Build.VERSION.SDK_INT;
		} catch(NumberFormatException nFE){
		}
		// On API 16 and above, full-screen mode also hides the status bar through the decor view.
		if(sdkint0 > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && welkekaart2 != 0){
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
		try {
		    actionBar.hide();
		} catch (Exception ignored) {
		} 
		}

		taal = getResources().getConfiguration().locale;
		progressiebalk  = findViewById(R.id.progressiebalk);
		webviewcontainer  = findViewById(R.id.webviewcontainer);
		textviewcontainer  = findViewById(R.id.textviewcontainer);
		laden = findViewById(R.id.laden);
		// The chart container starts visible, but DownloadFromWeb hides it again at once until the
		// page has loaded.
		webviewcontainer.setVisibility(View.VISIBLE);
		textviewcontainer.setVisibility(View.GONE);
		progressiebalk.setVisibility(View.GONE);
		vorige = findViewById(R.id.vorige);
		volgende = findViewById(R.id.volgende);
		waarneemlijst = findViewById(R.id.waarneemlijst);
		waarneemlijsttitel = findViewById(R.id.waarneemlijsttitel);
		waarneemlijstleeg = findViewById(R.id.waarneemlijstleeg);
		wiseen = findViewById(R.id.wiseen);
		wistwee = findViewById(R.id.wistwee);		
		// Compared exactly with "nl_NL", so only that locale gets Dutch; "nl_BE", for example,
		// gets the English texts.
		final String taalcheck = taal.toString();
		String ladentext;
		String vorigetext;
		String volgendetext;
		String waarneemlijsttext;
		String wiseentext;
		String wistweetext;
		String waarneemlijstlegetext;
		if(taalcheck.equals("nl_NL")){
			ladentext = "Laden...";
			vorigetext = "Vorige";
			volgendetext = "Volgende";
			waarneemlijsttext = "Waarneemlijst";
			wiseentext = "Lijst wissen";
			wistweetext = "Zeker weten? Klik.";
			waarneemlijstlegetext = "Je waarneemlijst is nog leeg, voeg wat objecten toe om ermee aan de slag te gaan.";
		}
		else{
			ladentext = "Loading...";
			vorigetext = "Previous";
			volgendetext = "Next";
			waarneemlijsttext = "Observation List";
			wiseentext = "Clear list";
			wistweetext = "Are you sure? Press.";
			waarneemlijstlegetext = "The list is currently empty, you might want to add some objects to it before you go out.";
		}
		laden.setText(ladentext);
		vorige.setText(vorigetext);
		volgende.setText(volgendetext);
		waarneemlijst.setText(waarneemlijsttext);
		waarneemlijsttitel.setText(waarneemlijsttext);
		waarneemlijstleeg.setText(waarneemlijstlegetext);
		wiseen.setText(wiseentext);
		wistwee.setText(wistweetext);
		// Clearing takes two clicks: only the first button shows until it is pressed, and then the
		// confirmation button replaces it.
		wiseen.setVisibility(View.VISIBLE);
		wistwee.setVisibility(View.GONE);
		waarneemlijstleeg.setVisibility(View.GONE);
		// The chosen constellation; the list toggle below keeps its state under a key of its own.
		int drawerint = prefs.getInt("drawerItemOpgeslagen", 0);
        Log.i("beeldnaam", String.valueOf(drawerint));
        // Values that appear in none of the lists keep the default "1"; for example 79 gives "1"
        // while 37 gives "2".
        beeldNaam = "1";
        if(drawerint == 0 || drawerint == 6 || drawerint == 17 || drawerint == 62)
        { beeldNaam = "1"; } 
        if(drawerint == 7 || drawerint == 10 || drawerint == 14 || drawerint == 37 || drawerint == 59 || drawerint == 77)
        { beeldNaam = "2"; } 
        if(drawerint == 11 || drawerint == 50 || drawerint == 76  || drawerint == 45 || drawerint == 46 || drawerint == 82)
        { beeldNaam = "3"; } 
        if(drawerint == 8 || drawerint == 12 || drawerint == 24  || drawerint == 26 || drawerint == 33 || drawerint == 83)
        { beeldNaam = "4"; } 
        if(drawerint == 4 || drawerint == 30 || drawerint == 39  || drawerint == 51 || drawerint == 70 )
        { beeldNaam = "5"; } 
        if(drawerint == 19 || drawerint == 31 || drawerint == 34  || drawerint == 44 || drawerint == 61 || drawerint == 65 || drawerint == 87)
        { beeldNaam = "6"; } 
        if(drawerint == 20 || drawerint == 40 || drawerint == 42  || drawerint == 63 || drawerint == 69 || drawerint == 73)
        { beeldNaam = "7"; } 
        if(drawerint == 9 || drawerint == 13 || drawerint == 23  || drawerint == 32 || drawerint == 35 || drawerint == 47|| drawerint == 52|| drawerint == 54|| drawerint == 64|| drawerint == 67 || drawerint == 86)
        { beeldNaam = "8"; } 
        if(drawerint == 1 || drawerint == 16 || drawerint == 21  || drawerint == 28 || drawerint == 41 || drawerint == 68 || drawerint == 84)
        { beeldNaam = "9"; } 
        if(drawerint == 2 || drawerint == 18 || drawerint == 22  || drawerint == 27 || drawerint == 29 || drawerint == 55|| drawerint == 80|| drawerint == 48|| drawerint == 85)
        { beeldNaam = "10"; } 
        if(drawerint == 5 || drawerint == 25 || drawerint == 56  || drawerint == 58 || drawerint == 60 || drawerint == 74|| drawerint == 78|| drawerint == 75|| drawerint == 71|| drawerint == 72)
        { beeldNaam = "11"; } 
        if(drawerint == 3 || drawerint == 15 || drawerint == 38  || drawerint == 43 || drawerint == 53 || drawerint == 57|| drawerint == 66|| drawerint == 81)
        { beeldNaam = "12"; } 
        String link;
        if(welkekaart2 == 0){link = "l" + beeldNaam;
		}
        else{link = "rd" + beeldNaam;
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
 		DownloadFromWeb("file:///android_asset/" + link + ".png");	
 		// In landscape the list is shown beside the chart, so the toggle button is hidden and the
 		// list is filled at once.
 		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
 			waarneemlijst.setVisibility(View.GONE); 
 			ArrayLezen();
 		}

  		View.OnClickListener listener = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
        	// Steps back with wrap-around: "1" becomes 0, which is replaced by 12. The setting is
        	// read again so the link uses the current image set.
        	int i = Integer.parseInt(beeldNaam);
        	int x;
        	i--;
        	if(i == 0){x = 12;}
        	else{x = i;}        	
        	beeldNaam = String.valueOf(x);
        	int welkekaart3 = prefs.getInt("welkegrotekaart_twee", 0);
            String link;
            if(welkekaart3 == 0){link = "l" + beeldNaam;}
            else{link = "rd" + beeldNaam;}
        	DownloadFromWeb("file:///android_asset/" + link + ".png");	
        	}		    
         };
         
     	View.OnClickListener listenertwee = new View.OnClickListener() { 
          @Override
          public void onClick(View v) {
          	// Steps forward with wrap-around: "12" becomes 13, which is replaced by 1.
          	int i = Integer.parseInt(beeldNaam);
          	int x;
          	i++;
          	if(i ==13){x = 1;}
          	else{x = i;}
          	beeldNaam = String.valueOf(x);
          	int welkekaart3 = prefs.getInt("welkegrotekaart_twee", 0);
            String link;
            if(welkekaart3 == 0){link = "l" + beeldNaam;}
            else{link = "rd" + beeldNaam;}
          	DownloadFromWeb("file:///android_asset/" + link + ".png");	
          	}		    
           };
           
           View.OnClickListener listenerwiseen = new View.OnClickListener() { 
               @Override
               public void onClick(View v) {
               	// First click only reveals the confirmation button.
               	wiseen.setVisibility(View.GONE);
               	wistwee.setVisibility(View.VISIBLE);
            	}		    
                };
                View.OnClickListener listenerwistwee = new View.OnClickListener() { 
                    @Override
                    public void onClick(View v) {
                    	// Restarts this screen with its own intent and then empties both stored
                    	// lists. The new instance is created after this handler returns on the
                    	// main thread, so its ArrayLezen reads the lists already emptied.
                    	wistwee.setVisibility(View.GONE);
                    	wiseen.setVisibility(View.GONE);
                        GroteKaart.this.finish();
                        startActivity(GroteKaart.this.getIntent());
                        ArrayList<String> newList = new ArrayList<String>();
                        ArrayList<String> newListTwee = new ArrayList<String>();
                        tinydb.putListString("list", newList);
                        tinydb.putListString("listTwee", newListTwee);
                     	}		    
                      };
          
        	// Switches between map and list and stores 0 or 1 under "waarneemlijstOpen". The
        	// stored value, not the visible state, decides the direction.
        	View.OnClickListener listenerwaarneemlijst = new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
           	String mijntekst;
           	String mijntekst2;
           	// Labels are chosen here as well because the button text changes with each toggle.
           	if(taal.toString().equals("nl_NL")){mijntekst = "Terug naar kaart";  mijntekst2 = "Waarneemlijst";}
           	else{mijntekst = "Back to chart";  mijntekst2 = "Observation List";}
           	int waarneemlijstOpen = prefs.getInt("waarneemlijstOpen", 0);
           	editor = prefs.edit();
           	if(waarneemlijstOpen == 0){
           		waarneemlijst.setText(mijntekst);
           		editor.putInt("waarneemlijstOpen", 1); 
           		editor.commit();	
           		textviewcontainer.setVisibility(View.VISIBLE);
           		webviewcontainer.setVisibility(View.GONE);
           		vorige.setVisibility(View.GONE);
           		volgende.setVisibility(View.GONE);
           		// The list is reloaded each time it is opened, so it reflects what TinyDB holds at
           		// that moment.
           		ArrayLezen();
           	}
           	else{
           		waarneemlijst.setText(mijntekst2);
           		editor.putInt("waarneemlijstOpen", 0); 
           		editor.commit();	
           		textviewcontainer.setVisibility(View.GONE);
           		webviewcontainer.setVisibility(View.VISIBLE);
           		vorige.setVisibility(View.VISIBLE);
           		volgende.setVisibility(View.VISIBLE);
           	}
            }		    
         };
        		 
        	
      	 volgende.setOnClickListener(listenertwee);
      	 vorige.setOnClickListener(listener);
      	 wiseen.setOnClickListener(listenerwiseen);
      	 wistwee.setOnClickListener(listenerwistwee);
      	 waarneemlijst.setOnClickListener(listenerwaarneemlijst);
		}
	
	
	/**
	 * The home button closes this screen; true is returned for every item, including items that
	 * are not handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home: {
	        	    finish();
	        }
	    }
	    return true;
	}

	
	/**
	 * Reads "list" and "listTwee" as parallel lists, pairing the nth entries of each into one row.
	 * "listTwee" must be at least as long as "list", or get(p) throws. When "list" is empty, both
	 * clear buttons are hidden, the empty-list message is shown and the view gets an adapter with
	 * no rows.
	 */
	public void ArrayLezen()
	{
		ArrayList<String> lijstObjecten = new ArrayList<String>();
		ArrayList<String> lijstOmschr = new ArrayList<String>();
		lijstObjecten = tinydb.getListString("list");
		lijstOmschr = tinydb.getListString("listTwee");
		if(lijstObjecten.size()< 1){
		wiseen.setVisibility(View.GONE);
		wistwee.setVisibility(View.GONE);
		waarneemlijstleeg.setVisibility(View.VISIBLE);
		}
		groteListview = findViewById(R.id.groteListview);
		List<Map<String, String>> mijnlijstinhoud = new ArrayList<Map<String, String>>();
		 for(int p=0;p<lijstObjecten.size();p++) {
			Map<String,String> temp1 = new HashMap<String,String>();
			temp1.put("object", lijstObjecten.get(p));
			temp1.put("omschr", lijstOmschr.get(p));
			mijnlijstinhoud.add(temp1);
		 }
		// The row layout follows the same setting as the screen layout, so the list matches the
		// chosen style.
		int welkekaart = prefs.getInt("welkegrotekaart_twee", 0);
		if(welkekaart == 0){
		adapter = new SimpleAdapter(this, mijnlijstinhoud, R.layout.listview_layout_wit,new String[] {"object","omschr"},new int[] {R.id.t100,R.id.t200});
		}
		else{
		adapter = new SimpleAdapter(this, mijnlijstinhoud, R.layout.listview_layout,new String[] {"object","omschr"},new int[] {R.id.t100,R.id.t200});
		}
		groteListview.setAdapter(adapter); 
	}
	
	
	/**
	 * Wraps the given image URL in a small HTML page and loads it into the WebView, fitted to the
	 * screen width, with pinch zoom but no on-screen zoom controls, no scrollbars and no cache.
	 * Both content containers are hidden and the progress bar is shown until onPageFinished
	 * restores them.
	 */
	public void DownloadFromWeb(String link) {
		site = findViewById(R.id.WebView);
		site.setWebViewClient(new WebViewClient());
		site.getSettings().setBuiltInZoomControls(true);
		site.getSettings().setDisplayZoomControls(false);
		site.setVerticalScrollBarEnabled(false);
		site.clearCache(true);
		site.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		site.setHorizontalScrollBarEnabled(false);
		site.setBackgroundColor(Color.parseColor("#000000"));
		site.getSettings().setLoadWithOverviewMode(true);
		site.getSettings().setUseWideViewPort(true);
		site.setInitialScale(1);
		textviewcontainer.setVisibility(View.GONE);
		webviewcontainer.setVisibility(View.GONE);
		progressiebalk.setVisibility(View.VISIBLE);	 
		   	  // This client replaces the plain one set above; it keeps any followed link inside
		   	  // the WebView instead of handing it to another app.
		   	  site.setWebViewClient(new WebViewClient()
	   	  {
	   		  
	   		  
	   	    @Override 
	   	    public boolean shouldOverrideUrlLoading(WebView view, String url)
	   	    {
	   	      view.loadUrl(url);
	   	      return true;
	   	    }
	   	    
	   	   
	   	
	   	   // On a load error, the page is replaced with a short text message.
	   	   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl){
	   		
	   		   super.onReceivedError(view, errorCode, description, failingUrl);
                view.loadData("<html><body><font color=#1e2a3e size=2>&nbsp;&nbsp;&nbsp;Oeps...</font></body></html>", "text/html", "UTF-8");
            } 
	   	   @SuppressWarnings("deprecation")
			public void onPageFinished(WebView webview, String url) {
	   		   
	   		 // The body background is forced to black by script, then after 500 ms the chart is
	   		 // shown and the progress bar hidden. In landscape the list container, which
	   		 // DownloadFromWeb hid, is shown again as well.
	   		 webview.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.backgroundColor = '#000000'; })()");
	   		 new Handler().postDelayed(new Runnable() {
					public void run() {
						webviewcontainer.setVisibility(View.VISIBLE);
			  			progressiebalk.setVisibility(View.GONE);
			  			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			   				textviewcontainer.setVisibility(View.VISIBLE);
			   				}
		   				}
				 }, 500);
	   		   
  			}
	   	  });
		   // The body is black and the image is scaled to 100% of the page width; with wide
		   // viewport and overview mode, the whole image fits the screen.
		   String summary = "<html><Body bgcolor=\"#000000\" width=\"100%\"><img src=\"" + link + "\" width=\"100%\" \"/></body></html>";
		   
    	   site.loadDataWithBaseURL(null, summary, "text/html", "UTF-8", null);
		   
		 }
}
