/*
 * Loads bank location records from a bundled JSON asset on the first call and keeps them in a
 * static list that later calls return directly. The reader streams the top-level object, binds
 * each element of its "bank_location" array to a BankLocation with Gson, and skips every other
 * key.
 */
package com.brilevio.ui.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.brilevio.ui.model.BankLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AtmLocator {
	
	private static List<BankLocation> sBankLocation;
	
	public static List<BankLocation> getBankLocations(Context context) {
		if (sBankLocation != null) {
			return sBankLocation;
		}
		// The list is assigned before parsing, so an IOException leaves an empty or partial list
		// cached, and later calls never retry.
		sBankLocation = new ArrayList<BankLocation>(150);
		
		AssetManager assets = context.getAssets();
		try {
			InputStream is = assets.open("atm_locator_1.json");
			JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(is)));
			Gson gson = new GsonBuilder().create();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("bank_location")) {
					reader.beginArray();
					while (reader.hasNext()) {
						BankLocation bankLocation = gson.fromJson(reader, BankLocation.class);
						sBankLocation.add(bankLocation);
					}
					reader.endArray();
					continue;
				}
				// Ignore other values
				reader.skipValue();
			}
			reader.endObject();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sBankLocation;
	}

}
