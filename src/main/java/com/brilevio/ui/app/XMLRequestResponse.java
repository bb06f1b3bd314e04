/*
 * Serialises a CardSettingUpdate to a JSON string with Gson, returning null if serialisation
 * throws.
 */
package com.brilevio.ui.app;

import com.brilevio.ui.helper.CardSettingUpdate;
import com.google.gson.Gson;

public class XMLRequestResponse 
{
	public static String prepareCardUpdateProfileRequest(CardSettingUpdate cardSettingUpdate )
	{
		String jsonString = null;
		
		try
		{
			Gson gson = new Gson();
			jsonString = gson.toJson(cardSettingUpdate);
			 
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return jsonString;
	}

}
