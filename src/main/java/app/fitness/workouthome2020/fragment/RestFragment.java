/*
 * Shows the rest screen between exercises: it loops the next exercise's video, shows its name,
 * count and progress label, and counts down the rest time on an arc while an optional ad banner
 * loads. The host activity must implement OnRestFragmentInteractionListener; it receives every
 * whole-second change through updateRestTime and gets onFinishRest when the countdown ends or the
 * user skips. mRestTime sets the arc's maximum and mCurrentTime holds the seconds left, so
 * onPauseRest followed by onResumeRest restarts the countdown from where it stopped. Adding time
 * raises both values and restarts the timer.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.CustomVideoView;
import app.fitness.workouthome2020.model.WorkoutObject;
import app.fitness.workouthome2020.utils.MyDB;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class RestFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and cleared in onDetach; every callback checks it for null before use.
     */
    private OnRestFragmentInteractionListener mListener;

    CustomVideoView mVideoView;
    TextView mProgressCount;
    TextView mExerciseName;
    TextView mExerciseCount;
    ArcProgress mRestTimeProgress;
    AdView mAdBanner;

    /**
     * mRestTime is the arc's maximum in seconds and grows by 15 on each add-time tap; mCurrentTime
     * is the seconds left and starts at 0.
     */
    int mRestTime, mCurrentTime;

    WorkoutObject mWorkoutObject;
    String exerciseProgressCount;
    /**
     * At most one timer runs, because initTimer cancels the previous one before it creates a new
     * one.
     */
    CountDownTimer countDownTimer;

    MyDB myDB;

    public RestFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "workout", "rest" and "count" must match those read back in onCreate.
     */
    public static RestFragment newInstance(WorkoutObject workout, int restTime, String exerciseProgressCount) {
        RestFragment fragment = new RestFragment();
        Bundle args = new Bundle();
        args.putParcelable("workout", workout);
        args.putInt("rest", restTime);
        args.putString("count", exerciseProgressCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mWorkoutObject = getArguments().getParcelable("workout");
            mRestTime = getArguments().getInt("rest");
            exerciseProgressCount = getArguments().getString("count");
        }
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rest, container, false);
        initView(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Looks up a raw resource named "v" plus the exercise's video field, then builds an
        // android.resource URI from the package name and that id.
        int videoId = getContext().getResources().getIdentifier("v" + mWorkoutObject.exerciseObject.video, "raw", getContext().getPackageName());
        String path = "android.resource://" + getContext().getPackageName() + "/" + videoId;
        mVideoView.setVideoURI(Uri.parse(path));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the demo video playing for the whole rest, whatever its length.
                mp.setLooping(true);
            }
        });
        mVideoView.start();
        // For exerciseTime 12 this gives "x12" followed by the exercise's unit string.
        String count = "x" + mWorkoutObject.exerciseTime + mWorkoutObject.exerciseObject.unit;
        mExerciseCount.setText(count);
        mProgressCount.setText(exerciseProgressCount);
        mExerciseName.setText(mWorkoutObject.exerciseObject.name);

        initTimer(mRestTime);
        requestNewAdBanner();
    }

    void requestNewAdBanner() {
        // Loads an ad only when both MyDB checks return true; otherwise the banner stays empty.
        if (myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdBanner.loadAd(adRequest);
        }
    }

    void initTimer(int time) {
        // The maximum is always the total rest time, not the time passed in, so after a resume or
        // an added 15 seconds the arc still shows the remaining time against the whole rest.
        mRestTimeProgress.setMax(mRestTime);
        mRestTimeProgress.setProgress(mCurrentTime);
        mRestTimeProgress.setSuffixText("\"");
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Ticks once per second for time seconds. For time 30 the timer runs for 30000 ms.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates the remaining milliseconds to whole seconds and acts only when that
                // value changes, so the listener gets each second at most once. For example, 29400
                // ms gives 29.
                if (mCurrentTime != (int) (millisUntilFinished / 1000)) {
                    mCurrentTime = (int) (millisUntilFinished / 1000);
                    mRestTimeProgress.setProgress(mCurrentTime);
                    if (mListener != null) {
                        mListener.updateRestTime(mCurrentTime);
                    }
                }
            }

            @Override
            public void onFinish() {
                // Sets the arc to zero because the last tick may have left it at 1.
                mRestTimeProgress.setProgress(0);
                if (mListener != null) {
                    mListener.onFinishRest();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Cancels without clearing the timer or mCurrentTime, so onResumeRest can restart from the
     * seconds that were left.
     */
    public void onPauseRest() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onResumeRest() {
        // Restarts with a new timer for the saved seconds left, not the full rest time.
        initTimer(mCurrentTime);
    }

    private void initView(View view) {
        mVideoView = view.findViewById(R.id.videoView);
        mProgressCount = view.findViewById(R.id.txt_workout_count);
        mExerciseName = view.findViewById(R.id.txt_my_workout_name);
        mExerciseCount = view.findViewById(R.id.txt_exercise_count);
        mRestTimeProgress = view.findViewById(R.id.rest_progress);
        mAdBanner = view.findViewById(R.id.adView);

        // Both buttons are routed to onClick, which tells them apart by view id.
        view.findViewById(R.id.txt_skip).setOnClickListener(this);
        view.findViewById(R.id.txt_add_time).setOnClickListener(this);
    }

    /**
     * Implemented by the host activity. onFinishRest comes once when the countdown ends or on
     * skip; updateRestTime receives the whole seconds left.
     */
    public interface OnRestFragmentInteractionListener {
        void onFinishRest();

        void updateRestTime(int time);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnRestFragmentInteractionListener) {
            mListener = (OnRestFragmentInteractionListener) context;
        } else {
            // Fails fast on attach if the host cannot receive the rest callbacks.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that timer callbacks arriving after detach do not reach the old activity, and
        // the timer stops with the fragment.
        mListener = null;
        releaseTimer();
    }

    private void releaseTimer() {
        // Nulling as well as cancelling means a later pause does nothing and a later initTimer
        // starts fresh.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_skip:
                // Stops the timer first so that onFinish cannot also fire and report the end of
                // the rest a second time.
                releaseTimer();
                if (mListener != null) {
                    mListener.onFinishRest();
                }
                break;

            case R.id.txt_add_time:
                // With a 30-second rest and 10 seconds left, the maximum becomes 45 and the
                // countdown restarts at 25.
                mRestTime += 15;
                mCurrentTime += 15;
                initTimer(mCurrentTime);
                break;
        }
    }
}
