/*
 * Shows the balance and recent transactions for one of the user's stored accounts, and sends the
 * user back to Login when the app's idle timer has run out. onCreate injects the network
 * dependencies and wires the toolbar, account spinner, refresh icon and bottom icons, and onResume
 * refills the spinner from stored account entries. Choosing an account or tapping refresh sends a
 * balance request without a pin and at the same time opens a pin dialog, whose Ok sends the mini
 * statement request. Both requests spin the same refresh icon, and their success and
 * network-failure handlers stop it. The logout icon opens a confirmation dialog kept in a static
 * field.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevio.ui.adapter.MiniStatementsAdapter;
import com.brilevio.ui.adapter.TransactionHistoryDto;
import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.helper.CustomDialog;
import com.brilevio.ui.helper.NetworkHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.DisableButtonOnCountTextWatcher;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.NameBalance;
import com.brilevio.ui.retrofit.payloads.BalanceNoPinPayload;
import com.brilevio.ui.retrofit.payloads.MiniStPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Call;

public class MiniStatementActivity extends AppCompatActivity {

    @Inject
    Api api;
    @Inject
    Gson gson;
    @Inject
    OkHttpClient client;
    ArrayList<TransactionHistoryDto> transactionHistoryDtos;
    TextView textBalance, textCurrentDate, textDate;
    ImageView imageLogout, imageMiniStmt, imageHome, imageMore, imageSavedBeneficiaries, imageRefresh;
    Spinner accountSpinner;
    RecyclerView recycler_transaction;
    MiniStatementsAdapter miniStatementsAdapter;
    List<String> myAccounts = new ArrayList<String>();
    ArrayAdapter accountAdapter;
    /**
     * Shared by every instance of this screen. Logout assigns it, its Ok listener dismisses it and
     * sets it back to null, and its Cancel listener only cancels it.
     */
    static CustomDialog dialog = null;

    /**
     * Casts the application object, so the app must run with Fcmb as its Application class or this
     * throws ClassCastException.
     */
    public Fcmb getApp() {
        return (Fcmb) getApplication();
    }

    /**
     * Each touch on this screen restarts the app's idle timer and clears its finished flag, which
     * onResume reads.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the timer ran out while the screen was away, the timer is restarted, the stored app
        // token is removed and Login is started on a cleared task. The rest of onResume still runs
        // after startActivity returns.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(MiniStatementActivity.this, "apptoken");
            Intent intent = new Intent(MiniStatementActivity.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // The account count is stored as a string under "accSize", and Integer.parseInt throws
        // NumberFormatException if it is not a number. Entries are read from "acc0" up to "acc" +
        // (size - 1); for example, size 2 reads "acc0" and "acc1".
        int size = Integer.parseInt(Util.retriveStringData(MiniStatementActivity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(MiniStatementActivity.this, "acc" + j));

        }
        // accountAdapter wraps myAccounts itself, so clearing and refilling the list is enough, and
        // the spinner sees the change once notified. accountAdapter is created in onCreate, which
        // runs before onResume.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mini_statement);
        String baseUrl = "https://api.example/MobileGate/";
        // Fills api, gson and client through the generated injector. This has to happen before any
        // request, since nameBalance and getMiniStatement use api and gson.
        DaggerUtil.getApiComponent(baseUrl).inject(this);
        //Create toolbar to support activity bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        recycler_transaction = (RecyclerView) findViewById(R.id.recycler_transaction);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);

        transactionHistoryDtos = new ArrayList<>();
        recycler_transaction.setLayoutManager(layoutManager);
        // getMiniStatement later swaps in an adapter built from each successful reply.
        recycler_transaction.setAdapter(miniStatementsAdapter);
        textBalance = (TextView) findViewById(R.id.txtBalance);
        textCurrentDate = (TextView) findViewById(R.id.txtCurrentDate);
        imageRefresh = (ImageView) findViewById(R.id.imgRefresh);
        accountSpinner = (Spinner) findViewById(R.id.spnAccountName);
        accountAdapter = new ArrayAdapter<String>(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);
        accountSpinner.setSelection(0);
        // Each selection requests the balance and prompts for the pin, so changing account reloads
        // both.
        accountSpinner.setOnItemSelectedListener(refreshBalanceListener);
        imageRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, refresh only shows a toast. Otherwise it does the same as choosing
                // an account.
                if (!NetworkHelper.isOnline(MiniStatementActivity.this)) {
                    Toast.makeText(getApplicationContext(), "No Internet Connection Found", Toast.LENGTH_LONG).show();
                } else {
                    nameBalance();
                    askPin();
                }
            }
        });
        textDate = (TextView) findViewById(R.id.txtDate);
        // Header time, fixed when the screen is created. The "as at" time in textCurrentDate is
        // set only after a successful balance reply.
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a, MMM dd yyyy", Locale.ENGLISH);
        Calendar cal = Calendar.getInstance();
        String time = dateFormat.format(cal.getTime());
        textDate.setText(time);
        imageMiniStmt = (ImageView) findViewById(R.id.imgMiniStatement);
        //Mark the mini statement tab as the active one
        imageMiniStmt.setImageResource(R.drawable.mini_statement_active);

        imageMore = (ImageView) findViewById(R.id.imgMore);
        imageMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MiniStatementActivity.this, MoreScreenActivity.class);
                startActivity(intent);
            }
        });
        imageSavedBeneficiaries = (ImageView) findViewById(R.id.imgSavedBenificiary);
        imageSavedBeneficiaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MiniStatementActivity.this, SavedTransaction.class);
                startActivity(intent);
            }
        });
        imageHome = (ImageView) findViewById(R.id.imgHome);
        imageHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MiniStatementActivity.this, FcmbMain.class);
                startActivity(intent);
            }
        });
        imageLogout = (ImageView) findViewById(R.id.imgLogout);
        imageLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logout();
            }
        });
    }

    /**
     * The balance request goes out while the pin dialog is still open, so the balance reply and
     * the later statement reply arrive independently, and either one can stop the shared refresh
     * animation.
     */
    AdapterView.OnItemSelectedListener refreshBalanceListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            nameBalance();
            askPin();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Pin prompt. Ok stays disabled until the field reaches pinLength characters. Ok is wired in
     * onShow because the dialog's buttons do not exist until it is shown. A null positive listener
     * would also close the dialog before the pin is read.
     */
    private void askPin() {
        final int pinLength = 4;
        Dialog d = new AlertDialog.Builder(this).setTitle("Please enter your pin")
                .setCancelable(false)
                .setView(LayoutInflater.from(this).inflate(R.layout.custom_input_dialog, null))
                .setPositiveButton("Ok", null).setNegativeButton("Cancel", null).create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog d = (AlertDialog) dialog;
                final Button po = d.getButton(AlertDialog.BUTTON_POSITIVE);
                final EditText e = (EditText) d.findViewById(R.id.user__pin);
                TextView textView = (TextView) d.findViewById(R.id.label);
                textView.setText("Enter your pin to get your recent transactions");
                e.addTextChangedListener(new DisableButtonOnCountTextWatcher(po, pinLength));
                // Starts disabled because the field is empty when the dialog is shown. The watcher
                // added above turns it on.
                po.setEnabled(false);
                po.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pin is read before dismiss. The request runs asynchronously, so the
                        // dialog closes at once.
                        Util.hideKeyboard(MiniStatementActivity.this, po);
                        String pin = e.getText().toString();
                        getMiniStatement(pin);
                        d.dismiss();
                    }
                });
            }
        });
        // The dismiss and cancel paths both hide the keyboard, passing the Ok button as the view
        // given to Util.hideKeyboard.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Button po = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(MiniStatementActivity.this, po);
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Button po = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                Util.hideKeyboard(MiniStatementActivity.this, po);
            }
        });
        d.show();
    }

    /**
     * Sends the pin-protected statement request for the selected account and, on success, rebuilds
     * the list from the reply text.
     */
    private void getMiniStatement(String pin) {
        Animation rotate = AnimationUtils.loadAnimation(MiniStatementActivity.this, R.anim.refresh_spin);
        imageRefresh.startAnimation(rotate);
        String alias = accountSpinner.getSelectedItem().toString();
        // The account number is the alias without its first five characters; for example, alias
        // "ABCDE0123" gives "0123". An alias shorter than five characters throws
        // StringIndexOutOfBoundsException.
        String account = alias.substring(5);
        String phone = Util.retriveStringData(MiniStatementActivity.this, "phonenumber");
        MiniStPayload payload = new MiniStPayload(account, phone, alias, pin);
        // The payload carries the pin, so it is not logged
        String finalPayload = payload.toUrlRsaPayload();
        // JsonResponseCallback picks which handler runs. Here only success and network failure are
        // overridden, and both stop the spinning icon.
        api.jsonReceiver(phone, finalPayload).enqueue(new JsonResponseCallback(MiniStatementActivity.this, null) {

            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                imageRefresh.clearAnimation();
                Log.v("Response", res.getStatusMessage());
                // The reply text is read as a label, then ": ", then entries. A reply without ": "
                // gives a one-element array, and parts[1] then throws
                // ArrayIndexOutOfBoundsException.
                String[] parts = res.getStatusMessage().split(": ");
                String s = parts[0];

                // Removes each literal backslash-n-Ref sequence (the Java string holds a
                // backslash, not a newline), then splits entries on ";". Each entry is a date
                // token, a space and an amount token; for example, "D1 A1" gives date "D1" and
                // transaction "A1".
                String[] partsTransaction = parts[1].replace("\\nRef", "").split(";");
                String date[] = new String[partsTransaction.length];
                String transaction[] = new String[partsTransaction.length];
                for (int i = 0; i < partsTransaction.length - 1; i++) {
                    String[] debitTransaction = partsTransaction[i].split(" ");
                    date[i] = debitTransaction[0];
                    transaction[i] = debitTransaction[1];
                }
                Log.e(MiniStatementActivity.class.getName(), " date  " + date.length);
                Log.e(MiniStatementActivity.class.getName(), " transaction " + transaction.length);

                // A fresh adapter built from the two arrays replaces the previous one, so the list
                // shows only this reply.
                miniStatementsAdapter = new MiniStatementsAdapter(getApplicationContext(), date, transaction);
                miniStatementsAdapter.notifyDataSetChanged();
                recycler_transaction.setAdapter(miniStatementsAdapter);

            }

            @Override
            @SuppressLint("MissingSuperCall")
            protected void onNetworkFailure(Call<JsonResponse> call, Throwable t) {
                Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                imageRefresh.clearAnimation();
            }

        });
    }

    /**
     * Requests the name and balance for the selected account without a pin. A good reply saves
     * both and shows the formatted balance with the current time.
     */
    private void nameBalance() {
        Animation rotate = AnimationUtils.loadAnimation(MiniStatementActivity.this, R.anim.refresh_spin);
        imageRefresh.startAnimation(rotate);
        String alias = accountSpinner.getSelectedItem().toString();
        String account = alias.substring(5);
        String phone = Util.retriveStringData(MiniStatementActivity.this, "phonenumber");
        BalanceNoPinPayload payload = new BalanceNoPinPayload(account, phone, alias);
        String finalPayload = payload.toUrlRsaPayload();
        Log.v("Iamhere", finalPayload);
        api.jsonReceiver(phone, finalPayload).enqueue(new JsonResponseCallback(MiniStatementActivity.this, null) {

            @SuppressLint("MissingSuperCall")
            @Override
            protected void onTransactionFailure(Call<JsonResponse> call, JsonResponse res) {
                Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                imageRefresh.clearAnimation();
            }

            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                Log.v("Hereitis1", res.toString());
                try {
                    // Only the first line of the status message is parsed as JSON. Any parse
                    // failure, or a null or non-numeric balance, falls to the catch below, which
                    // shows the failure.
                    NameBalance nameBal = gson.fromJson(res.getStatusMessage().split("\n")[0], NameBalance.class);
                    Log.v("Status", res.getStatusMessage());
                    Toast.makeText(MiniStatementActivity.this, "Balance updated", Toast.LENGTH_SHORT).show();
                    DecimalFormat decF = new DecimalFormat("#,##0.00");
                    DateFormat datF = new SimpleDateFormat(" h:mm a, dd/MM/yyyy");
                    datF.format(Calendar.getInstance().getTime());
                    String name = nameBal.getCustomerName();
                    // Name and balance are saved before the checks below, so they stay stored even
                    // when the label ends up hidden.
                    Util.SaveStringData(MiniStatementActivity.this, "userName", name);
                    String balance = "\u20a6" + decF.format(Double.parseDouble(nameBal.getBalance()));
                    Util.SaveStringData(MiniStatementActivity.this, "balance", balance);

                    // The checks run in order: text "null", then "not able to process", then a
                    // stored "balanceStatus" of "0", which shows "Balance Disabled.". The balance
                    // and time are shown only when none of them match.
                    if (balance.contains("null")) {
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();
                    } else if (balance != null && balance.contains("not able to process")) {
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();
                    } else if (Util.retriveStringData(MiniStatementActivity.this, "balanceStatus").equalsIgnoreCase("0"))
                    {
                        textBalance.setVisibility(View.INVISIBLE);
                        Toast.makeText(MiniStatementActivity.this, "Balance Disabled.", Toast.LENGTH_SHORT).show();
                        imageRefresh.clearAnimation();
                    } else {
                        textBalance.setText(balance);
                        textBalance.setVisibility(View.VISIBLE);
                        DateFormat dateFormat = new SimpleDateFormat("hh:mm a, MMM dd yyyy", Locale.ENGLISH);
                        Calendar cal = Calendar.getInstance();
                        String time = dateFormat.format(cal.getTime());
                        textCurrentDate.setText(" as at " + time);
                        imageRefresh.clearAnimation();
                    }


                } catch (Exception ex) {
                    ex.printStackTrace();
                    textBalance.setVisibility(View.INVISIBLE);
                    Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                    imageRefresh.clearAnimation();
                }
            }

            @SuppressLint("MissingSuperCall")
            @Override
            protected void onNetworkFailure(Call<JsonResponse> call, Throwable t) {
                Toast.makeText(MiniStatementActivity.this, "Could not retrieve balance.", Toast.LENGTH_SHORT).show();
                imageRefresh.clearAnimation();
            }
        });
    }

    /**
     * Logout confirmation. Ok marks "loginStatus" as "loggedOut", drops the stored app token,
     * closes the dialog, opens Login and finishes this screen. Cancel closes the static dialog.
     */
    private void Logout() {
        // The buttons are built first and handed to CustomDialog, so their listeners reach the
        // dialog through the static field assigned below.
        Button butOK = new Button(MiniStatementActivity.this);
        butOK.setText(getResources().getString(android.R.string.ok));
        butOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the login flag and token are cleared before the dialog is
                // closed, Login is started and this screen finishes.
                Util.SaveStringData(MiniStatementActivity.this, "loginStatus", "loggedOut");
                Util.removeStringData(MiniStatementActivity.this, "apptoken");
                dialog.dismiss();
                dialog = null;
                startActivity(new Intent(MiniStatementActivity.this, Login.class));
                finish();

            }
        });
        Button butCancel = new Button(MiniStatementActivity.this);
        butCancel.setText(getResources().getString(android.R.string.cancel));
        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The static field keeps the cancelled dialog until the next Logout call replaces
                // it.
                dialog.cancel();
            }
        });
        dialog = new CustomDialog(MiniStatementActivity.this, "SampleBank", getResources().getString(R.string.app_logout_msg), butOK, butCancel, null);
        dialog.show();

    }
}
