/*
 * Builds an ad request for one ad type, passes it to the shared AdManager and routes the result
 * back to a callback registered for that type. Callers set type, mode, priority, preload and
 * activity through the setters, call updateShowDecision to set canLoad and choose the primary or
 * alternate source, then call loadAd. The handler registers itself as the request's listener.
 * Failures are routed by the handler's current ad type, and successes by the type AdManager passes
 * to dispatchListener. For ad type 7, a random show decision is kept in preferences, so it stays
 * the same until the configured rate changes.
 */
package com.bellenor.adslibrary;

import android.app.Activity;
import android.content.Context;

import com.obvidex.fastestflashlight.R;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;
import com.obvidex.fastestflashlight.utils.prefs.PrefsHelper;

import java.util.HashMap;
import java.util.Random;

public class AdRequestHandler implements AdListener2 {
    private Context context;
    private int adType;
    private int requestMode;
    private boolean preload;
    public interface AdCallback {
        void onAdSuccess(final Object adResult);
        void onAdFailure(Object adResult);
    }

    private AdCallback listener;
    private final int requestLimit = 2;
    /**
     * Callbacks are keyed by ad type, and a second setCallback for the same type replaces the
     * first.
     */
    private HashMap<Integer, AdCallback> listeners = new HashMap<Integer, AdCallback>();
    
    private int priority;
    /**
     * 是否使用备用源
     */
    private boolean useAltSource;
    /**
     * Set by updateShowDecision. While it is false, loadAd always requests source 5, with no
     * type-7 handling and no activity hand-off.
     */
    private boolean canLoad;
    
    private Activity mActivity;

    public AdRequestHandler(Context context) {
        this.requestMode = 1;
        preload = false;
        this.priority = -1;
        useAltSource = false;
        canLoad = false;
        mActivity = null;
        this.context = context;
    }
    
    public void loadAd() {
        if (canLoad) {
            AdRequest2 request;
            if (useAltSource)
                request = new AdRequest2(6, getAdType());
            else
                request = new AdRequest2(5, getAdType());
            request.setRequestMode(requestMode);
            request.setPreload(preload);
            request.setPriority(this.getPriority());
            request.setListener(this);
            
            if (getAdType() == 7) {
                // The decision is re-rolled only when AdConfig.fbShowRate differs from the rate
                // saved with the last roll, so each install keeps one outcome per rate value. The
                // draw is 1 to 10: with rate 3, a draw of 1, 2 or 3 sets rate_show to 1, which is
                // a 30% chance. A rate of 10 or more always hits, and 0 or less never does.
                long rate = AdConfig.fbShowRate;
                long rate_on = new PrefsHelper("default_sharepreferences_file_name")
                        .get("ac_show_fb_rate", new Long[]{0L});
                long rate_show = new PrefsHelper("default_sharepreferences_file_name")
                        .get("ac_show_fb_rate_show", new Long[]{0L});
                // 概率配置变化时重新决定
                if (rate != rate_on) {
                    // 命中
                    if (rate >= new Random().nextInt(10) % 10 + 1)
                        rate_show = 1L;
                    else
                        rate_show = 0L;
                    new PrefsHelper("default_sharepreferences_file_name").put("ac_show_fb_rate", rate);
                    new PrefsHelper("default_sharepreferences_file_name").put("ac_show_fb_rate_show", rate_show);
                }
                if (rate_show == 1L) {
                    request.setSource(useAltSource ? 6 : 5);
                    request.setRequestMode(4);
                } else {
                    request.setSource(4);
                    request.setRequestMode(useAltSource ? 6 : 5);
                }
            }
            
            if (getActivity() != null) {
                AdManager.getInstance(getActivity(), R.xml.remote_config_defaults, AdPlacement.defaultPlacement).activity = getActivity();
            }
            
            AdManager.getInstance(context, R.xml.remote_config_defaults, AdPlacement.defaultPlacement).loadAd(request, this);
        } else {
            AdRequest2 request = new AdRequest2(5, getAdType());
            request.setRequestMode(requestMode);
            request.setPreload(preload);
            request.setPriority(this.getPriority());
            request.setListener(this);
            AdManager.getInstance(context, R.xml.remote_config_defaults, AdPlacement.defaultPlacement).loadAd(request, this);
        }
    }

    /**
     * 设置回调以监听广告请求的成功与失败
     * 
     * @param callback
     */
    public void setCallback(AdCallback callback) {
        // Keyed by the current ad type, so call setAdType first; before that, the key is the
        // field's default of 0.
        listeners.put(getAdType(), callback);
    }

    /**
     * 获取广告ID .
     */
    public int getAdType() {
        return adType;
    }

    /**
     * 设置广告ID.
     */
    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setRequestMode(int requestMode) {
        this.requestMode = requestMode;
    }
    
    public void setPriority(int priority) {
    	this.priority = priority;
    }
    
    public int getPriority() {
    	return priority;
    }

    @Override
    public void onAdFailure(Object adResult) {
        // Looks up the handler's current type, not the failed request's, so a failure goes to
        // whatever type is set when it arrives.
        listener = listeners.get(getAdType());
        if (listener != null) {
            listener.onAdFailure(adResult);
        }
    }

    @Override
    public void onAdSuccess(Object adResult) {
    }

    @Override
    public void dispatchListener(Object adResult, int adType) {
        // Routes by the adType argument. If no callback is registered for that type, the result is
        // dropped.
        listener = listeners.get(adType);
        if (listener != null) {
            listener.onAdSuccess(adResult);
        }
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }
    
    /**
     * Stores canLoad and rolls useAltSource against AdConfig.altSourceRate with a draw of 1 to 10,
     * so rate 4 gives a 40% chance. Mode 1 rolls for every user. Mode 2 rolls only for buy users
     * and gives others false. Mode 3 rolls only for non-buy users and gives buy users false. Any
     * other mode leaves useAltSource as it was.
     */
    public void updateShowDecision(boolean canLoad) {
        this.canLoad = canLoad;
        if (AdConfig.altSourceMode == 1) {
            useAltSource = true;
            int result = new Random().nextInt(10) % 10 + 1;
            if (AdConfig.altSourceRate >= result)
                useAltSource = true;
            else
                useAltSource = false;
        } else if (AdConfig.altSourceMode == 2) {
            if (ReferrerConfig.getInstance().isBuyUser()) {
                useAltSource = true;
                int result = new Random().nextInt(10) % 10 + 1;
                if (AdConfig.altSourceRate >= result)
                    useAltSource = true;
                else
                    useAltSource = false;
            } else {
                useAltSource = false;
            }
        } else if (AdConfig.altSourceMode == 3) {
            if (ReferrerConfig.getInstance().isBuyUser()) {
                useAltSource = false;
            } else {
                useAltSource = true;
                int result = new Random().nextInt(10) % 10 + 1;
                if (AdConfig.altSourceRate >= result)
                    useAltSource = true;
                else
                    useAltSource = false;
            }
        }
    }
    
    public Activity getActivity() {
        return mActivity;
    }
    
    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
