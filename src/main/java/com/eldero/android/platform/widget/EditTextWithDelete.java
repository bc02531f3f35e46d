/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus and
 * holds text. A tap that ends on the icon clears the text. Focus and text listeners recompute
 * visibility on every change, and showDelete keeps the other three drawables.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空
 */
public class EditTextWithDelete extends EditText {
    private Drawable deleteDrawable;

    public EditTextWithDelete(Context context) {
        this(context, null);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Uses a right drawable set in the layout, and otherwise the platform clear icon.
        deleteDrawable = getCompoundDrawables()[2];
        if (deleteDrawable == null) {
            deleteDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        }
        // Bounds are required here, because setCompoundDrawables draws each drawable with the
        // bounds it already has.
        deleteDrawable.setBounds(0, 0, deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight());
        showDelete(false);
        // A View holds a single focus listener, so a later setOnFocusChangeListener call by a
        // caller replaces this one.
        setOnFocusChangeListener((v, hasFocus) -> showDelete(hasFocus && length() > 0));
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showDelete(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void showDelete(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? deleteDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap counts only when its x lies in the icon column. That column runs from the width
        // minus the total right padding (which includes the icon) to the width minus the plain
        // right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
