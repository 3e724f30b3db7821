/*
 * Static helpers that report whether a given app package is installed and whether the device has a
 * connected active network. Both return false on a null context.
 */
package com.bellenor.adslibrary;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	public static boolean isFacebookInstalled(Context c) {
		return isPackageInstalled(c, "com.facebook.katana");
	}

	/**
	 * 判断packageName指定的packageName对应的APP是否已经安装
	 */
	public static boolean isPackageInstalled(Context context,
			String packageName) {
		boolean installed = false;

		if (context != null && packageName != null) {
			try {
				// The lookup succeeding is what marks the package as installed. A missing package
				// throws NameNotFoundException and leaves installed false, and any other throwable
				// is printed and also yields false.
				context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
				installed = true;
			} catch (PackageManager.NameNotFoundException e) {

			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return installed;
	}
	
	public static boolean isNetworkConnected(Context context) {
		if(context != null) {
			try {
				ConnectivityManager conn = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (conn != null) {
					NetworkInfo nw = conn.getActiveNetworkInfo();
					// Only the active network counts, and one that is present but not connected
					// returns false.
					if (nw != null && nw.isConnected()) {
						return true;
					}
				}
			} catch (NoSuchFieldError e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
