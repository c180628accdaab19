/*
 * Runs a foreground service that watches screen on and off broadcasts through screenReceiver. The
 * static helpers gate every start on the same two checks: TV mode with the stored start_on_boot
 * flag, and overlay permission. onCreate and onStartCommand repeat those checks. onCreate posts
 * the ongoing notification, sets serviceRunning and registers screenReceiver. onStartCommand stops
 * the service if onCreate failed, and for a post-boot start it schedules startAfterBootTask. The
 * notification's action sends a disable intent that clears the flag, and onDestroy undoes the
 * setup.
 */
package studio.dalralix.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import shared.NotificationBuilderCompat;
import shared.WakeState;
import shared.StartDelayTask;
import shared.ServiceCompat;
import shared.ForegroundCompat;
import shared.ScreenStateReceiver;

public final class StartupService extends Service {
    private static final String ACTION_START_AFTER_BOOT = "studio.dalralix.app.START_AFTER_BOOT";
    private static final String ACTION_DISABLE_STARTUP = "studio.dalralix.app.DISABLE_STARTUP";
    public static final int NOTIFICATION_ID = 2301;
    private static final int PENDING_FLAGS =
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /**
     * Set to true only after startForeground returns, and reset to false in the catch block and in
     * onDestroy. It is volatile so the static helpers see the latest value; startIfAllowed reads
     * it to skip a redundant start.
     */
    public static volatile boolean serviceRunning;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final WakeState wakeState = new WakeState();
    /**
     * Lets onDestroy unregister only once, and never when onCreate failed before registering.
     */
    public boolean receiverRegistered;

    public final StartDelayTask startAfterBootTask = new StartDelayTask(this);

    public final ScreenStateReceiver screenReceiver = new ScreenStateReceiver(this);

    /**
     * Returns true only when the gate passes and the start call did not throw. afterBoot tags the
     * intent so that onStartCommand schedules the delayed task.
     */
    public static boolean startWakeService(Context context, boolean afterBoot) {
        if (!isAutostartEnabled(context) || !BootReceiver.canDrawOverlays(context)) return false;
        Intent intent = new Intent(context, StartupService.class);
        if (afterBoot) intent.setAction(ACTION_START_AFTER_BOOT);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ServiceCompat.startForegroundService(context, intent);
            else context.startService(intent);
            return true;
        } catch (RuntimeException caught) {
            Log.w("SeloStartup", "Wake listener was blocked: " + caught.getClass().getSimpleName());
            return false;
        }
    }

    /**
     * Stops a running instance when the gate fails. Otherwise it starts one without the after-boot
     * action, unless serviceRunning says one already runs.
     */
    public static void startIfAllowed(Context context) {
        if (!isAutostartEnabled(context) || !BootReceiver.canDrawOverlays(context)) {
            context.stopService(new Intent(context, StartupService.class)); return;
        }
        if (!serviceRunning) startWakeService(context, false);
    }

    /**
     * Returns false in any non-TV UI mode even when the stored flag is true, and false when the
     * flag was never written.
     */
    public static boolean isAutostartEnabled(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        boolean tvDevice = uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        return tvDevice && context.getSharedPreferences("installation", MODE_PRIVATE)
                .getBoolean("start_on_boot", false);
    }

    @Override public void onCreate() {
        super.onCreate();
        // The gate is checked again here because the setting or the permission may have changed
        // since the start was requested.
        if (!isAutostartEnabled(this) || !BootReceiver.canDrawOverlays(this)) { stopSelf(); return; }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationBuilderCompat.init();
            NotificationChannel channel = ServiceCompat.createChannel(AppLanguage.text(this, "TV otomatik başlangıç"));
            ServiceCompat.configureChannel(channel);
            manager.createNotificationChannel(channel);
        }
        // The two pending intents use distinct request codes. The first reopens the main activity;
        // the second routes back into onStartCommand with the disable action.
        PendingIntent open = PendingIntent.getActivity(this, 2301,
                new Intent(this, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PENDING_FLAGS);
        PendingIntent disable = PendingIntent.getService(this, 2302,
                new Intent(this, StartupService.class).setAction(ACTION_DISABLE_STARTUP), PENDING_FLAGS);
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? NotificationBuilderCompat.newBuilder(this) : new Notification.Builder(this);
        Notification notification = builder
                .setSmallIcon(getResources().getIdentifier("ic_autostart", "drawable", getPackageName()))
                .setContentTitle(AppLanguage.text(this, "TV otomatik başlangıç"))
                .setContentText(AppLanguage.text(this, "TV açıldığında veya beklemeden uyandığında Selo Player açılır."))
                .setContentIntent(open).setCategory(Notification.CATEGORY_SERVICE)
                .setOngoing(true).setShowWhen(false).setPriority(Notification.PRIORITY_LOW)
                .addAction(new Notification.Action.Builder(null,
                        AppLanguage.text(this, "Kapat"), disable).build())
                .build();
        // If startForeground or receiver registration throws, the catch resets serviceRunning and
        // stops the service; a later onStartCommand then sees false and stops as well.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ForegroundCompat.startForeground(this, notification);
            }
            else startForeground(NOTIFICATION_ID, notification);
            serviceRunning = true;
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // Treat the screen as off unless the device is known to be interactive.
            wakeState.screenOff = powerManager == null || !powerManager.isInteractive();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ServiceCompat.registerReceiver(this, screenReceiver, filter);
            } else {
                registerReceiver(screenReceiver, filter);
            }
            // Set only after registration returns, so a throw during registration leaves it false
            // and onDestroy skips unregistering.
            receiverRegistered = true;
            Log.i("SeloStartup", "TV wake listener ready");
        } catch (RuntimeException caught) {
            Log.w("SeloStartup", "Wake listener unavailable: " + caught.getClass().getSimpleName());
            serviceRunning = false; stopSelf();
        }
    }

    @Override public int onStartCommand(Intent intent, int flags, int id) {
        // The disable action is checked before every other check. apply writes the flag
        // asynchronously, but isAutostartEnabled reads false from then on, so later boots no
        // longer start the service.
        if (intent != null && ACTION_DISABLE_STARTUP.equals(intent.getAction())) {
            getSharedPreferences("installation", MODE_PRIVATE).edit()
                    .putBoolean("start_on_boot", false).apply();
            stopSelf();
            return START_NOT_STICKY;
        }
        if (!serviceRunning || !isAutostartEnabled(this) || !BootReceiver.canDrawOverlays(this)) {
            stopSelf(); return START_NOT_STICKY;
        }
        // Removing the task first keeps only one pending run. For example, a second post-boot
        // intent arriving within 3500 ms restarts the delay instead of queueing another run.
        if (intent != null && ACTION_START_AFTER_BOOT.equals(intent.getAction())) {
            mainHandler.removeCallbacks(startAfterBootTask);
            mainHandler.postDelayed(startAfterBootTask, 3500L);
        }
        // START_STICKY asks the system to recreate the service after it is killed. The recreated
        // service runs the gate in onCreate again, and its restart intent carries no after-boot
        // action.
        return START_STICKY;
    }

    @Override public IBinder onBind(Intent intent) { return null; }

    @Override public void onDestroy() {
        serviceRunning = false;
        // Passing null clears every pending callback, including a startAfterBootTask that has not
        // run yet.
        mainHandler.removeCallbacksAndMessages(null);
        if (receiverRegistered) { unregisterReceiver(screenReceiver); receiverRegistered = false; }
        // Passing true also removes the ongoing notification.
        stopForeground(true);
        super.onDestroy();
    }
}
