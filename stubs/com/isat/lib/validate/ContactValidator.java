// Stand-in for the maker's helper library com.isat.lib (not to be had): its ContactValidator, the members this app calls.
package com.isat.lib.validate;

public class ContactValidator {

    /** name@host.domain */
    public static boolean isEmail(String text) {
        return text != null && text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** An 11-digit mobile number starting with 1, or a landline such as 010-12345678. */
    public static boolean isPhone(String text) {
        return text != null && text.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}");
    }
}
