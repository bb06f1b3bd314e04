/*
 * Builds the encrypted BILL request for a church payment. Amount, customer id and merchant alias
 * travel with the account fields. toUrlRsaPayload scrambles the PIN against phone_no, then turns
 * the object into RSA encrypted, URL encoded JSON.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ChurchPaymentsPayload extends JsonPayload {
	private String alias;
	private String acn_no;
	/**
	 * phone_no, merch_alias and pin are protected, so code in this package or a subclass can
	 * change them before serialization.
	 */
	protected String phone_no;
	private String amt;
	private String cust_id;
	protected String merch_alias;
	protected String pin;
	private String cmd = "BILL";

	public ChurchPaymentsPayload(String alias, String acn_no, String phone_no,
			String amt, String cust_id,String merch_alias,String pin) {
		this.alias = alias;
		this.acn_no = acn_no;
		this.phone_no=phone_no;
		this.amt = amt;
		this.cust_id = cust_id;
		this.merch_alias=merch_alias;
		this.pin=pin;
	}

	public String toUrlRsaPayload() {

		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);

		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		String json = gson.toJson(this, ChurchPaymentsPayload.class);
		return URLEncoder.encode(Encryptor.encryptRSA(json));

	}
}
