/*
 * Shows a plan's exercises from DemoDataProvider as a flat list that can be reordered by dragging,
 * using the same row layout as CustomWorkoutAdapter. flagEdit starts false; setting it true shows
 * the drag handle and delete button and lets row taps ask for a reps edit. Drags write the new
 * order into the provider, and delete removes from the provider but never leaves it empty. Detail
 * and reps requests go to EventPreview, and the adapter itself handles every click, finding the
 * row by unwrapping the clicked holder's position.
 */
package app.fitness.workouthome2020.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.common.data.DemoDataProvider;
import app.fitness.workouthome2020.common.utils.DrawableUtils;
import app.fitness.workouthome2020.common.utils.ViewUtils;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.model.PlanObject;

import com.bumptech.glide.Glide;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

public class PreviewAdapter extends RecyclerView.Adapter<PreviewAdapter.MyViewHolder> implements DraggableItemAdapter<PreviewAdapter.MyViewHolder>, View.OnClickListener {
    private static final String TAG = "MyDraggableItemAdapter";

    /**
     * Supplies the entries, their ids and the exercise data, and is changed in place by moves and
     * deletes.
     */
    DemoDataProvider mProvider;
    EventPreview mEventPreview;
    Context mContext;
    private boolean flagEdit;

    public PreviewAdapter(Context mContext, DemoDataProvider dataProvider, EventPreview eventPreview) {
        // Stable ids come from each entry's mId, so the drag manager can follow rows while they
        // move.
        setHasStableIds(true);
        this.mContext = mContext;
        this.mProvider = dataProvider;
        this.mEventPreview = eventPreview;
        // Handles and delete buttons stay hidden until setFlagEdit(true).
        flagEdit = false;
    }

    public void setFlagEdit(boolean isEdit) {
        this.flagEdit = isEdit;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_workout_item_layout, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(v);
        viewHolder.mDetail.setOnClickListener(this);
        viewHolder.mDelete.setOnClickListener(this);
        viewHolder.mContainer.setOnClickListener(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final PlanObject.ActionObject actionObject = mProvider.getItem(position);
        // The provider resolves the entry's actionId to its exercise data.
        final ExerciseObject item = mProvider.getExerciseItem(actionObject.actionId);
        holder.mExerciseName.setText(item.name);
        // Time and unit are joined after an "x", so time 10 and unit "s" show "x10s".
        holder.mReps.setText("x"+actionObject.time+item.unit);

        // The raw resource is looked up by the name "v" plus the video field; getIdentifier
        // returns 0 when no such resource exists.
        int mResId = mContext.getResources().getIdentifier("v"+item.video, "raw", mContext.getPackageName());
        Glide.with(holder.itemView).load(mResId).into(holder.mDemoExercise);

        // set background resource
        final int dragState = holder.getDragStateFlags();

        // The background is reset only on a drag state update: the held item gets the active
        // drawable, every other row during a drag gets the dragging drawable, and the rest get the
        // normal drawable.
        if (((dragState & Draggable.STATE_FLAG_IS_UPDATED) != 0)) {
            int bgResId;

            if ((dragState & Draggable.STATE_FLAG_IS_ACTIVE) != 0) {
                bgResId = R.drawable.bg_item_dragging_active_state;

                // need to clear drawable state here to get correct appearance of the dragging item.
                DrawableUtils.clearState(holder.mContainer.getBackground());
            } else if ((dragState & Draggable.STATE_FLAG_DRAGGING) != 0) {
                bgResId = R.drawable.bg_item_dragging_state;
            } else {
                bgResId = R.drawable.bg_item_normal_state;
            }

            holder.mContainer.setBackgroundResource(bgResId);
        }

        // Here true means editing, so the handle and delete show; CustomWorkoutAdapter shows them
        // when its flag is false.
        if (flagEdit) {
            holder.mDragHandle.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.VISIBLE);
        } else {
            holder.mDragHandle.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mProvider.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        // The entry's mId must be unique across the list for stable ids to hold.
        return mProvider.getItem(position).mId;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // The provider is reordered so later binds and ids follow the dragged order.
        mProvider.moveItem(fromPosition, toPosition);
    }

    /**
     * Subtracts the container's left/top plus rounded translation from the row-relative touch
     * point, then hit-tests the handle. Example: top 8 and translationY 2.6 give offsetY 8 + 3 =
     * 11.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        final View containerView = holder.mContainer;
        final View dragHandleView = holder.mDragHandle;

        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetY = containerView.getTop() + (int) (containerView.getTranslationY() + 0.5f);

        return ViewUtils.hitTest(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row so backgrounds follow the new drag state flags.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    static class MyViewHolder extends AbstractDraggableItemViewHolder {

        TextView mExerciseName;
        TextView mReps;
        ImageView mDemoExercise;
        ImageView mDelete;
        ImageView mDetail;
        View mContainer;
        View mDragHandle;

        MyViewHolder(View itemView) {
            super(itemView);
            mExerciseName = itemView.findViewById(R.id.txt_my_workout_name);
            mReps = itemView.findViewById(R.id.txt_exercise_time);
            mDemoExercise = itemView.findViewById(R.id.img_exercise);
            mDelete = itemView.findViewById(R.id.img_delete);
            mDetail = itemView.findViewById(R.id.img_detail);
            mContainer = itemView.findViewById(R.id.container);
            mDragHandle = itemView.findViewById(R.id.drag_handle);
        }
    }

    /**
     * onRepsEdit gets the unwrapped position and that entry's current time; onExerciseDetail gets
     * the entry's actionId.
     */
    public interface EventPreview {
        void onRepsEdit(int position, int reps);
        void onExerciseDetail(int position);
    }

    @Override
    public void onClick(View v) {
        RecyclerView rv = RecyclerViewAdapterUtils.getParentRecyclerView(v);
        int flatPosition = rv.findContainingViewHolder(v).getAdapterPosition();
        // No position exists when the row was just removed or a layout is pending.
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // The drag manager wraps this adapter, so the flat position is converted back to this
        // adapter's own index before reading the provider.
        final int position = WrapperAdapterUtils.unwrapPosition(rv.getAdapter(), this, flatPosition);

        switch (v.getId()) {
            case R.id.container:
                // Row taps ask for a reps edit only while flagEdit is true.
                if (flagEdit) {
                    if (mEventPreview != null) {
                        mEventPreview.onRepsEdit(position, mProvider.getItem(position).time);
                    }
                }
                break;
            case R.id.img_delete:
                // With one entry left, nothing is removed and a toast is shown instead, so the
                // list never becomes empty.
                if (mProvider.getItemCount() > 1) {
                    mProvider.removeItem(position);
                    notifyItemRemoved(position);
                }else{
                    Toast.makeText(mContext,"Need at least 1 exercise",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_detail:
                //set event go to exercise detail
                if (mEventPreview != null) {
                    mEventPreview.onExerciseDetail(mProvider.getItem(position).actionId);
                }
                break;
        }
    }

    private interface Draggable extends DraggableItemConstants {
    }
}
