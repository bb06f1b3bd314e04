/*
 * Shows a mini statement in a RecyclerView from two parallel string arrays, dates and amounts,
 * matched by index. Each row shows the date and the amount after the naira sign. The amount is red
 * or green depending on whether it contains an opening parenthesis.
 */
package com.brilevio.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevio.ui.R;

public class MiniStatementsAdapter extends RecyclerView.Adapter<MiniStatementsAdapter.TransactionHistoryViewHolder> {

	private String[] date;
    private String[] transaction;
    private Context context;

    public MiniStatementsAdapter(Context context, String[] date, String[] transaction) {
    	this.date = date;
        this.transaction = transaction;
        this.context = context;
        // Logs both array lengths at error level, so the two can be compared in the log.
        Log.e("adapter--", date.length + " "+ transaction.length);
	}

	public class TransactionHistoryViewHolder extends RecyclerView.ViewHolder {
    	
        private TextView txtTransactionAmount;
        private TextView txtTransactionDate;

        public TransactionHistoryViewHolder(View itemView) {
            super(itemView);
            
            txtTransactionAmount = (TextView) itemView.findViewById(R.id.txt_transaction_amount);   
            txtTransactionDate = (TextView) itemView.findViewById(R.id.txt_transaction_date);
                   
        }

    }
	
	@Override
	public TransactionHistoryViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		
	   View transactionView = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.mini_item_statements, parent, false);
	   
	   TransactionHistoryViewHolder holder = new TransactionHistoryViewHolder(transactionView);

       return holder;
	}

	@Override
	public void onBindViewHolder(TransactionHistoryViewHolder holder, int position) {
		holder.txtTransactionDate.setText(date[position]);		
		// An amount containing "(" loses its first character and keeps the text up to the last
		// ")", so "(1500.00)" shows as "₦1500.00" in red. Any other amount is shown unchanged in
		// green.
		if(transaction[position].contains("(")){
			String amount = transaction[position].substring(1, transaction[position].lastIndexOf(")"));			
			holder.txtTransactionAmount.setText("₦" + amount);
			holder.txtTransactionAmount.setTextColor(Color.RED);
		}
		else{
			holder.txtTransactionAmount.setText("₦" + transaction[position]);
			holder.txtTransactionAmount.setTextColor(Color.GREEN);
		}		
	}

	 @Override
	 public int getItemCount() {		        
		// Reports one row fewer than the date array holds, so five dates give four rows and the
		// last date is never bound. The transaction array must have at least that many entries,
		// since each position reads both arrays.
		return date.length-1;		        
	 }

}
