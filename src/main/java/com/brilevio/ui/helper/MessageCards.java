/*
 * Describes a card operation tied to this device: card id, device token, operation code and
 * gateway type. Gson maps each field to a JSON key of the same name, and @Expose keeps the field
 * when Gson is built to require that annotation.
 */
package com.brilevio.ui.helper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageCards {
	@SerializedName("cardID")
    @Expose
    private String cardID;
    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    @SerializedName("operationCode")
    @Expose
    private String operationCode;
    @SerializedName("mobileGatewayType")
    @Expose
    private String mobileGatewayType;

    /**
     * 
     * @return
     *     The deviceToken
     */
    public String getDeviceToken() {
        return deviceToken;
    }

    /**
     * 
     * @param deviceToken
     *     The deviceToken
     */
    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * 
     * @return
     *     The operationCode
     */
    public String getOperationCode() {
        return operationCode;
    }

    /**
     * 
     * @param operationCode
     *     The operationCode
     */
    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    public String toString()
    {
    	// Builds the JSON by hand in the order deviceToken, operationCode, mobileGatewayType,
    	// cardID. Values are inserted as they are, and a null field prints as "null", as in
    	// "cardID":"null".
    	return "{\"deviceToken\":\""+deviceToken+"\", \"operationCode\":\""+operationCode+"\", \"mobileGatewayType\":\""+mobileGatewayType+"\", \"cardID\":\""+cardID+"\"}";
    }
    
	/**
	 * @return the mobileGatewayType
	 */
	public String getMobileGatewayType() {
		return mobileGatewayType;
	}



	/**
	 * @param mobileGatewayType the mobileGatewayType to set
	 */
	public void setMobileGatewayType(String mobileGatewayType) {
		this.mobileGatewayType = mobileGatewayType;
	}



	/**
	 * @return the cardID
	 */
	public String getCardID() {
		return cardID;
	}



	/**
	 * @param cardID the cardID to set
	 */
	public void setCardID(String cardID) {
		this.cardID = cardID;
	}
}
