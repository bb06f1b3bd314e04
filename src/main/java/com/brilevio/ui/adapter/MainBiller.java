/*
 * Holds the data for one biller: display title, alias, thumbnail URL, a verifiable flag kept as
 * text, and optional identifiers and bouquets. It has no logic. Values go in through the
 * constructors or setters and come back out through the getters.
 */
package com.brilevio.ui.adapter;

public class MainBiller {

	private String title;
	private String alias;
	private String thumbnailUrl;
	
	
	/**
	 * Only setBouquets fills this; no constructor does.
	 */
	private String bouquets;
	private String verifiable;
	private String uni_id;
	private String merchant_code;
	
	public MainBiller() {
	}

	
	/**
	 * The name parameter becomes the title, while uni_id, merchant_code and bouquets stay null
	 * until they are set.
	 */
	public MainBiller(String name, String alias, String thumbnailUrl , String verifiable) {
		this.alias = alias;
		this.verifiable = verifiable;
		this.thumbnailUrl = thumbnailUrl;
		this.title = name;
	}
	
	/**
	 * Same as the four-argument form plus the two identifiers; bouquets still starts null.
	 */
	public MainBiller(String name, String alias, String thumbnailUrl , String verifiable, String uni_id, String merchant_code) {
		this.alias = alias;
		this.verifiable = verifiable;
		this.thumbnailUrl = thumbnailUrl;
		this.title = name;
		this.uni_id = uni_id;
		this.merchant_code=merchant_code;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String name) {
		this.title = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getVerifiable() {
		return verifiable;
	}

	public void setVerifiable(String verifiable) {
		this.verifiable = verifiable;
	}
	
	public String getUni_id() {
		return uni_id;
	}


	public void setUni_id(String uni_id) {
		this.uni_id = uni_id;
	}


	public String getMerchant_code() {
		return merchant_code;
	}


	public void setMerchant_code(String merchant_code) {
		this.merchant_code = merchant_code;
	}


	public String getBouquets() {
		return bouquets;
	}


	public void setBouquets(String bouquets) {
		this.bouquets = bouquets;
	}
	
	
}
