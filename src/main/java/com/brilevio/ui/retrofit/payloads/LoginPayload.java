/*
 * Builds the encrypted LOGIN request. Callers use getUrlRsaPayload, which runs setup to replace
 * the password with its encrypted form, then serializes, RSA encrypts and URL encodes. The
 * inherited toUrlRsaPayload does not run setup and would send the password as passed in.
 */
package com.brilevio.ui.retrofit.payloads;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.brilevio.ui.util.Encryption;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class LoginPayload extends JsonPayload {
	protected String MG = "L";

	protected String phone_no;
	private String cmd = "LOGIN";
	protected String password;
	private String time;

	public LoginPayload(String phone_no, String password) {
		this.phone_no = phone_no;
		this.password = password;
		this.time = String.valueOf(System.currentTimeMillis());
	}

	public String getUrlRsaPayload(Context appContext) {
		setup(appContext);
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		String json = gson.toJson(this);
		return URLEncoder.encode(Encryptor.encryptRSA(json));
	}

	@CallSuper
	protected void setup(Context appContext) {
		password = Encryption.getEncryptedPassword(password);
	}

}
