/*
 * Lists workout guides read through JsonHelper in a single-column RecyclerView. Each item shows a
 * title, an optional demo image from the app's assets and a starred list of description lines. The
 * banner appears only after it loads. Back first shows a loaded interstitial and finishes the
 * navigation in onResume once the ad closes.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.model.GuideObject;
import app.fitness.workouthome2020.utils.JsonHelper;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GuideWorkout extends AppCompatActivity {

    RecyclerView mGuideRc;
    GuideAdapter mAdapter;

    List<GuideObject> mListGuideObjects;
    JsonHelper mJsonHelper;
    MyDB myDB;
    AdView mAdBanner;
    InterstitialAd mInterstitialAd ;
    /**
     * True while an interstitial covers the screen, so onResume knows to finish the back
     * navigation it held up.
     */
    boolean flagAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_workout);


        initView();
        requestNewAdBanner();
        requestNewInterstitialAd();

    }


    /**
     * The up arrow goes through onBackPressed, so it gets the same ad handling as the back key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * myDB is created here, before onCreate calls requestNewAdBanner and requestNewInterstitialAd;
     * both read the ad settings from it.
     */
    private void initView() {
        mJsonHelper = JsonHelper.newInstance(this);
        myDB = new MyDB(this);
        mListGuideObjects = mJsonHelper.getListGuide();
        mGuideRc = (RecyclerView) findViewById(R.id.rc_guide);
        mAdapter = new GuideAdapter();
        // A grid with one column lays the items out as a plain vertical list.
        mGuideRc.setLayoutManager(new GridLayoutManager(this, 1));
        mGuideRc.setAdapter(mAdapter);
        mAdapter.setData(mListGuideObjects);

    }

    /**
     * A stored language longer than two characters is cut to its first two, e.g. "pt_BR" gives
     * "pt"; otherwise the device language is used.
     */
    @Override
    protected void attachBaseContext(Context base) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(base);
        String language = prefs.getString("ST_LANGUAGE", "");

        if (!language.isEmpty() && language.length() > 2) {
            language = language.substring(0, 2);
        } else {
            language = Locale.getDefault().getLanguage(); // default language of the phone
        }
        Context context = LanguageHelper.setLanguage(base, language);
        super.attachBaseContext(context);
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd!= null && mInterstitialAd.isLoaded()) {
            flagAds = true;
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls super.onBackPressed directly, so the ad check in onBackPressed does not run a
        // second time.
        if (flagAds) {
            flagAds = false;
            super.onBackPressed();
        }
    }

    /**
     * Keeps its own list of guides; setData replaces the whole contents and redraws every item.
     */
    class GuideAdapter extends RecyclerView.Adapter<GuideAdapter.GuideViewHolder> {
        List<GuideObject> mGuides;

        public GuideAdapter() {
            mGuides = new ArrayList<>();
        }

        /**
         * The entries are copied into the adapter's own list, so later adds or removals in the
         * caller's list do not reach the adapter until setData is called again.
         */
        public void setData(List<GuideObject> list) {
            mGuides.clear();
            mGuides.addAll(list);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public GuideViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.guide_item_layout, null);
            return new GuideViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull GuideViewHolder guideViewHolder, int position) {
            GuideObject guideObject = mGuides.get(position);
            // The image view is hidden when an item has no image and shown again for one that has
            // it, so a recycled holder does not stay hidden.
            guideViewHolder.mImgDemo.setVisibility(guideObject.image.isEmpty() ? View.GONE : View.VISIBLE);
            guideViewHolder.mTitle.setText(guideObject.title);
            // Each image is loaded by its file name from the demo folder of the app's assets.
            Glide.with(getApplicationContext())
                    .load(Uri.parse("file:///android_asset/demo/" + guideObject.image))
                    .into(guideViewHolder.mImgDemo);
            // Each description becomes a line starting with " * ", e.g. "Keep back straight" gives
            // " * Keep back straight\n".
            String descString = "";
            for (String des : guideObject.descriptions) {
                descString += " * " + des + "\n";
            }
            guideViewHolder.mDescriptions.setText(descString);

        }

        @Override
        public int getItemCount() {
            return mGuides.size();
        }

        class GuideViewHolder extends RecyclerView.ViewHolder {

            TextView mTitle, mDescriptions;
            ImageView mImgDemo;

            public GuideViewHolder(@NonNull View itemView) {
                super(itemView);
                mTitle = (TextView) itemView.findViewById(R.id.txt_guide_title);
                mDescriptions = (TextView) itemView.findViewById(R.id.txt_guide_description);
                mImgDemo = (ImageView) itemView.findViewById(R.id.img_guide_demo);
            }
        }

    }

    void requestNewAdBanner() {
        // The banner stays hidden unless ads are enabled and getOK allows them, and shows only
        // once an ad has loaded.
        mAdBanner = (AdView) findViewById(R.id.adView);
        mAdBanner.setVisibility(View.GONE);
        if (!myDB.isShowAds() || !myDB.getOK()) return;
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdBanner.loadAd(adRequest);
        mAdBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdBanner.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The ad object is always created, so the null check in onBackPressed passes. With ads off it
     * gets no unit id and is never loaded, so back navigates at once.
     */
    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        if (!myDB.isShowAds() || !myDB.getOK()) return;
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        AdListener adListener = new AdListener() {
            // A new ad is requested whenever one is closed, so another can show on a later back
            // press.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        mInterstitialAd.setAdListener(adListener);
    }
}
