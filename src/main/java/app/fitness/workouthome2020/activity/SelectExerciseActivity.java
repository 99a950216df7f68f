package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.adapter.SelectExerciseAdapter;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every exercise grouped by level; the checked ones go back to the caller as int[] "ACTIONS"
 * (indexes in JsonHelper.getAllExercise()).
 */
public class SelectExerciseActivity extends AppCompatActivity implements SelectExerciseAdapter.EventSelectExercise {

    public static class ExerciseTypeObject {
        public String nameType;
        public int[] actions;
        public boolean[] status;
        public boolean isFilter = true;
    }

    RecyclerView mRcSelectExercise;
    RecyclerViewExpandableItemManager mExpandableItemManager;
    List<ExerciseObject> mAllExercise;
    List<ExerciseTypeObject> mAllExerciseType = new ArrayList<>();
    List<Integer> mSelected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_exercise);
        mAllExercise = JsonHelper.newInstance(this).getAllExercise();
        // One group per exercise level 0..3; level 3 holds the premium exercises.
        int[] names = {R.string.txt_beginner, R.string.txt_intermediate, R.string.txt_advanced, R.string.mn_premium};
        for (int level = 0; level < names.length; level++) {
            List<Integer> indexes = new ArrayList<>();
            for (int i = 0; i < mAllExercise.size(); i++) {
                if (mAllExercise.get(i).level == level) indexes.add(i);
            }
            ExerciseTypeObject type = new ExerciseTypeObject();
            type.nameType = getString(names[level]);
            type.actions = new int[indexes.size()];
            for (int j = 0; j < indexes.size(); j++) type.actions[j] = indexes.get(j);
            type.status = new boolean[indexes.size()];
            mAllExerciseType.add(type);
        }

        mRcSelectExercise = (RecyclerView) findViewById(R.id.rc_select_exercise);
        mExpandableItemManager = new RecyclerViewExpandableItemManager(savedInstanceState);
        SelectExerciseAdapter adapter = new SelectExerciseAdapter(this, mAllExerciseType, mAllExercise, mExpandableItemManager, this);
        mRcSelectExercise.setLayoutManager(new LinearLayoutManager(this));
        mRcSelectExercise.setAdapter(mExpandableItemManager.createWrappedAdapter(adapter));
        mExpandableItemManager.attachRecyclerView(mRcSelectExercise);

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] actions = new int[mSelected.size()];
                for (int i = 0; i < actions.length; i++) actions[i] = mSelected.get(i);
                Intent data = new Intent();
                data.putExtra("ACTIONS", actions);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_exercise, menu);
        return true;
    }

    /** The filter dialog: unchecked groups are collapsed and hidden by SelectExerciseAdapter. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.mn_filter) return super.onOptionsItemSelected(item);
        String[] names = new String[mAllExerciseType.size()];
        final boolean[] checked = new boolean[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = mAllExerciseType.get(i).nameType;
            checked[i] = mAllExerciseType.get(i).isFilter;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.txt_filter)
                .setMultiChoiceItems(names, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < checked.length; i++) {
                            mAllExerciseType.get(i).isFilter = checked[i];
                            if (!checked[i]) mExpandableItemManager.collapseGroup(i);
                        }
                        mRcSelectExercise.getAdapter().notifyDataSetChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public void onDetail(int position) {
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        intent.putExtra("ExerciseObject", mAllExercise.get(position));
        startActivity(intent);
    }

    @Override
    public void onAdd(int position) {
        mSelected.add(position);
    }

    @Override
    public void onRemove(int position) {
        mSelected.remove(Integer.valueOf(position));
    }

    @Override
    public void onGotoPremium() {
        startActivity(new Intent(this, PremiumActivity.class));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.fromSettings(newBase));
    }
}
