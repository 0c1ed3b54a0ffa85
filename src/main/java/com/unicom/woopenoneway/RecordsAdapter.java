/*
 * Feeds the consumption-records list by reading the activity's records list on every call, so it
 * reflects that list's current contents. Each row is a fresh horizontal layout of six text cells,
 * one per COLUMNS key, filled from the record map.
 */
package com.unicom.woopenoneway;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 消费记录列表，每行与表头的六列对应：订单号、产品、价格、支付方式、支付结果、交易时间
 */
final class RecordsAdapter extends BaseAdapter {
    static final String[] COLUMNS = { "tradeId", "productName", "price", "payWay", "payResult", "tradeTime" };
    private Context context;
    private RecordsConsumptionActivity activity;

    RecordsAdapter(Context context, RecordsConsumptionActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.records.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<?, ?> record = (Map<?, ?>) getItem(position);
        // convertView is not reused; a new row and cells are built each time.
        LinearLayout row = new LinearLayout(context);
        for (String column : COLUMNS) {
            TextView cell = new TextView(context);
            // Zero width with weight 1 splits the row into six equal columns.
            cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setTextColor(Color.BLACK);
            Object value = record.get(column);
            // A missing key or null value yields an empty cell rather than the text null; e.g. a
            // record without payWay shows blank in the fourth column.
            cell.setText(value == null ? "" : String.valueOf(value));
            row.addView(cell);
        }
        return row;
    }
}
