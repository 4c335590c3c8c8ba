/*
 * Two background server calls follow one pattern. Each builds a ServerCall whose call() fills a
 * JSONObject of fields, posts it with requestServer on the serial executor, and then reports to a
 * listener in onPostExecute. Registration sends a stable install id, made once and kept in
 * preferences, and stores the userId the server returns. The version sync depends on that stored
 * id and throws inside call() when it is missing, which reaches the listener as a failure.
 * ExceptionManager also uses requestServer.
 */
package com.evtanor.boilerplate.utils;

import android.content.Context;

import com.evtanor.boilerplate.base.FbbApplication;
import com.evtanor.text_on_photo_editor.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.UUID;

/**
 * Registers this install with the app's server and keeps its app version there. It holds no state
 * of its own: the ids live in shared preferences. The listeners are called on the main thread.
 */
public class UserRegistrationManager {
    /**
     * Preference keys: the install id is made on the device, while the user id comes from the
     * server.
     */
    private static final String USER_ID_SHARED_PREFS = "REGISTERED_USER_ID";
    private static final String INSTALL_ID_SHARED_PREFS = "INSTALL_ID";

    public interface RegisterUserListener {
        void onUserRegistrationSuccessful();

        void onUserRegistrationFailed(String errorMessage);
    }

    public interface UpdateUserRegistrationCurrentAppVersionListener {
        void onUpdateUserRegistrationCurrentAppVersionSuccessful();

        void onUpdateUserRegistrationCurrentAppVersionFailed(String errorMessage);
    }

    private final Context context;

    private UserRegistrationManager(Context context) {
        this.context = context;
    }

    /**
     * Each call returns a new object. Since all state lives in preferences, instances are
     * interchangeable, and only the application context is held.
     */
    public static UserRegistrationManager getInstance(Context context) {
        return new UserRegistrationManager(context.getApplicationContext());
    }

    /**
     * The id the server gave this install, or null before registration.
     */
    public String getUserId() {
        return FbbUtils.getStringFromSharedPreferences(context, USER_ID_SHARED_PREFS, null);
    }

    /**
     * A registered install is not sent again: the listener hears of success at once.
     */
    public void registerUserIfNotYetRegistered(final RegisterUserListener listener) {
        // This check runs on the caller's thread, so here the listener runs synchronously on that
        // thread before the method returns.
        if (getUserId() != null) {
            listener.onUserRegistrationSuccessful();
            return;
        }

        new ServerCall() {
            @Override
            protected void call() throws Exception {
                FbbApplication.AppVersionType appVersionType = FbbApplication.getAppVersionType();
                JSONObject fields = new JSONObject();
                fields.put("appId", FbbApplication.getAppId());
                fields.put("installId", getInstallId());
                // The field name comes from the app version type and its value is always true. The
                // same type supplies the header name passed to requestServer.
                fields.put(appVersionType.getApiIdentifierKey(), true);
                JSONObject response = requestServer(context, "users/register", fields, appVersionType.getApiIdentifierHeader());
                // The id is stored only after a good answer. A response without userId throws
                // JSONException, which becomes the failure message.
                FbbUtils.saveToSharedPreferences(context, USER_ID_SHARED_PREFS, response.getString("userId"));
            }

            @Override
            protected void onPostExecute(Exception error) {
                if (error == null) {
                    listener.onUserRegistrationSuccessful();
                } else {
                    listener.onUserRegistrationFailed(error.toString());
                }
            }
        }.executeOnPreferredExecutor();
    }

    /**
     * Sends the registered user's app version; the server's answer becomes the app's update
     * details (FbbApplication.setNewUpdateAvailableForAppDetails).
     */
    public void checkAndSyncCurrentAppVersionWithServer(final UpdateUserRegistrationCurrentAppVersionListener listener) {
        new ServerCall() {
            @Override
            protected void call() throws Exception {
                String userId = getUserId();
                if (userId == null) {
                    // Thrown inside call(), so it does not escape: ServerCall returns it, and the
                    // failed callback gets its toString().
                    throw new IllegalStateException("User is not registered yet");
                }
                JSONObject fields = new JSONObject();
                fields.put("userId", userId);
                // versionCode is an int; a failed package lookup throws here and likewise becomes
                // the failure result.
                fields.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                // The whole JSON response is handed over unchanged.
                FbbApplication.setNewUpdateAvailableForAppDetails(requestServer(context, "users/appVersion", fields, null));
            }

            @Override
            protected void onPostExecute(Exception error) {
                if (error == null) {
                    listener.onUpdateUserRegistrationCurrentAppVersionSuccessful();
                } else {
                    listener.onUpdateUserRegistrationCurrentAppVersionFailed(error.toString());
                }
            }
        }.executeOnPreferredExecutor();
    }

    /**
     * The id is made on the first registration attempt and committed at once, so a retry after a
     * failed request sends the same id.
     */
    private String getInstallId() {
        String installId = FbbUtils.getStringFromSharedPreferences(context, INSTALL_ID_SHARED_PREFS, null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            FbbUtils.saveToSharedPreferences(context, INSTALL_ID_SHARED_PREFS, installId);
        }
        return installId;
    }

    /**
     * A server call off the main thread; onPostExecute gets the exception it ended with, or null.
     */
    abstract static class ServerCall extends AsyncTaskV2<Void, Void, Exception> {
        /**
         * Runs on the executor thread. Any Exception it throws becomes the task's result instead
         * of propagating.
         */
        protected abstract void call() throws Exception;

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                call();
                // A null result marks success, and onPostExecute tells success from failure only
                // by this null.
                return null;
            } catch (Exception e) {
                return e;
            }
        }
    }

    /**
     * Posts the fields form-encoded to the server's path (the base address is the string resource
     * server_base_url) and returns its JSON answer. A header named headerName, when given, is sent
     * as "true". An error status throws IOException.
     */
    static JSONObject requestServer(Context context, String path, JSONObject fields, String headerName) throws IOException, JSONException {
        // The path is appended as is, for example "users/register", so the base resource must
        // supply any separator.
        HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.server_base_url) + path).openConnection();
        try {
            // Ten seconds each for connecting and for reading. A timeout throws an IOException
            // subclass.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Enabling output makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (headerName != null) {
                connection.setRequestProperty(headerName, "true");
            }

            StringBuilder form = new StringBuilder();
            for (Iterator<String> keys = fields.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Pairs are joined with & and none goes before the first, in the keys' iteration
                // order. For example, {userId: "u1", report: "a b"} gives userId=u1&report=a+b.
                // getString turns non-string values into text, so true becomes "true".
                form.append(form.length() > 0 ? "&" : "")
                        .append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields.getString(key), "UTF-8"));
            }
            // Closing the stream completes the body before getResponseCode waits for the answer.
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(form.toString().getBytes("UTF-8"));
            }

            int responseCode = connection.getResponseCode();
            // Any 4xx or 5xx status, such as 404, throws before the body is read.
            if (responseCode >= 400) {
                throw new IOException("Server answered " + responseCode + " to " + path);
            }
            // An empty or non-JSON body throws JSONException.
            return new JSONObject(FbbUtils.readText(connection.getInputStream()));
        } finally {
            // Runs on every path, including the throws above.
            connection.disconnect();
        }
    }
}
