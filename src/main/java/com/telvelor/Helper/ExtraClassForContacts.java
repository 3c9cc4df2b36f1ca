/*
 * Normalizes phone numbers to a "961"-prefixed form and formats them with the platform's
 * PhoneNumberUtils. It also removes repeated contact maps from a list while keeping their order.
 */
package com.telvelor.Helper;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ExtraClassForContacts {

    /**
     * Drops up to two leading zeros, then a zero that directly follows "961" at index 3 or 5 of
     * the input, and adds "961" to any 7- or 8-digit result. Example: "03123456" loses its first
     * zero, leaving "3123456" of length 7, which becomes "9613123456" before formatting.
     * "0096103123456" loses both leading zeros and the zero at index 5, which also gives
     * "9613123456". A null argument throws NullPointerException at length().
     */
    public static String FormatNumber(String checkNumber) {
        String validNumber = "";
        for (int i = 0; i < checkNumber.length(); i++) {
            if (i == 0) {
                char c = checkNumber.charAt(i);
                if (c == '0') {
                    // leading zero is dropped
                } else {
                    validNumber += c;
                }
            } else if (i == 1) {
                if (validNumber.equals("") && (checkNumber.charAt(1) == '0')) {
                    // second leading zero is dropped
                } else {
                    validNumber += checkNumber.charAt(i);
                }
            } else if (i == 3) {
                if (validNumber.equals("961") && (checkNumber.charAt(i) == '0')) {
                    // zero after the country code is dropped
                } else {
                    validNumber += checkNumber.charAt(i);
                }
            } else if (i == 5) {
                if (validNumber.equals("961") && (checkNumber.charAt(i) == '0')) {
                    // zero after the country code is dropped
                } else {
                    validNumber += checkNumber.charAt(i);
                }
            } else {
                validNumber += checkNumber.charAt(i);
            }

        }
        // local numbers get the country code prefix
        if (validNumber.length() == 7 || validNumber.length() == 8) {
            validNumber = "961" + validNumber;
        }
        return PhoneNumberUtils.formatNumber(validNumber.trim());

    }
    /**
     * Keeps the first of each group of equal maps, in input order. HashMap equality compares
     * entries, so two separate maps with the same keys and values count as duplicates. The set
     * gives constant-time lookups instead of scanning result.
     */
    public static  ArrayList<HashMap<String, String>> removeDuplicates(ArrayList<HashMap<String, String>> al_list)
    {
        ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String,String>>();
        Set<HashMap<String, String>> set = new HashSet<HashMap<String, String>>();
        for (HashMap<String, String> item : al_list) {
            if (!set.contains(item)) {
                result.add(item);
                set.add(item);
            }
        }

        return result;
    }
}
