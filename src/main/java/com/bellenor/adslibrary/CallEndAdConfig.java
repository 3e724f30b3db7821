/*
 * Holds the rules for a full-screen ad after a call ends and decides, on each shouldShowAd call,
 * whether one may be shown now. Settings arrive as comma-separated strings through setConfig and
 * setInstallDelayConfig. They are kept in fields, written to the "profile_setting" preferences and
 * read back by loadConfig when the single instance is built. shouldShowAd checks the switch, the
 * device and ad availability, the user type, install-age delays, a per-day count and a minimum
 * gap. recordAdShown updates the count and the last-show time that the final two checks read.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tfzt.chargelockerlibrary.ChargeLockerManager;
import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.config.AppConfig;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CallEndAdConfig {
	
	private static CallEndAdConfig instance;
	private static Object lock = new Object();

	private Context appContext;
	private SharedPreferences prefs;
	
	// 是否打开开关
	private boolean isOpen;
	// 目标用户类型
	private int userType;
	// 延迟展示时间,毫秒
	private long delayShowMills;
	// 一天展示几次
	private int dayFrequency;
	// 展示广告间隔时间(分钟)
	private int timeGapMins;
	
	// 自然流量广告延迟展示小时数,默认是1小时
	private int organicDelayHours;
	// 买量渠道广告延迟展示小时数,默认是0小时
	private int buychannelDelayHours;

	private CallEndAdConfig(Context context) {
		isOpen = false;
		userType = 1;
		delayShowMills = 2000;
		dayFrequency = 1;
		timeGapMins = 30;
		organicDelayHours = 1;
		buychannelDelayHours = 0;
		if (context == null) {
			context = AppApplication.getAppContext();
		}
		appContext = context.getApplicationContext();
		prefs = context.getSharedPreferences("profile_setting",
				Context.MODE_PRIVATE);
		loadConfig();
	}

	/**
	 * The first caller's context builds the instance, and later contexts are ignored. A null
	 * context falls back to the application context.
	 */
	public static CallEndAdConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new CallEndAdConfig(context);
				}
			}
		}
		return instance;
	}

	/**
	 * These defaults match the constructor's, so an install with no stored values behaves the same
	 * after loading.
	 */
	private void loadConfig() {
		// 是否打开开关
		isOpen = prefs.getBoolean("key_callend_fullad_is_open", false);
		// 目标用户类型
		userType = prefs.getInt("key_callend_fullad_user_type", 1);
		// 延迟展示时间,毫秒
		delayShowMills = prefs.getLong("key_callend_fullad_deay_show_mills", 2000);
		// 一天展示几次
		dayFrequency = prefs.getInt("key_callend_fullad_day_frenquency", 1);
		// 展示广告间隔时间(分钟)
		timeGapMins = prefs.getInt("key_callend_fullad_time_gap", 30);
		// 自然流量广告延迟展示小时数,默认是1小时
		organicDelayHours = prefs.getInt("key_callend_organic_delay_days", 1);
		// 买量渠道广告延迟展示小时数,默认是0小时
		buychannelDelayHours = prefs.getInt("key_callend_buychannel_delay_days",
				0);
	}

	/**
	 * 通话结束大图广告控制. isOpen, usertype, delaymills, 每天展示次数，间隔时间 5个参数.
	 */
	public void setConfig(String configStr) {
		if (AdLog.isDebug()) {
			AdLog.log("CallEndFullscreenAdConfig", "setConfig() configStr ="
					+ configStr);
		}
		if (TextUtils.isEmpty(configStr)) {
			return;
		}
		try {
			// Needs exactly five fields. For example, "1,3,2000,2,30" means open, user type 3, a
			// 2000 ms delay, two shows a day and 30 minutes between shows. Only the exact string
			// "1" opens the switch. A non-number throws into the catch after the earlier fields
			// have already changed in memory, and nothing is written, because the writes come
			// after all parsing.
			String configs[] = configStr.split(",");
			/**
			 * configs[0]: 是否打开开关. 1为打开，0为关闭. 默认为关闭.
			 * 			configs[1]: 目标用户类型. 默认为1
			 * 			configs[2]: 延迟展示时间. 毫秒
			 * 			configs[3]: 每天展示次数.
			 * 			configs[4]: 间隔时间. (单位分钟)
			 */
			if (configs.length != 5) {
				if (AdLog.isDebug()) {
					AdLog.log("CallEndFullscreenAdConfig",
							"setConfig() config is error =" + configStr);
				}
				return;
			}
			isOpen = configs[0].equals("1");
			userType = Integer.parseInt(configs[1]);
			delayShowMills = Long.parseLong(configs[2]);
			dayFrequency = Integer.parseInt(configs[3]);
			timeGapMins = Integer.parseInt(configs[4]);
			
			prefs.edit().putBoolean("key_callend_fullad_is_open", isOpen)
					.commit();
			prefs.edit().putInt("key_callend_fullad_user_type", userType)
					.commit();
			prefs.edit().putLong("key_callend_fullad_deay_show_mills", delayShowMills)
					.commit();
			prefs.edit().putInt("key_callend_fullad_day_frenquency", dayFrequency)
					.commit();
			prefs.edit().putInt("key_callend_fullad_time_gap", timeGapMins)
					.commit();
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig", "setConfig() isOpen =" + isOpen
						+ " mUserType=" + userType + " mDelayMills=" + delayShowMills + " mDayFrequency="
						+ dayFrequency);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public long getDelayShowMills() {
		return delayShowMills;
	}
	

	public boolean shouldShowAd() {
		if (AdLog.isDebug()) {
			AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd()");
		}
		if(!isOpen) {
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE isOpen = false");
			}
			return false;
		}
		if (AppApplication.isEmulator() || !AdAvailability.getInstance(appContext).isAdAvailable()) {
			return false;
		}
		
		// user control
		AppConfig appconf = AppConfig.getInstance();
		// User type 3 limits the ad to buy users or users already flagged as paid.
		if (userType == 3
				&& !ReferrerConfig.getInstance().isBuyUser() && !appconf.isPaidUser()) {
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE mUserType == 3 isBuyUser == false");
			}
			return false;
		}
	    
		if (userType == 4) {
	    	// Both branches of this condition reduce to !isPaidUser(), because for a buy user
	    	// without charge lock the first operand of the inner OR is true. So user type 4 blocks
	    	// every user not yet flagged as paid, whatever isNewOrganicInstall holds.
	    	long firstInstallTime = AppConfig.getInstance().getFirstInstallTime();
	    	boolean isNewOrganicInstall = (System.currentTimeMillis() - firstInstallTime > 1*24*60*60*1000);
            if (ReferrerConfig.getInstance().isBuyUser() && !ChargeLockerManager.getInstance().isEnabled()
            		? (ReferrerConfig.getInstance().isBuyUser() || ChargeLockerManager.getInstance().isEnabled()
            				|| !isNewOrganicInstall) && !appconf.isPaidUser()
    				: !appconf.isPaidUser()) {
	            return false;
	        }
        }
		// buychannel delay control, 延迟一段时间
	    if (userType == 3 && buychannelDelayHours != 0 && System.currentTimeMillis() - AppApplication.getFirstStartTime() < buychannelDelayHours * 60 * 60 * 1000) {
	    	if (AdLog.isDebug()) {
                AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE mUserType == 3 AppApplication.getStartTime() < mBuychannelDelayHours");
            }
	        if (!appconf.isPaidUser()) {
	        	 return false;
	        }
	    }
	    
	    // Other user types apply the organic delay to non-buy users and the buy-channel delay to
	    // buy users, each with the same exemption for paid users.
	    if (userType != 3) {
	    	// organic delay control, 延迟一段时间
	        if (organicDelayHours != 0 && !ReferrerConfig.getInstance().isBuyUser() && System.currentTimeMillis() - AppApplication.getFirstStartTime() < organicDelayHours * 60 * 60 * 1000) {
	            if (AdLog.isDebug()) {
	                AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE mUserType != 3 AppApplication.getStartTime() < mOrganicDelayHours");
	            }
	            if (!appconf.isPaidUser()) {
	            	 return false;
	            }
	        }
	        if (buychannelDelayHours != 0 && ReferrerConfig.getInstance().isBuyUser() && System.currentTimeMillis() - AppApplication.getFirstStartTime() < buychannelDelayHours * 60 * 60 * 1000) {
		    	if (AdLog.isDebug()) {
	                AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE mUserType == 3 AppApplication.getStartTime() < mBuychannelDelayHours");
	            }
		        if (!appconf.isPaidUser()) {
		        	 return false;
		        }
		    }
	    }
	    
	    // 设置真实付费用户标签
	    // 自然流量skip
	    if (!ReferrerConfig.getInstance().isBuyUser() && !appconf.isPaidUser() && organicDelayHours != 0) {
	    	if (System.currentTimeMillis() - AppApplication.getFirstStartTime() < organicDelayHours * 60 * 60 * 1000) {
	            if (AdLog.isDebug()) {
	                AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE mUserType != 3 AppApplication.getStartTime() < mOrganicDelayHours");
	            }
	            return false;
	    	}
	    	appconf.setPaidUserFlag(true);
	    }
	    
	    // day frequency control
		if (getShowTimesByCurrentDay() >= dayFrequency) {
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE getShowTimesByCurrentDay() >= mDayFrequency");
			}
			return false;
		}
	    
		// time gap control
		long curMills = System.currentTimeMillis();
		// The stored time is -1 when nothing has been shown yet, which makes the difference exceed
		// any gap. With timeGapMins at 30, the gap is 1,800,000 ms.
		long lastMills = prefs.getLong("key_callend_fullad_last_showtime", -1);
		if (curMills - lastMills < timeGapMins * 60 * 1000) {
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return FALSE curMills - lastMills < mTimeGapMins * 60000");
			}
			return false;
		}
		if (AdLog.isDebug()) {
			AdLog.log("CallEndFullscreenAdConfig", "shoudShowAd() return ture");
		}
		return true;
	}
	
	/**
	 * Call this after each show. It increments today's counter and stamps the time that the gap
	 * check in shouldShowAd reads.
	 */
	public void recordAdShown() {
		String dayTimesKey = getDayShowTimesKey();
		int shownTimes_day = prefs.getInt(dayTimesKey, 0);
		prefs.edit().putInt(dayTimesKey, ++shownTimes_day).commit();
		
		// save last show time
		prefs.edit().putLong("key_callend_fullad_last_showtime", System.currentTimeMillis()).commit();
	}
	
	private int getShowTimesByCurrentDay() {
		String dayTimesKey = getDayShowTimesKey();
		int timeShowed = prefs.getInt(dayTimesKey, 0);
		if (AdLog.isDebug()) {
			AdLog.log("CallEndFullscreenAdConfig", "getShowTimesByCurrentDay() key =" + dayTimesKey
					+ " timeShowed=" + timeShowed);
		}
		return timeShowed;
	}
	
	/**
	 * SimpleDateFormat uses the default time zone, so the day boundary follows the device's local
	 * time.
	 */
	private static String getCurrentDateString() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd",
				Locale.ENGLISH);
		return dateFormat.format(new Date());
	}

	/**
	 * One key per calendar day; keys from earlier days are left in the preferences.
	 */
	private String getDayShowTimesKey() {
		return getCurrentDateString() + "_callend_fullad_show_times";
	}
	
	/**
	 * 修改广告不展示的时间(小时).
	 */
	public void setInstallDelayConfig(String delayInstallConfigString) {
		if (AdLog.isDebug()) {
			AdLog.log("CallEndFullscreenAdConfig", "setInstallDelayConfig() setInstallDelayConfig ="
					+ delayInstallConfigString);
		}
		if (TextUtils.isEmpty(delayInstallConfigString)) {
			return;
		}
		try {
			// Needs at least two fields, organic hours then buy-channel hours, for example "1,0";
			// extra fields are ignored. A bad second number leaves the new organic value in memory
			// but unsaved.
			String configs[] = delayInstallConfigString.split(",");
			/**
			 *  configs[0]: organic 延迟展示时间. 小时
			 *  configs[1]: buychannel延迟展示时间.  小时
			 */
			if (configs.length < 2) {
				if (AdLog.isDebug()) {
					AdLog.log("CallEndFullscreenAdConfig",
							"setInstallDelayConfig() config is error ="
									+ delayInstallConfigString);
				}
				return;
			}
			organicDelayHours = Integer.parseInt(configs[0]);
			buychannelDelayHours = Integer.parseInt(configs[1]);
			prefs.edit()
					.putInt("key_callend_organic_delay_days", organicDelayHours)
					.commit();
			prefs.edit()
					.putInt("key_callend_buychannel_delay_days",
							buychannelDelayHours).commit();
			if (AdLog.isDebug()) {
				AdLog.log("CallEndFullscreenAdConfig",
						"setInstallDelayConfig() mOrganicDelayHours ="
								+ organicDelayHours + " mBuychannelDelayHours="
								+ buychannelDelayHours);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
