/*
 * Shows a workout plan as an expandable list in which each group is a day and each child is one
 * exercise entry from CustomWorkoutDataProvider, with RecyclerViewExpandableItemManager mapping
 * rows to group and child positions. Exercise rows can be dragged by their handle within a day or
 * into another day, and each move is written straight into the provider. Days can never be dragged
 * and start expanded, and tapping a header never toggles them. The adapter itself is the click
 * listener for every button: it turns the clicked row's flat position into a group/child pair and
 * then either deletes from the provider or forwards to EventListener. Binding and clicks both read
 * flagEdit, so setFlagEdit rebinds every row.
 */
package app.fitness.workouthome2020.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.data.CustomWorkoutDataProvider;
import app.fitness.workouthome2020.common.utils.DrawableUtils;
import app.fitness.workouthome2020.common.utils.ViewUtils;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.List;

public class CustomWorkoutAdapter extends AbstractExpandableItemAdapter<CustomWorkoutAdapter.MyGroupViewHolder,
        CustomWorkoutAdapter.MyChildViewHolder> implements ExpandableDraggableItemAdapter<CustomWorkoutAdapter.MyGroupViewHolder, CustomWorkoutAdapter.MyChildViewHolder>, View.OnClickListener {

    /**
     * Read for counts, items and ids, and changed in place by drag moves and the delete button.
     */
    private CustomWorkoutDataProvider mProvider;
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    private Context mContext;
    private EventListener mEventListener;
    /**
     * Indexed directly by each entry's actionId when binding, so every actionId must be a valid
     * index into this list.
     */
    private List<ExerciseObject> mAllExercise;
    /**
     * When false, the add button, drag handle and delete button show and row taps report
     * onUpdateChildItem; when true they are hidden and row taps do nothing.
     */
    private boolean flagEdit;

    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Day values are zero-based group positions; onExerciseDetail receives an entry's actionId,
     * not a list position.
     */
    public interface EventListener {
        void onAddExerciseInDay(int day);
        void onUpdateChildItem(int day, int position);
        void onExerciseDetail(int position);
    }

    public CustomWorkoutAdapter(Context mContext, CustomWorkoutDataProvider mProvider, RecyclerViewExpandableItemManager mExpandableItemManager, List<ExerciseObject> mAllExercise,
    boolean flagEdit) {
        // Stable ids let RecyclerView and the drag manager follow an item across moves; groups use
        // position plus one and children use their mId.
        setHasStableIds(true);
        this.mProvider = mProvider;
        this.mExpandableItemManager = mExpandableItemManager;
        this.mContext = mContext;
        this.mAllExercise = mAllExercise;
        this.flagEdit = flagEdit;
    }

    /**
     * Every bound row depends on this flag for visibility and click handling, so the whole list is
     * rebound.
     */
    public void setFlagEdit(boolean isEdit) {
        this.flagEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * The library passes x and y relative to the row, so the container's left/top plus its rounded
     * translation is subtracted before hit-testing the handle. Example: left 16 and translationX
     * 3.4 give offsetX 16 + 3 = 19, so a touch at x = 50 is tested at 31.
     */
    @Override
    public boolean onCheckChildCanStartDrag(@NonNull MyChildViewHolder holder, int groupPosition, int childPosition, int x, int y) {

        final View containerView = holder.containerView;
        final View dragHandleView = holder.mDragHandle;

        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetY = containerView.getTop() + (int) (containerView.getTranslationY() + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    /**
     * Updates the provider so later binds and child ids follow the new order.
     */
    @Override
    public void onMoveChildItem(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition) {
        mProvider.moveChildItem(fromGroupPosition, fromChildPosition, toGroupPosition, toChildPosition);
    }

    /**
     * Rebinds every row so onBindChildViewHolder can pick the dragging backgrounds from the new
     * drag state flags.
     */
    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
        notifyDataSetChanged();
    }

    @Override
    public void onChildDragFinished(int groupPosition, int childPosition, int x, int y, boolean result) {
        notifyDataSetChanged();
    }

    /**
     * Returning null sets no range limit on where a child may be dragged.
     */
    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(@NonNull MyChildViewHolder holder, int groupPosition, int childPosition) {
        return null;
    }

    /**
     * Any drop position is accepted, including one in another day.
     */
    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        return true;
    }

    /**
     * Group moves never happen because onCheckGroupCanStartDrag returns false, so these group
     * callbacks do nothing.
     */
    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {

    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {

    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(@NonNull MyGroupViewHolder holder, int groupPosition) {
        return null;
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return false;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(@NonNull MyGroupViewHolder holder, int groupPosition, int x, int y) {
        return false;
    }

    @Override
    public int getGroupCount() {
        return mProvider.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return mProvider.getChildCount(groupPosition);
    }

    /**
     * Ids run 1 to n in position order; as groups never move, this is enough to keep them stable.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition + 1;
    }

    /**
     * The entry's mId must be unique among children for stable ids to hold while dragging across
     * days.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return mProvider.getChildItem(groupPosition, childPosition).mId;
    }

    /**
     * Every day starts open, and because onCheckCanExpandOrCollapseGroup returns false, taps never
     * close one.
     */
    @Override
    public boolean getInitialGroupExpandedState(int groupPosition) {
        return true;
    }

    @NonNull
    @Override
    public MyGroupViewHolder onCreateGroupViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_workout_day_item, parent, false);
        MyGroupViewHolder groupViewHolder = new MyGroupViewHolder(v);
        // The add button goes to the shared onClick, which tells buttons apart by view id.
        groupViewHolder.mAdd.setOnClickListener(this);
        return groupViewHolder;
    }

    @NonNull
    @Override
    public MyChildViewHolder onCreateChildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_workout_item_layout, parent, false);
        MyChildViewHolder childViewHolder = new MyChildViewHolder(v);
        // The container is wired too, so tapping the row body can report onUpdateChildItem.
        childViewHolder.mDetail.setOnClickListener(this);
        childViewHolder.mDelete.setOnClickListener(this);
        childViewHolder.containerView.setOnClickListener(this);
        return childViewHolder;
    }

    @Override
    public void onBindGroupViewHolder(@NonNull MyGroupViewHolder holder, int groupPosition, int viewType) {
        // Labels are one-based: group 0 is formatted with txt_day_num as day 1.
        holder.mDayName.setText(String.format(mContext.getString(R.string.txt_day_num),(groupPosition+1)));
        if(!flagEdit) {
            holder.mAdd.setVisibility(View.VISIBLE);
        } else {
            holder.mAdd.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindChildViewHolder(@NonNull MyChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        final PlanObject.ActionObject item = mProvider.getChildItem(groupPosition, childPosition);
        // An actionId outside the list's range makes get throw IndexOutOfBoundsException.
        final ExerciseObject exerciseObject = mAllExercise.get(item.actionId);

        holder.mExerciseName.setText(exerciseObject.name);
        // Time and unit are joined with no space, so time 12 and unit "s" show "Reps: 12s".
        holder.mReps.setText("Reps: "+item.time+exerciseObject.unit);

        // The raw resource is looked up by the name "v" plus the video field; getIdentifier
        // returns 0 when no such resource exists.
        int mResId = mContext.getResources().getIdentifier("v"+exerciseObject.video, "raw", mContext.getPackageName());
        Glide.with(holder.itemView).load(mResId).into(holder.mDemoExercise);

        // set background resource (target view ID: container)
        final int dragState = holder.getDragStateFlags();

        // The background is reset only when the library flags the drag state as updated; the
        // active item gets the active drawable, other in-range rows during a drag get the dragging
        // drawable, and the rest get the list drawable.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;

            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.containerView.getBackground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0 && (dragState & Draggable.STATE_FLAG_IS_IN_RANGE) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_list;
            }

            holder.containerView.setBackgroundResource(bgResId);
        }

        // Uses the same flag test as the add button on day headers.
        if (!flagEdit) {
            holder.mDragHandle.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDragHandle.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(@NonNull MyGroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Stores the expand flags the expandable manager sets on each holder; getExpandState wraps
     * them in a new object on each call.
     */
    abstract static class MyBaseViewHolder extends AbstractDraggableItemViewHolder implements ExpandableItemViewHolder {

        private int mExpandStateFlags;

        View containerView;
        public MyBaseViewHolder(View itemView) {
            super(itemView);

            // Both layouts are searched for R.id.container; children use it for drag offsets, drag
            // backgrounds and row taps.
            containerView = itemView.findViewById(R.id.container);
        }

        @Override
        public int getExpandStateFlags() {
            return mExpandStateFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            mExpandStateFlags = flags;
        }

        @NonNull
        @Override
        public ExpandableItemState getExpandState() {
            ExpandableItemState state = new ExpandableItemState();
            state.setFlags(mExpandStateFlags);
            return state;
        }
    }


    static class MyGroupViewHolder extends CustomWorkoutAdapter.MyBaseViewHolder {

        TextView mDayName;
        ImageView mAdd;

        public MyGroupViewHolder(@NonNull View itemView) {
            super(itemView);

            mDayName = itemView.findViewById(R.id.txt_day);
            mAdd = itemView.findViewById(R.id.img_add);
        }
    }

    static class MyChildViewHolder extends CustomWorkoutAdapter.MyBaseViewHolder {

        TextView mExerciseName;
        TextView mReps;
        ImageView mDemoExercise;
        ImageView mDelete;
        ImageView mDetail;
        View mDragHandle;

        public MyChildViewHolder(@NonNull View itemView) {
            super(itemView);
            mExerciseName = itemView.findViewById(R.id.txt_my_workout_name);
            mReps = itemView.findViewById(R.id.txt_exercise_time);
            mDemoExercise = itemView.findViewById(R.id.img_exercise);
            mDelete = itemView.findViewById(R.id.img_delete);
            mDetail = itemView.findViewById(R.id.img_detail);
            mDragHandle = itemView.findViewById(R.id.drag_handle);
        }
    }

    /**
     * Shared handler for add, delete, detail and row taps. It reads the holder's adapter position,
     * strips any wrapping adapters with unwrapPosition, and asks the expandable manager for a
     * packed position that it splits into group and child. A tap on a day header gives no valid
     * child part, which only the img_add case receives and it ignores it.
     */
    @Override
    public void onClick(View v) {

        RecyclerView rv = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        int flatPosition = rv.findContainingViewHolder(v).getAdapterPosition();
        // No position exists when the row was just removed or a layout is pending.
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        final long expandablePosition = mExpandableItemManager.getExpandablePosition(WrapperAdapterUtils.unwrapPosition(rv.getAdapter(), this, flatPosition));
        final int groupPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
        final int childPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);

        switch (v.getId()) {
            case R.id.container:
                // Row taps report an update only while flagEdit is false.
                if(!flagEdit) {
                    if (mEventListener != null) {
                        mEventListener.onUpdateChildItem(groupPosition, childPosition);
                    }
                }
                break;
            case R.id.img_add:
                if (mEventListener != null) {
                    mEventListener.onAddExerciseInDay(groupPosition);
                }
                break;
            case R.id.img_delete:
                //delete here
                mProvider.removeChildItem(groupPosition, childPosition);
                mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
                break;
            case R.id.img_detail:
                //set event go to exercise detail
                if (mEventListener != null) {
                    // The detail event gets the entry's actionId rather than its position.
                    mEventListener.onExerciseDetail(mProvider.getChildItem(groupPosition, childPosition).actionId);
                }
                break;
        }

    }

    /**
     * Local alias so the drag flag constants read as Draggable.STATE_FLAG_...
     */
    private interface Draggable extends DraggableItemConstants {
    }
}
