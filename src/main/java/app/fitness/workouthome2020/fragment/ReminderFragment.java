/*
 * Shows saved workout reminders in a list and lets the user add, edit, enable, disable or delete
 * them, keeping the Database rows and AlarmReceiver alarms in step. Adding opens a 24-hour time
 * picker, then a dialog with seven day checkboxes. Pressing OK saves the reminder and schedules
 * its alarm. Repeat days are a 7-bit mask: bit i matches checkbox day_repeats[i] and label
 * weekSimple[i], and 127 means every day. The field repeat is shared. initDialog loads it from the
 * item, the checkbox listeners change it, and the OK handler copies it back, so only one dialog
 * should be open at a time.
 */
package app.fitness.workouthome2020.fragment;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.receiver.AlarmReceiver;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class ReminderFragment extends Fragment {

    String[] weekSimple;
    ReminderAdapter mAdapter;
    TimePickerDialog timePicker;
    ImageView mReminderAdd;
    RecyclerView mReminderRc;
    Database mDatabase;
    AlertDialog.Builder mRepeatDialog;
    /**
     * Bit i set means day i repeats. For example, 0b0000101 = 5 selects days 0 and 2.
     */
    int repeat = 127;//day of week 0-1111111
    /**
     * Checkbox ids in bit order, so index i here toggles bit i of repeat.
     */
    int[] day_repeats = {R.id.cb1, R.id.cb2, R.id.cb3, R.id.cb4, R.id.cb5, R.id.cb6, R.id.cb7};
    /**
     * Times are stored as 24-hour text. For example, 7:05 pm becomes "19:05".
     */
    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
    Context mContext;
    MyDB myDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.txt_reminder);
        mDatabase = Database.newInstance(getContext(), "workout.db");
        mContext = getContext();
        myDB = new MyDB(mContext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reminder, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        weekSimple = mContext.getResources().getStringArray(R.array.week_simple);

        // The picker opens at the current hour and minute. A chosen time becomes a new, unsaved
        // item (id -1) that repeats every day and is active, then goes to the day dialog.
        timePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hours, int minute) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hours);
                cal.set(Calendar.MINUTE, minute);
                ReminderItem reminderItem = new ReminderItem();
                reminderItem.time = sdf.format(cal.getTime());
                reminderItem.repeat = 127;
                reminderItem.active = 1;
                reminderItem.id = -1;
                initDialog(reminderItem);
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);

        mReminderAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timePicker.show();
            }
        });
        // The adapter already exists, because initView runs in onCreateView before this method.
        List<ReminderItem> array = mDatabase.getReminder();
        mAdapter.setData(array);
    }

    private void initDialog(ReminderItem reminderItem) {
        // The dialog edits this copy of the mask. The item keeps its old mask unless OK is
        // pressed, so Cancel changes nothing.
        repeat = reminderItem.repeat;
        mRepeatDialog = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_reminder, null);
        mRepeatDialog.setView(view);

        for (int i = 0; i < day_repeats.length; i++) {
            // With repeat 5, i = 0 gives 1, i = 1 gives 0 and i = 2 gives 1, so only the first and
            // third boxes start checked.
            int statusWeek = getBit(repeat, i);
            ((CheckBox) view.findViewById(day_repeats[i])).setChecked(statusWeek == 1);
            final int finalI = i;
            ((CheckBox) view.findViewById(day_repeats[i])).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (isChecked) {
                        // Sets or clears bit finalI. Unchecking day 3 of 127 gives 127 & ~8 = 119.
                        repeat = repeat | (1 << finalI);
                    } else {
                        repeat &= ~(1 << finalI);
                    }
                }
            });
        }

        mRepeatDialog.setNegativeButton(android.R.string.cancel, null);
        mRepeatDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // For a saved reminder, its existing alarm is cancelled before the days
                    // change, so the old schedule does not stay registered.
                    if (reminderItem.id != -1)
                        AlarmReceiver.cancelAlarm(mContext, reminderItem);
                    reminderItem.repeat = repeat;
                    if (reminderItem.id == -1) {
                        reminderItem.id = mDatabase.insertReminder(reminderItem);
                    } else
                        mDatabase.updateReminder(reminderItem);
                    // The alarm is scheduled after saving, so it uses the id assigned by
                    // insertReminder. A reminder that is switched off gets no alarm.
                    if (reminderItem.active == 1)
                        AlarmReceiver.setAlarm(mContext, reminderItem);
                    mAdapter.setData(mDatabase.getReminder());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mRepeatDialog.show();
    }

    private void initView(View v) {
        mReminderAdd = v.findViewById(R.id.img_add_reminder);
        mReminderRc = v.findViewById(R.id.rc_reminder);
        // A one-column grid lays the reminders out as a vertical list.
        mReminderRc.setLayoutManager(new GridLayoutManager(mContext, 1));
        mAdapter = new ReminderAdapter();
        mReminderRc.setAdapter(mAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.custom_divider);
        dividerItemDecoration.setDrawable(dividerDrawable);
        mReminderRc.addItemDecoration(dividerItemDecoration);

    }

    class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ReminderVH> {

        List<ReminderItem> reminderItemList = new ArrayList<>();

        /**
         * Replaces the whole list with a copy of the given rows and redraws every row.
         */
        public void setData(List<ReminderItem> array) {
            reminderItemList.clear();
            reminderItemList.addAll(array);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ReminderVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.reminder_item_layout, null);
            return new ReminderVH(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ReminderVH reminderVH, int i) {
            ReminderItem reminderItem = reminderItemList.get(i);

            reminderVH.mTime.setText(reminderItem.time);
            // detach the recycled holder's listener so binding does not toggle the previous item
            reminderVH.mActiveSw.setOnCheckedChangeListener(null);
            reminderVH.mActiveSw.setChecked(reminderItem.active == 1);

            StringBuilder stringBuilder = new StringBuilder();
            // Joins the short names of the set days, each followed by ", ". For example, repeat 3
            // gives weekSimple[0] and weekSimple[1].
            for (int j = 0; j < 7; j++) {
                if (getBit(reminderItem.repeat, j) == 1) {
                    stringBuilder.append(weekSimple[j]).append(", ");
                }
            }
            reminderVH.mDayRepeat.setText(stringBuilder.toString());
            // A full mask of 127 replaces the joined names with the every-day text.
            if (reminderItem.repeat == 127) {
                reminderVH.mDayRepeat.setText(getString(R.string.txt_rm_everyday));
            }

            reminderVH.mRepeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reopens the day dialog for this saved item. Because its id is not -1, OK
                    // updates the row instead of inserting it.
                    initDialog(reminderItem);
                }
            });

            reminderVH.mActiveSw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The in-memory item, the alarm and the stored active flag are changed
                    // together, so a later dialog edit sees the current state.
                    reminderItem.active = isChecked ? 1 : 0;
                    if (isChecked) {
                        AlarmReceiver.setAlarm(mContext, reminderItem);
                        mDatabase.updateActiveReminder(reminderItem.id, 1);
                    } else {
                        AlarmReceiver.cancelAlarm(mContext, reminderItem);
                        mDatabase.updateActiveReminder(reminderItem.id, 0);
                    }
                }
            });

            reminderVH.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alarm is cancelled before the row is deleted and the list is reloaded
                    // from the database.
                    AlarmReceiver.cancelAlarm(mContext, reminderItem);
                    mDatabase.deleteReminder(reminderItem.id);
                    mAdapter.setData(mDatabase.getReminder());
                }
            });
        }

        @Override
        public int getItemCount() {
            return reminderItemList.size();
        }

        class ReminderVH extends RecyclerView.ViewHolder {

            TextView mTime;
            TextView mDayRepeat;
            Switch mActiveSw;
            TextView mRepeat;
            ImageView mDelete;

            ReminderVH(View itemView) {
                super(itemView);
                mTime = itemView.findViewById(R.id.txt_reminder_time);
                mDayRepeat = itemView.findViewById(R.id.txt_day_unit);
                mRepeat = itemView.findViewById(R.id.txt_repeat);
                mActiveSw = itemView.findViewById(R.id.sw_active);
                mDelete = itemView.findViewById(R.id.img_delete);

            }
        }
    }


    /**
     * Returns bit position of data as 0 or 1. For example, data 6 with position 1 gives 3 & 1 = 1.
     */
    public int getBit(int data, int position) {
        return (data >> position) & 1;
    }
}
