package com.evtanor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evtanor.boilerplate.utils.AsyncTaskV2;
import com.evtanor.text_on_photo_editor.R;

import appserver.AppServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowActivity;

/** Helpers shared by the tests. */
public final class TestSupport {
    /** The port of the string resource server_base_url. */
    public static final int SERVER_PORT = 8090;

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds (background work posts to it), for 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits for the server calls in flight to end: those that FbbApplication.onCreate made with no
     * server running, and an earlier test's late ones: a task queued behind them on their serial
     * executor runs once they have ended.
     */
    public static void awaitStartServerCalls() {
        AtomicBoolean earlierCallsEnded = new AtomicBoolean();
        AsyncTaskV2.EXECUTORS.SERIAL.execute(() -> earlierCallsEnded.set(true));
        await(earlierCallsEnded::get);
    }

    /** Starts the server stand-in at the app's server address, once the start's calls have ended. */
    public static AppServer startServer(int latestVersion) throws Exception {
        awaitStartServerCalls();
        return new AppServer(SERVER_PORT, latestVersion);
    }

    /** Adds a picture as the user does: the Add Picture button, then the picked image comes back. */
    public static void pickPicture(Activity editorActivity, Bitmap picture) {
        editorActivity.findViewById(R.id.btnAddPicture).performClick();
        ShadowActivity shadowActivity = shadowOf(editorActivity);
        Intent pick = shadowActivity.getNextStartedActivityForResult().intent;
        if (!Intent.ACTION_GET_CONTENT.equals(pick.getAction()) || !"image/*".equals(pick.getType())) {
            throw new AssertionError("no image picker: " + pick);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://pictures/" + System.nanoTime());
        shadowOf(editorActivity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowActivity.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
