/*
 * Builds the screen for one constellation row. It picks the Dutch or English database by locale
 * and reads naam, omschrijving and kaart from the row at the positie argument. It shows the first
 * two as text and kaart as a chart image from the assets. It also wires two buttons: the chart
 * button only starts GroteKaart, and the add button appends naam and omschrijving to two parallel
 * string lists kept by TinyDB.
 */
package com.callafen.adastra;

import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callafen.adastra.helpers.DatabaseHelper;
import com.callafen.adastra.helpers.DatabaseHelperNL;
import com.callafen.adastra.helpers.GestureImageView;
import com.callafen.adastra.helpers.TinyDB;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * One constellation: its name, description and star chart from the database of the app's
 * language, with buttons to open GroteKaart and to add it to the observation list.
 */
public class CreateFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sterrenbeeld, container, false);
		// The fragment must be created with an arguments Bundle; a missing positie key reads as 0.
		int positie = getArguments().getInt("positie");

		Cursor cursor;
		String kaarttext;
		String toevoegentext;
		// Only the exact locale nl_NL gets the Dutch database and text, as in the other screens.
		if (getResources().getConfiguration().locale.toString().equals("nl_NL")) {
			cursor = new DatabaseHelperNL(getActivity()).getSterrenbeeld(positie);
			kaarttext = "Grote kaart";
			toevoegentext = "Op waarneemlijst";
		} else {
			cursor = new DatabaseHelper(getActivity()).getSterrenbeeld(positie);
			kaarttext = "Large chart";
			toevoegentext = "Add to list";
		}
		// The cursor is read without being moved, so getSterrenbeeld must hand it back already on
		// a row; on position -1 these getters throw.
		final String naam = cursor.getString(cursor.getColumnIndexOrThrow("naam"));
		final String omschrijving = cursor.getString(cursor.getColumnIndexOrThrow("omschrijving"));
		int kaart = cursor.getInt(cursor.getColumnIndexOrThrow("kaart"));
		// All three values are copied out before the cursor is closed; naam and omschrijving are
		// final so the add listener can still use them after the cursor is gone.
		cursor.close();

		((TextView) rootView.findViewById(R.id.naam)).setText(naam);
		((TextView) rootView.findViewById(R.id.omschrijving)).setText(omschrijving);

		GestureImageView kaartbeeld = rootView.findViewById(R.id.kaart);
		// The asset name is built from kaart, so kaart 3 opens l3.png. Try-with-resources closes
		// the stream, and a missing asset only logs the IOException and leaves the chart empty.
		try (InputStream in = getActivity().getAssets().open("l" + kaart + ".png")) {
			kaartbeeld.setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			e.printStackTrace();
		}

		Button kaartknop = rootView.findViewById(R.id.kaartknop);
		kaartknop.setText(kaarttext);
		kaartknop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), GroteKaart.class));
			}
		});

		Button toevoegen = rootView.findViewById(R.id.toevoegen);
		toevoegen.setText(toevoegentext);
		toevoegen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GroteKaart pairs entry p of "list" with entry p of "listTwee".
				TinyDB tinydb = new TinyDB(getActivity());
				ArrayList<String> lijst = tinydb.getListString("list");
				ArrayList<String> lijstTwee = tinydb.getListString("listTwee");
				// Every click appends, so adding the same constellation twice stores it twice in
				// both lists.
				lijst.add(naam);
				lijstTwee.add(omschrijving);
				tinydb.putListString("list", lijst);
				tinydb.putListString("listTwee", lijstTwee);
			}
		});
		return rootView;
	}
}
