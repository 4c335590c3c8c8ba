package com.evtanor.boilerplate.utils;

import android.app.Activity;

import com.evtanor.text_on_photo_editor.R;

public class ThemeSwitcher {

    /**
     * Applies the app's theme; it has to run before the activity sets its content view.
     */
    public static void onActivityCreateSetTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }
}
