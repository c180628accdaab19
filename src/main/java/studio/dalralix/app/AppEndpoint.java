/*
 * Holds the fixed server address and overwrites the stored "server" preference with it whenever
 * the saved value differs.
 */
package studio.dalralix.app;

import android.content.SharedPreferences;

public final class AppEndpoint {
    public static final String URL = "https://media.example";

    private AppEndpoint() {
    }

    public static void migrate(SharedPreferences settings) {
        if (!URL.equals(settings.getString("server", ""))) {
            settings.edit().putString("server", URL).commit();
        }
    }
}
