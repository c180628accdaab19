/*
 * Restarts the wake service after the device boots or this app is updated, but only when autostart
 * is on and overlay permission holds.
 */
package studio.dalralix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public final class BootReceiver extends BroadcastReceiver {
    @Override public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        boolean boot = Intent.ACTION_BOOT_COMPLETED.equals(action);
        if (!boot && !Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) return;
        if (StartupService.isAutostartEnabled(context) && canDrawOverlays(context)) {
            StartupService.startWakeService(context, boot);
        }
    }

    /**
     * Below Android 10 this returns true without asking the system; from Android 10 on it reports
     * whether drawing over other apps is granted.
     */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || Settings.canDrawOverlays(context);
    }
}
