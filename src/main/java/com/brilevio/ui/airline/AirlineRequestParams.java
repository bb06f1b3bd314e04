/*
 * Plain holder with no validation or defaults. AirtimeSelectionActivity overwrites all four fields
 * on the app's shared instance before each search, and
 * xmlRequestResponse.prepareAirlineServerrequest turns the filled object into the request body
 * that is sent.
 */
package com.brilevio.ui.airline;

/** What an airline request carries: the message and who sends it. */
public class AirlineRequestParams {
    private String message;
    private String mobile;
    private String appid;
    private String token;

    public String getMessage() {
        return message;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
