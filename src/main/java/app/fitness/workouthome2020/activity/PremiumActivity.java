/*
 * Offers premium purchases and records their outcome in MyDB. onCreate wires a PremiumClient with
 * this activity as both context and listener, and starts its billing setup. Each purchase row is
 * tied to a product id string that is passed to makePurchase. Results arrive in the two
 * acknowledged callbacks, which set the ad and premium flags and change the floating button icon.
 * Leaving by back or by the up arrow returns RESULT_OK with the current premium flag to the
 * caller.
 */
package app.fitness.workouthome2020.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.service.PremiumClient;
import app.fitness.workouthome2020.utils.MyDB;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PremiumActivity extends AppCompatActivity implements View.OnClickListener, PremiumClient.PremiumClientListener{
    FloatingActionButton fabPremium;
    PremiumClient premiumClient;
    MyDB myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fabPremium = (FloatingActionButton) findViewById(R.id.fab_restore);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        myDB = new MyDB(this);

        // The third argument is the inverse of the stored premium flag.
        premiumClient = new PremiumClient(this,
                this,
                !myDB.isPremiumMember());
        premiumClient.setupBillingClient();

        findViewById(R.id.ln_premium_monthly).setOnClickListener(this);
        findViewById(R.id.ln_premium_yearly).setOnClickListener(this);
        findViewById(R.id.ln_premium_left_time).setOnClickListener(this);
        findViewById(R.id.fab_restore).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        Log.d("HAHA", "PremiumActivity onDestroy");
        // The client is stopped only if it reports ready.
        if (premiumClient.isReady()) {
            premiumClient.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = getIntent();
        Bundle bundle = new Bundle();
        // Returns the premium flag as it is stored at the moment of leaving, under the key
        // PREMIUM_MEMBER.
        bundle.putBoolean("PREMIUM_MEMBER", myDB.isPremiumMember());
        returnIntent.putExtras(bundle);
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Each purchase row passes its own product id resource to the client.
        switch (v.getId()) {
            case R.id.ln_premium_left_time:
                premiumClient.makePurchase(getString(R.string.txt_id_premium_left_time));
                break;
            case R.id.ln_premium_monthly:
                premiumClient.makePurchase(getString(R.string.txt_id_premium_monthly));
                break;
            case R.id.ln_premium_yearly:
                premiumClient.makePurchase(getString(R.string.txt_id_premium_yearly));
                break;
        }
    }

    @Override
    public void acknowledgedPurchaseRemoveAd(boolean flag) {
        Log.d("HAHA", "acknowledgedPurchaseRemoveAd " + flag);
        // true turns ads off and shows a confirmation toast; false turns them back on.
        if(flag) {
            myDB.setShowAds(false);
            Toast.makeText(this, "Removed all Ads!!", Toast.LENGTH_SHORT).show();
        } else {
            myDB.setShowAds(true);
        }
    }

    @Override
    public void acknowledgedPurchasePremium(boolean flag) {
        Log.d("HAHA", "acknowledgedPurchasePremium " + flag);
        // The button icon follows the premium flag just stored.
        if(flag) {
            myDB.setPremiumMember(true);
            fabPremium.setImageResource(R.drawable.ic_premium);
        } else {
            myDB.setPremiumMember(false);
            fabPremium.setImageResource(R.drawable.img_day_none);
        }
    }
}
