/*
 * Base of the gateway reply models: SignupResponse adds a field, and the qreader JsonResponse
 * reuses it unchanged.
 */
package com.brilevio.ui.retrofit.respnse;

/** The gateway's answer: status 0 or at least 1000 is a success. */
public class JsonResponse {
    private int status;
    private String statusMessage;

    public JsonResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        // Status 1000 with message "OK" prints as "1000: OK". A null message prints as "null".
        return status + ": " + statusMessage;
    }
}
