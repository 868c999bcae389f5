package com.brivoto.dreamhouse.pojos;

public class UsedPinsPojo {

	String PinUsedFor,PinNumber;

	public String getPinUsedFor() {
		return PinUsedFor;
	}

	public UsedPinsPojo(){}
	/**
	 * The first argument is the pin's use, and the second is the pin number.
	 */
	public UsedPinsPojo(String pu,String pn){
		PinUsedFor=pu;
		PinNumber=pn;
	}

	public void setPinUsedFor(String pinUsedFor) {
		PinUsedFor = pinUsedFor;
	}

	public String getPinNumber() {
		return PinNumber;
	}

	public void setPinNumber(String pinNumber) {
		PinNumber = pinNumber;
	}
	
	
}
