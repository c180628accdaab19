/*
 * Checks that AppEndpoint.migrate rewrites the stored server setting only when needed, by counting
 * how often it asks the preferences for an editor while the values still go through to real
 * preferences.
 */
package studio.dalralix.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppEndpointTest {
    @Test public void migrateWritesUrlOnlyWhenStoredServerDiffers() {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("s", Context.MODE_PRIVATE);
        // A one-element array, because the lambda below cannot assign to a captured local int but
        // can change an array slot.
        int[] edits = {0};
        // Every call is forwarded to the real preferences, so migrate reads and writes real data;
        // only edit() is counted.
        SharedPreferences counted = (SharedPreferences) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{SharedPreferences.class}, (proxy, method, args) -> {
                    if (method.getName().equals("edit")) edits[0]++;
                    return method.invoke(settings, args);
                });
        AppEndpoint.migrate(counted);
        // Written through settings directly, not the proxy, so this write adds nothing to the
        // count.
        settings.edit().putString("server", "http://old.example").commit();
        AppEndpoint.migrate(counted);
        AppEndpoint.migrate(counted);
        assertEquals(AppEndpoint.URL, settings.getString("server", null));
        // Across the three migrate calls exactly two edits are expected, and the last stored value
        // must be the URL.
        assertEquals(2, edits[0]);
    }
}
