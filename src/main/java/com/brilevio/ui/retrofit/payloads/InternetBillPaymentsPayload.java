/*
 * Internet bill payment request built on the bill payment fields set by the super constructor.
 * toUrlRsaPayload lowercases merch_alias and scrambles the PIN against phone_no before
 * serialization, RSA encryption and URL encoding.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class InternetBillPaymentsPayload extends BillPaymentsPayload {

	public InternetBillPaymentsPayload(String alias, String acn_no,
			String phone_no, String amt, String cust_id, String merch_alias,
			String pin) {
		super( alias,  acn_no,
				 phone_no,  amt,  cust_id,  merch_alias, pin);
	}

	@Override
	public String toUrlRsaPayload() {
		// merch_alias must be non-null here; for example "ABC" is sent as "abc".
		this.merch_alias=this.merch_alias.toLowerCase();
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		// With this fixed type, Gson writes this class's fields and the inherited ones.
		String json = gson.toJson(this, InternetBillPaymentsPayload.class);
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
