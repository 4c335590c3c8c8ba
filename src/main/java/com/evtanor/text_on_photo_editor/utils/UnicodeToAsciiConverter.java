/*
 * Converts Unicode Malayalam text to a legacy ASCII-encoded form using a map of one- to
 * three-character keys read from a JSON asset, which also names a font. One shared instance loads
 * that map and a hidden WebView holding an HTML asset page. doConversion first asks the page's
 * script to do the conversion, and falls back to the Java map walk only if issuing that script
 * call throws. On API 25 and later the script result comes back through evaluateJavascript's
 * callback; on older versions it comes back through the Android bridge object, which forwards it
 * to the most recently stored listener. doConversion reports its result through
 * DoConversionListener, not a return value.
 */
package com.evtanor.text_on_photo_editor.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evtanor.boilerplate.utils.FbbUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UnicodeToAsciiConverter {

    /**
     * Hidden WebView owned by the shared instance; it is created once in initializeWebView and
     * reused for every script conversion.
     */
    WebView webView;
    /**
     * Maps Unicode sequences of one to three chars to their ASCII replacements, copied from the
     * asset's "map" object; it stays null if parsing throws before it is created.
     */
    HashMap<String, String> mapTable;
    String selectedFont;
    Context context;
    /**
     * Created lazily by getSharedInstance; the Context passed on the first call is kept for the
     * instance's whole lifetime.
     */
    private static UnicodeToAsciiConverter sharedInstance = null;

    /**
     * Arguments on later calls are ignored once the instance exists.
     */
    public static UnicodeToAsciiConverter getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new UnicodeToAsciiConverter(context);
        }
        return sharedInstance;
    }

    private UnicodeToAsciiConverter(Context context) {
        this.context = context;
        initialize();
    }

    private void initialize() {
        initializeVariables();
        initializeWebView();
    }

    private void initializeWebView() {
        webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        // Both script paths below, evaluateJavascript and the javascript: URL, need JavaScript
        // enabled to run the page's functions.
        webSettings.setJavaScriptEnabled(true);
        // Lets page script call Android.onConversionComplete; the callback path used below API 25
        // returns its result this way.
        webView.addJavascriptInterface(new ConverterInterface(), "Android");
        webView.loadUrl("file:///android_asset/unicodeToAsciiMaps/index.html");
    }

    private void initializeVariables() {
        try {
            JSONObject unicodeJSONMap = new JSONObject(FbbUtils.getJsonFromAssets(context,
                    "unicodeToAsciiMaps/malayalam.json"));
            selectedFont = unicodeJSONMap.getString("font");
            mapTable = new HashMap<String, String>();
            JSONObject subMap = unicodeJSONMap.getJSONObject("map");

            // Copies each entry of the "map" object; an error part-way leaves only the entries
            // copied so far.
            for (Iterator<String> iter = subMap.keys(); iter.hasNext(); ) {
                String key = iter.next();
                mapTable.put(key, subMap.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public interface DoConversionListener {
        void onConverted(String originalText, String convertedText);
    }

    /**
     * Used only by the callback path below API 25; each request overwrites it, so every pending
     * reply goes to the latest listener.
     */
    private DoConversionListener currentDoConversionListener;

    private class ConverterInterface {

        ConverterInterface() {
        }

        @JavascriptInterface
        public void onConversionComplete(String originalStr, String newStr) {
            log("onConversionComplete : " + originalStr + ",," + newStr);
            if (currentDoConversionListener != null)
                currentDoConversionListener.onConverted(originalStr, newStr);
        }
    }


    /**
     * Only an exception thrown while issuing the script call triggers the Java fallback, which
     * reports at once on the calling thread; errors inside the script's result handling do not
     * fall back.
     */
    public void doConversion(final String strText, final DoConversionListener listener) {

        try {
            doConversionInJavaScript(strText, listener);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onConverted(strText, doConversionInJava(strText));
        }
    }


    public void doConversionInJavaScript(final String strText, final DoConversionListener listener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

            String query = strText;
            try {
                // Quoting turns the text into a JS string literal, e.g. ab"c becomes "ab\"c", so
                // any text can be passed as a script argument; if quoting fails, the raw text is
                // used.
                query = JSONObject.quote(strText);
            } catch (Exception e) {
                log("UnsupportedEncodingException convert " + e.toString());
                e.printStackTrace();
            }

            webView.evaluateJavascript("window.convertUnicodeToMalayalamAscii(" + query + ");", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String asciiStr) {

                    log("onReceiveValue : " + asciiStr);
                    try {
                        // An object result is read for its "result" key; any other shape is
                        // handled by the catch below.
                        JSONObject jsonObject = new JSONObject(asciiStr);
                        log("onReceiveValue as json : " + jsonObject.getString("result"));
                        listener.onConverted(strText, jsonObject.getString("result"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A bare string result arrives as a JSON string literal, e.g. "\"ab\\\\c\""
                        // becomes ab\c, and a script that returns nothing, e.g. before the page has
                        // loaded, as null, which is handed on as null.
                        Object value = null;
                        try {
                            value = new JSONTokener(asciiStr).nextValue();
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                        log("onReceiveValue trim : " + value);
                        // Any value that is not a string, including a number or an unparsable
                        // reply, is reported as null.
                        listener.onConverted(strText, value instanceof String ? (String) value : null);
                    }

                }
            });
        } else {
            // The listener is stored before the request so onConversionComplete can find it when
            // the page replies.
            currentDoConversionListener = listener;
            String query = strText;
            log("doing conv with call back " + query);
            try {
                query = JSONObject.quote(strText);
            } catch (Exception e) {
                log("UnsupportedEncodingException convert " + e.toString());
                e.printStackTrace();
            }
            // A javascript: URL gives no return value, so the result can only arrive later through
            // onConversionComplete.
            webView.loadUrl("javascript:convertUnicodeToMalayalamAsciiWithCallback(" + query + ")");
        }

    }

    /**
     * Greedy longest match: at each position it tries 3, 2, then 1 chars against mapTable and
     * appends the mapped value, or the original char if no length matches. Prebase vowel signs and
     * the ra sign are moved ahead of the previous output char; e.g. if ക maps to "k" and െ to "e",
     * കെ gives "ek". bRepham marks that the last step placed the ra sign, so the next vowel sign
     * goes before both of those chars.
     */
    public String doConversionInJava(String strText) {

        String ascii_text = "";
        int bRepham = 0;
        String chUnicode, chAscii;
        for (int iPos = 0; iPos < strText.length(); ) {
            // With "abc" at iPos, the keys tried are "abc", then "ab", then "a".
            for (int lenChar = 3; lenChar > 0; lenChar--) {
                // get character to be converted
                try {
                    // Near the end, iPos+lenChar runs past the string and substring throws, so the
                    // remainder is used instead; with 2 chars left, the same 2-char key is tried
                    // for lenChar 3 and again for 2.
                    chUnicode = strText.substring(iPos, (iPos + lenChar));
                } catch (Exception e) {
                    chUnicode = strText.substring(iPos);
                }
                // if a corresponding ascii character found in the map table
                if (mapTable.containsKey(chUnicode)) {
                    // get the corresponding ascii character from the map table
                    chAscii = mapTable.get(chUnicode);
                    // if found character is 'ൈ'
                    if (chUnicode.equals("\u0d48")) {
                        // if previous character set the flag
                        if (bRepham == 1) {
                            // With the flag set, the last two output chars are the ra sign and its
                            // consonant, e.g. "rk"; ൈ's value goes before both, giving "Erk".
                            bRepham = 0; // unset flag
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 2))
                                    + chAscii
                                    + ascii_text.charAt(ascii_text.length() - 2)
                                    + ascii_text.charAt(ascii_text.length() - 1);
                        } else {
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 1))
                                    + chAscii
                                    + ascii_text.charAt(ascii_text.length() - 1);
                        }
                    }
                    // if found character is 'ോ','ൊ' or 'ൌ'
                    else if ((chUnicode.equals("\u0d4b")) || (chUnicode.equals("\u0d4a")) || (chUnicode.equals("\u0d4c"))) {
                        // if previous character set the flag
                        if (bRepham == 1) {
                            // Two-part vowel signs put the mapped value's first char before and
                            // its second char after, e.g. "rk" with value "oA" gives "orkA", or
                            // "okA" without the flag; the mapped value needs at least two chars.
                            bRepham = 0; // unset flag
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 2))
                                    + chAscii.charAt(0)
                                    + ascii_text.charAt(ascii_text.length() - 2)
                                    + ascii_text.charAt(ascii_text.length() - 1)
                                    + chAscii.charAt(1);
                        } else {
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 1))
                                    + chAscii.charAt(0)
                                    + ascii_text.charAt(ascii_text.length() - 1)
                                    + chAscii.charAt(1);
                        }
                    }
                    // if found character is '്യേ' or '്യെ'
                    else if ((chUnicode.equals("\u0d4d\u0d2f\u0d47")) || (chUnicode.equals("\u0d4d\u0d2f\u0d46"))) {
                        // This three-char match always takes the form without the flag, using the
                        // same before-and-after split as the two-part vowels.
                        bRepham = 0; // unset flag
                        // modify the converted string accordingly
                        ascii_text = ascii_text.substring(0, (ascii_text.length() - 1))
                                + chAscii.charAt(0)
                                + ascii_text.charAt(ascii_text.length() - 1)
                                + chAscii.charAt(1);
                    }

                    // if found character is 'െ', 'േ' or '്ര'
                    else if ((chUnicode.equals("\u0d46")) || (chUnicode.equals("\u0d47")) || (chUnicode.equals("\u0d4d\u0d30"))) {
                        // if previous character set the flag
                        if (bRepham == 1) {
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 2))
                                    + chAscii.charAt(0)
                                    + ascii_text.charAt(ascii_text.length() - 2)
                                    + ascii_text.charAt(ascii_text.length() - 1);
                            // In this branch only the mapped value's first char is used, with the
                            // flag set or not.
                            bRepham = 0; // unset flag
                        } else {
                            // modify the converted string accordingly
                            ascii_text = ascii_text.substring(0, (ascii_text.length() - 1))
                                    + chAscii.charAt(0)
                                    + ascii_text.charAt(ascii_text.length() - 1);
                        }
                        // The flag is set after reordering, so a vowel sign that follows moves
                        // ahead of both the ra sign and its consonant.
                        if (chUnicode.equals("\u0d4d\u0d30")) {
                            bRepham = 1; // set flag
                        }
                    }
                    // for other characters
                    else {
                        // Any other match is appended as it is and clears a pending ra sign.
                        bRepham = 0; // unset flag
                        // modify the converted string accordingly
                        ascii_text = ascii_text + chAscii;
                    }
                    // increase the current position to the length of one more character
                    iPos += lenChar;
                    // A match is consumed, so shorter lengths are not tried.
                    break; // exit from for loop
                } else {

                    // An unmapped char is copied unchanged only after the 1-char lookup also
                    // fails, so longer keys are tried first.
                    if (lenChar == 1) {
                        ascii_text += chUnicode;
                        iPos++;
                        bRepham = 0;
                    }

                }
            }

        }
        return ascii_text;
    }

    /**
     * Tags log output with the class's simple name.
     */
    public void log(String data) {
        FbbUtils.log(getClass().getSimpleName(), data);
    }

    public void logError(String data) {
        FbbUtils.logError(getClass().getSimpleName(), data);
    }

    public void logWarning(String data) {
        FbbUtils.logWarning(getClass().getSimpleName(), data);
    }
}
