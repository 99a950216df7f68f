package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.adapter.PreviewAdapter;
import app.fitness.workouthome2020.common.data.DemoDataProvider;
import app.fitness.workouthome2020.model.CategoryObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

/**
 * Shows the exercises of a one-day plan (type 2). In edit mode they can be reordered, deleted,
 * given other reps and added to; leaving edit mode saves the plan's edited copy.
 */
public class PreviewActivity extends AppCompatActivity implements PreviewAdapter.EventPreview {
    RecyclerView mPreviewRc;
    Button mEdit, mAdd, mStart;
    CategoryObject mCategoryObject;
    DemoDataProvider mProvider;
    PreviewAdapter mAdapter;
    RecyclerViewDragDropManager mDragDropManager;
    JsonHelper mJsonHelper;
    boolean flagEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        initView();
    }

    private void initView() {
        mJsonHelper = JsonHelper.newInstance(this);
        mCategoryObject = getIntent().getExtras().getParcelable("PLAN");
        setTitle(getResources().getIdentifier(mCategoryObject.name, "string", getPackageName()));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mProvider = new DemoDataProvider(mJsonHelper.getAllExercise());
        mProvider.setData(mJsonHelper.getOneDayPlanEdit(mCategoryObject.plan));
        mAdapter = new PreviewAdapter(this, mProvider, this);

        // The drag manager wraps the adapter; PreviewAdapter allows a drag only from its handle,
        // which shows in edit mode.
        mDragDropManager = new RecyclerViewDragDropManager();
        mPreviewRc = (RecyclerView) findViewById(R.id.rc_preview);
        mPreviewRc.setLayoutManager(new LinearLayoutManager(this));
        mPreviewRc.setAdapter(mDragDropManager.createWrappedAdapter(mAdapter));
        mDragDropManager.attachRecyclerView(mPreviewRc);

        mEdit = (Button) findViewById(R.id.btn_edit);
        mAdd = (Button) findViewById(R.id.btn_add);
        mStart = (Button) findViewById(R.id.btn_start);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode saves the list; getOneDayPlanEdit reads it back next time.
                if (flagEdit)
                    mJsonHelper.writeFileToData(mCategoryObject.plan, mProvider.toJson());
                flagEdit = !flagEdit;
                mAdapter.setFlagEdit(flagEdit);
                mEdit.setText(flagEdit ? R.string.txt_save : R.string.txt_edit);
                mAdd.setVisibility(flagEdit ? View.VISIBLE : View.GONE);
            }
        });
        mAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(PreviewActivity.this, SelectExerciseActivity.class), 1);
            }
        });
        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PreviewActivity.this, WorkoutActivity.class);
                intent.putExtra("DAY", mProvider.getDayPlanObject());
                intent.putExtra("PLAN", mCategoryObject);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SelectExerciseActivity returns the picked positions in JsonHelper.getAllExercise().
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            for (int action : data.getIntArrayExtra("ACTIONS")) {
                mProvider.addItem(action);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRepsEdit(final int position, int reps) {
        final NumberPicker picker = new NumberPicker(this);
        picker.setMinValue(1);
        picker.setMaxValue(100);
        picker.setValue(reps);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.txt_reps);
        builder.setView(picker);
        builder.setPositiveButton(getString(R.string.txt_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mProvider.updateItem(position, picker.getValue());
                mAdapter.notifyItemChanged(position);
            }
        });
        builder.setNegativeButton(getString(R.string.txt_cancel), null);
        builder.show();
    }

    @Override
    public void onExerciseDetail(int position) {
        // PreviewAdapter passes the exercise's actionId, its index in the exercise list.
        Intent intent = new Intent(this, ExerciseDetailActivity.class);
        intent.putExtra("ExerciseObject", mProvider.getExerciseItem(position));
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        mDragDropManager.release();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageHelper.fromSettings(newBase));
    }
}
