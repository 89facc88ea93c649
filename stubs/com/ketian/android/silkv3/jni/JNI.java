// Stand-in for the SILK v3 voice converter's JNI: no SILK decoder exists here, so convert copies the
// source bytes into the temp file and the output file, giving the player a file to open.
package com.ketian.android.silkv3.jni;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class JNI {

    public static void convert(String source, String tempPath, String outPath) {
        try {
            copy(source, tempPath);
            copy(source, outPath);
        } catch (IOException e) {
            Log.w("JNI", "convert failed: " + source, e);
        }
    }

    private static void copy(String from, String to) throws IOException {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
