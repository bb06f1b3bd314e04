/*
 * Drives the airtime and data top-up screens end to end under Robolectric. Each test seeds a
 * stored customer profile, taps the real views, confirms the dialog and waits for the gateway's
 * answer text. Every helper follows the same order: pick a network, fill the fields, press Send,
 * press Yes on the confirmation, then await the result dialog or toast. Data purchases also read
 * the saved favourites back over Retrofit to check which biller alias was stored.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.fave.SavedFave;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J23-J26: airtime and data from the real screens against the stub gateway. */
@RunWith(RobolectricTestRunner.class)
public class AirtimeTest {
    @Before
    public void setUp() throws Exception {
        // The gateway is restarted before the preferences are written, so each test starts with
        // its own gateway. The stored accounts carry a prefix before a dash that the answers leave
        // out, so a stored "…-1000000011" is reported as account 1000000011.
        StubGateway.restart();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phonenumber", "2348030000001").putString("accSize", "2")
                .putString("acc0", "FCMB-1000000011").putString("acc1", "FCMB-1000000012").commit();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, so the views exist and their listeners are set by
        // the time the activity is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void fill(Activity a, String number, String amount, String pin) {
        // A null number or amount leaves that field as the screen filled it, which the own-number
        // checkbox and a priced data plan rely on; the PIN is always typed.
        if (number != null) ((EditText) a.findViewById(R.id.topup_mobile_number)).setText(number);
        if (amount != null) ((EditText) a.findViewById(R.id.topup_amount)).setText(amount);
        ((EditText) a.findViewById(R.id.user_topup_pin)).setText(pin);
    }

    /** Send, then Yes on the confirmation, then wait for the answer shown. */
    private static void sendAndConfirm(Activity a, String answer) throws Exception {
        // The confirmation must show an amount before Yes is pressed; a validation alert fails
        // this assertion instead of a later null lookup of the yes button.
        a.findViewById(R.id.btnSend).performClick();
        assertTrue(dialogText().contains("Amount:"));
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // The answer arrives after the click, so the text is polled with await rather than read
        // straight away.
        await(() -> dialogText().contains(answer));
    }

    @Test
    public void j23TopUpAnotherNumberDebitsAndSavesFavourite() throws Exception {
        AirtimeTopup a = start(AirtimeTopup.class, null);
        a.findViewById(R.id.imgAirtel).performClick();
        fill(a, "08031234567", "500", "1234");
        a.findViewById(R.id.chkFaves).performClick();
        ((EditText) a.findViewById(R.id.txtCheck)).setText("Mum");
        // The expected balance of 249,500.00 is 250,000.00 less the 500 top-up, the same opening
        // balance that j16 implies for account 1000000011.
        sendAndConfirm(a, "AIRTEL airtime of NGN 500.00 sent to 08031234567 from account 1000000011. Balance: NGN 249,500.00");
        // The favourite is confirmed by a toast after the payment answer, so the toast is awaited
        // separately.
        await(() -> "Favorite saved successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void j24TopUpBeforeLoginFromLoginIcon() throws Exception {
        Login login = start(Login.class, null);
        login.findViewById(R.id.img_airtime_topup).performClick();
        // Login's airtime icon must start the out-of-app top-up screen; its own intent then builds
        // that screen, so any extras Login set are kept.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AirtimeTopupExt.class.getName(), next.getComponent().getClassName());
        Activity a = start(AirtimeTopupExt.class, next);
        a.findViewById(R.id.imgGlo).performClick();
        // The own-number checkbox fills the stored 2348030000001 in local form, 08030000001, so no
        // number is typed.
        a.findViewById(R.id.selfCheck).performClick();
        fill(a, null, "100", "1234");
        sendAndConfirm(a, "GLO airtime of NGN 100.00 sent to 08030000001 from account 1000000011");
    }

    /** Buys a plan for the user's own number and saves it as a favourite under the biller's alias. */
    private static void buyData(Activity a, int plan, String alias, String answer) throws Exception {
        Spinner plans = (Spinner) a.findViewById(R.id.spnData);
        // Plans load after the screen opens, and exactly three must be present before one is
        // picked by index.
        await(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        plans.setSelection(plan);
        // Idling delivers the spinner's selection callback before Send is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.selfCheck).performClick();
        a.findViewById(R.id.chkFaves).performClick();
        ((EditText) a.findViewById(R.id.txtCheck)).setText("My data");
        fill(a, null, null, "1234");
        sendAndConfirm(a, answer);
        await(() -> "Favorite saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Favourites are read straight from the gateway with the app's own Api interface and base
        // URL; the last entry is taken as the one just saved.
        List<SavedFave> faves = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class).savedFaves("{\"token\":\"GetFav\",\"mobile\":\"2348030000001\"}").execute().body();
        assertEquals(alias, faves.get(faves.size() - 1).getMerchantalias());
    }

    @Test
    public void j25DataBundleFromTheAirtimeScreen() throws Exception {
        AirtimeTopup a = start(AirtimeTopup.class, null);
        a.findViewById(R.id.imgEtisalat).performClick();
        a.findViewById(R.id.chkVtuData).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // Ticking data on the airtime screen passes the chosen network on as the BillerAlias
        // extra, which later becomes the favourite's alias.
        assertEquals("ETISALAT", next.getStringExtra("BillerAlias"));
        Activity d = start(PayAirtimeDataActivity.class, next);
        // Plan index 1 is the 1GB plan at 1,000.00 on this network.
        buyData(d, 1, "ETISALAT", "ETISALAT 1GB data of NGN 1,000.00 sent to 08030000001");
    }

    @Test
    public void j26DataBundleFromPayBills() throws Exception {
        PayBillsActivity hub = start(PayBillsActivity.class, null);
        ((EditText) hub.findViewById(R.id.txtSearchBiller)).setText("MTN");
        ListView list = (ListView) hub.findViewById(R.id.lstBillers);
        // Typing in the search box filters the biller list; a single match makes row 0 the network
        // searched for.
        await(() -> list.getAdapter().getCount() == 1);
        // getView builds a fresh row for position 0 and its icon is clicked directly, without
        // laying out the list.
        list.getAdapter().getView(0, null, list).findViewById(R.id.billerIcon).performClick();
        Activity d = start(PayDataActivity.class, shadowOf(hub).getNextStartedActivity());
        // Plan index 0 is the 200MB plan at 200.00.
        buyData(d, 0, "MTN", "MTN 200MB data of NGN 200.00 sent to 08030000001");
    }

    @Test
    public void amountUnderMinimumIsRefusedOnTheScreen() {
        AirtimeTopup a = start(AirtimeTopup.class, null);
        a.findViewById(R.id.imgMtn).performClick();
        // 40 is under the 50 naira minimum, so Send shows a refusal instead of the confirmation.
        fill(a, "08031234567", "40", "1234");
        a.findViewById(R.id.btnSend).performClick();
        assertTrue(dialogText().contains("equal to or greater than 50 Naira"));
    }
}
