package com.lordavia.measuretools.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a measured photo as a JPEG into the app's pictures folder.
 */
public class ImageSaver {

    /**
     * @return the saved file's path, or null when the bitmap could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        // This is null when external storage is unavailable, so internal storage is used instead.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The millisecond timestamp is the only thing that keeps names apart.
        File file = new File(dir, "measure_" + System.currentTimeMillis() + ".jpg");
        // try-with-resources closes the stream on every path, including the early returns.
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) return null;
        } catch (IOException e) {
            return null;
        }
        return file.getAbsolutePath();
    }
}
