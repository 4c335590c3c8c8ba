/*
 * Static helpers shared by the app: log wrappers over android.util.Log, typed access to the
 * default shared preferences, a dated text log in FbbFileSystem's log file, and small conversions
 * and asset reading. All preference access goes to the same default file, so keys from different
 * classes, such as the crash record and the user id, sit side by side.
 */
package com.evtanor.boilerplate.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

public class FbbUtils {
    private static final String TAG = "Fbb";

    public static void log(String v) {
        // Messages without a tag of their own go under "Fbb".
        Log.d(TAG, v);
    }

    public static void log(String tag, String v) {
        Log.d(tag, v);
    }

    public static void logError(String tag, String v) {
        Log.e(tag, v);
    }

    public static void logWarning(String tag, String v) {
        Log.w(tag, v);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        // Every accessor below uses this one default file, so keys must be unique across the whole
        // app.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getStringFromSharedPreferences(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key. Written at once, so a value saved by the crash handler
     * outlives the process.
     */
    public static void saveToSharedPreferences(Context context, String key, String value) {
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveToSharedPreferences(Context context, String key, long value) {
        getSharedPreferences(context).edit().putLong(key, value).commit();
    }

    public static long getLongFromSharedPreferences(Context context, String key, long defaultValue) {
        return getSharedPreferences(context).getLong(key, defaultValue);
    }

    public static long getCurrentTimestamp() {
        // Wall-clock milliseconds, used for the crash record's time and for draft file names.
        return System.currentTimeMillis();
    }

    /**
     * Appends a dated line to the app's text log file; a failure to write is only logged.
     */
    public static void logToTextFile(String tag, String text) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale.
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // The true argument opens the file in append mode, so earlier lines are kept. The writer
        // is closed even when writing fails.
        try (Writer writer = new FileWriter(FbbFileSystem.getTextLogFile(), true)) {
            writer.write(date + " " + tag + " : " + text + "\n");
        } catch (IOException e) {
            logError(TAG, "logToTextFile failed : " + e);
        }
    }

    public static int convertDpToPixels(Context context, int dp) {
        // Worked example: 16 dp at density 2.75 gives 44 px. Rounding means 1 dp at density 0.75
        // gives 1, not 0.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void showShortToast(Context context, String message) {
        // Toast.makeText needs a thread with a looper, normally the main thread.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static Locale getEnglishLocale() {
        return Locale.ENGLISH;
    }

    /**
     * The asset's text (UTF-8), or null when it can't be read.
     */
    public static String getJsonFromAssets(Context context, String path) {
        // try-with-resources closes the asset stream even when reading it throws.
        try (InputStream inputStream = context.getAssets().open(path)) {
            return readText(inputStream);
        } catch (IOException e) {
            logError(TAG, "getJsonFromAssets " + path + " : " + e);
            return null;
        }
    }

    /**
     * The whole stream as UTF-8 text; an empty stream gives "".
     */
    public static String readText(InputStream inputStream) {
        // \A matches only at the start of the input, so the only token is the whole stream.
        Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
