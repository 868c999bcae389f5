/*
 * Key names for SharedPrefsData, which stores only strings, so Lat and Long are saved and read
 * back as text.
 */
package com.brivoto.dreamhouse.utils;

/**
 * Key names for the values kept through SharedPrefsData in the PREF_NAME file, apart from
 * Allsharedpreference's file.
 */
public class Constants {

    public static final String PREF_NAME = "AppData";
    public static final String AddressId = "AddressId";
    public static final String ProductID = "ProductID";
    public static final String Lat = "Lat";
    public static final String Long = "Long";
}
