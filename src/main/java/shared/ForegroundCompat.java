package shared;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

import studio.dalralix.app.StartupService;

/** Android 14 and later: a foreground start names the type that the manifest declares. */
public final class ForegroundCompat {
    private ForegroundCompat() {
    }

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(StartupService.NOTIFICATION_ID, notification,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
    }
}
