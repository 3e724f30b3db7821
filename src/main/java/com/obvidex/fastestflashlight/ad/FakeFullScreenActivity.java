/*
 * Shows a cached ad in a full-screen activity and picks the source from the ModuleId intent extra:
 * ids 1880, 1890 and 1900 read their own AdCache, and any other id reads AdController. onResume
 * calls loadAndShowAd until adShown is set. An AdMob, MoPub or Facebook interstitial is shown by
 * its SDK with this layout hidden, while a native ad, or any other object, fills the layout's
 * image and text views. reportAdShow then logs a tracking event when it knows an ad id and asks
 * AdManager to drop its cached ad. Cancel, back and onDestroy free the matching cache through
 * releaseAd, and SDK and charge-locker callbacks finish the activity.
 */
package com.obvidex.fastestflashlight.ad;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellenor.adslibrary.AdConfig;
import com.bellenor.adslibrary.AdManager;
import com.bellenor.adslibrary.AdPlacement;
import com.bellenor.adslibrary.CallEndAdConfig;
import com.bellenor.adslibrary.OutsideFullscreenAdConfig;
import com.bellenor.appchangead.AppChangeAdConfig;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerCallback;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerController;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.firebase.AdAnalytics;
import com.obvidex.fastestflashlight.firebase.viistep.AdEventTracker;
import com.obvidex.fastestflashlight.graphics.BitmapTransform;
import com.obvidex.fastestflashlight.utils.BitmapEffects;
import com.obvidex.fastestflashlight.utils.ScreenUtils;

// 虚拟全屏广告
public class FakeFullScreenActivity extends AppCompatActivity {

    /**
     * Set from the ModuleId extra in onCreate; it selects the ad source, the analytics module
     * number and which cache releaseAd frees.
     */
    private int moduleId;
    private int needKill;

    @Bind(R.id.img_background)
    ImageView mBackground;
    @Bind(R.id.img_banner)
    ImageView mBannerImageView;
    @Bind(R.id.img_icon)
    ImageView mIconImageView;
    @Bind(R.id.img_star)
    StarView mStarView;
    @Bind(R.id.text_title)
    TextView mTitleTextView;
    @Bind(R.id.text_detail)
    TextView mDetailTextView;
    @Bind(R.id.text_button)
    TextView mButtonTextView;
    @Bind(R.id.img_cancel)
    ImageView mCancel;

    @Bind(R.id.img_title)
    ImageView mTitleImageView;
    @Bind(R.id.fake_fullscreen_root_layout)
    View mRootView;

    /**
     * Set once an ad has been handed to an SDK or laid out, so later resumes skip loadAndShowAd.
     */
    private boolean adShown = false;
    private ChargeLockerController chargeLocker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fake_fullscreen_ad);
        ButterKnife.bind(this);

        // Cancel frees the cache before finishing the screen.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                releaseAd();
                finish();
            }
        });


        // Any charge-locker event, whether shown, hidden or dismissed, finishes this screen;
        // onDestroy destroys the controller.
        chargeLocker = new ChargeLockerController(this, new ChargeLockerCallback() {
            @Override
            public void onLockerShown() {
                finishActivity();
            }

            @Override
            public void onLockerHidden() {
                finishActivity();
            }

            @Override
            public void onLockerDismissed() {
                finishActivity();
            }

            private void finishActivity() {
                FakeFullScreenActivity.this.finish();
            }
        });

        // Without the extra the id is 0, which matches none of the three cache ids, so the ad
        // comes from AdController.
        moduleId = getIntent().getIntExtra("ModuleId", 0);
        needKill = getIntent().getIntExtra("needkill", 0);
        adShown = false;
    }

    /**
     * These are held so onResume can tell that an interstitial was shown and onDestroy can destroy
     * the Facebook and MoPub ones.
     */
    private MoPubInterstitial mopubInterstitial;
    private InterstitialAd facebookInterstitial;
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    private void loadAndShowAd() {
        AdController adController = AdController.getInstance();
        AdCache cache1880 = AdCache.getInstance(1880);
        AdCache cache1890 = AdCache.getInstance(1890);
        AdCache cache1900 = AdCache.getInstance(1900);

        // The ad object, banner and icon all come from the one source picked by moduleId; for
        // example, 1890 reads AdCache 1890 for all three.
        Object adObject = moduleId == 1880 ? cache1880.getAd()
                : moduleId == 1890 ? cache1890.getAd()
                : moduleId == 1900 ? cache1900.getAd()
                : adController.getAdObject();

        Bitmap bannerBitmap = moduleId == 1880 ? cache1880.getBannerBitmap()
                : moduleId == 1890 ? cache1890.getBannerBitmap()
                : moduleId == 1900 ? cache1900.getBannerBitmap()
                : adController.getBannerBitmap();

        Bitmap iconBitmap = moduleId == 1880 ? cache1880.getIconBitmap()
                : moduleId == 1890 ? cache1890.getIconBitmap()
                : moduleId == 1900 ? cache1900.getIconBitmap()
                : adController.getIconBitmap();

        // With no ad there is nothing to show, so the screen closes at once.
        if (adObject == null) {
            finish();
            return;
        }
        // When the chosen source reports its ad as not ready, both bitmaps are required, and a
        // missing one finishes the screen.
        boolean isWebAd = moduleId == 1880 ? !cache1880.isAdReady()
                : moduleId == 1890 ? !cache1890.isAdReady()
                : moduleId == 1900 ? !cache1900.isAdReady()
                : !adController.isAdReady();
        if (isWebAd && (bannerBitmap == null || iconBitmap == null)) {
            finish();
            return;
        }
        String title = "", detail = "", action = "";
        NativeAd nativeAd = null;
        // The score stays 5 for native ads without a rating and for every other kind of ad object.
        float starScore = 5;

        if (adObject instanceof NativeAd) {
            mRootView.setVisibility(View.VISIBLE);
            nativeAd = (NativeAd) adObject;
            if (nativeAd == null) {
                finish();
                return;
            }
            title = nativeAd.getAdTitle();
            // A native ad without a star rating hides the star view; otherwise its rating value
            // becomes the score.
            if (nativeAd.getAdStarRating() == null) {
                mStarView.setVisibility(View.GONE);
            } else {
                mStarView.setVisibility(View.VISIBLE);
                starScore = (float) nativeAd.getAdStarRating().getValue();
                mStarView.setScore(starScore);
            }
            detail = nativeAd.getAdBody();
            action = nativeAd.getAdCallToAction();
        } else {
            // Interstitials draw their own screen, so the native layout is hidden before any of
            // them is shown.
            mRootView.setVisibility(View.GONE);

            // Each interstitial branch sets a listener, shows the ad, reports it and returns
            // before the layout code; for AdMob, adCloseListener does the finishing.
            if (adObject instanceof com.google.android.gms.ads.InterstitialAd) {
                admobInterstitial = (com.google.android.gms.ads.InterstitialAd) adObject;
                admobInterstitial.setAdListener(adCloseListener);

                admobInterstitial.show();
                reportAdShow(moduleId, "admob_interstitial");
                adShown = true;
                return;
            } else if (adObject instanceof MoPubInterstitial) {
                mopubInterstitial = (MoPubInterstitial) adObject;
                mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {

                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {

                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {
                        // Maps the module id to the analytics module number: 1880 to 6, 1890 to 7,
                        // 1900 to 8, 1870 to 1, and anything else to -1.
                        int moduleName = -1;
                        if (moduleId == 1880) {
                            moduleName = 6;
                        } else if (moduleId == 1890) {
                            moduleName = 7;
                        } else if (moduleId == 1900) {
                            moduleName = 8;
                        } else if (moduleId == 1870) {
                            moduleName = 1;
                        }
                        AdAnalytics.getInstance(AppApplication.getAppContext()).logClicked(moduleName, "mopub_interstitial");

                        finish();
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {
                        finish();
                    }
                });

                mopubInterstitial.show();
                reportAdShow(moduleId, "mopub_interstitial");
                adShown = true;
                return;
            } else if (adObject instanceof InterstitialAd) {
                facebookInterstitial = (InterstitialAd) adObject;
                facebookInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        finish();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Uses the same mapping as the MoPub click handler, logged under
                        // fb_interstitial, and the click finishes the screen.
                        int moduleName = -1;
                        if (moduleId == 1880) {
                            moduleName = 6;
                        } else if (moduleId == 1890) {
                            moduleName = 7;
                        } else if (moduleId == 1900) {
                            moduleName = 8;
                        } else if (moduleId == 1870) {
                            moduleName = 1;
                        }
                        AdAnalytics.getInstance(AppApplication.getAppContext()).logClicked(moduleName, "fb_interstitial");

                        finish();
                    }
                });

                facebookInterstitial.show();
                reportAdShow(moduleId, "fb_interstitial");
                adShown = true;
                return;
            }
        }

        // This layout path is reached by native ads and by any ad object that is not one of the
        // three interstitial types; the title image is hidden and the banner sits below it.
        mTitleImageView.setVisibility(View.GONE);

        int margin8 = ScreenUtils.dpToPx(this, 8f);
        int maxW_8 = ScreenUtils.getScreenWidth(this) - margin8 * 2;
        // Without a banner bitmap, the SDK downloads a native ad's cover image straight into the
        // banner view, and the background is left unchanged.
        if (bannerBitmap == null) {
            if (nativeAd != null) {
                NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), mBannerImageView);
            }
        } else {
            // The banner fills the screen width less 8dp on each side and keeps its aspect ratio.
            // Example: a width of 1080px with dpToPx giving 24 makes maxW_8 1032, and a 1200x628
            // banner gets h8 = 1032 / 1200 * 628 = 540.
            int h8 = (int) ((float) maxW_8 / bannerBitmap.getWidth() * bannerBitmap.getHeight());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(maxW_8, h8);
            params.addRule(RelativeLayout.BELOW, mTitleImageView.getId());
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            mBannerImageView.setLayoutParams(params);
            mBannerImageView.setImageBitmap(BitmapTransform.transform(bannerBitmap));

            // The background is scaled to the full screen height with the banner's ratio, so it
            // can be wider than the screen: a height of 1920 with the same banner gives bw = 1920
            // / 628 * 1200 = 3668.
            int bh = ScreenUtils.getScreenHeight(this);
            int bw = (int) ((float) bh / bannerBitmap.getHeight() * bannerBitmap.getWidth());
            FrameLayout.LayoutParams bParams = new FrameLayout.LayoutParams(bw, bh);
            mBackground.setLayoutParams(bParams);

            // The background is the banner with a color overlay applied and then blurred.
            mBackground.setImageBitmap(BitmapEffects.blur(BitmapTransform.overlay(bannerBitmap, 0x99000000), 1f, 1f, 0, 0, 4));
        }

        mIconImageView.setImageBitmap(iconBitmap);
        mStarView.setScore(starScore);
        mTitleTextView.setText(title);
        mDetailTextView.setText(detail);
        mButtonTextView.setText(action);

        // Only the title is registered with the ad SDK, so the banner, button and icon pass their
        // taps on to it with performClick and then finish.
        if (nativeAd != null)
            nativeAd.registerViewForInteraction(mTitleTextView);
        final Object finalAd = adObject;
        mBannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleTextView.performClick();
                finishAfterAction(finalAd);
            }
        });
        mButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the forwarded click are ignored, so the button still finishes
                // the screen.
                try {
                    mTitleTextView.performClick();
                } catch (Exception e) {
                }
                finishAfterAction(finalAd);
            }
        });
        mIconImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleTextView.performClick();
                finishAfterAction(finalAd);
            }
        });

        // This is reported under "fb", and only this path records the show with the module's own
        // config, because the interstitial branches return earlier.
        reportAdShow(moduleId, "fb");
        adShown = true;
        if (moduleId == 1880) {
            OutsideFullscreenAdConfig.getInstance(this).recordShow();
        } else if (moduleId == 1890) {
            AppChangeAdConfig.getInstance(this).recordShow();
        } else if (moduleId == 1900) {
            CallEndAdConfig.getInstance(this).recordAdShown();
        }
    }

    /**
     * Maps moduleId to a module number and adName to an ad id, and tracks the event only when an
     * id was found. For 1870 or any other id, moduleName stays -1 and nothing is tracked; the same
     * holds for a name with no branch in its module, such as mopub_interstitial under 1880.
     */
    private void reportAdShow(int moduleId, String adName) {
        String adId = "";
        int moduleName = -1;
        int adType = 7;

        if (moduleId == 1880) {
            moduleName = 6;
            if (adName.equals("fb")) {
                adId = AdConfig.getAdId(moduleName, "fb");
            }
            else if (adName.equals("admob_interstitial")) {
                adId = AdConfig.getAdId(moduleName, "admob_interstitial");
            } else if (adName.equals("fb_interstitial")) {
                adId = AdConfig.getOutsideFbInterstitialId();
            }
        } else if (moduleId == 1890) {
            moduleName = 7;
            if (adName.equals("fb")) {
                adId = AdConfig.getAdId(moduleName, "fb");
            }
            else if (adName.equals("admob_interstitial")) {
                adId = AdConfig.getAdId(moduleName, "admob_interstitial");
            } else if (adName.equals("fb_interstitial")) {
                adId = AdConfig.getAppChangeFbInterstitialId();
            } else if (adName.equals("mopub_interstitial")) {
                adId = AdConfig.getMopubInterstitialId(moduleName);
            }
        } else if (moduleId == 1900) {
            moduleName = 8;
            if (adName.equals("fb")) {
                adId = AdConfig.getAdId(moduleName, "fb");
            }
            else if (adName.equals("admob_interstitial")) {
                adId = AdConfig.getAdId(moduleName, "admob_interstitial");
            } else if (adName.equals("fb_interstitial")) {
                adId = AdConfig.getCallEndFbInterstitialId();
            }
        }

        if (!TextUtils.isEmpty(adId))
            AdEventTracker.trackEvent(AppApplication.getAppContext().getApplicationContext(),
                    "" + moduleName, adName, adId, "entrance_ad_show");

        // adType follows adName, and unknown names fall back to 5; AdManager then removes the
        // cached ad for that module and type, and any exception here is swallowed so the display
        // goes on.
        try {
            if (adName.equals("admob_express")) {
                adType = 1;
            } else if (adName.equals("admob_interstitial")) {
                adType = 4;
            } else if (adName.equals("mopub")) {
                adType = 7;
            } else if (adName.equals("mopub_interstitial")) {
                adType = 8;
            } else if (adName.equals("fb")) {
                adType = 5;
            } else if (adName.equals("fb_interstitial")) {
                adType = 6;
            } else {
                adType = 5;
            }
            AdManager adManager = AdManager.getInstance(AppApplication.getAppContext().getApplicationContext(), R.xml.remote_config_defaults, AdPlacement.defaultPlacement);
            adManager.removeCachedAd(moduleName, adType);
        } catch (Exception e) {
        }
    }

    /**
     * The argument is ignored; every tap target just finishes the screen.
     */
    private void finishAfterAction(Object ad) {
        finish();
    }

    /**
     * 1880, 1890 and 1900 release their own cache. Every other id releases AdController's. This
     * can run twice for one screen (cancel or back, then onDestroy). AdController handles a repeat
     * because release clears its provider.
     */
    private void releaseAd() {
        if (moduleId == 1880) {
            AdCache.getInstance(1880).release(1880);
        } else if (moduleId == 1890) {
            AdCache.getInstance(1890).release(1890);
        } else if (moduleId == 1900) {
            AdCache.getInstance(1900).release(1900);
        } else {
            AdController.getInstance().release();
        }
    }

    /**
     * AdMob listener: the screen finishes when the interstitial opens and again when it closes.
     */
    AdListener adCloseListener = new AdListener() {
        @Override
        public void onAdClosed() {
            FakeFullScreenActivity.this.finish();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (moduleId == 1880) {

            } else if (moduleId == 1890) {

            } else if (moduleId == 1900) {

            }
            FakeFullScreenActivity.this.finish();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The native layout is hidden and no interstitial field is set, so none of this screen's
        // ad is showing, and the activity closes.
        if (mRootView.getVisibility() == View.GONE && facebookInterstitial == null && admobInterstitial == null && mopubInterstitial == null) {
            finish();
        }
        // adShown stops a return from an interstitial or from a click target from loading a second
        // ad.
        if (!adShown) {
            loadAndShowAd();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        releaseAd();
    }

    @Override
    protected void onDestroy() {
        // Destroys the held Facebook and MoPub interstitials and the charge locker, then frees the
        // module's cache.
        super.onDestroy();
        if (null != facebookInterstitial) facebookInterstitial.destroy();
        if (null != mopubInterstitial) mopubInterstitial.destroy();
        if (null != chargeLocker) chargeLocker.destroy();
        releaseAd();
    }

}
