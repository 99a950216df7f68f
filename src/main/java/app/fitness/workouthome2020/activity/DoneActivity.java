/*
 * Shows the results screen after a workout, fills its counters from the history record in the
 * launching intent, and can write that workout to Google Fit as a session with one calories data
 * point. The Fit switch, the stored sync setting and the permission request all lead to
 * accessGoogleFit, which turns the switch on and does the insert; a refused permission clears the
 * setting. Home, workout-again and back may first show a loaded interstitial ad, store the chosen
 * destination in flagAds and finish navigating in onResume. On creation the screen can also play a
 * cheer sound and open the rating or reminder dialogs.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.DialogPreRating;
import app.fitness.workouthome2020.customui.SelectReminderEveryDayDialog;
import app.fitness.workouthome2020.fragment.BMIFragment;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DoneActivity extends AppCompatActivity implements BMIFragment.OnBMIFragmentInteractionListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView txtExerciseCount;
    TextView txtCalCount;
    TextView txtTimeCount;
    TextView txtCompleted;
    /**
     * Read from the intent extras under DAY, PLAN and HISTORY; the history object drives both the
     * counters and the Fit insert.
     */
    CategoryObject mCategoryObject;
    DayPlanObject mDayPlanObject;
    HistoryWorkoutObject mHistoryWorkoutObject;
    AdView mAdBanner;
    MyDB myDB;
    /**
     * Navigation waiting behind an interstitial ad: 0 none, 1 go to the main screen, 2 close to
     * repeat the workout; onResume acts on it and resets it to 0.
     */
    int flagAds;
    MediaPlayer mCongratulationPlayer;
    Switch mSWGoogleFit;
    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    /**
     * Wires the buttons and switch, reads the day, plan and history objects from the intent
     * extras, fills the counters and starts the Fit sync when it is enabled. Without extras the
     * counters keep their layout text and no sync starts.
     */
    private void initView() {
        myDB = new MyDB(this);
        findViewById(R.id.btn_home).setOnClickListener(this);
        findViewById(R.id.btn_workout_again).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        mSWGoogleFit = (Switch) findViewById(R.id.sw_google_fit);
        txtExerciseCount = (TextView) findViewById(R.id.txt_exercise_count);
        txtCalCount = (TextView) findViewById(R.id.txt_kcal_count);
        txtTimeCount = (TextView) findViewById(R.id.txt_time_count);
        txtCompleted = (TextView) findViewById(R.id.txt_completed);
        // The switch takes the stored value before the listener is attached, so setting this
        // initial state does not start a permission request.
        mSWGoogleFit.setChecked(myDB.isSyncGoogleFit());
        mSWGoogleFit.setOnCheckedChangeListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mDayPlanObject = bundle.getParcelable("DAY");
            mCategoryObject = bundle.getParcelable("PLAN");
            mHistoryWorkoutObject = bundle.getParcelable("HISTORY");
            if (mHistoryWorkoutObject != null) {
                float calories = mHistoryWorkoutObject.calories;
                // Calories are shown with one decimal, e.g. 52.37 is shown as 52.4.
                txtCalCount.setText(String.format("%.1f", calories));
                txtCompleted.setText(mDayPlanObject.nameDay + " Completed");
                txtExerciseCount.setText(mHistoryWorkoutObject.exercises.size() + "");
                // The seconds are split into minutes and seconds; e.g. 125 gives 2 and 5, shown as
                // " 2:05" because the minutes are padded with a space to a width of two.
                int totalSeconds = mHistoryWorkoutObject.getWorkoutTime();
                int min = totalSeconds / 60;
                int sec = totalSeconds % 60;
                txtTimeCount.setText(String.format("%2d:%02d", min, sec));
            }

            // Sync only runs here when the stored setting is on; onCheckedChanged asks for the
            // same data types.
            if (myDB.isSyncGoogleFit()) {
                FitnessOptions fitnessOptions = FitnessOptions.builder()
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .build();
                // Without the permissions the stored setting is cleared and the request is
                // started; the answer arrives in onActivityResult under request code 999, which
                // turns sync on again only on success.
                if (!GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(this),
                        fitnessOptions)) {
                    myDB.setSyncGoogleFit(false);
                    GoogleSignIn.requestPermissions(
                            this,
                            999, // requestCode
                            GoogleSignIn.getLastSignedInAccount(this),
                            fitnessOptions);
                } else {
                    accessGoogleFit();
                }
            }


        }

        if (mCongratulationPlayer != null) {
            mCongratulationPlayer.release();
        }
        // The cheer plays once and only when music is on; onDestroy releases the player.
        if (myDB.isMusicOn()) {
            mCongratulationPlayer = MediaPlayer.create(this, R.raw.cheer);
            mCongratulationPlayer.setLooping(false);
            mCongratulationPlayer.start();
        }

        // The rating dialog appears only for users who have not rated, while rating prompts are
        // enabled, and on every third open: open counts of 1, 4 or 7 leave a remainder of 1.
        if (!myDB.isRated() && myDB.getShowRate() && myDB.openCount() % 3 == 1) {
            DialogPreRating dialogPreRating = new DialogPreRating();
            dialogPreRating.show(getSupportFragmentManager(), "rate");
        }
        // Until a reminder is set, the reminder dialog opens every time this screen is created.
        if (!myDB.isSetReminder()) {
            SelectReminderEveryDayDialog dialog = new SelectReminderEveryDayDialog();
            dialog.show(getSupportFragmentManager(), "SelectReminder");
        }

    }

    /**
     * Wraps the base context in the chosen language before any resources are loaded. A stored
     * language value longer than two characters is cut to its first two, e.g. "en_US" becomes
     * "en"; otherwise the device language is used.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String language = prefs.getString("ST_LANGUAGE", "");

        if (!language.isEmpty() && language.length() > 2) {
            language = language.substring(0, 2);
        } else {
            language = Locale.getDefault().getLanguage(); // default language of the phone
        }
        Context context = LanguageHelper.setLanguage(base, language);
        super.attachBaseContext(context);
    }

    /**
     * The banner stays hidden unless ads are enabled and getOK allows them. It becomes visible
     * only once an ad has loaded, so a failed load leaves no empty space.
     */
    void requestNewAdBanner() {
        mAdBanner = (AdView) findViewById(R.id.adView);
        mAdBanner.setVisibility(View.GONE);
        if (!myDB.isShowAds() || !myDB.getOK()) return;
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

    /**
     * The ad object is created even when ads are off, so the isLoaded checks in onBackPressed and
     * onClick can run. In that case it is never loaded here, and those callers navigate at once.
     */
    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (!myDB.isShowAds() || !myDB.getOK()) return;
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * When an ad is loaded, navigation is put off: flagAds is set to 1 and goHome runs in onResume
     * after the ad closes.
     */
    @Override
    public void onBackPressed() {
        if (myDB.isShowAds() && mInterstitialAd.isLoaded()) {
            flagAds = 1;
            mInterstitialAd.show();
        } else {
            goHome();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow goes straight to the main screen and skips the interstitial
            // that the back key and the home button show.
            case android.R.id.home:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The BMI fragment listener requires this method; this screen does nothing when the weight
     * changes.
     */
    @Override
    public void onWeightChange() {
    }

    /**
     * Resuming after a shown interstitial carries out the navigation chosen before it. The flag is
     * reset first, so a later resume does not repeat the navigation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (flagAds == 1) {
            flagAds = 0;
            goHome();
        }
        if (flagAds == 2) {
            flagAds = 0;
            goAgain();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCongratulationPlayer != null) {
            mCongratulationPlayer.release();
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Works like onBackPressed: flagAds is 1 for the main screen or 2 for repeating the
            // workout, and onResume handles it.
            case R.id.btn_home:
                if (myDB.isShowAds() && mInterstitialAd.isLoaded()) {
                    flagAds = 1;
                    mInterstitialAd.show();
                } else {
                    goHome();
                }
                break;
            case R.id.btn_workout_again:
                if (myDB.isShowAds() && mInterstitialAd.isLoaded()) {
                    flagAds = 2;
                    mInterstitialAd.show();
                } else {
                    goAgain();
                }
                break;
            case R.id.btn_share:
                // Sends this package's store page link as plain text through a chooser; any
                // exception is only printed.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                    startActivity(Intent.createChooser(intent, "Share via"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Only closes this screen, so the user goes back to the activity below it in the back stack.
     */
    private void goAgain() {
        finish();
    }

    private void goHome() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isOn) {
        if (compoundButton.getId() == R.id.sw_google_fit) {
            if (isOn) {
                // Turning the switch on first sets it back off. That calls this method again with
                // isOn false, which clears the stored setting. The switch shows on again only when
                // accessGoogleFit runs, once permission is held or granted.
                mSWGoogleFit.setChecked(false);
                FitnessOptions fitnessOptions = FitnessOptions.builder()
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                        .build();
                if (!GoogleSignIn.hasPermissions(
                        GoogleSignIn.getLastSignedInAccount(this),
                        fitnessOptions)) {
                    myDB.setSyncGoogleFit(false);
                    GoogleSignIn.requestPermissions(
                            this,
                            999, // requestCode
                            GoogleSignIn.getLastSignedInAccount(this),
                            fitnessOptions);
                } else {
                    accessGoogleFit();
                }
            } else {
                myDB.setSyncGoogleFit(false);
            }
        }

    }

    /**
     * Handles the answer to the Fit permission request started with code 999, here or in initView.
     * A success writes the workout; a refusal clears both the setting and the switch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999: {
                if (resultCode == Activity.RESULT_OK) {
                    accessGoogleFit();
                } else {
                    myDB.setSyncGoogleFit(false);
                    mSWGoogleFit.setChecked(false);
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Stores sync as on and shows the switch checked. When a workout record is present, it also
     * inserts that workout into Google Fit as a session spanning its start and end times in
     * milliseconds. The result is only logged.
     */
    private void accessGoogleFit() {
        myDB.setSyncGoogleFit(true);
        // Checked without the listener, which would take it back off and ask for permission again.
        mSWGoogleFit.setOnCheckedChangeListener(null);
        mSWGoogleFit.setChecked(true);
        mSWGoogleFit.setOnCheckedChangeListener(this);
        // With no workout record the setting is still saved, but nothing is written now.
        if (mHistoryWorkoutObject == null) return;
        String mName, desc, id;
        // The session name depends on the workout type: type 2 uses the plan name alone, and any
        // other type adds the day, e.g. plan "Full Body" with day 3 gives "Full Body - DAY 3". The
        // identifier is built from the start time, so workouts with different start times get
        // different identifiers.
        if (mHistoryWorkoutObject.type == 1) {
            mName = mHistoryWorkoutObject.namePlan + " - DAY " + mHistoryWorkoutObject.day;
            id = "HOME_WORKOUT" + mHistoryWorkoutObject.start;
        } else if (mHistoryWorkoutObject.type == 2) {
            mName = mHistoryWorkoutObject.namePlan;
            id = "HOME_WORKOUT_" + mHistoryWorkoutObject.start;
        } else {
            mName = mHistoryWorkoutObject.namePlan + " - DAY " + mHistoryWorkoutObject.day;
            id = "HOME_WORKOUT_" + mHistoryWorkoutObject.start;
        }
        desc = mHistoryWorkoutObject.namePlan;
        Session session = new Session.Builder()
                .setName(mName)
                .setDescription(desc)
                .setIdentifier(id)
                .setActivity(FitnessActivities.GYMNASTICS)
                .setStartTime(mHistoryWorkoutObject.start , TimeUnit.MILLISECONDS)
                .setEndTime(mHistoryWorkoutObject.end, TimeUnit.MILLISECONDS)
                .build();
        // A raw calories data source owned by this app's package, used for the value written in
        // this session.
        DataSource activitySegmentDataSource = new DataSource.Builder()
                .setAppPackageName(getPackageName())
                .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                .setName("Calories")
                .setType(DataSource.TYPE_RAW)
                .build();
        float iCalories = mHistoryWorkoutObject.calories;
        DataSet activitySegmentKB = DataSet.create(activitySegmentDataSource);
        // One data point spans the whole workout and carries its total calories, so the session
        // holds a single value rather than a series.
        DataPoint kcalDataPoint = activitySegmentKB.createDataPoint()
                .setTimeInterval(mHistoryWorkoutObject.start, mHistoryWorkoutObject.end, TimeUnit.MILLISECONDS);
        kcalDataPoint.getValue(Field.FIELD_CALORIES).setFloat(iCalories);
        activitySegmentKB.add(kcalDataPoint);
        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .addDataSet(activitySegmentKB)
                .build();
        // The insert uses the last signed-in account, the same one whose permissions were checked
        // before this call.
        Fitness.getSessionsClient(this,
                GoogleSignIn.getLastSignedInAccount(this))
                .insertSession(insertRequest)
                .addOnSuccessListener(
                        new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                Log.i("HAHA", "activitySegmentKB insert was successful!");
                            }
                        })
                .addOnFailureListener(
                        new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.i("HAHA", "There was a problem inserting the activitySegmentKB: "
                                        + e.getLocalizedMessage());

                            }
                        });
    }
}
