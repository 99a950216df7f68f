/*
 * Lists the user's custom workouts stored in my_workout.db and lets the user create, edit, open or
 * delete them. Rows come from DatabaseMW through MyWorkoutAdapter, whose callbacks land in onEdit,
 * onGotoWorkout and onDeleteWorkout. Creating a workout builds a default plan of the chosen
 * length, inserts it, resets its progress in MyDB and opens CustomMyWorkoutActivity with the new
 * id. Two flags carry work over to onResume: flagRefresh reloads the list after a return from the
 * editor, and flagAds finishes a back press once an interstitial closes. The launching intent's
 * extras are reused as the bundle for every activity this one starts.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.adapter.MyWorkoutAdapter;
import app.fitness.workouthome2020.common.data.CustomWorkoutDataProvider;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.utils.DatabaseMW;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MyWorkoutActivity extends AppCompatActivity implements MyWorkoutAdapter.EventListener{
    DatabaseMW mDatabase;
    RecyclerView mRcWorkout;
    ImageView mAddWorkout;
    AdView mAdBanner;
    List<CategoryObject> myWorkoutObjectList;
    MyWorkoutAdapter mAdapter;
    CustomWorkoutDataProvider mCustomWorkoutDataProvider;

    /**
     * Extras of the launching intent, reused for every outgoing intent; keys such as CUSTOM_ID and
     * PLAN stay in it once added, so later launches carry them too.
     */
    Bundle mBundle;

    boolean flagAds = false;
    /**
     * Set before leaving for the editor so that onResume rebuilds the list with any changes.
     */
    boolean flagRefresh = false;
    InterstitialAd mInterstitialAd;
    MyDB myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_workout);
        // initView must run before initData because it opens mDatabase, which initData queries.
        initView();
        initData();
    }

    private void initData() {
        myWorkoutObjectList = mDatabase.getMyWorkoutList();
        // Each call builds a new adapter from a fresh database read, replacing the previous list.
        mAdapter = new MyWorkoutAdapter(myWorkoutObjectList);
        mAdapter.setEventListener(this);
        mRcWorkout.setLayoutManager(new GridLayoutManager(this, 1));
        mRcWorkout.setAdapter(mAdapter);
    }

    private void initView() {
        // myDB is created first because the ad requests at the end of this method read it.
        myDB = new MyDB(this);
        mCustomWorkoutDataProvider = new CustomWorkoutDataProvider();

        mBundle = getIntent().getExtras();
        mRcWorkout = (RecyclerView) findViewById(R.id.rc_my_workout);
        mAddWorkout = (ImageView) findViewById(R.id.img_add_new_workout);
        mAddWorkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertAdd();
            }
        });
        mDatabase = DatabaseMW.newInstance(this,"my_workout.db");
        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    private void showAlertAdd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_create_my_workout, null);
        NumberPicker daysNumber = (NumberPicker) layout.findViewById(R.id.npk_reps_number);
        // The picker chooses the plan length in days, from 1 to 28 and starting at 28; wrapping
        // lets 1 scroll round to 28.
        daysNumber.setMinValue(1);
        daysNumber.setMaxValue(28);
        daysNumber.setValue(28);
        // Blocks focus on the picker's text field so the keyboard does not open; values are picked
        // by scrolling only.
        daysNumber.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        daysNumber.setWrapSelectorWheel(true);
        EditText workoutName = (EditText) layout.findViewById(R.id.edt_my_workout_name);

        builder.setView(layout);
        builder.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Builds the default plan from the chosen day count; convertPlanToJsonString below
                // turns it into the saved record's plan.
                mCustomWorkoutDataProvider.generateDefaultPlan(daysNumber.getValue());
                // An empty name saves nothing: only a toast appears, and the dialog closes.
                if(workoutName.getText().toString().isEmpty()) {
                    Toast.makeText(MyWorkoutActivity.this, "Please enter workout name!!!", Toast.LENGTH_SHORT).show();
                } else {
                    CategoryObject categoryObject = new CategoryObject();
                    categoryObject.name = workoutName.getText().toString();
                    // The creation time is stored as a string of epoch milliseconds.
                    categoryObject.time = String.valueOf(Calendar.getInstance().getTimeInMillis());
                    categoryObject.plan = mCustomWorkoutDataProvider.convertPlanToJsonString();
                    categoryObject.level = 0;
                    categoryObject.image = "my_custom_workout.jpg";

                    // The id returned by the insert keys both the progress entry in MyDB and the
                    // CUSTOM_ID extra that the editor receives.
                    int id = mDatabase.insertMyWorkout(categoryObject);
                    flagRefresh = true;
                    Intent intent = new Intent(MyWorkoutActivity.this, CustomMyWorkoutActivity.class);
                    myDB.setPlanProgress(id, 0);
                    mBundle.putInt("CUSTOM_ID", id);
                    intent.putExtras(mBundle);
                    startActivity(intent);
                    // Reloads the list at once so the new workout appears; flagRefresh reloads it
                    // again when the editor returns.
                    initData();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.txt_cancel), null);
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // A loaded interstitial is shown first, and the real back step waits for onResume after
        // the ad is dismissed.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            flagAds = true;
            mInterstitialAd.show();
        } else super.onBackPressed();
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(flagAds) {
            flagAds = false;
            // Goes to the superclass so the overridden method does not show the ad again.
            super.onBackPressed();
        }
        // Runs after a return from the editor opened by showAlertAdd or onEdit.
        if(flagRefresh) {
            flagRefresh = false;
            initData();
        }
    }

    void requestNewAdBanner() {
        mAdBanner = (AdView) findViewById(R.id.adView);
        // Hidden until an ad loads, so nothing shows when ads are off or the request fails.
        mAdBanner.setVisibility(View.GONE);
        if(myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder().build();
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

    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        // The unit id is set whatever the ad settings, but a load is requested only when both MyDB
        // checks pass; otherwise isLoaded stays false and back exits at once.
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        if(myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Reloads after each dismissal so that a later back press can show another ad.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = preferences.getString("ST_LANGUAGE","");
        // Stored values of two characters or fewer fall back to the device language; longer ones
        // are cut to their first two characters, as "en_US" becomes "en".
        if(lang.isEmpty() || lang.length() <= 2){
            lang = Locale.getDefault().getLanguage();
        }
        else lang = lang.substring(0,2);
        Context context = LanguageHelper.setLanguage(newBase, lang);
        super.attachBaseContext(context);
    }

    @Override
    public void onEdit(CategoryObject categoryObject) {
        // Marks the list for reload so that edits show after the editor closes.
        flagRefresh = true;
        Intent intent = new Intent(this, CustomMyWorkoutActivity.class);
        mBundle.putInt("CUSTOM_ID", categoryObject.id);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onGotoWorkout(CategoryObject categoryObject) {
        // Passes the whole workout record as PLAN to WeekActivity.
        mBundle.putParcelable("PLAN", categoryObject);
        Intent weekIntent = new Intent(this, WeekActivity.class);
        weekIntent.putExtras(mBundle);
        startActivity(weekIntent);
    }

    @Override
    public void onDeleteWorkout(CategoryObject categoryObject) {
        // Removes the record from the database and confirms with a toast.
        mDatabase.deleteMyWorkout(categoryObject);
        Toast.makeText(this, "Deleted this workout!", Toast.LENGTH_SHORT).show();
    }
}
