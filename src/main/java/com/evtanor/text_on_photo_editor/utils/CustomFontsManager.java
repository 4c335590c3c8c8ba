package com.evtanor.text_on_photo_editor.utils;

import android.content.Context;

import com.evtanor.boilerplate.utils.ExceptionManager;
import com.evtanor.boilerplate.utils.FbbUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per language. The inbuilt fonts are those listed, in order, in the language's asset
 * configuration, a JSON array of the objects that CustomFont.from reads.
 */
public class CustomFontsManager {
    private static final HashMap<CustomFontLanguage, CustomFontsManager> sharedInstances = new HashMap<>();

    private final ArrayList<CustomFont> inbuiltCustomFonts = new ArrayList<>();

    private CustomFontsManager(Context context, CustomFontLanguage language) {
        try {
            String configuration = FbbUtils.getJsonFromAssets(context, language.getConfigurationFilePath());
            // a language without an asset configuration has no inbuilt fonts
            JSONArray fonts = new JSONArray(configuration == null ? "[]" : configuration);
            for (int i = 0; i < fonts.length(); i++) {
                inbuiltCustomFonts.add(CustomFont.from(fonts.getJSONObject(i), language, false, false));
            }
        } catch (JSONException e) {
            ExceptionManager.processCaughtException(context, e, "At reading the inbuilt fonts of " + language);
        }
    }

    public static synchronized CustomFontsManager getSharedInstance(Context context, CustomFontLanguage language) {
        if (!sharedInstances.containsKey(language)) {
            sharedInstances.put(language, new CustomFontsManager(context, language));
        }
        return sharedInstances.get(language);
    }

    public ArrayList<CustomFont> getInbuiltCustomFonts() {
        return inbuiltCustomFonts;
    }
}
