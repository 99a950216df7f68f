/*
 * Runs the get-ready countdown for one workout exercise: it loops the exercise video, shows the
 * exercise name with its count, and drives a CountDownTimer that updates the bottom progress bar
 * and reports progress to the host activity. Whether a countdown runs depends on the exercise unit
 * and the stored auto-next setting from MyDB. If the unit contains "s" the timer always runs.
 * Otherwise the timer runs only when auto-next is on, and a Done button is shown instead when it
 * is off. The fields mCurrentTime and mTotalTime are shared by initTimer, the tick callback, the
 * add-time button and onResumeReady, so the countdown can be paused and continued from the last
 * whole second. Every user action and timer event is forwarded through
 * OnReadyFragmentInteractionListener, which the host activity must implement.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.CustomVideoView;
import app.fitness.workouthome2020.model.WorkoutObject;
import app.fitness.workouthome2020.utils.MyDB;

public class ReadyFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String ARG_WORKOUT_OBJECT = "workout";
    private static final String ARG_WORKOUT_TIME = "workout_time";
    private static final String ARG_TOTAL = "total";
    private static final String ARG_PROGRESS = "progress";

    private OnReadyFragmentInteractionListener mListener;

    WorkoutObject mWorkoutObject;
    int mWorkoutTime;

    ProgressBar mBottomProgressBar;
    TextView mExerciseName;
    CustomVideoView mVideoView;
    View mDone;
    ImageView mMusic, mSpeaker, mPrevious, mNext, mPause;
    Switch mAutoNext;
    View mReadyCountLayout;
    CountDownTimer countDownTimer;
    TextView mWorkoutCountDown;
    MyDB myDB;

    int mCurrentTime;
    int mTotalTime;
    int progress;
    int totalExercise;

    /**
     * Packs the exercise, the ready time in seconds, this exercise's zero-based position and the
     * exercise count into arguments, so they are restored when the system re-creates the fragment.
     */
    public static ReadyFragment newInstance(WorkoutObject workoutObject, int readyTime, int progress, int total) {
        ReadyFragment fragment = new ReadyFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_WORKOUT_OBJECT, workoutObject);
        args.putInt(ARG_WORKOUT_TIME, readyTime);
        args.putInt(ARG_PROGRESS, progress);
        args.putInt(ARG_TOTAL, total);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkoutObject = getArguments().getParcelable(ARG_WORKOUT_OBJECT);
            mWorkoutTime = getArguments().getInt(ARG_WORKOUT_TIME);
            progress = getArguments().getInt(ARG_PROGRESS);
            totalExercise = getArguments().getInt(ARG_TOTAL);
        }
        // MyDB is created here, before onCreateView, because initView reads the auto-next flag
        // from it.
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ready, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Finds the raw resource named "v" plus the exercise's video value and turns its id into
        // an android.resource URI under this package.
        int resId = getContext().getResources().getIdentifier("v" + mWorkoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        String uriPlayer = "android.resource://" + getContext().getPackageName() + "/" + resId;

        mVideoView.setVideoURI(Uri.parse(uriPlayer));

        // Looping is set once the player is prepared, so the demo video repeats for as long as
        // this screen is shown.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });

        mVideoView.start();

        // Renders the name in black and "x" plus count plus unit in blue. For example,
        // exerciseTime 12 with unit "s" shows "x12s".
        String name = " <font color='black'>" + mWorkoutObject.exerciseObject.name + "</font> <font color='blue'>x" + mWorkoutObject.exerciseTime + mWorkoutObject.exerciseObject.unit + "</font>";

        mExerciseName.setText(Html.fromHtml(name), TextView.BufferType.SPANNABLE);

        // Both values start at the full exercise time, so the first progress set in initTimer is
        // (total - current) * 1000 = 0.
        mCurrentTime = mWorkoutObject.exerciseTime;
        mTotalTime = mWorkoutObject.exerciseTime;

        if (mWorkoutObject.exerciseObject.unit.contains("s")) {
            mDone.setVisibility(View.INVISIBLE);
            mReadyCountLayout.setVisibility(View.VISIBLE);
            initTimer(mWorkoutTime);
        } else {
            if (myDB.isAutoNext()) {
                mDone.setVisibility(View.INVISIBLE);
                mReadyCountLayout.setVisibility(View.VISIBLE);

                // For count-based exercises with auto-next on, the time is scaled by this ratio
                // and the timer is started with mWorkoutTime. initTimer cancels any running timer
                // first, so only one countdown is active at a time.
                float ratio = mWorkoutObject.exerciseObject.time / 1000;
                mTotalTime = (int) (mTotalTime * ratio);
                if (mWorkoutTime * ratio == mTotalTime) {
                    mWorkoutTime = (int) (mWorkoutTime * ratio);
                    // The scaled duration is never below 15 seconds. A product of 10 becomes 15.
                    mWorkoutTime = Math.max(mWorkoutTime, 15);
                    mTotalTime = mWorkoutTime;
                    initTimer(mWorkoutTime);
                } else {
                    mTotalTime = mWorkoutTime;
                    initTimer(mWorkoutTime);
                }
                initTimer(mWorkoutTime);

            } else {
                mDone.setVisibility(View.VISIBLE);
                mReadyCountLayout.setVisibility(View.INVISIBLE);
            }
        }

        // The spoken cue is sent only while attached, because mListener is cleared in onDetach.
        if (mListener != null) {
            mListener.onTextToSpeech("Begin");
        }

        //check status of previous and next button
        if (progress == 0) {
            // The first exercise (progress 0) disables Previous and dims it to 20 percent alpha. A
            // middle exercise enables both buttons at full alpha.
            mPrevious.setAlpha(0.2f);
            mPrevious.setEnabled(false);
        } else if (progress > 0 && progress < totalExercise - 1) {
            mPrevious.setEnabled(true);
            mPrevious.setAlpha(1f);
            mNext.setEnabled(true);
            mNext.setAlpha(1f);
        }
        // Next is off on the last exercise, also when it is the first, in a single-exercise plan.
        if (progress == totalExercise - 1) {
            mNext.setEnabled(false);
            mNext.setAlpha(0.2f);
        }

        // The icons reflect the stored speaker and music flags each time the view is created.
        if (myDB.isSpeakerOn()) {
            mSpeaker.setImageResource(R.drawable.ic_speaker_on);
        } else {
            mSpeaker.setImageResource(R.drawable.ic_speaker_off);
        }

        if (myDB.isMusicOn()) {
            mMusic.setImageResource(R.drawable.ic_music_on);
        } else {
            mMusic.setImageResource(R.drawable.ic_music_off);
        }

    }

    private void initView(View v) {
        mVideoView = v.findViewById(R.id.videoView);
        mExerciseName = v.findViewById(R.id.txt_my_workout_name);
        mMusic = v.findViewById(R.id.img_music);
        mSpeaker = v.findViewById(R.id.img_speaker);
        mDone = v.findViewById(R.id.img_done_exercise);
        mPrevious = v.findViewById(R.id.img_previous);
        mNext = v.findViewById(R.id.img_next);
        mPause = v.findViewById(R.id.img_pause);

        mBottomProgressBar = v.findViewById(R.id.progress_ready_bottom);
        mReadyCountLayout = v.findViewById(R.id.ready_count_layout);
        mAutoNext = v.findViewById(R.id.auto_next);
        // The switch is set to the stored value before the listener is attached, so restoring it
        // does not call onCheckedChanged and restart a timer.
        mAutoNext.setChecked(myDB.isAutoNext());
        mAutoNext.setOnCheckedChangeListener(this);
        mWorkoutCountDown = v.findViewById(R.id.txt_time);

        mMusic.setOnClickListener(this);
        mSpeaker.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mDone.setOnClickListener(this);
        mPause.setOnClickListener(this);
        v.findViewById(R.id.txt_add_time).setOnClickListener(this);
        v.findViewById(R.id.img_detail).setOnClickListener(this);
    }

    /**
     * Cancels the timer but keeps mCurrentTime, which onResumeReady uses to continue from where it
     * stopped.
     */
    public void onPauseReady() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Restarts the countdown from the last whole second recorded by onTick, under the same unit
     * and auto-next rules used in onViewCreated.
     */
    public void onResumeReady() {
        if (mWorkoutObject.exerciseObject.unit.contains("s")) {
            initTimer(mCurrentTime);
        } else {
            if (myDB.isAutoNext()) {
                initTimer(mCurrentTime);
            }
        }
    }

    public void initTimer(int time) {
        releaseTimer();

        // The bar works in milliseconds. With mTotalTime 30 and mCurrentTime 20, max is 30000 and
        // the starting progress is 10000.
        mBottomProgressBar.setMax(mTotalTime * 1000);
        mBottomProgressBar.setProgress((mTotalTime - mCurrentTime) * 1000);
        // Counts time seconds down in 10 ms steps. The short interval keeps the bar smooth, while
        // the text and callbacks change only once per second.
        countDownTimer = new CountDownTimer(time * 1000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // (int) millisUntilFinished / 1000 casts first and then divides, giving whole seconds left; 29990 ms
                // becomes 29.
                if (mCurrentTime != (int) millisUntilFinished / 1000) {
                    mCurrentTime = (int) millisUntilFinished / 1000;
                    mWorkoutCountDown.setText(mCurrentTime + "\"");
                    // Fraction of time elapsed. With total 30 and 20 seconds left, this gives
                    // 10/30, about 0.33.
                    float ratio = (float) (mTotalTime - mCurrentTime) / mTotalTime;
                    if (mListener != null) {
                        mListener.updateProgressWorkout(ratio);

                        // The per-second ready callback starts only after more than four seconds
                        // have passed. With total 30 it first fires at 25 seconds left.
                        if (mTotalTime - mCurrentTime > 4) {
                            mListener.updateReady(mCurrentTime);
                        }
                    }
                }

                mBottomProgressBar.setProgress((int) (mTotalTime * 1000 - millisUntilFinished));

            }

            @Override
            public void onFinish() {
                // onFinish sets the final values itself, because the last onTick can stop short of
                // zero.
                mCurrentTime = 0;
                mWorkoutCountDown.setText(0 + "\"");
                mBottomProgressBar.setProgress(mTotalTime * 1000);

                if (mListener != null)
                    mListener.onFinishReady();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener. Any other context fails here with a
        // RuntimeException.
        if (context instanceof OnReadyFragmentInteractionListener) {
            mListener = (OnReadyFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Cancels the timer on detach so no further ticks touch views or the listener.
        releaseTimer();
    }

    private void releaseTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_detail:
                if (mListener != null) {
                    mListener.onDetailDialog();
                }
                break;
            case R.id.txt_add_time:
                // Adds 15 seconds to the elapsed-time base and the time left, then restarts. With
                // 8 seconds left of 30, the timer restarts at 23 seconds of a 45-second total, and
                // the bar starts at 22000 of 45000.
                releaseTimer();
                mWorkoutTime += 15;
                mCurrentTime += 15;
                mTotalTime += 15;
                initTimer(mCurrentTime);
                break;
            case R.id.img_music:
                // Flips the stored music flag and updates the icon, then lets the host apply the
                // change.
                if (myDB.isMusicOn()) {
                    mMusic.setImageResource(R.drawable.ic_music_off);
                    myDB.setMusic(false);
                } else {
                    mMusic.setImageResource(R.drawable.ic_music_on);
                    myDB.setMusic(true);
                }
                if (mListener != null) {
                    mListener.onChangeMusicStatus();
                }
                break;
            case R.id.img_speaker:
                if (myDB.isSpeakerOn()) {
                    mSpeaker.setImageResource(R.drawable.ic_speaker_off);
                    myDB.setSpeaker(false);
                } else {
                    mSpeaker.setImageResource(R.drawable.ic_speaker_on);
                    myDB.setSpeaker(true);
                }
                if (mListener != null) {
                    mListener.onChangeSpeakerStatus();
                }
                break;
            case R.id.img_previous:
                // Previous, Pause, Done and Next all cancel the countdown before notifying the
                // host, so a tick cannot fire after the host moves on.
                releaseTimer();
                if (mListener != null) {
                    mListener.onPreviousExercise();
                }
                break;
            case R.id.img_pause:
                releaseTimer();
                if (mListener != null) {
                    mListener.onPauseExercise();
                }
                break;
            case R.id.img_done_exercise:
                releaseTimer();
                if (mListener != null) {
                    mListener.onFinishReady();
                }
                break;
            case R.id.img_next:
                releaseTimer();
                if (mListener != null) {
                    mListener.onNextExercise();
                }
                break;
        }
    }

    /**
     * Callbacks the host activity implements to react to the countdown, to playback and sound
     * toggles, and to navigation between exercises.
     */
    public interface OnReadyFragmentInteractionListener {
        void onDetailDialog();

        void updateReady(int currentTime);

        void onFinishReady();

        void onChangeMusicStatus();

        void onChangeSpeakerStatus();

        void onPreviousExercise();

        void onNextExercise();

        void onPauseExercise();

        void onTextToSpeech(String read);

        void updateProgressWorkout(float ratio);
    }

    /**
     * Stores the new auto-next value. The screen changes only for units without "s", because timed
     * units count down either way.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
        myDB.setAutoNext(isCheck);
        if (!mWorkoutObject.exerciseObject.unit.contains("s")) {
            if (isCheck) {
                mDone.setVisibility(View.INVISIBLE);
                mReadyCountLayout.setVisibility(View.VISIBLE);

                float ratio = mWorkoutObject.exerciseObject.time / 1000;
                // The duration is recomputed from the exercise's own count, not the ready time,
                // and raised to at least 15 seconds before the timer starts.
                mWorkoutTime = (int) (mWorkoutObject.exerciseTime * ratio);
                mWorkoutTime = Math.max(mWorkoutTime, 15);
                mTotalTime = mWorkoutTime;

                initTimer(mWorkoutTime);
            } else {
                // Turning auto-next off stops the countdown, shows Done, and resets the bar to
                // empty.
                releaseTimer();
                mDone.setVisibility(View.VISIBLE);
                mReadyCountLayout.setVisibility(View.INVISIBLE);
                mBottomProgressBar.setProgress(0);
            }
        }
    }
}
