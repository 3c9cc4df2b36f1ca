/*
 * Holds three string values, a matcher and two matches, in a private preferences file, each read
 * back with an empty-string default. ClearSharedForMatch removes all of them at once, after which
 * every getter returns "" again. This file is separate from the one in ManagedMatchSharedPrefs, so
 * clearing here leaves that stored list alone.
 */
package com.telvelor.Helper.SharedPreferenceHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class ManagedMatchingSharedPrefs {

	/**
	 * This file name differs from the "MatchSharedPreferences" file used by
	 * ManagedMatchSharedPrefs.
	 */
	private static final String MatchData = "MatchDataSharedPreferences";

	public static void setMatcher(Context context, String value) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString("matcher", value);
		editor.commit();

	}

	public static String getMatcher(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		// Returns "" before setMatcher has run or after ClearSharedForMatch.
		String value = prefs.getString("matcher", "");
		return value;

	}

	public static void setMatchOne(Context context, String value) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString("matchOne", value);
		editor.commit();

	}

	public static String getMatchOne(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		String value = prefs.getString("matchOne", "");
		return value;

	}

	public static void setMatchTwo(Context context, String value) {
		// Getting access to Shared Preference
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();

		editor.putString("matchTwo", value);
		editor.commit();

	}

	public static String getMatchTwo(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		String value = prefs.getString("matchTwo", "");
		return value;
	}

	/**
	 * clear drops every key in this file, including any key written by other code that opens the
	 * same file name; commit makes the removal synchronous.
	 */
	public static void ClearSharedForMatch(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MatchData,
				Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
	}

}
