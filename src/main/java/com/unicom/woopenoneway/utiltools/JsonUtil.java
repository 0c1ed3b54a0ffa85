package com.unicom.woopenoneway.utiltools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON array of objects into a list of key-value maps, one map per element, in array
 * order.
 */
public class JsonUtil {

	/**
	 * 把JSON数组转换为Map列表
	 */
	public static List<Map<String, Object>> getList(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// A non-object element makes getJSONObject throw JSONException.
			JSONObject item = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = item.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values stay as org.json types, so nested objects, arrays and JSONObject.NULL are
				// not converted.
				map.put(key, item.get(key));
			}
			list.add(map);
		}
		return list;
	}
}
