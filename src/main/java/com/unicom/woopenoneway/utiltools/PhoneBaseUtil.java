/*
 * Reads the active network's state and the SIM subscriber id through Android system services; both
 * network checks share activeNetwork.
 */
package com.unicom.woopenoneway.utiltools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 手机网络与SIM卡信息
 */
public class PhoneBaseUtil {

	/**网络是否可用*/
	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**当前是否通过wifi连接*/
	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// A connected mobile network returns false here while isConnectingToInternet returns true.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**获取IMSI*/
	public static String getSubscriberId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns null when no subscriber id is available; without phone-state permission Android
		// throws SecurityException.
		return tm.getSubscriberId();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network, giving false from both checks.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
