/*
 * Shows the about screen and hooks into the app's inactivity handling: each user interaction calls
 * touch on the app and clears its timer-finished flag.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.util.Util;

public class AboutActivity extends AppCompatActivity {

      public Fcmb getApp(){
        return (Fcmb)getApplication();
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

        // If the flag is set when the screen resumes, the saved "apptoken" is removed and Login
        // opens with the task cleared, so Back cannot return here.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }

}
