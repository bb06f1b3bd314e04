/*
 * Builds gateway request URLs: one carries the phone number and a URL-encoded text command, and
 * two carry a payload encrypted by Encryptor.encryptRSA. Each call overwrites the shared msg and
 * FinalUrl fields before returning.
 */
package com.brilevio.ui.util;

import android.app.Activity;

import com.brilevio.ui.model.EtzModel;

import java.net.URLEncoder;

public class MethodsStore {

	private String msg = "";
	private static String baseURL = "https://mobile-gateway.example/MG136/MessageReceiver?";
	private static String FP_URL = "https://demo.mobile-gateway.example/MobileGate/MessageReceiver?json=";
	private static String URL = "https://mobile-gateway.example/MG136/JsonReceiver?id=";
	private String FinalUrl = "";

	public String BuildUrl(String payload, String phoneNumber) {
		String s = payload.trim();
		int firstspace = s.indexOf(" ");
		String start = s.substring(0, firstspace);
		// Inserts "*" and EtzModel._appId after the first word, so "BAL 1234" becomes "BAL*" +
		// appId + " 1234". A payload without a space makes substring throw.
		String replacer = start + "*" + EtzModel._appId + (" ");
		String rest = s.substring(firstspace + 1);
		String message = replacer + rest;
		msg = ("&msg=" + URLEncoder.encode(message));
		FinalUrl = baseURL + "id=" + phoneNumber.trim() + msg;
		return FinalUrl;
	}
	public String jsonBuildUrl(Activity activity, String payload) {
		String encPyld = Encryptor.encryptRSA(payload.trim());
		msg = URLEncoder.encode(encPyld);
		FinalUrl = URL + Util.retriveStringData(activity, "phonenumber")
				+ "&msg=" + msg + "&msgtype=json";
		return FinalUrl;
	}
	
	public String jsonBuildUrlFP(String payload) {
		String encPyld = Encryptor.encryptRSA(payload.trim());
		msg = URLEncoder.encode(encPyld);
		FinalUrl = FP_URL + msg;
		return FinalUrl;
	}
}
