/*
 * Shows the stored weight, height and BMI, and lets the user switch the weight unit between kg and
 * lbs and the height unit between cm, ft and inch. All values and unit choices live in MyDB. Each
 * unit tap writes the choice there, and updateColor then re-reads everything, highlights the
 * active unit buttons and feeds the weight and height to BMIView for the status text and value.
 * Weight unit changes are also reported to the host activity through
 * OnBMIFragmentInteractionListener, which the host must implement. Tapping a value or the edit
 * link opens DialogWeight.
 */
package app.fitness.workouthome2020.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.BMIView;
import app.fitness.workouthome2020.customui.DialogWeight;
import app.fitness.workouthome2020.utils.MyDB;

public class BMIFragment extends Fragment implements View.OnClickListener {

    /**
     * Unit buttons. The selected button in each group gets colorWorkout and the others get Gray.
     */
    TextView  mCm, mInc, mFt, mKg, mLbs;
    TextView edtHeight, edtWeight;
    BMIView bmiView;
    TextView mBmiStatus, mBmiCal;
    MyDB myDB;
    DialogWeight mDialogWeight;
    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnBMIFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_bmi, viewGroup, false);
        initView(view);
        return view;
    }

    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after onCreateView, so the views found by initView exist, and myDB is created
        // before any click can reach onClick.
        updateColor();
    }

    public void updateColor() {
        // A new MyDB is made on each refresh and kept in myDB, which onClick then uses to store
        // unit changes.
        myDB = new MyDB(getContext());
        if (myDB.isKg()) {
            mKg.setBackgroundResource(R.color.colorWorkout);
            mLbs.setBackgroundResource(R.color.Gray);
        } else {
            mKg.setBackgroundResource(R.color.Gray);
            mLbs.setBackgroundResource(R.color.colorWorkout);
        }
        // Height unit codes as written by onClick: 0 is cm, 1 is ft, 2 is inch. Any other value
        // leaves all three buttons as they were.
        int heightType = myDB.uHeight();
        switch (heightType) {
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

        // Formats with the default locale, so the decimal separator follows the device, for
        // example 70.5 or 70,5 before the unit text.
        String content = String.format("%.1f %s", myDB.getCurrentWeight(), myDB.getWeightUnit());
        SpannableString weightText = new SpannableString(content);
        // Underlines the whole string, unit included.
        weightText.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        edtWeight.setText(weightText);

        content = String.format("%.1f %s", myDB.getCurrentHeight(), myDB.getHeightUnit());
        SpannableString heightText = new SpannableString(content);
        heightText.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        edtHeight.setText(heightText);

        // BMIView always gets the kilogram weight and the centimetre height divided by 100,
        // whatever units are displayed, and the gender is fixed at 0.
        bmiView.setGender(0);
        bmiView.setWeight(myDB.getCurrentWeightKG());
        bmiView.setHeight(myDB.getCurrentHeightCm()/100);
        // The status text and BMI value are read back only after the weight and height have been
        // set.
        mBmiStatus.setText(bmiView.getBodyDescription());
        mBmiCal.setText(String.format("BMI: %.1f (Kg/m2)",  bmiView.getBmiValue()));
    }

    private void initView(View view) {
        mCm = view.findViewById(R.id.txt_cm);
        mInc = view.findViewById(R.id.txt_inc);
        mKg =  view.findViewById(R.id.txt_kg);
        mLbs =  view.findViewById(R.id.txt_lbs);
        edtHeight = view.findViewById(R.id.edt_height);
        edtWeight = view.findViewById(R.id.edt_weight);
        bmiView = (BMIView)view.findViewById(R.id.bmiView);
        mBmiStatus =  view.findViewById(R.id.txt_status_bmi);
        mBmiCal = view.findViewById(R.id.txt_bmi_cal);
        mFt = view.findViewById(R.id.txt_ft);

        mFt.setOnClickListener(this);
        mInc.setOnClickListener(this);
        mCm.setOnClickListener(this);
        mLbs.setOnClickListener(this);
        mKg.setOnClickListener(this);
        edtHeight.setOnClickListener(this);
        edtWeight.setOnClickListener(this);
        view.findViewById(R.id.txt_edit).setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnBMIFragmentInteractionListener) {
            mListener = (OnBMIFragmentInteractionListener) context;
        } else {
            // Fails at attach time, so a host without the listener is caught before any unit tap
            // needs it.
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edt_height:
                mDialogWeight= new DialogWeight();
                mDialogWeight.show(getActivity().getSupportFragmentManager(), "enter_weight");
                break;
            case R.id.edt_weight:
                mDialogWeight= new DialogWeight();
                mDialogWeight.show(getActivity().getSupportFragmentManager(), "enter_weight");
                break;
            case R.id.txt_cm:
                // Each height tap stores the code and then calls updateColor, which recolours the
                // buttons, reformats the height and recomputes BMI.
                myDB.changeHeightUnit(0);
                updateColor();
                break;
            case R.id.txt_inc:
                myDB.changeHeightUnit(2);
                updateColor();
                break;
            case R.id.txt_ft:
                myDB.changeHeightUnit(1);
                updateColor();
                break;
            case R.id.txt_kg:
                myDB.changeKgUnit(true);
                // The host is told before the redraw. The null check covers a click that arrives
                // after onDetach.
                if (mListener != null) {
                    mListener.onWeightChange();
                }
                updateColor();
                break;
            case R.id.txt_lbs:
                myDB.changeKgUnit(false);
                if (mListener != null) {
                    mListener.onWeightChange();
                }
                updateColor();
                break;
            case R.id.txt_edit:
                mDialogWeight= new DialogWeight();
                mDialogWeight.show(getActivity().getSupportFragmentManager(), "enter_weight");
                break;
        }
    }

    public interface OnBMIFragmentInteractionListener {
        void onWeightChange();
    }
}
