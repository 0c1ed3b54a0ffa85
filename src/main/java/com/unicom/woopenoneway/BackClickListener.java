/*
 * Click handler that closes the consumption-records screen by finishing the activity it was built
 * with; the clicked view is ignored.
 */
package com.unicom.woopenoneway;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关闭消费记录界面
 */
final class BackClickListener implements OnClickListener {
    private RecordsConsumptionActivity activity;

    BackClickListener(RecordsConsumptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
