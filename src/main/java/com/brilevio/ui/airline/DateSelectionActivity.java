/*
 * Shows a calendar and hands the picked day back to the calling activity, or closes with no result
 * when the cancel button is pressed. onCreate sets the layout before initViews so that its
 * findViewById calls find the calendar and the button. On selection the day is formatted, put in
 * the "DATE" extra, set as the result and the activity finishes.
 */
package com.brilevio.ui.airline;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.brilevio.ui.R;
import com.imanoweb.calendarview.CalendarListener;
import com.imanoweb.calendarview.CustomCalendarView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateSelectionActivity extends ActionBarActivity implements View.OnClickListener{
	
	
	Button btnCancel;
	CustomCalendarView calendar_view;
	
	protected void initViews(){
		
		calendar_view = (CustomCalendarView) findViewById(R.id.calendar_view);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(this);
		
		calendar_view.setCalendarListener(new CalendarListener() {

			@Override
			public void onDateSelected(Date date) {
				// The pattern gives a two-digit day, the abbreviated month name in the default
				// locale and a four-digit year, with no separators.
				SimpleDateFormat df = new SimpleDateFormat("ddMMMyyyy");
				 String selectedDate = df.format(date);
				 
				 Intent intent = new Intent();
				 intent.putExtra("DATE", selectedDate);
				 
				 
				 DateSelectionActivity.this.setResult(AirtimeSelectionActivity.SELECTED_DATE_REQUEST, intent);
				 // setResult keeps only the latest call, so the caller receives
				 // SELECTED_DATE_ARRIVAL_REQUEST as the result code whichever request opened this
				 // screen.
				 DateSelectionActivity.this.setResult(AirtimeSelectionActivity.SELECTED_DATE_ARRIVAL_REQUEST, intent);
				 finish();

			}

			@Override
			public void onMonthChanged(Date date) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			finish();
			break;

		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_date);
		initViews();
	}
}
