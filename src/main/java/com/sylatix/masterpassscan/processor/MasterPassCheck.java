/*
 * Tells the two older QR kinds apart by their first two characters: "11" for static, "12" for
 * dynamic.
 */
package com.sylatix.masterpassscan.processor;

public class MasterPassCheck {

    public boolean checkStaticOldQR(String qr){
        if(qr.startsWith("11"))
            return true;
        else
            return false;
    }

    public boolean checkDynamicOldQR(String qr){
        if(qr.startsWith("12"))
            return true;
        else
            return false;
    }
}
