package app.fitness.workouthome2020;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.activity.GuideWorkout;
import app.fitness.workouthome2020.activity.MyWorkoutActivity;
import app.fitness.workouthome2020.activity.PremiumActivity;
import app.fitness.workouthome2020.activity.PreviewActivity;
import app.fitness.workouthome2020.activity.WeekActivity;
import app.fitness.workouthome2020.customui.MyViewAds;
import app.fitness.workouthome2020.fragment.BMIFragment;
import app.fitness.workouthome2020.fragment.DietFragment;
import app.fitness.workouthome2020.fragment.HistoryFragment;
import app.fitness.workouthome2020.fragment.PlanFragment;
import app.fitness.workouthome2020.fragment.ReminderFragment;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import java.util.ArrayList;

/**
 * The start screen: the plan list, and a menu that switches to the other screens.
 */
public class MainActivity extends AppCompatActivity implements PlanFragment.OnPlanFragmentInteractionListener,
        BMIFragment.OnBMIFragmentInteractionListener {
    MyDB myDB;
    MyViewAds mMyViewAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        mMyViewAds = (MyViewAds) findViewById(R.id.my_view_ads);
        myDB = new MyDB(this);
        myDB.increaseOpenCount();
        showPlan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Install stores a false status for this ads id, so the banner is gone on return.
        mMyViewAds.setVisibility(myDB.getStatusAdsId(mMyViewAds.getAppAdsId()) ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.fromSettings(newBase));
    }

    private void showPlan() {
        showFragment(PlanFragment.newInstance(new ArrayList<>(JsonHelper.newInstance(this).getAllCategory())), null);
    }

    private void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_plan:
                showPlan();
                return true;
            case R.id.mn_history:
                showFragment(new HistoryFragment(), null);
                return true;
            case R.id.mn_reminder:
                showFragment(new ReminderFragment(), null);
                return true;
            case R.id.mn_bmi:
                showFragment(new BMIFragment(), "BMI_FRAGMENT");
                setTitle(R.string.mn_bmi);
                return true;
            case R.id.mn_diet:
                showFragment(DietFragment.newInstance(), null);
                return true;
            case R.id.mn_my_workout:
                // MyWorkoutActivity adds its extras to the bundle it gets, so one is always given.
                startActivity(new Intent(this, MyWorkoutActivity.class).putExtras(new Bundle()));
                return true;
            case R.id.mn_guide:
                startActivity(new Intent(this, GuideWorkout.class));
                return true;
            case R.id.mn_premium:
                startActivity(new Intent(this, PremiumActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onGotoPlan(CategoryObject category) {
        myDB.setCurrentId(category.id);
        Intent intent = new Intent(this, category.type == 1 ? WeekActivity.class : PreviewActivity.class);
        intent.putExtra("PLAN", category);
        startActivity(intent);
    }

    @Override
    public void onWeightChange() {
    }
}
