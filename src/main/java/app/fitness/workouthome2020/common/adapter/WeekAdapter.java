/*
 * Draws a workout plan as rows of seven days, one row per week, marking each day done, in progress
 * or upcoming from a count of completed days. setData supplies the plan length in days and the
 * progress, and onBindViewHolder derives each row's day numbers as position times seven plus the
 * column; the click handler uses the same formula to report a plan day to the listener. setData
 * only stores the values, so the caller must refresh the adapter for the rows to change.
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

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.WeekViewHolder> {
    /**
     * Total days in the plan; the last row is only partly filled when this isn't a multiple of 7.
     */
    private int sizePlan = 0;
    /**
     * Zero-based index of the current day, so plan day progress + 1 is drawn as the one in
     * progress and all days before it as done.
     */
    private int progress = 0;

    /**
     * Column views for the seven days and the links after them, matched by index; the loop in
     * onBindViewHolder walks both arrays together.
     */
    private int[] days = {R.id.day_1, R.id.day_2, R.id.day_3, R.id.day_4, R.id.day_5, R.id.day_6, R.id.day_7};
    private int[] links = {R.id.link_1, R.id.link_2, R.id.link_3, R.id.link_4, R.id.link_5, R.id.link_6, R.id.link_7};
    private Context mContext;

    private EventWeekPlanListener mEventWeekPlanListener;

    public void setData(int sizePlan, int progress) {
        this.sizePlan = sizePlan;
        this.progress = progress;
    }

    public void setEventWeekPlanListener(EventWeekPlanListener eventWeekPlanListener) {
        mEventWeekPlanListener = eventWeekPlanListener;
    }

    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Captured at creation and reused in binding for colours and strings, which works because
        // a holder is always created before it is bound.
        mContext = parent.getContext();
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_item_layout, null);
        return new WeekViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull WeekViewHolder holder, int position) {
        if (position == RecyclerView.NO_POSITION)
            return;

        // Plan days are one-based: row 2 starts at dayStartIndex 14 and covers days 15 to 21.
        int dayStartIndex = position * 7;

        // The row counts as started once its first day, dayStartIndex + 1, reaches the current
        // day, progress + 1. With progress 6, row 1 starts on day 8 and is not started yet.
        if (dayStartIndex <= progress) {
            holder.mIconWeek.setImageResource(R.drawable.ic_week_doing);
            holder.wLink.setBackgroundColor(mContext.getResources().getColor(R.color.colorWorkout));
        } else {
            holder.mIconWeek.setImageResource(R.drawable.ic_week_none);
            holder.wLink.setBackgroundColor(mContext.getResources().getColor(R.color.Gray));
        }

        holder.mCup.setVisibility(View.VISIBLE);
        holder.wLink.setVisibility(View.VISIBLE);
        for (int i = 0; i < days.length && i < links.length; i++) {
            // For example, progress 9 in row 1 (days 8 to 14): days 8 and 9 are done, day 10 is in
            // progress and days 11 to 14 are upcoming.
            int indexDay = dayStartIndex + i + 1;
            int doing = progress + 1;
            TextView txtDay = holder.itemView.findViewById(days[i]);
            View dayLink = holder.itemView.findViewById(links[i]);

            // Done days clear their text, and other days show their number in the week. Days,
            // links, the cup and the week connector are shown again first, so a recycled holder
            // keeps nothing hidden from a shorter row.
            txtDay.setText(String.valueOf(i + 1));
            txtDay.setVisibility(View.VISIBLE);
            dayLink.setVisibility(View.VISIBLE);
            if (indexDay < doing) {
                txtDay.setText("");
                txtDay.setBackgroundResource(R.drawable.img_day_done);
                dayLink.setBackgroundColor(mContext.getResources().getColor(R.color.colorWorkout));
            } else if (indexDay == doing) {
                txtDay.setBackgroundResource(R.drawable.img_day_doing);
                dayLink.setBackgroundColor(mContext.getResources().getColor(R.color.Gray));
            } else {
                txtDay.setBackgroundResource(R.drawable.img_day_none);
                dayLink.setBackgroundColor(mContext.getResources().getColor(R.color.Gray));
            }

            // Days past the plan's end are INVISIBLE rather than GONE, so the last row keeps its
            // seven-column layout.
            if (indexDay > sizePlan) {
                txtDay.setVisibility(View.INVISIBLE);
                dayLink.setVisibility(View.INVISIBLE);
            }

            // On the plan's final day the connector to the next week is hidden. If the plan ends
            // mid-week, as sizePlan 30 ends on column 2 of row 4, that day's link and the cup are
            // hidden too; a plan of exactly 28 days keeps both on day 28.
            if (indexDay == sizePlan) {
                if (sizePlan % 7 != 0) {
                    dayLink.setVisibility(View.INVISIBLE);
                    holder.mCup.setVisibility(View.INVISIBLE);
                }

                holder.wLink.setVisibility(View.INVISIBLE);
            }
        }

        // Week labels are one-based, so position 0 is formatted with 1.
        holder.mWeekName.setText(String.format(mContext.getString(R.string.txt_week_count), (position + 1)));
    }

    @Override
    public int getItemCount() {
        // Ceiling of sizePlan / 7: 30 days give 4 + 1 = 5 rows, 28 days give 4, and 0 days give
        // none.
        return sizePlan / 7 + ((sizePlan % 7 == 0) ? 0 : 1);
    }

    class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView mCup;
        ImageView mIconWeek;
        TextView mWeekName;
        View wLink;

        TextView mDay1;
        TextView mDay2;
        TextView mDay3;
        TextView mDay4;
        TextView mDay5;
        TextView mDay6;
        TextView mDay7;

        View link1;
        View link2;
        View link3;
        View link4;
        View link5;
        View link6;
        View link7;

        WeekViewHolder(View v) {
            super(v);

            mCup = v.findViewById(R.id.img_cup);
            mIconWeek = v.findViewById(R.id.img_icon_week);
            mWeekName = v.findViewById(R.id.txt_week_name);

            wLink = itemView.findViewById(R.id.w_link);

            // Each day view reports to this holder's onClick, which works out the plan day from
            // the row and the tapped column.
            v.findViewById(R.id.day_1).setOnClickListener(this);
            v.findViewById(R.id.day_2).setOnClickListener(this);
            v.findViewById(R.id.day_3).setOnClickListener(this);
            v.findViewById(R.id.day_4).setOnClickListener(this);
            v.findViewById(R.id.day_5).setOnClickListener(this);
            v.findViewById(R.id.day_6).setOnClickListener(this);
            v.findViewById(R.id.day_7).setOnClickListener(this);

            mDay1 = v.findViewById(R.id.day_1);
            mDay2 = v.findViewById(R.id.day_2);
            mDay3 = v.findViewById(R.id.day_3);
            mDay4 = v.findViewById(R.id.day_4);
            mDay5 = v.findViewById(R.id.day_5);
            mDay6 = v.findViewById(R.id.day_6);
            mDay7 = v.findViewById(R.id.day_7);

            link1 = v.findViewById(R.id.link_1);
            link2 = v.findViewById(R.id.link_2);
            link3 = v.findViewById(R.id.link_3);
            link4 = v.findViewById(R.id.link_4);
            link5 = v.findViewById(R.id.link_5);
            link6 = v.findViewById(R.id.link_6);
            link7 = v.findViewById(R.id.link_7);
        }

        @Override
        public void onClick(View v) {
            // A holder no longer bound to a position sends nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;

            // Same formula as binding: row position times 7 plus the column number, so day_3 in
            // row 2 gives 17.
            int dayId = 0;
            switch (v.getId()) {
                case R.id.day_1:
                    dayId = getAdapterPosition() * 7 + 1;
                    break;
                case R.id.day_2:
                    dayId = getAdapterPosition() * 7 + 2;
                    break;
                case R.id.day_3:
                    dayId = getAdapterPosition() * 7 + 3;
                    break;
                case R.id.day_4:
                    dayId = getAdapterPosition() * 7 + 4;
                    break;
                case R.id.day_5:
                    dayId = getAdapterPosition() * 7 + 5;
                    break;
                case R.id.day_6:
                    dayId = getAdapterPosition() * 7 + 6;
                    break;
                case R.id.day_7:
                    dayId = getAdapterPosition() * 7 + 7;
                    break;
            }

            // The listener is optional and receives the one-based plan day.
            if (mEventWeekPlanListener != null)
                mEventWeekPlanListener.gotoIndexDay(dayId);
        }
    }

    public interface EventWeekPlanListener {
        void gotoIndexDay(int index);
    }
}
