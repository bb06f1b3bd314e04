/*
 * Holds one transaction history row, built from a JSON object or through setters, with every value
 * kept as text, the amount and date included.
 */
package com.brilevio.ui.adapter;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistoryDto {

   String TX_REFERENCE;
   String TX_DESCRIPTION;
   String TX_AMOUNT;
   String TX_DATE;
   String TX_TYPE;

   public TransactionHistoryDto() {
   }

   /**
    * Each of the five keys is required: getString throws JSONException if one is missing, and a
    * number is stored as its text.
    */
   public TransactionHistoryDto(JSONObject jsonObject) throws JSONException {
      this.TX_REFERENCE = jsonObject.getString("TX_REFERENCE");
      this.TX_DESCRIPTION = jsonObject.getString("TX_DESCRIPTION");
      this.TX_AMOUNT = jsonObject.getString("TX_AMOUNT");
      this.TX_DATE = jsonObject.getString("TX_DATE");
      this.TX_TYPE = jsonObject.getString("TX_TYPE");
   }

   public String getTX_REFERENCE() {
      return TX_REFERENCE;
   }

   public void setTX_REFERENCE(String TX_REFERENCE) {
      this.TX_REFERENCE = TX_REFERENCE;
   }

   public String getTX_DESCRIPTION() {
      return TX_DESCRIPTION;
   }

   public void setTX_DESCRIPTION(String TX_DESCRIPTION) {
      this.TX_DESCRIPTION = TX_DESCRIPTION;
   }

   public String getTX_AMOUNT() {
      return TX_AMOUNT;
   }

   public void setTX_AMOUNT(String TX_AMOUNT) {
      this.TX_AMOUNT = TX_AMOUNT;
   }

   public String getTX_DATE() {
      return TX_DATE;
   }

   public void setTX_DATE(String TX_DATE) {
      this.TX_DATE = TX_DATE;
   }

   public String getTX_TYPE() {
      return TX_TYPE;
   }

   public void setTX_TYPE(String TX_TYPE) {
      this.TX_TYPE = TX_TYPE;
   }
}
