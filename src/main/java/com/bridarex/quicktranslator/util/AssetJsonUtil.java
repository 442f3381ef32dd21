/*
 * Reads asset files as UTF-8 text and turns JSON text into objects with Gson; EnterTextActivity
 * parses its language list through fromJson.
 */
package com.bridarex.quicktranslator.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetJsonUtil {

    /**
     * The whole text of an asset file, or null when it can't be read.
     */
    public static String readAssetText(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 only at the end of the stream; each chunk of up to 8192 bytes is
            // copied as it comes.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        // Gson returns null for null or empty input instead of throwing.
        return new Gson().fromJson(json, type);
    }
}
