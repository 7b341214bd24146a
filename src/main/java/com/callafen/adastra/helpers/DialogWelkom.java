/*
 * Shows a welcome screen as its own activity. The body text is picked by the device locale, and
 * the OK button closes the screen.
 */
package com.callafen.adastra.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callafen.adastra.R;

import java.util.Locale;

public class DialogWelkom extends Activity {
    Locale taal;
    TextView header, text2;
    Button button_ok;
    
    // Called when the activity is first created.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_welkom);
        // The locale is compared as a whole string, so only nl_NL gets the Dutch text. For
        // example, nl_BE gets the English text.
        taal = getResources().getConfiguration().locale;
        header = findViewById(R.id.header);
        text2 = findViewById (R.id.text2);
        button_ok = findViewById (R.id.button_ok);
        button_ok.setOnClickListener(buttonOKOnClickListener);
        // Clears the button's background so only its own content shows.
        button_ok.setBackgroundResource(android.R.color.transparent);
        // Both branches set the same header, so only text2 depends on the language.
        if (taal.toString().equals("nl_NL")) {
        	header.setText(R.string.app_name);
        	text2.setText(R.string.locatiewelkomtxt);
        } else {
        	header.setText(R.string.app_name);
        	text2.setText(R.string.locatiewelkomtxt_en);
        }
        
    }
    
    View.OnClickListener buttonOKOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * After asking to close, this also makes the root layout hoofdlayout transparent.
	 */
	@Override
    public void finish() {
        super.finish();
        RelativeLayout relativelayout = findViewById(R.id.hoofdlayout);
        relativelayout.setBackgroundColor(Color.TRANSPARENT);
    }

}
