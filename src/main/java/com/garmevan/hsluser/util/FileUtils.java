package com.garmevan.hsluser.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files: the content behind a Uri (a camera's output) as a plain file that can be uploaded. */
public class FileUtils {
    /** Copies the Uri's content into the cache folder under the name; returns the file's path. */
    public static String copyUriToFile(Uri uri, String name, Context context) throws IOException {
        File file = new File(context.getCacheDir(), name);
        InputStream in = context.getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }

    public static String getPathFromUri(Uri uri, String name, Context context) throws IOException {
        return copyUriToFile(uri, name, context);
    }
}
