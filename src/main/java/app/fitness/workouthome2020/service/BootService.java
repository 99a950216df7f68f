/*
 * Reschedules alarms for the stored reminders marked active, running as a foreground
 * IntentService. onCreate posts a minimal-priority ongoing notification and enters the foreground
 * before any work. onHandleIntent then reads every reminder from the workout.db database, passes
 * each one whose active flag is 1 to AlarmReceiver.setAlarm, and stops the service.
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
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.receiver.AlarmReceiver;
import app.fitness.workouthome2020.utils.Database;

import java.util.List;

public class BootService extends IntentService {

    /**
     * Assigned in onHandleIntent, just before the reminders are read from it.
     */
    Database mDatabase;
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

        }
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
        // Notification id 2 on the channel id that ReminderService also uses; unlike
        // ReminderService, startForeground here runs on every Android version, not only from O on.
        startForeground(2, notification);
    }

    public BootService() {
        // The string names the worker thread that runs onHandleIntent.
        super("BootService");
    }

    private void setAlarmsFromDatabase(List<ReminderItem> list) {
        for (ReminderItem item : list) {
            // Reminders whose active flag holds anything other than 1 get no alarm.
            if (item.active == 1) {
                AlarmReceiver.setAlarm(getBaseContext(), item);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("HAHA", "restart alarm");
        mDatabase = Database.newInstance(getBaseContext(), "workout.db");
        setAlarmsFromDatabase(mDatabase.getReminder());
        // Ends the service after this single scheduling pass.
        stopService(new Intent(this, BootService.class));
    }
}
