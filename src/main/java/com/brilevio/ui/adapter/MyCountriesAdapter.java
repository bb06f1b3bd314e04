/*
 * Backs a country spinner with a list of CardCountry items. The closed spinner view comes from
 * spinner_country_item and shows a fixed prompt. Each drop-down row shows a country name in the
 * text view whose id was passed to the constructor. Every getView call records the name at the
 * requested position in selectedValue, and getTextValue hands that value back to callers.
 */
package com.brilevio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.R;

import java.util.List;

public class MyCountriesAdapter extends ArrayAdapter<CardCountry>{

	private List<CardCountry> lstcardCountriesadpt;


	/**
	 * Both view methods share this field and overwrite it on each call, so it only refers to the
	 * text view touched last.
	 */
	TextView textView;
	private Context context;
	/**
	 * Only getDropDownView uses this id; getView looks up its own fixed id instead.
	 */
	int txtViewId;
	/**
	 * Holds the name of the country the spinner shows as selected (the first one until the user
	 * picks another).
	 */
	public String selectedValue;

	public MyCountriesAdapter(Context context, int resourceId, int textViewResourceId,
			List<CardCountry> lstcardCountries) {
		// resourceId goes to the superclass, but both view methods inflate their own fixed
		// layouts.
		super(context, resourceId, lstcardCountries);
		this.context = context;
		lstcardCountriesadpt = lstcardCountries;
		// Until getView first runs, the selected value is this prompt text.
		selectedValue="Select Country..";
		txtViewId=textViewResourceId;
		

	}

	@Override
	public int getCount() {
		return lstcardCountriesadpt.size();
	}

	@Override
	public CardCountry getItem(int position) {
		return lstcardCountriesadpt.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only a newly inflated view gets the prompt text; a recycled view is returned unchanged. The
	 * spinner asks for this view at its selected position, which is kept as the selected value.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = convertView;
		// This is set before the null check, so the value updates even when a recycled view is
		// returned.
		selectedValue=lstcardCountriesadpt.get(position).getName();

		if (convertView == null) {

			vi = inflater.inflate(R.layout.spinner_country_item, null);
			try{
				textView = (TextView) vi.findViewById(R.id.txt_spi_country);
				String s = "Select Country..";
				textView.setText(s);
			}
			catch(ArrayIndexOutOfBoundsException ae)
			{
				Toast.makeText(context, "Cannot display accounts", Toast.LENGTH_SHORT).show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} 
		else
			vi = convertView;

		return vi;

	}


	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = convertView;

		if (convertView == null) {

			vi = inflater.inflate(R.layout.spinner_country_item_dropdown, null);

		} else
			vi = convertView;
		// Unlike getView, this method sets the name on every call, so a recycled drop-down row
		// always shows the country for its own position.
		try{
			textView = (TextView) vi.findViewById(txtViewId);
			textView.setText(lstcardCountriesadpt.get(position).getName());
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			Toast.makeText(context, "Cannot display accounts", Toast.LENGTH_SHORT).show();
		}
		
		return vi;
	}
	
	/**
	 * Returns the name from the latest getView call, or the prompt text if none has run yet.
	 */
	public String getTextValue() {
		
		return selectedValue;
	}

}
