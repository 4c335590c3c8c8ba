/*
 * Checks CustomFont parsing from JSON: its defaults, a round trip through toJsonObject, and
 * rejection of a font without a filename. It also checks where typefaces load from: inbuilt assets
 * for each language, a local fonts file and a download font file.
 */
package com.evtanor.text_on_photo_editor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evtanor.boilerplate.utils.FbbFileSystem;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomFontTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The four keys each test starts from; every other field is left to defaults.
     */
    private static final String REQUIRED = "{\"id\": \"f1\", \"filename\": \"noto_sans_malayalam.ttf\", \"fontFamily\": \"Noto\", \"fontSubFamily\": \"Regular\"}";

    @Test
    public void fromFillsDefaultsAndToJsonObjectWritesItBack() throws Exception {
        // Missing keys fall back to defaults: for an English font with both flags false, size 30,
        // Unicode supported and not upper-case only.
        CustomFont english = CustomFont.from(new JSONObject(REQUIRED), CustomFontLanguage.ENGLISH, false, false);
        assertEquals(30, english.getDefaultFontSize());
        assertTrue(english.isUnicodeSupported());
        assertFalse(english.isUpperCaseOnly());
        assertEquals(62, english.getSupportedCharacters().length);

        // An explicit JSON null for isUpperCaseOnly reads as false; with the third flag set and no
        // isUnicodeSupported key, the font is not Unicode-capable.
        JSONObject legacy = new JSONObject(REQUIRED).put("defaultFontSize", 40).put("isUpperCaseOnly", JSONObject.NULL);
        CustomFont malayalam = CustomFont.from(legacy, CustomFontLanguage.MALAYALAM, true, false);
        assertFalse(malayalam.isUnicodeSupported());
        assertFalse(malayalam.isUpperCaseOnly());

        // Writing and re-reading keeps equality, the size of 40 and the language, which is read
        // back from the written "language" field.
        CustomFont again = CustomFont.from(malayalam.toJsonObject(), CustomFontLanguage.from(malayalam.toJsonObject().getString("language")), false, false);
        assertEquals(malayalam, again);
        assertEquals(40, again.getDefaultFontSize());
        assertEquals(CustomFontLanguage.MALAYALAM, again.getLanguage());
    }

    @Test(expected = JSONException.class)
    public void fromRefusesAFontWithoutItsFilename() throws Exception {
        JSONObject fontInfo = new JSONObject(REQUIRED);
        fontInfo.remove("filename");
        CustomFont.from(fontInfo, CustomFontLanguage.ENGLISH, false, false);
    }

    @Test
    public void typefacesLoadFromAssetsLocalAndDownloadedFiles() throws Exception {
        // The Turkish locale maps the case of "i" differently, so this checks that language names
        // still parse under it.
        Locale.setDefault(new Locale("tr"));
        assertEquals(CustomFontLanguage.ENGLISH, CustomFontLanguage.from("english"));
        for (CustomFontLanguage language : CustomFontLanguage.getValuesAsList()) {
            // Each language in getValuesAsList needs at least two inbuilt fonts, and each font
            // must give a typeface; toString names the font on failure.
            assertTrue(CustomFontsManager.getSharedInstance(context, language).getInbuiltCustomFonts().size() >= 2);
            for (CustomFont font : CustomFontsManager.getSharedInstance(context, language).getInbuiltCustomFonts()) {
                assertNotNull(font.toString(), font.getTypeface(context));
            }
        }
        assertTrue(CustomFontsManager.getSharedInstance(context, CustomFontLanguage.ANIMAL).getInbuiltCustomFonts().isEmpty());

        CustomFontLanguage.MALAYALAM.createRequiredLocalFontsDirectories();
        // With isUnicodeSupported true and the fourth flag set, the file is expected under the
        // local fonts directory in MALAYALAM/UNICODE.
        CustomFont local = CustomFont.from(new JSONObject(REQUIRED).put("isUnicodeSupported", true), CustomFontLanguage.MALAYALAM, false, true);
        assertEquals(new File(FbbFileSystem.getLocalFontsDirectory(), "MALAYALAM/UNICODE/noto_sans_malayalam.ttf"), local.getLocalFontFile());
        // There is no typeface until the file exists; the directories created above let Files.copy
        // write it, after which the typeface loads.
        assertNull(local.getTypeface(context));
        try (InputStream font = context.getAssets().open("fonts/malayalam/noto_sans_malayalam.ttf")) {
            Files.copy(font, local.getLocalFontFile().toPath());
        }
        assertNotNull(local.getTypeface(context));

        // The same JSON with only the third flag set loads from getDownloadFontFile once the file
        // is copied there.
        CustomFont downloaded = CustomFont.from(new JSONObject(REQUIRED), CustomFontLanguage.MALAYALAM, true, false);
        Files.copy(local.getLocalFontFile().toPath(), downloaded.getDownloadFontFile().toPath());
        assertNotNull(downloaded.getTypeface(context));
        assertEquals(new File(FbbFileSystem.getCustomFontsDirectory(), "hindi.json"), CustomFontLanguage.HINDI.getDownloadConfigurationFile());
    }
}
