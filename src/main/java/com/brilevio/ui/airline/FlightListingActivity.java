/*
 * Lists the flights held in the app's private file "Flight_parse_data.xml" and shows the search
 * that produced them above the list. initViews reads and parses the file into FlightData objects,
 * then setFlightListingData binds them through FlightListingAdapter and calls setDetails.
 * setDetails fills the header from the date, class, route codes and adult count carried in the
 * launching intent's extras.
 */
package com.brilevio.ui.airline;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.xmlparsing.FlightData;
import com.brilevio.ui.xmlparsing.FlightDataParsing;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class FlightListingActivity extends ActionBarActivity {

	ListView lvFlightListing;
	FlightListingAdapter flightListingAdapter;
	InputStream inputStream;
	TextView txtAdultAndEconomy,txtDestName,txtDate;
	ArrayList<FlightData> flightData = new ArrayList<FlightData>();
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_listing);
		initViews();
	}

	protected void initViews() {
		lvFlightListing = (ListView) findViewById(R.id.lvFlightListing);

		try {
			// readFromFile runs twice, once for the parser's constructor and once for parse, so
			// the file is opened and read twice.
			flightData = new FlightDataParsing(readFromFile()).parse(readFromFile());
		} catch (IOException e) {
			// On a parse failure flightData stays empty and the list shows no flights.
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		setFlightListingData();
	}

	private void setFlightListingData() {
		flightListingAdapter = new FlightListingAdapter(flightData, this);
		lvFlightListing.setAdapter(flightListingAdapter);
		txtAdultAndEconomy = (TextView) findViewById(R.id.txtAdultAndEconomy);
		txtDestName = (TextView) findViewById(R.id.txtDestName);
		txtDate = (TextView) findViewById(R.id.txtDate);
		// setDetails writes to the three header views, so they must be looked up first.
		setDetails();

	}

	private void setDetails() {
		// A missing extra is null, and string concatenation prints it as "null" in the header.
		final String depdate = getIntent().getStringExtra("DEP_DATE");
		final String travelClass= getIntent().getStringExtra("CLASS");
		final String depDestCode =  getIntent().getStringExtra("DEP_CODE");
		final String arrDestCode = getIntent().getStringExtra("ARR_CODE");
		final String noOfAdult = getIntent().getStringExtra("No_ADULT");
		
		txtDate.setText(depdate);
		// Route codes "AAA" and "BBB" show as "AAA-BBB".
		txtDestName.setText(depDestCode+"-"+arrDestCode);
		// Two adults in class "Economy" show as "Adults x 2 | Economy".
		txtAdultAndEconomy.setText("Adults x "+noOfAdult+" | "+ travelClass);
	}

	/**
	 * Returns the whole file as one string, or an empty string if the file is missing or a read
	 * fails.
	 */
	private String readFromFile() {

		String ret = "";

		try {
			InputStream inputStream = openFileInput("Flight_parse_data.xml");

			if (inputStream != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream);
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String receiveString = "";
				StringBuilder stringBuilder = new StringBuilder();

				while ((receiveString = bufferedReader.readLine()) != null) {
					// readLine drops line breaks and nothing is appended between lines, so the
					// lines are joined with no separator.
					stringBuilder.append(receiveString);
				}

				inputStream.close();
				ret = stringBuilder.toString();
			}
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}

		return ret;
	}
}
