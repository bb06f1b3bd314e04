/*
 * Runs the QR payment path under Robolectric against the stub gateway: a login, the scan icon on
 * the login screen, a decoded result handed to the scanner activity, then the amount and PIN
 * dialog and the gateway's success message. A second test checks that the scanner's camera is
 * released when the activity leaves the foreground and a new one is opened when it returns.
 */
package com.velsalin.masterpass.qreader;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;

import com.brilevio.ui.Login;
import com.brilevio.ui.R;
import com.brilevio.ui.StubGateway;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import android.hardware.Camera;
import com.velsalin.masterpass.qreader.ui.MasterPassQRActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterPassTest {
    // EMV QR (merchant MAMA PUT FOODS, amount 3475.50) with its CRC-16/CCITT-FALSE
    static final String QR = "00020101021204155123456789012342610NG0001ACCT52045812530356654073475.505802NG5914MAMA PUT FOODS6005Lagos630490CF";

    @Test
    public void qrIconScanPaysMerchantFromAccount() throws Exception {
        // This class has no per-test setup, so the payment test restarts the gateway itself.
        StubGateway.restart();
        // Camera permission is granted up front so the scanner activity can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobNo)).setText("08030000001");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("123456");
        login.findViewById(R.id.btnLogin).performClick();
        // getNextStartedActivity takes the dashboard start off the queue, so the next read returns
        // the scanner's intent.
        StubGateway.await(() -> shadowOf(login).getNextStartedActivity() != null);
        login.findViewById(R.id.imgMasterPass).performClick();
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(MasterPassQRActivity.class.getName(), scan.getComponent().getClassName());
        MasterPassQRActivity qr = Robolectric.buildActivity(MasterPassQRActivity.class, scan).setup().get();

        qr.handleResult(new Result(QR, null, null, BarcodeFormat.QR_CODE)); // as the camera would
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StubGateway.dialogText().contains("Pay to MAMA PUT FOODS"));
        // The pay button stays disabled until both the amount and the PIN are filled.
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) d.findViewById(R.id.amount)).setText("3475.50");
        assertFalse(ok.isEnabled());
        ((EditText) d.findViewById(R.id.pin)).setText("1234");
        assertTrue(ok.isEnabled());
        ok.performClick();
        StubGateway.await(() -> !StubGateway.dialogText().contains("Initiating Payment"));
        // The balance shown, 246,524.50, plus the 3,475.50 paid gives 250,000.00, the balance the
        // account held before the debit.
        assertTrue(StubGateway.dialogText(), StubGateway.dialogText().contains("Payment of NGN 3,475.50 to MAMA PUT FOODS successful. Balance: NGN 246,524.50"));
    }

    /**
     * Reaches the scanner's private camera through reflection; it is null until the camera wrapper
     * exists, so callers poll with await.
     */
    private static Camera camera(MasterPassQRActivity a) {
        Object wrapper = ReflectionHelpers.getField(ReflectionHelpers.getField(a, "mScannerView"), "mCameraWrapper");
        return wrapper == null ? null : ReflectionHelpers.<Camera>getField(wrapper, "mCamera");
    }

    @Test
    public void cameraIsReleasedInTheBackgroundAndOpenedOnReturn() throws Exception {
        // The extras the scanner reads are supplied directly, so this test needs no login.
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), MasterPassQRActivity.class)
                .putExtra("key phone", "2348030000001").putExtra("key alias", "A").putExtra("key account num", "0123456789");
        ActivityController<MasterPassQRActivity> c = Robolectric.buildActivity(MasterPassQRActivity.class, scan).setup();
        StubGateway.await(() -> camera(c.get()) != null);
        Camera first = camera(c.get());
        c.pause().stop();
        assertTrue(shadowOf(first).isReleased());
        // Coming back must open a fresh camera, which is checked to be unreleased.
        c.restart().start().resume();
        StubGateway.await(() -> camera(c.get()) != null);
        assertFalse(shadowOf(camera(c.get())).isReleased());
    }
}
