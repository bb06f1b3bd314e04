/*
 * A help screen. It offers a back arrow, two dial shortcuts, an FAQ link, a support entry that
 * only shows a notice, and an email chooser with the fields filled in. It shares the inactivity
 * state kept in the application object: each user interaction calls touch() and clears the
 * finished flag. onResume checks that flag and ends the session when time ran out.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.util.Util;

public class HelpActivity extends AppCompatActivity {



    /**
     * The cast only succeeds when the application object is an Fcmb, and every session call below
     * goes through it.
     */
    public Fcmb getApp(){
        return (Fcmb) getApplication();
    }

    /**
     * This runs for each touch or key event, so any activity on this screen restarts the
     * inactivity tracking.
     */
    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // If the timer ran out while the screen was away, the flag is reset and the stored
        // "apptoken" removed before login opens. CLEAR_TASK with NEW_TASK empties the back stack,
        // so Back cannot return here.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(HelpActivity.this,"apptoken");
            Intent intent=new Intent(HelpActivity.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fcmblayout);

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



        findViewById(R.id.mob1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed
                // from this code.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:010000000"));
                startActivity(intent);
            }
        });

        findViewById(R.id.mob2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:07000000000"));
                startActivity(intent);
            }
        });


        findViewById(R.id.ll_faq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(HelpActivity.this,Faqtivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Support only shows a string resource as an alert; nothing else happens on this
                // tap.
                AlertHelper.Alert(getString(R.string.in_future_release_working_on),HelpActivity.this);
            }
        });

        findViewById(R.id.emailId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                // The message/rfc822 type steers the chooser toward email apps. The recipient is
                // fixed and the subject is the app name.
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"customerservice@bank.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, EtzModel.APP_NAME);
                startActivity(Intent.createChooser(emailIntent, "Send Email"));
            }
        });
    }
}
