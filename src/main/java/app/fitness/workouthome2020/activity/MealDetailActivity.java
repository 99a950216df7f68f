/*
 * Shows the meals of one diet day passed in through the launching intent, and lets the user mark
 * that day as done. onCreate builds the views, the meal list and the MyDB handle before it
 * requests ads, because both ad methods read MyDB to decide whether to load anything. Back
 * navigation goes through a loaded interstitial first: onBackPressed shows it and raises flagAds,
 * and onResume finishes the back step once the ad is gone. attachBaseContext sets the interface
 * language from the stored preference before any view is inflated.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.DietObject;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MealDetailActivity extends AppCompatActivity {
    RecyclerView mMealsRc;
    DietObject dietObject;
    ImageView mImgDone;
    AdView mAdBanner;
    InterstitialAd mInterstitialAd;

    /**
     * Day number from the intent, used in the title and as the key when the diet is marked done.
     */
    int mDay;
    MyDB myDB;
    /**
     * Set when back shows an interstitial, so the next onResume completes the pending back
     * navigation.
     */
    boolean flagAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meal_detail);
        initView();
        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        // When no interstitial is ready, because ads are off or none has loaded yet, the activity
        // leaves right away.
        if(mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            flagAds = true;
            mInterstitialAd.show();
        }
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(flagAds) {
            flagAds = false;
            // Calls the superclass directly so the overridden onBackPressed does not show the ad a
            // second time; this runs when the activity returns to the front after the ad is
            // dismissed.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow takes the same ad-then-leave path as the hardware back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(newBase);
        String lang = preferences.getString("ST_LANGUAGE","");
        // Stored values of two characters or fewer fall back to the device language, and longer
        // ones keep their first two characters, so a stored "en_US" becomes "en".
        if(lang.isEmpty() || lang.length() <= 2){
            lang = Locale.getDefault().getLanguage();
        }
        else lang = lang.substring(0,2);
        Context context = LanguageHelper.setLanguage(newBase, lang);
        super.attachBaseContext(context);
    }

    private void initView() {
        // Both extras are read without a null check, so the activity must be started with MEAL and
        // DAY in its extras.
        dietObject = getIntent().getExtras().getParcelable("MEAL");
        mDay = getIntent().getExtras().getInt("DAY");
        // The day number fills the placeholder of txt_day_num; for example, DAY 3 gives that
        // string with 3 substituted.
        setTitle(String.format(getString(R.string.txt_day_num), mDay));
        mMealsRc = (RecyclerView) findViewById(R.id.rc_meals);
        mImgDone = (ImageView) findViewById(R.id.img_meal_done);

        MealAdapter adapter = new MealAdapter();
        // A one-column grid lays the meals out as a vertical list.
        mMealsRc.setLayoutManager(new GridLayoutManager(this, 1));
        mMealsRc.setAdapter(adapter);

        myDB = new MyDB(this);
        mImgDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogDone();
            }
        });
    }

    void requestNewAdBanner() {
        mAdBanner = (AdView) findViewById(R.id.adView);
        // The banner stays hidden until an ad actually loads, so no empty space shows when ads are
        // disabled or the request fails.
        mAdBanner.setVisibility(View.GONE);
        // Ads load only when both MyDB checks pass.
        if(myDB.isShowAds() && myDB.getOK()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdBanner.loadAd(adRequest);
            mAdBanner.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdBanner.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        // The unit id is set and a load requested only when ads are allowed; otherwise isLoaded
        // stays false and back exits directly.
        if(myDB.isShowAds() && myDB.getOK()) {
            mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Loads a fresh ad after each dismissal so that a later back press can show
                    // one again.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequest);
                }
            });
        }
    }

    private void showDialogDone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(String.format(getString(R.string.txt_done_diet_meal), mDay));
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the OK button records the day as done; cancel just closes the dialog.
                myDB.setDietDone(mDay, true);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Adapter over dietObject.meals: each row shows an icon chosen by position, the meal name and
     * its recipes.
     */
    class MealAdapter extends RecyclerView.Adapter<MealAdapter.MealViewHolder> {

        @NonNull
        @Override
        public MealViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated without a parent; the RecyclerView attaches it itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_item_layout, null);
            return new MealViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MealViewHolder holder, int position) {
            // Icons follow a fixed order of positions 0 to 3: breakfast, snack, lunch, dinner.
            switch (position) {
                case 0:
                    holder.mIconMeal.setImageResource(R.drawable.img_breakfast);
                    break;
                case 1:
                    holder.mIconMeal.setImageResource(R.drawable.img_snack);
                    break;
                case 2:
                    holder.mIconMeal.setImageResource(R.drawable.img_lunch);
                    break;
                case 3:
                    holder.mIconMeal.setImageResource(R.drawable.img_dinner);
                    break;
            }
            holder.mNameMeal.setText(dietObject.meals.get(position).name);
            String recipeList = "";
            // Each recipe becomes one line with a dash in front; for example, recipes Oats and
            // Milk give "-Oats\n-Milk\n".
            for(int i=0; i< dietObject.meals.get(position).recipes.size(); i++) {
                recipeList = recipeList + "-" + dietObject.meals.get(position).recipes.get(i) + "\n";
            }
            holder.mRecipes.setText(recipeList);
        }

        @Override
        public int getItemCount() {
            return dietObject.meals.size();
        }

        class MealViewHolder extends RecyclerView.ViewHolder {
            ImageView mIconMeal;
            TextView mNameMeal, mRecipes;
            public MealViewHolder(View itemView) {
                super(itemView);
                mIconMeal = (ImageView) itemView.findViewById(R.id.img_icon_meal);
                mNameMeal = (TextView) itemView.findViewById(R.id.txt_meal_name);
                mRecipes = (TextView) itemView.findViewById(R.id.txt_recipes);
            }
        }
    }
}
