/*
 * Shows a vertically paged screen with an optional ad page in front of an image page, where the
 * user can view and save a remotely configured picture. onCreate reads one ad and two bitmaps from
 * the AdCache instance for 1880. If the ad is null it drops to a single image page; otherwise it
 * renders the ad through showAd. It then wires the menu, close, next, back and save buttons. The
 * page-change listener hides open menus and can retry showAd from the cache. Home, recent apps and
 * screen off finish the activity through the charge locker controller, and onDestroy releases the
 * cache instance and that controller.
 */
package com.bellenor.todayRecommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellenor.adslibrary.AdConfig;
import com.bellenor.adslibrary.AdManager;
import com.bellenor.adslibrary.AdPlacement;
import com.bellenor.adslibrary.OutsideFullscreenAdConfig;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerCallback;
import com.tfzt.chargelockerlibrary.locker.ChargeLockerController;
import com.tfzt.chargelockerlibrary.util.ChargeLockerHelper;
import com.tfzt.chargelockerlibrary.ui.ConfirmDialog;
import com.tfzt.chargelockerlibrary.ui.listener.ConfirmDialogListener;
import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.ad.AdCache;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.firebase.viistep.AdEventTracker;
import com.obvidex.fastestflashlight.dialog.ExitDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import library.OrientedViewPager;
import library.transformer.PageTransformer;

public class ToadyRecommedActivity extends Activity {
    private OrientedViewPager viewPager = null;
    private RecommendPagerAdapter pagerAdapter = null;
    private View selectedSection;
    private ImageView adsCloseIcon;
    private ImageView imageCloseIcon;
    private ImageView adsMenuButton;
    private ImageView imageMenuButton;
    private TextView saveButton;
    private TextView nextButton;
    private TextView backButton;
    private View imagePage;
    private View adsPage;
    private View adsMenuLayout;
    private View imageMenuLayout;
    private TextView adsMenuCloseButton;
    private TextView imageMenuCloseButton;
    private ImageView recommendImage;
    private ExitDialog exitDialog = null;
    /**
     * Number of pages the adapter reports: stays 2 when the cache held an ad during onCreate, set
     * to 1 otherwise, and not changed after onCreate.
     */
    private int pageCount = 2;
    /**
     * Set to true by showAd whenever it receives a non-null ad; the page listener reads it so the
     * ad page is not rendered again on later visits.
     */
    private boolean adLoaded = false;
    /**
     * Intent extra read in onCreate; the value "enter_from_notify" hides both menu buttons and
     * stops showAd from recording a fullscreen show.
     */
    private String enterFrom;
    /**
     * Built lazily by whichever menu close button is tapped first, then shared by both buttons so
     * only one dialog instance exists.
     */
    private ConfirmDialog confirmDialog = null;
    private ChargeLockerController lockerController = null;


    /**
     * Serves the two prebuilt page views instead of inflating per position; each view is its own
     * key, matched by identity in isViewFromObject.
     */
    public class RecommendPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the same view that instantiateItem added for this position, so the two
            // methods must keep the same position-to-view mapping; in single-page mode only the
            // image page exists.
            if (pageCount == 1) {
                viewPager.removeView(imagePage);
            } else {
                if (position == 0) {
                    viewPager.removeView(adsPage);
                } else if (position == 1) {
                    viewPager.removeView(imagePage);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // With one page every position maps to the image page; with two, position 0 is the ad
            // page and 1 the image page.
            if (pageCount == 1) {
                viewPager.addView(imagePage);
                return imagePage;
            } else {
                if (position == 0) {
                    viewPager.addView(adsPage);
                    return adsPage;
                } else if (position == 1) {
                    viewPager.addView(imagePage);
                    return imagePage;
                } else {
                    // Not reached in practice, because getCount returns at most 2.
                    return super.instantiateItem(container, position);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChargeLockerHelper.init(this);
        // Each of the three locker callbacks simply finishes this activity.
        lockerController = new ChargeLockerController(this, new ChargeLockerCallback() {
            @Override
            public void onHomePressed() {
                closeActivity();
            }

            @Override
            public void onRecentAppsPressed() {
                closeActivity();
            }

            @Override
            public void onScreenOff() {
                closeActivity();
            }

            private void closeActivity() {
                ToadyRecommedActivity.this.finish();
            }
        });

        enterFrom = getIntent().getStringExtra("enter_system_cpu_cool_down_activity_from_what");

        // The ad and its two bitmaps are read once here; the bitmaps may be null, in which case
        // showAd downloads the images from the Facebook ad.
        final AdCache cache = AdCache.getInstance(1880);
        final Object todayRecommedAd = cache.getAd();
        final Bitmap bannerTop = cache.getBannerBitmap();
        final Bitmap curtainAdIcon = cache.getIconBitmap();

        viewPager = new OrientedViewPager(this);
        viewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(viewPager);
        viewPager.setOffscreenPageLimit(2);

        if (todayRecommedAd == null) {
            pageCount = 1;
            // Single-page mode when no ad is cached; the back button and selected section are
            // hidden further down for the same case.
            viewPager.setOffscreenPageLimit(1);
        }

        pagerAdapter = new RecommendPagerAdapter();

        viewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
        // Applied after the single-page branch, so the limit ends at 2 whether or not an ad was
        // cached.
        viewPager.setOffscreenPageLimit(2);

        // The true flag asks the pager to draw pages in reverse order while the transformer
        // animates them.
        viewPager.setPageTransformer(true, new PageTransformer(getApplicationContext()));
        viewPager.setAdapter(pagerAdapter);
        viewPager.refresh();
        viewPager.setOnPageChangeListener(pageChangeListener);

        // Inflated with the pager only for layout params (attach is false); the adapter adds the
        // views to the pager itself when it instantiates them.
        imagePage = getLayoutInflater().inflate(R.layout.activity_today_recommed_image, viewPager, false);
        adsPage = getLayoutInflater().inflate(R.layout.activity_today_recommed_ads, viewPager, false);

        adsMenuButton = (ImageView)adsPage.findViewById(R.id.ads_menu_btn);
        imageMenuButton = (ImageView)imagePage.findViewById(R.id.image_menu_btn);

        adsMenuLayout = adsPage.findViewById(R.id.ads_menu_layout);
        imageMenuLayout = imagePage.findViewById(R.id.image_menu_layout);

        adsMenuCloseButton = (TextView)adsPage.findViewById(R.id.ads_menu_close_btn);
        imageMenuCloseButton = (TextView)imagePage.findViewById(R.id.image_menu_close_btn);

        // Next lives on the ad page; it makes the back button visible before moving to page 1 so
        // the user can return to the ad.
        nextButton = (TextView)adsPage.findViewById(R.id.next_button);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(1);
            }
        });

        backButton = (TextView)imagePage.findViewById(R.id.back_button);
        // Back hides itself when returning to page 0, since the ad page has no page before it.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(0);
            }
        });
        // Hidden at start because the pager opens on page 0 and there is nothing to go back to
        // yet.
        backButton.setVisibility(View.GONE);

        // 广告页面的点击事件
        adsPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsMenuLayout.setVisibility(View.GONE);
                imageMenuLayout.setVisibility(View.GONE);
            }
        });

        // 图片页的点击事件
        imagePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsMenuLayout.setVisibility(View.GONE);
                imageMenuLayout.setVisibility(View.GONE);
            }
        });

        // Closes both menus first, then asks whether to turn the feature off; confirming stores
        // false in AppConfig and finishes the activity, while cancel and dismiss do nothing.
        adsMenuCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsMenuLayout.setVisibility(View.GONE);
                imageMenuLayout.setVisibility(View.GONE);

                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(ToadyRecommedActivity.this) {
                        @Override
                        public void showDialog() {
                            // Dialog width is the screen width minus 50 dp and height is 200 dp;
                            // on a 1080 px wide screen at density 3.0 this gives 1080 - 150 = 930
                            // px by 600 px.
                            int width = (int)(ToadyRecommedActivity.this.getResources().getDisplayMetrics().widthPixels - 50 * ToadyRecommedActivity.this.getResources().getDisplayMetrics().density);
                            int height = (int)(200 * ToadyRecommedActivity.this.getResources().getDisplayMetrics().density );
                            setSize(width, height);
                            show();
                        }
                    };
                    confirmDialog.setTitleRes(R.string.today_recommed_close_dialog_title);
                    confirmDialog.setTitleColor(0xff3bafda);
                    confirmDialog.setMessage("");
                    confirmDialog.setContent(R.string.today_recommed_close_dialog_content);
                    confirmDialog.setContentTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    confirmDialog.setContentTextColor(Color.BLACK);
                    confirmDialog.setConfirmText(R.string.power_saving_menu_dialog_confim);
                    confirmDialog.setConfirmTextColor(Color.BLACK);
                    confirmDialog.setCancelText(R.string.power_saving_menu_dialog_cancel);
                    confirmDialog.setCancelTextColor(0xff3bafda);
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setListener(new ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            AppConfig.getInstance().setTodayRecommendEnabled(false);
                            ToadyRecommedActivity.this.finish();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                // Guards against repeated taps opening the same dialog twice.
                if (!confirmDialog.isShowing()) {
                    confirmDialog.showDialog();
                }
            }
        });

        // Same flow as the ad-page close button; whichever button runs first builds the dialog,
        // and the other reuses it unchanged.
        imageMenuCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adsMenuLayout.setVisibility(View.GONE);
                imageMenuLayout.setVisibility(View.GONE);

                if (confirmDialog == null) {
                    confirmDialog = new ConfirmDialog(ToadyRecommedActivity.this) {
                        @Override
                        public void showDialog() {
                            int width = (int)(ToadyRecommedActivity.this.getResources().getDisplayMetrics().widthPixels - 50 * ToadyRecommedActivity.this.getResources().getDisplayMetrics().density);
                            int height = (int)(200 * ToadyRecommedActivity.this.getResources().getDisplayMetrics().density );
                            setSize(width, height);
                            show();
                        }
                    };
                    confirmDialog.setTitleRes(R.string.today_recommed_close_dialog_title);
                    confirmDialog.setTitleColor(0xff3bafda);
                    confirmDialog.setMessage("");
                    confirmDialog.setContent(R.string.today_recommed_close_dialog_content);
                    confirmDialog.setContentTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
                    confirmDialog.setContentTextColor(Color.BLACK);
                    confirmDialog.setConfirmText(R.string.power_saving_menu_dialog_confim);
                    confirmDialog.setConfirmTextColor(Color.BLACK);
                    confirmDialog.setCancelText(R.string.power_saving_menu_dialog_cancel);
                    confirmDialog.setCancelTextColor(0xff3bafda);
                    confirmDialog.setCanceledOnTouchOutside(true);
                    confirmDialog.setListener(new ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            AppConfig.getInstance().setTodayRecommendEnabled(false);
                            ToadyRecommedActivity.this.finish();
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                }
                if (!confirmDialog.isShowing()) {
                    confirmDialog.showDialog();
                }

            }
        });

        // Toggles the ad page's menu; any tap on the page body, any page scroll or a close button
        // hides it again.
        adsMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adsMenuLayout.getVisibility() == View.VISIBLE) {
                    adsMenuLayout.setVisibility(View.GONE);
                } else {
                    adsMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        imageMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageMenuLayout.getVisibility() == View.VISIBLE) {
                    imageMenuLayout.setVisibility(View.GONE);
                } else {
                    imageMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Users who arrived from the notification get no menu buttons and therefore no way to
        // reach the disable dialog.
        if (enterFrom != null && enterFrom.equals("enter_from_notify")) {
            adsMenuButton.setVisibility(View.GONE);
            imageMenuButton.setVisibility(View.GONE);
        }

        selectedSection = imagePage.findViewById(R.id.selected_section);

        // With only one page there is no ad page to return to, so the section and back button stay
        // hidden.
        if (pageCount == 1) {
            selectedSection.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
        }


        // Both layouts reuse a close-icon id from the charge locker library's resources; each icon
        // leads to the exit dialog.
        adsCloseIcon = (ImageView)adsPage.findViewById(com.tfzt.chargelockerlibrary.R.id.ad_close_icon);
        imageCloseIcon = (ImageView)imagePage.findViewById(com.tfzt.chargelockerlibrary.R.id.ad_close_icon);

        imageCloseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExitDialog();
            }
        });

        adsCloseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showExitDialog();
            }
        });

        recommendImage = (ImageView)imagePage.findViewById(R.id.recommed_img);

        // When no URL is configured, loading is skipped and the image keeps whatever the layout
        // provides.
        final String imageUrl = AdConfig.getRecommendImageUrl();

        if (imageUrl != null) {
            if (imageOptions == null) {
                // EXACTLY scaling, with both memory and disk caching, so a repeat visit can load
                // from cache.
                imageOptions = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .build();
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    ImageLoader.getInstance().loadImage(imageUrl, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                            // The bitmap is applied through postDelayed one second after loading
                            // completes, not inside the loader callback. Failures leave the image
                            // unchanged.
                            AppApplication.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    recommendImage.setImageBitmap(bitmap);
                                }
                            }, 1000);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
            }).start();
        }

        // Saves the bitmap currently shown; before the remote image arrives this is the layout's
        // own drawable. If that drawable is not a BitmapDrawable the cast throws, the catch
        // swallows it, and the tap does nothing.
        saveButton = (TextView)imagePage.findViewById(R.id.save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    BitmapDrawable drawable = (BitmapDrawable)recommendImage.getDrawable();
                    if (drawable != null) {
                        Bitmap img = drawable.getBitmap();
                        saveImage(img);
                    }
                } catch (Exception e) {

                }
            }
        });


        // Both containers must be looked up before the showAd call below, because showAd switches
        // their visibility and fills them.
        powerSavingAdWrapper = adsPage.findViewById(R.id.power_saving_ad_wrapper);
        curtainAdLayout = adsPage.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_layout);

        // Ad present at creation: render it now, which also sets adLoaded and selects page 0.
        if (todayRecommedAd != null) {
            showAd(todayRecommedAd, bannerTop, curtainAdIcon);
        }
    }

    private DisplayImageOptions imageOptions;

    private View powerSavingAdWrapper;
    private View curtainAdLayout;
    /**
     * Every callback hides both menus so an open menu never stays over a moving or newly selected
     * page.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            adsMenuLayout.setVisibility(View.GONE);
            imageMenuLayout.setVisibility(View.GONE);

            // Retries rendering when the ad page is selected in two-page mode but no ad has been
            // shown yet; the zero delay runs it after this callback returns, and showAd ignores a
            // null ad.
            if (position == 0 && !adLoaded && pageCount == 2) {
                AppApplication.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdCache cache = AdCache.getInstance(1880);
                        Object todayRecommedAd = cache.getAd();
                        Bitmap bannerTop = cache.getBannerBitmap();
                        Bitmap curtainAdIcon = cache.getIconBitmap();
                        showAd(todayRecommedAd, bannerTop, curtainAdIcon);
                    }
                }, 0);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            adsMenuLayout.setVisibility(View.GONE);
            imageMenuLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            adsMenuLayout.setVisibility(View.GONE);
            imageMenuLayout.setVisibility(View.GONE);
        }

    };

    /**
     * Chooses the rendering by concrete ad type: a Facebook NativeAd fills the curtain layout,
     * while an AdMob NativeExpressAdView or a MoPub NativeAd goes into the wrapper. Each of these
     * branches reports the show and jumps to page 0. adLoaded and the fullscreen show record
     * depend only on the ad being non-null, so an object of any other type still marks the ad as
     * loaded.
     */
    private void showAd(Object todayRecommedAd, Bitmap bannerTop, Bitmap curtainAdIcon) {
        if (todayRecommedAd != null) {
            adLoaded = true;
            if (todayRecommedAd instanceof NativeAd) {
                curtainAdLayout.setVisibility(View.VISIBLE);
                powerSavingAdWrapper.setVisibility(View.GONE);
                // Old images and texts are cleared before filling, so content from an earlier ad
                // does not remain while new images download.
                NativeAd ad = (NativeAd)todayRecommedAd;
                ((ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_icon)).setImageDrawable(null);
                ((ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.banner_top)).setImageDrawable(null);
                ((TextView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_name)).setText("");
                ((TextView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_desc)).setText("");

                ((ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.banner_top)).setImageBitmap(bannerTop);
                ((ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_icon)).setImageBitmap(curtainAdIcon);

                // Cached bitmaps are preferred; the ad's own image is downloaded only for a slot
                // the cache left null.
                if (bannerTop == null) {
                    NativeAd.downloadAndDisplayImage(ad.getAdCoverImage(), (ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.banner_top));
                }
                if (curtainAdIcon == null) {
                    NativeAd.downloadAndDisplayImage(ad.getAdIcon(), (ImageView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_icon));
                }

                ((TextView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_name)).setText(ad.getAdTitle());
                ((TextView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_desc)).setText(ad.getAdBody());
                ((TextView)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_button)).setText(ad.getAdCallToAction());

                // Only these five views, not the whole layout, are registered to react as ad
                // clicks.
                List<View> clickViews = Arrays.asList(
                        curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.banner_top),
                        curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_icon),
                        curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_name),
                        curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_desc),
                        curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.curtain_ad_button) );
                // The ad choices view is inserted at index 0 of the adchoice container.
                AdChoicesView adChoicesView = new AdChoicesView(this, ad, true);
                ((RelativeLayout)curtainAdLayout.findViewById(com.tfzt.chargelockerlibrary.R.id.adchoice)).addView(adChoicesView, 0);
                ad.registerViewForInteraction(curtainAdLayout, clickViews);
                reportAdShow(true);
                viewPager.setCurrentItem(0);
            } else if (todayRecommedAd instanceof NativeExpressAdView) {
                curtainAdLayout.setVisibility(View.GONE);
                powerSavingAdWrapper.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // -1 is RelativeLayout.TRUE, so the ad view is centred in the wrapper.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                View view = (View) todayRecommedAd;
                // addView throws IllegalStateException when the view still has a parent, for
                // example after an earlier render; the fallback detaches it and retries, and a
                // second failure is ignored.
                try {
                    ((RelativeLayout)powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout)powerSavingAdWrapper).addView(view, params);
                } catch (Exception e) {
                    try {
                        if (view.getParent() != null) {
                            ((ViewGroup)view.getParent()).removeView(view);
                        }
                        ((RelativeLayout)powerSavingAdWrapper).removeAllViews();
                        ((RelativeLayout)powerSavingAdWrapper).addView(view, params);
                    } catch (Exception e2) {

                    }
                }
                // Reported with isFacebook false, which reportAdShow maps to the admob_express
                // provider.
                reportAdShow(false);
                viewPager.setCurrentItem(0);
            } else if (todayRecommedAd instanceof com.mopub.nativeads.NativeAd) {
                curtainAdLayout.setVisibility(View.GONE);
                powerSavingAdWrapper.setVisibility(View.VISIBLE);
                com.mopub.nativeads.NativeAd ad = (com.mopub.nativeads.NativeAd)todayRecommedAd;
                // The MoPub view is created with the wrapper as parent, prepared and rendered
                // before it is placed with the same add-and-retry sequence used for express ads.
                View view = ad.createAdView(this, ((ViewGroup)powerSavingAdWrapper));
                ad.prepare(view);
                ad.renderAdView(view);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                try {
                    ((RelativeLayout)powerSavingAdWrapper).removeAllViews();
                    ((RelativeLayout)powerSavingAdWrapper).addView(view, params);
                } catch (Exception e) {
                    try {
                        if (view.getParent() != null) {
                            ((ViewGroup)view.getParent()).removeView(view);
                        }
                        ((RelativeLayout)powerSavingAdWrapper).removeAllViews();
                        ((RelativeLayout)powerSavingAdWrapper).addView(view, params);
                    } catch (Exception e2) {

                    }
                }
                // Also reported with isFacebook false, so the show is logged under admob_express.
                reportAdShow(false);
                viewPager.setCurrentItem(0);
            }
            // Skipped for notification entries; every other non-null ad records a show, whichever
            // branch above ran.
            if (enterFrom == null || !enterFrom.equals("enter_from_notify")) {
                OutsideFullscreenAdConfig.getInstance(this).recordShow();
            }
        }
    }

    /**
     * When exit dialogs are disabled in AppConfig the activity finishes at once; otherwise one
     * ExitDialog is built lazily, told to finish this activity on exit, and reused. Failures while
     * showing are swallowed.
     */
    private void showExitDialog() {
        AppConfig mAppConfig = AppConfig.getInstance();
        Log.i("tom", "show recommed....." + mAppConfig.isExitDialogDisabled());
        if(mAppConfig.isExitDialogDisabled()){
            finish();
        } else {
            try {
                if (exitDialog == null) {
                    exitDialog = new ExitDialog(this, R.style.dialog4);
                    exitDialog.finishOnExit = true;
                    exitDialog.activity = this;
                }
                exitDialog.show();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Writes the bitmap as a quality-100 JPEG into a WallPapers folder at the external storage
     * root, then registers it with the MediaStore and the media scanner. A null bitmap returns
     * before any file work.
     */
    private void saveImage(Bitmap bmp) {
        if (bmp == null) {
            return;
        }
        File appDir = new File(Environment.getExternalStorageDirectory(), "WallPapers");
        if (!appDir.exists()) {
            // mkdir creates only this one level, directly under the external storage root.
            appDir.mkdir();
        }
        Date date = new Date(System.currentTimeMillis());
        // Quoted text is literal, so the name becomes the app name, then _WallPapers, then _ and a
        // yyyyMMdd_HHmmss timestamp, then .jpg; two saves within the same second write to the same
        // file, and the second save replaces the first.
        SimpleDateFormat sdf = new SimpleDateFormat("'_WallPapers'_yyyyMMdd_HHmmss");
        String fileName = getString(com.jiubang.commerce.ad.R.string.app_name) + sdf.format(date) + ".jpg";

        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            // The toast appears only if compress and flush complete without throwing.
            Toast.makeText(this, getString(R.string.today_recommed_save_text), Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when writing failed; a missing file raises FileNotFoundException, which is
        // only printed.
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Asks the media scanner to index the file through its file URI.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
    }

    /**
     * Sends one tracking event with the provider name and ad id, then tells AdManager about the
     * show. The event is skipped when the id is empty, but the AdManager call is still made.
     */
    private void reportAdShow(boolean isFacebook) {
        String provider = isFacebook ? "fb" : "admob_express";
        // Facebook uses the id configured for 6 with "fb"; the other case uses the AdMob express
        // id. The same 6 is passed as the event's first argument and to onAdShown.
        String adPosId = isFacebook ? AdConfig.getAdId(6, "fb") : AdConfig.getAdmobExpressId();

        if (!TextUtils.isEmpty(adPosId)) {
            AdEventTracker.trackEvent(
                    AppApplication.getAppContext().getApplicationContext(),
                    6 + "", provider, adPosId, "entrance_ad_show");
        }

        try {
            // Maps provider names to integers, with 5 for any unknown name; only fb and
            // admob_express can reach here, which give 5 and 1.
            int iProvider = provider.equals("admob_express") ? 1 : provider.equals("admob_interstitial") ? 4 : provider.equals("mopub") ? 7 : provider.equals("mopub_interstitial") ? 8 : provider.equals("fb") ? 5 : provider.equals("fb_interstitial") ? 6 : 5;
            AdManager.getInstance(AppApplication.getAppContext().getApplicationContext(), R.xml.remote_config_defaults, AdPlacement.defaultPlacement).onAdShown(6, iProvider);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the cached ad and destroys the cache instance used by this screen, so a later
        // visit does not reuse this ad.
        AdCache cache = AdCache.getInstance(1880);
        cache.clearAd();
        cache.destroy();

        // Null only if onCreate failed before the controller was built.
        if (lockerController != null) {
            lockerController.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not finish directly; it goes through the same exit path as the close icons.
        showExitDialog();
    }
}
