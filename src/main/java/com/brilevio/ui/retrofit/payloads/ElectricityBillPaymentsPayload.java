/*
 * Extends the bill payment request for electricity meters. Before the PIN scrambling and
 * encryption that the other payment requests also do, toUrlRsaPayload lowercases merch_alias and,
 * for a postpaid mtr_type, swaps in the postpaid alias.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ElectricityBillPaymentsPayload extends BillPaymentsPayload {

	private String mtr_type;

	public ElectricityBillPaymentsPayload(String alias, String acn_no,
			String phone_no, String amt, String cust_id, String merch_alias,
			String pin, String mtr_type) {
		super(alias,acn_no,phone_no,amt,cust_id,merch_alias,pin);
		this.mtr_type=mtr_type;
	}

	@Override
	public String toUrlRsaPayload() {
		// Lowercasing first lets the replace below match "phcn" whatever case the caller used;
		// merch_alias and mtr_type must be non-null. Example: "PHCN-X" becomes "phcnpp-x" when
		// postpaid and "phcn-x" otherwise.
		this.merch_alias=this.merch_alias.toLowerCase();
		// postpaid meters use a separate merchant alias
		if(mtr_type.equalsIgnoreCase("postpaid")){
			merch_alias=merch_alias.replace("phcn","phcnpp");
         }
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		String json = gson.toJson(this, ElectricityBillPaymentsPayload.class);
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
