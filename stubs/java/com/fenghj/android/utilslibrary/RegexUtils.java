/* Stand-in for the fenghj utility library (com.fenghj.android.utilslibrary, not served): only the members this app calls. */
package com.fenghj.android.utilslibrary;

import java.util.regex.Pattern;

/** Input checks of the feedback form: mobile number, e-mail, illegal characters. */
public final class RegexUtils {
    /** Characters refused in free text: markup, quotes, script and SQL punctuation. */
    private static final Pattern ILLEGAL = Pattern.compile("[<>\"'%;&\\\\|$^*`{}\\[\\]]");

    private RegexUtils() {
    }

    public static boolean isMobile(CharSequence s) {
        return ValidateUtils.isMobile(s);
    }

    public static boolean isEmail(CharSequence s) {
        return ValidateUtils.isEmail(s);
    }

    public static boolean containsIllegalChars(String s) {
        return s != null && ILLEGAL.matcher(s).find();
    }
}
