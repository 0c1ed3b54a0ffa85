/*
 * Key listener that limits the verification-code field to plain digits, with no sign or decimal
 * point.
 */
package com.unicom.woopenoneway;

import android.text.method.DigitsKeyListener;

/**
 * 只允许输入数字
 */
final class CodeKeyListener extends DigitsKeyListener {
    CodeKeyListener(EnterVerificationCodeDialog owner) {
        super();
    }
}
