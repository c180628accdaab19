package shared;

import android.content.Intent;

import studio.dalralix.app.MainActivity;
import studio.dalralix.app.StartupService;

/** Opens the main screen as a new task: after boot, once the delay has run out, and on wake. */
public final class StartDelayTask implements Runnable {
    private final StartupService service;

    public StartDelayTask(StartupService service) {
        this.service = service;
    }

    @Override public void run() {
        service.startActivity(new Intent(service, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
