/*
 * Builds the encrypted CHANGEPASS request. The constructor keeps both passwords as given.
 * toUrlRsaPayload first replaces each with the output of Encryption.getEncryptedPassword, so the
 * JSON that is RSA encrypted and URL encoded carries those encrypted forms.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.util.Encryption;
import com.brilevio.ui.util.Encryptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.URLEncoder;

public class ChangePasswordPayload extends JsonPayload {

    private String acn_no;
    private String phone_no;
    private String alias;
    private String oldpassword;
    private String newpassword;

    private String cmd = "CHANGEPASS";

    public ChangePasswordPayload(String acn_no, String phone_no, String alias, String oldpassword, String newPassword) {
        this.acn_no = acn_no;
        this.phone_no = phone_no;
        this.alias = alias;
        this.oldpassword = oldpassword;
        this.newpassword = newPassword;
    }

    public String toUrlRsaPayload() {
        // Both fields are overwritten in place, so one instance yields one payload; calling again
        // would encrypt the already encrypted values.
        oldpassword = Encryption.getEncryptedPassword(oldpassword);
        newpassword = Encryption.getEncryptedPassword(newpassword);
        GsonBuilder builder = new GsonBuilder();
        builder.disableHtmlEscaping();
        Gson gson = builder.create();
        // With the fixed ChangePasswordPayload.class type, Gson writes only this class's fields
        // and those it inherits, even for a subclass instance.
        String json = gson.toJson(this, ChangePasswordPayload.class);
        return URLEncoder.encode(Encryptor.encryptRSA(json));
    }
}
