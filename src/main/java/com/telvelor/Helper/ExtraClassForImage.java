/*
 * Converts bitmaps to and from Base64 JPEG text, loads profile pictures into ImageViews through
 * Picasso, and resolves picture values to loadable paths. The loaders share one pattern: a null or
 * blank picture loads a bundled default drawable. A value starting with "file" is rewritten in one
 * of two ways. If id matches the saved profile id, it becomes the signed-in user's stored picture.
 * Otherwise it becomes the R.string.Path prefix plus id plus the file's extension. Saved profile
 * data is read from ManageProfileSharedPreferences through the Facebook SDK's application context.
 */
package com.telvelor.Helper;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.facebook.FacebookSdk;
import com.telvelor.Helper.SharedPreferenceHelper.ManageProfileSharedPreferences;
import com.telvelor.R;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;

public class ExtraClassForImage {
    /**
     * Compresses at JPEG quality 20 out of 100 to keep the string short. Base64.DEFAULT inserts
     * line breaks, and decodeFrombase64 decodes with the same flag.
     */
    public static String encodeTobase64(Bitmap image)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 20, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b,Base64.DEFAULT);

        return imageEncoded;
    }
    /**
     * Reverses encodeTobase64. Base64.decode throws IllegalArgumentException on malformed text,
     * and BitmapFactory returns null when the bytes are not an image it can decode.
     */
    public static Bitmap decodeFrombase64(String encodedImage)
    {
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }
    public static void getImage(Context context, ImageView image, String id, String picture)

    {
        CircleTransform circleTransform=new CircleTransform();
        boolean isImage = false;
        if (picture != null && !picture.trim().equals("")) {
            isImage = false;
        } else {
            isImage = true;
        }
        if (!isImage) {

            if (picture.trim().substring(0, 4).equals("file")) {
                String temp = "";
                // For the signed-in user, the picture saved in preferences replaces the passed
                // value.
                if (id.equals(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()))) {
                    picture = ManageProfileSharedPreferences.getpicture(FacebookSdk.getApplicationContext());
                    temp = picture;
                } else {
                    temp = FacebookSdk.getApplicationContext().getResources().getString(R.string.Path) + id + picture.substring(picture.lastIndexOf('.'));
                }
                Picasso.with(context).load(temp).transform(circleTransform).error(R.drawable.user).fit().into(image);
            } else {

                Picasso.with(context).load(picture).transform(circleTransform).error(R.drawable.user).fit().into(image);
            }
        } else if (isImage) {

            Picasso.with(context).load(R.drawable.user).transform(circleTransform).resize(100, 100).centerCrop().into(image);
        }
    }
    /**
     * Resolves pictures the same way as getImage, but falls back to user1 and applies no fit or
     * resize.
     */
    public static void getImageForToolbar(Context context, ImageView image, String id, String picture)

    {
        CircleTransform circleTransform=new CircleTransform();
        boolean isImage = false;
        if (picture != null && !picture.trim().equals("")) {
            isImage = false;
        } else {
            isImage = true;
        }
        if (!isImage) {

            if (picture.trim().substring(0, 4).equals("file")) {
                String temp = "";
                if (id.equals(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()))) {
                    picture = ManageProfileSharedPreferences.getpicture(FacebookSdk.getApplicationContext());
                    temp = picture;
                } else {
                    temp = FacebookSdk.getApplicationContext().getResources().getString(R.string.Path) + id + picture.substring(picture.lastIndexOf('.'));
                }
                Picasso.with(context).load(temp).transform(circleTransform).error(R.drawable.user1).into(image);
            } else {

                Picasso.with(context).load(picture).transform(circleTransform).error(R.drawable.user1).into(image);
            }
        } else if (isImage) {

            Picasso.with(context).load(R.drawable.user1).transform(circleTransform).into(image);
        }
    }
    /**
     * Loads url_picture directly, with no "file" rewriting. A blank value gives the default
     * drawable at 200 by 200.
     */
    public static void get_image_animation(Context context, ImageView image, String id, String url_picture) {

        CircleTransform circleTransform=new CircleTransform();
        boolean isImage = true;
        if (url_picture != null && !url_picture.trim().equals("")) {
            isImage = false;
        } else {
            isImage = true;
        }
        if (!isImage) {
            Picasso.with(context).load(url_picture).error(R.drawable.user).transform(circleTransform).fit().into(image);
        } else if (isImage) {
            Picasso.with(context).load(R.drawable.user).transform(circleTransform).resize(200, 200).centerCrop().into(image);
        }

    }
    /**
     * Shows a progress animation while loading and applies no circle transform. Only values
     * starting with "file" or "http" start a load; any other non-blank value leaves the ImageView
     * untouched.
     */
    public static void getImageForConnectPeople(Context context, ImageView image, String id, String picture)

    {
        boolean isImage = false;
        if (picture != null && !picture.trim().equals("")) {
            isImage = false;
        } else {
            isImage = true;
        }
        if (!isImage) {

            if (picture.trim().substring(0, 4).equals("file")) {
                String temp = "";
                if (id.equals(ManageProfileSharedPreferences.getid(FacebookSdk.getApplicationContext()))) {
                    picture = ManageProfileSharedPreferences.getpicture(FacebookSdk.getApplicationContext());
                    temp = picture;
                } else {
                    temp = FacebookSdk.getApplicationContext().getResources().getString(R.string.Path) + id + picture.substring(picture.lastIndexOf('.'));
                }
                Picasso.with(context).load(temp).error(R.drawable.user).placeholder(R.drawable.progress_animation).fit().into(image);
            } else if (picture.trim().substring(0, 4).equals("http")) {

                Picasso.with(context).load(picture).error(R.drawable.user).placeholder(R.drawable.progress_animation).fit().into(image);
            }

        } else if (isImage) {
            Picasso.with(context).load(R.drawable.user).placeholder(R.drawable.progress_animation).fit().into(image);
        }
    }
    /**
     * Queries MediaStore's DATA column for the URI and returns the first row's value.
     * getColumnIndexOrThrow throws IllegalArgumentException if the column is absent. The finally
     * block closes the cursor even when a step throws.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri)
    {
        Cursor cursor = null;
        try
        {
            String[] proj = { MediaStore.Images.Media.DATA };

            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);

            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            cursor.moveToFirst();

            return cursor.getString(column_index);
        }
        finally {

            if (cursor != null)
            {
                cursor.close();
            }

        }
    }
    /**
     * Returns a loadable path without touching any view. "file" values become R.string.Path plus
     * id plus the trimmed extension, "http" values are returned untrimmed, and blank or other
     * values become an empty string. Example: " file:/a/b.png " with id "7" gives the prefix
     * followed by "7.png".
     */
    public static String get_path_from_picture(String url_picture,String id) {

        boolean isImage = true;
        if(url_picture != null && !url_picture.trim().equals("")){
            isImage = false;
        }
        else{
            isImage = true;
        }
        if(!isImage){

            if(url_picture.trim().substring(0, 4).equals("file"))
            {
                url_picture=FacebookSdk.getApplicationContext().getResources().getString(R.string.Path)+ id +url_picture.trim().substring(url_picture.trim().lastIndexOf('.'));


            }

            else if(!url_picture.trim().substring(0, 4).equals("http"))
            {
                url_picture="";
            }

        }
        else
        {
            url_picture="";
        }

        return url_picture;
    }

}
