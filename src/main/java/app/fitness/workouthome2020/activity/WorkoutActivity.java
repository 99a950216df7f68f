/*
 * Runs one day's workout plan by alternating, for each exercise in turn, a rest screen and a timed
 * exercise ("Ready") screen, swapped into one fragment container. The fragments call back with
 * countdown ticks and progress, and these callbacks drive spoken cues and the segmented progress
 * bar. The fields currentExerciseCount, currentTime, mIsReady and the pause timestamps carry the
 * session state from one callback to the next. Each finished exercise is timed into a history
 * object, which is saved to the database when the last exercise ends or the user quits.
 * Interstitial ads can delay a move between exercises; mFlagAds holds the deferred action, and
 * onResume runs it when the activity comes back after the ad.
 */
package app.fitness.workouthome2020.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.fitness.workouthome2020.MainActivity;
import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.DialogDemoWorkout;
import app.fitness.workouthome2020.customui.ProgressLineDrawable;
import app.fitness.workouthome2020.fragment.PauseFragment;
import app.fitness.workouthome2020.fragment.ReadyFragment;
import app.fitness.workouthome2020.fragment.RestFragment;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.Exercise;
import app.fitness.workouthome2020.model.HistoryWorkoutObject;
import app.fitness.workouthome2020.model.Workout;
import app.fitness.workouthome2020.model.WorkoutObject;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WorkoutActivity extends AppCompatActivity implements RestFragment.OnRestFragmentInteractionListener, ReadyFragment.OnReadyFragmentInteractionListener, PauseFragment.OnPauseFragmentInteractionListener, View.OnClickListener, DialogDemoWorkout.OnDemoDialogFragmentInteractionListener {

    DayPlanObject mDayPlanObject;
    Bundle mBundle;
    MediaPlayer musicPlayer, voicePlayer;
    TextToSpeech tts;
    String ttsCode;

    /**
     * currentExerciseCount indexes mDayPlanObject.workoutObjectList and stays between 0 and
     * totalExercise - 1. currentTime is the last countdown value a fragment reported, so a paused
     * phase can be rebuilt at the time it had left.
     */
    int currentExerciseCount = 0, totalExercise, currentTime;
    View mWorkoutProgress;
    /**
     * Holds one fill fraction from 0 to 1 per exercise. Each change is drawn by giving the whole
     * list to a new ProgressLineDrawable.
     */
    List<Float> progressList;
    CategoryObject mCategoryObject;
    HistoryWorkoutObject mHistoryWorkoutObject;
    Database mDatabase;
    /**
     * All values are milliseconds from Calendar. pauseTime adds up the paused time inside the
     * current exercise and is cleared once that exercise is recorded.
     */
    long startExercise, endExercise, startPause, endPause, pauseTime;
    MyDB myDB;
    List<String> listVoice;
    Dialog mQuitDialog;
    DialogDemoWorkout mDialogDemoWorkout;
    /**
     * mTtsReady turns true only after text-to-speech starts successfully; until then, cues use the
     * bundled audio clips. mIsReady is true during the exercise phase and false during rest; it
     * decides which fragment onResumeExercise rebuilds and whether addExerciseToHistory records
     * anything.
     */
    boolean mTtsReady = false, mIsReady = false;

    InterstitialAd mInterstitialAd;
    int mFlagAds;//0:khong quang cao,1:back,2:next,3:finish

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workout);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // API 26 is the only level where orientation is left unspecified; every other level is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // initView must run first, because requestNewInterstitialAd reads myDB, which initView
        // creates.
        initView();
        requestNewInterstitialAd();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // A stored code longer than two characters is cut to its language prefix, so "en_US"
        // becomes "en". An empty stored value, or one of two characters or fewer, falls back to
        // the device's default language.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = pre.getString("ST_LANGUAGE", "");

        if (!lang.isEmpty() && lang.length() > 2) {
            lang = lang.substring(0, 2);
        } else {
            lang = Locale.getDefault().getLanguage();
        }

        super.attachBaseContext(LanguageHelper.setLanguage(newBase, lang));
    }

    @Override
    protected void onDestroy() {
        // Frees the speech engine and the last voice clip. The music player is freed in onPause.
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (voicePlayer != null) {
            voicePlayer.release();
        }
    }

    /**
     * Builds a fresh interstitial on each call. It loads an ad only when both MyDB checks pass,
     * and it loads again after each close so the next show has an ad ready.
     */
    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        if (myDB.isShowAds()&&myDB.getOK()) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                }
            });
        }


    }

    private void initView() {
        // The intent extras must carry "DAY" and "PLAN", because mCategoryObject and
        // mDayPlanObject are used below without null checks.
        mDatabase = Database.newInstance(this, "workout.db");
        myDB = new MyDB(this);
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            mDayPlanObject = mBundle.getParcelable("DAY");
            mCategoryObject = mBundle.getParcelable("PLAN");
        }

        // xet pushup times
        if (mCategoryObject.id == 11) {
            // For category 11, push exercises are scaled by the push-up level over 10, multiplying
            // before the integer divide. A time of 20 at level 15 gives 20*15/10 = 30, and 15 at
            // level 7 gives 105/10 = 10.
            for (int i = 0; i < mDayPlanObject.workoutObjectList.size(); i++) {
                if (mDayPlanObject.workoutObjectList.get(i).exerciseObject.push == 1) {
                    mDayPlanObject.workoutObjectList.get(i).exerciseTime = mDayPlanObject.workoutObjectList.get(i).exerciseTime * myDB.getPushUpLevel() / 10;
                }
            }
        }
        totalExercise = mDayPlanObject.workoutObjectList.size();
        currentTime = 0;

        mWorkoutProgress = findViewById(R.id.workout_progress);

        findViewById(R.id.img_back_activity).setOnClickListener(this);

        // Starts one empty slot per exercise. The set(0) here and the get(0) below need the day to
        // hold at least one exercise.
        progressList = new ArrayList<>();
        for (int i = 0; i < totalExercise; i++) {
            progressList.add(0f);
        }
        progressList.set(0, 0f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

        ttsCode = myDB.getTTScode();
        try {
            // Speech setup finishes asynchronously. The language is applied only when the stored
            // code is not empty, and mTtsReady is set only on SUCCESS.
            tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        if(!ttsCode.isEmpty()){
                            tts.setLanguage(new Locale(ttsCode));
                        }
                        mTtsReady = true;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sentence templates for String.format; this class uses entries 0, 1, 3 and 4.
        listVoice = new JsonHelper(this).getListVoice();

        String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);
        // The session opens with the rest phase of the first exercise, using the stored rest
        // length. The "Rest" tag is what the quit dialog code later looks up.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(mDayPlanObject.workoutObjectList.get(currentExerciseCount), myDB.getRestTime(), txtNext), "Rest").commitAllowingStateLoss();

        onChangeMusicStatus();
        // Starts the history clock and records this category's last-workout time.
        createHistory();

        // init dialog quit,demo
        initDialog();


    }

    @Override
    public void onBackPressed() {

        // Pauses whichever of the rest or exercise countdowns is showing, then opens the quit
        // dialog. Any exception while pausing is printed and the dialog still opens.
        try {
            RestFragment fragment = (RestFragment) getSupportFragmentManager().findFragmentByTag("Rest");
            if (fragment != null) {
                fragment.onPauseRest();
            }

            ReadyFragment fragment2 = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (fragment2 != null) {
                fragment2.onPauseReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mQuitDialog.show();
    }

    private void initDialog() {
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // The activity itself handles the dialog's two buttons; see onClick.
        mQuitDialog = new Dialog(this, R.style.CustomDialogTheme);
        View quitLayout = LayoutInflater.from(this).inflate(R.layout.dialog_quit_workout, null);

        quitLayout.findViewById(R.id.btn_quit).setOnClickListener(this);
        quitLayout.findViewById(R.id.btn_no_quit).setOnClickListener(this);

        // And now setup it.
        mQuitDialog.setContentView(quitLayout);

        // Runs on every dismissal, including the Quit and No buttons, and restarts whichever
        // countdown onBackPressed paused.
        mQuitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                try {
                    RestFragment fragment = (RestFragment) getSupportFragmentManager().findFragmentByTag("Rest");
                    if (fragment != null) {
                        fragment.onResumeRest();
                    }

                    ReadyFragment fragment2 = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
                    if (fragment2 != null) {
                        fragment2.onResumeReady();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mDialogDemoWorkout = new DialogDemoWorkout();
    }

    /**
     * Starts a history record with the current day, plan id and start time.
     */
    private void createHistory() {
        mHistoryWorkoutObject = new HistoryWorkoutObject();
        mHistoryWorkoutObject.day = myDB.getDay();
        mHistoryWorkoutObject.type = mCategoryObject.type;
        mHistoryWorkoutObject.start = Calendar.getInstance().getTimeInMillis();
        mHistoryWorkoutObject.plan = myDB.getCurrentId();

        // The category name is used as a string resource name. Type 1 adds a challenge suffix and
        // type 2 adds a level suffix for levels 0 to 3. Type 3 uses the raw name. Any other type
        // or level leaves the plan name empty.
        int resId = getResources().getIdentifier(mCategoryObject.name, "string", getPackageName());

        String planName = "";
        if (mCategoryObject.type == 1) {
            planName = getString(resId) + " " + getString(R.string.txt_challenge);
        } else if (mCategoryObject.type == 2) {
            switch (mCategoryObject.level) {
                case 0:
                    planName = getString(resId) + " " + getString(R.string.txt_beginner);
                    break;
                case 1:
                    planName = getString(resId) + " " + getString(R.string.txt_intermediate);

                    break;
                case 2:
                    planName = getString(resId) + " " + getString(R.string.txt_advanced);

                    break;
                case 3:
                    planName = getString(resId);

                    break;
            }
        } else if (mCategoryObject.type == 3) {
            planName = mCategoryObject.name;
        }

        mHistoryWorkoutObject.namePlan = planName;
        myDB.setLastWorkout(mCategoryObject.id, "" + Calendar.getInstance().getTimeInMillis());

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Marks the pause start and frees the music; onResume and onResumeExercise restart it
        // through onChangeMusicStatus.
        startPause = Calendar.getInstance().getTimeInMillis();
        if (musicPlayer != null) {
            musicPlayer.release();
        }

        if (currentExerciseCount<  totalExercise) {
            WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
            String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);

            // Shows the pause screen for the current exercise, whichever phase was running.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, PauseFragment.newInstance(object, txtNext), "Pause").commit();
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        onChangeMusicStatus();

        // The flag is set back to 0 before acting, so a deferred action runs once. For example,
        // onNextExercise sets 2 and shows an ad; on return, onFinishReady advances and replaces
        // the pause screen that onPause put up.
        if (mFlagAds == 1) {
            mFlagAds = 0;
            previousExercise();
        } else if (mFlagAds == 2) {
            mFlagAds = 0;
            onFinishReady();
        } else if (mFlagAds == 3) {
            mFlagAds = 0;
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

    }

    @Override
    public void onFinishRest() {
        // Moves from rest to exercise: clears pause time, stamps the start, and starts the
        // countdown at the exercise's full time.
        mIsReady = true;
        pauseTime = 0;
        startExercise = Calendar.getInstance().getTimeInMillis();
        WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
        currentTime = object.exerciseTime;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, ReadyFragment.newInstance(object, object.exerciseTime, currentExerciseCount, totalExercise), "Ready").commitAllowingStateLoss();
    }

    @Override
    public void updateRestTime(int time) {
        try {
            // Called on each rest tick. Bundled clips are used when the speaker is on and the
            // speech code contains "en" or speech is not ready yet. In that case, multiples of 10
            // from 10 to 60 play "next_<time>" and 3, 2 and 1 play "n_<time>"; 30 plays next_30,
            // while 45 plays nothing.
            mIsReady = false;
            if (myDB.isSpeakerOn() && (ttsCode.contains("en") || !mTtsReady)) {
                if (time > 0 && time < 70) {

                    if (time % 10 == 0) {
                        // Frees the previous clip first, so only one clip plays at a time.
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        int resId = getResources().getIdentifier("next_" + time, "raw", getPackageName());
                        voicePlayer = MediaPlayer.create(this, resId);
                        voicePlayer.setLooping(false);
                        voicePlayer.start();
                    } else if (time == 3 || time == 2 || time == 1) {
                        if (voicePlayer != null) {
                            voicePlayer.release();
                        }
                        int resId = getResources().getIdentifier("n_" + time, "raw", getPackageName());
                        voicePlayer = MediaPlayer.create(this, resId);
                        voicePlayer.setLooping(false);
                        voicePlayer.start();
                    }
                }
            } else {
                // Speech path: multiples of 10 queue template 0 behind any current speech, and the
                // last three seconds are spoken as bare numbers, cutting off anything still being
                // said.
                if (mTtsReady && myDB.isSpeakerOn() && time > 0) {
                    if (time % 10 == 0) {
                        tts.speak(String.format(listVoice.get(0), time), TextToSpeech.QUEUE_ADD, null);
                    } else {
                        if (time <= 3) {
                            tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);

                        }
                    }
                }
            }

            // At 15 seconds of rest, the coming exercise's name is announced whenever speech is
            // ready, even when the clip path above played.
            if (tts != null && myDB.isSpeakerOn() && mTtsReady) {
                WorkoutObject object;
                if (time == 15) {
                    object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
                    tts.speak(String.format(listVoice.get(1), object.exerciseObject.name), TextToSpeech.QUEUE_FLUSH, null);
                }
            }
            currentTime = time;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void updateReady(int time) {
        // Called on each exercise tick. It uses the same choice of clip or speech as
        // updateRestTime, but the clip window is 1 to 99 and every cue uses "n_<time>", so 20
        // plays n_20.
        mIsReady = true;

        if (myDB.isSpeakerOn() && (ttsCode.contains("en") || !mTtsReady)) {
            if (time < 100 && time > 0) {
                if (time == 3 || time == 2 || time == 1 || time % 10 == 0) {
                    if (voicePlayer != null) {
                        voicePlayer.release();
                    }
                    int resId = getResources().getIdentifier("n_" + time, "raw", getPackageName());
                    voicePlayer = MediaPlayer.create(this, resId);
                    voicePlayer.setLooping(false);
                    voicePlayer.start();
                }

            }
        } else {
            if (myDB.isSpeakerOn() && mTtsReady && time > 0) {
                if (time % 10 == 0) {
                    tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);

                } else {
                    if (time <= 3) {
                        tts.speak(time + "", TextToSpeech.QUEUE_FLUSH, null);

                    }
                }
            }
        }

        // Stored so onResumeExercise can rebuild the countdown at this remaining time.
        currentTime = time;
    }

    @Override
    public void updateProgressWorkout(float progress) {
        // Replaces only the current exercise's fraction and redraws the whole bar.
        progressList.set(currentExerciseCount, progress);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));
    }

    @Override
    public void onFinishReady() {

        if (voicePlayer != null) {
            voicePlayer.release();
        }

        // Marks the current exercise full before moving on. addExerciseToHistory records it only
        // when this is reached during the exercise phase.
        progressList.set(currentExerciseCount, 1f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

        addExerciseToHistory();

        mIsReady = false;
        // More exercises remain: move to the next index, clear its slot, and show its rest phase.
        if (currentExerciseCount < totalExercise - 1) {
            currentExerciseCount++;
            progressList.set(currentExerciseCount, 0f);
            mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

            WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);

            String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(object, myDB.getRestTime(), txtNext), "Rest").commitAllowingStateLoss();
        } else {

            mHistoryWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
            // Calories = workout time / 3600 * 465 * weight / 65, truncated to int. A workout time
            // of 1800 at 65 kg gives 0.5*465*65/65 = 232.5, stored as 232.
            mHistoryWorkoutObject.calories = (int) ((((float) mHistoryWorkoutObject.getWorkoutTime()) / 3600) * 465 * myDB.getCurrentWeightKG() / 65);
            mDatabase.addWorkoutHistory(new Workout(mHistoryWorkoutObject));

            // cap nhat DB
            if (myDB.getDay() > myDB.getPlanProgress(mCategoryObject.id)) {
                myDB.setPlanProgress(mCategoryObject.id, myDB.getDay());
            }

            Intent doneIntent = new Intent(this, DoneActivity.class);

            // Sends the finished history to the done screen with the original DAY and PLAN extras.
            mBundle.putParcelable("HISTORY", mHistoryWorkoutObject);
            doneIntent.putExtras(mBundle);
            startActivity(doneIntent);
            finish();
        }

    }

    private void addExerciseToHistory() {

        // Records only during the exercise phase, so leaving from rest adds no exercise entry.
        if (mIsReady) {
            endExercise = Calendar.getInstance().getTimeInMillis();

            // More than 10,000,000 ms of pause, about 2.8 hours, is treated as invalid and
            // recorded as zero.
            if(pauseTime>10000000){
                pauseTime = 0;
                Toast.makeText(this,"pause invalid",Toast.LENGTH_SHORT).show();
            }
            Exercise exercise = new Exercise(startExercise, endExercise, pauseTime);

            mHistoryWorkoutObject.exercises.add(exercise);

            // Recomputes calories from the running total after each exercise, using the same
            // formula as the session end.
            mHistoryWorkoutObject.calories = (int) ((((float) mHistoryWorkoutObject.getWorkoutTime()) / 3600) * 465 * myDB.getCurrentWeightKG() / 65);

            //reset time-pause
            endPause = 0;
            // Clears the pause bookkeeping so the next exercise starts from zero.
            startPause = 0;
            pauseTime = 0;
        }

    }

    @Override
    public void onNextExercise() {

        // An ad is shown only on API 21 or later with ads enabled, an ad loaded, and an odd index,
        // that is when leaving the second, fourth or a later even-numbered exercise. Otherwise the
        // session advances at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&myDB.isShowAds()) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && currentExerciseCount % 2 == 1) {
                mFlagAds = 2;
                mInterstitialAd.show();
            } else {
                onFinishReady();
            }
        } else {
            onFinishReady();
        }

    }

    @Override
    public void onPreviousExercise() {
        // Same ad checks as onNextExercise but without the odd-index rule; flag 1 makes onResume
        // step back after the ad.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP&&myDB.isShowAds()) {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mFlagAds = 1;
                mInterstitialAd.show();
            } else {
                previousExercise();
            }
        } else {
            previousExercise();
        }
    }

    private void previousExercise() {
        // Requires currentExerciseCount of at least 1. It clears both the current and previous
        // slots and restarts the previous exercise from its full rest phase.
        progressList.set(currentExerciseCount, 0f);
        currentExerciseCount--;
        progressList.set(currentExerciseCount, 0f);
        mWorkoutProgress.setBackgroundDrawable(new ProgressLineDrawable(totalExercise, currentExerciseCount, progressList));

        WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);

        String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(object, myDB.getRestTime(), txtNext), "Rest").commitAllowingStateLoss();
    }

    @Override
    public void onTextToSpeech(String txt) {
        // Exercises whose unit contains "s" are announced with template 4, others with template 3.
        // Both are formatted with the name and exerciseTime.
        WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);

        if (tts != null && myDB.isSpeakerOn() && mTtsReady) {
            if (object.exerciseObject.unit.contains("s")) {

                tts.speak(String.format(listVoice.get(4), object.exerciseObject.name, object.exerciseTime), TextToSpeech.QUEUE_FLUSH, null);
            } else {
                tts.speak(String.format(listVoice.get(3), object.exerciseObject.name, object.exerciseTime), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    @Override
    public void onPauseExercise() {
        // Same pause setup as onPause, without freeing the music.
        if (currentExerciseCount < totalExercise) {
            startPause = Calendar.getInstance().getTimeInMillis();
            WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);
            String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);

            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, PauseFragment.newInstance(object, txtNext), "Pause").commit();
        }

    }

    @Override
    public void onUpdateReps(int exerciseId, int time) {
        // The first argument is used as a list index. The new time takes effect the next time
        // onFinishRest starts that exercise, and in its announcement.
        mDayPlanObject.workoutObjectList.get(exerciseId).exerciseTime = time;
    }

    @Override
    public void onChangeMusicStatus() {
        // Each call rebuilds the looping player from the start, so resuming restarts the track.
        if (myDB.isMusicOn()) {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            musicPlayer = MediaPlayer.create(this, R.raw.l2);
            musicPlayer.setVolume(30, 30);
            musicPlayer.setLooping(true);
            musicPlayer.start();
        } else {
            if (musicPlayer != null) {
                musicPlayer.release();
            }
        }
    }

    @Override
    public void onChangeSpeakerStatus() {
        // Turning the speaker off stops only the current clip; speech already queued is left
        // alone.
        if (!myDB.isSpeakerOn()) {
            if (voicePlayer != null) {
                voicePlayer.release();
            }
        }
    }

    @Override
    public void onDetailDialog() {
        // Pauses the exercise countdown and stamps the pause start; onCloseDemo adds the elapsed
        // time to pauseTime. The rest countdown is not paused here.
        startPause = Calendar.getInstance().getTimeInMillis();

        try {
            ReadyFragment fragment2 = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (fragment2 != null) {
                fragment2.onPauseReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogDemoWorkout.newInstance(mDayPlanObject, currentExerciseCount).show(getSupportFragmentManager(), "DEMO");
    }

    @Override
    public void onResumeExercise() {
        onChangeMusicStatus();

        WorkoutObject object = mDayPlanObject.workoutObjectList.get(currentExerciseCount);

        // In the exercise phase, the paused interval is added to pauseTime and the countdown
        // restarts at currentTime. In rest, a new rest phase of currentTime is built; a pause with
        // 12 seconds of rest left resumes as a 12-second rest.
        if (mIsReady) {
            endPause = Calendar.getInstance().getTimeInMillis();
            pauseTime = pauseTime + (endPause - startPause);
            endPause = 0;
            startPause = 0;

            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, ReadyFragment.newInstance(object, currentTime, currentExerciseCount, totalExercise), "Ready").commitAllowingStateLoss();
        } else {
            String txtNext = String.format(getString(R.string.txt_next_of_exercise), (currentExerciseCount + 1), totalExercise);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_workout, RestFragment.newInstance(object, currentTime, txtNext), "Rest").commitAllowingStateLoss();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back_activity:
                onBackPressed();
                break;

            // Quitting saves the partial session. It stamps the end, records the current exercise
            // if in the exercise phase, and computes calories before saving. It then shows an ad
            // with flag 3, or goes straight to the main screen.
            case R.id.btn_quit:
                mQuitDialog.dismiss();
                mHistoryWorkoutObject.end = Calendar.getInstance().getTimeInMillis();
                addExerciseToHistory();
                mHistoryWorkoutObject.calories = (int) ((((float) mHistoryWorkoutObject.getWorkoutTime()) / 3600) * 465 * myDB.getCurrentWeightKG() / 65);
                mDatabase.addWorkoutHistory(new Workout(mHistoryWorkoutObject));
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mFlagAds = 3;
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }

                break;

            case R.id.btn_no_quit:
                mQuitDialog.dismiss();
                break;

        }
    }

    @Override
    public void onCloseDemo() {
        try {
            // Adds the time the demo dialog was open to this exercise's pause time, then restarts
            // the exercise countdown.
            endPause = Calendar.getInstance().getTimeInMillis();
            pauseTime = pauseTime + (endPause - startPause);
            ReadyFragment fragment = (ReadyFragment) getSupportFragmentManager().findFragmentByTag("Ready");
            if (fragment != null) {
                fragment.onResumeReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
