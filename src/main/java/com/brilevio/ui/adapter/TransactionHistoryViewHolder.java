/*
 * Holds the views of one transaction history row and fills them from a TransactionHistoryDto,
 * styling the amount as a debit or a credit.
 */
package com.brilevio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevio.ui.R;

public class TransactionHistoryViewHolder extends RecyclerView.ViewHolder {

   TextView txtHeading;
   TextView txtSubHeading;
   TextView txtAmount;
   ImageView imgCircle;

   public TransactionHistoryViewHolder(View itemView) {
      super(itemView);
      txtHeading = (TextView) itemView.findViewById(R.id.data);
      txtSubHeading = (TextView) itemView.findViewById(R.id.data_secondary);
      txtAmount = (TextView) itemView.findViewById(R.id.txt_transaction_amount);
      imgCircle = (ImageView) itemView.findViewById(R.id.imageView1);
   }

   /**
    * A TX_TYPE of "Debit", in any case, gives a minus sign, the pink circle and the debit colour;
    * any other type is shown as a credit. For example, type "debit" with amount "500" shows "- ₦
    * 500".
    */
   public void Bind(TransactionHistoryDto transactionHistoryDto) {
      this.txtHeading.setText(transactionHistoryDto.getTX_DESCRIPTION());
      this.txtSubHeading.setText(transactionHistoryDto.getTX_REFERENCE());

      if (transactionHistoryDto.getTX_TYPE().equalsIgnoreCase("Debit")) {
         this.txtAmount.setText("- ₦ " + transactionHistoryDto.getTX_AMOUNT());
         this.imgCircle.setImageResource(R.drawable.pink_circle);
         // Resources.getColor(int) returns the colour from the view's own context, so it follows
         // that context's resources.
         this.txtAmount.setTextColor(txtAmount.getContext().getResources().getColor(R.color.color_debit));
      } else {
         this.txtAmount.setText("+ ₦ " + transactionHistoryDto.getTX_AMOUNT());
         this.imgCircle.setImageResource(R.drawable.yellow_circle);
         this.txtAmount.setTextColor(txtAmount.getContext().getResources().getColor(R.color.color_credit));
      }
   }
}
