/*
 * Write-only holder: each setter stores its argument unchanged, and there are no getters or
 * defaults, so a field that is never set stays null.
 */
package com.brilevio.ui.model;

/** The MessageReceiver request wrapper: a command, its MG line and the device fields. */
public class RootObjectMobile {
    /**
     * Ten string fields, each written only by its matching setter.
     */
    private String cmd, MG, pin, phone_no, acn_no, d_id, bver, appid, imei, osv;

    public void setCmd(String cmd) { this.cmd = cmd; }

    public void setMG(String MG) { this.MG = MG; }

    public void setPin(String pin) { this.pin = pin; }

    public void setPhone_no(String phone_no) { this.phone_no = phone_no; }

    public void setAcn_no(String acn_no) { this.acn_no = acn_no; }

    public void setD_id(String d_id) { this.d_id = d_id; }

    public void setBver(String bver) { this.bver = bver; }

    public void setAppid(String appid) { this.appid = appid; }

    public void setImei(String imei) { this.imei = imei; }

    public void setOSV(String osv) { this.osv = osv; }
}
