/*
 * Shows a paused exercise and lets the user resume it. The host builds the fragment through
 * newInstance, and onCreate reads the workout and progress label back from the arguments.
 * onCreateView binds the views. onViewCreated then loops the exercise video from a raw resource,
 * fills the labels, wires the resume image to the host and requests a banner ad. The host activity
 * must implement OnPauseFragmentInteractionListener, because onAttach throws otherwise. onDetach
 * clears that reference.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.CustomVideoView;
import app.fitness.workouthome2020.model.WorkoutObject;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PauseFragment extends Fragment {
    private OnPauseFragmentInteractionListener mListener;

    CustomVideoView mVideoView;
    TextView mProgress;
    TextView mExerciseCount;
    TextView mExerciseName;
    ImageView mResume;
    String mProgressWorkoutString;
    WorkoutObject mWorkoutObject;
    AdView mAdBanner;

    MyDB myDB;

    public PauseFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the workout as a Parcelable under "workout" and the label under "progress". onCreate
     * reads the same keys back, so the two places must stay in step.
     */
    public static PauseFragment newInstance(WorkoutObject workout,String progress) {
        PauseFragment fragment = new PauseFragment();
        Bundle args = new Bundle();
        args.putParcelable("workout",workout);
        args.putString("progress",progress);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onViewCreated dereferences mWorkoutObject, so the fragment must be created through
            // newInstance with a workout.
            mWorkoutObject = getArguments().getParcelable("workout");
            mProgressWorkoutString = getArguments().getString("progress");

        }
        myDB = new MyDB(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_pause, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context ctx = getContext();
        // The resource name is "v" followed by the exercise's video field, so a video value of 12
        // looks up raw resource "v12". getIdentifier returns 0 when no such resource exists.
        String videoName = "v" + mWorkoutObject.exerciseObject.video;
        int videoWorkout = ctx.getResources().getIdentifier(videoName,"raw",ctx.getPackageName());
        String videoPath = "android.resource://" + getContext().getPackageName() + "/" + videoWorkout;
        mVideoView.setVideoURI(Uri.parse(videoPath));
        // Looping can only be set on the prepared player, so it is set here. The clip then repeats
        // for as long as the pause screen is shown.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        mVideoView.start();
        mExerciseName.setText(mWorkoutObject.exerciseObject.name);
        // The unit is appended with no space, so an exerciseTime of 30 and a unit of "s" show "x
        // 30s".
        mExerciseCount.setText("x " + mWorkoutObject.exerciseTime + mWorkoutObject.exerciseObject.unit);
        mProgress.setText(mProgressWorkoutString);
        mResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check covers clicks that arrive after onDetach has cleared the
                // listener.
                if (mListener != null) {
                    mListener.onResumeExercise();
                }
            }
        });

        requestNewAdBanner();
    }

    private void initView(View view){
        mExerciseName = (TextView) view.findViewById(R.id.txt_my_workout_name);
        mExerciseCount = (TextView) view.findViewById(R.id.txt_exercise_count);
        mProgress = (TextView) view.findViewById(R.id.txt_workout_count);
        mVideoView = (CustomVideoView) view.findViewById(R.id.videoView);
        mResume = (ImageView) view.findViewById(R.id.img_resume);

        mAdBanner =  view.findViewById(R.id.adView);
    }

    void requestNewAdBanner(){
        // Both MyDB checks must return true before an ad is requested. Otherwise the banner is
        // never loaded.
        if(myDB.isShowAds() &&  myDB.getOK()){
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdBanner.loadAd(adRequest);
        }
    }

    @Override
    public void onDestroyView() {
        // The banner's web content and timers end with the view that holds it.
        mAdBanner.destroy();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context doubles as the listener, so attaching to any other context fails at
        // once rather than on the first click.
        if (context instanceof OnPauseFragmentInteractionListener) {
            mListener = (OnPauseFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnPauseFragmentInteractionListener {
        void onResumeExercise();
    }
}
