/*
 * Keeps four independent on/off flags in a private preferences file, each with a setter that
 * commits a boolean and a getter that reads it back. Every getter returns false for a flag that
 * has never been set, so false also covers "not yet stored". The flags share the file but not
 * keys, so setting one never changes another.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class ManagedImagesSharedPrefs {

	/**
	 * Name of the preferences file shared by all four flags.
	 */
	private static final String ImagesInfo = "ImagesSharedPreferences";

	public static void setImage(Context context, boolean image) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		// Key "image"; the other setters use "main", "profile" and "image_for_connect".
		editor.putBoolean("image", image);
		// commit writes synchronously, so a getter called next sees the value; the returned
		// success flag is not checked.
		editor.commit();

	}

	public static boolean getImage(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		// The default false means the boxed Boolean is never null here, so unboxing on return
		// cannot fail.
		Boolean image = prefs.getBoolean("image", false);
		return image;
	}

	public static void setImageMainMenu(Context context, boolean image) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("main", image);
		editor.commit();

	}

	public static boolean getImageMainMenu(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		Boolean image = prefs.getBoolean("main", false);
		return image;
	}

	public static void setImageProfile(Context context, boolean image) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("profile", image);
		editor.commit();

	}

	public static boolean getImageProfile(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		Boolean image = prefs.getBoolean("profile", false);
		return image;
	}

	public static void setImageForConnect(Context context, boolean image) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putBoolean("image_for_connect", image);
		editor.commit();

	}

	public static boolean getImageForConnect(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(ImagesInfo,
				Context.MODE_PRIVATE);
		Boolean image = prefs.getBoolean("image_for_connect", false);
		return image;
	}
}
