/*
 * Reads a bundled asset file fully into a UTF-8 string, and maps a one-based interest number to
 * its display name.
 */
package com.telvelor.Helper;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ExtraClassForConnectPeople {

/**
 * Returns null when the asset cannot be opened or read, so callers must check for null before
 * parsing the text.
 */
public static String loadJSONFromAsset(Context context, String file) {

    String ret = null;
    try {
        AssetManager manager = context.getAssets();

        InputStream is = manager.open(file);


        // Read to the end: available() need not be the asset's size, nor one read fill the buffer.
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];

        for (int n; (n = is.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }

        is.close();

        ret = out.toString("UTF-8");


    } catch (IOException ex) {

        return null;
    }
    return ret;


}



    /**
     * Index is one-based: 1 gives "Fishing", 14 gives "MDPI", and any value outside 1 to 14 throws
     * IndexOutOfBoundsException. The order matches ExtraClassForProfile.getInterestModel, so an
     * Index here equals an interest's id there.
     */
    public static String getInterestModelByIndex(int Index) {
        ArrayList<String> interestModel = new ArrayList<String>();
        interestModel.add("Fishing");
        interestModel.add("Hunting");
        interestModel.add("Painting");
        interestModel.add("Programming");
        interestModel.add("Reading");
        interestModel.add("Sewing");
        interestModel.add("Shopping");
        interestModel.add("Singing");
        interestModel.add("Sports");
        interestModel.add("Traveling");
        interestModel.add("Planting");
        interestModel.add("Android");
        interestModel.add("Disney");
        interestModel.add("MDPI");

        return interestModel.get(Index - 1);


    }
}
