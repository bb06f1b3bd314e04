/*
 * Exercises the banking screens through their real views under Robolectric against the stub
 * gateway: transfers, cardless withdrawal, balance, mini statement and saved beneficiaries. Each
 * test starts from a restarted gateway and a logged-in profile in preferences. Screens are opened
 * from the Banking services accordion or built directly, and started intents are followed with
 * next(). Every dialog click idles the main looper so follow-up work runs, and results are read
 * from the latest dialog text, toasts or recycler rows.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.util.PMBillers;
import com.brilevio.ui.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.brilevio.ui.StubGateway.await;
import static com.brilevio.ui.StubGateway.dialogText;
import static com.brilevio.ui.StubGateway.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BankingTest {
    /**
     * This is the positive button of an AlertDialog, pressed as OK.
     */
    private static final int OK = android.R.id.button1;

    /** What Login stores for customer 2348030000001 (accounts 1000000011 and 1000000012). */
    @Before
    public void loggedIn() throws Exception {
        // The gateway is restarted first so each test gets its own; the profile is then written
        // through the app's Util.SaveStringData rather than a raw preferences editor.
        StubGateway.restart();
        String[][] prefs = {{"phonenumber", "2348030000001"}, {"accSize", "2"}, {"acc0", "FCMB-1000000011"},
                {"acc1", "FCMB-1000000012"}, {"loginStatus", "loggedIn"}};
        for (String[] p : prefs) {
            Util.SaveStringData(RuntimeEnvironment.getApplication(), p[0], p[1]);
        }
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // If the previous screen started nothing, this throws a NullPointerException; the class
        // check catches a tap that opened the wrong screen.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        T t = Robolectric.buildActivity(type, i).setup().get();
        // Idling lets work the new screen posted during creation finish before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return t;
    }

    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks a view of the latest dialog: dialog_layout's "yes", or an alert's button (android.R.id.button1 = OK). */
    private static void clickDialog(int id) {
        // Throws if the top dialog lacks this id, which exposes the wrong dialog being on top.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an entry of the Banking services accordion: its group, then the entry. */
    private static BankingServices services(int group, int entry) {
        BankingServices s = Robolectric.buildActivity(BankingServices.class).setup().get();
        // The group must be expanded before its entry can be clicked.
        s.findViewById(group).performClick();
        s.findViewById(entry).performClick();
        return s;
    }

    /** Picks a bank in BankPicker's grid, types the number and taps Verify. */
    private static BankPicker pick(String bankName, String number) throws Exception {
        BankPicker p = next(services(R.id.transfer, R.id.bankTransfer), BankPicker.class);
        // The copied bank list is sorted with the comparator keyed on the home bank code, and the
        // index found is used as the grid's adapter position, so this order must match the grid's.
        List<PMBillers.Bank> banks = new ArrayList<>(PMBillers.getBanks(p));
        Collections.sort(banks, PMBillers.getBanksComparator(EtzModel.FCMB_BANK_CODE));
        int pos = 0;
        // The search has no bound, so a bank name not in the list ends in
        // IndexOutOfBoundsException.
        while (!banks.get(pos).getBankName().equals(bankName)) {
            pos++;
        }
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // grid is scrolled and the looper idled first.
        rv.scrollToPosition(pos);
        shadowOf(Looper.getMainLooper()).idle();
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        set(p, R.id.account_number, number);
        // Verify only starts the lookup; each caller handles what follows, a Yes confirmation for
        // an account number or a direct result for a wallet.
        p.findViewById(R.id.verify).performClick();
        return p;
    }

    private static TransferToBankAccounts transferTo(String first, String last, String bankCode, String account) {
        // Opens the transfer screen with the extras a lookup would supply, skipping the picker.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TransferToBankAccounts.class)
                .putExtra("first", first).putExtra("last", last).putExtra("bankCode", bankCode)
                .putExtra("account", account).putExtra("bankName", "FCMB");
        return Robolectric.buildActivity(TransferToBankAccounts.class, i).setup().get();
    }

    /** Fills and sends a transfer, confirms it, and returns the answer the screen shows. */
    private static String send(TransferToBankAccounts t, int account, String amount, String pin) throws Exception {
        // Pending work runs first so the account spinner is ready before an index is selected.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.Spinner) t.findViewById(R.id.spnAccount)).setSelection(account);
        set(t, R.id.txtAmount, amount);
        set(t, R.id.txtPin, pin);
        set(t, R.id.txtDescription, "Rent");
        t.findViewById(R.id.btnSend).performClick();
        clickDialog(R.id.yes);
        // Waits for a success answer (it contains NGN), a wrong-PIN message or an
        // insufficient-funds message, so every outcome returns instead of timing out.
        await(() -> dialogText().contains("NGN") || dialogText().contains("Invalid") || dialogText().contains("funds"));
        return dialogText();
    }

    @Test
    public void j16TransferToAVerifiedAccountDebitsIt() throws Exception {
        BankPicker p = pick("FCMB", "1000000099");
        // Yes on the verify confirmation starts the name lookup.
        clickDialog(R.id.yes);
        await(() -> dialogText().contains("NGOZI OKAFOR"));
        // OK on the lookup result starts the transfer screen.
        clickDialog(OK);
        TransferToBankAccounts t = next(p, TransferToBankAccounts.class);
        assertTrue(texts(t.getWindow().getDecorView()).contains("NGOZI OKAFOR"));
        String answer = send(t, 0, "5000", "1234");
        assertTrue(answer, answer.contains("Transfer of NGN 5,000.00 to NGOZI OKAFOR (1000000099) was successful"));
        // A 5,000 transfer from account 1000000011 leaves 245,000.00, so that account opens at
        // 250,000.00.
        assertTrue(answer, answer.contains("Balance: NGN 245,000.00"));
    }

    @Test
    public void j17PocketMoniWalletIsLookedUp() throws Exception {
        BankPicker p = pick("POCKETMONI", "08030000002");
        // A wallet lookup needs no Yes; the name result is shown directly.
        await(() -> dialogText().contains("BOLA ADE"));
        clickDialog(OK);
        Intent i = shadowOf(p).getNextStartedActivity();
        // The looked-up name is split into first and last, and the typed 08030000002 is passed on
        // in international form, 2348030000002, with bank code 999.
        assertEquals("BOLA", i.getStringExtra("first"));
        assertEquals("ADE", i.getStringExtra("last"));
        assertEquals("2348030000002", i.getStringExtra("account"));
        assertEquals("999", i.getStringExtra("bankCode"));
    }

    @Test
    public void j18CardlessWithdrawalIssuesACode() throws Exception {
        AtmCardlexActivity a = next(services(R.id.transfer, R.id.atmTransfer), AtmCardlexActivity.class);
        // A double tap on Send with empty fields shows two alerts; each OK closes its own.
        a.findViewById(R.id.btnSend).performClick();
        a.findViewById(R.id.btnSend).performClick();
        // The two alerts are the last two dialogs shown; the newer one is closed first and the
        // older one second, and the older one must end up closed, so each OK closed its own
        // dialog.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog first = shown.get(shown.size() - 2);
        for (Dialog d : new Dialog[]{shown.get(shown.size() - 1), first}) {
            ((ViewGroup) d.findViewById(R.id.button_area)).getChildAt(0).performClick();
        }
        assertFalse(first.isShowing());
        set(a, R.id.mobile_number, "08030000002");
        set(a, R.id.cardlexamount, "5000");
        set(a, R.id.descriptionamt, "Pocket money");
        set(a, R.id.access_code, "4455");
        set(a, R.id.access_code_confirm, "4455");
        set(a, R.id.cardlexpin, "1234");
        a.findViewById(R.id.btnSend).performClick();
        clickDialog(R.id.yes);
        await(() -> dialogText().contains("Withdrawal code"));
        assertTrue(dialogText().contains("Cardless withdrawal of NGN 5,000.00 for 2348030000002 is ready"));
        // The gateway must have recorded this request's type as its last transaction.
        assertEquals("Cardless Withdrawal", StubGateway.lastTransaction());
    }

    @Test
    public void j19CheckBalanceWithPin() throws Exception {
        CheckBalance c = next(services(R.id.service, R.id.check_balance), CheckBalance.class);
        ((android.widget.Spinner) c.findViewById(R.id.spnAccount)).setSelection(1);
        set(c, R.id.txtPin, "1234");
        // With spinner index 1 selected, the balance asked for is that of the second account,
        // 1000000012, which holds 1,500.50.
        c.findViewById(R.id.btnSend).performClick();
        await(() -> dialogText().contains("Available balance: NGN 1,500.50"));
    }

    @Test
    public void j20MiniStatementListsRecentTransactions() throws Exception {
        MiniStatementActivity m = Robolectric.buildActivity(MiniStatementActivity.class).setup().get();
        // The screen asks for the PIN in a dialog as soon as it opens, before any rows load.
        await(() -> dialogText().contains("recent transactions"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user__pin)).setText("1234");
        clickDialog(OK);
        RecyclerView rv = (RecyclerView) m.findViewById(R.id.recycler_transaction);
        // Rows load only after the PIN is sent, so both the adapter and an amount are awaited.
        await(() -> rv.getAdapter() != null && texts(rv).contains("50,000.00"));
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("02/03/2024\n\u20a650,000.00\n01/03/2024\n\u20a6300,000.00\n", texts(rv));
    }

    @Test
    public void j21SavedBeneficiaryIsRenamedThenDeleted() throws Exception {
        SavedTransaction s = Robolectric.buildActivity(SavedTransaction.class).setup().get();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.my_recycler_view);
        // A single saved beneficiary shows as its name, its account number and the two button
        // labels.
        await(() -> texts(rv).equals("Femi\n0123456789\nEdit\nSend\n"));
        rv.getChildAt(0).findViewById(R.id.edit_button).performClick();
        await(() -> dialogText().contains("Enter another name"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user__pin)).setText("Femi Alabi");
        clickDialog(OK);
        await(() -> texts(rv).contains("Femi Alabi\n0123456789"));
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // A long press asks whether to delete; OK confirms it.
        row.performLongClick();
        clickDialog(OK);
        // updateData refetches the list from the gateway, so an empty list means it was deleted there.
        await(() -> rv.getAdapter().getItemCount() == 0);
        // A press on the row as it leaves, with no adapter position, does nothing.
        row.performLongClick();
        row.findViewById(R.id.send_button).performClick();
        // Null means the send button started no screen.
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void failedRenameKeepsTheOldNickname() throws Exception {
        SavedTransaction s = Robolectric.buildActivity(SavedTransaction.class).setup().get();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.my_recycler_view);
        await(() -> rv.getChildCount() == 1);
        // Another screen deletes the favourite at the bank, so this screen's rename fails there.
        SavedTransaction other = Robolectric.buildActivity(SavedTransaction.class).setup().get();
        RecyclerView rv2 = (RecyclerView) other.findViewById(R.id.my_recycler_view);
        await(() -> rv2.getChildCount() == 1);
        rv2.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        clickDialog(OK);
        await(() -> rv2.getAdapter().getItemCount() == 0);
        // This screen still shows the deleted favourite, so its rename reaches the gateway for an
        // entry that no longer exists there.
        rv.getChildAt(0).findViewById(R.id.edit_button).performClick();
        await(() -> dialogText().contains("Enter another name"));
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user__pin)).setText("Femi Alabi");
        clickDialog(OK);
        await(() -> "Error editing favorite".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Rebinding the rows shows the nickname the adapter still holds, which proves the failed
        // rename left it unchanged.
        rv.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Femi\n0123456789\nEdit\nSend\n", texts(rv));
    }

    @Test
    public void bankCellRecycledFromTheToggleShowsItsIcon() throws Exception {
        BankPicker p = next(services(R.id.transfer, R.id.bankTransfer), BankPicker.class);
        RecyclerView rv = (RecyclerView) p.findViewById(R.id.recycler);
        RecyclerView.Adapter a = rv.getAdapter();
        // A holder is built outside layout and bound to the last item and then to the first, as a
        // recycled cell would be.
        RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
        a.bindViewHolder(h, a.getItemCount() - 1);
        a.bindViewHolder(h, 0);
        // Rebinding to the first bank must make its icon visible again, whatever the last item's
        // binding set.
        assertEquals(android.view.View.VISIBLE, h.itemView.findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void j22PayingASavedBankBeneficiarySendsATransfer() throws Exception {
        SavedTransaction s = Robolectric.buildActivity(SavedTransaction.class).setup().get();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.my_recycler_view);
        await(() -> rv.getChildCount() == 1);
        // Send on the only saved row opens the send screen for that beneficiary.
        rv.getChildAt(0).findViewById(R.id.send_button).performClick();
        SavedTransactionSend send = next(s, SavedTransactionSend.class);
        set(send, R.id.bank_transfer_amount, "2000");
        set(send, R.id.user_transaction_pin, "1234");
        send.findViewById(R.id.submit_bank_transfer).performClick();
        await(() -> dialogText().contains("Transaction successful"));
        assertTrue(dialogText().contains("Transfer of NGN 2,000.00 to FEMI ALABI (0123456789) was successful"));
    }

    @Test
    public void savedDataFavouriteBuysThePlanItsAmountPays() throws Exception {
        // Switches to a second customer with one account, 1000000021, whose saved favourite is a
        // data plan.
        String[][] prefs = {{"phonenumber", "2348030000002"}, {"accSize", "1"}, {"acc0", "FCMB-1000000021"}};
        for (String[] p : prefs) {
            Util.SaveStringData(RuntimeEnvironment.getApplication(), p[0], p[1]);
        }
        SavedTransaction s = Robolectric.buildActivity(SavedTransaction.class).setup().get();
        RecyclerView rv = (RecyclerView) s.findViewById(R.id.my_recycler_view);
        await(() -> texts(rv).startsWith("My data\n"));
        rv.getChildAt(0).findViewById(R.id.send_button).performClick();
        SavedTransactionSend send = next(s, SavedTransactionSend.class);
        set(send, R.id.bank_transfer_amount, "1500");
        set(send, R.id.user_transaction_pin, "4321");
        send.findViewById(R.id.submit_bank_transfer).performClick();
        // 1,500.00 matches none of the plan prices, so the purchase is refused and the valid
        // prices are listed.
        await(() -> dialogText().contains("No MTN data plan costs NGN 1,500.00. Plans cost NGN 200.00, NGN 1,000.00, NGN 2,000.00"));
        clickDialog(OK);
        set(send, R.id.bank_transfer_amount, "1000");
        // The retry on the same screen uses 1,000.00, the 1GB plan; 80,000.00 less 1,000.00 leaves
        // 79,000.00.
        send.findViewById(R.id.submit_bank_transfer).performClick();
        await(() -> dialogText().contains("MTN 1GB data of NGN 1,000.00 sent to 08030000002 from account 1000000021. Balance: NGN 79,000.00"));
    }

    @Test
    public void transferWithAWrongPinIsRefused() throws Exception {
        // Only the PIN, 9999 instead of 1234, differs from a good transfer, so the refusal comes
        // from the PIN alone.
        String answer = send(transferTo("NGOZI", "OKAFOR", "214", "1000000099"), 0, "5000", "9999");
        assertTrue(answer, answer.contains("Invalid PIN"));
    }
}
