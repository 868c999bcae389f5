/*
 * Holds a PinNumber with its PinUsedFor text, set through setters after the no-argument
 * constructor or at once by the constructor taking pinUsedFor first, then pinNumber.
 */
package com.brivoto.dreamhouse.pojos;

public class UsedPinsPojo {

	String PinUsedFor,PinNumber;

	public String getPinUsedFor() {
		return PinUsedFor;
	}

	public UsedPinsPojo(){}
	public UsedPinsPojo(String pinUsedFor,String pinNumber){
		PinUsedFor=pinUsedFor;
		PinNumber=pinNumber;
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
