/*
 * One service plays two roles, chosen by the starting intent. A geofence enter alert posts a
 * notification and stops. Any other start connects a GoogleApiClient, reads the cached offers and
 * registers one enter-only geofence per offer, named by the offer's name. The geofences point back
 * to this same service. The client is disconnected and the service stops once registration reports
 * back or fails, so the service does not stay running between alerts.
 */
package geofence.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.brilevio.ui.R;
import com.brilevio.ui.retrofit.GeoData;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;

import geofence.activities.ActivityLocationList;

/**
 * Watches the offers ActivityLocationList cached (GeoFolder/geofence.json) as geofences. Their
 * alerts come back here; entering one posts a notification that opens the list afresh
 * (source "GeoUpdate").
 */
public class LocationClientService extends Service
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set only on the registration path, and used by onConnected and the result callback.
     */
    GoogleApiClient apiClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without geofencing data falls to the registration branch.
        GeofencingEvent event = intent == null ? null : GeofencingEvent.fromIntent(intent);
        if (event != null && !event.hasError() && event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER) {
            // Only the first triggering geofence is notified, even when several are entered at
            // once.
            notifyOffer(event.getTriggeringGeofences().get(0).getRequestId());
            stopSelf(startId);
        } else {
            apiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API)
                    .addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
            apiClient.connect();
        }
        // If killed, the service is not restarted, because the next alert or caller starts it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // The file is read from the app's external files directory, not internal storage.
            FileReader in = new FileReader(new File(getExternalFilesDir(null), "GeoFolder/geofence.json"));
            GeoData data = new Gson().fromJson(in, GeoData.class);
            in.close();
            GeofencingRequest.Builder req = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);
            for (GeoData.Offer o : data.getOffers())
                req.addGeofence(new Geofence.Builder().setRequestId(o.getName())
                        .setCircularRegion(o.getLatitude(), o.getLongitude(), o.getRadius())
                        .setExpirationDuration(Geofence.NEVER_EXPIRE)
                        .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build());
            // Alerts target this service with no extras. Play services adds the event, which needs
            // a mutable PendingIntent on Android 12 and later.
            PendingIntent alerts = PendingIntent.getService(this, 0, new Intent(this, LocationClientService.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0));
            LocationServices.GeofencingApi.addGeofences(apiClient, req.build(), alerts)
                    .setResultCallback(new ResultCallback<Status>() {
                        @Override
                        public void onResult(@NonNull Status status) {
                            // Disconnect and stop whatever the status. Registered geofences
                            // persist after the client goes.
                            apiClient.disconnect();
                            stopSelf();
                        }
                    });
        } catch (Exception e) {
            // No cache, no offers or no location permission: nothing to watch.
            e.printStackTrace();
            apiClient.disconnect();
            stopSelf();
        }
    }

    private void notifyOffer(String name) {
        // NEW_TASK is needed to start an activity from a service context.
        Intent open = new Intent(this, ActivityLocationList.class).putExtra("source", "GeoUpdate")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Immutable because nothing fills this intent in, and FLAG_UPDATE_CURRENT replaces the
        // extras of an earlier notification's intent.
        PendingIntent pi = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The notification id is the offer name's hash, so re-entering the same offer replaces its
        // notification instead of stacking another.
        NotificationCompat.Builder b = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.app_icon)
                .setContentTitle("An offer near you").setContentText(name).setContentIntent(pi).setAutoCancel(true);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(name.hashCode(), b.build());
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without a connection no geofences can be added, so the service just stops.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service, so binding is refused.
        return null;
    }
}
