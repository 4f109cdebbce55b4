/*
 * Gives numeric text a default of "0": null, empty, or the literal "null" map to "0", and any
 * other input is returned unchanged.
 */
package com.calvanex.tech.util;

import android.text.TextUtils;

/**
 * Methods for providing sensible defaults for Strings.
 */
public class StringDefaults {

    public static String replaceNullWithZero(String input) {
        String result;
        
        if (TextUtils.isEmpty(input))
        {
            result = "0";
        }
        else if (input.equals("null"))
        {
            result = "0";
        }
        else
        {
            result = input;
        }
        
        return result;
    }
}
