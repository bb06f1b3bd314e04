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

/**
 * List adapter for account or card numbers, showing each masked and highlighting one selected row.
 */
public class MyLinkedAccountsAdapter extends BaseAdapter{

	private static final String TAG = "MyLinkedAccountsAdapter";
	private Context ctxt;
	private String[] accountNumber;
	TextView textView;
	/**
	 * -1 means no row is highlighted.
	 */
	private int selectedItem =-1 ;
	String crdNo;

	public MyLinkedAccountsAdapter(Context ctx, String[] accountName) {
		this.ctxt = ctx;
		accountNumber = accountName;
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
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		LayoutInflater inflater = (LayoutInflater) ctxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vi = convertView;

		// Text is set only when a view is first inflated; a recycled view keeps the number it
		// showed before.
		if (convertView == null) {

			vi = new View(ctxt);
			vi = inflater.inflate(R.layout.linked_account_item, null);
			try{
				textView = (TextView) vi.findViewById(R.id.tx_actName);
				String cardNo = accountNumber[position];
				// For a null entry, crdNo keeps its earlier value, so the text shows the previous
				// row's mask or "null".
				if(cardNo!=null)
				{
					if(cardNo.length()==16){
						crdNo = getEncryptedCardNumberFor16digitCardNo(cardNo);
					}
					else
					{
						crdNo = getEncryptedCardNumberForotherCardNo(cardNo);
					}
				}
				textView.setText(""+crdNo);
			}
			catch(ArrayIndexOutOfBoundsException ae)
			{
				Toast.makeText(ctxt, "Cannot display accounts", Toast.LENGTH_SHORT).show();
			}
		} 
		else
			vi = convertView;
		
		// The shared textView field points at the last inflated row, which may not belong to vi.
		highlightItem(position, vi);
		
		return vi;
	}
	
	/**
	 * The caller must refresh the list for the new highlight to appear.
	 */
	public void setSelectedItem(int position)
	{
		selectedItem = position;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void highlightItem(int position, View view) {
	{
        if (position ==selectedItem )
        {
        	textView.setBackgroundColor(Color.parseColor("#99A0A7B2"));
        	textView.setTextColor(Color.parseColor("#112C49"));
        }
        else
        {
        	textView.setBackgroundColor(Color.parseColor("#99112C49"));
        }

	}
	
}
	
	//mask card no for other card no
		private String getEncryptedCardNumberForotherCardNo(String cardOther) {
			String finalcard;
			// Requires at least 6 characters, or substring throws. For "1234567890" this gives
			// "1234  56XX  XXXX  7890", where everything from index 6 is shown as the tail.
			String cardfirst4Digits = cardOther.substring(0, 4);
			String cardDigitsforX = cardOther.substring(4, 6);
			String cardlast4Digits = cardOther.substring(6);
			finalcard = cardfirst4Digits+ "  " +cardDigitsforX + "XX"+ "  " + "XXXX"+ "  "
					+ cardlast4Digits;
			return finalcard;
		}

		//mask card no for 16 digit card no
		private String getEncryptedCardNumberFor16digitCardNo(String card16) {
			String finalcard="";
			// For "1234567890123456" this gives "1234  56XX  XXXX  3456"; digits 6 to 11 are read
			// into locals but never used in the result.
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
