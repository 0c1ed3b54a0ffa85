/*
 * Static helpers shared across the flow: timing logs under one tag, reads from a private
 * preferences file, and random identifiers. The two timestamps are process-wide state written by
 * writeStartLog.
 */
package com.unicom.woopenoneway.utiltools;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

/**
 * 流程日志、共享数据和标识生成
 */
public class DataTool {
	private static final String TAG = "woopenoneway";
	private static final String SHARE_NAME = "woopenoneway";

	/**整个支付流程的开始时间，0表示尚未开始*/
	public static long softStartTime = 0;
	/**当前步骤的开始时间*/
	private static long stepStartTime = 0;

	/**记录步骤开始*/
	public static void writeStartLog(String step) {
		stepStartTime = System.currentTimeMillis();
		// Only a start while softStartTime is zero sets it; e.g. steps starting at 1000 and 1400
		// leave it at 1000, so the total counts from 1000.
		if (softStartTime == 0) {
			softStartTime = stepStartTime;
		}
		Log.i(TAG, step);
	}

	/**记录步骤结束及耗时*/
	public static void writeEndLog(String step) {
		Log.i(TAG, step + " 耗时" + (System.currentTimeMillis() - stepStartTime) + "ms");
	}

	/**记录整个流程的耗时*/
	public static void writeAllEndLog() {
		Log.i(TAG, "流程结束 总耗时" + (System.currentTimeMillis() - softStartTime) + "ms");
	}

	/**读取共享数据，不存在时返回空串*/
	public static String getShareData(Context context, String key) {
		return context.getSharedPreferences(SHARE_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	/**生成32位唯一标识*/
	public static String getUUID() {
		// UUID text has 36 characters with 4 hyphens; removing them leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
