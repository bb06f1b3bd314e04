package com.brilevio.ui.helper;

/**
 * Every flag is held as a String, not a boolean.
 */
public class Settings {

    private String atmSupported;
    private String atmEnabled;
    private String posSupported;
    private String posEnabled;
    private String webSupported;
    private String webEnabled;
    private Foreign foreign;
    private String cardStatus;


    
    /**
     * Serializes only the status and the three enabled flags. The supported flags and foreign are
     * left out. The ATM key is spelled "atmenabled" in lowercase, unlike the field name. Values
     * are not escaped, and nulls appear as "null".
     */
    public String toString() {
    	return "{\"cardStatus\":\""+cardStatus+"\", \"webEnabled\":\""+webEnabled+"\", \"posEnabled\":\""+posEnabled+"\", \"atmenabled\":\""+atmEnabled+"\"}";
    }
    
    /**
     * 
     * @return
     *     The atmSupported
     */
    public String getAtmSupported() {
        return atmSupported;
    }

    /**
     * 
     * @param atmSupported
     *     The atmSupported
     */
    public void setAtmSupported(String atmSupported) {
        this.atmSupported = atmSupported;
    }

    /**
     * 
     * @return
     *     The posSupported
     */
    public String getPosSupported() {
        return posSupported;
    }

    /**
     * 
     * @param posSupported
     *     The posSupported
     */
    public void setPosSupported(String posSupported) {
        this.posSupported = posSupported;
    }

    /**
     * 
     * @return
     *     The webSupported
     */
    public String getWebSupported() {
        return webSupported;
    }

    /**
     * 
     * @param webSupported
     *     The webSupported
     */
    public void setWebSupported(String webSupported) {
        this.webSupported = webSupported;
    }

    

    /**
	 * @return the atmEnabled
	 */
	public String getAtmEnabled() {
		return atmEnabled;
	}

	/**
	 * @param atmEnabled the atmEnabled to set
	 */
	public void setAtmEnabled(String atmEnabled) {
		this.atmEnabled = atmEnabled;
	}

	/**
	 * @return the webEnabled
	 */
	public String getWebEnabled() {
		return webEnabled;
	}

	/**
	 * @param webEnabled the webEnabled to set
	 */
	public void setWebEnabled(String webEnabled) {
		this.webEnabled = webEnabled;
	}

	/**
	 * @return the posEnabled
	 */
	public String getPosEnabled() {
		return posEnabled;
	}

	/**
	 * @param posEnabled the posEnabled to set
	 */
	public void setPosEnabled(String posEnabled) {
		this.posEnabled = posEnabled;
	}

	/**
     * 
     * @return
     *     The cardStatus
     */
    public String getCardStatus() {
        return cardStatus;
    }

    /**
     * 
     * @param cardStatus
     *     The cardStatus
     */
    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * 
     * @return
     *     The foreign
     */
    public Foreign getForeign() {
        return foreign;
    }

    /**
     * 
     * @param foreign
     *     The foreign
     */
    public void setForeign(Foreign foreign) {
        this.foreign = foreign;
    }

}
