/*
 * Lists transaction history rows under sticky date headers. Rows bind through
 * TransactionHistoryViewHolder. The header library groups rows by getHeaderId and draws one header
 * per group from view_date_header, labelled with the group's date text.
 */
package com.brilevio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.Date;
import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter<TransactionHistoryViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

   List<TransactionHistoryDto> transactionHistoryDtos;

   public TransactionHistoryAdapter(List<TransactionHistoryDto> transactionHistoryDtos) {
      this.transactionHistoryDtos = transactionHistoryDtos;
   }

   @Override
   public TransactionHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_statements, parent, false);
      TransactionHistoryViewHolder transactionHistoryViewHolder = new TransactionHistoryViewHolder(row);
      return transactionHistoryViewHolder;
   }

   @Override
   public void onBindViewHolder(TransactionHistoryViewHolder holder, int position) {
      TransactionHistoryDto transactionHistoryDto = transactionHistoryDtos.get(position);
      holder.Bind(transactionHistoryDto);
   }

   @Override
   public long getHeaderId(int position) {
      // Parses the TX_DATE text with the Date(String) constructor and uses its epoch milliseconds
      // as the group key, so rows whose dates parse to the same instant share one header; text
      // that Date cannot parse throws IllegalArgumentException.
      return new Date(transactionHistoryDtos.get(position).getTX_DATE()).getTime();
   }

   @Override
   public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_date_header, parent, false);
      // An empty anonymous subclass, needed because RecyclerView.ViewHolder is abstract.
      return new RecyclerView.ViewHolder(view) {
      };
   }

   @Override
   public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
      TextView textView = (TextView) holder.itemView;
      // The header shows the raw TX_DATE text, not a reformatted date.
      textView.setText(String.valueOf(transactionHistoryDtos.get(position).getTX_DATE()));
   }

   @Override
   public int getItemCount() {
      return transactionHistoryDtos.size();
   }
}
