/*
 * Shows a list of offers together with the device's position. onCreate loads offer JSON from a
 * cached file in app external storage. When that file is missing or the launching intent's source
 * extra is "GeoUpdate", it downloads the JSON with OkHttp instead, caches it and starts
 * LocationClientService. Meanwhile a GoogleApiClient connected in onStart fetches the last known
 * location and two high-accuracy updates, stored as strings in the activity's preferences. Both
 * paths feed createAndAttachAdapter, which builds one LocationListAdapter and passes it whichever
 * of location or data arrived. Errors show a toast and finish the activity.
 */
package geofence.activities;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.brilevio.ui.R;
import com.brilevio.ui.retrofit.GeoData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import geofence.adapters.LocationListAdapter;
import geofence.services.LocationClientService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

public class ActivityLocationList extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        LocationListener {
    private final String TAG = ActivityLocationList.class.getSimpleName();

    RecyclerView recyclerView;
    LocationListAdapter adapter;
    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; its callbacks start the
     * location requests.
     */
    GoogleApiClient apiClient;
    ProgressDialog pd;
    LocationRequest locationReq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        // Clears the default activity title from the toolbar.
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rec_location_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);

        apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();

        pd = new ProgressDialog(this);
        pd.setMessage("Updating offers");
        pd.setCancelable(false);
        // The dialog can't be cancelled, so it stays until the offers are displayed or an error
        // closes the activity.
        pd.show();

        // A source extra of "GeoUpdate", in any case, forces a download; a missing extra gives
        // false, because equalsIgnoreCase returns false for a null argument.
        retrieveGFDataAndUpdate("GeoUpdate".equalsIgnoreCase(getIntent().getStringExtra("source")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the disconnect in onStop; the outcome arrives through onConnected or
        // onConnectionFailed.
        apiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if ( apiClient.isConnected()) apiClient.disconnect();
    }

    /**
     * The cache path reads the file on the calling thread and displays it at once. The download
     * path is asynchronous: OkHttp callbacks run off the main thread, so display and error toasts
     * are posted with runOnUiThread. Only a successful download writes the cache and starts the
     * location service.
     */
    private void retrieveGFDataAndUpdate(boolean shouldForceDownload) {
        boolean fileExists = geofenceFileExists();
        if (!shouldForceDownload && fileExists) {
            StringBuilder s = new StringBuilder();
            try {
                try (BufferedReader in = new BufferedReader(new FileReader(getGeofenceFile()))) {
                    // readLine strips line breaks, so the file content is joined into one string
                    // before parsing.
                    String line;
                    while ((line = in.readLine()) != null) s.append(line);
                }

                if (pd.isShowing()) pd.dismiss();
                updateDisplay(s.toString());
            } catch (IOException e) {
                e.printStackTrace();
                if (pd.isShowing()) pd.dismiss();
                showError("Could not retrieve offers.");
            }
        } else {
            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            // BODY level logs full request and response bodies.
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
            Request serverGeoReq = new Request.Builder().get().url("https://offers.example/mobile/geoloc.json").build();
            Call call = client.newCall(serverGeoReq);
            call.enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The dismissal is posted to the main thread because this callback runs on an
                    // OkHttp worker thread.
                    if (pd.isShowing()) runOnUiThread(new Runnable() {
                        @Override public void run() {
                            pd.dismiss();
                        }
                    });

                    // Closing releases the connection, since the body won't be read; showError
                    // then finishes the activity.
                    if (!response.isSuccessful()) {
                        response.close();
                        showError("Could not retrieve offers.");
                        return;
                    }

                    // readResponse returns null if reading the body fails, which TextUtils.isEmpty
                    // treats like an empty body.
                    final String json = readResponse(response.body());
                    if (TextUtils.isEmpty(json)) {
                        showError("Server returned a bad response. Could not retrieve offers.");
                        return;
                    }

                    // The cache is written before display, so the next launch without a forced
                    // update reads this copy.
                    createGeofenceFile(json);
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            updateDisplay(json);
                        }
                    });
                    // Started only after a successful download; the cached-file path doesn't start
                    // it.
                    startService(new Intent(ActivityLocationList.this, LocationClientService.class));
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (pd.isShowing()) pd.dismiss();
                    showError("Network error. Could not retrieve offers");
                }

                private String readResponse(ResponseBody body) {
                    String res = null;
                    try {
                        res = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    return res;
                }
            });
        }
    }

    /**
     * Both the folder and the file inside it must exist for the cached copy to be used.
     */
    private boolean geofenceFileExists() {
        File gfncStorage = new File(getExternalFilesDir(null), "GeoFolder");
        return gfncStorage.exists() && new File(gfncStorage, "geofence.json").exists();
    }

    private File getGeofenceFile() {
        File gfncStorage = new File(getExternalFilesDir(null), "GeoFolder");
        return new File(gfncStorage, "geofence.json");
    }

    /**
     * Creates the folder if needed; an existing regular file is deleted and recreated before
     * writing. Write failures are only logged, so display still proceeds.
     */
    private void createGeofenceFile(String json) {
        File gfncStorage = new File(getExternalFilesDir(null), "GeoFolder");
        if (!gfncStorage.exists()) gfncStorage.mkdirs();
        File gfncFile = new File(gfncStorage, "geofence.json");
        try {
            if (!gfncFile.createNewFile()) if (gfncFile.isFile()) {
                gfncFile.delete();
                gfncFile.createNewFile();
            }

            try (BufferedWriter wr = new BufferedWriter(new FileWriter(gfncFile))) {
                wr.write(json);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main thread, so OkHttp callbacks can call it; finishing the activity ends the
     * screen after any error.
     */
    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ActivityLocationList.this, message, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Parse failures end in showError. Otherwise the data is paired with the position last saved
     * in preferences, which defaults to 0.0 latitude and longitude before any fix arrives.
     */
    private void updateDisplay(String json) {
        GeoData data;
        try {
            data = new Gson().fromJson(json, GeoData.class);
        } catch (JsonParseException e) {
            showError("Could not retrieve offers.");
            return;
        }
        SharedPreferences pref = getPreferences(MODE_PRIVATE);
        // SharedPreferences has no double accessor, so onLocationChanged stores coordinates as
        // strings; the "0.0" default parses back to 0.0.
        double lon = Double.parseDouble(pref.getString("long", String.valueOf(0.0)));
        double lat = Double.parseDouble(pref.getString("lat", String.valueOf(0.0)));
        Location loc = new Location("SharedPrefLocationProvider");
        loc.setLongitude(lon);
        loc.setLatitude(lat);
        createAndAttachAdapter(loc, data);
    }



    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 1 belongs to the resolution started in onConnectionFailed; on success the
        // client reconnects unless a connection is already under way.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && !apiClient.isConnecting() && !apiClient.isConnected()) apiClient.connect();
        } else super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 2 comes from getLastLocationAndTwoUpdates; only a single granted result
        // retries the fetch, and a denial leaves the list without a fresh position.
        if (requestCode == 2 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) getLastLocationAndTwoUpdates();
    }

    //GoogleApiClient callbacks implementation

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A resolvable failure launches the system resolution, which returns through
        // onActivityResult with code 1; otherwise Google Play services shows an error dialog.
        if (connectionResult.hasResolution())
            try {
                connectionResult.startResolutionForResult(this, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        else GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
    }

    @Override
    public void onConnected(final Bundle bundle) {
        getLastLocationAndTwoUpdates();
    }

    /**
     * Fine location is requested only when neither fine nor coarse permission is held, and the
     * answer returns through onRequestPermissionsResult with code 2. With permission, the last
     * known location is shown at once; it may be null, which onLocationChanged ignores. Two
     * high-accuracy updates at a 10-second interval follow.
     */
    private void getLastLocationAndTwoUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) ActivityCompat.requestPermissions(this,
                new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, 2);
        else {
            Location last = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            onLocationChanged(last);

            locationReq = new LocationRequest().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY).setNumUpdates(2).setInterval(10_000L);
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationReq, this);
        }
    }

    @Override
    public void onConnectionSuspended(final int i) {
        // Reconnecting leads back to onConnected, which requests location again.
        apiClient.connect();
    }

    /**
     * Saves each non-null fix so updateDisplay can pair data loaded later with it, then pushes the
     * location to the adapter; commit writes synchronously.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
            editor.putString("lat", "" + location.getLatitude());
            editor.putString("long", "" + location.getLongitude());
            editor.commit();
            createAndAttachAdapter(location, null);
        }
    }

    /**
     * Builds the adapter once and attaches it only if the list isn't already using it. Null
     * arguments are skipped, so location and data can arrive separately and in either order.
     */
    void createAndAttachAdapter(Location location, GeoData data) {
        if (adapter == null) adapter = new LocationListAdapter(ActivityLocationList.this);
        if (!adapter.equals(recyclerView.getAdapter())) recyclerView.swapAdapter(adapter, false);
        if (location != null) adapter.setLocation(location);
        if (data != null) adapter.setData(data);
    }
}
