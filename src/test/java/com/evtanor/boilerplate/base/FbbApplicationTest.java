/*
 * Exercises application-wide behaviour in a Robolectric app with native graphics. It covers the
 * details, log line and draft that the default uncaught-exception handler saves. It also covers
 * the static settings for profile sync time, update details, version type and storage permissions.
 * Finally it checks the activity's progress dialogs and runOnUiThreadV2, both before and after the
 * activity is destroyed.
 */
package com.evtanor.boilerplate.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.evtanor.TestSupport;
import com.evtanor.boilerplate.utils.ExceptionManager;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.editor.Editor;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FbbApplicationTest {

    /** Keeps the crash handler's System.exit from ending the test JVM. */
    private static class ExitTrap extends SecurityManager {
        /**
         * Permits every other check, so installing this manager leaves the rest of the test
         * running as before.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // Turns System.exit into an exception that the test catches, with the exit status in
            // its message so the test can compare it.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void uncaughtExceptionSavesDetailsLogAndDraft() throws Exception {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // Waits until the editor has been sized before a picture is added.
        TestSupport.await(() -> Editor.getSharedInstance().getSize().width > 0);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        TestSupport.pickPicture(activity, picture);

        System.setSecurityManager(new ExitTrap());
        try {
            // Calls the handler directly instead of throwing, so the test thread survives; if the
            // handler exits, ExitTrap turns that into the SecurityException caught here, which
            // must carry status 0.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }

        // The handler stores the exception's class, message and stack trace as JSON in shared
        // preferences; the stack trace must name this test method.
        JSONObject details = new JSONObject(FbbUtils.getStringFromSharedPreferences(activity, ExceptionManager.LAST_EXCEPTION_SHARED_PREFS, null));
        assertEquals("java.lang.IllegalStateException", details.getString("exception"));
        assertEquals("boom", details.getString("message"));
        assertTrue(details.getString("stackTrace").contains("uncaughtExceptionSavesDetailsLogAndDraft"));
        String log = new String(Files.readAllBytes(FbbFileSystem.getTextLogFile().toPath()), "UTF-8");
        // The log must start with a date, then contain the MyApplication onUncaughtException entry
        // with the exception, then the saved JSON's message; (?s) lets .* run across lines.
        assertTrue(log.matches("(?s)\\d{4}-\\d\\d-\\d\\d .* MyApplication : onUncaughtException :java.lang.IllegalStateException: boom.*\"message\": \"boom\".*"));
        File[] drafts = FbbFileSystem.getDraftsDirectory().listFiles();
        assertEquals(1, drafts.length);
        assertTrue(drafts[0].getName().endsWith(".png"));
    }

    @Test
    public void settingsKeepSyncTimeAndUpdateDetails() throws Exception {
        long before = System.currentTimeMillis();
        // Marks the profile cache as current and records the sync time, which must be no earlier
        // than the moment taken just before; resetting sets it back to 0.
        FbbApplication.setAsLatestProfileDataCacheAvailable(RuntimeEnvironment.getApplication());
        assertTrue(FbbApplication.isLatestProfileDataInCache());
        assertTrue(FbbApplication.getLatestProfileDataLastSyncedAt(RuntimeEnvironment.getApplication()) >= before);
        FbbApplication.resetSyncLatestProfileDataTimeout(RuntimeEnvironment.getApplication());
        assertEquals(0L, FbbApplication.getLatestProfileDataLastSyncedAt(RuntimeEnvironment.getApplication()));

        JSONObject update = new JSONObject("{\"hasVersionChanged\": true}");
        FbbApplication.setNewUpdateAvailableForAppDetails(update);
        assertEquals(update, FbbApplication.getNewUpdateAvailableForAppDetails());
        // A hasVersionChanged value that is not a boolean leaves the previous details in place,
        // while false clears them to null.
        FbbApplication.setNewUpdateAvailableForAppDetails(new JSONObject("{\"hasVersionChanged\": \"soon\"}"));
        assertEquals(update, FbbApplication.getNewUpdateAvailableForAppDetails());
        FbbApplication.setNewUpdateAvailableForAppDetails(new JSONObject("{\"hasVersionChanged\": false}"));
        assertNull(FbbApplication.getNewUpdateAvailableForAppDetails());

        assertEquals("_isMpm", FbbApplication.getAppVersionType().getApiIdentifierKey());
        assertEquals("X-Is-Mtie", FbbApplication.AppVersionType.MTIE.getApiIdentifierHeader());

        // Neither storage permission is granted at first; granting both read and write makes the
        // check pass.
        assertFalse(FbbApplication.arePermissionsAlreadyGranted(RuntimeEnvironment.getApplication()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(FbbApplication.arePermissionsAlreadyGranted(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void progressDialogsAndRunOnUiThreadV2() {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class).setup();
        EditorActivity activity = controller.get();

        // The incrementable dialog has a maximum of 100 and starts at 10; updating it returns true
        // and moves it to the given progress.
        activity.showIncrementableProgressDialog("Saving", "Please wait");
        ProgressDialog dialog = activity.progressDialog;
        assertTrue(dialog.isShowing());
        assertEquals(100, dialog.getMax());
        assertEquals(10, dialog.getProgress());
        assertTrue(activity.updateProgressDialogContent("", "Almost", 70));
        assertEquals(70, dialog.getProgress());

        // Showing a plain progress dialog takes the incrementable one off screen; after dismissal
        // the field is null and updates return false.
        activity.showProgressDialog("Blurring", "Please wait");
        assertFalse(dialog.isShowing());
        activity.dismissProgressDialog();
        assertNull(activity.progressDialog);
        assertFalse(activity.updateProgressDialogContent("Saving", "Again", 80));

        AtomicBoolean ran = new AtomicBoolean();
        // While the activity is running, runOnUiThreadV2 accepts the task, which runs once the
        // main looper is idled.
        assertTrue(FbbAppCompatActivity.isRunning());
        assertTrue(FbbAppCompatActivity.runOnUiThreadV2(() -> ran.set(true)));
        TestSupport.await(ran::get);

        // After destroy the activity no longer counts as running, and runOnUiThreadV2 refuses the
        // task without running it, so ran stays true.
        controller.pause().stop().destroy();
        assertFalse(FbbAppCompatActivity.isRunning());
        assertFalse(FbbAppCompatActivity.runOnUiThreadV2(() -> ran.set(false)));
        assertTrue(ran.get());
    }
}
