package studio.dalralix.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CheckBox;

/**
 * Main screen: one check box that turns TV autostart on and off.
 */
public final class MainActivity extends Activity {
    private CheckBox autostart;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autostart = new CheckBox(this);
        autostart.setText(AppLanguage.text(this, "TV açıldığında otomatik başlat"));
        // A click, not a checked change, so that onResume showing the stored value writes nothing.
        autostart.setOnClickListener(view -> {
            getSharedPreferences("installation", MODE_PRIVATE).edit()
                    .putBoolean("start_on_boot", autostart.isChecked()).apply();
            // Without the overlay permission the service cannot start; onResume starts it once
            // the user returns with it granted.
            if (autostart.isChecked() && !BootReceiver.canDrawOverlays(this)) {
                startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())));
            }
            StartupService.startIfAllowed(this);
        });
        setContentView(autostart);
    }

    @Override protected void onResume() {
        super.onResume();
        // The notification's "Kapat" action may have cleared the flag meanwhile.
        autostart.setChecked(getSharedPreferences("installation", MODE_PRIVATE)
                .getBoolean("start_on_boot", false));
        StartupService.startIfAllowed(this);
    }
}
