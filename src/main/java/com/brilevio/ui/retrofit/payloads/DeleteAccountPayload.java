/*
 * Builds the encrypted ACCDC request to remove an account, using the same command as the MG based
 * variant but without an MG line. The PIN is scrambled against phone_no before serialization, RSA
 * encryption and URL encoding.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class DeleteAccountPayload extends JsonPayload {

	private String alias;
	private String acn_no;
	private String pin;
	private String phone_no;

	private String cmd = "ACCDC";

	public DeleteAccountPayload(String alias, String acn_no, String pin,
			String phone_no) {
		this.alias = alias;
		this.acn_no = acn_no;
		this.pin = pin;
		this.phone_no = phone_no;
	}

	public String toUrlRsaPayload() {
		pin = Encryptionist.scramblePin(pin, phone_no);
		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
		String json = gson.toJson(this, this.getClass());

		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}

}
