/*
 * Drives StartupService the way Android would: broadcasts are sent and the main looper drained so
 * receivers run, the service intent they start is read back and run through one ServiceController,
 * and opened activities are read after moving the looper's fake clock forward. Each test starts on
 * a TV with the overlay permission granted and autostart on, and some tests switch one of these
 * off to show that nothing starts. The controller is kept in a field so repeated starts reach the
 * same service instance, which @After destroys.
 */
package studio.dalralix.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

/** TV autostart as Android drives it: boot broadcasts, service starts and screen broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class AutostartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<StartupService> service;

    /**
     * The case in which a boot should lead to the main screen; tests change one setting at a time
     * from here.
     */
    @Before public void autostartOnTv() {
        uiMode(Configuration.UI_MODE_TYPE_TELEVISION);
        ShadowSettings.setCanDrawOverlays(true);
        autostart(true);
    }

    /**
     * Ends the service so the next test begins without a live instance from this one.
     */
    @After public void destroyService() {
        if (service != null) service.destroy();
    }

    private void uiMode(int type) {
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(type);
    }

    private void autostart(boolean on) {
        app.getSharedPreferences("installation", Context.MODE_PRIVATE).edit().putBoolean("start_on_boot", on).commit();
    }

    /**
     * Returns the next service start the broadcast caused, or null if none was started.
     */
    private Intent broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /**
     * Creates the service only on the first call; later calls deliver another start command to the
     * same instance, with flags 0 and start id 1.
     */
    private void run(Intent intent) {
        if (service == null) service = Robolectric.buildService(StartupService.class, intent).create();
        service.withIntent(intent).startCommand(0, 1);
    }

    /**
     * Moves the fake clock by millis, runs whatever became due, and returns the next started
     * activity or null.
     */
    private Intent openedAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertMainScreen(Intent opened) {
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Trace: the first boot start waits 2000 ms with nothing opened; a second boot start then
     * needs 3499 ms more with nothing and opens at 3500 ms. That is 5500 ms after the first start,
     * so the first pending open must have been dropped, and the next 10000 ms bring no second
     * open.
     */
    @Test public void bootOpensMainScreenOnceAfterTheLatestBoot() {
        Intent started = broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(StartupService.class.getName(), started.getComponent().getClassName());
        run(started);
        assertNull(openedAfter(2000));
        run(broadcast(Intent.ACTION_BOOT_COMPLETED));
        assertNull(openedAfter(3499));
        assertMainScreen(openedAfter(1));
        assertNull(openedAfter(10000));
    }

    /**
     * A package replace runs the service but opens nothing; BootReceiver starts nothing for a
     * screen broadcast, when autostart is off, or outside TV mode.
     */
    @Test public void packageReplacedStartsWithoutOpeningAndOthersStartNothing() {
        run(broadcast(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertTrue(StartupService.serviceRunning);
        assertNull(openedAfter(10000));
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(shadowOf(app).getNextStartedService());
        autostart(false);
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
        autostart(true);
        uiMode(Configuration.UI_MODE_TYPE_NORMAL);
        assertNull(broadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    /**
     * A screen-on with no screen-off before it opens nothing; off followed by on opens the main
     * screen at once, with no delay.
     */
    @Test public void wakeAfterScreenOffOpensMainScreen() {
        run(broadcast(Intent.ACTION_MY_PACKAGE_REPLACED));
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(openedAfter(0));
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertMainScreen(openedAfter(0));
    }

    /**
     * English is stored first so the notification's title, text and action label can be compared
     * with the English strings.
     */
    @Test public void notificationOpensMainScreenAndItsActionTurnsAutostartOff() throws Exception {
        app.getSharedPreferences("installation", Context.MODE_PRIVATE).edit().putString("app_language", "en").commit();
        run(broadcast(Intent.ACTION_MY_PACKAGE_REPLACED));
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("TV autostart", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The player opens when the TV turns on or wakes from standby.",
                notification.extras.getString(Notification.EXTRA_TEXT));
        notification.contentIntent.send();
        assertMainScreen(openedAfter(0));
        assertEquals("Turn off", notification.actions[0].title.toString());
        notification.actions[0].actionIntent.send();
        // The action's pending intent only records a service start; running it through the
        // controller makes the service turn autostart off and stop itself.
        run(shadowOf(app).getNextStartedService());
        assertFalse(StartupService.isAutostartEnabled(app));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * After destroy, the screen receiver gets no broadcasts and the pending boot open never fires,
     * even 10000 ms later.
     */
    @Test public void destroyUnregistersReceiverAndDropsPendingOpen() {
        run(broadcast(Intent.ACTION_BOOT_COMPLETED));
        service.destroy();
        service = null;
        broadcast(Intent.ACTION_SCREEN_OFF);
        broadcast(Intent.ACTION_SCREEN_ON);
        assertNull(openedAfter(10000));
    }
}
