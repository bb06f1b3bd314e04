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
import com.brilevio.ui.util.Util;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.velsalin.masterpass.qreader.ui.MasterPassQRActivity;

import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MasterPassTest {
    // EMV QR (merchant MAMA PUT FOODS) with its CRC-16/CCITT-FALSE
    static final String QR = "00020101021104155123456789012342610NG0001ACCT5204581253035665802NG5914MAMA PUT FOODS6005Lagos63044EAF";

    @Test
    public void qrIconScanPaysMerchantFromAccount() throws Exception {
        StubGateway.restart();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // logged-in state as Login.login() stores it, with a token from a real LOGIN through the gateway
        String json = "{\"cmd\":\"LOGIN\",\"phone_no\":\"2348030000001\",\"password\":\"7c4a8d09ca3762af61e59520943dc26494f8941b\"}";
        String msg = JsonParser.parseString(new OkHttpClient().newCall(new Request.Builder()
                .url("https://www.etranzact.net/MobileGate/JsonReceiver?msgtype=json&id=2348030000001&msg=" + URLEncoder.encode(json, "UTF-8"))
                .build()).execute().body().string()).getAsJsonObject().get("statusMessage").getAsString();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Util.SaveStringData(login, "phonenumber", "2348030000001");
        Util.SaveStringData(login, "acc0", "FCMB-1000000011");
        Util.SaveStringData(login, "apptoken", msg.substring(msg.lastIndexOf('^') + 1));
        login.findViewById(R.id.imgMasterPass).performClick();
        Intent scan = shadowOf(login).getNextStartedActivity();
        assertEquals(MasterPassQRActivity.class.getName(), scan.getComponent().getClassName());
        MasterPassQRActivity qr = Robolectric.buildActivity(MasterPassQRActivity.class, scan).setup().get();

        qr.handleResult(new Result(QR, null, null, BarcodeFormat.QR_CODE)); // as the camera would
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(StubGateway.dialogText().contains("Pay to MAMA PUT FOODS"));
        Button ok = d.getButton(AlertDialog.BUTTON_POSITIVE);
        ((EditText) d.findViewById(R.id.amount)).setText("500");
        assertFalse(ok.isEnabled());
        ((EditText) d.findViewById(R.id.pin)).setText("1234");
        assertTrue(ok.isEnabled());
        ok.performClick();
        StubGateway.await(() -> !StubGateway.dialogText().contains("Initiating Payment"));
        assertTrue(StubGateway.dialogText(), StubGateway.dialogText().contains("Payment of NGN 500.00 to MAMA PUT FOODS successful. Balance: NGN 249,500.00"));
    }
}
