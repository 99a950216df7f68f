/*
 * Builds the plan screen: a one-column list of plan categories, a summary of the current week and
 * a calendar that marks workout days. newInstance stores the category list. onCreate reads it and
 * opens MyDB and the "workout.db" Database. onCreateView binds the views and creates the adapter.
 * onViewCreated then hands the list to the adapter and calls initData. initData reads the workout
 * history once, sums the Monday-to-Sunday week's time, calories and count, and marks each
 * convertible workout date on the calendar. Taps on week and day rows reach the host through
 * onButtonPressed, and the host must implement OnPlanFragmentInteractionListener.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class PlanFragment extends Fragment {


    private OnPlanFragmentInteractionListener mListener;
    RecyclerView mPlanRc;
    PlanAdapter mPlanAdapter;
    List<CategoryObject> mCategoryObjectList;



    MaterialCalendarView mPlanCalendarView;
    TextView mMinutes;
    TextView mSeconds;
    TextView mCalories;
    TextView mWorkouts;
    private SimpleDateFormat mFormatHHMMSS = new SimpleDateFormat("hh:mm:ss", Locale.getDefault());
    Database mDatabase;
    MyDB myDB;

    public PlanFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored under "all_plan", and onCreate reads it back under the same key.
     */
    public static PlanFragment newInstance(ArrayList<CategoryObject> listCategories) {
        PlanFragment fragment = new PlanFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("all_plan",listCategories);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCategoryObjectList = getArguments().getParcelableArrayList("all_plan");
        }
        // This runs after onAttach, so an activity is present to take the title.
        getActivity().setTitle(getString(R.string.app_name));
        myDB = new MyDB(getContext());
        mDatabase = Database.newInstance(getContext(), "workout.db");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_plan, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mPlanRc = (RecyclerView) view.findViewById(R.id.rc_plan);
        mPlanRc.setNestedScrollingEnabled(false);
        mPlanAdapter = new PlanAdapter();

        mPlanRc.setAdapter(mPlanAdapter);
        // A grid with a span count of 1 places one row per line, so it behaves as a vertical list.
        mPlanRc.setLayoutManager(new GridLayoutManager(getContext(), 1));

        mPlanCalendarView  = (MaterialCalendarView) view.findViewById(R.id.plan_canlendar);
        mMinutes  = (TextView) view.findViewById(R.id.txt_minute);
        mWorkouts  = (TextView) view.findViewById(R.id.txt_workout_n);
        mCalories  = (TextView) view.findViewById(R.id.txt_calories);
        mSeconds  = (TextView) view.findViewById(R.id.txt_seconds);
    }

    /**
     * Forwards the tapped category to the host. The tap is dropped once onDetach has cleared the
     * listener.
     */
    public void onButtonPressed(CategoryObject category) {
        if (mListener != null) {
            mListener.onGotoPlan(category);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPlanFragmentInteractionListener) {
            mListener = (OnPlanFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPlanFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mCategoryObjectList is null when the fragment was made without arguments. setData's
        // addAll does not accept null.
        mPlanAdapter.setData(mCategoryObjectList);
        initData();

    }

    public void initData() {

        // The history is read once here and walked twice: once for the weekly totals and once for
        // the calendar marks.
        List<Workout> workoutList = mDatabase.getWorkoutHistory();

        Date now = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(now);
        // After this, getFirstDayOfWeek returns MONDAY (2). DAY_OF_WEEK still numbers Sunday as 1
        // through Saturday as 7.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        int day_of_week = cal.get(Calendar.DAY_OF_WEEK);

        // Sunday becomes 8 so that it counts as the last day of a Monday week. On Sunday the shift
        // below is -(8-2) = -6 days, back to Monday. On a Wednesday (4) the shift is -(4-2) = -2
        // days.
        if (day_of_week == Calendar.SUNDAY) {
            day_of_week += 7;
        }

        cal.add(Calendar.DATE, -(day_of_week - cal.getFirstDayOfWeek()));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        // The start is 00:00:00.000, so an entry stamped exactly at midnight on Monday counts.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date start = cal.getTime();     // the beginning of the current week

        // end is six days after start at 23:59:59, with milliseconds left at 0. The test below
        // keeps entries at or after start and strictly before end.
        cal.add(Calendar.DATE, 6);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        Date end = cal.getTime();       // the end of the current week

        int weekSeconds = 0;
        int weekCalories = 0;
        int weekWorkouts = 0;
        for(Workout w : workoutList){
            // w.date is parsed as epoch milliseconds stored as a string. Long.valueOf throws
            // NumberFormatException on a non-numeric value.
            Date date = new Date(Long.valueOf(w.date));
            if (date.compareTo(start) >= 0 && date.compareTo(end) < 0) {

                // The workout time is treated as seconds, which is what the hour, minute and
                // second split below assumes.
                weekSeconds += w.getHistoryWorkoutObject().getWorkoutTime();
                weekCalories += w.calories;
                weekWorkouts += 1;

            }
        }

        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as "01:02:05". Hours
        // are not wrapped at 24, so 90000 seconds shows "25:00:00".
        int hours = weekSeconds / 3600;
        int minutes = weekSeconds % 3600 / 60;
        int seconds = weekSeconds % 60;
        String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        // The full hours:minutes:seconds string goes into the minutes label. The seconds label is
        // not set here.
        mMinutes.setText(timeString);
        mCalories.setText(String.format("%d",weekCalories));
        mWorkouts.setText(""+weekWorkouts);


        List<CalendarDay> listDays= new ArrayList<>();

        for(Workout w : workoutList){
            Date date = new Date(Long.valueOf(w.date));
            try {
                // Date.getYear() is years since 1900 and getMonth() is 0-based. The year is
                // converted to a full year and the month to 1-based for the bounds check; the
                // CalendarDay.from of material-calendarview 1.4.3 takes the 0-based month.
                int y = date.getYear()+1900;
                int m = date.getMonth()+ 1;
                int d = date.getDate();
                // A date whose full year is 3000 or later, or whose month or day is out of range,
                // gets an "Invalid date" toast instead of a calendar mark.
                if(y < 3000 && m > 0 && m <= 12 && d > 0 && d <32) {
                    CalendarDay calendarDay = CalendarDay.from(y,m - 1,d);
                    listDays.add(calendarDay);
                }else{
                    Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any exception during the conversion also shows the toast. The loop then carries
                // on with the next workout.
                Toast.makeText(getContext(), "Invalid date", Toast.LENGTH_SHORT).show();
            }
        }

        // Each listed day gets the bg_finish background. Days that occur more than once in the
        // history collapse into one entry inside the decorator's set.
        EventDecorator decorator = new EventDecorator(listDays);
        mPlanCalendarView.addDecorator(decorator);
        // Moves the calendar to today's month and marks today as selected.
        mPlanCalendarView.setCurrentDate(CalendarDay.today(),true);
        mPlanCalendarView.setDateSelected(CalendarDay.today(),true);

    }

    /**
     * Runs a single-packet ping to google.com as a child process and blocks until it exits. An
     * exit status of 0 means a reply came back and gives true. Exceptions from starting or waiting
     * on the process go to the caller.
     */
    public boolean isConnected() throws InterruptedException, IOException {
        String command = "ping -c 1 google.com";
        return Runtime.getRuntime().exec(command).waitFor() == 0;
    }

    class PlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The adapter keeps its own list. setData empties it and copies the new contents in, so
         * later changes to the caller's list are not seen until setData is called again.
         */
        List<CategoryObject> _listCategoryObjects = new ArrayList();

        /*
        List type:
        0 is text title
        1 is week plan
        any other value is a day plan
         */

        public void setData(List<CategoryObject> listCategoryObject) {
            _listCategoryObjects.clear();
            _listCategoryObjects.addAll(listCategoryObject);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The category's type field picks the view type: 0 is a title, 1 is a week plan and
            // any other value is a day plan.
            return _listCategoryObjects.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_title_layout, null);
                return new PlanTitleViewHolder(view);
            } else if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_week_layout, null);
                return new WeekPlanViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.plan_day_layout, null);
                return new DayPlanViewHolder(view);

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // With no valid adapter position there is no item to bind.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            CategoryObject categoryObject = _listCategoryObjects.get(position);


            // Both image loads below use these options: a center crop followed by corners rounded
            // with a radius of 20.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop().transform(new RoundedCorners(20));

            if (holder instanceof WeekPlanViewHolder) {

                // Progress comes from MyDB, keyed by the category id.
                int progress = myDB.getPlanProgress(categoryObject.id);


                WeekPlanViewHolder weekPlanViewHolder = (WeekPlanViewHolder) holder;
                // The bar runs from 0 to total. The label shows what remains, so a total of 30
                // with a progress of 12 formats 18 into txt_day_left.
                weekPlanViewHolder.mProgress.setMax(categoryObject.total);
                weekPlanViewHolder.mProgress.setProgress(progress);
                weekPlanViewHolder.mProgressCount.setText(String.format(getString(R.string.txt_day_left), (categoryObject.total - progress)));

                // The category name is looked up as a string resource name. getIdentifier returns
                // 0 when the name is missing, and getString(0) then throws
                // Resources.NotFoundException.
                int nameResId = getResources().getIdentifier(categoryObject.name,"string",getContext().getPackageName());
                String title = getString(nameResId) + " " + getString(R.string.txt_challenge);
                weekPlanViewHolder.mTitle.setText(title);

                // The background is loaded from the app's assets, under the demo folder.
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(weekPlanViewHolder.mBackground);
                weekPlanViewHolder.mLastWorkout.setText(String.format(getString(R.string.txt_last_workout),myDB.getLastWorkout(categoryObject.id)));

                // When no last workout is stored, the label is blanked instead of showing the
                // format with an empty value.
                if(myDB.getLastWorkout(categoryObject.id).isEmpty()){
                    weekPlanViewHolder.mLastWorkout.setText("");
                }
                // A lock value of 2 shows the "new" badge. Any other value hides it with
                // INVISIBLE, which keeps its space in the layout.
                if (categoryObject.lock == 2) {
                    weekPlanViewHolder.mNew.setVisibility(View.VISIBLE);
                } else {
                    weekPlanViewHolder.mNew.setVisibility(View.INVISIBLE);
                }
            } else if (holder instanceof DayPlanViewHolder) {
                int nameResId = getResources().getIdentifier(categoryObject.name,"string",getContext().getPackageName());
                DayPlanViewHolder dayPlanViewHolder = (DayPlanViewHolder) holder;
                dayPlanViewHolder.mLastWorkout.setText(String.format(getString(R.string.txt_last_workout),myDB.getLastWorkout(categoryObject.id)));

                if(myDB.getLastWorkout(categoryObject.id).isEmpty()){
                    dayPlanViewHolder.mLastWorkout.setText("");
                }
                String title = "";
                // Levels 0 to 2 add a difficulty word and their own image. Level 3 shows the bare
                // name with the advanced image. Any other level leaves the title empty and does
                // not set the level image.
                switch (categoryObject.level){
                    case 0:
                        title = getString(nameResId) + " " + getString(R.string.txt_beginner);
                        dayPlanViewHolder.mLevelImg.setImageResource(R.drawable.img_beginner);
                        break;
                    case 1:
                        title = getString(nameResId) + " " + getString(R.string.txt_intermediate);
                        dayPlanViewHolder.mLevelImg.setImageResource(R.drawable.img_intermediate);
                        break;
                    case 2:
                        title = getString(nameResId) + " " + getString(R.string.txt_advanced);
                        dayPlanViewHolder.mLevelImg.setImageResource(R.drawable.img_advanced);
                        break;
                    case 3:
                        title = getString(nameResId);
                        dayPlanViewHolder.mLevelImg.setImageResource(R.drawable.img_advanced);
                        break;
                }

                dayPlanViewHolder.mTitleCategory.setText(title);

                if (categoryObject.lock == 2) {
                    dayPlanViewHolder.mNew.setVisibility(View.VISIBLE);
                } else {
                    dayPlanViewHolder.mNew.setVisibility(View.INVISIBLE);
                }
                Glide.with(getContext()).load(Uri.parse("file:///android_asset/demo/" + categoryObject.image)).apply(requestOptions).into(dayPlanViewHolder.mBackground);
            } else if(holder instanceof PlanTitleViewHolder){
                // Title rows show only the resolved name. They have no click handler.
                int nameResId = getResources().getIdentifier(categoryObject.name,"string",getContext().getPackageName());
                PlanTitleViewHolder planTitleViewHolder = (PlanTitleViewHolder) holder;
                planTitleViewHolder.mTitle.setText(getString(nameResId));
            }


        }

        @Override
        public int getItemCount() {
            return _listCategoryObjects.size();
        }

        class PlanTitleViewHolder extends RecyclerView.ViewHolder {


            TextView mTitle;


            PlanTitleViewHolder(View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.txt_title_plan);


            }

        }

        /**
         * Only the container view takes clicks, and it is wired once when the holder is created.
         */
        class WeekPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{


            ImageView mBackground;
            TextView mTitle;
            ProgressBar mProgress;
            TextView mProgressCount;
            ImageView mNew;
            TextView mLastWorkout;
            View mContainer;

            WeekPlanViewHolder(View itemView) {
                super(itemView);
                mBackground = (ImageView) itemView.findViewById(R.id.img_week_plan_bg);
                mTitle = (TextView) itemView.findViewById(R.id.txt_plan_name);
                mProgress = (ProgressBar) itemView.findViewById(R.id.plan_progressBar);
                mProgressCount = (TextView) itemView.findViewById(R.id.txt_plan_progress);
                mNew = (ImageView) itemView.findViewById(R.id.img_new);
                mLastWorkout= (TextView) itemView.findViewById(R.id.txt_last);
                mContainer = itemView.findViewById(R.id.container);
                mContainer.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // Between a data change and the next layout, the position can be none or past the
                // end of the list. Both cases are skipped rather than indexing out of range.
                if(getAdapterPosition() == RecyclerView.NO_POSITION){
                    return;
                }
                int position = getAdapterPosition();
                if (_listCategoryObjects.size() > position ) {
                    CategoryObject categoryObject = _listCategoryObjects.get(position);
                    onButtonPressed(categoryObject);
                }

            }
        }

        /**
         * Mirrors the week holder's click handling, but binds the level image and category title
         * instead of a progress bar.
         */
        class DayPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            ImageView mBackground;
            TextView mTitleCategory;
            ImageView mLevelImg;
            ImageView mNew;
            TextView mLastWorkout;
            View mContainer;

            DayPlanViewHolder(View itemView) {
                super(itemView);
                mBackground = (ImageView) itemView.findViewById(R.id.img_plan_day_bg);
                mTitleCategory = (TextView) itemView.findViewById(R.id.txt_plan_name);
                mLevelImg = (ImageView) itemView.findViewById(R.id.img_level);
                mNew = (ImageView) itemView.findViewById(R.id.img_new);
                mLastWorkout= (TextView) itemView.findViewById(R.id.txt_last);
                mContainer = itemView.findViewById(R.id.container);
                mContainer.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // These are the same guards as the week holder uses: no position means no click,
                // and a position past the end of the list is ignored.
                if(getAdapterPosition() == RecyclerView.NO_POSITION){
                    return;
                }
                int position = getAdapterPosition();
                if (_listCategoryObjects.size() > position ) {
                    CategoryObject categoryObject = _listCategoryObjects.get(position);
                    onButtonPressed(categoryObject);
                }

            }
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnPlanFragmentInteractionListener {
        void onGotoPlan(CategoryObject category);
    }

    /**
     * Copies the days into a HashSet so that each calendar cell check is a single lookup. A match
     * depends on CalendarDay equality.
     */
    private class EventDecorator implements DayViewDecorator {

        private final HashSet<CalendarDay> dates;

        EventDecorator(Collection<CalendarDay> dates) {
            this.dates = new HashSet<>(dates);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            return dates.contains(day);
        }

        @Override
        public void decorate(DayViewFacade view) {
            // Every matched day gets the same bg_finish drawable, taken from the fragment's
            // resources.
            view.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_finish));
        }
    }
}
