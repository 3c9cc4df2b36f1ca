/*
 * Keeps the signed-in user's profile as one JSON-encoded map of string fields in a private
 * preferences file, stored under a single key. Every typed setter reads the whole map, changes one
 * entry, and writes the whole map back through setLoginDataToShared. So a map must be saved once
 * before any single-field setter or getter is used. Getters decode the map again on each call and
 * return the raw string, except in two cases. The three interest getters parse an int, and
 * getdateofbirth substitutes a computed value when the stored one is empty.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvelor.Helper.ExtraClassForProfile;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ManageProfileSharedPreferences {

	/**
	 * Name of the preferences file; the whole profile sits under the single key "ProfileData"
	 * inside it.
	 */
	private static final String profileData = "ProfileDataSharedPreferences";

	/**
	 * Replaces the stored profile with the given map in full; keys absent from the map are gone
	 * after this call, since nothing is merged with the old value.
	 */
	public static void setLoginDataToShared(Context context,
			HashMap<String, String> profiledetail) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(profileData,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		Gson gson = new Gson();
		// Gson writes the map as one JSON object, for example {"id":"7","age":"25"}, so every
		// value is kept as text.
		String jsonProfiles = gson.toJson(profiledetail);

		editor.putString("ProfileData", jsonProfiles);
		// commit writes before returning, so a getter called right after sees the new map; its
		// boolean result is not checked.
		editor.commit();

	}

	/**
	 * Decodes the stored JSON into a new HashMap on each call. Changes a caller makes to the
	 * returned map are not saved unless it is passed back to setLoginDataToShared.
	 */
	public static HashMap<String, String> getLoginDataFromShared(
			Context context) {
		SharedPreferences prefs = context.getSharedPreferences(profileData,
				Context.MODE_PRIVATE);

		Gson gson = new Gson();
		Type type = new TypeToken<HashMap<String, String>>() {
		}.getType();

		// With nothing saved, the default is an empty string, and Gson yields null for it rather
		// than an empty map.
		String connectList = prefs.getString("ProfileData", "");
		HashMap<String, String> profiledetail = gson.fromJson(connectList,
				type);

		return profiledetail;

	}

	/**
	 * Same read, put, write pattern as every setter below: one field changes and the rest of the
	 * map is written back as it was read.
	 */
	public static void setfbid(Context context, String facbeook_id) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("fbid", facbeook_id);
		setLoginDataToShared(context, userData);
	}

	public static String getfbid(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("fbid");
	}

	public static void setActive(Context context, String active) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("active", active);
		setLoginDataToShared(context, userData);
	}

	public static String getActive(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("active");
	}

	public static void setid(Context context, String id) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("id", id);
		setLoginDataToShared(context, userData);
	}

	public static String getid(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("id");
	}

	public static void setpicture(Context context, String picture) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("picture", picture);
		setLoginDataToShared(context, userData);
	}

	public static String getpicture(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("picture");
	}

	public static void setemail(Context context, String email) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("email", email);
		setLoginDataToShared(context, userData);
	}

	public static String getemail(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("email");
	}

	public static void setfullname(Context context, String fullname) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("fullname", fullname);
		setLoginDataToShared(context, userData);
	}

	public static String getfullname(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("fullname");
	}

	public static void setgender(Context context, String gender) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("gender", gender);
		setLoginDataToShared(context, userData);
	}

	public static String getgender(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("gender");
	}

	/**
	 * The int is stored as text, so getage returns a String such as "25", not a number.
	 */
	public static void setage(Context context, int age) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		// Here, convert int age to String age
		userData.put("age", String.valueOf(age));
		setLoginDataToShared(context, userData);
	}

	public static String getage(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("age");
	}

	public static void setdateofbirth(Context context, String dateofbirth) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("dateofbirth", dateofbirth);
		setLoginDataToShared(context, userData);
	}

	public static String getdateofbirth(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);

		// If there is no date of birth for user's account, automatically create
		// DOB from
		// 18 years ago
		if (userData.get("dateofbirth").toString().equals("")) {
			return ExtraClassForProfile.calculatDOBFromeAge(18, 1, 1);
		} else {
			return userData.get("dateofbirth");
		}
	}

	public static void setoccupation(Context context, String occupation) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("occupation", occupation);
		setLoginDataToShared(context, userData);
	}

	public static String getoccupation(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("occupation");
	}

	public static void setlocation(Context context, String location) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("location", location);
		setLoginDataToShared(context, userData);
	}

	public static String getlocation(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("location");
	}

	public static void setabout(Context context, String about) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("about", about);
		setLoginDataToShared(context, userData);
	}

	public static String getabout(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("about");
	}

	public static void setPhoneNumber(Context context, String PhoneNumber) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("PhoneNumber", PhoneNumber);
		setLoginDataToShared(context, userData);
	}

	public static String getPhoneNumber(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		return userData.get("PhoneNumber");
	}

	/**
	 * Stores one more than the given number: passing "3" saves "4". The argument must parse as an
	 * int, or Integer.parseInt throws NumberFormatException before anything is written.
	 */
	public static void setInterestOne(Context context, String interestone) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("interestone", String.valueOf(Integer.parseInt(interestone) + 1));
		setLoginDataToShared(context, userData);
	}
	
	/**
	 * Parses the stored text without taking the one back off, so after setInterestOne(context,
	 * "3") this returns 4.
	 */
	public static int getInterestOne(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		int interestone = Integer.parseInt(userData
				.get("interestone"));
		return interestone;
	}

	/**
	 * Same shift by one as setInterestOne, under the key "interesttwo"; a non-numeric argument
	 * throws before the write.
	 */
	public static void setInterestTwo(Context context, String interesttwo) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("interesttwo", String.valueOf(Integer
				.parseInt(interesttwo) + 1));
		setLoginDataToShared(context, userData);
	}
	
	/**
	 * Returns the shifted value as stored; throws NumberFormatException if the stored text is not
	 * an int.
	 */
	public static int getInterestTwo(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		int interesttwo = Integer.parseInt(userData
				.get("interesttwo"));
		return interesttwo;
	}

	/**
	 * Same shift by one, under the key "interestthree"; passing "0" saves "1".
	 */
	public static void setInterestThree(Context context, String interesetThree) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		userData.put("interestthree", String.valueOf(Integer
				.parseInt(interesetThree)+1));
		setLoginDataToShared(context, userData);
	}
	
	/**
	 * Like the other interest getters, returns the stored value, which is one more than what was
	 * passed to the setter.
	 */
	public static int getInterestThree(Context context) {
		HashMap<String, String> userData = getLoginDataFromShared(context);
		int interestthree = Integer.parseInt(userData
				.get("interestthree"));
		return interestthree;
	}
}
