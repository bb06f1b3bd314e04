/*
 * Robolectric tests for the launcher entry point: the launch intent opens Login with its phone and
 * password fields and shows a one-time first-run notice. An empty password is refused before
 * anything is sent.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Launches whatever activity the manifest declares as the launcher, resolved through the
     * package manager, so the test checks the real entry point rather than assuming Login.
     */
    private Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void launcherOpensLoginWithFieldsAndFirstRunNotice() throws Exception {
        Activity login = launch();
        assertEquals(Login.class, login.getClass());
        assertNotNull(login.findViewById(R.id.edtMobNo));
        assertNotNull(login.findViewById(R.id.edtPassword));
        assertTrue(StubGateway.dialogText().contains(login.getString(R.string.new_message)));
        ShadowDialog.getLatestDialog().dismiss();
        // After the notice is dismissed, no dialog text remains, and a second launch shows no
        // notice, so it appears only once.
        assertEquals("", StubGateway.dialogText());
        launch();
        assertEquals("", StubGateway.dialogText());
    }

    @Test
    public void emptyPasswordIsRefusedAndNothingIsSent() throws Exception {
        Activity login = launch();
        ((EditText) login.findViewById(R.id.edtMobNo)).setText("08030000001");
        login.findViewById(R.id.btnLogin).performClick();
        // With an empty password, Login shows an error, starts no activity and stores no token.
        assertTrue(StubGateway.dialogText().contains("Password is empty"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", com.brilevio.ui.util.Util.retriveStringData(login, "apptoken"));
    }
}
