package com.sytato.kojicam.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.sytato.kojicam.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    private static final String TAG = "Utils";

    public static String getDateFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    /**
     * Writes the bitmap as a JPEG into the app's own storage: filtered pictures and their covers
     * under "processed", unfiltered ones under "original", so both copies share a name.
     */
    public static File saveFile(Context context, String fileName, Bitmap bitmap, boolean filtered) {
        File dir = new File(context.getFilesDir(), filtered ? "processed" : "original");
        dir.mkdirs();
        File file = new File(dir, fileName + ".jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't save " + file, e);
        }
        return file;
    }

    /**
     * Copies the picture into the device's pictures folder. scan announces the copy to the media
     * scanner, so gallery apps list it; showToast tells the user the result.
     */
    public static void savePhoto(String url, Context context, boolean scan, boolean showToast) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        File copy = new File(dir, new File(url).getName());
        boolean saved = false;
        try {
            dir.mkdirs();
            InputStream in = new FileInputStream(url);
            try {
                OutputStream out = new FileOutputStream(copy);
                try {
                    byte[] buffer = new byte[8192];
                    for (int read; (read = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, read);
                    }
                    saved = true;
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Can't copy " + url, e);
        }
        if (saved && scan) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(copy)));
        }
        if (showToast) {
            Toast.makeText(context, saved ? R.string.picture_saved : R.string.picture_save_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A content Uri that other apps may read, served by the app's FileProvider.
     */
    public static Uri sharePicture(Context context, String path) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    public static String formatDateTime(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    public static long getUsedMemorySize() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.totalMemory() - runtime.freeMemory();
    }

    /**
     * The angle equal to newAngle modulo 360 that lies nearest lastAngle, so a turn from 270 to 0
     * goes on to 360 instead of spinning back through 180.
     */
    public static Integer correctAngle(Integer newAngle, Integer lastAngle) {
        int difference = ((newAngle - lastAngle) % 360 + 540) % 360 - 180;
        return lastAngle + difference;
    }
}
