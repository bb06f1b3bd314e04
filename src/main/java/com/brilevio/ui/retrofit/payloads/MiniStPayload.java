/*
 * Builds the encrypted request with command L from an account, alias and phone number, extending
 * NewJsonPayload rather than JsonPayload. toUrlRsaPayload scrambles the PIN against phone_no
 * before serializing, RSA encrypting and URL encoding.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class MiniStPayload extends NewJsonPayload {

	private String acn_no;
	private String phone_no;
	private String alias;
	private String cmd = "L";


	private String pin;

	public MiniStPayload(String acn_no, String phone_no, String alias, String pin) {
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.alias = alias;
		this.pin = pin;

	}

	public String toUrlRsaPayload() {
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
		// MiniStPayload.class fixes the serialized type, so Gson writes this class's fields and
		// those it inherits even when given a subclass instance.
		String json = gson.toJson(this, MiniStPayload.class);
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
