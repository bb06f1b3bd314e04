/*
 * Runs the screen for buying a mobile data plan, paid from one of the user's stored accounts.
 * onCreate reads the biller's name, alias and logo from the launching intent, wires the views and
 * calls retrieveAmount, which asks the server for the biller's plans and fills the plan spinner.
 * Choosing a plan copies its amount and product ID into this activity's fields. Send checks the
 * inputs, shows a confirmation dialog and, once confirmed, sends the payment; on success it logs
 * the transaction locally, optionally saves a favourite, then closes after the user acknowledges
 * the server's message. onResume reloads the account list and returns to Login once the app's
 * inactivity timer has finished.
 */
package com.brilevio.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.brilevio.ui.retrofit.fave.Faves;
import com.brilevio.ui.retrofit.payloads.BillQueryPayload;
import com.brilevio.ui.retrofit.payloads.DataPayload;
import com.brilevio.ui.retrofit.respnse.DataPlans;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Call;

public class PayDataActivity extends AppCompatActivity{
	Spinner accountSpinner, dataSpinner;
	EditText txtCheck;
	EditText phoneNumberField, amountField;
	EditText pinField;
	/**
	 * amount keeps the selected plan's amount as the server sent it, while Send reads its own copy
	 * back from amountField with commas removed.
	 */
	String merch, merchAlias, phoneNumber, alias, response, amount;
	CheckBox self;
	CheckBox chkFaves;
	ArrayAdapter accountAdapter;
	ArrayAdapter<DataPlans> amountAdapter;
	/**
	 * Request code for the contact picker, matched again in onActivityResult.
	 */
	final int PICK_CONTACT = 1000;
	/**
	 * A new dialog is built for each request and handed to that request's callback, so this field
	 * only tracks the latest one.
	 */
	ProgressDialog mProgressDialog;
	/**
	 * Backing list of accountAdapter; it is cleared and refilled in place so that
	 * notifyDataSetChanged shows the new entries.
	 */
	List<String> myAccounts = new ArrayList<String>();
/**
 * image is an asset file name loaded by Picasso; productID is set by the plan spinner and sent in
 * DataPayload.
 */
String image, productID;
    /**
     * network is never assigned here; favourites are saved with merchAlias.
     */
    String network;
    /**
     * Filled in onCreate by the injector, before retrieveAmount makes the first request.
     */
    @Inject
    Api api;

	/**
	 * Casts the Application, so the manifest must declare Fcmb as the application class.
	 */
	public Fcmb getApp() {
        return (Fcmb) getApplication();
    }
    /**
     * Each touch restarts the inactivity timer and clears its finished flag.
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
		// After a timeout the stored token is removed and Login starts in a fresh task, which
		// clears this screen from the back stack.
		if (getApp().isTimerFinished()) {
            getApp().touch();
            getApp().setTimerFinished(false);
            Util.removeStringData(PayDataActivity.this, "apptoken");
            Intent intent = new Intent(PayDataActivity.this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
		// Cleared first so that repeated resumes don't append the same accounts again.
		myAccounts.clear();

		// Accounts are stored under keys acc0, acc1, and so on, with the count saved as a string;
		// for example, accSize "2" loads acc0 and acc1. parseInt throws if the stored count is not
		// a number.
		int size = Integer.parseInt(Util.retriveStringData(PayDataActivity.this, "accSize"));
		for (int j = 0; j < size; j++) {
			myAccounts.add(Util.retriveStringData(PayDataActivity.this, "acc"+j));
		}
		accountSpinner.setSelection(0);
		accountAdapter.notifyDataSetChanged();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_data);
		// Injection must happen before retrieveAmount runs at the end of onCreate, because that
		// call uses api.
		DaggerUtil.getApiComponent("https://www.etranzact.net/MobileGate/").inject(this);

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

		Intent intent = getIntent();
		image = intent.getStringExtra("URL");
		merch = intent.getStringExtra("BillerName");
		merchAlias = intent.getStringExtra("BillerAlias");

		TextView lblDataDistro = (TextView) findViewById(R.id.lblDataDistro);
		lblDataDistro.setText(merch);
		Picasso.with(this)
				.load("file:///android_asset/" + image)
				.into((ImageView)findViewById(R.id.imgDistro));

		merch = getIntent().getStringExtra("merchant");

		self = (CheckBox) findViewById(R.id.selfCheck);

		pinField = (EditText) findViewById(R.id.user_topup_pin);
		phoneNumberField = (EditText) findViewById(R.id.topup_mobile_number);
		txtCheck = (EditText) findViewById(R.id.txtCheck);
		chkFaves = (CheckBox) findViewById(R.id.chkFaves);
		amountField = (EditText) findViewById(R.id.topup_amount);
		// The amount is formatted by the watcher and locked, so it can only come from the chosen
		// plan.
		amountField.addTextChangedListener(new NumberTextWatcher(amountField));
		amountField.setEnabled(false);

		dataSpinner = (Spinner) findViewById(R.id.spnData);
		dataSpinner.setOnItemSelectedListener(

                new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

						// amountAdapter stays null until the plans have loaded, so selections made
						// before then are ignored.
						if (amountAdapter!=null) {
							amount = amountAdapter.getItem(position).getAmount();
							amountField.setText(amount);
							productID = amountAdapter.getItem(position).getProductID() ;
						}

					}
                    @Override
                    public void onNothingSelected(AdapterView <?> parent)
                    {
                    }

			}
		);

		accountSpinner = (Spinner) findViewById(R.id.spnAccount);
		// Items are account alias strings; later code takes everything after their first five
		// characters as the account number.
		accountAdapter = new ArrayAdapter(PayDataActivity.this, R.layout.spinner_center_item, myAccounts);
		accountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
		accountSpinner.setAdapter(accountAdapter);

		findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Send();
			}
		});
		findViewById(R.id.plus_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent contactPickerIntent = new Intent(
						Intent.ACTION_PICK, Contacts.CONTENT_URI);
				// Limiting the picker to phone rows means the returned URI points at a row that
				// has a NUMBER column.
				contactPickerIntent.setType(Phone.CONTENT_TYPE);
				startActivityForResult(contactPickerIntent, PICK_CONTACT);
			}
		});

		self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box fills in the user's own stored number; unchecking it clears the
				// field.
				if (self.isChecked()) {
					phoneNumberField.setText(Util.retriveStringData(PayDataActivity.this,"phonenumber"));
				}
				else {
					phoneNumberField.setText("");
				}
			}
		});
		retrieveAmount();

	}

    /**
     * Loads the plans by querying with the first stored account (acc0), whatever account is
     * selected in the spinner. myAcc drops the first five characters of the alias; for example,
     * "ABCDE12345" gives "12345". substring throws if the alias is shorter than five characters.
     */
    private void retrieveAmount(){
        final String myNum = Util.retriveStringData(this, "phonenumber");
		alias = Util.retriveStringData(this, "acc0");
		String myAcc = alias.substring(5);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		BillQueryPayload payload = new BillQueryPayload(alias, myAcc, myNum, merchAlias, null);
		api.jsonReceiver(myNum, payload.toUrlRsaPayload())
				.enqueue(new JsonResponseCallback(this, mProgressDialog) {
					@Override
					protected void onTransactionSuccess(JsonResponse res) {
						// The plans come as HTML-escaped JSON embedded in the status message
						String s = res.getStatusMessage();
						// The JSON is cut from the first '{' to the last '}', then &quot; is
						// turned back into quotes; if the message has no '{', start is -1 and
						// substring throws.
						int start = s.indexOf('{');
						int end = s.lastIndexOf('}');
						s = s.substring(start, end + 1);
						s = s.replace("&quot;", "\"");
						// The plans array is keyed by the biller alias, trimmed and lower-cased;
						// for example, " Foo " reads "foo-dataplans".
						String key = merchAlias.trim().toLowerCase() + "-dataplans";
						JsonParser parser = new JsonParser();
						JsonObject jsonObject = parser.parse(s).getAsJsonObject();
						JsonArray data = jsonObject.getAsJsonArray(key);

						Gson gson = new Gson();
						DataPlans[] list = gson.fromJson(data, DataPlans[].class);
						amountAdapter = new ArrayAdapter <>(PayDataActivity.this, R.layout.spinner_center_item, list);
						amountAdapter.setDropDownViewResource(R.layout.spinner_center_item_new);
						dataSpinner.setAdapter(amountAdapter);
						// Selecting the first plan triggers the selection listener, which fills in
						// the amount, the amount field and productID.
						dataSpinner.setSelection(0);
					}

					@Override
					@SuppressLint("MissingSuperCall")
					protected void onTransactionFailure(final Call<JsonResponse> call, JsonResponse res) {
						new AlertDialog.Builder(context)
								.setTitle("Couldn't load data plans")
								.setCancelable(false)
								.setMessage(res.getStatusMessage())
								.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										retry(call);
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
					}

					@Override
					@SuppressLint("MissingSuperCall")
					protected void onNetworkFailure(final Call<JsonResponse> call, Throwable t) {
						new AlertDialog.Builder(context)
								.setTitle("Couldn't load data plans")
								.setCancelable(false)
								.setMessage("Please check your internet connection and try again")
								.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										retry(call);
									}
								})
								.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
					}

					// A Retrofit Call can only run once, so a clone is queued with this same
					// callback, and the dialog that the base class hid is shown again.
					private void retry(Call<JsonResponse> call) {
						if (pd != null && !pd.isShowing())
							pd.show();
						call.clone().enqueue(this);
					}
				});
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			// Fills the number field from the picked contact, in the form
			// Util.internationalizeNumber returns; a cancelled pick changes nothing.
			case (PICK_CONTACT):
				if (resultCode == Activity.RESULT_OK) {
					// Get the URI that points to the selected contact
					Uri contactData = data.getData();
					String[] projection = {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_THUMBNAIL_URI};
					Cursor c = getContentResolver().query(contactData, projection, null, null, null);
					if (c != null) {
						// Only the first row is read, since the URI points to a single phone row.
						c.moveToFirst();
						// Retrieve the phone number from the NUMBER column
						int phoneNumberIdx = c.getColumnIndex(Phone.NUMBER);

						String phoneNumber = c.getString(phoneNumberIdx);
						phoneNumberField.setText(Util.internationalizeNumber(phoneNumber));
						c.close();
					}
				}
				break;
		}
	}

	/**
	 * Only the phone number and PIN are checked here; Send checks the PIN's length itself.
	 */
	public boolean validateInputFields() {
		boolean verified = true;
		if (TextUtils.isEmpty(phoneNumberField.getText()) || TextUtils.isEmpty(pinField.getText())) {
			verified = false;
		}
		return verified;
	}

	/**
	 * Produces four lines, for example "From account: X", "Beneficiary number: Y", "Amount: 1,000"
	 * and "Data plan: Z".
	 */
	public String composeConfirmationMessage(String alias, String phonenum, String amount, String dataPlan) {
		StringBuilder builder = new StringBuilder();
		builder.append("From account: ").append(alias).append("\n");
		builder.append("Beneficiary number: ").append(phonenum).append("\n");
		builder.append("Amount: ").append(amount).append("\n");
		builder.append("Data plan: ").append(dataPlan);
		return builder.toString();

	}

	/**
	 * Checks run in a fixed order: required fields, then a favourite name if saving a favourite,
	 * then a four-character PIN. Only then is the confirmation dialog built.
	 */
	public void Send() {
		hideKeyboard();
		final String pin = pinField.getText().toString();
		if (!validateInputFields()) {
			AlertHelper.Alert(getResources().getString(R.string.ensure_fields), PayDataActivity.this);

		} else if (chkFaves.isChecked() && TextUtils.isEmpty(txtCheck.getText())) {
			AlertHelper.Alert("Please enter a name to save this favorite as.", PayDataActivity.this);
		} else {

			if ((pin.length() == 4 && pin != null && !pin.equals(""))) {

				String newamount = amountField.getText().toString();
				// The amount is sent without thousands separators; for example, "1,000" becomes
				// "1000". The dialog still shows the text with commas.
				final String amount = newamount.replace(",", "");

				final String myNum = Util.retriveStringData(this, "phonenumber");
				// Payment uses the account selected in the spinner, which can differ from the acc0
				// account used to load the plans.
				alias = accountSpinner.getSelectedItem().toString();
				final String myAcc = alias.substring(5);

				phoneNumber = Util.internationalizeNumber(phoneNumberField.getText().toString());
				// The label in the dialog is the plan object's toString.
				String dataPlan = dataSpinner.getSelectedItem().toString();

				LayoutInflater inflater = LayoutInflater.from(PayDataActivity.this);
				View customView = inflater.inflate(R.layout.dialog_layout, null);

				final Dialog dialog = new Dialog(PayDataActivity.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(customView);

				TextView tv = (TextView) customView.findViewById(R.id.conmessage);
				tv.setText(composeConfirmationMessage(alias, phoneNumber, newamount, dataPlan));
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
				// Nothing is sent until the user taps OK; Cancel just closes the dialog.
				butOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Log.v("PayData",productID);
						// alias, phoneNumber and productID are fields, so their values at the
						// moment of the tap are used.
						DataPayload payload = new DataPayload(alias, myAcc, myNum, pin, amount, phoneNumber, merchAlias, productID);
						String finalPayload = payload.toUrlRsaPayload();

						mProgressDialog = new ProgressDialog(PayDataActivity.this);
						mProgressDialog.setMessage(getResources().getString(R.string.progress_dialog_loading));
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
						api.jsonReceiver(myNum, finalPayload)
								.enqueue(new JsonResponseCallback(PayDataActivity.this, mProgressDialog) {
							@Override
							protected void onTransactionSuccess(JsonResponse res) {
								// Successful payments are logged locally under "Data Topup", with
								// day-month-year and 12-hour time, along with the server's
								// message.
								DBHand hnd = new DBHand(PayDataActivity.this);
								DateFormat df = new SimpleDateFormat("dd-MM-yyyy h:mm a");
								String date = df.format(Calendar.getInstance().getTime());
								hnd.addTransaction(new Transactions("Data Topup", date, res.getStatusMessage()));
								// The favourite is saved only after the payment succeeds, and uses
								// the name typed in txtCheck.
								if (chkFaves.isChecked()) {
									Faves.create(getApplicationContext(), new Faves.Create.DATA(myNum, merchAlias, phoneNumber, txtCheck.getText().toString()));
								}

								new AlertDialog.Builder(PayDataActivity.this)
										.setMessage(res.getStatusMessage())
										.setCancelable(false)
										.setPositiveButton("OK", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The screen closes only when the result dialog is
												// acknowledged.
												finish();
											}
										}).show();

							}
						});
					}
				});
				dialog.show();
			}
			else {
				AlertHelper.Alert("Please specify a valid pin.\nPin must be 4 digits", PayDataActivity.this);
			}
		}

	}
	private void hideKeyboard() {
		// Only hides the keyboard when a view has focus, since the window token comes from that
		// view.
		View view = getCurrentFocus();
		if (view != null) {
			((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
