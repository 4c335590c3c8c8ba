/*
 * Checks UnicodeToAsciiConverter's two routes against fixed word pairs. One is the Java loop; the
 * other is the JavaScript in the bundled index.html, run here in Rhino on the same words. A final
 * part checks how raw WebView replies are parsed back into Java strings.
 */
package com.evtanor.text_on_photo_editor.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.evtanor.boilerplate.utils.FbbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Scriptable;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnicodeToAsciiConverterTest {
    /**
     * Pairs of Unicode input and expected ASCII output.
     */
    private static final String[][] WORDS = {
            {"മലയാളം", "aebmfw"},
            {"കേരളം", "tNcfw"},          // a pre-base vowel sign goes before its consonant
            {"ക്രമം", "{Naw"},           // the ra sign too
            {"പ്രേമം", "t{}aw"},         // and a vowel sign after it goes before both
            {"കോട്ട", "tNmXvX"},         // a two-part vowel sign wraps its consonant
            {"ക്യേ", "tNy"},
            {"ഐശ്വര്യം 2", "Jizcyw 2"},  // unmapped characters stay as they are
    };

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void javaConversionReordersThePreBaseSigns() {
        UnicodeToAsciiConverter converter = UnicodeToAsciiConverter.getSharedInstance(context);
        for (String[] word : WORDS) {
            assertEquals(word[0], word[1], converter.doConversionInJava(word[0]));
        }
    }

    @Test
    public void pageConvertsAsTheJavaLoopDoes() throws Exception {
        UnicodeToAsciiConverter converter = UnicodeToAsciiConverter.getSharedInstance(context);
        // Getting the instance has already loaded the page into the converter's WebView.
        assertEquals("file:///android_asset/unicodeToAsciiMaps/index.html", shadowOf(converter.webView).getLastLoadedUrl());
        String page = FbbUtils.readText(context.getAssets().open("unicodeToAsciiMaps/index.html"));
        // The script is the text between the first "<script>" tag, 8 characters long, and the
        // first "</script>".
        String script = page.substring(page.indexOf("<script>") + 8, page.indexOf("</script>"));

        org.mozilla.javascript.Context js = org.mozilla.javascript.Context.enter();
        try {
            Scriptable window = js.initStandardObjects();
            // window is the Rhino global scope, and the host Android object records each
            // onConversionComplete call as "text=ascii" in completed.
            js.evaluateString(window, "var window = this, completed = [];"
                    + " var Android = {onConversionComplete: function (text, ascii) { completed.push(text + '=' + ascii); }};", "host", 1, null);
            js.evaluateString(window, script, "index.html", 1, null);
            for (String[] word : WORDS) {
                String quoted = JSONObject.quote(word[0]);
                // JSONObject.quote turns the word into a valid JS string literal; the page's
                // result field must equal the Java conversion.
                Object result = js.evaluateString(window, "window.convertUnicodeToMalayalamAscii(" + quoted + ").result", "call", 1, null);
                assertEquals(word[0], converter.doConversionInJava(word[0]), result);
                js.evaluateString(window, "convertUnicodeToMalayalamAsciiWithCallback(" + quoted + ")", "call", 1, null);
            }
            Object completed = js.evaluateString(window, "completed[0]", "call", 1, null);
            assertEquals("മലയാളം=aebmfw", completed);

            List<String> converted = new ArrayList<>();
            // The converter is asked to convert "x", then its last evaluate callback gets four raw
            // replies: a JSON object with result, an escaped string, an empty string and null.
            // They must come out as "ab", the unescaped text, "" and null.
            converter.doConversionInJavaScript("x", (text, ascii) -> converted.add(ascii));
            for (String value : new String[] {"{\"result\": \"ab\"}", "\"a\\\"b\\nc\"", "\"\"", "null"}) {
                shadowOf(converter.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(value);
            }
            assertEquals(Arrays.asList("ab", "a\"b\nc", "", null), converted);
        } finally {
            // Rhino binds a Context to the current thread, so exit pairs with enter even when an
            // assertion fails.
            org.mozilla.javascript.Context.exit();
        }
    }
}
