/*
 * Shows the workout history as a calendar plus a per-month list with total duration and calories.
 * When the view is created, all workouts are read from the workout.db Database and reversed. Valid
 * workout days are marked on the calendar, and a LoadHistory task filters the in-memory list for
 * the current month, then again for whichever month the calendar is paged to. filter runs on the
 * background thread and leaves the month's totals in the fragment's time and calorie fields, which
 * onPostExecute reads to fill the header. Only one task is kept in loadHistory; a running one is
 * cancelled before a new one starts and when the fragment is destroyed.
 */
package app.fitness.workouthome2020.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class HistoryFragment extends Fragment {
    RecyclerView mHistoryRc;
    HistoryAdapter mHistoryAdapter;
    List<Workout> mListWorkout;
    MaterialCalendarView calendarView;
    Database mDatabase;
    LoadHistory loadHistory;
    AdView mAdBanner;
    MyDB myDB;
    TextView mMonth, mDuration, mCalories;
    ProgressBar mLoadingPrg;
    /**
     * Month totals in seconds of workout and kcal, rewritten by each filter call.
     */
    int time, calorie;

    /**
     * Row timestamps as day, short month name and 24-hour time in the device locale.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault());
    /**
     * Header text with the full month name and year of the list being shown.
     */
    private SimpleDateFormat mFormatMonth = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.mn_history);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_history, container, false);
        initView(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabase = Database.newInstance(getContext(), "workout.db");
        // The whole history stays in memory, and each month switch filters this list instead of
        // querying again.
        mListWorkout = mDatabase.getWorkoutHistory();
        // Reversing the stored order sets the order that filter keeps, and the adapter shows rows
        // in that order.
        Collections.reverse(mListWorkout);
        initCalendarView();
        initHistoryList();
        requestNewAdBanner();
    }

    private void initView(View mView) {
        calendarView = mView.findViewById(R.id.calendarView);
        mAdBanner = mView.findViewById(R.id.adView);
        mHistoryRc = mView.findViewById(R.id.rc_history);
        mHistoryRc.setNestedScrollingEnabled(false);
        mMonth = mView.findViewById(R.id.txt_month);
        mDuration = mView.findViewById(R.id.txt_duration);
        mCalories = mView.findViewById(R.id.txt_calories);
        mLoadingPrg = mView.findViewById(R.id.prg_loading);
    }

    void requestNewAdBanner() {
        myDB = new MyDB(getContext());
        // The banner stays hidden until the AdListener reports a load. No request is made unless
        // both MyDB flags allow it.
        mAdBanner.setVisibility(View.GONE);
        if (myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdBanner.loadAd(adRequest);
            mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdBanner.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling a running task stops onPostExecute, which touches views, from running after
        // the fragment is gone. A task that is still pending or already finished is left alone.
        if (loadHistory != null) {
            if (loadHistory.getStatus() == AsyncTask.Status.RUNNING) {
                loadHistory.cancel(true);
                loadHistory = null;
            }
        }
    }

    private void initHistoryList() {
        mHistoryAdapter = new HistoryAdapter();
        mHistoryRc.setAdapter(mHistoryAdapter);
        // A one-column grid lays rows out as a vertical list.
        mHistoryRc.setLayoutManager(new GridLayoutManager(getContext(), 1));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.custom_divider));
        mHistoryRc.addItemDecoration(dividerItemDecoration);
        mHistoryRc.setNestedScrollingEnabled(false);
        Calendar calendar = Calendar.getInstance();
        // Same guard as in the month listener: only a running task is cancelled before its
        // replacement starts.
        if (loadHistory != null) {
            if (loadHistory.getStatus() == AsyncTask.Status.RUNNING) {
                loadHistory.cancel(true);
                loadHistory = null;
            }
        }
        loadHistory = new LoadHistory();
        // The month from Calendar is 0-based, matching filter. doInBackground reads index 0 as the
        // month and index 1 as the year.
        Integer[] params = new Integer[2];
        params[0] = calendar.get(Calendar.MONTH);
        params[1] = calendar.get(Calendar.YEAR);
        loadHistory.execute(params);
    }

    /**
     * Returns the workouts whose date falls in the half-open range from the first instant of the
     * month to the first instant of the next. As a side effect it sums their time and calories
     * into the fields. month is 0-based.
     */
    List<Workout> filter(int month, int year) {
        List<Workout> list = new ArrayList<>();
        // Seconds and milliseconds are reset on both bounds, so a workout in the first second of
        // the month counts.
        Calendar calendarFirst = Calendar.getInstance();
        calendarFirst.set(Calendar.YEAR, year);
        calendarFirst.set(Calendar.MONTH, month);
        calendarFirst.set(Calendar.DAY_OF_MONTH, 1);
        calendarFirst.set(Calendar.HOUR_OF_DAY, 0);
        calendarFirst.set(Calendar.MINUTE, 0);
        calendarFirst.set(Calendar.SECOND, 0);
        calendarFirst.set(Calendar.MILLISECOND, 0);

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(Calendar.YEAR, year);
        // Calendar is lenient by default, so month + 1 past December rolls over: month 11 gives
        // the first of month 0 in year + 1.
        calendarEnd.set(Calendar.MONTH, month + 1);
        calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
        calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
        calendarEnd.set(Calendar.MINUTE, 0);
        calendarEnd.set(Calendar.SECOND, 0);
        calendarEnd.set(Calendar.MILLISECOND, 0);

        // The totals restart on each call so they cover only this month.
        time = 0;
        calorie = 0;
        for (Workout workout : mListWorkout) {
            Calendar mCal = Calendar.getInstance();
            // date holds epoch milliseconds as text. Text that is not a whole number makes
            // Long.valueOf throw here.
            mCal.setTimeInMillis(Long.valueOf(workout.date));
            // A workout is kept when it is not before the start and not at or after the end, so
            // one exactly at midnight on the first of the next month belongs to that next month.
            if (!(mCal.compareTo(calendarFirst) < 0 ||
                    mCal.compareTo(calendarEnd) >= 0)) {
                time += workout.getHistoryWorkoutObject().getWorkoutTime();
                calorie += workout.calories;
                list.add(workout);
            }
        }
        return list;
    }

    private void initCalendarView() {
        final List<CalendarDay> calendarDays = new ArrayList<>();
        for (Workout workout : mListWorkout) {
            Date date = new Date(Long.valueOf(workout.date));
            try {
                // Date.getYear counts from 1900 and getMonth from 0; month is made 1-based for the
                // check below, and material-calendarview 1.4.3's CalendarDay.from takes it 0-based.
                int year = date.getYear() + 1900;
                int month = date.getMonth() + 1;
                int day = date.getDate();
                // Out-of-range parts, or any exception inside this try block, show a toast and
                // leave that day unmarked. Later workouts are still processed.
                if ((year >= 3000) || (month <= 0) || (month > 12) || (day <= 0) || (day >= 32)) {
                    Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                } else {
                    calendarDays.add(CalendarDay.from(year, month - 1, day));
                }
            } catch (Exception e) {
                Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
            }
        }
        EventDecorator eventDecorator = new EventDecorator(calendarDays);
        // Opens the calendar on today's month, the same month that initHistoryList loads first.
        calendarView.setCurrentDate(CalendarDay.today(), true);
        calendarView.setDateSelected(CalendarDay.today(), true);
        calendarView.addDecorator(eventDecorator);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                if (loadHistory != null) {
                    if (loadHistory.getStatus() == AsyncTask.Status.RUNNING) {
                        loadHistory.cancel(true);
                        loadHistory = null;
                    }
                }
                // Each page change starts a new task, since an AsyncTask can execute only once.
                loadHistory = new LoadHistory();
                // CalendarDay.getMonth in material-calendarview 1.4.3 is 0-based, like filter's
                // month.
                loadHistory.execute(date.getMonth(), date.getYear());
            }
        });
    }

    private class EventDecorator implements DayViewDecorator {
        private final HashSet<CalendarDay> dates;

        EventDecorator(List<CalendarDay> dates) {
            // A set makes shouldDecorate a hash lookup for each drawn day, and several workouts on
            // the same day collapse into one entry.
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Every day that shouldDecorate accepts gets the same finished background.
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_finish));
        }
    }


    class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
        /**
         * The adapter's own list, separate from the fragment's full history.
         */
        List<Workout> mListWorkout;

        HistoryAdapter() {
            mListWorkout = new ArrayList<>();
        }

        void setListWorkout(List<Workout> list) {
            // Clearing and copying keeps the adapter independent of the caller's list.
            // notifyDataSetChanged then rebinds every row.
            mListWorkout.clear();
            mListWorkout.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item_layout, parent, false);
            return new HistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, int position) {
            if (position == RecyclerView.NO_POSITION) return;
            Workout workout = mListWorkout.get(position);
            HistoryWorkoutObject historyWorkoutObject = workout.getHistoryWorkoutObject();
            holder.mTimes.setText(mFormat.format(new Date(historyWorkoutObject.start)));
            // Workout time is in seconds, so 125 gives "02:05". Minutes above 99 print with more
            // digits.
            int min = workout.getHistoryWorkoutObject().getWorkoutTime() / 60;
            int sec = (workout.getHistoryWorkoutObject().getWorkoutTime()) % 60;
            String duration = String.format("%02d:%02d", min, sec);
            holder.mDurations.setText(duration);
            holder.mCalories.setText(String.format("%d kcal", workout.calories));
            // Types 1 and 3 show the plan name with its day, and type 2 shows the name alone. Any
            // other type leaves the plan name text unchanged.
            if (historyWorkoutObject.type == 1) {
                holder.mPlanName.setText(historyWorkoutObject.namePlan + " - DAY " + historyWorkoutObject.day);
            } else if (historyWorkoutObject.type == 2) {
                holder.mPlanName.setText(historyWorkoutObject.namePlan);
            } else if (historyWorkoutObject.type == 3) {
                holder.mPlanName.setText(historyWorkoutObject.namePlan + " - DAY " + historyWorkoutObject.day);
            }
        }

        @Override
        public int getItemCount() {
            return mListWorkout.size();
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            TextView mTimes, mDurations, mCalories;
            TextView mPlanName;

            HistoryViewHolder(View itemView) {
                super(itemView);
                mTimes = itemView.findViewById(R.id.txt_time);
                mDurations = itemView.findViewById(R.id.txt_duration);
                mPlanName = itemView.findViewById(R.id.txt_plan_name);
                mCalories = itemView.findViewById(R.id.txt_calories);
            }
        }
    }

    class LoadHistory extends AsyncTask<Integer, Void, Void> {
        Calendar calendar = Calendar.getInstance();
        /**
         * Result passed from doInBackground to onPostExecute.
         */
        List<Workout> workouts = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The list is hidden behind the progress bar until the filtered month is ready.
            mHistoryRc.setVisibility(View.GONE);
            mLoadingPrg.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... integers) {
            // Used only for the month header; filter works on the month and year directly.
            calendar.set(Calendar.YEAR, integers[1]);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, integers[0]);
            workouts = filter(integers[0], integers[1]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The totals come from the fields that filter set on the background thread.
            // onPostExecute runs only after doInBackground returns, so they are complete.
            mHistoryAdapter.setListWorkout(workouts);
            // Minutes and seconds of the month total; for example, 3725 s gives "62:05".
            mDuration.setText(String.format("%02d:%02d", time / 60, time % 60));
            mCalories.setText(String.format("%d kcal", calorie));
            // Holds the requested month and year on its first day, so a 31st never rolls over.
            mMonth.setText(mFormatMonth.format(new Date(calendar.getTimeInMillis())));
            mHistoryRc.setVisibility(View.VISIBLE);
            mLoadingPrg.setVisibility(View.GONE);
        }
    }
}
