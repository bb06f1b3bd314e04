/*
 * Builds the encrypted GRCLBAR request from the account, merchant, type and sender state fields.
 * toUrlRsaPayload serializes the object unchanged, then RSA encrypts and URL encodes it.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class GetRefCodeListByAgencyPayload extends JsonPayload {

	private String acn_no;
	private String phone_no;
	private String alias;
	protected String cmd = "GRCLBAR";

	/**
	 * pin is never assigned in this class, so it remains null and Gson's default settings leave it
	 * out of the JSON.
	 */
	private String pin;

	private String merch_alias;
	private String type;
	private String account;

	private String senderAddressState;

	public GetRefCodeListByAgencyPayload(String acn_no, String phone_no, String alias, String merch_alias,String senderAddressState
			,String type, String account) {
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.alias = alias;
		this.merch_alias = merch_alias;
		this.senderAddressState=senderAddressState;
		this.type=type;
		this.account=account;
	}



	public String toUrlRsaPayload() {

		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
