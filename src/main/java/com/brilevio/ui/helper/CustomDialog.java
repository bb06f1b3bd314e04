/*
 * Builds the app's dialogs from layout resources, with no window title and a transparent window
 * background. The four constructors make a confirmation layout with its two buttons hidden, a
 * dialog whose scroll area holds a view from the caller, a title-only dialog, and a title with
 * message text. The two forms that take buttons append up to three caller-made buttons, in order,
 * to the button area and style each the same way.
 */
package com.brilevio.ui.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilevio.ui.R;

public class CustomDialog extends Dialog {

    /**
     * Minimum button width in dp, converted to pixels by screen density, so at density 2.0 the 50
     * dp becomes 100 px. The field initializer runs right after super(context), so the value is
     * already set when the constructors read it.
     */
    int minimumWidth = 50;
    
    public CustomDialog(Context context, String title) {		
		super(context);
		// The no-title request must come before setContentView, since Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.confirmation);	
		// Transparent, so only the layout's own background is drawn, without the default dialog
		// frame around it.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView tv_title = (TextView)findViewById(R.id.alertTitle);
		tv_title.setText(title);
		final Button but1 = (Button)findViewById(R.id.btnSure);
		final Button but2 = (Button)findViewById(R.id.btnCancel);
		// INVISIBLE rather than GONE keeps the space of both buttons in the layout, while hiding
		// them and leaving them unclickable.
		but1.setVisibility(View.INVISIBLE);
        but2.setVisibility(View.INVISIBLE);
	}
    
    public CustomDialog(Context context, String title, View message_content,Button button1,Button button2, Button button3) {		
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.custom_dialog);	
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView tv_title = (TextView)findViewById(R.id.alertTitle);
		tv_title.setText(title);
		ScrollView messageParentScroll = (ScrollView)findViewById(R.id.scrollView);
		// Whatever the layout placed in the scroll view is removed first, because a ScrollView
		// holds only one direct child.
		messageParentScroll.removeAllViews();
		messageParentScroll.addView(message_content);
		LinearLayout but_area = (LinearLayout)findViewById(R.id.button_area);

		Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
            minimumWidth, r.getDisplayMetrics());
		
        // Each button must not already have a parent, or addView throws IllegalStateException; a
        // null button leaves its slot out.
        if(button1!=null){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        button1.setLayoutParams(params);
	        button1.setMinimumWidth((int)px);
	        button1.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
	        button1.setTextColor(android.graphics.Color.WHITE);
	        but_area.addView(button1);
        }
        if(button2!=null){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);        	
        	// These margins are raw pixels, not dp: buttons two and three get a 2-pixel bottom gap
        	// and button one gets none.
        	params.setMargins(0, 0, 0, 2);
        	button2.setLayoutParams(params);
			button2.setMinimumWidth((int)px);
            button2.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
            button2.setTextColor(android.graphics.Color.WHITE);
			but_area.addView(button2);
		}
        
        if(button3!=null){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        	params.setMargins(0, 0, 0, 2);
        	button3.setLayoutParams(params);
			button3.setMinimumWidth((int)px);
            button3.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
            button3.setTextColor(android.graphics.Color.WHITE);
			but_area.addView(button3);
		}
	}
	
    public CustomDialog(Context context, String title, String rr) {		
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.custom_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView tv_title = (TextView)findViewById(R.id.alertTitle);
		tv_title.setText(title);
		// This form fills only the title, drawn in black; no message text or buttons are added.
		tv_title.setTextColor(Color.BLACK);
	
	}
    
	public CustomDialog(Context context, String title, String message,Button button1,Button button2, Button button3) {		
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.custom_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		TextView tv_title = (TextView)findViewById(R.id.alertTitle);
		tv_title.setText(title);
		TextView tv_message = (TextView)findViewById(R.id.message);
		tv_message.setText(message);
		LinearLayout but_area = (LinearLayout)findViewById(R.id.button_area);
		Resources r = context.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
            minimumWidth, r.getDisplayMetrics());
		
        if(button1!=null){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Here button one gets a 3-pixel bottom gap and buttons two and three get none, the
			// reverse of the constructor that takes a view.
			params.setMargins(0, 0, 0, 3);
			button1.setLayoutParams(params);
			
			button1.setMinimumWidth((int)px);
	        button1.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
	        button1.setTextColor(android.graphics.Color.WHITE);
			but_area.addView(button1);
			but_area.requestLayout();

        }
        if(button2!=null){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
			button2.setLayoutParams(params);
			button2.setMinimumWidth((int)px);
	        button2.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
	        button2.setTextColor(android.graphics.Color.WHITE);
			but_area.addView(button2);
		}
        
        if(button3!=null){
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);			
        	button3.setLayoutParams(params);
			button3.setMinimumWidth((int)px);
	        button3.setBackgroundColor(context.getResources().getColor(R.color.dialog_btn));
	        button3.setTextColor(android.graphics.Color.WHITE);
			but_area.addView(button3);
		}
	}
	
}
