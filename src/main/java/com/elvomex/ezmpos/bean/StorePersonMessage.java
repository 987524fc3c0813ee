/*
 * Holds one store staff member's details (name, username, password, sex, position, phone, ID card,
 * entry value, state and a numeric power) as a mutable bean with a getter and setter per field. It
 * also provides a field-by-field copy through clone().
 */
package com.elvomex.ezmpos.bean;

/**
 * Implementing Cloneable is what lets super.clone() in clone() succeed rather than throw.
 */
public class StorePersonMessage implements Cloneable{
	private String person_name;
	private String person_username;
	private String person_position;
	private String persong_havingstore;
	private String person_phone;
	private String person_state;
	
	private String person_password;
	private String person_sex;
	
	
	
	public String getPerson_name() {
		return person_name;
	}
	public void setPerson_name(String person_name) {
		this.person_name = person_name;
	}
	public String getPerson_sex() {
		return person_sex;
	}
	public void setPerson_sex(String person_sex) {
		this.person_sex = person_sex;
	}
	public String getPerson_username() {
		return person_username;
	}
	public void setPerson_username(String person_username) {
		this.person_username = person_username;
	}
	public String getPerson_password() {
		return person_password;
	}
	public void setPerson_password(String person_password) {
		this.person_password = person_password;
	}
	public String getPerson_position() {
		return person_position;
	}
	public void setPerson_position(String person_position) {
		this.person_position = person_position;
	}
	public String getPersong_havingstore() {
		return persong_havingstore;
	}
	public void setPersong_havingstore(String persong_havingstore) {
		this.persong_havingstore = persong_havingstore;
	}
	public String getPerson_phone() {
		return person_phone;
	}
	public void setPerson_phone(String person_phone) {
		this.person_phone = person_phone;
	}
	public String getPerson_IDCard() {
		return person_IDCard;
	}
	public void setPerson_IDCard(String person_IDCard) {
		this.person_IDCard = person_IDCard;
	}
	public String getPerson_EntryData() {
		return person_EntryData;
	}
	public void setPerson_EntryData(String person_EntryData) {
		this.person_EntryData = person_EntryData;
	}
	public String getPerson_state() {
		return person_state;
	}
	public void setPerson_state(String person_state) {
		this.person_state = person_state;
	}
	public int getPerson_power() {
		return person_power;
	}
	public void setPerson_power(int person_power) {
		this.person_power = person_power;
	}
	private String person_IDCard;
	private String person_EntryData;
	/**
	 * A primitive int, so it reads 0 until setPerson_power is called, while the unset String
	 * fields read null.
	 */
	private int person_power;
	@Override
	public Object clone(){
	    StorePersonMessage membercard = null; 
	    // Object.clone allocates a new instance and copies every field value. The Strings are
	    // shared but immutable, so setting a field on the copy leaves the original unchanged.
	    try{ membercard = (StorePersonMessage) super.clone(); 
	    }catch(CloneNotSupportedException e) { 
	        e.printStackTrace(); 
	    } 
	    return membercard;
	}
}
