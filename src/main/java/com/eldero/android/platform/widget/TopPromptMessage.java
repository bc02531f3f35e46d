/*
 * Shows a one-line prompt banner with a background, an optional icon on each side and coloured
 * text, all set in one showPrompt call. Every constructor stores the context and then calls
 * initView, which inflates the layout into this view and binds the four child views. A later
 * setRightImgClickListener decides what a tap on the right icon does, and the tap reports the
 * action string "hide". showPrompt can be called again at any time to restyle the same views.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.R;

public class TopPromptMessage extends RelativeLayout {

	public TopPromptMessage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public TopPromptMessage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private View rootView;

	/**
	 * Each constructor assigns this before calling initView, because the inflater is obtained from
	 * it; if the order were reversed, inflation would run with a null context.
	 */
	private Context context;
	private RelativeLayout promptBgLayout;
	private ImageView promptImgLeft;
	private TextView promptText;
	private ImageView promptImgRight;

	/**
	 * Stays null until setRightImgClickListener is called, and taps on the right icon do nothing
	 * until then.
	 */
	private PromptClickListener rightImgClickListener;

	public TopPromptMessage(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void initView() {
		// Passing this with attachToRoot true adds the layout's views as children of this view and
		// returns this view itself, so the lookups below search its children.
		rootView = LayoutInflater.from(context).inflate(
				R.layout.top_prompt_view, this, true);
		promptBgLayout = (RelativeLayout) rootView.findViewById(R.id.prompt_bg_relative);
		promptImgLeft = (ImageView) rootView.findViewById(R.id.prompt_img_left);
		promptText = (TextView) rootView.findViewById(R.id.prompt_txt);
		promptImgRight = (ImageView) rootView.findViewById(R.id.prompt_img_right);
		promptImgRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightImgClickListener != null)
				{
					rightImgClickListener.onPromptAction("hide");
				}
			}
		});
	}

	public void showPrompt(int bgId, int leftImgId, String textContent,
			int textColor, int rightImgId) {
		promptBgLayout.setVisibility(View.VISIBLE);
		promptBgLayout.setBackgroundResource(bgId);
		// A resource id of 0 means no icon, and GONE removes the icon from the layout instead of
		// leaving a blank gap. For example, showPrompt(bg, 0, "Saved", color, 0) shows only the
		// background and the text.
		if (leftImgId == 0) {
			promptImgLeft.setVisibility(View.GONE);
		} else {
			promptImgLeft.setVisibility(View.VISIBLE);
			promptImgLeft.setBackgroundResource(leftImgId);
		}
		promptText.setText(textContent);
		// textColor is treated as a colour resource id and resolved here, so a raw ARGB int is not
		// the expected argument.
		promptText.setTextColor(getResources().getColor(textColor));
		if (rightImgId == 0) {
			promptImgRight.setVisibility(View.GONE);
		} else {
			promptImgRight.setVisibility(View.VISIBLE);
			promptImgRight.setBackgroundResource(rightImgId);
		}
		invalidate();
	}

	public void setRightImgClickListener(PromptClickListener listener)
	{
		this.rightImgClickListener = listener;
	}

	public interface PromptClickListener
	{
		void onPromptAction(String action);
	}

}
