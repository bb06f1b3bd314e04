/*
 * Builds the airline server request body as a JSON object string with the keys message, mobile,
 * appid and token, each read from AirlineRequestParams.
 */
package com.brilevio.ui.airline;

import android.content.Context;

import com.brilevio.ui.app.Fcmb;

import org.json.JSONObject;

public class XMLRequestResponse {
	
	private Fcmb app = null;

	public XMLRequestResponse() {}

	public XMLRequestResponse(Context ctx) {
		this.app = (Fcmb) ctx.getApplicationContext();
	}
	
	public String prepareAirlineServerrequest(AirlineRequestParams airlineReqParams)
	{
		JSONObject msg = new JSONObject();
		
		try
		{
			msg.put("message",airlineReqParams.getMessage());
			msg.put("mobile",airlineReqParams.getMobile());
			msg.put("appid",airlineReqParams.getAppid());
			msg.put("token",airlineReqParams.getToken());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		return msg.toString();
	}

}
