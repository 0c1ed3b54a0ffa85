/*
 * Key listener that restricts an input field of the activity to digits only.
 */
package com.unicom.woopenoneway;

import android.text.method.DigitsKeyListener;

/**
 * 只允许输入数字
 */
final class VerifyCodeKeyListener extends DigitsKeyListener {
    VerifyCodeKeyListener(UnicomWoOpenPaymentMainActivity owner) {
        super();
    }
}
