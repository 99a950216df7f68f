/*
 * Lets the user pick one or more daily reminder hours from a fixed list whose last entry means no
 * reminder. Each entry is a SelectTimeItem holding its time and checked flag. The adapter binds
 * those flags to checkboxes, and each checkbox click writes back into the same list. OK turns
 * every checked hour into a stored reminder with an alarm and sets the reminder flag in MyDB,
 * while Cancel just closes.
 */
package app.fitness.workouthome2020.customui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.ReminderItem;
import app.fitness.workouthome2020.receiver.AlarmReceiver;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import java.util.ArrayList;
import java.util.List;

public class SelectReminderEveryDayDialog extends DialogFragment implements View.OnClickListener {

    /**
     * The last entry must stay the opt-out option, because the checkbox handler and the OK loop
     * treat the final index specially.
     */
    String[] mSelectTime = {"5:00", "6:00", "7:00", "8:00", "9:00", "10:00", "11:00",
            "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00", "20:00"
            , "21:00", "22:00", "23:00", "00:00", "I don't want to remind"};

    List<SelectTimeItem> mSelectTimeItems;

    RecyclerView mSelectRm;

    public SelectReminderEveryDayDialog() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.select_reminder_everyday, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mSelectTimeItems = new ArrayList<>();
        for (int i = 0; i < mSelectTime.length; i ++){
            mSelectTimeItems.add(new SelectTimeItem(mSelectTime[i], false));
        }
        //Set default
        mSelectTimeItems.get(15).isSelect = true;
        mSelectRm = view.findViewById(R.id.rc_select_rm);
        // A span count of 1 gives a single-column list.
        mSelectRm.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        SelectRMAdapter selectTimeAdapter = new SelectRMAdapter();
        mSelectRm.setAdapter(selectTimeAdapter);

        view.findViewById(R.id.txt_ok_select).setOnClickListener(this);
        view.findViewById(R.id.txt_select_cancel).setOnClickListener(this);
    }

    class SelectTimeItem {
        public String time;
        public Boolean isSelect;

        public SelectTimeItem(String time, Boolean isSelect) {
            this.time = time;
            this.isSelect = isSelect;
        }
    }

    class SelectRMAdapter extends RecyclerView.Adapter<SelectRMAdapter.SRMViewHolder> {

        @NonNull
        @Override
        public SRMViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_reminder_item, null);
            SRMViewHolder srmViewHolder = new SRMViewHolder(view);
            return srmViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull SRMViewHolder holder, int position) {
            SelectTimeItem item = mSelectTimeItems.get(position);
            holder.mCBReminder.setText(item.time);
            holder.mCBReminder.setChecked(item.isSelect);
        }

        @Override
        public int getItemCount() {
            return mSelectTimeItems.size();
        }

        class SRMViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            CheckBox mCBReminder;

            public SRMViewHolder(@NonNull View itemView) {
                super(itemView);
                mCBReminder = itemView.findViewById(R.id.cb_select_rm);
                mCBReminder.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.cb_select_rm:
                        // Any time entry simply takes the state of its checkbox.
                        if (getAdapterPosition() < mSelectTimeItems.size() - 1) {
                            mSelectTimeItems.get(getAdapterPosition()).isSelect = mCBReminder.isChecked();
                        } else if (getAdapterPosition() == mSelectTimeItems.size() - 1) {
                            mSelectTimeItems.get(mSelectTimeItems.size() - 1).isSelect = mCBReminder.isChecked();
                            if (mSelectTimeItems.get(mSelectTimeItems.size() - 1).isSelect) {
                                for (int i = 0; i < mSelectTimeItems.size() - 1; i++) {
                                    mSelectTimeItems.get(i).isSelect = false;
                                    notifyDataSetChanged();
                                }
                            }
                        }
                        break;

                }
            }
        }

    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is removed here because window features must be requested before the
        // dialog's content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes; onDestroyView pairs this with
        // clearing the dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_select_cancel:
                dismiss();
                break;
            case R.id.txt_ok_select:
                // The loop stops before the last index, so the opt-out entry never creates a
                // reminder.
                for (int i = 0; i < mSelectTimeItems.size() - 1; i ++){
                    if (mSelectTimeItems.get(i).isSelect){
                        ReminderItem reminderItem = new ReminderItem();
                        reminderItem.active = 1;
                        reminderItem.repeat = 127;
                        reminderItem.time = mSelectTimeItems.get(i).time;
                        Database DB = Database.newInstance(getActivity(), "workout.db");
                        // The row id returned by the insert is copied into the item before the
                        // alarm is set, so the alarm carries the stored reminder's id.
                        int id = DB.insertReminder(reminderItem);
                        reminderItem.id = id;
                        AlarmReceiver.setAlarm(getActivity(), reminderItem);
                    }
                }
                MyDB myDB = new MyDB(getActivity());
                // The reminder flag is set to true even when no hour was checked.
                myDB.setReminder(true);
                dismiss();
        }
    }
}
