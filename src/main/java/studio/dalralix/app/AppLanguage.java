/*
 * Resolves the interface language from the "installation" preferences and translates text by key
 * through a JSON asset that is loaded once and cached; for "tr" the key itself is returned as the
 * text.
 */
package studio.dalralix.app;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

final class AppLanguage {
    /**
     * CODES and NAMES are read by matching index, so the same position in each must describe the
     * same language.
     */
    static final String[] CODES = {"tr", "en", "de", "pt", "ar", "ru"};
    static final String[] NAMES = {"Türkçe", "English", "Deutsch", "Português", "العربية", "Русский"};
    private static JSONObject translations;

    /**
     * A missing or unknown stored value falls back to "tr"; a saved "fr", for example, yields
     * "tr".
     */
    static String code(Context context) {
        String code = context.getSharedPreferences("installation", Context.MODE_PRIVATE).getString("app_language", "tr");
        for (String item : CODES) if (item.equals(code)) return code;
        return "tr";
    }

    static Locale locale(Context context) { return Locale.forLanguageTag(code(context)); }

    /**
     * Synchronized so that two threads never load the shared translations object at the same time.
     */
    static synchronized String text(Context context, String key) {
        if (code(context).equals("tr")) return key;
        try {
            if (translations == null) {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                try (InputStream input = context.getAssets().open("ui_languages.json")) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) != -1; ) output.write(buffer, 0, n);
                }
                translations = new JSONObject(output.toString("UTF-8"));
            }
            // A missing key entry, a missing language inside it, or any read or parse failure
            // returns key unchanged.
            JSONObject item = translations.optJSONObject(key);
            return item == null ? key : item.optString(code(context), key);
        } catch (Exception ignored) { return key; }
    }
}
