package com.evtanor.boilerplate.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import appserver.AppServer;

import com.evtanor.TestSupport;
import com.evtanor.boilerplate.base.FbbApplication;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's server calls, against the server stand-in of stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class UserRegistrationManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listeners' callbacks; nextResult reads and empties it in order.
     */
    private final List<String> results = new ArrayList<>();

    private final UserRegistrationManager.RegisterUserListener registerListener = new UserRegistrationManager.RegisterUserListener() {
        @Override
        public void onUserRegistrationSuccessful() {
            results.add("registered");
        }

        @Override
        public void onUserRegistrationFailed(String errorMessage) {
            results.add("failed: " + errorMessage);
        }
    };

    private final UserRegistrationManager.UpdateUserRegistrationCurrentAppVersionListener versionListener = new UserRegistrationManager.UpdateUserRegistrationCurrentAppVersionListener() {
        @Override
        public void onUpdateUserRegistrationCurrentAppVersionSuccessful() {
            results.add("synced");
        }

        @Override
        public void onUpdateUserRegistrationCurrentAppVersionFailed(String errorMessage) {
            results.add("failed: " + errorMessage);
        }
    };

    private String nextResult() {
        TestSupport.await(() -> !results.isEmpty());
        return results.remove(0);
    }

    /**
     * Registers, then syncs the app version, against a server that reports the given latest
     * version, and expects both to succeed in that order.
     */
    private void registerAndSync(int serverLatestVersion) throws Exception {
        AppServer server = TestSupport.startServer(serverLatestVersion);
        try {
            UserRegistrationManager.getInstance(context).registerUserIfNotYetRegistered(registerListener);
            assertEquals("registered", nextResult());
            UserRegistrationManager.getInstance(context).checkAndSyncCurrentAppVersionWithServer(versionListener);
            assertEquals("synced", nextResult());
        } finally {
            server.stop();
        }
    }

    @Test
    public void registrationKeepsTheUserIdAndIsNotSentAgain() throws Exception {
        registerAndSync(1);
        assertTrue(UserRegistrationManager.getInstance(context).getUserId().startsWith("user-"));

        // the server is down: nothing may be sent
        UserRegistrationManager.getInstance(context).registerUserIfNotYetRegistered(registerListener);
        assertEquals("registered", nextResult());
    }

    @Test
    public void olderVersionSetsTheUpdateDetails() throws Exception {
        // With a server latest version of 2, the update details name that version, whereas 1
        // clears them in the next test.
        registerAndSync(2);
        assertEquals(2, FbbApplication.getNewUpdateAvailableForAppDetails().getInt("latestVersion"));
    }

    @Test
    public void latestVersionClearsTheUpdateDetails() throws Exception {
        // Sets details first, so the test shows the sync removing them.
        FbbApplication.setNewUpdateAvailableForAppDetails(new org.json.JSONObject("{\"hasVersionChanged\": true}"));
        registerAndSync(1);
        assertNull(FbbApplication.getNewUpdateAvailableForAppDetails());
    }

    @Test
    public void serverDownOrUnregisteredEndsInFailed() {
        // Lets start-up calls finish first so that none of their callbacks land in results; no
        // server is started, so the connection is refused.
        TestSupport.awaitStartServerCalls();
        UserRegistrationManager.getInstance(context).registerUserIfNotYetRegistered(registerListener);
        assertTrue(nextResult().contains("Connection refused"));
        // With no registered user, the sync fails with an IllegalStateException, and no user id
        // has been stored.
        UserRegistrationManager.getInstance(context).checkAndSyncCurrentAppVersionWithServer(versionListener);
        assertEquals("failed: java.lang.IllegalStateException: User is not registered yet", nextResult());
        assertNull(UserRegistrationManager.getInstance(context).getUserId());
    }

    @Test
    public void savedCrashIsPostedAndClearedButKeptWhileServerIsDown() throws Exception {
        // Saves a crash as the uncaught-exception path would, then tries to post it with no server
        // running: the failure is logged under ExceptionManager and the saved crash stays.
        ExceptionManager.setLatestUnCaughtExceptionDetails(context, new RuntimeException("boom"), "main");
        ExceptionManager.postLastSavedExceptionToServerAndClear(context);
        TestSupport.await(() -> !ShadowLog.getLogsForTag("ExceptionManager").isEmpty());
        assertNotNull(FbbUtils.getStringFromSharedPreferences(context, ExceptionManager.LAST_EXCEPTION_SHARED_PREFS, null));

        AppServer server = TestSupport.startServer(1);
        try {
            // the next start reports it
            ((FbbApplication) context).onCreate();
            // onCreate posts the saved crash; the wait ends once its preference has been cleared.
            TestSupport.await(() -> FbbUtils.getStringFromSharedPreferences(context, ExceptionManager.LAST_EXCEPTION_SHARED_PREFS, null) == null);
            JSONArray reports = new JSONArray(FbbUtils.readText(new URL("http://localhost:" + TestSupport.SERVER_PORT + "/crashes").openStream()));
            assertEquals(1, reports.length());
            assertEquals("boom", reports.getJSONObject(0).getString("message"));
        } finally {
            server.stop();
        }
    }
}
