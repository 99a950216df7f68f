/*
 * Lists saved workouts by name, and each row reports edit, delete and open taps to EventListener.
 * Each row holder handles its own clicks and uses its current adapter position to find the
 * CategoryObject. Delete also removes the item from the list the adapter was given.
 */
package app.fitness.workouthome2020.common.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.CategoryObject;

import java.util.List;

public class MyWorkoutAdapter extends RecyclerView.Adapter<MyWorkoutAdapter.MyWorkoutViewHolder> {

    /**
     * The caller's own list; a delete removes from it directly, so the caller sees the change.
     */
    List<CategoryObject> mItems;
    EventListener mEventListener;

    public interface EventListener {

        void onGotoWorkout(CategoryObject item);
        void onEdit(CategoryObject item);
        void onDeleteWorkout(CategoryObject item);

    }
    public void setEventListener(EventListener mEventListener){
        this.mEventListener = mEventListener;
    }

    public MyWorkoutAdapter(List<CategoryObject> items) {
        this.mItems = items;
    }

    @NonNull
    @Override
    public MyWorkoutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout attributes from the XML are not applied to
        // the row.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_workout_item_layout, null);
        MyWorkoutViewHolder holder = new MyWorkoutViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyWorkoutViewHolder holder, int position) {
        holder.mWorkoutName.setText(mItems.get(position).name);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Clicks from edit, delete and the row body all land in onClick and are told apart by view id.
     */
    class MyWorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView mWorkoutName;
        View mContainer;
        public MyWorkoutViewHolder(@NonNull View itemView) {
            super(itemView);

            mWorkoutName = itemView.findViewById(R.id.txt_my_workout_name);
            itemView.findViewById(R.id.img_edit).setOnClickListener(this);
            itemView.findViewById(R.id.img_delete).setOnClickListener(this);
            itemView.findViewById(R.id.container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // No position when the row has been removed or a layout is pending.
            if(getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }

            // Read before any removal, so the delete listener still gets the removed workout.
            final CategoryObject item = mItems.get(getAdapterPosition());
            switch (v.getId()) {
                case R.id.img_delete:
                    if (mEventListener != null) {
                        // Only removes when a listener is set; the row leaves the list and the
                        // view before onDeleteWorkout is called.
                        mItems.remove(getAdapterPosition());
                        notifyItemRemoved(getAdapterPosition());
                        mEventListener.onDeleteWorkout(item);
                    }
                    break;
                case R.id.img_edit:
                    if (mEventListener != null) {
                        mEventListener.onEdit(item);
                    }
                    break;
                case R.id.container:
                    if(mEventListener != null){
                        mEventListener.onGotoWorkout(item);
                    }
                    break;
            }
        }
    }
}
