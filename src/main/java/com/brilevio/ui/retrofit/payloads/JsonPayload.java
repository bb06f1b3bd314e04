/*
 * Base request body for the gateway. At construction it captures values from EtzModel, a
 * millisecond timestamp and the device IMEI from the app singleton. Gson serializes these along
 * with each subclass's own fields, and subclasses may override toUrlRsaPayload to transform fields
 * first.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

@SuppressWarnings("ALL")
public class JsonPayload {
	protected String osv = EtzModel.OSV;
	protected String d_id = EtzModel.d_id;
	protected String bver = EtzModel.bver;
	protected String appid = EtzModel.appID;
	protected String country =EtzModel.COUNTRY;
	protected String act_type =EtzModel.BANK_ACCOUNT_TYPE;
	/**
	 * Taken once when the instance is constructed, not at serialization, so a request built now
	 * and encrypted later still carries its creation time.
	 */
	protected String timestamp = "" + System.currentTimeMillis();
	protected String imei = Fcmb.getInstance().getImei();

	/** The payload as JSON, RSA encrypted for the gateway and URL encoded. */
	public String toUrlRsaPayload() {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		return URLEncoder.encode(Encryptor.encryptRSA(gson.toJson(this, this.getClass())));
	}
}
