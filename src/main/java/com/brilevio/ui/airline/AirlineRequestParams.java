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
}
