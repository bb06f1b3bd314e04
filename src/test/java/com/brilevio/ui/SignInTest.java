/*
 * Drives the app's sign-in screens under Robolectric against the stub gateway, which each test
 * restarts with only its seeded customers. Helpers type into fields, press dialog buttons and take
 * the next started activity, polling the main looper through await because gateway answers arrive
 * on other threads. Each test checks the screen reached and the saved preferences, and reads codes
 * or passwords sent out of band back from the gateway's log.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brilevio.ui.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Restarting before every test keeps sign-ups, password changes and activations from one test
     * out of the next.
     */
    @Before
    public void gateway() throws Exception {
        StubGateway.restart();
    }

    /**
     * The tests compare an unset key with the empty string, as the wrong-password case does for
     * the token.
     */
    private static String pref(String key) {
        return Util.retriveStringData(RuntimeEnvironment.getApplication(), key);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** What the gateway last "sent" by SMS or e-mail (it writes them to its log). */
    private static String sent(String regex) throws Exception {
        // Reads the whole log that restart redirects the gateway's output to and keeps group 1 of
        // the last match, so a later message wins over an earlier one; with no match it returns
        // null.
        Matcher m = Pattern.compile(regex).matcher(new String(Files.readAllBytes(
                Paths.get(System.getProperty("build.dir", "target"), "stub", "gateway.log"))));
        String last = null;
        while (m.find()) {
            last = m.group(1);
        }
        return last;
    }

    /**
     * Screens use either the framework or the support AlertDialog, so the latest dialog is cast to
     * whichever it is; which is a DialogInterface button constant.
     */
    private static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        }
    }

    /**
     * Takes the start off the queue once one is there, so successive calls return successive
     * starts rather than the same one.
     */
    private static Intent next(Activity a) throws Exception {
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    private static Class<?> started(Activity a) throws Exception {
        return Class.forName(next(a).getComponent().getClassName());
    }

    /**
     * Building the activity from the very intent that was started passes its extras on.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent i = next(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static Login login(String phone, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.edtMobNo, phone);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Fills and sends the sign-up form, confirming the details dialog. */
    private static void signUp(Activity s, String phone, String account, String pin) {
        type(s, R.id.phone_number, phone);
        type(s, R.id.account_number, account);
        type(s, R.id.email_address, "new.user@mail.example");
        type(s, R.id.created_password, "pass99");
        type(s, R.id.confirmed_password, "pass99");
        type(s, R.id.created_pin, pin);
        type(s, R.id.confirmed_pin, pin);
        s.findViewById(R.id.submit_sign_up).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
    }

    @Test
    public void j2LogInStoresTokenAndAccountsAndOpensDashboard() throws Exception {
        // The typed local number is saved in international form: the leading 0 of 08030000001
        // becomes 234, giving 2348030000001.
        Login login = login("08030000001", "123456");
        assertEquals(FcmbMain.class, started(login));
        assertFalse(pref("apptoken").isEmpty());
        assertEquals("2", pref("accSize"));
        assertEquals("FCMB-1000000011", pref("acc0"));
        assertEquals("2348030000001", pref("phonenumber"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        // A refusal shows a dialog and leaves no activity started and no token saved.
        Login login = login("08030000001", "654321");
        await(() -> dialogText().contains("Invalid Phone Number or Password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", pref("apptoken"));
    }

    @Test
    public void j3ForgotPasswordIssuesATemporaryPassword() throws Exception {
        // The phone number is saved first because none is typed before Forgot Password is tapped.
        Util.SaveStringData(RuntimeEnvironment.getApplication(), "phonenumber", "2348030000001");
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.txtForgotPassword).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        await(() -> dialogText().contains("temporary password has been sent"));
        assertEquals("yes", pref("change password"));
        // The message is also recorded in the local transactions table, read here through its
        // first row.
        assertTrue(String.valueOf(new com.brilevio.ui.db.DBHand(login).selectFromInbox(false, "transactions",
                new String[]{"trans_detail"}, null, null, null, null, null, null).get(0)[0]).contains("temporary password"));
        // Logging in with the temporary password from the gateway log opens the change-password
        // screen instead of the dashboard, since the flag checked above is set.
        assertEquals(ChangePassword.class, started(login("08030000001", sent("temporary password is (\\w+)"))));
    }

    @Test
    public void j4ChangePasswordClearsTheFlagAndOpensDashboard() throws Exception {
        Util.SaveStringData(RuntimeEnvironment.getApplication(), "change password", "yes");
        Login login = login("08030000001", "123456");
        ChangePassword cp = open(login, ChangePassword.class);
        type(cp, R.id.old_password, "123456");
        type(cp, R.id.new_password, "newpass1");
        type(cp, R.id.confirm_password, "newpass1");
        cp.findViewById(R.id.submit_change_password).performClick();
        await(() -> dialogText().contains("changed successfully"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FcmbMain.class, started(cp));
        // Success clears the flag, and the last login shows the gateway now takes the new
        // password.
        assertEquals("", pref("change password"));
        assertEquals(FcmbMain.class, started(login("08030000001", "newpass1")));
    }

    @Test
    public void j5NewUserSignsUpAndIsSentToActivation() throws Exception {
        // The disclaimer's checkbox must be ticked before it opens the sign-up form.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.txtSignup).performClick();
        Disclaimer d = open(login, Disclaimer.class);
        ((CheckBox) d.findViewById(R.id.disclaimer_agreement)).setChecked(true);
        d.findViewById(R.id.submit_disclaimer).performClick();
        SignUp s = open(d, SignUp.class);
        signUp(s, "08030000009", "1000000041", "5555");
        await(() -> dialogText().contains("request an activation code"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivationPage.class, started(s));
        // The new-user path ends on the activation page, saving the account under a different
        // alias prefix than the existing-account test sees and marking the profile disabled.
        assertEquals("ACME-1000000041", pref("acc0"));
        assertEquals("disabled", pref("activatedStatus"));
    }

    @Test
    public void j6ExistingAccountSignsUpAndIsSentToLogin() throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.txtExistingUser).performClick();
        SignUpExisting s = open(login, SignUpExisting.class);
        signUp(s, "08030000002", "1000000021", "4321");
        await(() -> dialogText().contains("ready"));
        press(DialogInterface.BUTTON_POSITIVE);
        // The existing-account path returns to login with the profile enabled, so the password
        // chosen in signUp works at once.
        assertEquals(Login.class, started(s));
        assertEquals("FCMB-1000000021", pref("acc0"));
        assertEquals("enabled", pref("activatedStatus"));
        assertEquals(FcmbMain.class, started(login("08030000002", "pass99")));
    }

    /**
     * Seeds the saved phone and first account the activation page works from, then requests a
     * code; the returned activity still shows the confirmation dialog.
     */
    private static ActivationPage requestCode() throws Exception {
        Util.SaveStringData(RuntimeEnvironment.getApplication(), "phonenumber", "2348030000005");
        Util.SaveStringData(RuntimeEnvironment.getApplication(), "acc0", "FCMB-1000000051");
        ActivationPage a = Robolectric.buildActivity(ActivationPage.class).setup().get();
        a.findViewById(R.id.tx_reqActivation).performClick();
        await(() -> dialogText().contains("activation code has been sent"));
        return a;
    }

    @Test
    public void j7ActivationWithTheSentCode() throws Exception {
        ActivationPage a = requestCode();
        type(a, R.id.et_code, sent("activation code is (\\d+)"));
        a.findViewById(R.id.btn_activate).performClick();
        await(() -> dialogText().contains("activated successfully"));
        assertEquals("enabled", pref("activatedStatus"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Login.class, started(a));
        // Once activated, the seeded password logs this customer into the dashboard.
        assertEquals(FcmbMain.class, started(login("08030000005", "123456")));
    }
}
