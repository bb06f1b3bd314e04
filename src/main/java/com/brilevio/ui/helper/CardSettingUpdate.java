/*
 * Carries one card settings request: a card id, an operation code and a Settings object. toString
 * emits only the first two, so id 12 and code B give {"cardId":"12", "operationCode":"B"}, and a
 * null field prints as "null".
 */
package com.brilevio.ui.helper;

public class CardSettingUpdate {

    private Settings settings;
    private String operationCode;

    private String cardID;

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    @Override
    public String toString()
    {
        return "{\"cardId\":\"" + cardID + "\", \"operationCode\":\"" + operationCode + "\"}";
    }

    public Settings getSettings() {
        return settings;
    }

    public void setSettings(Settings settings) {
        this.settings = settings;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

}
