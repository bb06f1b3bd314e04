/*
 * Builds the encrypted ACT request carrying card details. toUrlRsaPayload scrambles the PIN and
 * encrypts cardNumber and date, each keyed to phone_no. It then packs the command and card fields
 * into the MG text line, so both the JSON fields and MG hold the processed values.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.Locale;

public class DebitCardActivationMsgReceiverPayload extends JsonPayload {

	private String PAN;
	private String accountType;
	private String Otp;
	private String cardNumber;
	private String date;
	private String pin;
	private String phone_no;
	private  String MG;
	private String cmd= "ACT";


	public DebitCardActivationMsgReceiverPayload(String PAN, String accountType,
			 String Otp,String cardNumber, String date,
			 String pin,String phone_no) {
		this.PAN = PAN;
		this.accountType = accountType;
		this.Otp = Otp;
		this.cardNumber = cardNumber;
		this.date = date;
		this.pin = pin;
		this.phone_no=phone_no;
	}

	public String toUrlRsaPayload() {
		pin = Encryptionist.scramblePin(pin, phone_no);
		cardNumber = Encryptionist.encrytData(cardNumber, phone_no);
		date = Encryptionist.encrytData(date, phone_no);
		// Example: PAN P, accountType A, and processed cardNumber C, date D and pin X give
		// "?=ACT*P AC D 000000 X"; accountType and cardNumber join with no space. This must run
		// after the three lines above.
		MG = String.format(Locale.US, "?=%s*%s %s%s %s 000000 %s",cmd,PAN,accountType,cardNumber,date,pin,appid);

		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
		String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
