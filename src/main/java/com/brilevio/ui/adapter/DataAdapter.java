/*
 * Shows a list of RevPayTrans records in a RecyclerView, one row per record. The adapter keeps a
 * reference to the list it was given, not a copy, so the row count and text follow whatever that
 * list holds when the view asks. onCreateViewHolder inflates a transaction_item row, and its
 * ViewHolder finds the five text views once. onBindViewHolder then fills those views with labelled
 * values for the position.
 */
package com.brilevio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevio.ui.R;

import java.util.ArrayList;

public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
	
    /**
     * Must not be null, because getItemCount calls size() on it.
     */
    private ArrayList<RevPayTrans> transactions;

	public DataAdapter(ArrayList<RevPayTrans> data) {
         transactions=data;
        
    }
 
    @Override
    public DataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	
       View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.transaction_item, parent, false);

       ViewHolder holder = new ViewHolder(view);

       return holder;

       
        
    }

    @Override
    public void onBindViewHolder(DataAdapter.ViewHolder holder, int position) {

       // Each value gets a fixed label in front, so a record whose rev code is "A1" shows "Rev
       // Code - A1".
       holder.agencyHead.setText("Agency Head - "+transactions.get(position).getAgencyHead());
       holder.revCode.setText("Rev Code - "+transactions.get(position).getRevCode());
       holder.revName.setText("Rev Name - "+transactions.get(position).getRevName());
       holder.orcRevName.setText("OrcRev - "+transactions.get(position).getOrcRev());
       holder.agencyOrcRevName.setText("OrcRevName - "+transactions.get(position).getAgencyOrcRevName());
    }

    @Override
    public int getItemCount() {
        
         return transactions.size();
        
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
    	
        private TextView agencyHead;
        private TextView revCode;
        private TextView revName;
        private TextView orcRevName;
        private TextView agencyOrcRevName;

        public ViewHolder(View view) {
            super(view);
            
            // These lookups run once per inflated row, so later binds reuse the references instead
            // of searching the view tree again.
            agencyHead = (TextView) view.findViewById(R.id.agencyhead);
            revCode = (TextView) view.findViewById(R.id.revcode);
            revName = (TextView) view.findViewById(R.id.revname);
            orcRevName = (TextView) view.findViewById(R.id.orcrevname);
            agencyOrcRevName = (TextView) view.findViewById(R.id.agencyorcrevname);
        }

        
    }
}
