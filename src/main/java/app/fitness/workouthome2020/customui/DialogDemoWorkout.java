/*
 * Shows the exercises of a day plan one at a time in a full-screen dialog: a looping video from
 * the app's raw resources, the name, dash-prefixed description lines, an "n/total" counter and an
 * editable rep count. newInstance packs the plan and start index into arguments, and
 * onCreateDialog unpacks them. onCreateView binds the views, and onViewCreated calls loadExercise,
 * which each navigation click repeats for the new index. Plus and minus change exerciseTime on the
 * held plan directly, while the Done key and the close button report to the host through the
 * listener interface.
 */
package app.fitness.workouthome2020.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.DayPlanObject;
import app.fitness.workouthome2020.model.ExerciseObject;

public class DialogDemoWorkout extends DialogFragment implements View.OnClickListener {

    /**
     * Read from the "DAY_PLAN" argument; the plus and minus buttons edit exerciseTime on this
     * object in place.
     */
    DayPlanObject mDayPlanObject;
    CustomVideoView mVideoView;
    TextView mExerciseName, mExerciseCount;
    EditText mReps;
    TextView mExerciseDescription;
    /**
     * Index into workoutObjectList of the exercise on screen; the next and previous handlers keep
     * it between 0 and size - 1.
     */
    int current;
    ImageView mNext, mPrevious;

    public DialogDemoWorkout() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The only reason you might override this method when using onCreateView() is
        // to modify any dialog characteristics. For example, the dialog includes a
        // title by default, but your custom layout might not need it. So here you can
        // remove the dialog title, but you must call the superclass to get the Dialog.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature only takes effect before content is added to the window, so the title is
        // removed here, before the view is attached.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // The arguments are read here, before onViewCreated calls loadExercise, which depends on
        // mDayPlanObject and current. A retained instance keeps the exercise it was moved to.
        if (getArguments() != null && mDayPlanObject == null) {
            mDayPlanObject = getArguments().getParcelable("DAY_PLAN");
            current = getArguments().getInt("CURRENT");
        }

        return dialog;
    }

    /**
     * loadExercise needs mDayPlanObject, and only these arguments supply it. The framework
     * restores the arguments bundle, so the plan and index are available again after the fragment
     * is recreated.
     */
    public static DialogDemoWorkout newInstance(DayPlanObject dayPlanObject, int current) {
        DialogDemoWorkout fragment = new DialogDemoWorkout();
        Bundle args = new Bundle();
        args.putParcelable("DAY_PLAN", dayPlanObject);
        args.putInt("CURRENT", current);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.dialog_demo_layout, container, false);
        initView(view);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadExercise();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep this fragment's state across device configuration changes
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {

        // For a retained fragment, clearing the dismiss message means the dismiss that comes with
        // destroying the view does not also remove the fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    private void initView(View v) {
        mVideoView = (CustomVideoView) v.findViewById(R.id.videoView);
        mExerciseName = (TextView) v.findViewById(R.id.txt_my_workout_name);
        mExerciseCount = (TextView) v.findViewById(R.id.txt_count);
        mExerciseDescription = (TextView) v.findViewById(R.id.txt_exercise_description);
        mNext = (ImageView) v.findViewById(R.id.img_next);
        mPrevious = (ImageView) v.findViewById(R.id.img_previous);
        mReps = (EditText) v.findViewById(R.id.edt_reps);

        mNext.setOnClickListener(this);
        mPrevious.setOnClickListener(this);

        // Returns true only for the Done action, and consumes it whether or not the text was
        // accepted; other editor actions keep their default handling. The typed value goes only to
        // the listener and is not written into exerciseTime, so plus and minus continue from the
        // stored count.
        mReps.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (!mReps.getText().toString().isEmpty()) {

                        // Only a positive count is reported to the listener. Zero, a negative
                        // number, text that is no int or empty text shows a toast instead.
                        try {
                            // The text is parsed once for the sign check and again for the value
                            // passed on; e.g. "12" calls onUpdateReps(current, 12).
                            if (Integer.valueOf(mReps.getText().toString()) > 0) {
                                if (mListener != null) {
                                    mListener.onUpdateReps(current, Integer.valueOf(mReps.getText().toString()));
                                }
                            } else {
                                Toast.makeText(getContext(), "Invalid Reps", Toast.LENGTH_SHORT).show();
                            }
                        } catch (NumberFormatException e) {
                            Toast.makeText(getContext(), "Invalid Reps", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getContext(), "Invalid Reps", Toast.LENGTH_SHORT).show();
                    }

                    handled = true;
                }
                return handled;
            }
        });

        v.findViewById(R.id.img_plus).setOnClickListener(this);
        v.findViewById(R.id.img_minus).setOnClickListener(this);
        v.findViewById(R.id.img_close).setOnClickListener(this);
    }

    /**
     * Requires mDayPlanObject to be set and current to be a valid index. The first exercise
     * disables previous and the last disables next, while a middle one enables both; disabled
     * arrows are drawn at half opacity.
     */
    void loadExercise() {

        if (current == 0) {
            // With a single exercise the first is also the last, so next stays off too.
            boolean hasNext = mDayPlanObject.workoutObjectList.size() > 1;
            mPrevious.setEnabled(false);
            mPrevious.setAlpha(0.5f);
            mNext.setAlpha(hasNext ? 1f : 0.5f);
            mNext.setEnabled(hasNext);
        } else if (current == mDayPlanObject.workoutObjectList.size() - 1) {
            mNext.setAlpha(0.5f);
            mNext.setEnabled(false);
            mPrevious.setEnabled(true);
            mPrevious.setAlpha(1f);
        } else {
            mPrevious.setEnabled(true);
            mPrevious.setAlpha(1f);
            mNext.setAlpha(1f);
            mNext.setEnabled(true);
        }


        ExerciseObject exerciseObject = mDayPlanObject.workoutObjectList.get(current).exerciseObject;
        // getIdentifier looks up a raw resource named "v" plus the exercise's video field and
        // returns 0 when none exists. The id is then turned into an android.resource URI.
        int resource = getContext().getResources().getIdentifier("v" + exerciseObject.video, "raw", getContext().getPackageName());
        String path = "android.resource://" + getContext().getPackageName() + "/" + resource;
        mVideoView.setVideoURI(Uri.parse(path));
        // Looping is set in the prepared callback, which receives the MediaPlayer.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        mVideoView.start();


        mExerciseName.setText(exerciseObject.name);

        StringBuilder content = new StringBuilder();
        for (String des : mDayPlanObject.workoutObjectList.get(current).exerciseObject.descriptions) {
            content.append("-").append(des).append("\n");
        }

        // Replaces any unconfirmed text in the reps field with the stored count.
        mReps.setText(mDayPlanObject.workoutObjectList.get(current).exerciseTime + "");
        mExerciseDescription.setText(content.toString());
        // One-based counter: index 2 of 5 exercises shows "3/5".
        mExerciseCount.setText((current + 1) + "/" + mDayPlanObject.workoutObjectList.size());
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to the full screen and replaces its background with a
            // transparent one. This runs after super.onStart has shown the dialog.
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private OnDemoDialogFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnDemoDialogFragmentInteractionListener) {
            mListener = (OnDemoDialogFragmentInteractionListener) context;
        } else {
            // The host context must implement OnDemoDialogFragmentInteractionListener or attaching
            // throws. onDetach clears the listener, and the null checks skip callbacks after that.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_plus:
                // Plus has no upper limit; it updates the stored count and the field without
                // notifying the listener.
                mDayPlanObject.workoutObjectList.get(current).exerciseTime++;
                mReps.setText(mDayPlanObject.workoutObjectList.get(current).exerciseTime + "");
                break;
            case R.id.img_minus:

                // Minus stops at 1: pressing it at 1 shows "Min is 1" and leaves the count
                // unchanged.
                if (mDayPlanObject.workoutObjectList.get(current).exerciseTime > 1) {
                    mDayPlanObject.workoutObjectList.get(current).exerciseTime--;
                    mReps.setText(mDayPlanObject.workoutObjectList.get(current).exerciseTime + "");
                } else {
                    Toast.makeText(getContext(), "Min is 1", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.img_next:
                // This bounds check, on top of the disabled arrows, keeps current within the list.
                if (current < mDayPlanObject.workoutObjectList.size() - 1) {
                    current++;
                    loadExercise();
                }
                break;

            case R.id.img_previous:
                if (current > 0) {
                    current--;
                    loadExercise();
                }
                break;

            case R.id.img_close:
                if (mListener != null) {
                    mListener.onCloseDemo();
                }
                dismiss();
                break;


        }
    }

    /**
     * onUpdateReps receives the index on screen and a positive count confirmed with Done;
     * onCloseDemo fires from the close button before the dialog is dismissed.
     */
    public interface OnDemoDialogFragmentInteractionListener {
        void onUpdateReps(int index, int reps);
        void onCloseDemo();
    }
}
