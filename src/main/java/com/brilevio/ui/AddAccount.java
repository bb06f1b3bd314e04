/*
 * Lets a signed-in user link another bank account: Send checks the typed account number and
 * 4-digit PIN against the accounts stored locally, then posts an encoded payload through the
 * injected Api. Stored accounts live in string preferences as a count under "accSize" and entries
 * "acc0", "acc1" and so on, each holding "FCMB-" plus the account number. A reply judged
 * successful adds one entry, raises the count and sends a local broadcast, and every reply is
 * logged as an "Add Account" transaction. onUserInteraction and onResume share the application's
 * inactivity timer and send the user back to Login once it has expired.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.payloads.AddAccountMessageReceiverPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.Util;

import java.io.StringBufferInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.inject.Inject;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Add Account Screen
 *
 */


public class AddAccount extends AppCompatActivity {

    Button submitButton;

    MethodsStore theStore;
    /**
     * response is overwritten by both async tasks; finalUrl and userAccountNumber are read by
     * AddAccountAsyncTask and must be set before it runs.
     */
    String response, finalUrl, userAccountNumber, userAccountType;
    private String account, alias;

    Spinner accountTypeSpinner;
    String[] accountTypeSelectedValues;
    /**
     * Used as the index for the new "acc" entry when AddAccountAsyncTask sees a success reply.
     */
    int accountCount = 0;
    String pin;
    ProgressDialog mProgressDialog;
    PayloadGenerator generator;

    EditText accountNumberTextfield;
    EditText pinTextField;

    /**
     * Filled by AddAccount_MembersInjector when onCreate calls inject, so Send must not run before
     * onCreate.
     */
    @Inject
    Api api;


    public Fcmb getApp() {
        return (Fcmb) this.getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch restarts the application-wide inactivity timer and clears the expired flag,
        // so onResume does not treat the session as timed out.
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the timer ran out while the screen was away, the stored "apptoken" is removed and
        // Login starts with CLEAR_TASK and NEW_TASK, which drops this screen and the back stack;
        // touch resets the timer so the next session starts fresh.
        if(getApp().isTimerFinished()){
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_account);

        // The Api instance comes from the component built for this base URL, so injection has to
        // happen before any request is made.
        DaggerUtil.getApiComponent("https://www.gateway.example/MobileGate/").inject(this);

        //set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        accountNumberTextfield = (EditText) findViewById(R.id.account_number);
        pinTextField = (EditText) findViewById(R.id.user_pin);
        submitButton = (Button) findViewById(R.id.submit_AddAccount);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Send();
            }
        });
        // The default result is cancelled; only the OK handlers switch it to RESULT_OK, so a back
        // press returns RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
    }

    /**
     * Checks run in this order: empty fields, the account cap, PIN length, duplicate account, then
     * the network call; each failure shows an alert and stops without calling the Api.
     */
    public void Send() {

        hidekeyboard();
        pin = pinTextField.getText().toString();

        if (!validateInputFields()) {
            AlertHelper.Alert(getResources().getString(R.string.ensure_fields), this);
        } else {
            // parseInt throws NumberFormatException if the stored "accSize" value is not a decimal
            // integer.
            int accCnt = Integer.parseInt(Util.retriveStringData(this, "accSize"));
            // With four stored entries (acc0 to acc3) further adds are refused.
            if (accCnt >= 4) {
                AlertHelper.Alert("You have exceeded the number of accounts to add", AddAccount.this);

            } else {
                // Only a PIN of exactly four characters passes; for example "123" or "12345"
                // reaches the alert in the else branch.
                if (pin.length() == 4 && pin != null && !pin.equals("")) {
                    account = accountNumberTextfield.getText().toString();

                    // stored accounts are kept as "FCMB-" + number
                    for (int i = 0; i < accCnt; i++) {
                        // substring(5) strips the five-character "FCMB-" prefix, so
                        // "FCMB-0123456789" compares as "0123456789" against the typed number; the
                        // comparison is exact, so extra spaces make numbers differ.
                        if (Util.retriveStringData(this, "acc" + i).substring(5).equals(account)) {
                            AlertHelper.Alert("This user account already exists.", this);
                            return;
                        }
                    }

                    // compose payload for add account - message receiver
                    String myNum = Util.retriveStringData(this, "phonenumber");
                    // The alias uses the same prefix as the stored entries, so the duplicate check
                    // above finds this account on a later attempt.
                    alias = "FCMB-" + account;

                    AddAccountMessageReceiverPayload payload = new AddAccountMessageReceiverPayload(alias, account, pin, myNum);
                    // The encoded string built from alias, account, PIN and phone number is the
                    // only argument sent to messageReceiver.
                    String finalPayload = payload.toUrlRsaPayload();


                    //show loading screen
                    mProgressDialog = new ProgressDialog(AddAccount.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // Not cancelable, so only the callbacks below can close it while the request
                    // is outstanding.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();

                    // do message receiver
                    api.messageReceiver(finalPayload).enqueue
                            (new Callback<String>() {
                                @Override
                                public void onResponse(Call<String> call, Response<String> response) {

                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }

                                    DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                    String date = df.format(Calendar.getInstance().getTime());

                                    DBHand hnd = new DBHand(AddAccount.this);

                                    // Every reply is stored, success or not, stamped as
                                    // day-month-year with 12-hour time and AM/PM; Retrofit gives a
                                    // null body for non-2xx replies, and that null is stored as
                                    // is.
                                    hnd.addTransaction(new Transactions("Add Account", date, response.body()));

                                    String message = response.body();

                                    // Success is detected only by case-sensitive substrings of the
                                    // reply text. Example: with accCnt 2, "accSize" becomes "3"
                                    // and "acc2" gets "FCMB-" plus the number, the next free index
                                    // because entries start at 0.
                                    if (message != null && (message.contains("Congrats") || message.contains("Trannsaction ok") || message.contains("successfully"))) {
                                        // account added to server
                                        Util.SaveStringData(AddAccount.this, "accSize", String.valueOf(accCnt + 1));
                                        Util.SaveStringData(AddAccount.this, "acc" + accCnt, "FCMB-" + account);

                                        // Lets screens listening for ACTION_NEW_ACCOUNT refresh
                                        // their account list.
                                        sendAddAccountBroadcast();

                                    }

                                    //show
                                    new AlertDialog.Builder(AddAccount.this).setTitle("BrileVio")
                                            .setMessage(response.body())
                                            .setCancelable(false)
                                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {

                                                    setResult(RESULT_OK);

                                                    Intent intentStart = new Intent(AddAccount.this, FcmbMain.class);

                                                    AddAccount.this.startActivity(intentStart);
                                                    AddAccount.this.finish();
                                                }
                                            })
                                            .show();


                                }

                                @Override
                                public void onFailure(Call<String> call, Throwable t) {

                                    // Nothing is saved here, and the screen stays open so the user
                                    // can submit again.
                                    if (mProgressDialog.isShowing()) {
                                        mProgressDialog.dismiss();
                                    }
                                    t.printStackTrace();
                                    new AlertDialog.Builder(AddAccount.this).setTitle("BrileVio").setMessage("Please check your internet connection and try again")
                                            .setPositiveButton("OK", null).show();
                                }
                            });


                } else {

                    AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", this);
                }
            }
        }
    }

    private void sendAddAccountBroadcast() {

        Intent intent = new Intent("com.velsalin.android.ACTION_NEW_ACCOUNT");
        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }


    private void showSuccess(JsonResponse res) {
        // Shows the server's status message; OK sets RESULT_OK and finishes without opening
        // another screen.
        new AlertDialog.Builder(this).setMessage(res.getStatusMessage())
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        setResult(RESULT_OK);

                        AddAccount.this.finish();
                    }
                }).show();
    }


    public void hidekeyboard() {
        View view = AddAccount.this.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then there is no keyboard to
        // hide.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public boolean validateInputFields() {
        boolean verified = true;

        // TextUtils.isEmpty is true for null or zero length, so whitespace-only input counts as
        // filled.
        if (TextUtils.isEmpty(accountNumberTextfield.getText()) || TextUtils.isEmpty(pinTextField.getText())) {
            verified = false;
        }

        return verified;
    }

    public void sendFinal() {
        // AddAccountAsyncTask reads finalUrl and userAccountNumber, so both need values before
        // this call.
        new AddAccountAsyncTask().execute(new String[]{});
    }

    public String composeConfirmationMessage(String accountToAdd) {
        return "Account Number: " + accountToAdd;
    }

    private class AddAccountAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Runs on a background thread; only the result is passed to onPostExecute on the UI
            // thread.
            return Util.runUrl(finalUrl);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog = new ProgressDialog(AddAccount.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {

            // The OK handler below reads this field later, so it keeps the reply after this method
            // returns.
            response = s;
            super.onPostExecute(s);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());

            DBHand hnd = new DBHand(AddAccount.this);

            hnd.addTransaction(new Transactions("Add Account", date, response));

            new AlertDialog.Builder(AddAccount.this).setMessage(s)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Unlike Send, this match ignores case; the entry is written at index
                            // accountCount and the count becomes accountCount + 1.
                            if (response.toLowerCase().contains("congrats") || response.toLowerCase().contains("success")) {
                                Util.SaveStringData(AddAccount.this, "accSize", String.valueOf(accountCount + 1));
                                Util.SaveStringData(AddAccount.this, "acc" + accountCount, "FCMB-" + userAccountNumber);
                            }

                            // Closes the screen with whatever result is set, RESULT_CANCELED from
                            // onCreate unless changed.
                            onBackPressed();

                        }
                    }).show();
        }

    }

    private class CheckAccountAsyncTask extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {

            String FinalUrl;

            // strings[0] is the alias placed in the alias element, and the stored phone number
            // goes in otherInfo.
            FinalUrl = "http://www.gateway.example/3DApp/invoke.jsp?providerid=HeritageVerifyClient&clientid=HeritageVerifyClient001&xmlinfo=<Request><clientID>HeritageVerifyClient001</clientID><providerID>HeritageVerifyClient</providerID><providerName>HeritageVerifyClient</providerName><alias>" + strings[0] + "</alias><otherInfo>" + Util.retriveStringData(AddAccount.this, "phonenumber") + "</otherInfo></Request>";

            return Util.runUrl(FinalUrl);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(AddAccount.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            response = s;
            super.onPostExecute(s);

            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            try {

                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // Entity references are kept as nodes instead of being replaced by their text.
                dbFactory.setExpandEntityReferences(false);
                DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
                Document doc = dbBuilder.parse(new StringBufferInputStream(response));
                doc.getDocumentElement().normalize();

                // Take the first response element
                Node nNode = doc.getElementsByTagName("com.velsalin.app3d.core.Response").item(0);

                // Get the element
                if (nNode.getNodeType() == Node.ELEMENT_NODE) {
                    Element eElement = (Element) nNode;

                    response = eElement.getElementsByTagName("responseCode").item(0).getTextContent();

                }
            } catch (Exception e) {
                // After a parse failure, response still holds the raw reply, so the check below
                // still runs on that text.
                new AlertDialog.Builder(AddAccount.this).setMessage("Account verification error")
                        .setPositiveButton("OK", null).show();

            }


            // Only a responseCode of "0" after trimming continues to sendFinal; any other code or
            // unparsed text shows the not-linked message.
            if (response.trim().equals("0")) {
                sendFinal();
            } else {
                new AlertDialog.Builder(AddAccount.this).setMessage("The account number you are trying to add is not linked to your registered phone number. For help, call 010000000 or 010000001.")
                        .setPositiveButton("OK", null).show();
            }
        }
    }
}
