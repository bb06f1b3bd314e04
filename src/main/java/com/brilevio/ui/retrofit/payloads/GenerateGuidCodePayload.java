/*
 * Builds the encrypted GENGUID request from the account, merchant, amount, bank code, codes and
 * transaction date given at construction. Nothing is scrambled or rewritten, so toUrlRsaPayload
 * only serializes the object, RSA encrypts it and URL encodes it.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class GenerateGuidCodePayload extends JsonPayload {

	private String acn_no;
	private String phone_no;
	private String alias;
	protected String cmd = "GENGUID";

	/**
	 * No constructor argument sets pin, so it stays null, and by default Gson omits null fields,
	 * so no pin key appears in the JSON.
	 */
	private String pin;

	private String merch_alias;
	private String type;
	private String account;
	private String code;
	private String bk_code;
	private String actCode;

	private String dateOfTransaction;


	private String senderAddressState;
	private String amount;

	/**
	 * The argument order differs from the field order; for example senderAddressState comes fifth
	 * and account eleventh, so check calls against this signature.
	 */
	public GenerateGuidCodePayload(String acn_no, String phone_no, String alias, String merch_alias,String senderAddressState
			,String type, String amount,String bk_code,String code,String actCode,
								   String account, String dateOfTransaction) {
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.alias = alias;
		this.merch_alias = merch_alias;
		this.senderAddressState=senderAddressState;
		this.type=type;
		this.amount=amount;
		this.bk_code=bk_code;
		this.code=code;
		this.actCode=actCode;
		this.account=account;
		this.dateOfTransaction=dateOfTransaction;

	}



	public String toUrlRsaPayload() {

		GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
