/*
 * Key listener that restricts the phone-number field to digits only, without sign or decimal
 * point.
 */
package com.unicom.woopenoneway;

import android.text.method.DigitsKeyListener;

/**
 * 只允许输入数字
 */
final class PhoneKeyListener extends DigitsKeyListener {
    PhoneKeyListener(EnterPhoneNumberDialog owner) {
        super();
    }
}
