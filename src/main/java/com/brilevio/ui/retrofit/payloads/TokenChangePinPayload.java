/*
 * Reuses the parent's change-pin shape under the PRCP command, with a placeholder old pin and the
 * token sent as otp.
 */
package com.brilevio.ui.retrofit.payloads;

public class TokenChangePinPayload extends ChangePinPayload {
    private String otp;
    public TokenChangePinPayload(String acn_no,String phone_no, String alias, String npin,  String token) {
        super(acn_no,alias, phone_no, "random and ignored pin",npin);
        // Assigned after super, so it replaces any cmd the parent set.
        this.cmd = "PRCP";
        this.otp = token;
    }

    
}
