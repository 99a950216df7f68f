package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.adapter.CustomWorkoutAdapter;
import app.fitness.workouthome2020.common.data.CustomWorkoutDataProvider;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;
import app.fitness.workouthome2020.utils.DatabaseMW;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.List;

/**
 * Edits the days of one of the user's own workouts ("CUSTOM_ID") and saves its plan back to
 * my_workout.db.
 */
public class CustomMyWorkoutActivity extends AppCompatActivity implements CustomWorkoutAdapter.EventListener {
    DatabaseMW mDatabase;
    CategoryObject mCategoryObject;
    CustomWorkoutDataProvider mProvider;
    List<ExerciseObject> mAllExercise;
    RecyclerView mRcCustomWorkout;
    RecyclerViewExpandableItemManager mExpandableItemManager;
    RecyclerViewDragDropManager mDragDropManager;
    CustomWorkoutAdapter mAdapter;
    // Day that asked for new exercises; read when SelectExerciseActivity returns.
    int mDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_my_workout);
        mDatabase = DatabaseMW.newInstance(this, "my_workout.db");
        mCategoryObject = mDatabase.getMyWorkoutObject(getIntent().getIntExtra("CUSTOM_ID", -1));
        mAllExercise = JsonHelper.newInstance(this).getAllExercise();
        mProvider = new CustomWorkoutDataProvider();
        mProvider.setData(JsonHelper.newInstance(this).parsePlanObjects(mCategoryObject.plan));

        mRcCustomWorkout = (RecyclerView) findViewById(R.id.rc_custom_workout);
        mExpandableItemManager = new RecyclerViewExpandableItemManager(savedInstanceState);
        mDragDropManager = new RecyclerViewDragDropManager();
        mAdapter = new CustomWorkoutAdapter(this, mProvider, mExpandableItemManager, mAllExercise, false);
        mAdapter.setEventListener(this);
        // The drag-drop wrapper goes around the expandable wrapper.
        mRcCustomWorkout.setAdapter(mDragDropManager.createWrappedAdapter(mExpandableItemManager.createWrappedAdapter(mAdapter)));
        mRcCustomWorkout.setLayoutManager(new LinearLayoutManager(this));
        mRcCustomWorkout.setItemAnimator(new DraggableItemAnimator());
        mDragDropManager.attachRecyclerView(mRcCustomWorkout);
        mExpandableItemManager.attachRecyclerView(mRcCustomWorkout);

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCategoryObject.plan = mProvider.convertPlanToJsonString();
                mDatabase.updateMyWorkout(mCategoryObject);
                finish();
            }
        });
    }

    @Override
    public void onAddExerciseInDay(int day) {
        mDay = day;
        startActivityForResult(new Intent(this, SelectExerciseActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            for (int action : data.getIntArrayExtra("ACTIONS")) {
                mProvider.addChildItem(mDay, new PlanObject.ActionObject(action, mAllExercise.get(action).time));
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUpdateChildItem(final int day, final int position) {
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(mProvider.getChildItem(day, position).time));
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_reps)
                .setView(input)
                .setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!input.getText().toString().isEmpty()) {
                            mProvider.updateRepsItem(day, position, Integer.parseInt(input.getText().toString()));
                            mExpandableItemManager.notifyChildItemChanged(day, position);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.txt_cancel), null)
                .show();
    }

    @Override
    public void onExerciseDetail(int position) {
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        intent.putExtra("ExerciseObject", mAllExercise.get(position));
        startActivity(intent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.fromSettings(newBase));
    }
}
