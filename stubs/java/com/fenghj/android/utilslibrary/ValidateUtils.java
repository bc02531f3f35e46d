/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.util.regex.Pattern;

/** Input checks: e-mail, mainland mobile number, Chinese characters, special characters. */
public final class ValidateUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern SPECIAL = Pattern.compile("[^0-9A-Za-z\\u4e00-\\u9fa5]");

    private ValidateUtils() {
    }

    public static boolean isEmail(CharSequence s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    public static boolean isMobile(CharSequence s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean containsChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    /** Anything but letters, digits and Chinese characters. */
    public static boolean containsSpecialChars(String s) {
        return s != null && SPECIAL.matcher(s).find();
    }
}
