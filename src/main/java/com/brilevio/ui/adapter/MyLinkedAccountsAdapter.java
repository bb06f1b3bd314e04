/*
 * Lists account or card numbers in rows of linked_account_item, masking each number before display
 * and colouring one chosen row differently. getView masks the number at the position.
 * highlightItem then sets the row colours by comparing that position with the index saved by
 * setSelectedItem. To move the highlight, a caller calls setSelectedItem and then has the list
 * redraw, because this adapter does not redraw anything itself.
 */
package com.brilevio.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.R;

public class MyLinkedAccountsAdapter extends BaseAdapter{

	private static final String TAG = "MyLinkedAccountsAdapter";
	private Context ctxt;
	private String[] accountNumber;
	TextView textView;
	/**
	 * The value -1 matches no position, because positions start at 0, so no row is highlighted at
	 * first.
	 */
	private int selectedItem =-1 ;
	/**
	 * Holds the masked text of the row bound last; every getView call shares and overwrites it.
	 */
	String crdNo;

	public MyLinkedAccountsAdapter(Context ctx, String[] accountNumbers) {
		this.ctxt = ctx;
		accountNumber = accountNumbers;
	}

	@Override
	public int getCount() {
		return accountNumber.length;
	}

	@Override
	public String getItem(int position) {
		return accountNumber[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = convertView;

		// Text is set on every call, so a recycled view shows this position's number.
		if (convertView == null) {

			vi = inflater.inflate(R.layout.linked_account_item, null);
		} 
		else
			vi = convertView;
		try{
			textView = (TextView) vi.findViewById(R.id.tx_actName);
			String cardNo = accountNumber[position];
			// A null entry shows an empty row.
			if(cardNo!=null)
			{
				// A number of exactly 16 characters keeps its first six and last four digits. Any
				// other length keeps only the last four.
				if(cardNo.length()==16){
					crdNo = getMaskedCardNumberFor16digitCardNo(cardNo);
				}
				else
				{
					crdNo = getMaskedCardNumberForOtherCardNo(cardNo);
				}
			}
			else
				crdNo = "";
			textView.setText(""+crdNo);
		}
		catch(ArrayIndexOutOfBoundsException ae)
		{
			Toast.makeText(ctxt, "Cannot display accounts", Toast.LENGTH_SHORT).show();
		}
		
		// This runs on every call, for new and recycled rows alike, so a reused row never keeps
		// the colours of its previous position.
		highlightItem(position, vi);
		
		return vi;
	}
	
	public void setSelectedItem(int position)
	{
		// Takes effect the next time getView runs for each row.
		selectedItem = position;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void highlightItem(int position, View view) {
	{
        TextView textView = (TextView) view.findViewById(R.id.tx_actName);
        // The selected row and all other rows get two different background and text colour pairs.
        if (position ==selectedItem )
        {
        	textView.setBackgroundColor(Color.parseColor("#99A0A7B2"));
        	textView.setTextColor(Color.parseColor("#112C49"));
        }
        else
        {
        	textView.setBackgroundColor(Color.parseColor("#99112C49"));
        	textView.setTextColor(Color.WHITE);
        }

	}
	
}
	
	//mask card no for other card no
		private String getMaskedCardNumberForOtherCardNo(String cardOther) {
			String finalcard;
			// Requires at least 6 characters, or substring throws. Only the last 4 digits are shown
			// (the first 6 are read but not used): "1234567890" gives "XXXX  XXXX  XXXX  7890".
			String cardfirst4Digits = cardOther.substring(0, 4);
			String cardDigitsforX = cardOther.substring(4, 6);
			String cardlast4Digits = cardOther.substring(cardOther.length() - 4);
			finalcard = "XXXX"+ "  " + "XXXX"+ "  " + "XXXX"+ "  "
					+ cardlast4Digits;
			return finalcard;
		}

		//mask card no for 16 digit card no
		private String getMaskedCardNumberFor16digitCardNo(String card16) {
			String finalcard="";
			// For example, "1234567890123456" becomes "1234  56XX  XXXX  3456": the first six and
			// last four digits stay, and the rest become X.
			String cardfirst4Digits = card16.substring(0, 4);
			String cardDigitsforX = card16.substring(4, 6);
			String cardfirst4DigitsBeforeX = card16.substring(6, 8);
			String cardlast4Digits = card16.substring(12, 16);
			String cardlastn4DigitsBeforecardlast4Digits = card16.substring(8, 12);
			finalcard = cardfirst4Digits+ "  " + cardDigitsforX + "XX"+ "  " + "XXXX"+ "  "
					+ cardlast4Digits;
			return finalcard;
		}


}
