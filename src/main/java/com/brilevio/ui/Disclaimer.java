/*
 * Gates sign-up behind a disclaimer checkbox. The submit button opens SignUp and finishes this
 * screen only when the box is checked; otherwise it shows an alert. The screen also shares an
 * inactivity timer held by the application object: every user interaction refreshes it, and on
 * resume an expired timer sends the user back to Login after removing the stored "apptoken".
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.util.Util;

public class Disclaimer extends ActionBarActivity {

    CheckBox acceptDisclaimer;
    Button submitButton;

    /**
     * Casts the Application to the app's own class; if the running application is of another class
     * this cast throws ClassCastException.
     */
    public Fcmb getApp() {return (Fcmb) getApplication();}
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The timer is touched and the flag cleared before navigating, as in onUserInteraction.
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so Back cannot return here.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(Disclaimer.this,"apptoken");
            Intent intent=new Intent(this,Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);

        acceptDisclaimer = (CheckBox) findViewById(R.id.disclaimer_agreement);

        submitButton = (Button) findViewById(R.id.submit_disclaimer);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (acceptDisclaimer.isChecked()) {
                    Intent intent = new Intent(Disclaimer.this, SignUp.class);
                    startActivity(intent);
                    // Finishing removes the disclaimer from the back stack, so Back from SignUp
                    // does not show it again.
                    finish();
                }
                else {
                    AlertHelper.Alert("Please, accept the disclaimer to continue with the registration process", Disclaimer.this);
                }
            }
        });
    }
}
