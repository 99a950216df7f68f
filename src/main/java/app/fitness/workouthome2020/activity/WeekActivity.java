package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.adapter.WeekAdapter;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.PlanObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import java.util.List;

/**
 * Shows the days of a week challenge (type 1) or of a user's own workout (type 3) week by week;
 * a tapped day opens its workout.
 */
public class WeekActivity extends AppCompatActivity implements WeekAdapter.EventWeekPlanListener {
    RecyclerView mWeekRc;
    WeekAdapter mAdapter;
    CategoryObject mCategoryObject;
    List<PlanObject> mPlanObjectList;
    JsonHelper mJsonHelper;
    MyDB myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);
        initView();
    }

    private void initView() {
        myDB = new MyDB(this);
        mJsonHelper = JsonHelper.newInstance(this);
        mCategoryObject = getIntent().getExtras().getParcelable("PLAN");
        // A user's own workout carries its plan as JSON; the other plans name an asset file.
        if (mCategoryObject.type == 3) {
            mPlanObjectList = mJsonHelper.parsePlanObjects(mCategoryObject.plan);
            setTitle(mCategoryObject.name);
        } else {
            mPlanObjectList = mJsonHelper.getPlanObjectList(mCategoryObject.plan);
            setTitle(getResources().getIdentifier(mCategoryObject.name, "string", getPackageName()));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWeekRc = (RecyclerView) findViewById(R.id.rc_week);
        mWeekRc.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on each resume shows the progress a finished workout stored, and its rows
        // start from freshly inflated views.
        mAdapter = new WeekAdapter();
        mAdapter.setEventWeekPlanListener(this);
        mAdapter.setData(mPlanObjectList.size(), myDB.getPlanProgress(mCategoryObject.id));
        mWeekRc.setAdapter(mAdapter);
    }

    @Override
    public void gotoIndexDay(int index) {
        PlanObject planObject = mPlanObjectList.get(index - 1);
        // WorkoutActivity needs at least one exercise; days of a user's own workout may be empty.
        if (planObject.mActionList.isEmpty()) {
            Toast.makeText(this, "No exercise on this day", Toast.LENGTH_SHORT).show();
            return;
        }
        myDB.setDay(index);
        DayPlanObject dayPlanObject = mJsonHelper.parseDayPlan(planObject);
        Intent intent = new Intent(this, WorkoutActivity.class);
        intent.putExtra("DAY", dayPlanObject);
        intent.putExtra("PLAN", mCategoryObject);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.fromSettings(newBase));
    }
}
