/*
 * Standalone base body with the same device and app fields as JsonPayload except appid and
 * timestamp. toUrlRsaPayload serializes the runtime type with HTML escaping off, then RSA encrypts
 * and URL encodes.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class JsonPocketMoniPayload {
    protected String osv = EtzModel.OSV;
    protected String d_id = EtzModel.d_id;
    protected String bver = EtzModel.bver;
    protected String country =EtzModel.COUNTRY;
    protected String act_type =EtzModel.BANK_ACCOUNT_TYPE;
    /**
     * The IMEI is fetched at construction, so each instance keeps the value that was current then.
     */
    protected String imei = Fcmb.getInstance().getImei();

    /** The payload as JSON, RSA encrypted for the gateway and URL encoded. */
    public String toUrlRsaPayload() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        return URLEncoder.encode(Encryptor.encryptRSA(gson.toJson(this, this.getClass())));
    }
}
