/*
 * Shows saved favourite transactions in a RecyclerView and turns row gestures into action codes
 * for one listener. Each row shows a nickname, the service id and a logo loaded by Picasso.
 * Long-press sends ACTION_DELETE, the send button sends ACTION_SEND and the edit button sends
 * ACTION_EDIT, each with the item and its adapter position. Nothing is reported until
 * setSFAListener has been called.
 */
package com.brilevio.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.retrofit.fave.SavedFave;
import com.brilevio.ui.retrofit.onSavedFaveActionListener;
import com.brilevio.ui.widget.BorderImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;

public class SavedTransAdapter extends RecyclerView.Adapter<SavedTransAdapter.MyViewHolder> {
	
	private List<SavedFave> contentsList;
	private Context mCtx;
	private onSavedFaveActionListener sfaListener;
	
	/**
	 * Action codes passed as the first argument of onSavedFaveAction.
	 */
	public static final int ACTION_SEND = 0;
	public static final int ACTION_EDIT = 1;
	public static final int ACTION_DELETE = 2;

	public SavedTransAdapter(Context ctx, List<SavedFave> contentsList){
		this.contentsList = contentsList;
		mCtx = ctx;
	}
	
	/**
	 * Only replaces the reference; rows change once the adapter is next notified.
	 */
	public void setContentsList(List<SavedFave> contentsList) {
		this.contentsList = contentsList;
	}
	
	/**
	 * Listeners are attached once per holder and look up the position when tapped, so a recycled
	 * holder always reports its current item.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		TextView name,accNo;
		BorderImageView imvLogo;
	
		public MyViewHolder(View view) {
			super(view);
			
			name = (TextView) view.findViewById(R.id.txt_name);
			accNo = (TextView) view.findViewById(R.id.txt_accno);
			imvLogo = (BorderImageView) view.findViewById(R.id.imageview_logo);
			
			// Long-press is the delete gesture. It returns true even without a listener, so the
			// press counts as handled and no normal click follows.
			view.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {

                    if (sfaListener != null) {

                    	// getAdapterPosition is NO_POSITION (-1) during a layout change, e.g. for a row
                    	// animating out after a delete; such a press is ignored.
                    	int pos = getAdapterPosition();
                    	if (pos == RecyclerView.NO_POSITION) return true;
						SavedFave item = contentsList.get(pos);
                    	sfaListener.onSavedFaveAction(ACTION_DELETE, item, pos);
                    }

                    return true;
                }
            });

			view.findViewById(R.id.send_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sfaListener != null) {

						// Reads the position at tap time, not at bind time, so it stays right
						// after items above this row are inserted or removed.
						int pos = getAdapterPosition();
						if (pos == RecyclerView.NO_POSITION) return;
						SavedFave item = contentsList.get(pos);
						sfaListener.onSavedFaveAction(ACTION_SEND, item, pos);
					}
				}
			});

			view.findViewById(R.id.edit_button).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sfaListener != null) {

						int pos = getAdapterPosition();
						if (pos == RecyclerView.NO_POSITION) return;
						SavedFave item = contentsList.get(pos);
						sfaListener.onSavedFaveAction(ACTION_EDIT, item, pos);
					}
				}
			});
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.save_txn_child, parent, false);
		return new MyViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		SavedFave trans = contentsList.get(position);
		holder.name.setText(trans.getNickname());
		holder.accNo.setText(trans.getServiceid());
		// The logo view is handed to Picasso as its Target, so Picasso delivers the loaded bitmap
		// to that view itself.
		Picasso.with(mCtx).load(trans.getUrl()).into((Target) holder.imvLogo);

	}

	@Override
	public int getItemCount() {
		return contentsList.size();
	}

	@Override
	public long getItemId(int position) {
		// Uses the base adapter's id, which is NO_ID unless stable ids are set up elsewhere.
		return super.getItemId(position);
	}
	
	public void setSFAListener(onSavedFaveActionListener l){
		sfaListener = l;
	}
}
