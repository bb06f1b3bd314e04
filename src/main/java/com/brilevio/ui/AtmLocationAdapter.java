package com.brilevio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.model.BankLocation;
import com.brilevio.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is responsible for showing summaries of all the bank locations
 * passed to it in sequential order.
 */
class AtmLocationAdapter extends RecyclerView.Adapter<AtmLocationAdapter.ViewHolder> implements Filterable {
    /**
     * Filtering builds a new list that replaces filteredList when published, and isFiltered picks
     * which list every accessor reads.
     */
    private Filter filter = new MapLocationFilter();
    private List<BankLocation> list;
    private List<BankLocation> filteredList;
    private OnLocationClickListener itemClickListener;
    private Filter.FilterListener notifyOnComplete;
    private boolean isFiltered;

    /**
     * @param list All locations that will be contained in this adapter
     */
    AtmLocationAdapter(List<BankLocation> list) {
        this.list = list;
        // filteredList is replaced by each published filter result.
        this.filteredList = new ArrayList<>(2);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The view type holds the layout resource id, so it can be inflated directly.
        return new ViewHolder(inflater.inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BankLocation item = getItemAt(position);
        holder.bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.atm_location_item;
    }

    @Override
    public int getItemCount() {
        return isFiltered? filteredList.size() : list.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * @param listener Called to handle a click event on an item in this adapter
     */
    void setItemClickListener(OnLocationClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * @param listener Invoked when a filtering action is completed.
     */
    void setNotifyOnFilterComplete(Filter.FilterListener listener) {
        notifyOnComplete = listener;
    }

    /**
     * @return The adapter position for an item based on it's marker number, or -1 if none matches
     */
    int getPositionByMarkerNumber(int number) {
        for(int i=0; i<getItemCount(); i++) {
            if(getItemAt(i).markerNumber == number) {
                return i;
            }
        }
        return -1;
    }

    void filter(CharSequence constraint) {
        // isFiltered and filteredList change only when the results are published, on the UI thread.
        getFilter().filter(constraint, notifyOnComplete);
    }

    BankLocation getItemAt(int position) {
        return isFiltered? filteredList.get(position) : list.get(position);
    }

    List<BankLocation> list() {
        return isFiltered? filteredList : list;
    }

    /**
     * Draws the selected map marker, centred horizontally and labelled with the
     * marker number, above a "Show Map" caption.
     */
    private class ShowMapDrawable extends Drawable {
        final String text = "Show Map";
        final float eightDp;
        final float textWidth, textHeight;
        Drawable markerDrawable;
        TextPaint textPaint, positionPaint;
        String position;

        ShowMapDrawable(Context context, int position) {
            super();
            float textSizePx = Util.dptopxf(context, 10);
            // Marker numbers of zero or less draw no label.
            this.position = position > 0? String.valueOf(position) : null;
            eightDp = Util.dptopxf(context, 8);
            positionPaint = new TextPaint();
            positionPaint.setAntiAlias(true);
            positionPaint.setTextSize(textSizePx);
            positionPaint.setFakeBoldText(true);
            positionPaint.setTextAlign(Paint.Align.CENTER);
            positionPaint.setColor(Color.parseColor("#59B24D"));
            float scale;
            // Longer labels are squeezed horizontally to fit the marker: 1 digit at full width, 2
            // at 75%, 3 or more at 50%.
            if(this.position == null || this.position.length() == 1) {
                scale = 1F;
            } else if(this.position.length() == 2) {
                scale = 0.75F;
            } else {
                scale = 0.5F;
            }
            positionPaint.setTextScaleX(scale);
            markerDrawable = ContextCompat.getDrawable(context, R.drawable.map_marker_selected);
            // The marker is tinted solid white whatever its original colours.
            markerDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            int mw = markerDrawable.getIntrinsicWidth();
            int mh = markerDrawable.getIntrinsicHeight();
            markerDrawable.setBounds(new Rect(0, 0, mw, mh));
            Rect bounds = new Rect();
            textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(textSizePx);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            textWidth = bounds.width();
            textHeight = bounds.height();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            Rect markerBounds = markerDrawable.getBounds();
            float w = bounds.width();
            float h = bounds.height();
            canvas.save();
            // Only the marker is offset to the centre; the text uses centre alignment at w/2
            // instead.
            canvas.translate((w - markerBounds.width()) / 2, 0);
            markerDrawable.draw(canvas);
            canvas.restore();
            float centerX = w / 2;
            // The caption baseline sits at the bottom edge of the bounds.
            canvas.drawText(text, centerX, h, textPaint);
            if(position != null) {
                // The number's baseline is 12dp from the top so it sits inside the marker head.
                canvas.drawText(position, centerX, eightDp * 1.5F, positionPaint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // unsupported
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            // unsupported
        }

        /**
         * Translucent, as the marker and text do not fill the bounds.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public int getIntrinsicWidth() {
            return (int) textWidth;
        }

        @Override
        public int getIntrinsicHeight() {
            // Height is marker plus an 8dp gap plus caption height.
            return (int) (markerDrawable.getIntrinsicHeight() + eightDp + textHeight);
        }

        public void setPosition(int position) {
            // Reuses the drawable for a recycled row and redraws it with the new number.
            this.position = position > 0? String.valueOf(position) : null;
            invalidateSelf();
        }
    }

    private class MapLocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter worker thread, so it fills a new list and leaves filteredList,
            // which the UI thread reads, untouched.
            String sieve = constraint.toString().trim();
            Filter.FilterResults results;
            // A null result for a blank constraint tells publishResults to show the full list.
            if (TextUtils.isEmpty(sieve)) {
                results = null;
            } else {
                sieve = sieve.toLowerCase();
                List<BankLocation> found = new ArrayList<>();
                for (BankLocation item : list) {
                    String name = item.getName().toLowerCase().trim();
                    String address = item.getAddress().toLowerCase().trim();
                    // Case-insensitive substring match on name or address; a null name or address
                    // throws.
                    if (name.contains(sieve) || address.contains(sieve)) {
                        found.add(item);
                    }
                }
                results = new Filter.FilterResults();
                results.count = found.size();
                results.values = found;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // Swaps in the new list; no notify call is made, so the listener passed to filter must
            // refresh the view.
            isFiltered = results != null;
            if(isFiltered) {
                filteredList = (List<BankLocation>) results.values;
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name, address;

        ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_show_map);
            name = (TextView) itemView.findViewById(R.id.atm_name);
            address = (TextView) itemView.findViewById(R.id.atm_loc);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // The position is looked up at click time so it matches the currently shown
                    // list; it is unknown while the adapter is being refreshed.
                    if(itemClickListener != null && position != RecyclerView.NO_POSITION) {
                        BankLocation location = getItemAt(position);
                        itemClickListener.onLocationItemClick(location);
                    }
                }
            });
        }

        void bind(BankLocation item) {
            Drawable current = image.getDrawable();
            // A recycled row already holds a ShowMapDrawable, which is updated instead of making a
            // new one.
            if(current != null) {
                ((ShowMapDrawable) current).setPosition(item.markerNumber);
            } else {
                Drawable created = new ShowMapDrawable(itemView.getContext(), item.markerNumber);
                image.setImageDrawable(created);
            }
            name.setText(item.getName());
            address.setText(item.getAddress());
        }
    }

    interface OnLocationClickListener {
        void onLocationItemClick(BankLocation location);
    }
}
