/*
 * Passes a fired one-time reminder's id, with 0, to the database's updateActiveReminder; this is
 * the IntentService that AlarmReceiver starts. On Android O and later, onCreate creates the
 * minimal-importance channel and calls startForeground, as the startForegroundService call in
 * AlarmReceiver requires. On earlier versions it runs as a plain background service.
 */
package app.fitness.workouthome2020.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.receiver.AlarmReceiver;
import app.fitness.workouthome2020.utils.Database;

public class ReminderService extends IntentService {

    /**
     * The same channel id string as BootService, so both services post into one channel.
     */
    public static final String NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER = "com.example.fitness.homeworkout.service";

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER,
                    "Reminder Info",
                    NotificationManager.IMPORTANCE_MIN
            );
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);

            Intent notificationIntent = new Intent(getBaseContext(),
                    MainActivity.class);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 1, notificationIntent, 0);


            Notification notification = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID_SERVICE_REMINDER)
                    .setOngoing(true)
                    .setSmallIcon(R.drawable.ic_workout)
                    .setContentTitle("Time to Workout!")
                    .setPriority(NotificationCompat.PRIORITY_MIN)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    .build();
            // Notification id 2, which BootService also uses for its foreground notification.
            startForeground(2, notification);
        }
    }

    public ReminderService() {
        // The string names the worker thread that runs onHandleIntent.
        super("reminder_change");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            // An intent without the extra yields id 0, and that value is still passed to the
            // database.
            int id = intent.getIntExtra(AlarmReceiver.ID_ONE_TIME, 0);
            Log.d("HAHA", "ID = " + id);
            Database.newInstance(getBaseContext(), "workout.db").updateActiveReminder(id, 0);
            // IntentService stops itself once every queued intent is handled, so a second
            // reminder that fired meanwhile is not dropped.
        }
    }
}
