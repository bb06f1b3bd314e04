/*
 * Lists message titles from the inbox under a header row, and opens a reply screen for the chosen
 * title. createGroupList reads titles from the inbox table, newest _id first, skipping titles like
 * 'SUPPORT'. The adapter is rebuilt from that list on every resume and whenever a local
 * chat-update broadcast arrives. The receiver is registered only between onStart and onStop;
 * outside that window, the next onResume reloads the list. The add icon opens the screen for
 * writing a new message.
 */
package com.brilevio.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.gcm.GcmIntentService;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.util.Util;

import java.util.ArrayList;
import java.util.List;

public class InboxActivity2 extends AppCompatActivity implements AdapterView.OnItemClickListener {
    String[] values;
    LinearLayout linearLayout;
    ImageView imgAdd;
    private static final String TAG =InboxActivity2.class.getName();

    List<String> groupList;
    ListView inboxList;
    ArrayAdapter<String> adapter;

    String[] inboxMenu;
    /**
     * Rebuilds the adapter from the database when a chat-update broadcast arrives, so new messages
     * appear while the screen is shown.
     */
    BroadcastReceiver incoming = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (GcmIntentService.ACTION_CHAT_UPDATE.equals(action)) {
                createGroupList();
                adapter = new ArrayAdapter<>(InboxActivity2.this,
                        R.layout.listed_item, R.id.text, groupList);
                if (inboxList != null)
                    inboxList.setAdapter(adapter);

            }
        }
    };
    public Fcmb getApp(){
        return (Fcmb) getApplication();
    }

    public void onUserInteraction(){
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }
    @Override
    protected void onResume() {
        super.onResume();

        // The same timeout check as the other screens: it clears "apptoken" and restarts at Login
        // with an empty back stack.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(InboxActivity2.this,"apptoken");
            Intent intent=new Intent(InboxActivity2.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }


        // The list is read from the database again on each resume, so it reflects messages stored
        // while the screen was hidden.
        createGroupList();
        adapter = new ArrayAdapter<>(InboxActivity2.this,
                R.layout.listed_item, R.id.text, groupList);
        if (inboxList != null)
            inboxList.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // A broadcast is delivered here when its action is ACTION_CHAT_UPDATE and it carries no
        // category other than CATEGORY_INTERNAL.
        IntentFilter filter = new IntentFilter(
                GcmIntentService.ACTION_CHAT_UPDATE);
        filter.addCategory(GcmIntentService.CATEGORY_INTERNAL);
        LocalBroadcastManager.getInstance(this).registerReceiver(incoming,
                filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the registration in onStart, so the receiver stays registered only while
        // the activity is started.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(incoming);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.messanging_layout);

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

        View inboxHeader = LayoutInflater.from(this).inflate(
                R.layout.listed_header, inboxList, false);
        inboxList = (ListView) findViewById(R.id.list_message);
        // The header is added as not selectable, but it still takes list position 0, which
        // onItemClick has to allow for.
        inboxList.addHeaderView(inboxHeader, null, false);

        inboxList.setOnItemClickListener(this);
        imgAdd = (ImageView) findViewById(R.id.imgAdd);
        imgAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(InboxActivity2.this, SendMessageActivity.class));
            }
        });

    }

    private void createGroupList() {
        DBHand dbh = new DBHand(this);
        // Only message_title is requested, so element 0 of each returned array is the title.
        List<String[]> inbox_list = dbh.selectFromInbox(true,"inbox", new String[]{"message_title"}, "message_title NOT LIKE 'SUPPORT'", null, null, null,
                "_id DESC", null);
        groupList = new ArrayList<String>();
        String[] repl;
        for (int i = 0; i < inbox_list.size(); i++) {
            repl = inbox_list.get(i);
            groupList.add(repl[0]);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            // Subtracting the header count turns a list position into an adapter index; with one
            // header, position 1 is item 0.
            String nameMobile = adapter.getItem(position - inboxList.getHeaderViewsCount());
            // The split is at the last space: "Front Desk 12345" gives name "Front Desk" and num
            // "12345". With no space, lastIndexOf returns -1, substring throws, and the catch
            // shows the alert.
            int lastSpace = nameMobile.lastIndexOf(" ");
            String name = nameMobile.substring(0,lastSpace);
            String mobNo = nameMobile.substring(lastSpace + 1);

            Intent conIntent = new Intent(this, ReplyToMessageFinalActivity.class);
            conIntent.putExtra("name", name);
            conIntent.putExtra("num", mobNo);
            startActivity(conIntent);


        }
        catch(Exception ex)
        {
            AlertHelper.Alert("Empty Phone Number", this);
        }
    }

}
