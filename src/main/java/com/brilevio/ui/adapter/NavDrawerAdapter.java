/*
 * Fills navigation drawer rows, each with an icon and a heading taken from a NavDrawerModel. The
 * items come from the list given to the superclass. A row is inflated only when no recycled view
 * is offered.
 */
package com.brilevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.model.NavDrawerModel;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerAdapter extends ArrayAdapter<NavDrawerModel> {

	private List<NavDrawerModel> items = new ArrayList<NavDrawerModel>();
	private Context context;

	/**
	 * One holder is shared by all rows and refilled on every getView call, so it only refers to
	 * the views of the row being bound.
	 */
	ViewHolder viewHolder = new ViewHolder();

	public NavDrawerAdapter(Context context, List<NavDrawerModel> items) {
		super(context, 0, items);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NavDrawerModel navDrawerModel = getItem(position);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_nav_drawer, null);
		}

		// The views are looked up again on every call, whether the row was just inflated or
		// recycled.
		viewHolder.image = (ImageView) convertView.findViewById(R.id.img);
		viewHolder.txt = (TextView) convertView.findViewById(R.id.header);

		// getImg must return a drawable resource id, since the value goes straight to
		// setImageResource.
		viewHolder.image.setImageResource(navDrawerModel.getImg());
		viewHolder.txt.setText(navDrawerModel.getText());

		return convertView;
	}

	public static class ViewHolder {
		ImageView image;
		TextView txt;

	}
}
