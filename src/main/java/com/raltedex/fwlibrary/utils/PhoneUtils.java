/*
 * Validates mobile numbers: null or empty input is rejected, and otherwise the whole string must
 * match the eleven-digit pattern.
 */
package com.raltedex.fwlibrary.utils;

import android.text.TextUtils;

public class PhoneUtils {
    public static boolean isMobileNO(String mobiles)
    {
        String telRegex = "[1][345789]\\d{9}";// "[1]"代表第1位为数字1，"[345789]"代表第二位可以为3、4、5、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles))
        {
            return false;
        } else
        {
            return mobiles.matches(telRegex);
        }
    }
}
