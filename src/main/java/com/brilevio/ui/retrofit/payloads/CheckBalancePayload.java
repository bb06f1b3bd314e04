/*
 * Builds the encrypted balance request, command B, from the account, alias and phone number plus a
 * PIN. toUrlRsaPayload scrambles that PIN against phone_no, then serializes, RSA encrypts and URL
 * encodes.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class CheckBalancePayload extends JsonPayload {

	private String acn_no;
	private String phone_no;
	private String alias;
	protected String cmd = "B";

	private String pin;


	public CheckBalancePayload(String acn_no, String alias, String phone_no,
			String pin) {
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.alias = alias;
		this.pin = pin;

	}



	public String toUrlRsaPayload() {
		// Scrambling has to come before toJson, because Gson reads the pin field at the moment it
		// serializes.
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
