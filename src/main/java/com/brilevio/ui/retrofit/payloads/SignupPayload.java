/*
 * Builds an ACCSYNCP signup request from alias, account, phone, pin, password, email and one-time
 * code. At send time it replaces the password with the output of Encryption.getEncryptedPassword
 * and the pin with its scrambled form. It then serializes the object, passes the JSON to
 * Encryptor.encryptRSA and URL-encodes the result.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.misc.Encryptionist;
import com.brilevio.ui.util.Encryption;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class SignupPayload extends JsonPayload {
    private String cmd = "ACCSYNCP";
    private String alias, acn_no, phone_no, pin;
    protected String password;
    private String email, otp;

    public SignupPayload(String alias, String acn_no,String phone_no, String pin,
            String password,String email, String otp){
        super();
        this.alias = alias;
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.pin = pin;
        this.password = password;
        this.email = email;
        this.otp = otp;
    }
    
    @Override
    public String toUrlRsaPayload() {
        // Both fields are overwritten in place, so this method must run only once per object.
        this.password = Encryption.getEncryptedPassword(this.password);
        this.pin = Encryptionist.scramblePin(this.pin, this.phone_no);
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String json = gson.toJson(this,getClass());
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
    
}
