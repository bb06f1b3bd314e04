/*
 * Builds a set of device and app identity fields when it is constructed, reading static EtzModel
 * values, a fixed app id and the IMEI from the Fcmb singleton.
 */
package com.brilevio.ui.retrofit.payloads;

import com.brilevio.ui.app.Fcmb;
import com.brilevio.ui.model.EtzModel;

public class NewJsonPayload {
    protected String osv;
    protected String d_id;
    protected String bver;
    protected String appid;
    protected String country;
    protected String act_type;
    protected String timestamp;
    protected String imei;

    public NewJsonPayload() {
        osv = EtzModel.OSV;

        d_id = EtzModel.d_id;
        bver = EtzModel.bver;
        appid = "BrileVioIP";
        country = EtzModel.COUNTRY;
        act_type = EtzModel.BANK_ACCOUNT_TYPE;
        // Fixed at construction as epoch milliseconds in decimal text, not at send time.
        timestamp = System.currentTimeMillis()+"";
        imei = Fcmb.getInstance().getImei();
    }
}
