/*
 * Builds a PRCP request carrying account, phone, alias, new pin and one-time code. At send time
 * the new pin is scrambled with the phone number before the JSON goes to Encryptor.encryptRSA and
 * is URL-encoded.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class PinResetPayload extends JsonPayload {
    protected String cmd = "PRCP";
    private String acn_no,phone_no, alias, npin, otp;

    /**
     * Takes alias before phone_no; swapping them at the call site would scramble npin with the
     * alias instead of the phone number.
     */
    public PinResetPayload(String acn_no,String alias,String phone_no,
            String npin, String otp){
        super();
        this.acn_no = acn_no;
        this.phone_no =phone_no;
        this.alias = alias;
        this.npin = npin;
        this.otp = otp;
    }
    
    @Override
    public String toUrlRsaPayload(){
        // pin setup
        this.npin = Encryptionist.scramblePin(this.npin, this.phone_no);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this, getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
