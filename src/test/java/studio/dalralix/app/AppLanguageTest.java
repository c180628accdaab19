/*
 * Checks AppLanguage against the "app_language" code stored in the "installation" preferences,
 * both for which code counts and for how Turkish keys are looked up in the translation table.
 */
package studio.dalralix.app;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLanguageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * commit writes synchronously, so the next AppLanguage call already sees the new code.
     */
    private void store(String code) {
        app.getSharedPreferences("installation", Context.MODE_PRIVATE).edit().putString("app_language", code).commit();
    }

    /**
     * Unset and an unknown code such as "xx" both give "tr"; a known code such as "de" is kept.
     */
    @Test public void codeFallsBackToTurkishForUnknownOrUnsetCode() {
        assertEquals("tr", AppLanguage.code(app));
        store("de");
        assertEquals("de", AppLanguage.code(app));
        store("xx");
        assertEquals("tr", AppLanguage.code(app));
    }

    /**
     * Turkish returns the key itself, "ru" returns its table entry, and a key missing from the
     * table comes back unchanged.
     */
    @Test public void textTranslatesTurkishKeysFromTheTable() {
        assertEquals("Kapat", AppLanguage.text(app, "Kapat"));
        store("ru");
        assertEquals("Выключить", AppLanguage.text(app, "Kapat"));
        assertEquals("Bilinmeyen metin", AppLanguage.text(app, "Bilinmeyen metin"));
    }
}
