/*
 * Keeps a private copy of the offers and a last known location. Whenever either changes, it
 * re-sorts nearest first if a location exists and refreshes all rows.
 */
package geofence.adapters;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.retrofit.GeoData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/** Lists the offers, nearest to the device's location first, each with its distance. */
public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    /**
     * A separate list, so sorting never reorders the caller's GeoData list.
     */
    private final List<GeoData.Offer> offers = new ArrayList<>();
    /**
     * Null until setLocation is called. Until then there is no sorting and no distance shown.
     */
    private Location location;

    public LocationListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setLocation(Location location) {
        this.location = location;
        sortAndShow();
    }

    public void setData(GeoData data) {
        offers.clear();
        // A reply without an offers array leaves the list empty instead of failing.
        if (data.getOffers() != null) offers.addAll(data.getOffers());
        sortAndShow();
    }

    private float distance(GeoData.Offer o) {
        float[] d = new float[1];
        // distanceBetween writes the result in metres into d[0]. Callers must check location is
        // non-null first.
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), o.getLatitude(), o.getLongitude(), d);
        return d[0];
    }

    private void sortAndShow() {
        // Distances are recomputed on each comparison. Without a location, offers stay in file
        // order.
        if (location != null) Collections.sort(offers, new Comparator<GeoData.Offer>() {
            @Override
            public int compare(GeoData.Offer a, GeoData.Offer b) {
                return Float.compare(distance(a), distance(b));
            }
        });
        // The whole data set is refreshed because sorting can move any row.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.location_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GeoData.Offer o = offers.get(position);
        holder.name.setText(o.getName());
        holder.description.setText(o.getDescription());
        // Metres are shown as kilometres to one decimal, so 2345.6 m shows as "2.3 km". Locale.US
        // keeps the decimal point whatever the device language.
        holder.distance.setText(location == null ? "" : String.format(Locale.US, "%.1f km", distance(o) / 1000));
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    /**
     * Looks up the three text views once per inflated row so binding avoids repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, description, distance;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_offer_name);
            description = itemView.findViewById(R.id.txt_offer_description);
            distance = itemView.findViewById(R.id.txt_offer_distance);
        }
    }
}
