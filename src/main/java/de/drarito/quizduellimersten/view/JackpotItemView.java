/*
 * One jackpot cell built from the jackpot_item layout: a SlotTextView for the character and a
 * second one for a dot. Text, with its animate flag, goes only to the character view, while text
 * size goes to both. setDotEnabled shows the dot or removes it from the layout.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.drarito.quizduellimersten.R;

public class JackpotItemView extends LinearLayout {

	private SlotTextView mSlotTextView;
	private SlotTextView mTxtDot;

	public JackpotItemView(Context context) {
		super(context);
		init(context, null);
	}

	public JackpotItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public JackpotItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.jackpot_item, this);
		mSlotTextView 	= (SlotTextView)findViewById(R.id.jackpot_item_slot_text_view);
		mTxtDot 		= (SlotTextView)findViewById(R.id.jackpot_item_txt_dot);
	}

	public void setText(CharSequence text, boolean animate) {
		mSlotTextView.setText(text, animate);
	}

	public void setTextSize(float textSize) {
		mSlotTextView.setTextSize(textSize);
		mTxtDot.setTextSize(textSize);
	}

	public void setDotEnabled(boolean enabled) {
		mTxtDot.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

}
