package shared;

import android.app.Notification;
import android.content.Context;

/** Builds notifications on the status channel, Android 8 and later. */
public final class NotificationBuilderCompat {
    static String channelId;

    private NotificationBuilderCompat() {
    }

    /** Sets the channel id that createChannel and newBuilder share; called before either. */
    public static void init() {
        channelId = "tv_autostart";
    }

    public static Notification.Builder newBuilder(Context context) {
        return new Notification.Builder(context, channelId);
    }
}
