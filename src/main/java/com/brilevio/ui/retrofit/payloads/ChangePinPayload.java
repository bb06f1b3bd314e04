/*
 * Builds the encrypted CP request for changing the PIN. toUrlRsaPayload scrambles the old and new
 * PINs, each against phone_no, then serializes the object to JSON, RSA encrypts it and URL encodes
 * it.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ChangePinPayload extends JsonPayload {

	private String acn_no;
	private String phone_no;
	private String alias;
	protected String cmd ="CP";

	private String opin;
	private String npin;


	/**
	 * The parameters run acn_no, alias, phone_no, which differs from the field order, so callers
	 * must follow this signature.
	 */
	public ChangePinPayload(String acn_no, String alias, String phone_no,
			String opin, String npin) {
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.alias = alias;
		this.opin = opin;
		this.npin = npin;

	}



	public String toUrlRsaPayload() {
		this.opin = Encryptionist.scramblePin(this.opin, this.phone_no);
        this.npin = Encryptionist.scramblePin(this.npin, this.phone_no);
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
