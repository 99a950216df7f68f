package app.fitness.workouthome2020.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.activity.MealDetailActivity;
import app.fitness.workouthome2020.model.DietObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.MyDB;

import java.util.List;

/**
 * Lists the diet days; day N (1-based, the number MealDetailActivity stores as done) opens its
 * meals.
 */
public class DietFragment extends Fragment {

    RecyclerView mDietRc;
    TextView mProgress;
    DietAdapter mAdapter;
    List<DietObject> mListDiet;
    MyDB myDB;

    public DietFragment() {
        // Required empty public constructor
    }

    public static DietFragment newInstance() {
        return new DietFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.txt_diet);
        myDB = new MyDB(getContext());
        mListDiet = JsonHelper.newInstance(getContext()).getListDiet();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diet, container, false);
        mProgress = (TextView) view.findViewById(R.id.txt_diet_progress);
        mDietRc = (RecyclerView) view.findViewById(R.id.rc_diet);
        mAdapter = new DietAdapter();
        mDietRc.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mDietRc.setAdapter(mAdapter);
        view.findViewById(R.id.btn_reset_diet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDB.resetDietProgress();
                updateProgress();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from MealDetailActivity may have marked a day done.
        updateProgress();
    }

    void updateProgress() {
        mProgress.setText(String.format(getString(R.string.txt_diet_progress), myDB.getProgressDiet(), mListDiet.size()));
        mAdapter.notifyDataSetChanged();
    }

    class DietAdapter extends RecyclerView.Adapter<DietAdapter.DietViewHolder> {

        @NonNull
        @Override
        public DietViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.diet_item_layout, null);
            return new DietViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DietViewHolder holder, int position) {
            final int day = position + 1;
            holder.mDay.setText(String.format(getString(R.string.txt_day_num), day));
            holder.mDone.setVisibility(myDB.isDietDone(day) ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MealDetailActivity.class);
                    intent.putExtra("MEAL", mListDiet.get(day - 1));
                    intent.putExtra("DAY", day);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mListDiet.size();
        }

        class DietViewHolder extends RecyclerView.ViewHolder {
            TextView mDay, mDone;

            public DietViewHolder(View itemView) {
                super(itemView);
                mDay = (TextView) itemView.findViewById(R.id.txt_diet_day);
                mDone = (TextView) itemView.findViewById(R.id.txt_diet_done);
            }
        }
    }
}
