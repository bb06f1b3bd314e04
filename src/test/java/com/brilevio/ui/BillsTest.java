/*
 * Drives the pay-bills hub and each biller screen it opens against the stub gateway. Most tests
 * search the hub down to one biller, follow the intent its icon starts, optionally verify the
 * customer, then pay with an amount and PIN. OK on the result is expected to return to the hub.
 * Each verify step dismisses its dialog so that the next getLatestDialog call finds the payment
 * confirmation.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27-J36: the pay-bills hub and each biller screen against the stub gateway. */
@RunWith(RobolectricTestRunner.class)
public class BillsTest {
    @Before
    public void setUp() throws Exception {
        // The gateway is restarted before the preferences are written, giving each test its own
        // gateway and a customer with two accounts.
        StubGateway.restart();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("phonenumber", "2348030000001").putString("accSize", "2")
                .putString("acc0", "FCMB-1000000011").putString("acc1", "FCMB-1000000012").commit();
    }

    /** Searches the hub for a biller, taps its icon and opens the screen it starts. */
    private static Activity fromHub(String search, Class<? extends Activity> expected) throws Exception {
        PayBillsActivity hub = Robolectric.buildActivity(PayBillsActivity.class).setup().get();
        ((EditText) hub.findViewById(R.id.txtSearchBiller)).setText(search);
        ListView list = (ListView) hub.findViewById(R.id.lstBillers);
        // The search must narrow the list to exactly one row so that position 0 is the biller
        // named.
        await(() -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.billerIcon).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        // A null expected class means the tile must start no screen; the helper then returns null.
        if (expected == null) {
            assertNull(next);
            return null;
        }
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static void text(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static void verify(Activity a, int button, String answer) throws Exception {
        a.findViewById(button).performClick();
        await(() -> dialogText().contains(answer));
        // The verify result is dismissed so that the confirmation opened by Send becomes the
        // latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Amount and PIN, Send, Yes on the confirmation; the answer shown; OK goes back to the hub. */
    private static void pay(Activity a, String amount, String answer) throws Exception {
        text(a, R.id.txtAmount, amount);
        text(a, R.id.txtPin, "1234");
        a.findViewById(R.id.btnSend).performClick();
        // A validation alert shown here has no yes button, so this click throws rather than
        // passing silently.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        await(() -> dialogText().contains(answer));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayBillsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j27HubListsAllBillersAndFilters() throws Exception {
        PayBillsActivity hub = Robolectric.buildActivity(PayBillsActivity.class).setup().get();
        ListView list = (ListView) hub.findViewById(R.id.lstBillers);
        // The hub lists 16 billers in all, and the filter "cable" leaves 3.
        assertEquals(16, list.getAdapter().getCount());
        ((EditText) hub.findViewById(R.id.txtSearchBiller)).setText("cable");
        await(() -> list.getAdapter().getCount() == 3);
    }

    @Test
    public void j28AirtelPostpaidVerifyAndPay() throws Exception {
        Activity a = fromHub("airtel postpaid", PayAirtelPostpaidDealer.class);
        text(a, R.id.phone_number, "2348020000001");
        verify(a, R.id.btnVerify, "TUNDE BAKARE");
        // The verified customer name must be repeated in the payment answer.
        pay(a, "4500", "Payment of NGN 4,500.00 to AIRTEL POSTPAID for 2348020000001 (TUNDE BAKARE) successful.");
    }

    @Test
    public void j29RemitaVerifyAndPay() throws Exception {
        Activity a = fromHub("remitta", PayRemittaActivity.class);
        text(a, R.id.txtServiceId, "110000000001");
        text(a, R.id.txtConfirmServiceId, "110000000001");
        verify(a, R.id.verify, "LAGOS STATE IRS / ADA OBI");
        pay(a, "25000", "Payment of NGN 25,000.00 to REMITTA for 110000000001");
    }

    @Test
    public void j30UtilityPay() throws Exception {
        Activity a = fromHub("lawma", PayUtilities.class);
        // The trailing space is trimmed: the confirmation shows 5000001 followed directly by a
        // newline.
        text(a, R.id.txtServiceId, "5000001 ");
        text(a, R.id.txtConfirmServiceId, "5000001 ");
        text(a, R.id.txtAmount, "3000");
        text(a, R.id.txtPin, "1234");
        a.findViewById(R.id.btnSend).performClick();
        assertTrue(dialogText(), dialogText().contains("Service id: 5000001\nAmount"));
        // This first confirmation is dismissed unanswered; pay then refills the same fields and
        // sends again.
        ShadowDialog.getLatestDialog().dismiss();
        pay(a, "3000", "Payment of NGN 3,000.00 to LAWMA for 5000001");
    }

    @Test
    public void j31InternetPay() throws Exception {
        Activity a = fromHub("spectranet", PayMerchant.class);
        text(a, R.id.txtSmartCardNo, "3000001");
        text(a, R.id.confirmServ, "3000001");
        pay(a, "12000", "Payment of NGN 12,000.00 to SPECTRANET for 3000001");
    }

    private static Activity electricity(int type, String meter) throws Exception {
        Activity a = fromHub("phcn", PayElectricity.class);
        ((Spinner) a.findViewById(R.id.spnPaymentType)).setSelection(type);
        // Index 0 selects prepaid and 1 postpaid; idling delivers the selection before the meter
        // fields are filled.
        shadowOf(Looper.getMainLooper()).idle();
        text(a, R.id.txtMeterNo, meter);
        text(a, R.id.txtConfirmMeterNo, meter);
        return a;
    }

    @Test
    public void j32ElectricityPrepaidAndPostpaid() throws Exception {
        // The prepaid answer ends with a token line, so only the part before the token is matched.
        pay(electricity(0, "45000000001"), "1500", "for 45000000001 (ADA OBI (prepaid)) successful.\nToken: ");
        pay(electricity(1, "55000000001"), "200", "Payment of NGN 200.00 to PHCNPP for 55000000001");
    }

    @Test
    public void electricityUnderThePrepaidMinimumIsRefused() throws Exception {
        Activity a = electricity(0, "45000000001");
        // 500 is under the 1000 naira prepaid minimum, so Send shows the refusal instead of a
        // confirmation.
        text(a, R.id.txtAmount, "500");
        text(a, R.id.txtPin, "1234");
        a.findViewById(R.id.btnSend).performClick();
        assertTrue(dialogText().contains("equal to or greater than 1000 Naira for the prepaid meter type"));
    }

    @Test
    public void j33CableVerifyBouquetAndPay() throws Exception {
        Activity v = fromHub("dstv", PayCableTvVerify.class);
        text(v, R.id.txtSmartCardNo, "7010000001");
        v.findViewById(R.id.btnVerify).performClick();
        // Proceed becoming enabled after Verify is the signal awaited for a successful lookup.
        await(() -> v.findViewById(R.id.btnProceed).isEnabled());
        ((Spinner) v.findViewById(R.id.spnBouquet)).setSelection(1);
        // The final screen is given only a PIN; the answer it shows names the bouquet chosen here.
        v.findViewById(R.id.btnProceed).performClick();
        Intent next = shadowOf(v).getNextStartedActivity();
        Activity f = Robolectric.buildActivity(PayCableTvFinal.class, next).setup().get();
        text(f, R.id.txtPin, "1234");
        f.findViewById(R.id.btnSend).performClick();
        await(() -> dialogText().contains("to DSTV for 7010000001 (ADA OBI, Premium bouquet) successful."));

        Activity s = fromHub("startimes", PayCableTv.class);
        text(s, R.id.txtSmartCardNo, "0200000001");
        text(s, R.id.txtConfirmSmartCardNo, "0200000001");
        // The second cable biller has no verify step and pays with the card number and its
        // confirmation.
        pay(s, "2500", "Payment of NGN 2,500.00 to STARTIMES for 0200000001");
    }

    @Test
    public void j34ChurchOffering() throws Exception {
        Activity a = fromHub("rccg", PayChurchesActivity.class);
        ((Spinner) a.findViewById(R.id.spnChurchType)).setSelection(1);
        // Church type index 1 pays as TITHE, as the answer shows.
        shadowOf(Looper.getMainLooper()).idle();
        text(a, R.id.txtDescription, "March tithe");
        pay(a, "5000", "Payment of NGN 5,000.00 to RCCG for TITHE");
        // The gateway must have recorded this payment under its church payment type.
        assertEquals("Pay Church", StubGateway.lastTransaction());
    }

    @Test
    public void j35OthersVerifyAndPay() throws Exception {
        Activity a = fromHub("bet9ja", PayOthersActivity.class);
        text(a, R.id.txtServiceId, "ADAOBI");
        text(a, R.id.txtConfirmServiceId, "ADAOBI");
        // The verify answer shows the account holder's first name.
        verify(a, R.id.verify, "First Name: Ada");
        pay(a, "1000", "Payment of NGN 1,000.00 to BET9JA for ADAOBI");
    }

    @Test
    public void j36SchoolFeesOpensAsWritten() throws Exception {
        // The school tile must start nothing, so the screen is then built directly to check that
        // it still opens.
        fromHub("school", null);
        PaySchoolFees s = Robolectric.buildActivity(PaySchoolFees.class).setup().get();
        assertTrue(StubGateway.texts(s.getWindow().getDecorView()).contains("School fees"));
    }
}
