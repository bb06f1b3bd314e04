/*
 * Runs a screen for requesting a cardless cash withdrawal, where the user picks a source account,
 * enters a recipient mobile number (typed or chosen from contacts), an amount, a description, a
 * PIN and an access code entered twice. onCreate builds the Retrofit API and wires the views, and
 * onResume reloads the account list from stored preferences each time the screen returns. Send
 * checks the inputs in a fixed order, then shows a confirmation dialog whose OK button builds the
 * payload and posts it. Send stores alias, phoneNumber and pin in fields that the dialog listener
 * reads later. On success, a row is saved to the local transaction table and the user is sent back
 * to FcmbMain.
 */
package com.brilevio.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brilevio.ui.retrofit.payloads.AtmCardlexPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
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

public class AtmCardlexActivity extends AppCompatActivity {
    Api api;
    /**
     * Request code for the contact picker; onActivityResult matches on it to recognise the
     * returned contact.
     */
    final int PICK_CONTACT = 1000;
    /**
     * Backing list shared with accountAdapter, so refilling it in onResume followed by
     * notifyDataSetChanged updates the spinner without building a new adapter.
     */
    List<String> myAccounts = new ArrayList<>();
    Spinner accountSpinner;
    EditText recMobNo;
    EditText description;
    EditText pinField;
    EditText accessCode;
    EditText accessCodeConfirm;
    ImageView plusButtonPhone;
    ProgressDialog mProgressDialog;
    EditText amount;
    /**
     * Amount text exactly as shown in the field, which may include commas; Send strips them before
     * parsing and passes this raw form to the confirmation message.
     */
    String actAmount;
    String pin;
    Button sendButton;
    ArrayAdapter accountAdapter;
    /**
     * Written by Send just before the confirmation dialog opens, then read by the OK listener when
     * it builds the payload.
     */
    String alias;
    String phoneNumber;
    String lastThreeChars;


    public Fcmb getApp() {


        // Casts the application object to Fcmb, which holds the shared idle-timer state used
        // below.
        return (Fcmb) this.getApplication();

    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().touch();
        getApp().setTimerFinished(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If the application's timer has finished, the stored app token is cleared and Login
        // starts in a fresh task that clears this one. The method does not return here, so the
        // account reload below still runs.
        if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(AtmCardlexActivity.this, "apptoken");
            Intent intent = new Intent(AtmCardlexActivity.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        myAccounts.clear();
        // "accSize" must hold an integer string, and the accounts are read from keys "acc0" up to
        // "acc" + (size - 1). For example, a size of 2 loads acc0 and acc1.
        int size = Integer.parseInt(Util.retriveStringData(AtmCardlexActivity.this, "accSize"));
        for (int j = 0; j < size; j++) {
            myAccounts.add(Util.retriveStringData(this, "acc" + j));
        }
        // accountAdapter is created in onCreate, which always runs before the first onResume, so it is
        // never null here.
        accountAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atmcardlex);

        final HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
        logger.setLevel(HttpLoggingInterceptor.Level.BASIC);

        final OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(logger)
                .build();

        // Retrofit gets its own OkHttpClient with 180-second connect, read and write timeouts,
        // sharing the same logger. Converter factories are tried in the order added, so
        // StringConverterFactory is asked before Gson.
        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://www.etranzact.net/MobileGate/")
                .client(new OkHttpClient.Builder()
                        .connectTimeout(180, TimeUnit.SECONDS)
                        .readTimeout(180, TimeUnit.SECONDS)
                        .writeTimeout(180, TimeUnit.SECONDS)
                        .addInterceptor(logger)
                        .build())
                .addConverterFactory(new StringConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        api = retrofit.create(Api.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_action_bar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        // The navigation arrow behaves like the system back button.
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_arrow));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });


        plusButtonPhone = (ImageView) findViewById(R.id.plus_button);
        plusButtonPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contacts picker limited to phone entries, so the returned URI points
                // at a row that has a NUMBER column; the result arrives in onActivityResult under
                // PICK_CONTACT.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });
        recMobNo=(EditText)findViewById(R.id.mobile_number);
        accessCode=(EditText)findViewById(R.id.access_code);
        accessCodeConfirm=(EditText)findViewById(R.id.access_code_confirm);
        amount=(EditText)findViewById(R.id.cardlexamount);
        amount.addTextChangedListener(new NumberTextWatcher(amount));
        accountSpinner=(Spinner)findViewById(R.id.spnAccount);
        // The adapter wraps myAccounts directly and starts empty; onResume fills it before the
        // screen is shown.
        accountAdapter = new ArrayAdapter(this, R.layout.spinner_center_item, myAccounts);
        accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
        accountSpinner.setAdapter(accountAdapter);
        pinField=(EditText)findViewById(R.id.cardlexpin);
        description=(EditText)findViewById(R.id.descriptionamt);
        sendButton=(Button)findViewById(R.id.btnSend);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Send();

            }
        });



    }
    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = {ContactsContract.Data.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI};

                    Cursor c = getContentResolver().query(contactData, projection, null, null, null);
                    if (c != null) {
                        // Reads the first row's phone number and writes it to the recipient field
                        // in internationalized form. The local phoneNumber here is separate from
                        // the field of the same name.
                        c.moveToFirst();
                        int phoneNumberIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        String phoneNumber = c.getString(phoneNumberIdx);
                        recMobNo.setText(Util.internationalizeNumber(phoneNumber));
                        c.close();
                    }

                }
                break;

        }
    }
    public boolean validateInputFields() {
        // Returns false when any of the five listed fields is empty. The confirmation access code
        // is not checked here; Send compares it with the first entry later.
        boolean verified = true;
        if (TextUtils.isEmpty(recMobNo.getText()) ||TextUtils.isEmpty(amount.getText())||TextUtils.isEmpty(pinField.getText())
                ||TextUtils.isEmpty(description.getText())|| TextUtils.isEmpty(accessCode.getText())) {
            verified = false;
        }
        return verified;
    }
    public String composeConfirmationMessage(String number,String amount, String account, String desc) {
        // Shows the number with its first three characters replaced by "0". For example, an input
        // of "2348031234567" displays as "08031234567". The account line uses the spinner's
        // current selection.
        return "Receiver's mobile number: " + "0" + number.substring(3) + "\n" + "Amount: " +
                " " + amount + "\n" + "Account name: " + accountSpinner.getSelectedItem() + "\n" +
                "Description field: " + desc;
    }

    /**
     * Validation runs in this order: empty fields, amount format, amount range, matching access
     * codes, then PIN length. Each failure shows an alert and stops. Only after all checks pass is
     * the confirmation dialog built.
     */
    public void Send(){
        hidekeyboard();
        pin = pinField.getText().toString();

        String accessCodeField=accessCode.getText().toString();
        String confirmAccessCode=accessCodeConfirm.getText().toString();
        int value=0;
         actAmount=amount.getText().toString();
        // Commas are removed so the amount can be parsed. For example, "5,000" becomes "5000".
        String newamount=actAmount.replace(",","");
        if(!validateInputFields()){
            AlertHelper.Alert(getString(R.string.ensure_fields),AtmCardlexActivity.this);
        }else{
            // The amount must be a whole multiple of 1,000 between 1,000 and 20,000
            try{
                // The last three characters come from the text with commas still in it. "5,000"
                // gives "000", while an entry shorter than three characters such as "50" throws
                // here and is rejected by the catch below.
                lastThreeChars= actAmount.substring(actAmount.length() - 3);
            }catch(Exception e){
                e.printStackTrace();
                AlertHelper.Alert("Only cash withdrawal requests in multiples of N1,000 and not more than N20,000 are permitted.",AtmCardlexActivity.this);
                return;
            }
            try{
                // If parsing fails, value stays 0, and the lower-bound check below rejects the
                // request.
                value=Integer.parseInt(newamount);
            }catch(Exception ex) {
                ex.printStackTrace();
            }
            // These three checks together allow 1,000 to 20,000 when the entry ends in "000". For
            // example, "21,000" passes this check but fails the upper bound, and "1,500" fails
            // here.
            if(!lastThreeChars.equalsIgnoreCase("000")){
                AlertHelper.Alert("Only cash withdrawal requests in multiples of N1,000 and not more than N20,000 are permitted.",AtmCardlexActivity.this);
                return;
            }
            if(value<1000){
                AlertHelper.Alert("Only cash withdrawal requests in multiples of N1,000 and not more than N20,000 are permitted.",AtmCardlexActivity.this);
                return;
            }
            if(value>20000){
                AlertHelper.Alert("Only cash withdrawal requests in multiples of N1,000 and not more than N20,000 are permitted.",AtmCardlexActivity.this);
                return;
            }
            if(!accessCodeField.equals(confirmAccessCode)){
                AlertHelper.Alert("Your access code entries do not match",AtmCardlexActivity.this);
                return;
            }
            // pinField.length() is the number of characters entered, so any PIN not exactly four
            // characters long is rejected.
            if (pinField.length() != 4 || pinField == null || pinField.equals("")) {
                AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits",AtmCardlexActivity.this);
                return;
            }
            alias = accountSpinner.getSelectedItem().toString();
            String descriptionField=description.getText().toString().trim();
            // The first five characters of the selected spinner text are dropped, and the rest is
            // sent as the account value.
            String myAcc = alias.substring(5);
            // The sender's number comes from stored preferences. It is used both as a payload
            // field and as the first argument of the API call.
            String myNum = Util.retriveStringData(AtmCardlexActivity.this, "phonenumber");
            phoneNumber=recMobNo.getText().toString();

            // The recipient number is internationalized again in case it was typed by hand rather
            // than picked from contacts.
            phoneNumber=Util.internationalizeNumber(phoneNumber);
            LayoutInflater inflater = LayoutInflater.from(AtmCardlexActivity.this);
            View customView = inflater.inflate(R.layout.dialog_layout, null);
            // A borderless, title-less dialog with a transparent background, so only the inflated
            // dialog_layout is visible.
            final Dialog dialog = new Dialog(AtmCardlexActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(customView);
            TextView tv = (TextView) customView.findViewById(R.id.conmessage);
            tv.setText(composeConfirmationMessage(phoneNumber, actAmount,alias,descriptionField));
            Button butCancel = (Button) customView.findViewById(R.id.no);
            assert butCancel != null;
            butCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog. The form keeps its values, so the user can
                    // edit them and press send again.
                    dialog.dismiss();

                }
            });
            Button butOk = (Button) customView.findViewById(R.id.yes);
            assert butOk != null;
            butOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog closes first, then the payload is built from the values captured
                    // when Send ran, not from whatever the fields hold now.
                    dialog.dismiss();
                    AtmCardlexPayload payload = new AtmCardlexPayload(
                            alias,
                            myAcc,
                            myNum,
                            phoneNumber,
                            newamount,
                            pin,
                            accessCodeField

                    );
                    payload.setDesc(descriptionField);
                    // The payload object is turned into the string sent as the request body
                    // argument.
                    String finalPayload = payload.toUrlRsaPayload();
                    mProgressDialog = new ProgressDialog(AtmCardlexActivity.this);
                    mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
                    // The progress dialog cannot be dismissed by the user and is handed to
                    // JsonResponseCallback along with the request.
                    mProgressDialog.setCancelable(false);
                    mProgressDialog.show();
                    api.jsonReceiver(myNum, finalPayload).enqueue(new JsonResponseCallback(AtmCardlexActivity.this, mProgressDialog) {
                        @Override
                        protected void onTransactionSuccess(JsonResponse res) {
                            // On success, a "Cardless Withdrawal" row is stored with the current
                            // time, formatted as day-month-year with a 12-hour clock and AM/PM
                            // marker, and the server's status message.
                            DBHand hnd=new DBHand(AtmCardlexActivity.this);
                            DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
                            String date = df.format(Calendar.getInstance().getTime());
                            hnd.addTransaction(new Transactions("Cardless Withdrawal", date, res.getStatusMessage()));
                            new AlertDialog.Builder(AtmCardlexActivity.this).setMessage(res.getStatusMessage()).setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // OK opens FcmbMain and finishes this screen, so back
                                            // navigation does not return to the filled form.
                                            Intent intentBack = new Intent(AtmCardlexActivity.this, FcmbMain.class);
                                            startActivity(intentBack);
                                            finish();
                                        }
                                    }).show();
                        }
                    });
                }
            });
            dialog.show();
        }
    }

    private void hidekeyboard() {
        // The keyboard is hidden from whichever view currently has focus. If no view is focused,
        // nothing happens.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
