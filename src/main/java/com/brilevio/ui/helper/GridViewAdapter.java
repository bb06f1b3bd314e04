/*
 * Fills a grid with images that Picasso loads from paths under the app's assets, one path per cell
 * from the normal list, and from the parallel active list for a selected cell. Each getView binds
 * its cell's image view into the shared mNetworkImageView field. setNormal and setActivated load
 * into that field, so they act on whichever cell was bound last.
 */
package com.brilevio.ui.helper;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilevio.ui.PayBillsActivity;
import com.brilevio.ui.R;
import com.brilevio.ui.app.Fcmb;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows images from the app's assets in a grid. In "bankActTransfer" mode, the position selected
 * through setPosition shows the active image instead. The constructor only ever sets act to "bill"
 * or leaves it null.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> ImageURL;
    /**
     * Read at the same index as ImageURL, so it needs an entry for any position that can be
     * activated.
     */
    private List<String> ImageURLActive;
    private String act;
    private Fcmb app;
    private int position = -1;
    AssetManager assetManager;
    String checkedLocation;
    String url;
    public ImageView mNetworkImageView;

    public GridViewAdapter(Context context, Fcmb app, List<String> url, List<String> activeUrl) {
        for(String s : url) {}
        this.app = app;
        this.context = context;
        this.ImageURL = url;
        this.ImageURLActive = activeUrl;
        if (context instanceof PayBillsActivity) {
            act = "bill";
        }

        assetManager = context.getAssets();
    }

    @Override
    public int getCount() {
        return ImageURL.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.ImageURL.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View gridView;
        // A recycled cell keeps its convertView, but its image view is looked up again and the
        // image is reloaded for this position.
        url = ImageURL.get(position);
        if (convertView == null) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            gridView = inflater.inflate(R.layout.grid_image, parent, false);

            mNetworkImageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
            // In "bill" mode, set when the context is a PayBillsActivity, the image is made fully
            // opaque whatever alpha it had; other modes leave alpha as it is.
            if ("bill".equals(act)) {

                mNetworkImageView.setAlpha(1f);
            } else {
                setNormal(position);
            }
            setNormal(position);
        } else {
            gridView = convertView;
            mNetworkImageView = (ImageView) gridView.findViewById(R.id.grid_item_image);

            if ("bill".equals(act)) {

                mNetworkImageView.setAlpha(1f);
            } else {
                setNormal(position);
            }
            setNormal(position);

        }
        // Only in this mode is the selected position given its active image; that load comes after
        // the normal one, and Picasso's newer request for the same view replaces the earlier one.
        if ("bankActTransfer".equals(act)) {
            if (position == this.position)
                setActivated(position);
            else {
                setNormal(position);
            }
        }

        return (gridView);
    }

    public void setActivated(int position) {
        Picasso.with(context).load("file:///android_asset/" + ImageURLActive.get(position)).into(mNetworkImageView);
    }
    public void setNormal(int position) {
        Picasso.with(context).load("file:///android_asset/" + ImageURL.get(position)).into(mNetworkImageView);
    }

    /**
     * Sets the selected position. The default -1 means no cell is selected.
     */
    public void setPosition(int pos) {
        position = pos;
    }
}
