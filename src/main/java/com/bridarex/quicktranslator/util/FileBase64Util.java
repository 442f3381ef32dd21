/*
 * Reads a whole file into memory and encodes it as Base64 without line breaks.
 */
package com.bridarex.quicktranslator.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileBase64Util {

    /**
     * The file's bytes as Base64 on one line, or null when it can't be read.
     */
    public static String fileToBase64(String path) {
        if (path == null) {
            return null;
        }
        File file = new File(path);
        // Sized from the file length; a missing file has length 0, then fails to open, so the
        // method returns null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int offset = 0;
            // read may return fewer bytes than asked, so the loop runs until the array is full or
            // the stream ends.
            for (int n; offset < bytes.length && (n = in.read(bytes, offset, bytes.length - offset)) != -1; ) {
                offset += n;
            }
        } catch (IOException e) {
            return null;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
