/*
 * Enumerates font categories, four scripts followed by themed symbol groups, and derives for each
 * its file locations, asset paths, display labels and input-tools code. Local fonts sit in a
 * per-language folder under the app's local fonts directory, with UNICODE and LEGACY subfolders;
 * these match the paths CustomFont.getLocalFontFile reads. createRequiredLocalFontsDirectories
 * creates those folders so files can be written into them. The static helpers choose the default
 * language and the selectable list from the application's English-only flag, and from() parses a
 * name case-insensitively.
 */
package com.evtanor.text_on_photo_editor.utils;

import android.content.Context;

import com.evtanor.boilerplate.base.FbbApplication;
import com.evtanor.boilerplate.utils.FbbFileSystem;
import com.evtanor.boilerplate.utils.FbbUtils;
import com.evtanor.text_on_photo_editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public enum CustomFontLanguage {
    ENGLISH,
    MALAYALAM,
    ARABIC,
    HINDI,
    ANIMAL,
    ANONYMOUS,
    ARROW,
    BUBBLE,
    EMOTICON,
    GENERAL,
    HUMAN,
    MEME,
    SIGN,
    SKULL,
    VALENTINE;


    /**
     * mkdirs also creates missing parents, so the first call creates the per-language folder as
     * well. The exists checks skip folders already present, and mkdirs results are not checked.
     */
    public void createRequiredLocalFontsDirectories() {
        if (!getLocalFontsDirectory().exists()) {
            getLocalFontsDirectory().mkdirs();
        }
        if (!getLocalFontsUnicodeDirectory().exists()) {
            getLocalFontsUnicodeDirectory().mkdirs();
        }
        if (!getLocalFontsLegacyDirectory().exists()) {
            getLocalFontsLegacyDirectory().mkdirs();
        }
    }

    /**
     * Malayalam's name comes from a string resource and Arabic's and Hindi's are written in their
     * own scripts. Every other value, including each symbol category, returns English.
     */
    public String getPlusEnglishCallingName(Context context) {
        return (this == MALAYALAM) ?
                context.getString(R.string.localeLanguagePlusEnglishCallingName) :
                    (this == ARABIC) ?
                            "عربى" :
                        (this == HINDI) ? "हिंदी" : "English";
    }

    /**
     * Only the three non-Latin scripts get a transliteration code; every other value returns the
     * plain word English.
     */
    public String getLanguageGoogleInputToolsCode() {
        switch (this) {
            case MALAYALAM:
                return "ml-t-i0-und";
            case ARABIC:
                return "ar-t-i0-und";
            case HINDI:
                return "hi-t-i0-und";
            default:
                return "English";
        }
    }

    public File getLocalFontsLegacyDirectory() {
        return new File(getLocalFontsDirectory(), "LEGACY");
    }

    public File getLocalFontsUnicodeDirectory() {
        return new File(getLocalFontsDirectory(), "UNICODE");
    }

    public File getLocalFontsDirectory() {
        // toString is already the upper-case name, so MALAYALAM resolves to a MALAYALAM folder
        // inside the local fonts directory.
        return new File(FbbFileSystem.getLocalFontsDirectory(), this.toString().toUpperCase());
    }

    public File getLocalConfigurationFile() {
        return new File(getLocalFontsDirectory(), "configuration.json");
    }

    public File getDownloadConfigurationFile() {
        // Lower-cased name plus .json in the custom fonts directory: ARABIC gives arabic.json.
        return new File(FbbFileSystem.getCustomFontsDirectory(), name().toLowerCase(FbbUtils.getEnglishLocale()) + ".json");
    }

    public String getDownloadConfigurationFilePath () {
        return getDownloadConfigurationFile().getAbsolutePath();
    }

    /**
     * Asset-relative path in the same folder CustomFont.getTypeface loads bundled fonts from, for
     * example fonts/hindi/configuration.json.
     */
    public String getConfigurationFilePath () {
        return "fonts/" + this.toString().toLowerCase(FbbUtils.getEnglishLocale()) + "/configuration.json";
    }

    /**
     * Asset-relative path such as transliteration/malayalam/words.json.
     */
    public String getWordsCacheFilePath () {
        return "transliteration/" + this.toString().toLowerCase(FbbUtils.getEnglishLocale()) + "/words.json";
    }

    /**
     * Only Malayalam has its own ASCII label; every other value, Arabic and Hindi included, falls
     * back to its enum name.
     */
    public String getDefaultDisplayTextInAscii() {
        String ret;
        switch (this) {
            case MALAYALAM:
                ret = "aebmfw"; // Malayalam - malayalam
                break;
            default:
                ret = name();
        }
        return ret;
    }

    /**
     * Values without a native-script label return their enum name: MEME gives MEME.
     */
    public String getDefaultDisplayText() {
        String ret;
        switch (this) {
            case MALAYALAM:
                ret = "മലയാളം"; // Malayalam - malayalam
                break;
            case ARABIC:
                ret = "عربى"; // Arabic - arabic
                break;
            case HINDI:
                ret = "हिंदी"; // Hindi - hindi
                break;
            default:
                ret = name();
        }
        return ret;
    }

    public static CustomFontLanguage getLocaleLanguage() {
        // English-only builds default to ENGLISH; all other builds default to MALAYALAM.
        return (FbbApplication.isEnglishBasedVersionOnly()) ? ENGLISH : MALAYALAM;
    }

    /**
     * Holds only the script languages, never the symbol categories, in the order Malayalam (when
     * not an English-only build), English, Arabic, Hindi.
     */
    public static List<CustomFontLanguage> getValuesAsList() {
        List<CustomFontLanguage> list = new ArrayList<>();
        if (!FbbApplication.isEnglishBasedVersionOnly()) {
            list.add(MALAYALAM);
        }
        list.add(ENGLISH);
        list.add(ARABIC);
        list.add(HINDI);

        return list;
    }

    /**
     * Upper-cases with the English locale, so hindi and Hindi both give HINDI. Unrecognised names
     * return null, and a null argument throws NullPointerException.
     */
    public static CustomFontLanguage from(final String language) {
        CustomFontLanguage customFontLanguage = null;
        switch (language.toUpperCase(FbbUtils.getEnglishLocale())) {
            case "ENGLISH":
                customFontLanguage = ENGLISH;
                break;
            case "MALAYALAM":
                customFontLanguage = MALAYALAM;
                break;
            case "ARABIC":
                customFontLanguage = ARABIC;
                break;
            case "HINDI":
                customFontLanguage = HINDI;
                break;
            case "ANIMAL":
                customFontLanguage = ANIMAL;
                break;
            case "ANONYMOUS":
                customFontLanguage = ANONYMOUS;
                break;
            case "ARROW":
                customFontLanguage = ARROW;
                break;
            case "BUBBLE":
                customFontLanguage = BUBBLE;
                break;
            case "EMOTICON":
                customFontLanguage = EMOTICON;
                break;
            case "GENERAL":
                customFontLanguage = GENERAL;
                break;
            case "HUMAN":
                customFontLanguage = HUMAN;
                break;
            case "MEME":
                customFontLanguage = MEME;
                break;
            case "SIGN":
                customFontLanguage = SIGN;
                break;
            case "SKULL":
                customFontLanguage = SKULL;
                break;
            case "VALENTINE":
                customFontLanguage = VALENTINE;
                break;
        }

        return customFontLanguage;
    }

    @Override
    public String toString () {
        // name() is already upper case, so this equals name(). CustomFont.toJsonObject and the
        // local folder paths rely on this string.
        return name().toUpperCase();
    }
}
