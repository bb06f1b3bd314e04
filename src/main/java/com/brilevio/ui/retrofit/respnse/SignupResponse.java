package com.brilevio.ui.retrofit.respnse;

/** otherinfo "1": the account is active, "0": it still needs activation. */
public class SignupResponse extends JsonResponse {
    private String otherinfo;

    public String getOtherinfo() {
        return otherinfo;
    }
}
