/*
 * A banner view that advertises another app. Its name, description, icon, optional sale image,
 * package name and ad id come from XML attributes, and the banner layout is inflated and filled
 * once during construction. Pressing the install button sets that ad id's status to false in MyDB
 * and opens the store page for the package.
 */
package app.fitness.workouthome2020.customui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.fitness.workouthome2020.R;
import app.fitness.workouthome2020.utils.MyDB;

import com.bumptech.glide.Glide;

public class MyViewAds extends FrameLayout implements View.OnClickListener {
    private String mAppName = "";
    private String mAdsPackageName = "";
    private String mAppDescription = "";
    private String mAppSale = "";
    private String mAppIcon = "";
    int mAppAdsId = 0;

    private float mTextHeight;
    private float mTextWidth;

    public MyViewAds(Context context) {
        super(context);
        init(null, 0);
    }

    public MyViewAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MyViewAds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // getString returns null for any attribute missing from the XML, and the ad id defaults to
        // 0. The TypedArray must be recycled once reading is done.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MyViewAds, defStyle, 0);

        mAppName = a.getString(R.styleable.MyViewAds_app_name);
        mAdsPackageName = a.getString(R.styleable.MyViewAds_package_name);
        mAppDescription = a.getString(R.styleable.MyViewAds_app_description);
        mAppIcon = a.getString(R.styleable.MyViewAds_app_icon);
        mAppSale = a.getString(R.styleable.MyViewAds_app_sale);
        mAppAdsId = a.getInt(R.styleable.MyViewAds_app_ads_id,0);

        a.recycle();

        // The banner is built here from the fields just read. Later setter calls change the fields
        // but not what is already shown; only the package name and ad id still take effect,
        // because onClick reads them at click time.
        inflateBanner();
    }

    private void inflateBanner() {
        View view = inflate(getContext(), R.layout.my_banner_ads, null);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.img_my_ads_icon);
        ImageView imgSale = (ImageView) view.findViewById(R.id.img_my_ads_sale);
        TextView txtAppName = (TextView) view.findViewById(R.id.txt_my_ads_app_name);
        TextView txtDescription = (TextView) view.findViewById(R.id.txt_my_ads_description);
        View btnInstall = view.findViewById(R.id.btn_my_ads_install);
        btnInstall.setOnClickListener(this);
        txtAppName.setText(getAppName());
        txtDescription.setText(getAppDescription());
        // Icon and sale image names are paths relative to the ads folder in the app's assets, and
        // Glide loads them.
        Glide.with(getContext()).load(Uri.parse("file:///android_asset/ads/" + getAppIcon())).into(imgIcon);
        // The sale image is shown only when a non-empty name was given; otherwise it is removed
        // from the layout with GONE.
        if (getAppSale() != null && !getAppSale().isEmpty()) {
            imgSale.setVisibility(VISIBLE);
            Glide.with(getContext()).load(Uri.parse("file:///android_asset/ads/" + getAppSale())).into(imgSale);
        } else {
            imgSale.setVisibility(GONE);
        }
        addView(view);
    }


    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getAdsPackageName() {
        return mAdsPackageName;
    }

    public void setAdsPackageName(String mAdsPackageName) {
        this.mAdsPackageName = mAdsPackageName;
    }

    public String getAppDescription() {
        return mAppDescription;
    }

    public void setAppDescription(String mAppDescription) {
        this.mAppDescription = mAppDescription;
    }

    public String getAppSale() {
        return mAppSale;
    }

    public void setAppSale(String mAppSale) {
        this.mAppSale = mAppSale;
    }

    public String getAppIcon() {
        return mAppIcon;
    }

    public void setAppIcon(String mAppIcon) {
        this.mAppIcon = mAppIcon;
    }

    public int getAppAdsId() {
        return mAppAdsId;
    }

    public void setAppAdsId(int mAppAdsId) {
        this.mAppAdsId = mAppAdsId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_my_ads_install:
                MyDB myDB = MyDB.newInstance(getContext());
                // The ad's status is set to false in MyDB before the store is opened.
                myDB.setStatusAdsId(getAppAdsId(),false);
                final Uri marketUri = Uri.parse("market://details?id=" + getAdsPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY);
                try {
                    getContext().startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getAdsPackageName())));
                }
                break;
        }
    }
}
