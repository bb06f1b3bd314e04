/*
 * Ties the screen to the app's session timer: each touch restarts it, and a resume after it has
 * run out drops the stored token and sends the user to Login. A search reads the four fields,
 * fills the app-wide AirlineRequestParams and posts it through a Retrofit Api built here with only
 * the string converter, so the answer arrives as raw text. The callback then either shows an alert
 * or saves the answer and opens the listing.
 */
package com.brilevio.ui.airline;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevio.ui.Login;
import com.brilevio.ui.R;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.util.Util;

import java.io.FileOutputStream;
import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The flight search: the route, and the departure and return dates picked in DateSelectionActivity
 * (told apart by the request code, since that screen always answers SELECTED_DATE_ARRIVAL_REQUEST).
 * The search sends the airline request to the gateway, saves the answer as Flight_parse_data.xml
 * and opens FlightListingActivity, which reads it.
 */
public class AirtimeSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code for the departure date; any other code that comes back is treated as the return
     * date.
     */
    public static final int SELECTED_DATE_REQUEST = 1;
    public static final int SELECTED_DATE_ARRIVAL_REQUEST = 2;

    EditText edtFrom, edtTo;
    TextView txtDepartureDate, txtReturnDate;
    Api api;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Every touch restarts the idle timer and clears the expired flag, so only a full idle period
     * logs the user out.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer ran out while the screen was away. The token is removed before Login starts,
        // and the new-task and clear-task flags drop this screen and every other one from the back
        // stack, so Back cannot return into the session.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only StringConverterFactory is added, so the response body is handed over as the raw
        // string that is later written to file.
        api = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(new StringConverterFactory())
                .build().create(Api.class);
        edtFrom = (EditText) findViewById(R.id.edtFrom);
        edtTo = (EditText) findViewById(R.id.edtTo);
        txtDepartureDate = (TextView) findViewById(R.id.txtDepartureDate);
        txtReturnDate = (TextView) findViewById(R.id.txtReturnDate);
        txtDepartureDate.setOnClickListener(this);
        txtReturnDate.setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDepartureDate:
                startActivityForResult(new Intent(this, DateSelectionActivity.class), SELECTED_DATE_REQUEST);
                break;
            case R.id.txtReturnDate:
                startActivityForResult(new Intent(this, DateSelectionActivity.class), SELECTED_DATE_ARRIVAL_REQUEST);
                break;
            case R.id.btnSearch:
                search();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than SELECTED_DATE_REQUEST fills the return date, e.g. code 2
        // writes the DATE extra into txtReturnDate; a missing extra leaves both fields as they
        // were.
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the date selection returns no data.
        if (data != null && data.getStringExtra("DATE") != null) {
            (requestCode == SELECTED_DATE_REQUEST ? txtDepartureDate : txtReturnDate).setText(data.getStringExtra("DATE"));
        }
    }

    private void search() {
        // Codes are trimmed and upper-cased, so " los " is sent as "LOS"; the dates are taken
        // exactly as displayed.
        final String from = edtFrom.getText().toString().trim().toUpperCase();
        final String to = edtTo.getText().toString().trim().toUpperCase();
        final String departure = txtDepartureDate.getText().toString();
        final String ret = txtReturnDate.getText().toString();
        // All four fields must be non-empty; one blank field shows the alert and nothing is sent.
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(departure) || TextUtils.isEmpty(ret)) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), this);
            return;
        }
        // The instance lives on the app object and all four setters run on each search, so nothing
        // from an earlier search carries over.
        AirlineRequestParams params = getApp().airlineRequestParams;
        // Space-separated in the order from, to, departure, return, e.g. "AAA BBB d1 d2".
        params.setMessage(from + " " + to + " " + departure + " " + ret);
        params.setMobile(Util.retriveStringData(this, "phonenumber"));
        params.setAppid(EtzModel.appID);
        params.setToken(Util.retriveStringData(this, "apptoken"));

        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.progress_dialog_loading));
        // Not cancelable, so no second search can start while this one is in flight; both
        // callbacks dismiss it.
        pd.setCancelable(false);
        pd.show();
        // Kept because inside the anonymous Callback, this refers to the callback and not to the
        // activity.
        final Context ctx = this;
        api.airlineReceiver(getApp().xmlRequestResponse.prepareAirlineServerrequest(params)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                pd.dismiss();
                // Retrofit gives a null body for a non-2xx answer, which falls into the
                // server-error alert below.
                String answer = response.body();
                // Flights come as XML; anything else is the gateway's refusal, shown as it comes.
                if (answer == null || !answer.startsWith("<")) {
                    AlertHelper.Alert(answer == null ? "Server error. Please retry the operation again." : answer, ctx);
                    return;
                }
                try {
                    // MODE_PRIVATE replaces any earlier file, so FlightListingActivity reads the
                    // results of the latest search; an IOException stops before the listing opens.
                    FileOutputStream out = openFileOutput("Flight_parse_data.xml", Context.MODE_PRIVATE);
                    out.write(answer.getBytes("UTF-8"));
                    out.close();
                } catch (IOException e) {
                    AlertHelper.Alert("The flights could not be saved.", ctx);
                    return;
                }
                // Passenger count and cabin are fixed at one adult and Economy; only the departure
                // date and the two codes go along with them.
                startActivity(new Intent(ctx, FlightListingActivity.class).putExtra("DEP_DATE", departure)
                        .putExtra("DEP_CODE", from).putExtra("ARR_CODE", to).putExtra("No_ADULT", "1").putExtra("CLASS", "Economy"));
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Reached on a network error or a failed conversion; no file is written.
                pd.dismiss();
                AlertHelper.Alert("Please check your internet connection and try again.", ctx);
            }
        });
    }
}
