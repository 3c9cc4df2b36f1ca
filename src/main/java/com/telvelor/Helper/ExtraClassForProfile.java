/*
 * Formats profile data held in ManageProfileSharedPreferences, converts between birth dates and
 * ages with Joda-Time, and supplies fixed job and interest lists. Birth dates move as MM/dd/yyyy
 * strings: calculatDOBFromeAge produces them and manageAge splits them back into month, day and
 * year. The profile summary line has the form "name, age (X)", where X is M, F or G.
 * forSetProfileNameGenderAge and decodeBasicInformation build that line using different gender and
 * age rules.
 */
package com.telvelor.Helper;

import android.content.Context;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.Profile.InterestModel;
import com.telvelor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;
import org.joda.time.Years;

public class ExtraClassForProfile {
    /**
     * A blank name becomes a run of spaces, so age and gender keep their place in the line.
     * Example: name "A B", age "25" and gender "2" give "A B, 25 (F)".
     */
    public static String forSetProfileNameGenderAge(Context context) {
        String fullname, gender, age;
        boolean flag = true;
        if (ManageProfileSharedPreferences.getfullname(context).trim().equals("")) {
            fullname = "           ";
        } else {
            fullname = (ManageProfileSharedPreferences.getfullname(context) + ",");
        }
        age = manageAge(context);
        gender = manageGender(context);

        if ((fullname + age + gender).trim().equals("")) {
            flag = false;
        }
        return flag ? fullname + " " + age + " " + gender : null;

    }

    /**
     * Prefers the saved birth date over the saved age, splitting it on "/" as month, day, year.
     * Both values are read through the Facebook SDK application context, not the context argument.
     * A birth date without three numeric parts throws.
     */
    public static String manageAge(Context context) {
        String age;


        if (ManageProfileSharedPreferences.getdateofbirth(FacebookSdk.getApplicationContext()) != null) {
            String[] DOB = ManageProfileSharedPreferences.getdateofbirth(FacebookSdk.getApplicationContext()).split("/");
            int age_temp = ExtraClassForProfile.calculateAgeFromDOB(Integer.parseInt(DOB[2]), Integer.parseInt(DOB[0]), Integer.parseInt(DOB[1]));
            age = String.valueOf(age_temp);
        } else {
            age = ManageProfileSharedPreferences.getage(FacebookSdk.getApplicationContext());
        }
        return age;
    }

    /**
     * Accepts both word and numeric codes: "1" or "Male" give (M), "2" or "Female" give (F). "3"
     * or anything else, lowercase words included, gives (G).
     */
    public static String manageGender(Context context) {
        String gender;
        switch ((gender = ManageProfileSharedPreferences.getgender(context).trim())) {
            case "Female":
                gender = "(F)";
                break;
            case "Male":
                gender = "(M)";
                break;
            case "1":
                gender = "(M)";
                break;
            case "2":
                gender = "(F)";
                break;
            case "3":
                gender = "(G)";
                break;
            default:
                gender = "(G)";
        }

        return gender;
    }

    /**
     * Returns a new, empty map on each call.
     */
    public static HashMap<String, String> forEditProfileNameGenderAge(Context context) {
        HashMap<String, String> map_basic_data = new HashMap<String, String>();

        return map_basic_data;

    }

    /**
     * Blank values are stored as short runs of spaces instead of empty strings. A null argument
     * throws NullPointerException at trim().
     */
    public static HashMap<String, String> encodeBasicInformation(String fullname, String age, String gender) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (fullname.trim().isEmpty()) {
            fullname = "       ";

        }
        map.put("fullname", fullname);

        if (age.trim().isEmpty()) {
            age = "  ";

        }
        map.put("age", age);


        if (gender.trim().isEmpty()) {
            gender = "  ";

        }
        map.put("gender", gender);

        return map;
    }

    /**
     * Age comes only from the saved age, defaulting to "18", never from the birth date. Gender
     * recognizes only the words Male or Female in either case, so a saved "1" or "2" shows as (G)
     * here, unlike manageGender.
     */
    public static void decodeBasicInformation(Context context, TextView name) {
        String fullname, gender, age;

        boolean flag = true;
        if (ManageProfileSharedPreferences.getfullname(context).trim().isEmpty()) {
            fullname = "         ";
        } else {
            fullname = (ManageProfileSharedPreferences.getfullname(context) + ", ");
        }
        if (ManageProfileSharedPreferences.getage(context).isEmpty()) {
            age = "18";
        } else {
            age = ManageProfileSharedPreferences.getage(context);
        }

        if (ManageProfileSharedPreferences.getgender(context).isEmpty()) {
            gender = "Gender";
        } else {
            gender = ManageProfileSharedPreferences.getgender(context);
        }

        if (gender.equals("Male") || gender.equals("male")) {
            gender = "(M)";
        } else if (gender.equals("Female") || gender.equals("female")) {
            gender = "(F)";
        } else {
            gender = "(G)";
        }
        if ((fullname + age + gender).trim().equals("")) {
            flag = false;
        }

        if (!flag) {
            name.setText(null);
        } else {
            name.setText(fullname + " " + age + " " + gender);

        }
    }

    /**
     * Arrays.asList gives a fixed-size list backed by the array, so add or remove throws
     * UnsupportedOperationException. Entries can still be replaced with set.
     */
    public static List<String> LoadJobs() {

        String[] jobs = {"Accounting and Auditing", "Administration", "Architecture", "Banking", "Beauty and Fashion", "Chemical Engineering", "Civil Engineering", "Cleaning Services", "Community Services", "Construction and Building", "Consulting", "Customer Service and Call Center", "Design, Creative, and Arts", "Electrical Engineering", "Employer (Private Sector)", "Engineering", "Farming and Agriculture", "Finance and Investment", "Hospitality and Tourism", "Human Resources and Recruitment", "Information Technology", "Legal", "Logistics and Transportation", "Maintenance, Repair, and Technician", "Management", "Manufacturing", "Marketing and PR", "Mechanical Engineering", "Medical, Healthcare, and Nursing", "Oil and Gas", "Purchasing and Procurement", "Quality Control", "Research and Development", "Safety", "Sales", "Secretarial", "Security", "Support Services", "Teaching and Academics", "Telemarketing", "Training and Development", "Translation", "Writing and Journalism", "Other"};
        List<String> list = Arrays.asList(jobs);
        return list;
    }

    /**
     * Builds a fresh list on each call. Ids run from 1 to 14 in list order, so an entry's position
     * is its id minus one.
     */
    public static ArrayList<InterestModel> getInterestModel() {
        ArrayList<InterestModel> interestModel = new ArrayList<>();
        interestModel.add(new InterestModel("Fishing", R.drawable.fishing, 1));
        interestModel.add(new InterestModel("Hunting", R.drawable.hunting, 2));
        interestModel.add(new InterestModel("Painting", R.drawable.painting, 3));
        interestModel.add(new InterestModel("Programming", R.drawable.programming, 4));
        interestModel.add(new InterestModel("Reading", R.drawable.reading, 5));
        interestModel.add(new InterestModel("Sewing", R.drawable.sewing, 6));
        interestModel.add(new InterestModel("Shopping", R.drawable.shopping, 7));
        interestModel.add(new InterestModel("Singing", R.drawable.singing, 8));
        interestModel.add(new InterestModel("Sports", R.drawable.sports, 9));
        interestModel.add(new InterestModel("Traveling", R.drawable.traveling, 10));
        interestModel.add(new InterestModel("Planting", R.drawable.planting, 11));
        interestModel.add(new InterestModel("Android", R.drawable.android, 12));
        interestModel.add(new InterestModel("Disney", R.drawable.disney, 13));
        interestModel.add(new InterestModel("MDPI", R.drawable.imdb, 14));
        return interestModel;


    }

    /**
     * Index is zero-based: 0 gives Fishing with id 1 and 13 gives MDPI with id 14, so pass an id
     * minus one. Values outside 0 to 13 throw IndexOutOfBoundsException.
     */
    public static InterestModel getInterestModelByIndex(int Index) {
        ArrayList<InterestModel> interestModel = new ArrayList<>();
        interestModel.add(new InterestModel("Fishing", R.drawable.fishing, 1));
        interestModel.add(new InterestModel("Hunting", R.drawable.hunting, 2));
        interestModel.add(new InterestModel("Painting", R.drawable.painting, 3));
        interestModel.add(new InterestModel("Programming", R.drawable.programming, 4));
        interestModel.add(new InterestModel("Reading", R.drawable.reading, 5));
        interestModel.add(new InterestModel("Sewing", R.drawable.sewing, 6));
        interestModel.add(new InterestModel("Shopping", R.drawable.shopping, 7));
        interestModel.add(new InterestModel("Singing", R.drawable.singing, 8));
        interestModel.add(new InterestModel("Sports", R.drawable.sports, 9));
        interestModel.add(new InterestModel("Traveling", R.drawable.traveling, 10));
        interestModel.add(new InterestModel("Planting", R.drawable.planting, 11));
        interestModel.add(new InterestModel("Android", R.drawable.android, 12));
        interestModel.add(new InterestModel("Disney", R.drawable.disney, 13));
        interestModel.add(new InterestModel("MDPI", R.drawable.imdb, 14));

        return interestModel.get(Index);


    }

    /**
     * Counts only completed years between the birth date and today's local date. A birthday still
     * to come this year therefore gives one less than the difference of the year numbers.
     * Joda-Time throws for impossible dates such as month 13.
     */
    public static int calculateAgeFromDOB(int year, int month, int day) {
        Calendar today = Calendar.getInstance();
        LocalDate birthdate = new LocalDate(year, month, day);
        // Calendar months are zero-based, LocalDate months start at 1
        LocalDate now = new LocalDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
        Years age = Years.yearsBetween(birthdate, now);


        return age.getYears();
    }

    /**
     * The arguments are amounts subtracted from now, not a date. Years are removed first, then
     * months, then days, and each step rolls over month and year boundaries. The MM/dd/yyyy output
     * is the format manageAge splits apart.
     */
    public static String calculatDOBFromeAge(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -year);
        cal.add(Calendar.MONTH, -month);
        cal.add(Calendar.DAY_OF_YEAR, -day);
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
        String date = format.format(cal.getTime());
        return date;
    }
}
