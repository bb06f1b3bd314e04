/*
 * Shows a banking menu with two collapsible groups, transfers and services. Tapping a group's
 * header row expands or collapses that group's sub-rows and collapses the other group, so at most
 * one group is open. Each sub-row opens its own screen: bank transfer opens BankPicker, ATM
 * transfer opens AtmCardlexActivity, and check balance opens CheckBalance. The activity restarts
 * the app's inactivity countdown on every interaction. On resume after the countdown has expired,
 * it deletes the stored token and sends the user to Login in a fresh task.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

public class BankingServices extends AppCompatActivity implements AdapterView.OnItemClickListener{

    public Fcmb getApp() {
        return (Fcmb) getApplication();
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
        // An expired countdown means the session ended while this screen was in the background, so
        // the user must log in again.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(BankingServices.this, "apptoken");
            Intent intent = new Intent(BankingServices.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banking_services);
        final Toolbar toolbar =(Toolbar) findViewById(R.id. my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        final LinearLayout transfer = (LinearLayout)findViewById(R.id.transfer);
        final LinearLayout bankTransfer = (LinearLayout)findViewById(R.id.bankTransfer);
        final LinearLayout atmTransfer = (LinearLayout)findViewById(R.id.atmTransfer);
         // Each group's sub-rows are kept in an array so a header click can show or hide them
         // together.
         final View [ ] transViews = new View [ ]{bankTransfer, atmTransfer
        };
        final LinearLayout services = (LinearLayout)findViewById(R.id.service);
        final LinearLayout cheqBal = (LinearLayout)findViewById(R.id.check_balance);
         final View [ ] servViews = new View [ ]{cheqBal
        };
        transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first sub-row's visibility stands for the whole group. If it is GONE, every
                // row is shown; if it is VISIBLE or INVISIBLE, every row is hidden.
                int oldVisibility = transViews[0].getVisibility();
                setVisibilities(oldVisibility != View.GONE ? View.GONE : View.VISIBLE, transViews);
                // Closing the other group keeps at most one group expanded at a time.
                setVisibilities(View.GONE, servViews);
            }
        });
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldVisibility = servViews[ 0
                ].getVisibility();
                // Same toggle as the transfer header, driven by the check-balance row.
                setVisibilities(oldVisibility != View.GONE ? View.GONE : View.VISIBLE, servViews);
                setVisibilities(View.GONE, transViews);
            }
        });
        bankTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BankingServices.this, BankPicker.class));
            }
        });
        atmTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BankingServices.this, AtmCardlexActivity.class));
            }
        });
        cheqBal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BankingServices.this, CheckBalance.class));
            }
        });
    }
    /**
     * Applies one visibility value to each view passed; with no views it does nothing.
     */
    public void setVisibilities(int visibility, View... views) {
        for(View v : views)v.setVisibility(visibility);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
