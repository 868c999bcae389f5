/*
 * Plain holder for one shop entry: name, address, a USERID, phone number, distance and
 * coordinates, all kept as Strings and filled one by one through setters.
 */
package com.brivoto.dreamhouse.pojos;

import java.io.Serializable;

public class ShopsPojo implements Serializable {

	/**
	 * Fields have package access, so code in com.brivoto.dreamhouse.pojos can read or write them
	 * without going through the accessors.
	 */
	String Shop_Name;
	String Shop_Address;
	String USERID;
    String PhoneNumber;
	/**
	 * distance, shoplat and shoplon are stored as text; callers must parse them before any numeric
	 * use, and get null if they were never set.
	 */
	String distance;
	String shoplat;
	String shoplon;

	public String getShoplon() {
		return shoplon;
	}

	public void setShoplon(String shoplon) {
		this.shoplon = shoplon;
	}

	public String getShoplat() {
		return shoplat;
	}

	public void setShoplat(String shoplat) {
		this.shoplat = shoplat;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getShop_Name() {
		return Shop_Name;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getUSERID() {
		return USERID;
	}

	public void setUSERID(String USERID) {
		this.USERID = USERID;
	}

	public void setShop_Name(String shop_Name) {
		Shop_Name = shop_Name;
	}

	public String getShop_Address() {
		return Shop_Address;
	}

	public void setShop_Address(String shop_Address) {
		Shop_Address = shop_Address;
	}

	

}
