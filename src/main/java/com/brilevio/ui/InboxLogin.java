/*
 * Shows stored inbox messages in an expandable list that opens reply screens through
 * ReplyMessageLogin. Group rows come from fetchInboxMessages, and children are loaded for each
 * group by its _id through fetchInboxMessagesChildren. fillData must run in onCreate before the
 * adapter is attached, because it looks up the list view and creates the adapter. onPause drops
 * the group cursor and onResume queries it again. A long press confirms and then deletes the
 * pressed row's group before rebuilding the adapter.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.util.Util;

public class InboxLogin extends ActionBarActivity implements
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,AdapterView.OnItemLongClickListener
{

    private static final String TAG =InboxLogin.class.getName();
    MyExpandableDataAdapter mAdapter;
    ExpandableListView expand;
    /**
     * This is static, so every instance of this activity shares it. onCreate and fillData each
     * assign a new DBHand to it.
     */
    static DBHand helper;
    String[] values;
    Cursor mGroupsCursor;
    ListView listView;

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
            Util.removeStringData(InboxLogin.this,"apptoken");
            Intent intent=new Intent(InboxLogin.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // This query also runs when the login redirect above has just started. It replaces the
        // cursor released in onPause.
        mGroupsCursor = helper.fetchInboxMessages();
        mAdapter.changeCursor(mGroupsCursor);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null makes changeCursor close the current cursor, so no cursor stays open while
        // the screen is paused.
        mAdapter.changeCursor(null);
        mAdapter.notifyDataSetChanged();

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inbox_login);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        helper = new DBHand(this);
        fillData();

        expand.setAdapter(mAdapter);
        expand.setOnGroupClickListener(this);
        expand.setOnChildClickListener(this);
        expand.setOnItemLongClickListener(this);
    }


    /**
     * Tree adapter whose groups come from the constructor cursor and whose children are queried
     * group by group on request.
     */
    public class MyExpandableDataAdapter extends SimpleCursorTreeAdapter {

        Context mContext;

        public MyExpandableDataAdapter(Cursor cursor, Context context,
                                       int groupLayout, int childLayout, String[] groupFrom,
                                       int[] groupTo, String[] childrenFrom, int[] childrenTo) {
            super(context, cursor, groupLayout, groupFrom, groupTo, childLayout,
                    childrenFrom, childrenTo);

            mContext = context;

        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            groupCursor.getString(0);


            // A separate query is made for each group, keyed by that group's _id column, which is
            // located by name.
            return helper.fetchInboxMessagesChildren(groupCursor.getString(groupCursor.getColumnIndex("_id")));
        }
    }


    public void fillData() {
        helper = new DBHand(this);
        mGroupsCursor =helper.fetchInboxMessages();
        expand = (ExpandableListView) findViewById(R.id.listview_messageInbox);

        // Each name in groupFrom fills the view at the same index in groupTo; childFrom and
        // childTo pair up the same way.
        String[] groupFrom = new String[] {"message_title","message_date","_id"};
        int[] groupTo = new int[] {R.id.textView1234,R.id.textView12345,R.id.textIng};

        String[] childFrom = new String[] { "message","message_title"};
        int[] childTo = new int[] { R.id.datItem,R.id.title };

        mAdapter = new MyExpandableDataAdapter(mGroupsCursor, this,
                R.layout.messaging_group, R.layout.messaging_child,groupFrom, groupTo,
                childFrom, childTo);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        TextView view =(TextView)v.findViewById(R.id.textViewer);
        TextView nameField =(TextView)v.findViewById(R.id.title);
        // This reads the child's title view, which is filled from message_title.
        String titleString = nameField.getText().toString();
        String mobNo = "", name = "";
        // The last word of the title is the mobile number, the rest is the name
        String titleSplit[] = titleString.split(" ");
        // For example, "Front Desk 12345" yields name "Front Desk" and mobNo "12345". A
        // single-word title leaves both strings empty.
        if (titleSplit.length > 1) {
            for (int i = 0; i < titleSplit.length; i++) {
                if (i == (titleSplit.length - 1))
                    mobNo = titleSplit[i];
                else
                    if (name.length() == 0)
                        name += titleSplit[i];
                    else
                        name += " " + titleSplit[i];
            }
        }
        Intent intent = new Intent(this, ReplyMessageLogin.class);
        intent.putExtra("userName",name);
        // The parsed number goes through Util.internationalizeNumber before it reaches
        // ReplyMessageLogin.
        intent.putExtra("mobNo", Util.internationalizeNumber(mobNo));
        startActivity(intent);

        return true;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Returning false keeps the default group click, which expands or collapses it.
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete this message?");
        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getExpandableListPosition and getPackedPositionGroup turn the flat position into
                // a group index. A press on a child row therefore deletes its parent group.
                helper.deleteMessageInbox(mAdapter.getGroupId(ExpandableListView.getPackedPositionGroup(expand.getExpandableListPosition(position))));
                mGroupsCursor = helper.fetchInboxMessages();
                mAdapter.changeCursor(mGroupsCursor);
                mAdapter.notifyDataSetChanged();
                // A new adapter and cursor come from fillData and are attached in place of the
                // adapter updated just before.
                fillData();
                expand.setAdapter(mAdapter);
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.create();
        builder.show();

        return false;
    }
}
