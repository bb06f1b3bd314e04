/*
 * Shows a messaging menu with transaction, alert and chat rows, all routed through one onClick
 * switch on the view id. The transaction and alert rows only show an unavailable notice. The chat
 * row opens InboxActivity2 only while the toggle is checked; the toggle's own listener does
 * nothing, so its state is read at click time. Like Login, it keeps the application's inactivity
 * timer alive on each interaction, and on resume an expired timer clears "apptoken" and restarts
 * Login in a fresh task.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

public class MessageMenuActivity extends AppCompatActivity implements View.OnClickListener {
	ToggleButton tbtnChat;
	LinearLayout ll_transactions;
	LinearLayout ll_chat;
	LinearLayout ll_alerts;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messaging_menu_layout);

		Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
		setSupportActionBar(toolbar);

		// Clearing the title leaves only the back arrow, which routes to onBackPressed.
		getSupportActionBar().setTitle(null);

		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		tbtnChat = (ToggleButton) findViewById(R.id.tbtn_chat);
		tbtnChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
			}
		});

		ll_transactions = (LinearLayout)findViewById(R.id.ll_transactions);
		ll_alerts = (LinearLayout)findViewById(R.id.ll_alerts);
		ll_chat = (LinearLayout)findViewById(R.id.ll_chat);

		ll_transactions.setOnClickListener(this);
		ll_alerts.setOnClickListener(this);
        ll_chat.setOnClickListener(this);

	}

    public Fcmb getApp() {
        return ((Fcmb) getApplication());
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

	@Override
    protected void onResume() {
		super.onResume();

        // Touching and clearing the flag first restarts the timer for the next session. Removing
        // "apptoken" forces a new login, and clearing the task drops this screen from the back
        // stack.
        if(getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_transactions:
                new AlertDialog.Builder(this)
                        .setMessage("Feature currently unavailable")
                        .setPositiveButton("OK", null)
                        .show();
                break;
            case R.id.ll_alerts:
                new AlertDialog.Builder(this)
                        .setMessage("Feature currently unavailable")
                        .setPositiveButton("OK", null)
                        .show();
                break;
            case R.id.ll_chat:
                // With the toggle unchecked, tapping the chat row does nothing.
                if (tbtnChat.isChecked()) {
                    Intent intent = new Intent(this, InboxActivity2.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
