/*
 * Accepts only eleven-digit strings that start with 1, for example 13800000000. Null or empty
 * input gives false.
 */
package com.calvanex.tech.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PhoneUtil {

    public static boolean isValidPhone(String mobiles) {
        if (TextUtils.isEmpty(mobiles))
            return false;
        return Pattern.matches("^((1[0-9]))\\d{9}$", mobiles);
    }
}
