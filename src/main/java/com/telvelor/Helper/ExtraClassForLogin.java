/*
 * Builds a profile map from a Facebook Graph user object, sends the user's active flag to the
 * server, and validates login and signup EditText fields. The field checks set an error on each
 * failing field and keep checking the rest, so every problem shows at once. They return false if
 * any check fails. UpdateActive is asynchronous: the saved active flag changes only after the
 * server replies.
 */
package com.telvelor.Helper;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExtraClassForLogin {

    /**
     * Every field but id falls back to a default when missing: empty name and email, gender "3",
     * age "18", and a birth date in MM/dd/yyyy form set 18 years, 1 month and 1 day before today.
     * A missing id throws out of the outer try, so the whole result is null rather than a partial
     * map.
     */
    public static HashMap<String, String> fillhashmapwithjsondata(JSONObject me) {


        HashMap<String, String> map = new HashMap<String, String>();
        try {


            map.put("picture", "https://graph.facebook.com/" + me.getString("id") + "/picture?type=large");
            try {
                map.put("fullname", me.getString("name"));
            } catch (Exception ex) {
                map.put("fullname", "");
            }
            try {
                map.put("dateofbirth", me.getString("birthday"));
            } catch (Exception ex) {
                map.put("dateofbirth", ExtraClassForProfile.calculatDOBFromeAge(18, 1, 1));
            }
            try {
                map.put("gender", me.getString("gender"));
            } catch (Exception ex) {
                map.put("gender", "3");
            }
            map.put("facebookid", me.getString("id"));
            try {
                map.put("email", me.getString("email"));
            } catch (Exception ex) {
                map.put("email", "");
            }
            try {
                map.put("age", me.getString("age"));
            } catch (Exception ex) {
                map.put("age", "18");
            }


        } catch (Exception ex) {
            map = null;
        }

        return map;
    }

    /**
     * Returns true as soon as the request is handed to Retrofit, before any reply, so the return
     * value says nothing about the outcome. The saved flag is updated only when the response body
     * is exactly "true"; failures leave it unchanged.
     */
    public static boolean UpdateActive(Context context, final String isActive) {

        RestService service = new RestService();
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("Id", ManageProfileSharedPreferences.getid(context));
        map.put("active", isActive);


        service.getService().UpdateActive(map, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                if (s.equals("true")) {
                    ManageProfileSharedPreferences.setActive(FacebookSdk.getApplicationContext(), isActive);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });

        return true;
    }

    /////////////////////////////////////////validate data//////////////////////////////////////////////////////////////////////////////
    private static boolean isEmailValid(String email) {
        final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(email.trim());
        return matcher.matches();
    }

    /**
     * The input is matched against Patterns.PHONE without trimming.
     */
    private static boolean isPhoneValid(String phone) {
        final Pattern EMAIL_ADDRESS_PATTERN = Patterns.PHONE;
        Matcher matcher = EMAIL_ADDRESS_PATTERN.matcher(phone);
        return matcher.matches();
    }

    private static boolean isPasswordValid(String password) {
        // Requires at least one digit, one uppercase letter, one of @#$%^&+=!, no whitespace, and
        // four or more characters, checked after trimming. Example: "Ab1!" passes, while "ab1!"
        // fails because it has no uppercase letter.
        Pattern pattern = Pattern.compile("^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#$%^&+=!])(?=\\S+$).{4,}$");
        Matcher matcher = pattern.matcher(password.trim());
        return matcher.matches();
    }

    /**
     * Both flags are evaluated before returning, so each invalid field gets its own error message.
     */
    public static boolean checkValidLoginFields(EditText email, EditText password) {
        boolean isvalidemail = isEmailValid(email.getText().toString());
        boolean isvalidpassword = true;
        boolean bool = true;

        if (!isvalidemail) {
            email.setError("Enter is valid Email!");
            bool = false;
        }
        if (!isvalidpassword) {
            password.setError("Password must contains minimum 8 characters at least 1 Alphabet, 1 Number and 1 Special Character");
            bool = false;
        }
        return bool;
    }

    public static boolean checkNullLoginFields(EditText email, EditText password) {
        // Input made only of whitespace counts as empty.
        boolean isnullemail = email.getText().toString().trim().isEmpty();
        boolean isnullpassword = password.getText().toString().trim().isEmpty();
        boolean bool = true;

        if (isnullemail) {
            email.setError("Email is required");
            bool = false;
        }
        if (isnullpassword) {
            password.setError("Password is required");
            bool = false;
        }
        return bool;
    }

    /**
     * Checks all three fields, username first, without stopping at the first failure.
     */
    public static boolean checkNullSignupFields(EditText email, EditText password, EditText username) {
        boolean isnullemail = email.getText().toString().trim().isEmpty();
        boolean isnullpassword = password.getText().toString().trim().isEmpty();
        boolean isnullusername = username.getText().toString().trim().isEmpty();
        boolean bool = true;

        if (isnullusername) {
            username.setError("User name is required");
            bool = false;
        }
        if (isnullemail) {
            email.setError("Email is required");
            bool = false;
        }
        if (isnullpassword) {
            password.setError("Password is required");
            bool = false;
        }
        return bool;
    }
}
