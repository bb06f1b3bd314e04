/*
 * Robolectric tests for the ATM locator and the offers list. withMap waits for the map fragment to
 * hand over its map, so tests can count markers, and search types a query and then advances the
 * main looper. The offers tests read a stored position, fetch offers through StubGateway, list
 * them nearest first and write them to GeoFolder/geofence.json. A later launch reads that file
 * instead, and an unreadable file makes the screen show an error and finish.
 */
package com.brilevio.ui;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import geofence.activities.ActivityLocationList;
import geofence.services.LocationClientService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * One-element array so the anonymous callback can store the map; it stays null until
     * onMapReady has run.
     */
    private final GoogleMap[] map = new GoogleMap[1];

    private Atm_Locator withMap(Atm_Locator a) throws Exception {
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        StubGateway.await(() -> map[0] != null);
        return a;
    }

    private void search(Atm_Locator a, String text) {
        ((EditText) a.findViewById(R.id.edt_search_text)).setText(text);
        // Advances the main looper by 300 ms so that work posted after typing runs before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void atmsListedFilteredAndMarked() throws Exception {
        Atm_Locator a = withMap(Robolectric.buildActivity(Atm_Locator.class).setup().get());
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        // Six ATMs are listed but only five get markers, so the list and the map are checked
        // separately.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals(5, map[0].markers.size());
        search(a, "IKEJA");
        StubGateway.await(() -> map[0].markers.size() == 1 && list.getAdapter().getItemCount() == 1);
        // The one marker left after the IKEJA search sits at latitude 6.6018, checked to within
        // 1e-4.
        assertEquals(6.6018, map[0].markers.get(0).getPosition().latitude, 1e-4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(StubGateway.texts(list).contains("Ikeja Branch ATM"));
    }

    @Test
    public void searchAndTapsWorkWithoutAMap() throws Exception {
        Atm_Locator a = Robolectric.buildActivity(Atm_Locator.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no map, the search and the row taps must still work, and the map frame ends up
        // hidden.
        a.onMapReady(null); // the map is unavailable
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        search(a, "IKEJA");
        StubGateway.await(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(0).performClick(); // while the refresh leaves its position unknown
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // After 100 ms of looper time the layout has run, so this second tap hits a row with a
        // known position.
        list.getChildAt(0).performClick();
        assertEquals(android.view.View.GONE, a.findViewById(R.id.map_frame).getVisibility());
    }

    @Test
    public void offersFetchedListedByDistanceThenReadFromCache() throws Exception {
        StubGateway.restart();
        // Seeds the position the offers screen reads, as strings in the preferences file named
        // after the activity.
        RuntimeEnvironment.getApplication().getSharedPreferences("geofence.activities.ActivityLocationList", 0)
                .edit().putString("lat", "6.6100").putString("long", "3.3570").commit();
        ActivityLocationList a = Robolectric.buildActivity(ActivityLocationList.class).setup().get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rec_location_list);
        StubGateway.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = StubGateway.texts(list);
        // The nearest offer comes first, with its distance from the seeded point shown in km to
        // one decimal: 0.5 km.
        assertTrue(shown, shown.startsWith("Ikeja City Mall Cinema\nBuy one ticket, get one free on Tuesdays\n0.5 km"));
        assertEquals(LocationClientService.class.getName(), shadowOf(a).getNextStartedService().getComponent().getClassName());
        File cache = new File(a.getExternalFilesDir(null), "GeoFolder/geofence.json");
        // The first launch writes the fetched offers to the cache. Overwriting it with one offer
        // shows that the second launch reads the cache rather than fetching the three offers
        // again.
        assertTrue(cache.length() > 100);
        FileWriter w = new FileWriter(cache);
        w.write("{\"offers\":[{\"name\":\"Cached offer\",\"description\":\"d\",\"latitude\":6.61,\"longitude\":3.357}]}");
        w.close();
        ActivityLocationList b = Robolectric.buildActivity(ActivityLocationList.class).setup().get();
        RecyclerView cached = (RecyclerView) b.findViewById(R.id.rec_location_list);
        assertEquals(1, cached.getAdapter().getItemCount());
        assertFalse(b.isFinishing());
    }

    @Test
    public void malformedCachedOffersShowAnError() throws Exception {
        File cache = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "GeoFolder/geofence.json");
        cache.getParentFile().mkdirs();
        FileWriter w = new FileWriter(cache);
        // Truncated JSON, so reading the cache fails.
        w.write("{\"offers\":[{\"name\":");
        w.close();
        ActivityLocationList a = Robolectric.buildActivity(ActivityLocationList.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Could not retrieve offers.", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
