/*
 * Schedules, cancels and handles reminder alarms through AlarmManager. setAlarm turns a reminder's
 * HH:mm time and weekday bitmask into one of two things: a single wake-up broadcast, or one weekly
 * repeating broadcast per set bit, each aimed back at this receiver. cancelAlarm rebuilds the same
 * request codes to remove them. When a broadcast arrives, onReceive holds a short wake lock and
 * posts the workout notification; for a one-time alarm only, it also hands the reminder id to
 * ReminderService. Request codes follow id*10 for one-time alarms and id*10+weekday for repeating
 * ones, so both methods must keep that scheme in step.
 */
package app.fitness.workouthome2020.receiver;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.service.ReminderService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Channel id for every reminder notification posted from showNotification; on Android O and
     * later the channel has to exist before notify shows anything.
     */
    public static final String NOTIFICATION_CHANNEL_ID_REMINDER = "com.example.fitness.homeworkout.reminder";
    /**
     * Extra key for a boolean: true on one-time alarms and false on repeating ones. onReceive
     * starts ReminderService only when it is true.
     */
    public static final String ONE_TIME = "ONE_TIME";
    public static final String ON_TIME = "ON_TIME";
    /**
     * Extra key carrying the reminder id, put on the alarm intent and copied onto the
     * ReminderService intent.
     */
    public static final String ID_ONE_TIME = "ID_ONE_TIME";

    @Override
    public void onReceive(Context context, Intent intent) {

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = null;
        if (pm != null) {
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        }
        if (wl != null) {
            // Timeout of 1000 ms, so the CPU lock lapses on its own even if the release at the end
            // is never reached.
            wl.acquire(1000);
        }

        // The notification is posted for every alarm, one-time or repeating, before the extras are
        // looked at.
        showNotification(context, "");

        Bundle bundle = intent.getExtras();

        // Repeating alarms carry ONE_TIME false and missing extras read as false, so only one-time
        // alarms reach the service that receives the id.
        if (bundle != null && bundle.getBoolean(ONE_TIME)) {
            // From Android O a background start goes through startForegroundService, which obliges
            // ReminderService to call startForeground soon after; its onCreate does so on O and
            // later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intentService = new Intent(context, ReminderService.class);
                intentService.putExtra(ID_ONE_TIME, bundle.getInt(ID_ONE_TIME));
                context.startForegroundService(intentService);
            } else {
                Intent intentService = new Intent(context, ReminderService.class);
                intentService.putExtra(ID_ONE_TIME, bundle.getInt(ID_ONE_TIME));
                context.startService(intentService);
            }
        }
        if (wl != null) {
            wl.release();
        }
    }

    public void showNotification(Context context, String title) {
        // Creating a channel whose id already exists does not add a second one, so this runs on
        // each alarm without piling up channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID_REMINDER,
                    "Reminder",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 1 with no flags, so every reminder notification reuses the same
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent, 0);


        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_REMINDER);

        // Only Android N gets an explicit priority; before O it is priority rather than the
        // channel's importance that decides how the notification shows.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            notification.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }

        notification.setSmallIcon(R.drawable.ic_workout)
                .setContentTitle("Time to Workout!")
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Fixed id 1, so a new reminder replaces any earlier one still on screen instead of
            // stacking.
            notificationManager.notify(1, notification.build());
        }
    }

    /**
     * Removes every alarm setAlarm could have made for this reminder. AlarmManager matches
     * PendingIntents by request code and intent while ignoring extras, so these bare intents find
     * the ones that carry ONE_TIME and the id.
     */
    public static void cancelAlarm(Context context, ReminderItem item) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmMgr != null) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The one-time code id*10 is cancelled whatever the current repeat mask is.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.id * 10, intent, 0);
            alarmMgr.cancel(pendingIntent);
            if (item.repeat > 0) {
                // One request code per weekday bit set in the repeat mask
                for (int j = 0; j < 7; j++) {
                    // Example: id 4 with repeat 5 (bits 0 and 2) cancels codes 40 and 42.
                    if (getBit(item.repeat, j) != 0) {
                        intent = new Intent(context, AlarmReceiver.class);
                        pendingIntent = PendingIntent.getBroadcast(context, item.id * 10 + j, intent, 0);
                        alarmMgr.cancel(pendingIntent);
                    }
                }
            }
        }
    }

    /**
     * Parses item.time as HH:mm in the default locale and schedules RTC_WAKEUP broadcasts to this
     * receiver. A repeat of 0 means a single alarm at the next occurrence of that time; any other
     * value schedules one weekly alarm per set low bit. Scheduling again with the same request
     * code and FLAG_UPDATE_CURRENT reuses the same PendingIntent, so AlarmManager replaces that
     * earlier alarm.
     */
    public static void setAlarm(Context context, ReminderItem item) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        Date date;
        try {
            date = simpleDateFormat.parse(item.time);
            if (item.repeat == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());
                calendar.set(Calendar.SECOND, 0);

                // Example: at 18:00 a time of 07:30 lands earlier today, so the alarm moves to
                // 07:30 tomorrow.
                if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                Intent intent = new Intent(context, AlarmReceiver.class);

                intent.putExtra(ONE_TIME, true);
                intent.putExtra(ID_ONE_TIME, item.id);
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, item.id * 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (alarmMgr != null) {
                    alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                }
            } else {
                for (int j = 0; j < 7; j++) {
                    if (getBit(item.repeat, j) != 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                        calendar.set(Calendar.MINUTE, date.getMinutes());
                        calendar.set(Calendar.SECOND, 0);

                        // Bit j maps to DAY_OF_WEEK j+1, so bit 0 is Sunday (1) and bit 6 is
                        // Saturday (7); the day is placed within the current week.
                        calendar.set(Calendar.DAY_OF_WEEK, j + 1);
                        // Example: on a Wednesday, bit 1 gives this week's Monday, which is
                        // already past, so the first alarm moves to next Monday.
                        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
                            calendar.add(Calendar.DAY_OF_MONTH, 7);
                        }

                        Intent intent = new Intent(context, AlarmReceiver.class);
                        intent.putExtra(ONE_TIME, false);
                        intent.putExtra(ID_ONE_TIME, item.id);
                        // Sunday's code id*10 is also the one-time code, so the extras are updated.
                        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, item.id * 10 + j, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        if (alarmMgr != null) {
                            // After that first time the broadcast fires again every 7 days.
                            alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, alarmIntent);
                        }
                    }
                }
            }
        } catch (ParseException e) {
            // A time that does not parse sets no alarm at all; only the stack trace is printed.
            e.printStackTrace();
        }
    }

    /**
     * Returns bit k of number as 0 or 1. For example, getBit(5, 2) shifts 5 down to 1 and masks to
     * 1, while getBit(5, 1) gives 0.
     */
    public static int getBit(int number, int k) {
        return ((number >> k) & 1);
    }
}
