/*
 * Fetches and shows a mini statement for one account. showStOrError opens a PIN dialog, and its OK
 * button calls doMiniSt, which sends the request through the static Api client's jsonReceiver. The
 * reply's status message is then parsed into one coloured line per transaction inside an alert.
 * ensureApi builds that client once, and both entry points call it before using api.
 */
package com.brilevio.ui.retrofit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brilevio.ui.R;
import com.brilevio.ui.retrofit.payloads.MiniStPayload;
import com.brilevio.ui.retrofit.respnse.JsonResponse;
import com.brilevio.ui.util.Util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MiniStmnt {

    /**
     * Created lazily by ensureApi and shared by every call in this class.
     */
    private static Api api;

    public static void showStOrError(final Context context, final String alias, final String phone) {
        ensureApi();
        Dialog d = new AlertDialog.Builder(context)
                .setTitle("Please enter your pin")
                .setCancelable(true)
                .setView(LayoutInflater.from(context).inflate(R.layout.custom_input_dialog, null))
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", null)
                .create();

        // The dialog's buttons and views exist only once it is showing, so they are wired up here.
        // A click listener set directly on the button replaces the builder's one, so the dialog
        // closes only when onClick calls dismiss.
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                final AlertDialog d = (AlertDialog) dialog;
                final Button okButton = d.getButton(DialogInterface.BUTTON_POSITIVE);
                final EditText pinInput = d.findViewById(R.id.user__pin);
                TextView label = d.findViewById(R.id.label);
                label.setText("Enter your pin to get your recent transactions");


                // The OK button starts disabled. The watcher, given the button and the count 4,
                // controls enabling it as the PIN is typed.
                pinInput.addTextChangedListener(new DisableButtonOnCountTextWatcher(okButton, 4));

                okButton.setEnabled(false);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.hideKeyboard(context, okButton);
                        String pin = pinInput.getText().toString();
                        doMiniSt(context, alias, phone, pin);
                        d.dismiss();

                    }
                });
            }
        });

        // This listener and the cancel listener below both hide the soft keyboard whichever way
        // the dialog closes.
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Button okButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                Util.hideKeyboard(context, okButton);
            }
        });
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Button okButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                Util.hideKeyboard(context, okButton);
            }
        });

        d.show();
    }

    /**
     * datePattern matches, for example, 12/03/2019. moneyPattern needs a dot with digits on both
     * sides, as in 1,500.00, so amounts without decimals are not picked up.
     */
    private static Pattern datePattern = Pattern.compile("[0-9]{2}/[0-9]{2}/[0-9]{2,4}");
    private static Pattern moneyPattern = Pattern.compile("[0-9,]+[.][0-9]+");

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    private static SimpleDateFormat shortDateFormat = new SimpleDateFormat("MMM, dd", Locale.US);

    private static void doMiniSt(final Context context, final String alias, String phone, String pin) {
        ensureApi();
        ProgressDialog pd = new ProgressDialog(context);
        pd.setCancelable(false);
        pd.setMessage(context.getString(R.string.progress_dialog_loading));

        // The account number is the alias minus its first five characters, so ABCDE0123456789
        // gives 0123456789. An alias shorter than five characters throws
        // StringIndexOutOfBoundsException.
        final String acn_no = alias.substring(5);
        MiniStPayload payload = new MiniStPayload(acn_no, phone, alias, pin);
        String json = payload.toUrlRsaPayload();
        // The phone number is sent as id and the payload as the pre-encoded msg.
        // JsonResponseCallback shows pd meanwhile and handles error replies.
        api.jsonReceiver(phone, json).enqueue(new JsonResponseCallback(context, pd) {
            @Override
            protected void onTransactionSuccess(JsonResponse res) {
                // Only the first line of the status message is used. The header is the text before
                // the first colon, and the entries after it are split at semicolons. Text after a
                // second colon is dropped. For example, "Last 3: 12/03/2019 POS (1,500.00);..."
                // yields the entry "12/03/2019 POS (1,500.00)".
                String firstLine = res.getStatusMessage().split("\n")[0];
                String[] headerAndEntries = firstLine.split(":");
                String header = headerAndEntries[0].trim();
                String entryList = headerAndEntries.length > 1 ? headerAndEntries[1].trim() : "";
                String[] entries = entryList.split(";");

                SpannableStringBuilder statement = new SpannableStringBuilder();
                String twoSpace = "  ";
                String ngnTwoSpace = "NGN" + twoSpace;
                String newLine = System.getProperty("line.separator");
                for (String entry : entries) {
                    Matcher dateMatcher = datePattern.matcher(entry);
                    // For that entry, 12/03/2019 is parsed as day/month/year and shown as "Mar,
                    // 12". A parse position still at 0 means nothing parsed, so "No date" is
                    // shown. An entry with no date match adds no date text.
                    if (dateMatcher.find()) {
                        ParsePosition position = new ParsePosition(0);
                        Date date = dateFormat.parse(dateMatcher.group(), position);
                        statement.append(position.getIndex() != 0 ? shortDateFormat.format(date) : "No date");
                    }

                    Matcher moneyMatcher = moneyPattern.matcher(entry);
                    if (moneyMatcher.find()) {
                        statement.append(twoSpace);
                        statement.append(ngnTwoSpace);
                        // The character just before the amount sets its colour: red after '(' and
                        // green otherwise. The example line thus becomes "Mar, 12  NGN  1,500.00"
                        // with the amount in red.
                        char before = entry.charAt(moneyMatcher.start() - 1);
                        statement.append(getSpannedMoney(before, moneyMatcher.group()));
                    }
                    // Every entry ends with a line break even if nothing matched, so an empty
                    // entry adds a blank line.
                    statement.append(newLine);
                }

                new AlertDialog.Builder(context)
                        .setTitle("Mini-Statements for " + alias.substring(5))
                        .setMessage(statement)
                        .setPositiveButton("Ok", null)
                        .show();
            }

            private CharSequence getSpannedMoney(char before, String group) {
                SpannableString res = new SpannableString(group);
                res.setSpan(new ForegroundColorSpan(before == '(' ? Color.RED : Color.GREEN), 0, group.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return res;
            }
        });
    }

    /**
     * Builds the client with 120-second timeouts. The logger at level NONE logs nothing.
     * StringConverterFactory is added before Gson's converter, so Retrofit offers each type to it
     * first and falls back to a default Gson instance.
     */
    private static void ensureApi() {
        if (api == null) {
            HttpLoggingInterceptor logger = new HttpLoggingInterceptor();
            logger.setLevel(HttpLoggingInterceptor.Level.NONE);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL).client(new OkHttpClient.Builder()
                            .connectTimeout(120, TimeUnit.SECONDS)
                            .readTimeout(120, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .addInterceptor(logger)
                            .build())
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            api = retrofit.create(Api.class);
        }
    }
}
