/*
 * Feeds chat rows to a list view, each row a string array read through the ID, MSG, DATE and FLAG
 * indexes. The flag picks one of two bubble layouts. A view holder kept in each row's tag spares
 * recycled rows repeated findViewById calls.
 */
package com.brilevio.ui.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilevio.ui.R;

import java.util.List;

public class  ChatAdapter extends BaseAdapter{

	/**
	 * The list is kept as given, not copied; after the owner changes it, notifyDataSetChanged must
	 * be called for the list to redraw.
	 */
	public List<String[]> data;
	Context context;
	LayoutInflater inflater;
	public static final int ID = 0;
	public static final int MSG = 1;
	public static final int DATE = 2;
	public static final int FLAG = 3;

	
	public ChatAdapter(Context context,List<String[]> data){
		
		this.context = context;
		inflater =  LayoutInflater.from(context);
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public String[] getItem(int position) {
		return data.get(position);
	}
	
	// two view types, so the list recycles a row only into a row of the same side
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// the view type is 0 for the other party's layout, 1 for one's own
	@Override
	public int getItemViewType(int position) {
		
		 // FLAG and ID must hold decimal integers, or parseInt and parseLong throw
		 // NumberFormatException; flag "0" gives type 0 and "2" gives type 1.
		 final int isMe = (Integer.parseInt(getItem(position)[FLAG]));
		 return (isMe==0) ? 0 : 1; 
	}
	
	@Override
	public long getItemId(int position) {
		return Long.parseLong(getItem(position)[ID]);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		VH vh ;
		
		if(convertView==null){
			// Type 0 inflates reply_message_you and any other type inflates reply_message; both
			// layouts must contain msgDetails and dt_time.
			convertView =  inflater.inflate(getItemViewType(position) == 0 ? VH.layoutResYou : VH.layoutResMe, parent, false);
			vh = new VH();
			vh.msgDetails = (TextView) convertView.findViewById(R.id.msgDetails);
			vh.dateTime = (TextView) convertView.findViewById(R.id.dt_time);
			convertView.setTag(vh);
		}else{
			vh = (VH) convertView.getTag();
		}
		
		final String [] item = getItem(position);
		vh.msgDetails.setText(item[MSG]);
		vh.dateTime.setText(item[DATE]);
		
		return convertView;
	}
	
	
	
	
	private static class VH{   
		
		TextView msgDetails ;
		TextView dateTime ;
	   private static int layoutResMe = R.layout.reply_message;
	   private static int layoutResYou = R.layout.reply_message_you;
	}

}
