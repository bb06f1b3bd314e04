/*
 * Builds a CARDQUERY request under the fixed app id PocketMoni, stamped with its creation time. It
 * serializes the request to JSON for Encryptor.encryptRSA and then URL-encodes the result.
 */
package com.brilevio.ui.retrofit.payloads;

import android.util.Log;

import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class PocketMoniQuery extends JsonPocketMoniPayload{
    private String cmd, appid, alias, acn_no, ben_num, phone_no, unique_time;

    public PocketMoniQuery(String acn_no, String phNumber, String alias) {
        super();
        this.cmd = "CARDQUERY";
        this.alias = alias;
        this.acn_no = acn_no;
        this.appid = "PocketMoni";
        // The one phone number fills both ben_num and phone_no.
        this.ben_num = phNumber;
        this.phone_no = phNumber;
        this.unique_time = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public String toUrlRsaPayload() {
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        // Serializes against PocketMoniQuery.class rather than the runtime class, so fields that
        // only a subclass adds would not be written.
        String json= gson.toJson(this, PocketMoniQuery.class);
        return URLEncoder.encode(Encryptor.encryptRSA(json)) ;
    }
    
}
