/*
 * Describes one font entry: where its file lives, how it serialises to JSON, and a lazily loaded
 * Typeface. from() builds an instance from a configuration JSON entry plus the caller's language
 * and source flags. getTypeface uses those flags to pick the source: the per-language local folder
 * (UNICODE or LEGACY subfolder), a bundled asset under fonts/<language>, or the downloaded
 * custom-fonts directory. Equality and hashing rest on id alone, so the same font can be found in
 * collections even when it was loaded from different sources.
 */
package com.evtanor.text_on_photo_editor.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.FbbUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomFont {
    String fontSubFamily;
    String id;
    String filename;
    String fontFamily;
    int defaultFontSize;
    boolean isUnicodeSupported;
    boolean isUpperCaseOnly;
    boolean isDownloaded;
    boolean isLocal;
    /**
     * Characters the font can render; from() fills this with ASCII letters and digits when the
     * JSON gives none.
     */
    char[] supportedCharacters;
    CustomFontLanguage language;
    /**
     * Cache filled by the first successful getTypeface call; it stays null until then, including
     * after a failed load.
     */
    Typeface typeface;

    public String getId() {
        return id;
    }

    public boolean isUnicodeSupported() {
        return isUnicodeSupported;
    }

    public boolean isUpperCaseOnly() {
        return isUpperCaseOnly;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public int getDefaultFontSize() {
        return defaultFontSize;
    }

    public String getFilename() {
        return filename;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public String getFontSubFamily() {
        return fontSubFamily;
    }

    public CustomFontLanguage getLanguage() {
        return language;
    }

    /**
     * Returns the internal array itself, so a caller that edits it changes this font.
     */
    public char[] getSupportedCharacters() {
        return supportedCharacters;
    }

    public CustomFont(String id, String filename, String fontFamily, String fontSubFamily, int defaultFontSize, boolean isUnicodeSupported, boolean isUpperCaseOnly, boolean isDownloaded, boolean isLocal, char[] supportedCharacters, CustomFontLanguage language) {
        this.id = id;
        this.filename = filename;
        this.fontFamily = fontFamily;
        this.fontSubFamily = fontSubFamily;
        this.defaultFontSize = defaultFontSize;
        this.isUnicodeSupported = isUnicodeSupported;
        this.isUpperCaseOnly = isUpperCaseOnly;
        this.isDownloaded = isDownloaded;
        this.isLocal = isLocal;
        this.supportedCharacters = supportedCharacters;
        this.language = language;
    }

    /**
     * Writes only seven fields: isUpperCaseOnly, isDownloaded, isLocal and supportedCharacters are
     * left out. After a round trip through from(), those come back as from()'s defaults or as its
     * parameters. The language is stored as its upper-case name, which CustomFontLanguage.from
     * parses case-insensitively.
     */
    public JSONObject toJsonObject() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("id", this.id);
        result.put("filename", this.filename);
        result.put("fontFamily", this.fontFamily);
        result.put("fontSubFamily", this.fontSubFamily);
        result.put("defaultFontSize", this.defaultFontSize);
        result.put("isUnicodeSupported", this.isUnicodeSupported);
        result.put("language", this.language.toString());
        return result;
    }

    public File getDownloadFontFile() {
        return new File(FbbFileSystem.getCustomFontsDirectory() + "/" + this.filename);
    }

    public File getLocalFontFile() {
        // isUnicodeSupported picks the subfolder, so a Malayalam font flagged non-Unicode is
        // looked up under LEGACY.
        return isUnicodeSupported() ? new File(language.getLocalFontsUnicodeDirectory() + "/" + this.filename) : new File(language.getLocalFontsLegacyDirectory() + "/" + this.filename);
    }

    public Typeface getTypeface(Context context) {
        // Only an existing Typeface is reused; after a failed load the field is still null, so the
        // next call tries again.
        if (this.typeface == null) {
            try {
                // isLocal is checked before isDownloaded, so a font carrying both flags loads from
                // local storage.
                if (isLocal) {
                    this.typeface = Typeface.createFromFile(getLocalFontFile());
                } else if (!isDownloaded) {
                    // Bundled asset path built from the lower-cased language name: HINDI with
                    // filename x.ttf gives fonts/hindi/x.ttf.
                    this.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + language.toString().toLowerCase(FbbUtils.getEnglishLocale()) + "/" + this.filename);
                } else {
                    this.typeface = Typeface.createFromFile(getDownloadFontFile());
                }
            } catch (Exception e) {
                // Any load failure is only printed, and the method then returns null.
                e.printStackTrace();
            }
        }
        return this.typeface;
    }

    /**
     * The keys id, filename, fontFamily and fontSubFamily are required; getString throws
     * JSONException if any is missing. The other keys are optional and fall back to defaults.
     */
    public static CustomFont from(final JSONObject fontInfo, final CustomFontLanguage language, final boolean isDownload, final boolean isLocal) throws JSONException {
        boolean unicodeSupport = false;
        // Only Malayalam reads isUnicodeSupported from JSON, defaulting to false when absent;
        // every other language is forced to true.
        if (language == CustomFontLanguage.MALAYALAM) {
            if(fontInfo.has("isUnicodeSupported")) {
                unicodeSupport = fontInfo.getBoolean("isUnicodeSupported");
            }
        } else {
            unicodeSupport = true; //Other languages completely in Unicode
        }

        boolean isUpperCaseOnly = false;
        // The isNull check lets an explicit JSON null fall back to false instead of failing in
        // getBoolean.
        if (fontInfo.has("isUpperCaseOnly") && (!fontInfo.isNull("isUpperCaseOnly"))) {
            isUpperCaseOnly = fontInfo.getBoolean("isUpperCaseOnly");
        }
        int defaultFontSize = 30;
        // An absent key keeps the default size of 30.
        if(fontInfo.has("defaultFontSize")) {
            defaultFontSize = fontInfo.getInt("defaultFontSize");
        }
        String supportedCharacters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        if(fontInfo.has("supportedCharacters")) {
            supportedCharacters = fontInfo.getString("supportedCharacters");
        }
        return new CustomFont(
                fontInfo.getString("id"),
                fontInfo.getString("filename"),
                fontInfo.getString("fontFamily"),
                fontInfo.getString("fontSubFamily"),
                defaultFontSize,
                unicodeSupport,
                isUpperCaseOnly,
                isDownload,
                isLocal,
                supportedCharacters.toCharArray(),
                language
        );
    }

    @Override
    public boolean equals(Object obj) {
        // Two fonts with the same id compare equal even if their language or source flags differ;
        // hashCode uses the same id, which keeps the two consistent.
        return obj instanceof CustomFont && this.id.equals(((CustomFont)obj).getId());
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return " CustomFont :-> (" + filename + ") " + this.fontFamily + " _ " + language + " || downloaded : " + isDownloaded;
    }
}
