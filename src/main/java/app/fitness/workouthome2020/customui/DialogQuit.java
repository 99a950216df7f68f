/*
 * Inflates the quit-workout layout and nothing more: its click handler is empty, and no view is
 * bound to it here. getScreenWidth returns the display width in pixels from the host activity's
 * default display.
 */
package app.fitness.workouthome2020.customui;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.fitness.workouthome2020.R;

public class DialogQuit extends DialogFragment implements View.OnClickListener {

    public DialogQuit() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.dialog_quit_workout, container, false);

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Needs an attached activity, because getActivity() is null otherwise.
     */
    public int getScreenWidth() {
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        return size.x;
    }
}
