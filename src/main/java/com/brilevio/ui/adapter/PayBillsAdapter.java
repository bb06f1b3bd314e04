/*
 * Shows a searchable grid of billers and opens the matching payment screen when a biller's icon is
 * tapped. getView binds each MainBiller's title, alias and a thumbnail loaded from the app's
 * assets, and attaches a click handler that routes on the biller's title. ItemFilter searches the
 * full list and swaps in a narrowed one, which getCount, getItem and getView then read. The two
 * list fields are the shared state between filtering and display: originalData is the search
 * source and filteredData is what the grid shows.
 */
package com.brilevio.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.PayAirtelPostpaidDealer;
import com.brilevio.ui.PayCableTv;
import com.brilevio.ui.PayCableTvVerify;
import com.brilevio.ui.PayChurchesActivity;
import com.brilevio.ui.PayDataActivity;
import com.brilevio.ui.PayElectricity;
import com.brilevio.ui.PayMerchant;
import com.brilevio.ui.PayOthersActivity;
import com.brilevio.ui.PayRemittaActivity;
import com.brilevio.ui.PayUtilities;
import com.brilevio.ui.R;
import com.brilevio.ui.helper.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PayBillsAdapter extends BaseAdapter implements Filterable {
   /**
    * Search source for ItemFilter; the filter reads it and never changes it.
    */
   private List<MainBiller> originalData = null;
   /**
    * The list the grid shows; publishResults replaces this reference with each new match list.
    */
   private List<MainBiller> filteredData = null;
   private LayoutInflater mInflater;
   Context context;
   private ItemFilter mFilter = new ItemFilter();
   ProgressDialog pDialog;

   /**
    * Both fields start as the same list object, so until the first filter result arrives, showing
    * and searching use one list, and clearAdapter empties the caller's own list.
    */
   public PayBillsAdapter(Context context, List<MainBiller> filteredArrayData) {
      this.filteredData = filteredArrayData;
      this.originalData = filteredArrayData;
      mInflater = LayoutInflater.from(context);
      this.context = context;
   }

   public int getCount() {
      return filteredData.size();
   }

   public Object getItem(int position) {
      return filteredData.get(position);
   }

   /**
    * Row ids are just positions, so an id changes meaning whenever the filtered list changes.
    */
   public long getItemId(int position) {
      return position;
   }
	
   public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      // A recycled row keeps its ViewHolder in the view tag, so the three child lookups happen
      // only once per inflated row.
      if (convertView == null) {
         convertView = mInflater.inflate(R.layout.main_biller_item, null);

         holder = new ViewHolder();
         holder.thumbnail = (ImageView)convertView.findViewById(R.id.billerIcon);
         holder.title = (TextView)convertView.findViewById(R.id.billerName);
         holder.alias = (TextView)convertView.findViewById(R.id.billerAlias);

         convertView.setTag(holder);
      } else {
         holder = (ViewHolder)convertView.getTag();
      }

      // Cuts the thumbnail URL down to its last path segment, e.g. "x/y/logo.png" becomes
      // "logo.png". If there is no "/", lastIndexOf gives -1 and substring(0) keeps the whole
      // string.
      try {
         String url = filteredData.get(position).getThumbnailUrl();
         int lastIndex = url.lastIndexOf("/");

         url = url.substring(lastIndex+1);
         // Writes the short name back into the shared MainBiller, so later binds and the click
         // extras see the name already reduced, and cutting it again changes nothing.
         filteredData.get(position).setThumbnailUrl(url);

         // Loads the image from the APK assets folder by file name; the default biller drawable
         // shows while loading and if the file is missing.
         Picasso.with(context).load("file:///android_asset/" + filteredData.get(position).getThumbnailUrl())
                 .placeholder(R.drawable.default_biller)
                 .error(R.drawable.default_biller)
                 .into(holder.thumbnail);
      } catch (Exception e){
         // Any exception while preparing the name, such as a null URL, falls back to the circled
         // default icon, and the stored URL becomes an empty string, which the click handlers then
         // pass on as the URL extra.
         Picasso.with(context).load(R.drawable.default_biller).transform(new CircleTransform()).into(holder.thumbnail);
         filteredData.get(position).setThumbnailUrl("");
      }

      holder.title.setText(filteredData.get(position).getTitle());
      holder.alias.setText(filteredData.get(position).getAlias());

      // A new listener is set on every bind, replacing the one left by the row's previous item, so
      // a recycled view always routes for its current position.
      holder.thumbnail.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Routes by title, compared without case. UTILITY branches again on the alias. CABLE
            // TV picks a screen by the verifiable flag. SCHOOL, and any title not listed, start
            // nothing. Every screen started gets the alias as both BillerName and BillerAlias.
            if (filteredData.get(position).getTitle().equalsIgnoreCase("UTILITY")) {
               if (filteredData.get(position).getAlias().equalsIgnoreCase("AIRTEL POSTPAID")) {
                  Intent i = new Intent(context, PayAirtelPostpaidDealer.class);
                  i.putExtra("BillerName", filteredData.get(position).getAlias());
                  i.putExtra("BillerAlias",filteredData.get(position).getAlias());
                  // The URL extra applies the same last-segment cut again; after the bind above it
                  // no longer changes anything.
                  i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/")+1));
                  context.startActivity(i);
               } else if (filteredData.get(position).getAlias().equalsIgnoreCase("REMITTA")) {
                  Intent i = new Intent(context, PayRemittaActivity.class);
                  i.putExtra("BillerName", filteredData.get(position).getAlias());
                  i.putExtra("BillerAlias",filteredData.get(position).getAlias());
                  i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/") + 1));
                  context.startActivity(i);
               }else {
                  Intent i = new Intent(context, PayUtilities.class);
                  i.putExtra("BillerName", filteredData.get(position).getAlias());
                  i.putExtra("BillerAlias",filteredData.get(position).getAlias());
                  i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/") + 1));
                  context.startActivity(i);
               } // end of else
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("ELECTRICITY")) {
               Intent i = new Intent(context, PayElectricity.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias", filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/") + 1));
               context.startActivity(i);
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("INTERNET")) {
               Intent i = new Intent(context, PayMerchant.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias",filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/") + 1));
               context.startActivity(i);
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("SCHOOL")) {

            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("CABLE TV")) {
               // Only a verifiable value of exactly "1" opens the verify screen; any other value,
               // including null, opens the plain cable TV screen.
               Intent i = new Intent(context, "1".equals(filteredData.get(position).getVerifiable()) ? PayCableTvVerify.class : PayCableTv.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias",filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/")+1));
               context.startActivity(i);
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("CHURCHES")) {
               Intent i = new Intent(context, PayChurchesActivity.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias",filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/")+1));
               context.startActivity(i);
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("DATA")) {
               Intent i = new Intent(context, PayDataActivity.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias",filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/")+1));
               context.startActivity(i);
            } else if (filteredData.get(position).getTitle().equalsIgnoreCase("OTHERS")) {
               Intent i = new Intent(context, PayOthersActivity.class);
               i.putExtra("BillerName", filteredData.get(position).getAlias());
               i.putExtra("BillerAlias",filteredData.get(position).getAlias());
               i.putExtra("URL", filteredData.get(position).getThumbnailUrl().substring(filteredData.get(position).getThumbnailUrl().lastIndexOf("/")+1));
               context.startActivity(i);
            }
         }
      });

      return convertView;
   }

   public Filter getFilter() {
      return mFilter;
   }

   static class ViewHolder {
      ImageView thumbnail;
      TextView title;
      TextView alias;
   }
	
   /**
    * Case-insensitive substring search over both title and alias.
    */
   private class ItemFilter extends Filter {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
         // Lowercasing the query and each field gives case-insensitive matching. An empty query
         // matches every biller, since contains("") is always true.
         String filterString = constraint.toString().toLowerCase();
         FilterResults results = new FilterResults();
         // Always searches the full list, not the last result, so widening a query brings items
         // back.
         final List<MainBiller> list = originalData;

         int count = list.size();
         final ArrayList<MainBiller> nlist = new ArrayList<MainBiller>(count);

         String filterableString ;
         String filterableString1 ;

         for (int i = 0; i < count; i++) {
            filterableString = list.get(i).getTitle();
            filterableString1 = list.get(i).getAlias();

            // A biller matches if either field contains the query, e.g. "tv" matches a title of
            // "CABLE TV" whatever the alias is.
            if (filterableString.toLowerCase().contains(filterString) ||
                filterableString1.toLowerCase().contains(filterString)) {
               nlist.add(list.get(i));
            }
         }

         results.values = nlist;
         results.count = nlist.size();

         return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
         // Runs on the UI thread after performFiltering finishes in the background; only the
         // reference is swapped, and the grid redraws from the new list.
         filteredData = (ArrayList<MainBiller>) results.values;
         notifyDataSetChanged();
      }
   }

   /**
    * Empties both lists and redraws; while they are still one list object, this clears it twice.
    */
   public void clearAdapter() {
      originalData.clear();
      filteredData.clear();
      notifyDataSetChanged();
   }
}
