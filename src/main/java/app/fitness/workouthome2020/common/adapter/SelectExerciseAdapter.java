/*
 * Shows exercise types as expandable groups whose children are the exercises each type lists, each
 * with a checkbox, name, animated demo and premium badge. Each type's actions array holds indices
 * into the full exercise list, and its status array, read by the same child position, holds each
 * child's checked state. Taps on a child's row or detail icon arrive in onClick, which turns the
 * tapped view back into group and child positions through the expandable item manager and reports
 * the result to the EventSelectExercise listener. Level 3 exercises are locked for users who are
 * not premium, both when bound and when tapped.
 */
package app.fitness.workouthome2020.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.activity.SelectExerciseActivity;
import app.fitness.workouthome2020.common.widget.ExpandableItemIndicator;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.utils.MyDB;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.List;

public class SelectExerciseAdapter extends AbstractExpandableItemAdapter<SelectExerciseAdapter.MyGroupViewHolder, SelectExerciseAdapter.MyChildViewHolder> implements View.OnClickListener {

    Context mContext;
    List<SelectExerciseActivity.ExerciseTypeObject> mAllExerciseType;
    /**
     * Full exercise list; children reach it only through the indices in a type's actions array,
     * never by child position.
     */
    List<ExerciseObject> mAllExercise;
    /**
     * Needed by onClick to turn an adapter position back into a packed group and child position.
     */
    RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * May be null; every callback call is guarded, and with no listener a row tap still toggles
     * the checkbox and the stored status.
     */
    EventSelectExercise mEventSelectExercise;
    MyDB myDB;

    public SelectExerciseAdapter(Context context, List<SelectExerciseActivity.ExerciseTypeObject> allExerciseType, List<ExerciseObject> allExercise, RecyclerViewExpandableItemManager expandableItemManager, EventSelectExercise eventSelectExercise) {
        // Turned on before any binding; the ids come from getGroupId and getChildId, which derive
        // them from positions only.
        setHasStableIds(true);

        mAllExerciseType = allExerciseType;
        mAllExercise = allExercise;
        mContext = context;
        myDB = new MyDB(context);

        mExpandableItemManager = expandableItemManager;
        mEventSelectExercise = eventSelectExercise;
    }

    @Override
    public int getGroupCount() {
        return mAllExerciseType.size();
    }

    @Override
    public int getChildCount(int groupPosition) {

        // One child per entry of the type's actions array; the status array must be at least as
        // long, since binding and clicks index it by the same child position.
        return mAllExerciseType.get(groupPosition).actions.length;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition + 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_select_exercise_type_item, parent, false);
        return new MyGroupViewHolder(v);
    }

    @Override
    public MyChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_select_exericse_item_layout, parent, false);

        MyChildViewHolder mChildViewHolder = new MyChildViewHolder(v);
        // Only child rows get this adapter as click listener, which is why onClick can cast the
        // found holder to MyChildViewHolder. The listener is set once here and survives recycling,
        // so onClick reads positions at tap time instead of capturing them.
        mChildViewHolder.mContainer.setOnClickListener(this);
        mChildViewHolder.mDetail.setOnClickListener(this);

        return mChildViewHolder;
    }

    @Override
    public void onBindGroupViewHolder(MyGroupViewHolder holder, int groupPosition, int viewType) {
        // group item
        final SelectExerciseActivity.ExerciseTypeObject type = mAllExerciseType.get(groupPosition);

        // Types whose isFilter flag is false are hidden with GONE rather than removed, so group
        // positions and counts stay the same.
        if (type.isFilter)
            holder.itemView.setVisibility(View.VISIBLE);
        else
            holder.itemView.setVisibility(View.GONE);

        holder.mTypeName.setText(type.nameType);

        // mark as clickable
        holder.itemView.setClickable(true);

        // set background resource (target view ID: container)
        final int expandState = holder.getExpandStateFlags();

        // Restyle only when the library marks the expand state as updated; otherwise the holder
        // keeps the background and indicator it already shows.
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            int bgResId;
            boolean isExpanded;
            // The indicator is animated only when the expanded state itself changed, not on a
            // plain rebind.
            boolean animateIndicator = ((expandState & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                bgResId = R.color.RoyalBlue;
                isExpanded = true;
            } else {
                bgResId = R.color.LightSteelBlue;
                isExpanded = false;
            }

            holder.mContainer.setBackgroundResource(bgResId);
            holder.mIndicator.setExpandedState(isExpanded, animateIndicator);
        }
    }

    @Override
    public void onBindChildViewHolder(MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {
        SelectExerciseActivity.ExerciseTypeObject type = mAllExerciseType.get(groupPosition);
        // The child position is mapped through actions to an index in the full list; for example
        // actions {4, 9} makes child 1 show exercise 9.
        ExerciseObject exercise = mAllExercise.get(type.actions[childPosition]);

        holder.mExerciseName.setText(exercise.name);

        String videoName = "v" + exercise.video;
        // The demo is a raw resource named by the letter v plus the exercise's video value, looked
        // up by name at bind time; getIdentifier returns 0 when no such resource exists.
        int idVideo = mContext.getResources().getIdentifier(videoName, "raw", mContext.getPackageName());

        Glide.with(mContext).load(idVideo).into(holder.mDemoExercise);

        // Checked state comes from the type's status array, not from the recycled CheckBox, so a
        // row scrolled back into view shows what onClick last stored.
        holder.mCbExercise.setChecked(type.status[childPosition]);

        // Reset to GONE first because holders are reused; the badge shows only for level 3
        // exercises when the user isn't premium, the same test onClick uses to block the tap.
        holder.lnPremium.setVisibility(View.GONE);
        if (exercise.level == 3 && !myDB.isPremiumMember())
            holder.lnPremium.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Any group may be expanded or collapsed by a tap; the touch coordinates are ignored.
        return true;
    }

    @Override
    public void onClick(View v) {
        RecyclerView rv = RecyclerViewAdapterUtils.getParentRecyclerView(v);

        if (rv == null)
            return;

        MyChildViewHolder vh = (MyChildViewHolder) rv.findContainingViewHolder(v);

        if (vh == null)
            return;

        // These early returns drop taps on views that are detached or whose holder has no valid
        // position at the moment, such as during a layout change.
        int flatPosition = vh.getAdapterPosition();

        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // unwrap the position from any wrapping adapters
        int adapterPosition = WrapperAdapterUtils.unwrapPosition(rv.getAdapter(), this, flatPosition);
        // The manager turns the unwrapped flat position into a packed value, from which the group
        // and child positions are then taken.
        long expandablePosition = mExpandableItemManager.getExpandablePosition(adapterPosition);
        int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        SelectExerciseActivity.ExerciseTypeObject type = mAllExerciseType.get(groupPosition);
        ExerciseObject exercise = mAllExercise.get(type.actions[childPosition]);

        // Locked exercises stop here for both the row and the detail icon: the checkbox and status
        // stay as they are and only the premium prompt runs.
        if (exercise.level == 3 && !myDB.isPremiumMember()) {
            Toast.makeText(mContext, "Please join premium member!", Toast.LENGTH_SHORT).show();
            if (mEventSelectExercise != null)
                mEventSelectExercise.onGotoPremium();
            return;
        }

        switch (v.getId()) {
            case R.id.container:
                // The callback is chosen from the state before the toggle, so an unchecked box
                // means add. The value passed is the index into the full exercise list, not the
                // adapter position.
                if (!vh.mCbExercise.isChecked()) {
                    if (mEventSelectExercise != null)
                        mEventSelectExercise.onAdd(type.actions[childPosition]);
                } else {
                    if (mEventSelectExercise != null)
                        mEventSelectExercise.onRemove(type.actions[childPosition]);
                }

                vh.mCbExercise.setChecked(!vh.mCbExercise.isChecked());
                // Stored after the flip so later binds of this row show the new state.
                mAllExerciseType.get(groupPosition).status[childPosition] = vh.mCbExercise.isChecked();
                break;
            case R.id.img_detail:
                if (mEventSelectExercise != null)
                    mEventSelectExercise.onDetail(type.actions[childPosition]);
                break;
        }
    }

    public static abstract class MyBaseViewHolder extends AbstractExpandableItemViewHolder {
        /**
         * Both group and child layouts must contain a FrameLayout with id container; the group
         * binder colours it and child taps on it toggle selection.
         */
        public FrameLayout mContainer;

        public MyBaseViewHolder(View v) {
            super(v);
            mContainer = (FrameLayout) v.findViewById(R.id.container);
        }
    }

    public static class MyGroupViewHolder extends MyBaseViewHolder {
        ExpandableItemIndicator mIndicator;
        TextView mTypeName;

        public MyGroupViewHolder(View v) {
            super(v);
            mIndicator = (ExpandableItemIndicator) v.findViewById(R.id.indicator);
            mTypeName = (TextView) v.findViewById(R.id.txt_exercise_type);
        }
    }

    public static class MyChildViewHolder extends MyBaseViewHolder {
        TextView mExerciseName;
        CheckBox mCbExercise;
        ImageView mDetail;
        ImageView mDemoExercise;
        View lnPremium;

        public MyChildViewHolder(View v) {
            super(v);
            mCbExercise = (CheckBox) v.findViewById(R.id.cb_exercise);
            mExerciseName = (TextView) v.findViewById(R.id.txt_my_workout_name);
            mDetail = (ImageView) v.findViewById(R.id.img_detail);
            mDemoExercise = (ImageView) v.findViewById(R.id.img_exercise);
            lnPremium = itemView.findViewById(R.id.ln_premium);
        }
    }

    /**
     * Each callback with an int receives an index into the full exercise list, taken from a type's
     * actions array.
     */
    public interface EventSelectExercise {
        void onDetail(int position);

        void onAdd(int position);

        void onRemove(int position);

        void onGotoPremium();
    }

    private interface Expandable extends ExpandableItemConstants {
    }
}
