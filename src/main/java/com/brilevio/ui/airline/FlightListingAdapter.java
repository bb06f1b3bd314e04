/*
 * Supplies one row per FlightData to the flight list, using the holder pattern. getView inflates
 * item_flight_details only when no recycled row is given, finds its six text views once and stores
 * them in the row's tag; recycled rows reuse those lookups. Each row then shows airline name,
 * flight number, departure and arrival time with city, duration and amount.
 */
package com.brilevio.ui.airline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.xmlparsing.FlightData;

import java.util.ArrayList;

public class FlightListingAdapter extends BaseAdapter {

	ArrayList<FlightData> flightDetailList = new ArrayList<FlightData>();
	Context _context;
	ViewHolder viewHolder;

	public FlightListingAdapter(ArrayList<FlightData> flightList, Context context) {
		// Keeps the caller's list itself, so changes to it show in the list after
		// notifyDataSetChanged.
		this.flightDetailList = flightList;
		this._context = context;

	}

	@Override
	public int getCount() {
		return flightDetailList.size();
	}

	@Override
	public Object getItem(int position) {
		return flightDetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (view == null) {

			LayoutInflater flightAdapterInflater = (LayoutInflater) _context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = flightAdapterInflater.inflate(
					R.layout.item_flight_details, null);

			viewHolder = new ViewHolder();
			viewHolder.txtFlightName = (TextView) view
					.findViewById(R.id.txtFlightName);
			viewHolder.txtFlightNumber = (TextView) view
					.findViewById(R.id.txtFlightNumber);
			viewHolder.txtDepTime = (TextView) view
					.findViewById(R.id.txtDepTime);
			viewHolder.txtArrtime = (TextView) view
					.findViewById(R.id.txtArrtime);
			viewHolder.txtDuration = (TextView) view
					.findViewById(R.id.txtDuration);
			viewHolder.txtAmount  = (TextView) view
					.findViewById(R.id.amount);

			view.setTag(viewHolder);

		} else {
			// A recycled row always carries the holder set when it was first inflated, so no
			// lookups are repeated.
			viewHolder = (ViewHolder) view.getTag();
		}

		FlightData flightDetail = (FlightData) getItem(position);

		// A null entry leaves a recycled row showing the flight it last displayed.
		if (flightDetail != null) {

			viewHolder.txtFlightName.setText(flightDetail
					.getFlightSegmentModel().getAirName());
			viewHolder.txtFlightNumber
					.setText("Flight "+flightDetail.getFlightSegmentModel().getFlightNo());
			viewHolder.txtDepTime.setText(flightDetail.getFlightSegmentModel()
					.getDepTime()
					+ " - "
					+ flightDetail.getFlightSegmentModel().getDepCityName());
			viewHolder.txtArrtime.setText(flightDetail.getFlightSegmentModel()
					.getArrTime()
					+ " - "
					+ flightDetail.getFlightSegmentModel().getArrCityName());

			final String duration = flightDetail.getDurationModel()
					.getDuration();
			viewHolder.txtAmount.setText(flightDetail
					.getAmount());
			viewHolder.txtDuration.setText(duration);

		}

		return view;
	}

	static class ViewHolder {
		TextView txtFlightName;
		TextView txtFlightNumber;
		TextView txtDepTime;
		TextView txtArrtime;
		TextView txtDuration;
		TextView txtAmount;
	}
}
