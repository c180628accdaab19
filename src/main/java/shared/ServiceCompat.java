package shared;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Platform calls of StartupService that exist only on newer Android versions; the callers check
 * the version.
 */
public final class ServiceCompat {
    private ServiceCompat() {
    }

    public static void startForegroundService(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** The channel the status notification is posted on, at low importance. */
    public static NotificationChannel createChannel(String name) {
        return new NotificationChannel(NotificationBuilderCompat.channelId, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** A quiet channel for an ongoing notification: no sound, vibration, lights or badge. */
    public static void configureChannel(NotificationChannel channel) {
        channel.setSound(null, null);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);
    }

    /** Android 13 and later: the receiver takes system broadcasts but none from other apps. */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
