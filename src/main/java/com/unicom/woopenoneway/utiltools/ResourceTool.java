/*
 * Looks up app resources by name at run time and maps platform result codes to Chinese error
 * messages.
 */
package com.unicom.woopenoneway.utiltools;

import android.content.Context;

/**
 * 按名称查找应用资源，以及平台返回码的说明
 */
public class ResourceTool {

	/**
	 * 获取资源id
	 * @param context 上下文
	 * @param name 资源名称
	 * @param type 资源类型：string、drawable等
	 */
	public static int GetResourceId(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource of that name and type exists in this package.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * 平台返回码对应的错误信息
	 */
	public static String getErrorStr(String code) {
		if ("1010".equals(code) || "1012".equals(code) || "1101".equals(code)) {
			return "报文签名验证错误";
		} else if ("2001".equals(code)) {
			return "用户不存在";
		} else if ("2002".equals(code)) {
			return "应用不存在";
		} else if ("2003".equals(code)) {
			return "商品不存在";
		} else if ("2004".equals(code)) {
			return "商品价格不符";
		} else if ("2005".equals(code)) {
			return "用户未开通";
		} else if ("9999".equals(code)) {
			return "请求报文错误";
		}
		// Null and any unlisted code fall through to the unknown-error text.
		return "未知错误";
	}
}
