package shared;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import studio.dalralix.app.StartupService;

/** Screen off marks the TV asleep; screen on after that is a wake, and opens the main screen. */
public final class ScreenStateReceiver extends BroadcastReceiver {
    private final StartupService service;

    public ScreenStateReceiver(StartupService service) {
        this.service = service;
    }

    @Override public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            service.wakeState.screenOff = true;
        } else if (Intent.ACTION_SCREEN_ON.equals(action) && service.wakeState.screenOff) {
            service.wakeState.screenOff = false;
            service.startAfterBootTask.run();
        }
    }
}
