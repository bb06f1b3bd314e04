/*
 * Shows one conversation from the local inbox table and sends replies through the Push service.
 * The name and num extras form the "name num" title that keys both the rows showChat reads and the
 * row send stores, so the two must match. The list is redrawn on each resume, after a successful
 * send, and whenever a chat-update broadcast arrives between onStart and onStop. send and Answer
 * are package-visible statics that SendMessageActivity also uses. An expired inactivity timer on
 * resume logs the user out to Login.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Inbox;
import com.brilevio.ui.gcm.GcmIntentService;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.helper.ChatAdapter;
import com.brilevio.ui.retrofit.GcmMessage;
import com.brilevio.ui.retrofit.GcmRespParams;
import com.brilevio.ui.retrofit.Push;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One conversation: the inbox rows titled "name num", oldest first, and a box to reply through
 * Push send. It refreshes when a chat update arrives.
 */
public class ReplyToMessageFinalActivity extends AppCompatActivity {
    @Inject
    Push push;
    String name, num;
    ListView chatList;
    EditText edtMessage;
    /**
     * The receiver is registered only between onStart and onStop, so broadcasts that arrive while
     * the screen is hidden are ignored; onResume reloads the chat anyway.
     */
    BroadcastReceiver incoming = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showChat();
        }
    };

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
        showChat();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only local broadcasts with this action and the internal category reach the receiver,
        // since LocalBroadcastManager delivers only within the process.
        IntentFilter filter = new IntentFilter(GcmIntentService.ACTION_CHAT_UPDATE);
        filter.addCategory(GcmIntentService.CATEGORY_INTERNAL);
        LocalBroadcastManager.getInstance(this).registerReceiver(incoming, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(incoming);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply_message);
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

        name = getIntent().getStringExtra("name");
        num = getIntent().getStringExtra("num");
        ((TextView) findViewById(R.id.txtName)).setText(name + " " + num);
        chatList = (ListView) findViewById(R.id.list_chat);
        edtMessage = (EditText) findViewById(R.id.edtMessage);
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message text is read at tap time. The field is cleared and the list reloaded
                // only after the gateway accepts the message, so a failed send keeps the typed
                // text.
                send(ReplyToMessageFinalActivity.this, push, name, num, edtMessage.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        edtMessage.setText("");
                        showChat();
                    }
                });
            }
        });
    }

    void showChat() {
        // Each call builds a new adapter from the rows whose message_title equals "name num",
        // sorted by ascending _id.
        chatList.setAdapter(new ChatAdapter(this, new DBHand(this).selectFromInbox(false, "inbox",
                new String[]{"_id", "message", "message_date", "message_flag"}, "message_title = ?",
                new String[]{name + " " + num}, null, null, "_id ASC", null)));
    }

    /** Sends msg to num through Push send; once the gateway takes it, keeps it as a sent message. */
    static void send(final Activity a, Push push, final String name, final String num, final String msg, final Runnable sent) {
        // The GcmMessage is serialized with a fresh Gson and posted as a string; nothing is stored
        // locally until Answer reports response code 0.
        push.sendMsg(new Gson().toJson(new GcmMessage(a, msg, num))).enqueue(new Answer(a) {
            @Override
            void ok(String message) {
                DBHand db = new DBHand(a);
                db.refreshInbox();
                // The row uses the same "name num" title that showChat filters on, so it appears
                // in this conversation. Its timestamp is formatted as "dd-MM-yyyy h:mm a" in the
                // device's default time zone.
                db.addInbox(new Inbox(name + " " + num, msg, new SimpleDateFormat("dd-MM-yyyy h:mm a").format(new Date()), 1));
                // The database is closed before the toast and the callback run, so the callback's
                // own reload opens a fresh DBHand.
                db.close();
                Toast.makeText(a, message, Toast.LENGTH_SHORT).show();
                sent.run();
            }
        });
    }

    /** A Push answer: {"responseCode":"0","responseMessage":..} goes to ok, anything else is shown. */
    abstract static class Answer implements Callback<String> {
        final Activity a;

        Answer(Activity a) {
            this.a = a;
        }

        abstract void ok(String message);

        @Override
        public void onResponse(Call<String> call, Response<String> response) {
            // A null body leaves res null, so the else branch shows the generic "Message not
            // sent." text.
            GcmRespParams res = response.body() == null ? null : new Gson().fromJson(response.body(), GcmRespParams.class);
            // Putting the constant first in equals means a missing response code does not throw;
            // it just fails the check.
            if (res != null && "0".equals(res.getResponseCode())) {
                ok(res.getResponseMessage());
            } else {
                AlertHelper.Alert(res == null ? "Message not sent." : res.getResponseMessage(), a);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // This is reached on network errors, when no response exists, so a fixed connection
            // message is shown.
            AlertHelper.Alert("Message not sent. Please check your connection.", a);
        }
    }
}
