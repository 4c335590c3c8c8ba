package com.evtanor.boilerplate.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders in its external files storage. initialize must run first (FbbApplication
 * calls it on start).
 */
public class FbbFileSystem {
    private static File appDirectory;

    public static void initialize(Context context) {
        appDirectory = context.getExternalFilesDir(null);
        getCustomFontsDirectory().mkdirs();
        getLocalFontsDirectory().mkdirs();
        getDraftsDirectory().mkdirs();
    }

    /**
     * Downloaded fonts and their configuration files.
     */
    public static File getCustomFontsDirectory() {
        return new File(appDirectory, "customFonts");
    }

    public static File getLocalFontsDirectory() {
        return new File(appDirectory, "localFonts");
    }

    /**
     * Images of the editor's work saved by Editor.saveAsDraft.
     */
    public static File getDraftsDirectory() {
        return new File(appDirectory, "drafts");
    }

    public static File getTextLogFile() {
        return new File(appDirectory, "log.txt");
    }
}
