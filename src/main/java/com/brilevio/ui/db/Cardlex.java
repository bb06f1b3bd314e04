/*
 * Holds one card record as a plain mutable object with a number, a name and an integer id. The
 * two-argument constructor leaves the id at 0 until setId is called.
 */
package com.brilevio.ui.db;

public class Cardlex {


	//private variables
	int id;
	String cardlexNumber;
	String cardlexName;

    // Empty constructor
	public Cardlex(){

	}
	// constructor
	public Cardlex(String cardlexNumber, String cardlexName){
		this.cardlexNumber = cardlexNumber;
		this.cardlexName = cardlexName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCardlexNumber() {
		return cardlexNumber;
	}

	public void setCardlexNumber(String cardlexNumber) {
		this.cardlexNumber = cardlexNumber;
	}

	public String getCardlexName() {
		return cardlexName;
	}

	public void setCardlexName(String cardlexName) {
		this.cardlexName = cardlexName;
	}

	


}
