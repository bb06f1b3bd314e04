/*
 * Runs the airtime top-up screen: the user picks a funding account, an operator, a recipient
 * number and an amount, and enters a four-digit PIN. Choosing an operator sets the shared network
 * field, which both the data-bundle switch and Send depend on. Send checks the inputs in a fixed
 * order, shows a confirmation dialog, and only on its OK button builds the payload and enqueues
 * the Retrofit call. On a successful reply it records the transaction in the local database,
 * optionally saves a favourite, and returns to the main screen. onResume reloads the account
 * spinner and sends the user to Login once the application's inactivity timer has finished.
 */
package com.brilevio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.db.DBHand;
import com.brilevio.ui.db.Transactions;
import com.brilevio.ui.helper.AlertHelper;
import com.brilevio.ui.model.NumberTextWatcher;
import com.brilevio.ui.retrofit.Api;
import com.brilevio.ui.retrofit.JsonResponseCallback;
import com.brilevio.ui.retrofit.StringConverterFactory;
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.AirtimeTopupPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.MethodsStore;
import com.brilevio.ui.util.PayloadGenerator;
import com.brilevio.ui.util.StatusExtractor;
import com.brilevio.ui.util.Util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AirtimeTopup extends AppCompatActivity {
    Spinner accountSpinner;
    CheckBox self;
    EditText pinField, amountField, txtCheck, phoneNumberField;
    CheckBox chkFaves;
    private RadioGroup networkGrp;
    private RadioButton mtn, glo, airtel, etisalat;
    private RadioButton rbtnPrepaid,rbtnPin, rbtnData, visafone;
    ImageView plusButtonPhone;
    Button submitButton;
    /**
     * network stays null until an operator radio button is chosen, and both Send and the
     * data-bundle switch test for that null. Send declares its own local amount, so this amount
     * field is not the one placed in the payload.
     */
    String phoneNumber, amount, pin, network, response;
    String[] networkSelectedValues;
    int spinnerPosition;
    String scrambledPin,alias;
    /**
     * This dialog is shared by the Retrofit path in Send and by AirtimeAsyncTask; each creates a
     * new instance before showing it.
     */
    ProgressDialog mProgressDialog;
    MethodsStore theStore;
    private TextView netName;
    private RadioGroup typeGrp;

    /**
     * This is the request code passed with the contact picker intent, and onActivityResult matches
     * on it to handle the returned contact.
     */
    final int PICK_CONTACT = 1000;
    List<String> myAccounts = new ArrayList<>();
    private EditText txtAmount;
    PayloadGenerator generator;
    Api api;

    /**
     * The cast works only while the manifest's application class is Fcmb; the session timer state
     * lives on that object.
     */
    public Fcmb getApp() {
        return (Fcmb)this.getApplication();
    }

    @Override
    public void onUserInteraction() {
        // Each touch marks activity on the application and clears the timer-finished flag, so the
        // check in onResume only fires after a stretch with no interaction.
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the timer has finished, the stored apptoken is removed and Login is started with
        // NEW_TASK and CLEAR_TASK, which drops this screen from the back stack.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(this, "apptoken");
            final Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
        }

        myAccounts.clear();
        // accSize gives the count of stored accounts, read as keys acc0 to acc(size-1). For
        // example, an accSize of 2 loads acc0 and acc1. parseInt throws if the stored value is not
        // numeric.
        int size = Integer.parseInt(Util.retriveStringData(this,"accSize"));
        //Loop thru stored accounts
        for(int j=0; j<size;j++){
            myAccounts.add(Util.retriveStringData(this,"acc"+j));
        }
        // accountAdapter is created in onCreate, which always runs before onResume, so it is set when
        // this line is reached. The list is rebuilt on every resume so the spinner reflects the
        // stored accounts.
        accountAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airtime_topup1);

        // Create an OkHttp client to use with Retrofit.
        final HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        // Level NONE means the interceptor logs nothing for request or response bodies.
        logger.setLevel(HttpLoggingInterceptor.Level.NONE);
        // Retrofit keeps only the last client() call, so the client built inline below, with
        // three-minute connect, read and write timeouts, is the one that is used.
        final OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logger);

        // Create the API using Retrofit's builder.
        final Retrofit retrofit =
                new Retrofit.Builder()
                        .baseUrl("https://www.etranzact.net/MobileGate/")
                        .client(okHttpClient.build())
                        .addConverterFactory(new StringConverterFactory())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(
                                new OkHttpClient.Builder()
                                        .connectTimeout(3, TimeUnit.MINUTES)
                                        .readTimeout(3, TimeUnit.MINUTES)
                                        .writeTimeout(3, TimeUnit.MINUTES)
                                        .addInterceptor(logger)
                                        .build()
                        )
                        .build();

        // api is used only in Send's confirm handler, through jsonReceiver.
        api = retrofit.create(Api.class);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(myToolbar);

        // A null title clears the action bar title, leaving just the toolbar's back arrow.
        getSupportActionBar().setTitle(null);

        myToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));

        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });



        self = (CheckBox) findViewById(R.id.selfCheck);
        pinField = (EditText) findViewById(R.id.user_topup_pin);
        amountField = (EditText) findViewById(R.id.topup_amount);
        // The watcher reformats the typed amount; Send strips commas before parsing, so a
        // formatted "1,500" is treated as 1500.
        amountField.addTextChangedListener(new NumberTextWatcher(amountField));
        phoneNumberField = (EditText) findViewById(R.id.topup_mobile_number);
        netName = (TextView) findViewById(R.id.lblSelectOprator);
        // This label doubles as the operator name in the confirmation message, so it must be
        // updated whenever an operator is picked.
        netName.setText("Select Operator");
        typeGrp = (RadioGroup) findViewById(R.id.typeGrp);
        rbtnPin = (RadioButton) findViewById(R.id.chkVtuPin);
        rbtnData = (RadioButton) findViewById(R.id.chkVtuData);
        txtCheck = (EditText) findViewById(R.id.txtCheck);
        chkFaves = (CheckBox) findViewById(R.id.chkFaves);

        this.networkGrp = (RadioGroup) findViewById(R.id.netwrkGrp);
        this.mtn = (RadioButton) this.networkGrp.findViewById(R.id.imgMtn);
        this.etisalat = (RadioButton) this.networkGrp.findViewById(R.id.imgEtisalat);
        this.airtel = (RadioButton) this.networkGrp.findViewById(R.id.imgAirtel);
        this.glo = (RadioButton) this.networkGrp.findViewById(R.id.imgGlo);


        typeGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup rg, @IdRes int id) {
                // Only the data option is handled here; choosing the PIN option matches no case
                // and does nothing.
                switch (id) {
                    case R.id.chkVtuData:
                        if (AirtimeTopup.this.network == null) {
                            // With no operator chosen, the selection is forced back to the PIN
                            // option. That fires this listener again with the PIN id, which
                            // matches no case, so there is no loop.
                            rbtnPin.setChecked(true);
                            AlertHelper.Alert("Please select a network operator",AirtimeTopup.this);
                        } else if (AirtimeTopup.this.network.equalsIgnoreCase("MTN")) {
                            // Each operator opens the data-bundle screen with a biller name and
                            // alias, then calls finish() so that back does not return to this
                            // form.
                            Intent mIntent = new Intent(AirtimeTopup.this, PayAirtimeDataActivity.class);
                            mIntent.putExtra("BillerName","MTN DATA BUNDLE");
                            mIntent.putExtra("BillerAlias","MTN");
                            startActivity(mIntent);
                            finish();
                        } else if (AirtimeTopup.this.network.equalsIgnoreCase("GLO")) {
                            Intent mIntent = new Intent(AirtimeTopup.this, PayAirtimeDataActivity.class);
                            mIntent.putExtra("BillerName","GLO DATA BUNDLE");
                            mIntent.putExtra("BillerAlias","GLO");
                            startActivity(mIntent);
                            finish();
                        } else if (AirtimeTopup.this.network.equalsIgnoreCase("ETISALAT")) {
                            Intent mIntent = new Intent(AirtimeTopup.this, PayAirtimeDataActivity.class);
                            // The stored network code is ETISALAT, but the biller name shown is
                            // 9MOBILE, matching the label text used for that button.
                            mIntent.putExtra("BillerName","9MOBILE DATA BUNDLE");
                            mIntent.putExtra("BillerAlias","ETISALAT");
                            startActivity(mIntent);
                            finish();
                        } else if (AirtimeTopup.this.network.equalsIgnoreCase("AIRTEL")) {
                            Intent mIntent = new Intent(AirtimeTopup.this, PayAirtimeDataActivity.class);
                            mIntent.putExtra("BillerName","AIRTEL DATA BUNDLE");
                            mIntent.putExtra("BillerAlias","AIRTEL");
                            startActivity(mIntent);
                            finish();
                        }
                    break;
                }
            }
        });

        networkGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rg, int id) {

                switch (id) {
                    case R.id.imgMtn:
                        // Each case sets the network code, updates the label, shows the selected
                        // artwork and resets the other three operators through
                        // setBackgroundOthers.
                        AirtimeTopup.this.network = "MTN";
                        netName.setText(AirtimeTopup.this.network);
                        AirtimeTopup.this.mtn.setBackgroundResource(R.drawable.mtn_selected);
                        setBackgroundOthers(1);
                        break;
                    case R.id.imgGlo:
                        AirtimeTopup.this.network = "GLO";
                        netName.setText(AirtimeTopup.this.network);
                        AirtimeTopup.this.glo.setBackgroundResource(R.drawable.glo_selected);
                        setBackgroundOthers(4);
                        break;
                    case R.id.imgEtisalat:
                        AirtimeTopup.this.network = "ETISALAT";
                        // The visible label is 9MOBILE while network keeps ETISALAT, so the
                        // confirmation dialog shows 9MOBILE but the payload carries ETISALAT.
                        netName.setText("9MOBILE");
                        AirtimeTopup.this.etisalat.setBackgroundResource(R.drawable.etisalat_selected);
                        setBackgroundOthers(2);
                        break;
                    case R.id.imgAirtel:
                        AirtimeTopup.this.network = "AIRTEL";
                        netName.setText(AirtimeTopup.this.network);
                        AirtimeTopup.this.airtel.setBackgroundResource(R.drawable.airtel_selected);
                        setBackgroundOthers(3);
                        break;
                }
            }

            // The argument identifies the selected operator: 1 for MTN, 2 for Etisalat, 3 for
            // Airtel and 4 for Glo. Every other button is reset to its unselected drawable. For
            // example, 3 resets Etisalat, MTN and Glo.
            private void setBackgroundOthers(int id) {

                switch (id) {
                    case 1:
                        AirtimeTopup.this.etisalat.setBackgroundResource(R.drawable.etisalat_unselected);
                        AirtimeTopup.this.airtel.setBackgroundResource(R.drawable.airtel_unslected);
                        AirtimeTopup.this.glo.setBackgroundResource(R.drawable.glo_unselected);
                        break;
                    case 2:
                        AirtimeTopup.this.mtn.setBackgroundResource(R.drawable.mtn_unselected);
                        AirtimeTopup.this.airtel.setBackgroundResource(R.drawable.airtel_unslected);
                        AirtimeTopup.this.glo.setBackgroundResource(R.drawable.glo_unselected);
                        break;
                    case 3:
                        AirtimeTopup.this.etisalat.setBackgroundResource(R.drawable.etisalat_unselected);
                        AirtimeTopup.this.mtn.setBackgroundResource(R.drawable.mtn_unselected);
                        AirtimeTopup.this.glo.setBackgroundResource(R.drawable.glo_unselected);
                        break;
                    case 4:
                        AirtimeTopup.this.etisalat.setBackgroundResource(R.drawable.etisalat_unselected);
                        AirtimeTopup.this.airtel.setBackgroundResource(R.drawable.airtel_unslected);
                        AirtimeTopup.this.mtn.setBackgroundResource(R.drawable.mtn_unselected);
                        break;
                    default:
                        break;
                }
            }
        });

        accountSpinner = (Spinner) this.findViewById(R.id.spnAccount);

        // The adapter wraps myAccounts itself, which is why onResume can clear and refill that
        // list and then just notify the adapter.
        accountAdapter = new ArrayAdapter(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);
        submitButton = (Button) this.findViewById(R.id.btnSend);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Send();

            }
        });

        plusButtonPhone = (ImageView) findViewById(R.id.plus_button);
        plusButtonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create an intent with action as Intent.ACTION_PICK
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Setting the MIME type for selecting contact
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Start an activity for a result
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        // When checked, the field is filled with the user's stored phonenumber; when unchecked, it
        // is cleared rather than restored to any previous entry.
        self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(self.isChecked()){
                    phoneNumberField.setText(Util.retriveStringData(AirtimeTopup.this,"phonenumber"));
                }else{
                    phoneNumberField.setText("");
                }
            }
        });

    }

    ArrayAdapter accountAdapter;

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = new String[] {
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI
                    };
                    ContentResolver resolver = getContentResolver();
                    // The query asks for the display name, the number and the thumbnail, but only
                    // the NUMBER column is read below.
                    Cursor c = resolver.query(contactData, projection, null, null, null);
                    if (c != null) {
                        // Only the first row of the returned cursor is used for the number.
                        c.moveToFirst();
                        int phoneNumberIdx = c.getColumnIndex(
                                ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberIdx);
                        // The picked number goes through internationalizeNumber, the same
                        // conversion Send applies to typed numbers, so both sources reach the
                        // payload in one format.
                        phoneNumberField.setText(Util.internationalizeNumber(phoneNumber));
                        c.close();
                    }
                }
                break;
        }
    }



    /**
     * This checks only that the recipient, amount and PIN are non-empty; format, minimum amount
     * and PIN length are checked later in Send.
     */
    public boolean validateInputFields() {
        boolean verified = true;
        if (TextUtils.isEmpty(phoneNumberField.getText())
                || TextUtils.isEmpty(amountField.getText())
                || TextUtils.isEmpty(pinField.getText())) {
            verified = false;
        }
        return verified;
    }

    public String composeConfirmationMessage(String alias, String phoneNumber, String telco, String amount) {
        // The number has its first three characters replaced by a leading 0. For example,
        // 2348031234567 is shown as 08031234567. The account line comes from the spinner's current
        // item, not from the alias argument.
        return "Account name: "+this.accountSpinner.getSelectedItem()+"\nMobile number: 0" + phoneNumber.substring(3) + "\nNetwork: " + telco + "\nAmount:  " + amount;
    }

    /**
     * Checks run in a fixed order and only the first failure is shown: empty fields, no operator,
     * amount under 50, a favourite with no name, then PIN length. Nothing is sent until the
     * dialog's OK button is pressed.
     */
    public void Send() {
        int value=0;
            pin = pinField.getText().toString();

        String newamount = amountField.getText().toString();
        // This local amount, with commas removed, is what goes into the payload, while the dialog
        // shows the formatted newamount.
        String amount = newamount.replace(",","");

        // If parsing fails, for instance because the text is empty or too large for an int, value
        // stays 0 and the under-50 check below rejects the request.
        try {
            value = Integer.parseInt(amount);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if (!validateInputFields()) {
            AlertHelper.Alert(this.getString(R.string.ensure_fields), this);
        } else if (network == null) {
            AlertHelper.Alert("Please select a network operator", this);
        } else if (value < 50) {
            AlertHelper.Alert("Please enter an amount equal to or greater than 50 Naira",this);
        } else if(chkFaves.isChecked() && TextUtils.isEmpty(txtCheck.getText())) {
            AlertHelper.Alert("Please enter a name to save this favorite as",this);
        } else if (pin.length() != 4 || pin == null || pin.equals("")) {
            AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits",this);
       } else {

            // alias is kept in a field because the OK handler, which runs later, passes it into
            // the payload.
            alias =  accountSpinner.getSelectedItem().toString();
            // The first five characters of the spinner label are dropped, and the rest is sent as
            // the funding account.
            final String myAcc = alias.substring(5);
            // myNum is the user's own stored number. It is used as the sender in the payload, as
            // the first argument of jsonReceiver, and as the owner of a saved favourite.
            final String myNum = Util.retriveStringData(this, "phonenumber");

            // This converts the recipient to the same format used for picked contacts;
            // composeConfirmationMessage then relies on this format to rebuild a leading-0 number.
            phoneNumber = Util.internationalizeNumber(phoneNumberField.getText().toString());

            final View customView;
            customView = LayoutInflater.from(this).inflate(R.layout.dialog_layout, null);
            final Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);
            TextView tv = (TextView) customView.findViewById(R.id.conmessage);

            // The label, not the network code, is shown, so Etisalat appears as 9MOBILE in the
            // confirmation.
            String networkName = netName.getText().toString().trim();

            tv.setText(composeConfirmationMessage(alias,phoneNumber,networkName, newamount));

            Button butCancel = (Button) customView.findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            butOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation dialog is dismissed before the progress dialog is shown, so
                    // only one dialog is on screen during the request.
                    dialog.dismiss();
                    // The payload is built only after confirmation, from values captured when Send
                    // ran: alias, account, sender, PIN, the comma-free amount, the recipient and
                    // the network code.
                    AirtimeTopupPayload payload = new AirtimeTopupPayload(alias,myAcc, myNum, pin, amount, phoneNumber, network);
                    final String finalPayload = payload.toUrlRsaPayload();
                    mProgressDialog = new ProgressDialog(AirtimeTopup.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    mProgressDialog.setCancelable(false);
                    // The progress dialog is not cancelable and is handed to JsonResponseCallback
                    // along with this activity.
                    mProgressDialog.show();
                    // The call is enqueued, so the reply arrives asynchronously; only the success
                    // override is supplied here.
                    api.jsonReceiver(myNum,finalPayload).enqueue(new JsonResponseCallback(AirtimeTopup.this,mProgressDialog) {
                            @Override
                            protected void onTransactionSuccess(final JsonResponse res) {
                                DBHand hnd = new DBHand(AirtimeTopup.this);
                                // The timestamp uses day-month-year with a 12-hour clock and an
                                // AM/PM marker, the same pattern as AirtimeAsyncTask.
                                DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                                String date = df.format(Calendar.getInstance().getTime());
                                // The history entry stores the server's status message, not the
                                // raw response.
                                hnd.addTransaction(new Transactions("Airtime Topup", date, res.getStatusMessage()));

                                // The checkbox is read when the reply arrives, not when Send ran,
                                // and a favourite is saved only after a successful transaction.
                                if (chkFaves.isChecked()) {
                                    Faves.create(getApplicationContext(), new Faves.Create.AIRTIME(myNum, network, phoneNumber,txtCheck.getText().toString()));
                                }

                                    // This dialog cannot be cancelled, so the user can leave only
                                    // through OK, which moves on to the main screen.
                                    new AlertDialog.Builder(AirtimeTopup.this).setTitle("BrileVio").setMessage(res.getStatusMessage())
                                            .setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // FcmbMain is started and this activity finished, so
                                            // back from the main screen does not return to the
                                            // filled-in form.
                                            Intent intentBack = new Intent(AirtimeTopup.this, FcmbMain.class);
                                            startActivity(intentBack);
                                            finish();
                                            hideKeyboard();
                                        }
                                    }).show();

                            }
                    });


                }
            });
            dialog.show();

        }
    }

    /**
     * hideKeyboard uses the focused view's window token; if nothing has focus, it does nothing.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * This is an alternative request path: it fetches a URL on a background thread and handles the
     * reply with StatusExtractor, not JsonResponseCallback.
     */
    private class AirtimeAsyncTask extends AsyncTask<String, String, String> {
        /**
         * runs the given url and returns the response
         */
        @Override
        protected String doInBackground(String... params) {
            // Only the first parameter is used, as the URL to run; the call happens off the main
            // thread.
            return Util.runUrl(params[0]);
        }

        /**
         * shows the progress dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This runs on the main thread before doInBackground, and it replaces the shared
            // mProgressDialog with a new non-cancelable one.
            mProgressDialog = new ProgressDialog(AirtimeTopup.this);
            mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        /**
         * hides the progress dialog, displays status message of the response gotten from the Extractor class,
         * stores the transaction in DB
         */
        @Override
        protected void onPostExecute(String result) {
            // The raw result is kept in the response field and saved to history as-is, unlike the
            // Retrofit path, which saves only the status message.
            response = result;
            super.onPostExecute(result);
            StatusExtractor statusExtractor = new StatusExtractor(AirtimeTopup.this, result);
            String statusMessage = statusExtractor.getStatusMessage();
            mProgressDialog.dismiss();
            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
            String date = df.format(Calendar.getInstance().getTime());
            DBHand hnd = new DBHand(AirtimeTopup.this);
            // This records a history entry whatever the result holds, since no success check comes
            // before it.
            hnd.addTransaction(new Transactions("Airtime Topup", date, response));

            // Unlike the Retrofit path, OK here just goes back with onBackPressed instead of
            // opening the main screen, and this dialog can be cancelled.
            new AlertDialog.Builder(AirtimeTopup.this).setMessage(statusMessage).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AirtimeTopup.this.onBackPressed();

                }
            }).show();

        }
    }
}
