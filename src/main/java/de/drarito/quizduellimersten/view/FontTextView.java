/*
 * Extends TextView with three optional XML switches: a typeface loaded from the app assets, a
 * vertical gray gradient painted through the text shader, and 5 dp of extra measured width. The
 * settings are read once at construction, and without attributes none of them apply.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;

public class FontTextView extends TextView {

	private boolean mUseGradient;
	private boolean mUseExtraSpacing;

	public FontTextView(Context context) {
		super(context);
		init(context, null);
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Load attributes
		int font = 0;
		if (attrs != null) {
			// Attributes are read by position within the FontTextView styleable: 0 is the font, 1
			// the gradient and 2 the extra spacing. Any font value above 0 loads the same asset.
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
			font = a.getInt(0, 0);
			mUseGradient = a.getBoolean(1, false);
			mUseExtraSpacing = a.getBoolean(2, false);
			a.recycle();
		}

		if (font > 0) {
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Harabara.ttf");
			setTypeface(tf);
		}

		if (mUseGradient)
			drawGradient();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mUseExtraSpacing) {
			// Adds 5 dp to the width only, for example 10 px at density 2.
			int extraSpacing = (int)(5 * getResources().getDisplayMetrics().density);
			setMeasuredDimension(getMeasuredWidth() + extraSpacing, getMeasuredHeight());
		}
	}
	
	private void drawGradient() {
		Rect textBounds = new Rect();
		getPaint().getTextBounds(getText().toString(), 0, getText().length(), textBounds);
		// The gradient runs from theme_gray at the top to theme_gray_light at three quarters of
		// the text's bound height, then mirrors. It is sized from the text present at
		// construction.
		Shader shader = new LinearGradient(0, 0, 0, textBounds.height() * 0.75f, 
				new int[]{getContext().getResources().getColor(R.color.theme_gray), 
						  getContext().getResources().getColor(R.color.theme_gray_light)}, 
				new float []{0, 1}, Shader.TileMode.MIRROR);
		getPaint().setAntiAlias(true);
		getPaint().setShader(shader);
	}

}
