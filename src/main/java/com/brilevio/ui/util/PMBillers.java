/*
 * Supplies bank data: banks under "NG" in a bundled JSON asset are parsed once into a static list,
 * ordered by a comparator that puts one bank code first, and given icons from a name-keyed table
 * of resource pairs. Each getBanks call after the first resets every bank's state to 0 and returns
 * the same list objects, so callers share them. Icons exist only for names in localDrawables;
 * other banks get null or 0.
 */
package com.brilevio.ui.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;

import com.brilevio.ui.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PMBillers {
	
	/**
	 * state has no SerializedName, so Gson fills it only from a key named state; otherwise it
	 * keeps its initial 0.
	 */
	public static class Bank {
		@SerializedName("Bank_Name")
		private String bankName;
		@SerializedName("Bank_code")
		private String bankCode;
		@SerializedName("activeicon")
		private String activeIcon;
		@SerializedName("country_code_text")
		private String countryCode;
		@SerializedName("country_currency_Symbol")
		private String countryCurrency;
		@SerializedName("Country_Code")
		private int countryPhoneExt;
		
		public int state = 0;
		
		public String getActiveIcon() {
			return activeIcon;
		}
		public void setActiveIcon(String activeIcon) {
			this.activeIcon = activeIcon;
		}
		public String getBankName() {
			return bankName;
		}
		public void setBankName(String bankName) {
			this.bankName = bankName;
		}
		public String getBankCode() {
			return bankCode;
		}
		public void setBankCode(String bankCode) {
			this.bankCode = bankCode;
		}
		public String getCountryCode() {
			return countryCode;
		}
		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}
		public String getCountryCurrency() {
			return countryCurrency;
		}
		public void setCountryCurrency(String countryCurrency) {
			this.countryCurrency = countryCurrency;
		}
		public int getCountryPhoneExt() {
			return countryPhoneExt;
		}
		public void setCountryPhoneExt(int Country_Code) {
			this.countryPhoneExt = Country_Code;
		}
	}
	
	private static List<Bank> sBanks;
	
	public static List<Bank> getBanks(Context context) {
		// Resetting state on cached entries clears whatever values callers set on the shared
		// objects during earlier use.
		if (sBanks != null) {
			Iterator<Bank> iterator = sBanks.iterator();
			while (iterator.hasNext()) {
				iterator.next().state = 0;
			}
			return sBanks;
		}
		// The list is assigned before parsing, so an IOException leaves an empty or partial list
		// that later calls return without rereading.
		sBanks = new ArrayList<Bank>(20);
		
		AssetManager assets = context.getAssets();
		
		try {
			InputStream is = assets.open("pmbillers.json");
			JsonReader reader = new JsonReader(new BufferedReader(new InputStreamReader(is)));
			Gson gson = new GsonBuilder().create();
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("bank")) {
					reader.beginObject();
					while (reader.hasNext()) {
						name = reader.nextName();
						// Only the NG array inside the bank object is read; keys before it are
						// skipped.
						if (name.equals("NG")) {
							reader.beginArray();
							while (reader.hasNext()) {
								Bank bank = gson.fromJson(reader, Bank.class);
								sBanks.add(bank);
							}
							reader.endArray();
							// Breaking here and at the outer break leaves the remaining keys and
							// enclosing objects unread; close is called without endObject, which
							// JsonReader allows.
							break;
						}
						// Ignore other values
						reader.skipValue();
					}
					break;
				}
				// Ignore other values
				reader.skipValue();
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sBanks;
	}
	
	/**
	 * Orders any bank whose code equals bankCode ahead of the others, then sorts by name
	 * case-insensitively, using case-sensitive compareTo only to break ties. With bankCode X1, a
	 * bank of code X1 precedes "ACCESS", and "Zenith" precedes "zenith" because 'Z' sorts below
	 * 'z'.
	 */
	public static Comparator <? super Bank> getBanksComparator(final String bankCode) {
		return new Comparator <Bank>() {
			@Override
			public int compare(Bank lhs, Bank rhs) {
				int res = 0;
				if (lhs.getBankCode().equals(bankCode)) {
					res = -1;
				} else if (rhs.getBankCode().equals(bankCode)) {
					res = 1;
				} else {
					final String lname = lhs.getBankName();
					final String rname = rhs.getBankName();
					res = String.CASE_INSENSITIVE_ORDER.compare(lname, rname);
					if (res == 0) {
						res = lname.compareTo(rname);
					}
				}
				return res;
			}
		};
	}
	
	/**
	 * Maps a bank name, matched exactly against Bank_Name, to a pair of drawable resources: index
	 * 0 is the active image and index 1 is the inactive one.
	 */
	public static Map<String, int[]> localDrawables = new HashMap<String, int[]>(20);
	
	static {
		localDrawables.put("ACCESS", new int[] {R.drawable.access_active, R.drawable.access_unactive});
		localDrawables.put("ABMFB", new int[] {R.drawable.abmfb_active, R.drawable.abmfb_unactive});
		localDrawables.put("PARALLEX MFB", new int[] {R.drawable.parallexbank_active, R.drawable.parallexbank_unactive});
		localDrawables.put("JAIZ BANK", new int[] {R.drawable.jaiz_active, R.drawable.jaiz_unactive});
		localDrawables.put("KEYSTONE", new int[] {R.drawable.keystone_active, R.drawable.keystone_unactive});
		localDrawables.put("CMFB", new int[] {R.drawable.cmfb_active, R.drawable.cmfb_unactive});
		localDrawables.put("ECOBANK", new int[] {R.drawable.ecobank_active, R.drawable.ecobank_unactive});
		localDrawables.put("FCMB", new int[] {R.drawable.fcmb_active, R.drawable.fcmb_unactive});
		localDrawables.put("FIDELITY", new int[] {R.drawable.fidelity_active, R.drawable.fidelity_unactive});
		localDrawables.put("FIRST BANK", new int[] {R.drawable.firstbank_active, R.drawable.firstbank_unactive});
		localDrawables.put("GTBANK", new int[] {R.drawable.gtb_active, R.drawable.gtb_unactive});
		localDrawables.put("POLARIS", new int[] {R.drawable.polaris_active, R.drawable.polaris_inactive});
		localDrawables.put("STANBIC IBTC", new int[] {R.drawable.stanbic_active, R.drawable.stanbic_unactive});
		localDrawables.put("STERLING", new int[] {R.drawable.sterling_active, R.drawable.sterling_unactive});
		localDrawables.put("UBA", new int[] {R.drawable.uba_active, R.drawable.uba_unactive});
		localDrawables.put("UNION BANK", new int[] {R.drawable.union_active, R.drawable.union_unactive});
		localDrawables.put("UNITY", new int[] {R.drawable.unity_active, R.drawable.unity_unactive});
		localDrawables.put("WEMA", new int[] {R.drawable.wema_active, R.drawable.wema_unactive});
		localDrawables.put("ZENITH", new int[] {R.drawable.zenith_active, R.drawable.zenith_unactive});
		localDrawables.put("DIAMOND", new int[] {R.drawable.diamond_active, R.drawable.diamond_unactive});
		localDrawables.put("HERITAGE", new int[] {R.drawable.heritage_active, R.drawable.heritage_unactive});
		localDrawables.put("ACCION MFB", new int[] {R.drawable.accion_active, R.drawable.accion_unactive});
		localDrawables.put("POCKETMONI", new int[] {R.drawable.pocketmoni_active, R.drawable.pocketmoni_unactive});
	}
	
	public static Drawable getBankDrawable(Context context, Bank node) {
		Drawable d;

		// Names missing from localDrawables yield null, so callers must handle a bank with no
		// icon.
		if (!localDrawables.containsKey(node.getBankName())) {
			d = null;
		} else {
			int[] drawableRes = localDrawables.get(node.getBankName());
			Drawable d1 = ContextCompat.getDrawable(context, drawableRes[0]);
			Drawable d2 = ContextCompat.getDrawable(context, drawableRes[1]);
			// StateListDrawable uses the first entry whose state set matches, so the selected
			// entry with image 1 must come before the wild card entry with image 0, which matches
			// every state.
			d = new StateListDrawable();
			((StateListDrawable)d).addState(new int[]{ android.R.attr.state_selected }, d2);
			((StateListDrawable)d).addState(StateSet.WILD_CARD, d1);
			((StateListDrawable)d).addState(StateSet.NOTHING, d2);
		}
		return d;
	}
	
	public static int getBankImageRes(String bankName) {
		// Returns the active resource id, or 0 when the name has no mapping.
		return localDrawables.containsKey(bankName) ? localDrawables.get(bankName)[0] : 0;
	}
}
