package com.evtanor.boilerplate.media;

import android.content.Context;

/**
 * Keeps the application context for loading file icons.
 */
public class FileIconLoader {
    private static Context context;

    public static void initialize(Context context) {
        FileIconLoader.context = context.getApplicationContext();
    }
}
