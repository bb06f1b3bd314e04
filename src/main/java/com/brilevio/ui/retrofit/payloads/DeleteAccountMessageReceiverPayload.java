/*
 * Builds the encrypted ACCDC request for removing an account, with the same data also packed into
 * the MG text line. The PIN is scrambled first, so both the pin field and MG carry the scrambled
 * form.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;
import java.util.Locale;

public class DeleteAccountMessageReceiverPayload extends JsonPayload {

	private String cmd = "ACCDC";
	private String MG;
	private String alias;
	private String acn_no;
	private String pin;
	private String phone_no;

	public DeleteAccountMessageReceiverPayload(String alias, String acn_no,
			String pin, String phone_no) {
		this.alias = alias;
		this.acn_no = acn_no;
		this.pin = pin;
		this.phone_no = phone_no;

	}

	public String toUrlRsaPayload() {
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		// Example: appid 7, acn_no 123 and scrambled pin X give "?=ACCDC*7 ", then the fixed
		// literal prefix joined directly to 123, then " X".
		MG = String.format(Locale.US, "?=%s*%s %s%s %s", cmd, appid, "FCMB-",
				acn_no, pin);

		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
        Gson gson = builder.create();
		String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}

}
