/*
 * Shows a dialog where the user enters body weight and height and picks a unit for each: kg or lbs
 * for weight, and cm, feet or inches for height. onCreateView binds the views, then onViewCreated
 * opens the database and calls updateColor. updateColor creates the MyDB object that every later
 * click and check uses, so clicks depend on that order. A unit tap stores the new unit in MyDB and
 * repaints the labels. Enter validates both fields, saves them in MyDB, refreshes the BMI
 * fragment, appends a dated record to the database and notifies the host activity before the
 * dialog closes.
 */
package app.fitness.workouthome2020.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.fragment.BMIFragment;
import app.fitness.workouthome2020.model.UserObject;
import app.fitness.workouthome2020.utils.Database;
import app.fitness.workouthome2020.utils.MyDB;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DialogWeight extends DialogFragment implements View.OnClickListener {

    TextView mCm, mInc, mKg, mLbs, mFt;
    EditText edtHeight, edtWeight;
    Button mEnterBtn, mCancelBtn;
    MyDB myDB;
    /**
     * Host activity callback. It is set in onAttach and cleared in onDetach, and onChangeWeight
     * skips the call while it is null.
     */
    private BMIFragment.OnBMIFragmentInteractionListener mListener;
    Database mDatabase;

    public DialogWeight() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_weight, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDatabase = Database.newInstance(getActivity(), "workout.db");
        updateColor();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes; onDestroyView pairs this with
        // clearing the dismiss message.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the retained dialog from being dismissed when its
        // view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public void updateColor() {
        // A fresh MyDB is created on each call, and this assignment is what makes myDB non-null
        // for onClick and both check methods.
        myDB = new MyDB(getActivity());
        // The selected unit gets colorWorkout and the others get Gray, so one weight label and at
        // most one height label look active.
        if (myDB.isKg()) {
            mKg.setBackgroundResource(R.color.colorWorkout);
            mLbs.setBackgroundResource(R.color.Gray);
        } else {
            mKg.setBackgroundResource(R.color.Gray);
            mLbs.setBackgroundResource(R.color.colorWorkout);
        }

        // Height unit codes are 0 for cm, 1 for feet and 2 for inches, matching the codes that
        // onClick stores and checkValueHeight converts.
        switch (myDB.uHeight()) {
            case 0:
                mCm.setBackgroundResource(R.color.colorWorkout);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.Gray);
                break;
            case 1:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.Gray);
                mFt.setBackgroundResource(R.color.colorWorkout);
                break;
            case 2:
                mCm.setBackgroundResource(R.color.Gray);
                mInc.setBackgroundResource(R.color.colorWorkout);
                mFt.setBackgroundResource(R.color.Gray);
                break;
        }
        // The %.1f format follows the default locale, which may use a comma as the decimal mark.
        // The comma is replaced with a dot so Float.valueOf can parse the text later; for example,
        // 72,5 becomes 72.5.
        String mCurrentWeight = String.format("%.1f", myDB.getCurrentWeight()).replace(",", ".");
        edtWeight.setText(mCurrentWeight);
        String mCurrentHeight = String.format("%.1f", myDB.getCurrentHeight()).replace(",", ".");
        edtHeight.setText(mCurrentHeight);
    }

    private void initView(View view) {
        mCm = (TextView) view.findViewById(R.id.txt_cm);
        mInc = (TextView) view.findViewById(R.id.txt_inc);
        mKg = (TextView) view.findViewById(R.id.txt_kg);
        mLbs = (TextView) view.findViewById(R.id.txt_lbs);
        edtHeight = (EditText) view.findViewById(R.id.edt_height);
        edtWeight = (EditText) view.findViewById(R.id.edt_weight);
        mEnterBtn = (Button) view.findViewById(R.id.btn_enter_weight);
        mCancelBtn = (Button) view.findViewById(R.id.btn_cancel_weight);
        mFt = (TextView) view.findViewById(R.id.txt_ft);

        mFt.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mEnterBtn.setOnClickListener(this);
        mInc.setOnClickListener(this);
        mCm.setOnClickListener(this);
        mLbs.setOnClickListener(this);
        mKg.setOnClickListener(this);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the BMI listener; any other host makes attaching fail
        // with a RuntimeException.
        if (context instanceof BMIFragment.OnBMIFragmentInteractionListener) {
            mListener = (BMIFragment.OnBMIFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    void onChangeWeight() {
        if (mListener != null) {
            mListener.onWeightChange();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_ft:
                myDB.changeHeightUnit(1);
                updateColor();
                break;
            case R.id.btn_enter_weight:
                // Weight is checked before height, so only the first invalid field is reported and
                // nothing is saved.
                if (!checkValueWeight()) {
                    Toast.makeText(getActivity(), "Invalid weight", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!checkValueHeight()) {
                    Toast.makeText(getActivity(), "Invalid height", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Both values are stored in whichever units are currently selected.
                myDB.setCurrentWeight(Float.valueOf(edtWeight.getText().toString()));
                myDB.setCurrentHeight(Float.valueOf(edtHeight.getText().toString()));
                // A fragment must be registered under the BMI_FRAGMENT tag; its display is
                // refreshed with the new values.
                BMIFragment bmiFragment = (BMIFragment) getActivity().getSupportFragmentManager().findFragmentByTag("BMI_FRAGMENT");
                bmiFragment.updateColor();
                //Add to data
                UserObject userObject = new UserObject();
                // The date is a whole number of days since the Unix epoch, with the partial day
                // truncated. Weight and height are read back through getCurrentWeightKG and
                // getCurrentHeightCm rather than taken from the text fields.
                userObject.date = (int) TimeUnit.MILLISECONDS.toDays(Calendar.getInstance().getTimeInMillis());
                userObject.weight = myDB.getCurrentWeightKG();
                userObject.height = myDB.getCurrentHeightCm();
                mDatabase.addUserData(userObject);

                // The listener is told only after the record is saved, and then the dialog closes.
                onChangeWeight();
                dismiss();
                break;

            case R.id.btn_cancel_weight:
                dismiss();
                break;

            case R.id.txt_cm:
                myDB.changeHeightUnit(0);
                updateColor();
                break;
            case R.id.txt_inc:
                myDB.changeHeightUnit(2);
                updateColor();
                break;
            case R.id.txt_kg:
                myDB.changeKgUnit(true);
                updateColor();
                break;
            case R.id.txt_lbs:
                myDB.changeKgUnit(false);
                updateColor();
                break;
        }
    }

    /**
     * Converts lbs to kg before the range test and accepts 15 to 500 kg inclusive; for example,
     * 150 lbs becomes about 68.0 kg and passes. Empty or unparsable text returns false.
     */
    boolean checkValueWeight() {
        try {
            if (edtWeight.getText().toString().isEmpty())
                return false;
            float weight = Float.valueOf(edtWeight.getText().toString());
            if (!myDB.isKg())
                weight = (float) (weight * 0.453592);
            return !(weight < 15) && !(weight > 500);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Converts feet (unit 1) by 30.48 and inches (unit 2) by 2.54 to get cm, then accepts 80 to
     * 250 cm inclusive. For example, 6 ft gives 182.88 cm and passes, while 2 ft gives 60.96 cm
     * and fails.
     */
    boolean checkValueHeight() {
        try {
            if (edtHeight.getText().toString().isEmpty())
                return false;
            float height = Float.valueOf(edtHeight.getText().toString());
            if (myDB.uHeight() == 1)
                height = (float) (height * 30.48);
            else if (myDB.uHeight() == 2)
                height = (float) (height * 2.54);
            return !(height < 80) && !(height > 250);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog to full width with height fitted to its content. The background
            // is fully transparent so only the layout's own drawing shows.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
    }
}
