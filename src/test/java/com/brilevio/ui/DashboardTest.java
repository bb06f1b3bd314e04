/*
 * Robolectric tests for the screen shown after login and the screens reached from it. They cover
 * the balance and greeting, the navigation tiles, the More hub and its ATM locator permission
 * flow, profile and linked-account management, the idle timeout, logout, and the help, FAQ and
 * about screens. Most tests begin with dashboard(), which logs in through Login with a phone
 * number and password "123456", builds FcmbMain from the intent Login started, and waits until a
 * balance is shown. Navigation is checked through the class of the next started intent. next()
 * turns that intent into a set-up activity so a test can go one screen deeper.
 */
package com.brilevio.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevio.ui.adapter.MyLinkedAccountsAdapter;
import com.brilevio.ui.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static com.brilevio.ui.StubGateway.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * Controller of the FcmbMain built by the latest dashboard() call, kept so a test can pause
     * and resume that same activity later.
     */
    ActivityController<FcmbMain> main;

    /** Logs in through Login and opens the dashboard it starts, once its balance shows. */
    private FcmbMain dashboard(String phone) throws Exception {
        // StubGateway.restart runs before every login. The phone number picks the stub customer
        // later assertions depend on: 08030000001 has two linked accounts, while 08030000003 has
        // no stored name.
        StubGateway.restart();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobNo)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // The dashboard intent is awaited, not read at once, because Login starts it only after
        // its request completes. peek leaves the intent queued for getNextStartedActivity on the
        // next line.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = Robolectric.buildActivity(FcmbMain.class, shadowOf(login).getNextStartedActivity()).setup();
        FcmbMain m = main.get();
        // The balance is filled in after setup, so returning before it is non-empty would let a
        // test read a blank balance.
        await(() -> ((TextView) m.findViewById(R.id.txtBalance)).length() > 0);
        return m;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Removes the next started intent from the queue, so each call must follow exactly one click;
     * calling it twice checks two different launches.
     */
    private static Class<?> opened(Activity a) {
        return classOf(shadowOf(a).getNextStartedActivity());
    }

    /**
     * If nothing was started, i is null and this throws NullPointerException. An unknown class
     * name fails the test as an AssertionError.
     */
    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Consumes the next intent started by from and runs the full create/start/resume setup of type
     * with it, so extras put in that intent reach the new screen.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void j10BalanceAndGreetingForThePickedAccount() throws Exception {
        FcmbMain m = dashboard("08030000001");
        // The balance is shown with the naira sign, thousands grouping and two decimals. Index 0
        // is the account picked on load.
        assertEquals("\u20A6250,000.00", text(m, R.id.txtBalance));
        assertEquals("Hello Ada Obi", text(m, R.id.txtWelcome));
        ((android.widget.Spinner) m.findViewById(R.id.spnAccountName)).setSelection(1);
        // Picking account index 1 reloads the balance, so the new value is awaited instead of
        // asserted at once.
        await(() -> text(m, R.id.txtBalance).equals("\u20A61,500.50"));
    }

    @Test
    public void j10MissingNameComesFromTheAccountQuery() throws Exception {
        FcmbMain m = dashboard("08030000003");
        // This customer has no stored name, so the greeting is filled later from the account
        // query, and that name is also saved under userName.
        await(() -> text(m, R.id.txtWelcome).equals("Hello CHIDI EZE"));
        assertEquals("CHIDI EZE", Util.retriveStringData(m, "userName"));
    }

    @Test
    public void j11TilesOpenTheirScreens() throws Exception {
        FcmbMain m = dashboard("08030000001");
        // ids and screens are parallel arrays: clicking ids[i] must open screens[i], so a new tile
        // needs an entry at the same index in both.
        int[] ids = {R.id.llBanking, R.id.llBillPayments, R.id.llAirtimePopup, R.id.llMyProfile, R.id.imgMailIcon,
                R.id.imgMiniStatement, R.id.imgMore, R.id.imgSavedBenificiary};
        Class<?>[] screens = {BankingServices.class, PayBillsActivity.class, AirtimeTopup.class, ProfileActivity.class,
                InboxActivity2.class, MiniStatementActivity.class, MoreScreenActivity.class, SavedTransaction.class};
        for (int i = 0; i < ids.length; i++) {
            m.findViewById(ids[i]).performClick();
            assertEquals(screens[i], opened(m));
        }
    }

    @Test
    public void j12MoreHubReachesItsScreensAndTheAtmLocatorAfterPermission() throws Exception {
        FcmbMain m = dashboard("08030000001");
        m.findViewById(R.id.imgMore).performClick();
        Intent forMore = shadowOf(m).getNextStartedActivity();
        MoreScreenActivity more = Robolectric.buildActivity(MoreScreenActivity.class, forMore).setup().get();
        shadowOf(more).setCallingActivity(m.getComponentName()); // FcmbMain started it for a result
        int[] ids = {R.id.ll_help, R.id.ll_about, R.id.ll_faqs, R.id.ll_accounts, R.id.ll_messages, R.id.ll_offers};
        Class<?>[] screens = {HelpActivity.class, AboutActivity.class, FAQsActivity.class, AccountManagement.class,
                MessageMenuActivity.class, geofence.activities.ActivityLocationList.class};
        for (int i = 0; i < ids.length; i++) {
            more.findViewById(ids[i]).performClick();
            assertEquals(screens[i], opened(more));
        }
        // The ATM row does not open the locator from here. It finishes More, and the dashboard,
        // given More's result code, asks for fine location with request code 100. It opens
        // Atm_Locator only once the grant arrives in onRequestPermissionsResult.
        more.findViewById(R.id.ll_atm_locator).performClick();
        assertTrue(more.isFinishing());
        shadowOf(m).receiveResult(forMore, shadowOf(more).getResultCode(), null);
        assertEquals(100, shadowOf(m).getLastRequestedPermission().requestCode);
        // The permission is granted in the shadow application as well as in the callback's result
        // array, so both a permission check and the results report it as granted.
        shadowOf(m.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        m.onRequestPermissionsResult(100, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Atm_Locator.class, opened(m));
    }

    @Test
    public void atmRowOfMoreOpenedFromTheMiniStatementOpensTheLocator() throws Exception {
        FcmbMain m = dashboard("08030000001");
        m.findViewById(R.id.imgMiniStatement).performClick();
        MiniStatementActivity s = next(m, MiniStatementActivity.class);
        s.findViewById(R.id.imgMore).performClick();
        MoreScreenActivity more = next(s, MoreScreenActivity.class);
        more.findViewById(R.id.ll_atm_locator).performClick();
        assertEquals(Atm_Locator.class, opened(more));
    }

    @Test
    public void j13ProfileShowsStoredDetails() throws Exception {
        FcmbMain m = dashboard("08030000001");
        m.findViewById(R.id.llMyProfile).performClick();
        ProfileActivity p = next(m, ProfileActivity.class);
        assertEquals("Ada Obi", text(p, R.id.txtName));
        // The login number 08030000001 is stored with its leading 0 replaced by 234, giving
        // 2348030000001.
        assertEquals("2348030000001", text(p, R.id.txtPhone));
        ListView list = (ListView) p.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        // The second linked account, 1000000012, is shown as three masked groups followed by its
        // last four digits, 0012.
        assertEquals("XXXX  XXXX  XXXX  0012", texts(list.getAdapter().getView(1, null, list)).trim());
        // A row recycled for another account shows that account, in the unselected colour.
        MyLinkedAccountsAdapter accounts = (MyLinkedAccountsAdapter) list.getAdapter();
        // Row 0 is built in the selected state, then passed back as convertView for position 1.
        // The adapter must rewrite both the number and the colour, or the reused row would keep
        // row 0's selected look.
        accounts.setSelectedItem(0);
        ViewGroup row = (ViewGroup) accounts.getView(0, null, list);
        accounts.getView(1, row, list);
        TextView number = (TextView) row.findViewById(R.id.tx_actName);
        assertEquals("XXXX  XXXX  XXXX  0012", number.getText().toString());
        assertEquals(Color.WHITE, number.getCurrentTextColor());
    }

    /**
     * Walks dashboard, then More, then account management through real clicks, consuming each
     * started intent in turn.
     */
    private AccountManagement accounts(FcmbMain m) {
        m.findViewById(R.id.imgMore).performClick();
        MoreScreenActivity more = next(m, MoreScreenActivity.class);
        more.findViewById(R.id.ll_accounts).performClick();
        return next(more, AccountManagement.class);
    }

    private AddAccount addAccount(AccountManagement am, String number, String pin) throws Exception {
        am.findViewById(R.id.add_account).performClick();
        // AddAccount is started for a result, so its intent comes from the for-result queue; peek
        // leaves that intent queued.
        AddAccount add = Robolectric.buildActivity(AddAccount.class, shadowOf(am).peekNextStartedActivityForResult().intent)
                .setup().get();
        ((EditText) add.findViewById(R.id.account_number)).setText(number);
        ((EditText) add.findViewById(R.id.user_pin)).setText(pin);
        add.findViewById(R.id.submit_AddAccount).performClick();
        // The dialog is matched only on its title, so the wait ends on the success dialog and on
        // the refusal dialog alike.
        await(() -> dialogText().startsWith("BrileVio"));
        return add;
    }

    @Test
    public void j14AddAccountLinksItAtTheBank() throws Exception {
        AccountManagement am = accounts(dashboard("08030000001"));
        AddAccount add = addAccount(am, "1000000041", "1234");
        assertTrue(dialogText(), dialogText().contains("1000000041 has been added successfully"));
        // A customer with two accounts goes to accSize "3", and the new number is stored under
        // acc2 with a fixed prefix, so acc2 is the third account.
        assertEquals("3", Util.retriveStringData(add, "accSize"));
        assertEquals("FCMB-1000000041", Util.retriveStringData(add, "acc2"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the dialog finishes AddAccount. Its result is then handed to
        // AccountManagement by hand, and the list grows to three rows.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(am).receiveResult(new Intent(am, AddAccount.class), shadowOf(add).getResultCode(), null);
        assertEquals(3, ((ListView) am.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void addAccountWithWrongPinIsRefused() throws Exception {
        AccountManagement am = accounts(dashboard("08030000001"));
        addAccount(am, "1000000041", "9999");
        assertTrue(dialogText(), dialogText().contains("Invalid PIN"));
        // A wrong PIN leaves the stored account count at its earlier value of 2.
        assertEquals("2", Util.retriveStringData(am, "accSize"));
    }

    @Test
    public void j15RemoveAccountAfterPin() throws Exception {
        AccountManagement am = accounts(dashboard("08030000001"));
        ListView list = (ListView) am.findViewById(R.id.list);
        // Long-pressing position 1 asks for confirmation. Confirming opens a second dialog for the
        // PIN, which exists only after the main looper runs.
        am.onItemLongClick(list, null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pin.findViewById(R.id.user__pin)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Removing 1000000012 lowers accSize from 2 to 1 and leaves a single row in the list.
        await(() -> dialogText().contains("1000000012 has been removed successfully"));
        assertEquals("1", Util.retriveStringData(am, "accSize"));
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void j8IdleTimeoutDropsTokenOnNextResume() throws Exception {
        FcmbMain m = dashboard("08030000001");
        assertTrue(Util.retriveStringData(m, "apptoken").length() > 0);
        // Idling the main looper for 3 min 1 s trips the idle timeout. It acts only on the next
        // resume, which opens Login with FLAG_ACTIVITY_CLEAR_TASK and clears apptoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3).plusSeconds(1));
        main.pause().resume();
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Login.class, classOf(i));
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("", Util.retriveStringData(m, "apptoken"));
    }

    @Test
    public void j9LogoutAfterConfirmation() throws Exception {
        FcmbMain m = dashboard("08030000001");
        String token = Util.retriveStringData(m, "apptoken");
        m.findViewById(R.id.imgMiniStatement).performClick();
        // The same logout runs first on the mini statement screen and then on the dashboard. The
        // token is saved again before each pass because the first logout clears it.
        for (Activity a : new Activity[]{next(m, MiniStatementActivity.class), m}) {
            Util.SaveStringData(a, "apptoken", token);
            a.findViewById(R.id.imgLogout).performClick();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(dialogText().contains(m.getString(R.string.app_logout_msg)));
            ((ViewGroup) d.findViewById(R.id.button_area)).getChildAt(0).performClick();
            assertEquals(Login.class, opened(a));
            assertEquals("loggedOut", Util.retriveStringData(a, "loginStatus"));
            assertEquals("", Util.retriveStringData(a, "apptoken"));
            assertFalse(d.isShowing());
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void j42HelpDialsMailsAndOpensTheFaq() {
        // HelpActivity is built on its own; no login is needed to reach it.
        HelpActivity h = Robolectric.buildActivity(HelpActivity.class).setup().get();
        h.findViewById(R.id.mob1).performClick();
        assertEquals("tel:010000000", shadowOf(h).getNextStartedActivity().getDataString());
        h.findViewById(R.id.emailId).performClick();
        // The email row starts a chooser, so the mail intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent mail = shadowOf(h).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("customerservice@bank.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        h.findViewById(R.id.ll_support).performClick();
        // Support only shows a notice that the feature is not yet available.
        assertTrue(dialogText().contains(h.getString(R.string.in_future_release_working_on)));
        h.findViewById(R.id.ll_faq).performClick();
        Faqtivity f = next(h, Faqtivity.class);
        ExpandableListView faq = (ExpandableListView) f.findViewById(R.id.listview_Faqs);
        // The FAQ list has 12 questions, and group 5 is the support-contact question.
        assertEquals(12, faq.getExpandableListAdapter().getGroupCount());
        assertEquals("WHO DO I CONTACT FOR SUPPORT?", texts(faq.getExpandableListAdapter().getGroupView(5, false, null, faq)).trim());
    }

    @Test
    public void j43FaqsOpenOneAnswerAtATime() {
        FAQsActivity f = Robolectric.buildActivity(FAQsActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) f.findViewById(R.id.explvFaq);
        list.expandGroup(0);
        list.expandGroup(11);
        // Expanding group 11 collapses group 0, so only one answer stays open.
        assertTrue(!list.isGroupExpanded(0) && list.isGroupExpanded(11));
        assertTrue(texts(list.getExpandableListAdapter().getChildView(11, 0, true, null, list)).startsWith("LOGIN TO BRILEVIO"));
    }

    @Test
    public void j44AboutShowsTheApp() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Only checks that the app's name appears somewhere in the window's text.
        assertTrue(texts(a.getWindow().getDecorView()).contains("BrileVio"));
    }
}
