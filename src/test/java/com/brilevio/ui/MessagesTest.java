/*
 * Robolectric tests for push messaging and chat: registering the device after login, storing a
 * pushed message and either notifying it or showing it in an open list, and the inbox, chat and
 * message-menu screens. push() sends the broadcast GCM would deliver, lets the manifest's receiver
 * start GcmIntentService, and runs that service's handler on the test thread. inbox() reads the
 * stored rows back oldest first. setUp restarts StubGateway before each test.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Inbox;
import com.brilevio.ui.gcm.GcmIntentService;
import com.brilevio.ui.retrofit.GcmRegService;
import com.brilevio.ui.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Title of the other party in a conversation: a display name followed by the phone number. It
     * is used as a message title and as the notification title.
     */
    static final String ADA = "Ada Obi 2348030000001";
    Application app;

    @Before
    public void setUp() throws Exception {
        StubGateway.restart();
        app = RuntimeEnvironment.getApplication();
    }

    /** A push as GCM delivers it, through the manifest's receiver to GcmIntentService. */
    private void push(String title, String message) {
        app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.brilevio.ui")
                .putExtra("title", title).putExtra("message", message), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver only starts the service, so the test builds it from that intent and calls
        // handleIntent itself, then idles again so anything the handler posted also runs.
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Each row is {message_title, message, message_flag}, ordered by _id so index 0 is the oldest
     * message.
     */
    private List<String[]> inbox() {
        return new DBHand(app).selectFromInbox(false, "inbox", new String[]{"message_title", "message", "message_flag"},
                null, null, null, null, "_id ASC", null);
    }

    private static ListView chat(android.app.Activity a) {
        return (ListView) a.findViewById(R.id.list_chat);
    }

    @Test
    public void j37DashboardRegistersThisDeviceForPush() throws Exception {
        // PlayServices.install runs before login so that the dashboard goes on to register the
        // device.
        PlayServices.install(app);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobNo)).setText("08030000001");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        FcmbMain m = Robolectric.buildActivity(FcmbMain.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The dashboard marks registration GCM_PENDING and starts GcmRegService with the user's
        // name. Running that service stores an id starting with APA91 and sets the flag to
        // GCM_SUCCESS.
        assertEquals("GCM_PENDING", Util.retriveStringData(m, "GCM_REG_CHECK"));
        await(() -> shadowOf(app).peekNextStartedService() != null);
        Intent reg = shadowOf(app).getNextStartedService();
        assertEquals("Ada Obi", reg.getStringExtra("name"));
        Robolectric.buildIntentService(GcmRegService.class, reg).create().handleIntent();
        assertEquals("GCM_SUCCESS", Util.retriveStringData(m, "GCM_REG_CHECK"));
        assertTrue(app.getSharedPreferences("GCM SHARED", 0).getString("GCM_REG_ID", "").startsWith("APA91"));
    }

    @Test
    public void j37NameWithAnAmpersandRegistersWhole() {
        Util.SaveStringData(app, "phonenumber", "2348030000001");
        // A name containing & and # must still register, ending in GCM_SUCCESS.
        Robolectric.buildIntentService(GcmRegService.class, new Intent(app, GcmRegService.class).putExtra("name", "Ada & Obi #2"))
                .create().handleIntent();
        assertEquals("GCM_SUCCESS", Util.retriveStringData(app, "GCM_REG_CHECK"));
    }

    @Test
    public void j38EachErrorNoticeOpensLoginWithItsOwnText() {
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Two error pushes with different ids. Each notification's tap intent must carry its own
        // id in its name extra, not the first notice's.
        for (String id : new String[]{"first", "second"}) {
            app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.brilevio.ui")
                    .putExtra("message_type", "send_error").putExtra("id", id), null);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
            assertTrue(tap.getStringExtra("name"), tap.getStringExtra("name").contains(id));
        }
    }

    @Test
    public void j38PushIsStoredThenShownInTheOpenChatListOrNotified() {
        push(ADA, "Hello there");
        assertEquals("Hello there", inbox().get(0)[1]);
        NotificationManager nm = (NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(ADA, shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
        nm.cancelAll();
        // With InboxActivity2 open, the next push posts no notification and the open list's count
        // becomes 3.
        InboxActivity2 list = Robolectric.buildActivity(InboxActivity2.class).setup().get();
        push("Bola Ade 2348030000002", "Are you there?");
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertEquals(3, ((ListView) list.findViewById(R.id.list_message)).getAdapter().getCount());
    }

    @Test
    public void pushWithAnEmptyBodyIsNotStored() {
        // A push with an empty body stores nothing.
        push(ADA, "");
        assertEquals(0, inbox().size());
    }

    @Test
    public void j39ChatRepliesAndStartsAConversationThroughPushSend() throws Exception {
        // The current user is 2348030000002, so the stored message from the other number, flag 0,
        // is an incoming one.
        Util.SaveStringData(app, "phonenumber", "2348030000002");
        new DBHand(app).addInbox(new Inbox(ADA, "Hello there", "01-01-2024 9:00 AM", 0));
        InboxActivity2 list = Robolectric.buildActivity(InboxActivity2.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.list_message);
        list.onItemClick(lv, null, 1, 1);
        ReplyToMessageFinalActivity c = Robolectric.buildActivity(ReplyToMessageFinalActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(ADA, ((TextView) c.findViewById(R.id.txtName)).getText().toString());
        ((EditText) c.findViewById(R.id.edtMessage)).setText("Hi Ada");
        c.findViewById(R.id.btnSend).performClick();
        await(() -> chat(c).getAdapter().getCount() == 2);
        assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
        // The reply is stored second, with message_flag "1".
        assertEquals("1", inbox().get(1)[2]);

        list.findViewById(R.id.imgAdd).performClick();
        SendMessageActivity s = Robolectric.buildActivity(SendMessageActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().get();
        ((EditText) s.findViewById(R.id.edtPhone)).setText("0803000000");
        ((EditText) s.findViewById(R.id.edtMessage)).setText("Hello Ada");
        // 0803000000 is one digit shorter than a real number and matches no customer, so a dialog
        // is shown and no chat opens.
        s.findViewById(R.id.btnSend).performClick();
        await(() -> dialogText().contains("No customer with this phone number"));
        ((EditText) s.findViewById(R.id.edtPhone)).setText("08030000001");
        s.findViewById(R.id.btnSend).performClick();
        await(() -> shadowOf(s).peekNextStartedActivity() != null);
        ReplyToMessageFinalActivity c2 = Robolectric.buildActivity(ReplyToMessageFinalActivity.class,
                shadowOf(s).getNextStartedActivity()).setup().get();
        // The chat with this customer now has 3 rows: the earlier incoming message, "Hi Ada" and
        // the new "Hello Ada" at index 2.
        assertEquals(3, chat(c2).getAdapter().getCount());
        assertEquals("Hello Ada", ((String[]) chat(c2).getAdapter().getItem(2))[1]);
    }

    @Test
    public void chatRowsKeepTheirSideWhenTheListScrolls() {
        DBHand db = new DBHand(app);
        // 40 messages with flags alternating as i % 2. Odd rows are sent and must sit on the
        // right; even rows sit on the left.
        for (int i = 0; i < 40; i++) {
            db.addInbox(new Inbox(ADA, "m" + i, "01-01-2024 9:00 AM", i % 2));
        }
        ReplyToMessageFinalActivity c = Robolectric.buildActivity(ReplyToMessageFinalActivity.class,
                new Intent().putExtra("name", "Ada Obi").putExtra("num", "2348030000001")).setup().get();
        ListView lv = chat(c);
        for (int k = 0; k < 5; k++) {
            // Scrolling up makes the list reuse row views, so a row reused for the other side must
            // change its gravity.
            lv.scrollListBy(-150);
        }
        for (int i = 0; i < lv.getChildCount(); i++) {
            int gravity = ((LinearLayout) lv.getChildAt(i)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
            assertEquals((lv.getFirstVisiblePosition() + i) % 2 == 1 ? Gravity.RIGHT : Gravity.LEFT, gravity);
        }
    }

    @Test
    public void j40InboxesDeleteThePressedMessageAndOpenTheReply() {
        // The same scenario runs on both inbox screens. The table is emptied at the start of each
        // pass so both start from the same two messages.
        for (Class<? extends android.app.Activity> type : new Class[]{InboxActivity.class, InboxLogin.class}) {
            DBHand db = new DBHand(app);
            db.getWritableDatabase().delete("inbox", null, null);
            db.addInbox(new Inbox(ADA, "first", "01-01-2024 9:00 AM", 0));
            db.addInbox(new Inbox(ADA, "second", "01-01-2024 9:05 AM", 0));
            org.robolectric.android.controller.ActivityController<? extends android.app.Activity> c = Robolectric.buildActivity(type).setup();
            android.app.Activity a = c.get();
            ExpandableListView list = (ExpandableListView) a.findViewById(R.id.listview_messageInbox);
            ((android.widget.AdapterView.OnItemLongClickListener) a).onItemLongClick(list, list.getChildAt(1), 1, 0);
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The confirmed delete removes "first" and keeps "second".
            assertEquals(1, inbox().size());
            assertEquals("second", inbox().get(0)[1]);

            list.expandGroup(0);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((ExpandableListView.OnChildClickListener) a).onChildClick(list, list.getChildAt(1), 0, 0, 0);
            Intent reply = shadowOf(a).getNextStartedActivity();
            // Each inbox opens its own reply screen and passes the sender's name without the phone
            // number as userName.
            assertEquals(type == InboxActivity.class ? ReplyMessageActivity.class.getName() : ReplyMessageLogin.class.getName(),
                    reply.getComponent().getClassName());
            assertEquals("Ada Obi", reply.getStringExtra("userName"));
            android.app.Activity r = Robolectric.buildActivity(ReplyMessageActivity.class, reply).setup().get();
            assertEquals("second", ((String[]) chat(r).getAdapter().getItem(0))[1]);
            db.addInbox(new Inbox(ADA, "third", "01-01-2024 9:10 AM", 0));
            // A message added while the screen is paused shows once it resumes, making 2 groups.
            c.pause().resume();
            assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        }
    }

    @Test
    public void j41MessagesMenuOpensChatOnlyWhenItsToggleIsOn() {
        MessageMenuActivity m = Robolectric.buildActivity(MessageMenuActivity.class).setup().get();
        m.findViewById(R.id.ll_transactions).performClick();
        // Transactions only shows an unavailable notice, and chat starts nothing until its toggle
        // button is switched on.
        assertTrue(dialogText().contains("Feature currently unavailable"));
        m.findViewById(R.id.ll_chat).performClick();
        assertNull(shadowOf(m).getNextStartedActivity());
        m.findViewById(R.id.tbtn_chat).performClick();
        m.findViewById(R.id.ll_chat).performClick();
        assertEquals(InboxActivity2.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }
}
