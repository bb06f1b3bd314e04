/*
 * Shows the signed-in user's stored name, phone number and linked account numbers, all read from
 * saved preferences in onCreate, with a back arrow in the toolbar. Touches reset the application's
 * inactivity timer. Once that timer has run out, onResume sends the user back to Login on a
 * cleared task.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.ui.adapter.MyLinkedAccountsAdapter;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

/**
 * The user's stored details: the name the dashboard saved, the phone number and the linked
 * accounts (stored as "accSize" and "acc0".."accN", each "FCMB-" + number).
 */
public class ProfileActivity extends AppCompatActivity {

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
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            // On timeout the saved token is dropped and Login replaces the whole task.
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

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

        ((TextView) findViewById(R.id.txtName)).setText(Util.retriveStringData(this, "userName"));
        ((TextView) findViewById(R.id.txtPhone)).setText(Util.retriveStringData(this, "phonenumber"));

        // accSize gives the account count, so "2" makes the loop read acc0 and acc1. A non-numeric
        // value makes parseInt throw.
        int size = Integer.parseInt(Util.retriveStringData(this, "accSize"));
        String[] accounts = new String[size];
        for (int j = 0; j < size; j++) {
            // substring(5) drops the five-character prefix that each stored entry carries, so the
            // list shows only the account number.
            accounts[j] = Util.retriveStringData(this, "acc" + j).substring(5);
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new MyLinkedAccountsAdapter(this, accounts));
    }
}
