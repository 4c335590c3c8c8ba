/*
 * Turns a crash into a JSON record, saves it under one preferences key, and uploads it later.
 * setLatestUnCaughtExceptionDetails builds the record and overwrites any earlier one.
 * postLastSavedExceptionToServerAndClear reads that string back and posts it on a background
 * ServerCall, and it deletes the key only after a successful request. Caught exceptions are logged
 * but never stored.
 */
package com.evtanor.boilerplate.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the last uncaught exception in shared preferences until the server has accepted it.
 */
public class ExceptionManager {
    private static final String TAG = "ExceptionManager";
    public static final String LAST_EXCEPTION_SHARED_PREFS = "LAST_EXCEPTION_SHARED_PREFS";

    /**
     * Only one report is kept, so a second crash before the upload replaces the first. If building
     * the JSON throws, the error is printed and nothing is saved.
     */
    public static void setLatestUnCaughtExceptionDetails(Context context, Throwable ex, String threadInfo) {
        try {
            JSONObject details = new JSONObject();
            details.put("exception", ex.getClass().getName());
            details.put("message", ex.getMessage());
            details.put("stackTrace", Log.getStackTraceString(ex));
            details.put("thread", threadInfo);
            // Wall-clock milliseconds since the epoch.
            details.put("time", FbbUtils.getCurrentTimestamp());
            FbbUtils.saveToSharedPreferences(context, LAST_EXCEPTION_SHARED_PREFS, details.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void processCaughtException(Context context, Exception e, String where) {
        // Only logs at error priority, with the place as a prefix, such as "At adding a picture :
        // java.io...". Nothing is stored or sent.
        FbbUtils.logError(TAG, where + " : " + Log.getStackTraceString(e));
    }

    /**
     * Posts the saved crash, with the user id when registered, and clears it once the server
     * accepted it; nothing saved, nothing sent.
     */
    public static void postLastSavedExceptionToServerAndClear(final Context context) {
        final String exceptionJsonStr = FbbUtils.getStringFromSharedPreferences(context, LAST_EXCEPTION_SHARED_PREFS, null);
        // A missing key (null) and an empty string both count as nothing saved.
        if (TextUtils.isEmpty(exceptionJsonStr)) {
            return;
        }

        new UserRegistrationManager.ServerCall() {
            @Override
            protected void call() throws Exception {
                JSONObject fields = new JSONObject();
                // Before registration getUserId is null, and org.json's put with a null value
                // drops the key, so the report is sent without a userId.
                fields.put("userId", UserRegistrationManager.getInstance(context).getUserId());
                fields.put("report", exceptionJsonStr);
                // No header is sent. An error status throws IOException, which ServerCall hands to
                // onPostExecute as error.
                UserRegistrationManager.requestServer(context, "crashes", fields, null);
            }

            @Override
            protected void onPostExecute(Exception error) {
                if (error == null) {
                    // Saving null removes the key, so the next call returns early at the emptiness
                    // check.
                    FbbUtils.saveToSharedPreferences(context, LAST_EXCEPTION_SHARED_PREFS, null);
                } else {
                    FbbUtils.logWarning(TAG, "crash report not sent : " + error);
                }
            }
        }.executeOnPreferredExecutor();
    }
}
