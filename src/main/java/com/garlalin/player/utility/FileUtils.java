package com.garlalin.player.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.text.DecimalFormat;

import needle.Needle;
import needle.UiRelatedTask;

/**
 * Small helpers for files, sizes, theme drawables and category logos.
 */
public class FileUtils {

    /**
     * Files below this size (1 MB) are not listed as downloaded videos.
     */
    private static final long SMALL_FILE_SIZE = 1024 * 1024;

    /**
     * Resolves a theme attribute (such as R.attr.no_poster_cat) to its drawable; null when the
     * theme doesn't set it.
     */
    public static Drawable getAttributeDrawable(Context context, int attr) {
        // The drawable is read before recycle(); the TypedArray must not be used after it.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    /**
     * Downloads the image at url off the UI thread and shows it in imageView. A malformed url
     * throws at once; a failed download, or a body that Android can't decode (it has no SVG
     * decoder), leaves the view as it is.
     */
    public static void fetchSvg(Context context, String url, final ImageView imageView) throws IOException {
        // Parsed on the caller's thread, so a malformed url throws MalformedURLException to the
        // caller, not in the background.
        final URL imageUrl = new URL(url);
        Needle.onBackgroundThread().execute(new UiRelatedTask<Bitmap>() {
            @Override
            protected Bitmap doWork() {
                // The stream closes even when decoding fails; decodeStream returns null for data
                // it can't decode.
                try (InputStream in = imageUrl.openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            protected void thenDoUiRelatedWork(Bitmap bitmap) {
                // null covers both a failed download and an undecodable body.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }

    /**
     * Rounds half up to the given number of decimal places: 7.25 with 1 gives 7.3.
     */
    public static double roundDoubleValue(double value, int places) {
        // valueOf uses the double's shortest decimal text, so 7.25 is rounded as 7.25, not as its
        // binary value.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean checkFileSizeIsSmall(long size) {
        // Strictly below 1048576 bytes, so a file of exactly 1 MB is not small.
        return size < SMALL_FILE_SIZE;
    }

    /**
     * Size in bytes as text, in steps of 1024 with at most one decimal: 512 gives "512 B", 1536
     * gives "1.5 KB", 1073741824 gives "1 GB".
     */
    public static String getFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int unit = 0;
        // Stops at TB, so larger sizes stay in TB: 2^51 bytes gives "2,048 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        // The decimal is dropped when it rounds to zero, so 1024 gives "1 KB". Separators follow
        // the default locale.
        return new DecimalFormat("#,##0.#").format(value) + " " + units[unit];
    }

    /**
     * Total size of the files in a folder and its subfolders, as getFileSize writes it.
     */
    public static String getDirSize(File dir) {
        return getFileSize(getLength(dir));
    }

    private static long getLength(File file) {
        // A missing path is neither a file nor a folder: listFiles returns null and it counts 0.
        if (file.isFile()) {
            return file.length();
        }
        long length = 0;
        // null for an unreadable folder; it then adds nothing to the total.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                length += getLength(child);
            }
        }
        return length;
    }

    /**
     * The filesystem path of a file: or content: Uri (such as a gallery pick); null when the
     * provider gives no path.
     */
    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            // Asks only for the DATA column. A provider without it, or with no row, gives null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0 && cursor.moveToFirst()) {
                        return cursor.getString(index);
                    }
                } finally {
                    // Runs on every path, including the early return above.
                    cursor.close();
                }
            }
        }
        return null;
    }
}
