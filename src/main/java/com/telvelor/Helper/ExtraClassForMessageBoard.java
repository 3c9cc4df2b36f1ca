/*
 * Maps numeric match codes, passed as strings, to drawables and border colors for message board
 * items. Each method parses with Integer.parseInt, so a null or non-numeric code throws
 * NumberFormatException.
 */
package com.telvelor.Helper;

import android.graphics.Color;
import android.widget.ImageView;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.telvelor.R;

public class ExtraClassForMessageBoard {

    /**
     * Codes 1 to 3 each pick their own icon; any other number falls back to the cancel drawable.
     */
    public static int getMatchTypeImage(String match_type) {
        int image;
        switch (Integer.parseInt(match_type)) {
            case 1:
                image = R.drawable.baseline_favorite_white_18dp;
                break;
            case 2:
                image = R.drawable.baseline_work_white_18dp;
                break;
            case 3:
                image = R.drawable.ic_drawer;
                break;
            default:
                image = R.drawable.cancel;
                break;
        }
        return image;
    }

    /**
     * Both statuses must be 2 for the chat icon. A 3 on either side shows cancel, so "2" and "3"
     * gives cancel, and any other pair shows pending.
     */
    public static void getMatchStatusImage(String match_one_status, String match_two_status, ImageView status) {
        int status_one = Integer.parseInt(match_one_status);
        int status_two = Integer.parseInt(match_two_status);
        if (status_one == 2 && status_two == 2) {
            status.setImageResource(R.drawable.ic_chat);
        } else if (status_one == 3 || status_two == 3) {
            status.setImageResource(R.drawable.cancel);
        } else {

            status.setImageResource(R.drawable.pending);
        }

    }

    /**
     * Only statuses 1 to 3 set a color; any other value leaves the current border color in place.
     */
    public static void getBorderColorForCircularImage(CircularImageView image, String status) {
        int intStatus = Integer.parseInt(status);

        if (intStatus == 1) {
            image.setBorderColor(Color.parseColor("#770000ff"));
        } else if (intStatus == 2) {
            image.setBorderColor(Color.parseColor("#5500ff00"));
        } else if (intStatus == 3) {
            image.setBorderColor(Color.parseColor("#aaff0000"));
        }

    }

}
