/*
 * Builds the encrypted FW request for a forgotten password, carrying only phone_no plus the device
 * and app fields from JsonPayload.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ForgotPaswordPayload extends JsonPayload {


	private String phone_no;
	private String cmd = "FW";

	public ForgotPaswordPayload(String phone_no) {
		this.phone_no = phone_no;

	}

	public String toUrlRsaPayload() {

		GsonBuilder builder = new GsonBuilder();
		builder.disableHtmlEscaping();
		Gson gson = builder.create();
		// No field is transformed first, so the JSON holds phone_no exactly as given.
		String json = gson.toJson(this, this.getClass());
		Log.v("Here",json);
		return URLEncoder.encode(Encryptor.encryptRSA(json));

	}
}
