/*
 * A lazily created singleton: the first getInstance call parses the hashtag asset into Hashtag
 * objects, and every caller after that gets the same list.
 */
package com.evtanor.text_on_photo_editor.controllers;

import android.content.Context;

import com.evtanor.boilerplate.utils.ExceptionManager;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.models.Hashtag;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's hashtags, read once from the asset hashtags.json (a JSON array of names).
 */
public class HashtagManager {
    private static HashtagManager sharedInstance = null;

    private final ArrayList<Hashtag> allHashtags = new ArrayList<>();

    private HashtagManager(Context context) {
        try {
            JSONArray names = new JSONArray(FbbUtils.getJsonFromAssets(context, "hashtags.json"));
            for (int i = 0; i < names.length(); i++) {
                // If an entry is not a string or the array is cut short, parsing stops there.
                // Names read before that point stay in the list, and the error is only logged.
                allHashtags.add(new Hashtag(names.getString(i)));
            }
        } catch (JSONException e) {
            ExceptionManager.processCaughtException(context, e, "At reading the hashtags");
        }
    }

    /**
     * synchronized so that two threads can't both build the instance. Only the first caller's
     * context is ever used.
     */
    public static synchronized HashtagManager getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new HashtagManager(context);
        }
        return sharedInstance;
    }

    public ArrayList<Hashtag> getAllHashtags() {
        // The live list itself is returned, so a change made by one caller is seen by every later
        // caller.
        return allHashtags;
    }
}
