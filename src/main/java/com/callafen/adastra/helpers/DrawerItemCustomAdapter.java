/*
 * Adapts an array of ObjectDrawerItem to list rows that show only each item's name.
 */
package com.callafen.adastra.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Shows the name of each ObjectDrawerItem in the given row layout, whose root is a TextView.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

	private int layoutResourceId;

	public DrawerItemCustomAdapter(Context context, int layoutResourceId, ObjectDrawerItem[] data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is and only its text is replaced; the cast fails unless the
		// row layout's root is a TextView.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		row.setText(getItem(position).name);
		return row;
	}
}
