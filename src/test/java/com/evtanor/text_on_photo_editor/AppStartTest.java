package com.evtanor.text_on_photo_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import appserver.AppServer;

import com.evtanor.TestSupport;
import com.evtanor.boilerplate.base.FbbApplication;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.UserRegistrationManager;
import com.evtanor.text_on_photo_editor.activities.EditorActivity;
import com.evtanor.text_on_photo_editor.editor.Editor;
import com.facebook.FacebookSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: the application from the manifest runs onCreate to its end, then the manifest's
 * launcher activity opens the editor. Also the README's start command: it writes a PNG of the
 * launched screen to target/editor-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void applicationStartsAndLauncherOpensTheEditor() throws Exception {
        FbbApplication application = (FbbApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate before the test, so the shared context, version
        // flag, drafts directory and Facebook SDK set up there must all be present.
        assertNotNull(FbbApplication.getSharedApplicationContext());
        assertTrue(FbbApplication.isAndroidNougat7_0OrGreater);
        assertTrue(FbbFileSystem.getDraftsDirectory().isDirectory());
        assertTrue(FacebookSdk.isInitialized());

        // The server reports latest version 2, so the sync is expected to flag a changed version.
        AppServer server = TestSupport.startServer(2);
        try {
            // what a new install's start would have done with the server up: register, then sync
            application.onCreate();
            // Two FbbApplication log lines ending in Successful mark that registration and version
            // sync have both finished.
            TestSupport.await(() -> ShadowLog.getLogsForTag("FbbApplication").stream().filter(log -> log.msg.endsWith("Successful")).count() == 2);
            assertNotNull(UserRegistrationManager.getInstance(application).getUserId());
            assertTrue(FbbApplication.getNewUpdateAvailableForAppDetails().getBoolean("hasVersionChanged"));
        } finally {
            server.stop();
        }

        // Resolving the launcher intent through the package manager reads the manifest's
        // declarations, so the test finds the launcher activity instead of assuming it.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(application.getPackageName());
        ResolveInfo resolveInfo = application.getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> launcherClass = Class.forName(resolveInfo.activityInfo.name).asSubclass(Activity.class);
        assertEquals(EditorActivity.class, launcherClass);

        Activity activity = Robolectric.buildActivity(launcherClass, launcher).setup().get();
        // Waits for the editor to be sized; it must then belong to this activity, which asks for
        // storage read and write permissions on launch.
        TestSupport.await(() -> Editor.getSharedInstance().getSize().width > 0);
        assertEquals(Editor.getSharedInstance().parentActivity, activity);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        View screen = activity.getWindow().getDecorView();
        // Measures and lays out the decor view at exactly 480 by 800 before drawing, because
        // drawing uses the sizes that the layout pass sets.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory and is made absolute so the printed
        // location can be found.
        File png = new File("target/editor-screen.png").getAbsoluteFile();
        try (FileOutputStream outputStream = new FileOutputStream(png)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream));
        }
        System.out.println("The launched screen: " + png);
    }
}
