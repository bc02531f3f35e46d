/*
 * Builds a TextWatcher that removes every whitespace character from the text after each change.
 */
package com.eldero.android.platform.utils.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入框的 TextWatcher：帐号、昵称、密码与验证码框（type 1 帐号，2 昵称，3 密码/验证码/手机号）都不收空白字符
 */
public class TextWatcherFactory {

    public static TextWatcher create(final int type, final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // delete 会重入本方法删去其余空白，s 随之变短
                for (int i = s.length() - 1; i >= 0; i = Math.min(i, s.length()) - 1) {
                    if (Character.isWhitespace(s.charAt(i))) {
                        s.delete(i, i + 1);
                    }
                }
            }
        };
    }
}
