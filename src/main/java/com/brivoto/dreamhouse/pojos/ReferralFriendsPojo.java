/*
 * Holds one user's USERID, name, phone number and subName, plus two int counters for account
 * status and the size of the child network.
 */
package com.brivoto.dreamhouse.pojos;

public class ReferralFriendsPojo {
    String USERID,Name,PhoneNumber,subName;
    /**
     * Primitive ints, so an unset status or network count reads as 0, not null.
     */
    int User_AccountStatus,No_of_Child_Network;

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    /**
     * Fills only the name and phone number; USERID and subName stay null and the two ints stay 0.
     */
    public ReferralFriendsPojo(String name, String phoneNumber) {
        Name = name;
        PhoneNumber = phoneNumber;
    }

    public ReferralFriendsPojo() {
    }

    public int getUser_AccountStatus() {
        return User_AccountStatus;
    }

    public void setUser_AccountStatus(int user_AccountStatus) {
        User_AccountStatus = user_AccountStatus;
    }

    public int getNo_of_Child_Network() {
        return No_of_Child_Network;
    }

    public void setNo_of_Child_Network(int no_of_Child_Network) {
        No_of_Child_Network = no_of_Child_Network;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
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
}
