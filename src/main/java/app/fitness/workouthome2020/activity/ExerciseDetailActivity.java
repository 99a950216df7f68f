/*
 * Shows one exercise passed in the intent: its looping demo video from the raw resources, its name
 * and its description lines, each starting with a dash, plus a banner and an interstitial ad. Back
 * and the toolbar up arrow first show a loaded interstitial, and the real back navigation happens
 * in onResume after the ad closes.
 */
package app.fitness.workouthome2020.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.customui.CustomVideoView;
import app.fitness.workouthome2020.model.ExerciseObject;
import app.fitness.workouthome2020.utils.LanguageHelper;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class ExerciseDetailActivity extends AppCompatActivity {

    CustomVideoView mVideoView;
    TextView mExerciseName, mExerciseDescription;
    ExerciseObject mExerciseObject;
    AdView mAdBanner;
    InterstitialAd mInterstitialAd ;
    MyDB myDB;
    /**
     * Set while an interstitial is on screen, so that onResume finishes the back navigation it
     * held up.
     */
    boolean flagAds = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_detail);

        initView();
    }

    private void initView() {
        myDB = new MyDB(this);
        Bundle bundle = getIntent().getExtras();
        mVideoView = (CustomVideoView) findViewById(R.id.videoView);
        mExerciseName = (TextView) findViewById(R.id.txt_my_workout_name);
        mExerciseDescription = (TextView) findViewById(R.id.txt_exercise_description);
        if (bundle != null) {
            mExerciseObject = bundle.getParcelable("ExerciseObject");
            // The raw video resource is looked up by name, "v" followed by the exercise's video
            // value, e.g. 12 gives "v12". It is played through an android.resource URI built from
            // that resource id.
            int id = getResources().getIdentifier("v" + mExerciseObject.video, "raw",
                    getPackageName());
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
            mVideoView.setVideoURI(uri);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Looping is set once the player is prepared, so the demo repeats until the
                    // screen closes.
                    mediaPlayer.setLooping(true);
                }
            });
            mVideoView.start();
            mExerciseName.setText(mExerciseObject.name);
            StringBuilder stringBuilder = new StringBuilder();
            // Each description line becomes one row starting with a dash, e.g. "Stand" and "Jump"
            // give "-Stand\n-Jump\n".
            for (String desc : mExerciseObject.descriptions) {
                stringBuilder.append("-").append(desc).append("\n");
            }
            mExerciseDescription.setText(stringBuilder.toString());
        }
        requestNewAdBanner();
        requestNewInterstitialAd();
    }

    @Override
    public void onBackPressed() {
        // When an ad is ready, showing it takes the place of the back navigation; onResume
        // completes it.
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
        // Calls super.onBackPressed directly rather than this class's onBackPressed, which would
        // run the ad check again.
        if (flagAds) {
            flagAds = false;
            super.onBackPressed();
        }
    }

    void requestNewAdBanner() {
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
     * The ad object and its unit id are set up even with ads off, so the field is never null.
     * Loading and the listener are added only when ads are allowed.
     */
    void requestNewInterstitialAd() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_unit_id));
        if (!myDB.isShowAds() || !myDB.getOK()) return;
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new ad is requested each time one closes, so another is ready for the next
                // back press.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        };
        mInterstitialAd.setAdListener(adListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so it gets the same ad handling as the back
            // key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the language the same way as the other screens: a stored value longer than two
     * characters is cut to two, and otherwise the device language is used.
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
}
