/*
 * Shows a full-width comment box at the bottom of the screen that opens with the soft keyboard,
 * rejects emoji input and counts down from 140 characters. Before each edit, a TextWatcher takes a
 * snapshot of the text and then checks newly inserted text for emoji. After the edit it either
 * restores the snapshot and shows a toast, or refreshes the remaining-count label. The submit
 * button hands the current text to the registered CommentSubmitListener without closing the
 * dialog, while the cancel button only dismisses.
 */
package com.eldero.android.product.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenghj.android.utilslibrary.StringUtils;
import com.fenghj.android.utilslibrary.ToastUtils;
import com.eldero.android.product.R;

public class CommentDialog extends AlertDialog {
    private CommentSubmitListener listener;
    private Context context;
    private EditText commentEdit;
    private TextView changeNumText;
    /**
     * Text as it stood before the latest accepted edit; the watcher restores it when an edit added
     * emoji.
     */
    private String lastText;
    /**
     * Set in onTextChanged, then read in afterTextChanged and in the next beforeTextChanged, so
     * the three callbacks depend on running in that order for each edit.
     */
    private boolean containsEmoji = false;

    public CommentDialog(Context context) {
        super(context);
        this.context = context;
    }

    private void onSubmit(View view) {
    	if (listener != null) {
            listener.onSubmit(commentEdit.getText().toString());
        }

    }

    private void initViews() {
        ImageView cancle = (ImageView) findViewById(R.id.cancle);
        ImageView submit = (ImageView) findViewById(R.id.submit);
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        changeNumText = (TextView) findViewById(R.id.change_text_num);


        commentEdit.addTextChangedListener(textWatcher);

        assert cancle != null;
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel(v);
            }
        });
        assert submit != null;
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSubmit(v);
            }
        });
    }

    private void onCancel(View view) {
        dismiss();
    }

    public void setOnSubmitListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_dialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // Views are wired only inside this check, so without a window neither the buttons nor the
        // watcher are attached.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.GeneralDialogAnimation);// 设置动画
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            //呼出输入法
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            WindowManager wm = window.getWindowManager();
            WindowManager.LayoutParams params = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            params.width = displayMetrics.widthPixels;
            window.setAttributes(params);
            initViews();
        }
    }

    /**
     * 回调接口
     */
    public interface CommentSubmitListener {
        public void onSubmit(String comment);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // While the flag is still set from a rejected edit, the snapshot is kept, so the
            // restore in afterTextChanged uses the text from before the emoji.
            if (!containsEmoji){
                lastText = s.toString();
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only pure insertions are checked, and the checked range runs from the insertion
            // point to the end of the text. For example, typing "a" at the end of "hi" gives start
            // 2 and checks just "a". Deletions and replacements clear the flag.
            if (before == 0){
                CharSequence changedText = s.subSequence(start, s.length());
                containsEmoji = StringUtils.containsEmoji(changedText.toString());
            }else{
                containsEmoji = false;
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (containsEmoji){
                // Replacing the text fires this watcher again. That pass replaces the existing
                // text, so before is non-zero, the flag clears and the counter is refreshed.
                commentEdit.setText(lastText);
                commentEdit.setSelection(lastText.length());
                commentEdit.invalidate();
                ToastUtils.show("不支持表情输入");
            }else{
                int textLen = s.length();
                //最多140字
                if (textLen <= 140 ){
                    changeNumText.setText("还可以输入"+(140-textLen)+"字");
                    changeNumText.setTextColor(Color.BLACK);
                }
            }

        }
    };


}
