/*
 * Holds an on/off switch and two user-group rates for a charge-lock A/B split. They are parsed
 * from a comma-separated string, kept in the "profile_setting" preferences and reloaded when the
 * single instance is built. Only the switch and the A rate have getters.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obvidex.fastestflashlight.app.AppApplication;
import com.obvidex.fastestflashlight.referrer.ReferrerConfig;

public class ChargeLockAbConfig {
	
	private static ChargeLockAbConfig instance;
	private static Object lock = new Object();

	private Context appContext;
	private SharedPreferences prefs;
	
	private boolean isOpen;
	private float userARate;
	private float userBRate;
	
	private ChargeLockAbConfig(Context context) {
		isOpen = false;
		userARate = 1;
		userBRate = 0;
		if (context == null) {
			context = AppApplication.getAppContext();
		}
		appContext = context.getApplicationContext();
		prefs = context.getSharedPreferences("profile_setting",
				Context.MODE_PRIVATE);
		loadConfig();
	}

	public static ChargeLockAbConfig getInstance(Context context) {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new ChargeLockAbConfig(context);
				}
			}
		}
		return instance;
	}
	
	private void loadConfig() {
		isOpen = prefs.getBoolean("cl_ab_is_open", false);
		// 用户为A的概率
		userARate = prefs.getFloat("cl_ab_usertype_a_rate", 1);
		// 用户为B的概率
		userBRate = prefs.getFloat("cl_ab_usertype_b_rate", 0);
	}

	public void setConfig(String configStr) {
		if (AdLog.isDebug()) {
			AdLog.log("ChargeLockABTextConfig", "setConfig() configStr ="
					+ configStr);
		}
		if (TextUtils.isEmpty(configStr)) {
			return;
		}
		try {
			// Needs at least three fields, for example "3,0.5,0.5". A switch of 3 opens only for
			// buy users; this is judged when the config arrives and saved as a plain true or
			// false. Any switch value other than 0, 1 or 3 leaves the switch unchanged.
			String configs[] = configStr.split(",");
			/**
			 * configs[0]: 开关. 1为打开，0为关闭，3为仅买量用户打开
			 * 			configs[1]: A版本用户的概率. 浮点型 
			 * 			configs[2]: B版本用户的概率. 浮点型
			 */
			if (configs.length < 3) {
				if (AdLog.isDebug()) {
					AdLog.log("ChargeLockABTextConfig",
							"setConfig() config is error =" + configStr);
				}
				return;
			}
			
			try {
			if (configs[0].equals("0")) { 
                isOpen = false;
            } else if (configs[0].equals("1")) {
                isOpen = true;
            }else if (configs[0].equals("3")) {
            	// 配置为3时，仅买量用户打开
            	if (ReferrerConfig.getInstance().isBuyUser()) {
                    isOpen = true;
                }else {
                	isOpen = false;
                }
            }
			// A rate that fails to parse throws before any write, so the switch may have changed
			// in memory while the stored values stay as they were.
			userARate = Float.parseFloat(configs[1]);
			userBRate = Float.parseFloat(configs[2]);
			prefs.edit()
					.putBoolean("cl_ab_is_open", isOpen).commit();
			prefs.edit()
					.putFloat("cl_ab_usertype_a_rate",
							userARate).commit();
			prefs.edit()
			.putFloat("cl_ab_usertype_b_rate",
					userBRate).commit();
			if (AdLog.isDebug()) {
				AdLog.log("ChargeLockABTextConfig",
						"setConfig() isOpen =" + isOpen + " mUserARate=" + userARate + " mUserBRate=" + userBRate);
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isOpen() {
		return isOpen;
	}
	
	public float getUserARate() {
		return userARate;
	}
}
