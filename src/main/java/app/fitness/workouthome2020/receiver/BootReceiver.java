/*
 * Reacts only to the boot-completed broadcast, by starting BootService as a foreground service
 * from Android O on and as a plain service before it.
 */
package app.fitness.workouthome2020.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.fitness.workouthome2020.service.BootService;

/**
 * Starts BootService after a reboot, so the active reminders get their alarms again.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            Intent intentService = new Intent(context, BootService.class);
            // From Android O on, a background app may not start a plain service, so the foreground
            // variant is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intentService);
            } else {
                context.startService(intentService);
            }
        }
    }
}
