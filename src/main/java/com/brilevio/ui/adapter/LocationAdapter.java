/*
 * Fills rows of the row_atm_locator layout from a list of bank locations, each row showing a name,
 * an address and opening hours. getView inflates a row only when no recycled view is offered. It
 * stores the row's text views in a ViewHolder set as the view's tag, so later calls on that view
 * fetch them from the tag.
 */
package com.brilevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.model.BankLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends ArrayAdapter<BankLocation> {

	private List<BankLocation> loc=new ArrayList<BankLocation>();
	private Context mContext;
	/**
	 * Reassigned on each getView call; it only points at the holder of the row being filled.
	 */
	private ViewHolder holder;

	static class ViewHolder {
		public TextView atm_name;
		public TextView atm_loc;
		public TextView timing;
	}

	public LocationAdapter(Context c, List<BankLocation> locations) {
		super(c, 0, locations);
		mContext = c;
		// The same list also backs the superclass, so the count it reports matches the positions
		// read here.
		this.loc = locations;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater li = LayoutInflater.from(mContext);
			convertView = li.inflate(R.layout.row_atm_locator, null );
			holder = new ViewHolder();
			
			holder.atm_name = (TextView) convertView.findViewById(R.id.atm_name);
			holder.atm_loc = (TextView) convertView.findViewById(R.id.atm_loc);
			holder.timing = (TextView) convertView.findViewById(R.id.timing);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.atm_name.setText(this.loc.get(position).getName());
		holder.atm_loc.setText(this.loc.get(position).getAddress());
		// Every location shows this same text, whatever its model holds.
		holder.timing.setText("Monday to Friday : 8 am to 4 pm");
		
		return convertView;
	}
}
