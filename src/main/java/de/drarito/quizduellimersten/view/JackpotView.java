/*
 * Shows an integer as a row of JackpotItemView cells, one per decimal digit, plus a currency
 * label. setValue first lets validate grow or hide cells to match the digit count, then writes
 * each digit into its cell counted from the right. Cells are added at the front and never removed,
 * so the rightmost child always holds the ones digit.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

import de.drarito.quizduellimersten.R;

public class JackpotView extends LinearLayout {

	private Context mContext;
	private LinearLayout mLayDigits;
	private SlotTextView mTxtCurrency;
	private float mTextSize;
	private String[] mDigits;
	private int mCount;

	public JackpotView(Context context) {
		super(context);
		init(context, null);
	}

	public JackpotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public JackpotView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		inflate(context, R.layout.jackpot_layout, this);

		mContext 		= context;
		mLayDigits 		= (LinearLayout) findViewById(R.id.jackpot_lay_digits);
		mTxtCurrency 	= (SlotTextView) findViewById(R.id.jackpot_txt_currency);

		// Load attributes
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JackpotView);
			// Both the size and the starting value come from XML. The size is set before setValue
			// because cells created in addDigit copy mTextSize.
			setTextSize(a.getDimensionPixelSize(0, (int) getResources().getDisplayMetrics().density * 22));
			setValue(a.getInt(1, 0));
			a.recycle();
		}

		// The currency text comes from the jackpot_currency string, and an empty string hides the
		// label.
		setCurrency(getContext().getString(R.string.jackpot_currency));

		invalidate();
	}

	private void setTextSize(int textSizeInPx) {
		// COMPLEX_UNIT_PX returns the pixel value unchanged.
		mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSizeInPx, getResources().getDisplayMetrics());
		mTxtCurrency.setTextSize(mTextSize);
	}
	
	public void setValue(int number) {
		boolean initial = false;

		if (number < 0)
			number = 0;

		// validate updates mCount, so the check below compares the previous digit count
		// (mDigits.length) with the new one. The animate flag is true only when that count changed
		// or on the first value.
		validate(number);

		if (mDigits == null || mDigits.length != mCount)
			initial = true;

		mDigits = new String[mCount];

		for (int i = 0; i < mCount; ++i) {
			// Digit i counts from the ones place. For example, 12345 with i = 1 gives 1234.5 % 10
			// = 4.5, which is cast to 4.
			int digitValue = (int) (number / Math.pow(10, i)  % 10);
			mDigits[i] = digitValue + "";
			setDigit(i, mDigits[i], initial);
		}
	}
	
	private void setCurrency(String strCurrency) {
		if (strCurrency != null) {
			mTxtCurrency.setText(strCurrency);
		}
		mTxtCurrency.setVisibility(strCurrency != null && strCurrency.length() > 0 ? VISIBLE : GONE);
	}

	private void validate(int num) {
		// Decimal length: 0 gives 1 and 12345 gives 5.
		mCount = String.valueOf(num).length();

		while (mLayDigits.getChildCount() < mCount)  {
			addDigit();
		}

		for (int i = 0; i < mLayDigits.getChildCount(); ++i)  {
			// i walks the children from the right end, so i is the digit position. The dot shows
			// only on position 3, the thousands digit, and unused cells are hidden and cleared.
			JackpotItemView v = (JackpotItemView) mLayDigits.getChildAt(mLayDigits.getChildCount() - i - 1);
			v.setVisibility(i < mCount ? VISIBLE : GONE);
			v.setDotEnabled(i == 3);

			if (i >= mCount)
				v.setText("", false);
		}
	}

	private void addDigit() {
		JackpotItemView  v = new JackpotItemView(mContext);
		v.setTextSize(mTextSize);
		v.setText("", false);
		// Index 0 puts the new cell on the left, so existing digit positions stay the same.
		mLayDigits.addView(v, 0);
	}

	private void setDigit(int position, String digit, boolean animate) {
		JackpotItemView v = (JackpotItemView) mLayDigits.getChildAt(mLayDigits.getChildCount() - position - 1);
		v.setText(digit, animate);
	}

}
