/*
 * Shows bank locations as a searchable list next to a map with numbered markers, and sends the
 * user back to login once the app-wide inactivity timer has expired. onCreate numbers every item
 * that has a location, builds the adapter and asks for the map asynchronously. onMapReady then
 * places one marker per located item, keyed in a SparseArray by that number. Typing in the search
 * box filters the adapter after a 300 ms pause, and onFilterComplete rebuilds the markers from the
 * filtered items. Tapping a list item isolates and centers its marker, and tapping a marker
 * scrolls the list to the matching item.
 */
package com.brilevio.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.BankLocation;
import com.brilevio.ui.ui.DividerItemDecoration;
import com.brilevio.ui.util.AtmLocator;
import com.brilevio.ui.util.Util;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class Atm_Locator extends AppCompatActivity implements OnMapReadyCallback, Filter.FilterListener, AtmLocationAdapter.OnLocationClickListener, GoogleMap.OnMarkerClickListener {

    RecyclerView listView;
    private AtmLocationAdapter adapter;
    FrameLayout mapframe;
    ToggleButton mapToggle;
    EditText edtSearchText;
    private TextPaint tp;

    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Any touch or key event restarts the inactivity countdown held by the application object and
     * clears its expired flag.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    /**
     * If the countdown expired while this screen was away, the stored app token is deleted and
     * Login starts in a fresh task. NEW_TASK with CLEAR_TASK removes this activity and the rest of
     * the back stack, so Back cannot return here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(Atm_Locator.this, "apptoken");
            Intent intent = new Intent(Atm_Locator.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atm_locator);
        // One shared paint draws the marker numbers: white, anti-aliased, 8dp text centered on the
        // x coordinate passed to drawText.
        tp = new TextPaint();
        tp.setTextSize(Util.dptopxf(Atm_Locator.this, 8));
        tp.setColor(Color.WHITE);
        tp.setAntiAlias(true);
        tp.setTextAlign(Paint.Align.CENTER);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Views and listeners are wired first. The listeners only touch the adapter and markers
        // when they fire later, after both are set below.
        initViews();
        List<BankLocation> list = AtmLocator.getBankLocations(this);
        // Numbers must be assigned before the adapter and markers are built, because markers are
        // keyed and labelled by them. This call also creates the markers array that the toggle
        // listener and the map code rely on.
        assignMarkerNumbers(list);
        adapter = new AtmLocationAdapter(list);
        adapter.setItemClickListener(this);
        adapter.setNotifyOnFilterComplete(this);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.addItemDecoration(new DividerItemDecoration(this, null));
        listView.setAdapter(adapter);
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady. Until then map stays null and filtering skips
        // the marker rebuild.
        mapFragment.getMapAsync(this);
    }

    private void initViews() {
        edtSearchText = (EditText) findViewById(R.id.edt_search_text);
        mapToggle = (ToggleButton) findViewById(R.id.map_vsible_toggle);
        mapframe = (FrameLayout) findViewById(R.id.map_frame);
        // Filter only after typing pauses for a moment
        edtSearchText.addTextChangedListener(new TextWatcher() {
            // Holds the live Editable, so the task filters on whatever the text is when it finally
            // runs.
            CharSequence latestText;
            Runnable filterTask = new Runnable() {
                @Override
                public void run() {
                    adapter.filter(latestText);
                }
            };

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit cancels the pending filter and schedules a new one, so a burst of
                // typing filters only once, 300 ms after the last keystroke.
                latestText = s;
                edtSearchText.removeCallbacks(filterTask);
                edtSearchText.postDelayed(filterTask, 300);
            }
        });

        mapToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Hiding the map also unhides any markers that a list-item click hid, so the full
                // set shows the next time the map is opened.
                mapframe.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                if (!isChecked) {
                    for (int i = 0; i < markers.size(); i++) {
                        if (!markers.valueAt(i).isVisible())
                            markers.valueAt(i).setVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Gives each item with a location a 1-based number in list order and sizes the marker array to
     * that count. For items A (located), B (not located) and C (located), A gets 1, C gets 2 and B
     * keeps its default.
     */
    private void assignMarkerNumbers(List<BankLocation> list) {
        int count = 0;
        for (BankLocation b : list) {
            if (b.hasLocation()) {
                b.markerNumber = ++count;
            }
        }

        markers = new SparseArray<Marker>(count);
    }

    /**
     * Default camera target at zoom 10, used on start, after each filter and when a clicked item
     * has no stored marker.
     */
    private static final LatLng LAGOS = new LatLng(6.524400234222412, 3.379199981689453);
    private GoogleMap map;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        if (map != null)
            initMap();
        else {
            Toast.makeText(Atm_Locator.this, "Map unavailable.", Toast.LENGTH_SHORT).show();
            mapframe.setVisibility(View.GONE);
            mapToggle.setChecked(false);
            mapToggle.setEnabled(false);
        }
    }

    private void initMap() {
        int grant =
                ActivityCompat.checkSelfPermission(Atm_Locator.this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (grant == PackageManager.PERMISSION_GRANTED)
            map.setMyLocationEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setOnMarkerClickListener(this);
        BankLocation b;
        // Markers are built from the adapter's current items and stored under their marker
        // numbers. onMarkerClick and onLocationItemClick use these numbers to link a marker to a
        // list row.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            b = adapter.getItemAt(i);
            if (b.hasLocation()) {
                // Float.parseFloat throws NumberFormatException on text that is not a number, so
                // any item passing hasLocation needs numeric coordinate strings.
                LatLng l = new LatLng(Float.parseFloat(b.getLatitude()), Float.parseFloat(b.getLongitude()));
                BitmapDescriptor bm = getIconForPosition(b.markerNumber);
                MarkerOptions mo = new MarkerOptions().draggable(false).title(b.getName()).position(l).icon(bm);
                Marker m = map.addMarker(mo);
                markers.put(b.markerNumber, m);
            }
        }
        CameraPosition p = new CameraPosition.Builder().target(LAGOS).zoom(10).build();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(p));
    }

    private SparseArray<Marker> markers;

    /**
     * Draws the number on a freshly decoded copy of the marker image on each call. inMutable is
     * needed because a Canvas can only draw into a mutable bitmap.
     */
    private BitmapDescriptor getIconForPosition(int pos) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inMutable = true;
        Bitmap b = BitmapFactory
                .decodeResource(getResources(), R.drawable.map_marker_unselected, o);
        String s = String.valueOf(pos);
        // Longer numbers are squeezed horizontally to fit: "7" keeps scale 1, "42" gets 0.85, and
        // "123" or longer gets 0.7.
        float textScale = s.length() == 1 ? 1f : s.length() == 2 ? 0.85f : 0.7f;
        tp.setTextScaleX(textScale);
        Canvas c = new Canvas(b);
        // With center alignment, an x of half the width centers the text. The y value is the
        // baseline, 12dp below the top of the image.
        c.drawText(s, (float) c.getWidth() / 2, Util.dptopxf(Atm_Locator.this, 12), tp);
        return BitmapDescriptorFactory
                .fromBitmap(b);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // This is a linear search over the stored markers; if several matched, the last one would
        // win.
        int index = -1;
        for (int i = 0; i < markers.size(); i++)
            if (markers.valueAt(i).equals(marker))
                index = i;
        if (index >= 0) {
            int key = markers.keyAt(index);
            listView.smoothScrollToPosition(adapter.getPositionByMarkerNumber(key));
        }

        // Returning false lets the map also run its default marker behavior, centering on the
        // marker and showing its info window.
        return false;
    }

    @Override
    public void onLocationItemClick(BankLocation item) {
        // Does nothing for items without coordinates or before the map is ready.
        if (item.hasLocation() && map != null) {
            // Checking the toggle fires its listener, which makes the map frame visible.
            if (!mapToggle.isChecked())
                mapToggle.setChecked(true);
            Marker m;
            // Every other marker is hidden along with its info window, leaving only the chosen one
            // on the map.
            for (int i = 0; i < markers.size(); i++) {
                int key = markers.keyAt(i);
                if (key != item.markerNumber) {
                    m = markers.get(key);
                    if (m.isVisible())
                        m.setVisible(false);
                    if (m.isInfoWindowShown())
                        m.hideInfoWindow();
                }
            }
            Marker marker = markers.get(item.markerNumber);
            if (marker != null && !marker.isVisible())
                marker.setVisible(true);
            if (marker != null && !marker.isInfoWindowShown())
                marker.showInfoWindow();

            // If no marker is stored for this number, the camera falls back to Lagos at zoom 10;
            // otherwise it zooms to 12 on the marker.
            CameraPosition p = new CameraPosition.Builder().target(marker != null ? marker.getPosition() : LAGOS).zoom(marker != null ? 12 : 10).build();
            map.animateCamera(CameraUpdateFactory.newCameraPosition(p));
        }
    }

    /**
     * Runs after each debounced filter. The list and, once the map is ready, the markers are
     * rebuilt from the filtered items.
     */
    @Override
    public void onFilterComplete(int count) {
        // Redraws the list for the item set the filter produced.
        adapter.notifyDataSetChanged();
        if (map != null)
            resetMap();
    }

    /**
     * can be called after filtering
     */
    private void resetMap() {
        int i;
        // Every stored marker is removed from the map before the filtered ones are added, so items
        // that are no longer in the adapter lose their markers.
        for (i = 0; i < markers.size(); i++) {
            Marker m = markers.valueAt(i);
            m.remove();
        }

        for (i = 0; i < adapter.getItemCount(); i++) {
            BankLocation b = adapter.getItemAt(i);
            if (b.hasLocation()) {
                LatLng l = new LatLng(Float.parseFloat(b.getLatitude()), Float.parseFloat(b.getLongitude()));
                // Numbers come from assignMarkerNumbers and are not recomputed, so an item keeps
                // the same label and key across filters. For example, a single match numbered 5
                // still shows 5.
                BitmapDescriptor bm = getIconForPosition(b.markerNumber);
                MarkerOptions mo = new MarkerOptions().draggable(false)
                        .title(b.getName()).position(l).icon(bm);
                Marker marker = map.addMarker(mo);
                markers.put(b.markerNumber, marker);
            }

        }
        // The camera animates back to the default view, so the user sees the rebuilt set rather
        // than a previously selected marker.
        CameraPosition p = new CameraPosition.Builder().target(LAGOS).zoom(10).build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(p));
    }
}
