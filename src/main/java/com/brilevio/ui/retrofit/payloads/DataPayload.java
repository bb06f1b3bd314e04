/*
 * Builds the encrypted VL request for a purchase for dest_no on the given network and productID.
 * The constructor fills the request fields, and three option flags keep fixed defaults.
 * toUrlRsaPayload scrambles the PIN against phone_no, then serializes, RSA encrypts and URL
 * encodes.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class DataPayload extends JsonPayload {

	/**
	 * No constructor argument changes these three strings, so every DataPayload sends type 1,
	 * pin_option 1 and prepaid_option 0.
	 */
	private String type = "1";
	private String pin_option = "1";
	private String prepaid_option = "0";

	private String alias;
	private String acn_no;
	private String phone_no;
	private String pin;
	private String amt;
	private String dest_no;
	private String network;
	private String productID;

	protected String cmd = "VL";

	public DataPayload(String alias, String acn_no, String phone_no, String pin,
			String amt, String dest_no, String network,String productID) {
		this.alias = alias;
		this.acn_no = acn_no;
		this.phone_no = phone_no;
		this.pin = pin;
		this.amt = amt;
		this.dest_no=dest_no;
		this.network=network;
		this. productID= productID;
	}

	public String toUrlRsaPayload() {
		this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		String json = gson.toJson(this, this.getClass());
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}
}
