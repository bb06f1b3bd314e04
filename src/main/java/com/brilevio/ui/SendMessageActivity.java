/*
 * Starts a new conversation from a phone number and a first message. Tapping Send runs lookUp,
 * which converts the number with Util.internationalizeNumber and asks Push getUserDetails for the
 * customer; the answer's response message is taken as the customer's name. Only then is the first
 * message sent through ReplyToMessageFinalActivity.send, and only after that succeeds does the
 * chat screen open and this one close. Any failure stops the chain with an alert from the shared
 * Answer callback.
 */
package com.brilevio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.retrofit.Push;
import com.brilevio.ui.util.Util;
import com.google.gson.JsonObject;

import javax.inject.Inject;

/**
 * Starts a conversation: looks the number up through Push getUserDetails, sends the first message
 * and opens the chat with that customer.
 */
public class SendMessageActivity extends AppCompatActivity {
    @Inject
    Push push;
    EditText edtPhone, edtMessage;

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
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        DaggerUtil.getApiComponent(Push.BASE_URL).inject(this);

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

        edtPhone = (EditText) findViewById(R.id.edtPhone);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookUp();
            }
        });
    }

    private void lookUp() {
        // The number is converted once, and the same string serves as the lookup phone, the stored
        // inbox title and the chat extra, so all three agree.
        final String num = Util.internationalizeNumber(edtPhone.getText().toString());
        JsonObject q = new JsonObject();
        q.addProperty("phone", num);
        // The query is a small JSON object holding the phone and the app's id, passed as a string.
        q.addProperty("appid", EtzModel.appID);
        push.getUserDetails(q.toString()).enqueue(new ReplyToMessageFinalActivity.Answer(this) {
            @Override
            void ok(final String name) {
                ReplyToMessageFinalActivity.send(a, push, name, num, edtMessage.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        Intent chat = new Intent(a, ReplyToMessageFinalActivity.class);
                        chat.putExtra("name", name);
                        chat.putExtra("num", num);
                        startActivity(chat);
                        // Finishing removes the compose form from the back stack, so Back from the
                        // chat does not return to it.
                        finish();
                    }
                });
            }
        });
    }
}
