/*
 * Drives the reminder feature under Robolectric and checks the results in three places: the rows
 * the Database holds, the rows the RecyclerView shows, and the weekly alarms a ShadowAlarmManager
 * records. Two tests work through the real screens: the menu opens the list, then a time picker
 * and a repeat-days dialog add or edit a reminder. The other two tests call AlarmReceiver directly
 * or send the boot broadcast. They then run the started service by hand on its own looper.
 * Main-looper work is flushed with idle after each step whose effects are posted, and Singletons
 * is reset after every test.
 */
package app.fitness.workouthome2020.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.Singletons;
import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.receiver.AlarmReceiver;
import app.fitness.workouthome2020.service.BootService;
import app.fitness.workouthome2020.service.ReminderService;
import app.fitness.workouthome2020.utils.Database;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reminders from the home screen's menu, their alarms, notification, one-time service and boot. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The tests read back what the screens saved and insert rows that the boot service must find,
     * so this handle has to open the same workout.db the app uses.
     */
    private final Database db = Database.newInstance(ctx, "workout.db");
    /**
     * Holds the application's AlarmManager shadow until addReminder swaps in the activity's; the
     * tests that build no activity keep this one.
     */
    private ShadowAlarmManager alarms = shadowOf(ctx.getSystemService(AlarmManager.class));

    @After
    public void tearDown() {
        // Runs after every test, so that whatever Singletons.reset clears for this context does
        // not reach the next test.
        Singletons.reset(ctx);
    }

    static void idle() {
        // Runs the tasks queued on the main looper up to now; work the app posts there is
        // invisible to the assertions until this runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Days of week, hour and minute of each alarm, e.g. "2 7:30". */
    private List<String> alarmDays() {
        List<String> days = new ArrayList<>();
        for (ScheduledAlarm a : alarms.getScheduledAlarms()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(a.triggerAtTime);
            // An alarm may lie at most a minute before now, which leaves room for the time that
            // passed since it was set.
            assertTrue(a.triggerAtTime > System.currentTimeMillis() - 60000);
            // Each alarm must repeat weekly: INTERVAL_DAY times 7 is 604,800,000 ms.
            assertEquals(AlarmManager.INTERVAL_DAY * 7, a.interval);
            // The minute is not zero-padded, so Monday at 7:30 gives "2 7:30" (Calendar.MONDAY is
            // 2), and 7:05 would give "2 7:5".
            days.add(c.get(Calendar.DAY_OF_WEEK) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
        }
        // Sorting removes any dependence on the order the alarms were set; day numbers are single
        // digits, so Sunday (1) sorts before Saturday (7).
        days.sort(null);
        return days;
    }

    /**
     * Measures and lays out the list at 1080 by 2000 pixels, because a RecyclerView binds no rows
     * until it is laid out. It then returns the holder of the first row, or null if none is bound.
     * Tests call this again after a dialog changes the list rather than reuse an older holder.
     */
    private RecyclerView.ViewHolder holder(RecyclerView rc) {
        rc.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rc.layout(0, 0, 1080, 2000);
        return rc.findViewHolderForAdapterPosition(0);
    }

    /** Opens Reminders from the menu and adds one at hour:minute; returns its repeat-days dialog. */
    private AlertDialog addReminder(MainActivity activity, int hour, int minute) {
        // Robolectric keeps alarms per AlarmManager instance; the fragment uses the activity's
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // idle lets the screen opened by the menu item settle before img_add_reminder is looked
        // up.
        shadowOf(activity).clickMenuItem(R.id.mn_reminder);
        idle();
        activity.findViewById(R.id.img_add_reminder).performClick();
        // The add button must have shown a TimePickerDialog as the latest dialog, or the cast
        // fails the test.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The repeat-days dialog is returned unconfirmed; the caller must click its positive
        // button for anything to be saved or scheduled.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void reminderAddedSwitchedAndDeleted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog repeat = addReminder(activity, 7, 30);
        // The second test shows that every day starts checked. Unchecking cb1, cb3, cb5, cb6 and
        // cb7 therefore leaves cb2 (Monday) and cb4 (Wednesday).
        for (int id : new int[]{R.id.cb1, R.id.cb3, R.id.cb5, R.id.cb6, R.id.cb7}) {
            repeat.findViewById(id).performClick();
        }
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ReminderItem stored = db.getReminder().get(0);
        assertEquals("07:30", stored.time);
        // repeat is a bitmask with Sunday as bit 1 and cbN as 1 << (N - 1): Monday 2 plus
        // Wednesday 8 gives 10.
        assertEquals(2 | 8, stored.repeat);
        RecyclerView rc = activity.findViewById(R.id.rc_reminder);
        RecyclerView.ViewHolder h = holder(rc);
        assertEquals("07:30", ((TextView) h.itemView.findViewById(R.id.txt_reminder_time)).getText().toString());
        // Each day name is followed by ", ", including the last one.
        assertEquals("Mon, Wed, ", ((TextView) h.itemView.findViewById(R.id.txt_day_unit)).getText().toString());
        List<String> monWed = Arrays.asList(Calendar.MONDAY + " 7:30", Calendar.WEDNESDAY + " 7:30");
        assertEquals(monWed, alarmDays());

        // Switching off cancels both alarms and stores active 0 at once, with no idle; switching
        // back on sets the same two days again.
        h.itemView.findViewById(R.id.sw_active).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, db.getReminder().get(0).active);
        h.itemView.findViewById(R.id.sw_active).performClick();
        assertEquals(monWed, alarmDays());
        assertEquals(1, db.getReminder().get(0).active);

        // Deleting removes the stored row, the list item and every alarm without needing idle.
        h.itemView.findViewById(R.id.img_delete).performClick();
        assertEquals(0, db.getReminder().size());
        assertEquals(0, rc.getAdapter().getItemCount());
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    @Test
    public void editingTheDaysMovesTheAlarmsToTheNewDays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        addReminder(activity, 18, 45).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the repeat dialog untouched gives seven alarms, one for each day of the week.
        assertEquals(7, alarms.getScheduledAlarms().size());

        RecyclerView.ViewHolder h = holder(activity.findViewById(R.id.rc_reminder));
        h.itemView.findViewById(R.id.txt_repeat).performClick();
        AlertDialog repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unchecking Monday to Friday leaves cb1 and cb7: Sunday 1 plus Saturday 64 gives 65.
        for (int id : new int[]{R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6}) {
            repeat.findViewById(id).performClick();
        }
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1 | 64, db.getReminder().get(0).repeat);
        assertEquals(Arrays.asList(Calendar.SUNDAY + " 18:45", Calendar.SATURDAY + " 18:45"), alarmDays());

        // Switched off, it stays off and sets no alarm when its days are edited.
        h = holder(activity.findViewById(R.id.rc_reminder));
        // Switching off first cancels both alarms, so any alarm present after the edit would have
        // to come from the edit itself.
        h.itemView.findViewById(R.id.sw_active).performClick();
        h.itemView.findViewById(R.id.txt_repeat).performClick();
        repeat = (AlertDialog) ShadowDialog.getLatestDialog();
        // cb2 was unchecked by the earlier edit, so this click adds Monday back.
        repeat.findViewById(R.id.cb2).performClick();
        repeat.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, db.getReminder().get(0).active);

        // A fresh holder is taken because the list was laid out again after the edit.
        holder(activity.findViewById(R.id.rc_reminder)).itemView.findViewById(R.id.img_delete).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }

    /**
     * Takes the next service the application was asked to start, checks that it is cls, then
     * creates it and delivers the intent with startCommand(0, 1). The service handles the intent
     * on a looper of its own, read from its private mServiceLooper field. That looper must be
     * idled before the service's work is done. If no service was started, started is null and
     * getComponent throws a NullPointerException.
     */
    private void runIntentService(Class<? extends Service> cls) {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        Service service = Robolectric.buildService(cls, started).create().startCommand(0, 1).get();
        shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
    }

    @Test
    public void oneTimeReminderIsSetForTomorrowNotifiesAndTurnsInactive() {
        ReminderItem item = new ReminderItem();
        item.time = "00:00";
        item.active = 1;
        item.id = db.insertReminder(item);
        // Called on the application's context, so the alarm lands in the field's shadow rather
        // than an activity's.
        AlarmReceiver.setAlarm(ctx, item);

        ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        long wait = alarm.triggerAtTime - System.currentTimeMillis();
        // 00:00 of today has passed, so the alarm is for 00:00 tomorrow
        assertTrue(wait > 0 && wait <= AlarmManager.INTERVAL_DAY);
        assertEquals(1, alarms.getScheduledAlarms().size());

        // Firing delivers the alarm's broadcast; idle lets the receiver post the notification and
        // ask for ReminderService.
        alarms.fireAlarm(alarm);
        idle();
        List<Notification> posted = shadowOf(ctx.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Time to Workout!", posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        runIntentService(ReminderService.class);
        // active is checked only after the started ReminderService has run, which is where the
        // reminder turns inactive.
        assertEquals(0, db.getReminder().get(0).active);

        // Made weekly with Sunday, whose alarm takes the one-time alarm's request code, it fires
        // as a weekly reminder and starts no service.
        AlarmReceiver.cancelAlarm(ctx, item);
        item.repeat = 1;
        AlarmReceiver.setAlarm(ctx, item);
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        idle();
        // runIntentService already took the earlier ReminderService start, so a null here means
        // the weekly alarm started nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void bootSchedulesTheActiveRemindersAgain() {
        ReminderItem on = new ReminderItem();
        on.time = "18:15";
        // 1 << 5 is 32, the cb6 bit, which is Friday.
        on.repeat = 1 << 5;
        on.active = 1;
        db.insertReminder(on);
        ReminderItem off = new ReminderItem();
        off.time = "09:00";
        off.repeat = 1;
        // This reminder leaves active unset. Boot must skip it, or a Sunday 9:00 alarm would show
        // up in the list below.
        db.insertReminder(off);

        // The broadcast only leads to BootService being started; its scheduling happens when
        // runIntentService runs it.
        ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        runIntentService(BootService.class);
        assertEquals(Arrays.asList(Calendar.FRIDAY + " 18:15"), alarmDays());
    }
}
