/*
 * Adds a message to the parent's SQ request; the parent serializes by runtime class, so message is
 * sent too.
 */
package com.brilevio.ui.retrofit.payloads;

public class SecurityAnswersPayload extends SecurityQuestionsPayload {
    private String message;

    public SecurityAnswersPayload(String alias, String acn_no, String phone_no, String type, String msg, String pin){
        super(alias,acn_no,phone_no,type,pin);
        this.message = msg;
    }
}
