/*
 * Opens MainActivity with the leanback launch intent in TV mode and checks its single check box
 * against the stored "start_on_boot" flag and the service starts and stops recorded by the shadow
 * application. setup runs the activity through onResume, so StartupService.startIfAllowed has
 * already been called once before each test body. The tests show the click path: storing the flag,
 * starting or stopping the service, and sending the user to the overlay permission screen first
 * when it is missing.
 */
package studio.dalralix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The main screen, opened as the TV launcher opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String service = StartupService.class.getName();
    private ActivityController<MainActivity> screen;
    private CheckBox box;

    @Before public void openOnTv() {
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        // The intent a TV launcher uses to open the app, so the screen is opened as the README
        // describes.
        Intent launch = app.getPackageManager().getLeanbackLaunchIntentForPackage(app.getPackageName());
        screen = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // setContentView put the check box straight into the content frame, so it is that frame's
        // first child.
        box = (CheckBox) ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Reads the flag that the check box click writes and onResume reads back.
     */
    private boolean stored() {
        return app.getSharedPreferences("installation", Context.MODE_PRIVATE).getBoolean("start_on_boot", false);
    }

    /** The README's start command. */
    @Test public void launcherOpensMainScreen() {
        assertEquals("TV açıldığında otomatik başlat", box.getText().toString());
        assertFalse(box.isChecked());
    }

    @Test public void tickingStartsServiceAndUntickingStopsIt() {
        ShadowSettings.setCanDrawOverlays(true);
        // Clears the stop recorded when setup ran onResume with autostart off, so the later check
        // sees the stop caused by the second click.
        shadowOf(app).getNextStoppedService(); // from onResume, with autostart off
        // The first click ticks the box and starts the service; the second unticks it and stops
        // the service.
        box.performClick();
        assertTrue(stored());
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
        box.performClick();
        assertFalse(stored());
        assertEquals(service, shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test public void tickingWithoutOverlayPermissionAsksForItFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        box.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, opened.getAction());
        assertEquals("package:" + app.getPackageName(), opened.getDataString());
        // With no overlay permission, no service start is expected right after the click.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        // Returning to the screen runs onResume, which re-reads the stored true value and now
        // starts the service because the permission has been granted.
        screen.pause().resume();
        assertTrue(box.isChecked());
        assertEquals(service, shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
