/*
 * Converts dp values to pixels using the screen density.
 */
package com.unicom.woopenoneway.utiltools;

import android.content.Context;

public class DensityUtil {

	/**
	 * dp转换为像素
	 */
	public static int dipToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds; at density 1.5, 55 dp gives 83 px.
		return (int) (dp * scale + 0.5f);
	}
}
