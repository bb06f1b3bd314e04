/*
 * Menu screen whose eight rows each open another screen. onCreate registers this activity as the
 * click listener of every row, and onClick dispatches on the view id. The ATM row is the only
 * branch whose result depends on how the screen was started.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

/**
 * The More hub: help, about, FAQs, account management, the messages menu, offers near me and flights. Opened by the
 * dashboard for a result, the ATM row returns RESULT_OK to FcmbMain's location-permission path; opened from
 * other screens, it starts the locator, which checks the permission itself.
 */
public class MoreScreenActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Casts the application object, so this throws ClassCastException unless the app runs with
     * Fcmb as its Application class.
     */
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
        // If the timer has finished, this resets it, drops "apptoken" and restarts at Login in a
        // cleared task.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_screen);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // This array must list every id handled in onClick, or that row never reaches it. An id
        // missing from the layout makes findViewById return null, and the loop then throws
        // NullPointerException.
        for (int id : new int[]{R.id.ll_help, R.id.ll_about, R.id.ll_faqs, R.id.ll_accounts, R.id.ll_messages, R.id.ll_atm_locator, R.id.ll_offers, R.id.ll_flights}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_help:
                startActivity(new Intent(this, HelpActivity.class));
                break;
            case R.id.ll_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ll_faqs:
                startActivity(new Intent(this, FAQsActivity.class));
                break;
            case R.id.ll_accounts:
                startActivity(new Intent(this, AccountManagement.class));
                break;
            case R.id.ll_messages:
                startActivity(new Intent(this, MessageMenuActivity.class));
                break;
            case R.id.ll_flights:
                startActivity(new Intent(this, com.brilevio.ui.airline.AirtimeSelectionActivity.class));
                break;
            case R.id.ll_offers:
                startActivity(new Intent(this, geofence.activities.ActivityLocationList.class));
                break;
            case R.id.ll_atm_locator:
                // getCallingActivity() is null when the screen was started with startActivity
                // rather than for a result. In that case the locator opens and this screen stays
                // on the stack.
                if (getCallingActivity() == null) {
                    startActivity(new Intent(this, Atm_Locator.class));
                    break;
                }
                // When started for a result, the row returns RESULT_OK with no data and closes,
                // leaving the caller to act on it.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
