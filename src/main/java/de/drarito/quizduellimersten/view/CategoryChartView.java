/*
 * Draws three equal pie wedges, one per category, and lets the user pick one by lifting a finger
 * over it. onMeasure fixes a square drawing rectangle and setCategories supplies the wedge colors.
 * onTouchEvent turns the touch point into a wedge index and notifies the listener, and onDraw
 * paints the chosen wedge in a shifted shade. A choice is final: once the index leaves -1, further
 * touches are refused.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.drarito.quizduellimersten.model.Category;

public class CategoryChartView extends View {

	/**
	 * categoryNumber is the 1-based wedge index, so the first wedge reports 1.
	 */
	public interface OnCategoryClickListener {
		public void onCategoryClick(Category category, int categoryNumber);		
	}

	/**
	 * Moves angle 0 from the 3 o'clock position to 12 o'clock, so wedge 0 starts at the top and
	 * the wedges run clockwise.
	 */
	private static final int ROTATION_OFFSET = -90;
	private RectF mBoundsRect;
	private Paint mPaint;
	private int mColors[];
	private Category[] mCategories;
	/**
	 * -1 means nothing has been chosen yet; otherwise the value is 0, 1 or 2.
	 */
	private int mCurrentCategory;
	private OnCategoryClickListener mListener;

	public CategoryChartView(Context context) {
        super(context);
        init();
    }

    public CategoryChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
    	mListener = listener;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	
    	final int requiredWidth	= getMeasuredWidth() 	- getPaddingLeft() - getPaddingRight();
    	final int requiredHeight = getMeasuredHeight() 	- getPaddingTop() 	- getPaddingBottom();
    	// The chart is a square whose side is the smaller inner dimension, anchored at the
    	// top-left padding corner. For example, 400x600 with 10 px padding on every side gives a
    	// 380 px square from (10,10) to (390,390) and a measured height of 400.
    	final int requiredSize = Math.min(requiredWidth, requiredHeight);
    	mBoundsRect = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + requiredSize, getPaddingTop() + requiredSize);
    	// The height shrinks to the square plus vertical padding, while the width stays as
    	// measured.
    	setMeasuredDimension(getMeasuredWidth(),  getPaddingTop() + requiredSize + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (hasChosen() || !isEnabled())
    		return false; // Do not allow the user to change the category if one is chosen already or this view is disabled

    	// Only the finger lift selects a wedge. Returning true for every event keeps the gesture
    	// coming to this view, so the ACTION_UP arrives.
    	if (event.getAction() == MotionEvent.ACTION_UP) {
	    	final float x = event.getX() - mBoundsRect.centerX();
	    	final float y = event.getY() - mBoundsRect.centerY();
	    	final float radian = (float) Math.atan2(y, x);
	    	// Example: a touch straight right of center gives atan2 0, so (0 + π)·180/π − 90 = 90,
	    	// which is wedge 0. A touch straight below gives 270 − 90 = 180, which is wedge 1.
	    	int angle = (int) ((radian + Math.PI) * 180 / Math.PI) + ROTATION_OFFSET;

	    	// Wedge i covers angles [i * 120, i * 120 + 120) once the angle is brought into 0..359.
	    	mCurrentCategory = ((angle % 360) + 360) % 360 / 120;

	    	// The listener is told only when exactly three categories are set; the selection
	    	// itself is kept either way.
	    	if (mListener != null && mCategories != null && mCategories.length == 3)
	    		mListener.onCategoryClick(mCategories[mCurrentCategory], mCurrentCategory + 1);

	    	invalidate();
    	}

    	return true;
    }

    private void init() {
    	mPaint = new Paint();
    	mPaint.setAntiAlias(true);
    	// -1 is opaque white, so the wedges draw white until setCategories supplies colors.
    	mColors = new int[] {-1, -1, -1};
    	mCurrentCategory = -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);

    	for (int i = 0; i < 3; ++i) {
    		mPaint.setColor(i == mCurrentCategory ? getSelectionColor(mColors[i]) : mColors[i]);
    		canvas.drawArc(mBoundsRect, (i * 120) + ROTATION_OFFSET, 120, true, mPaint);
    	}
    }
    
    public void setCategories(Category[] categories) {
    	mCategories = categories;
    	// Needs at least three categories; only the first three give colors.
    	mColors = new int[]{mCategories[0].getColor(), mCategories[1].getColor(), mCategories[2].getColor()};
    	invalidate();
    }
    
    private boolean hasChosen() {
    	return mCurrentCategory != -1;
    }
    
    private int getSelectionColor(int color) {
    	float[] hsv = new float[3];
    	// A color counts as dark when its RGB average is under 127. Dark colors lose half their
    	// saturation and get four times the brightness, capped at 1; other colors keep their
    	// saturation and halve their brightness. For example, gray 40,40,40 has a value of about
    	// 0.16 and becomes about 0.63.
    	boolean isDarkColor = (Color.red(color) + Color.green(color) + Color.blue(color)) / 3 < 127;
    	Color.colorToHSV(color, hsv);
    	hsv[1] = Math.min(1, hsv[1] * (isDarkColor ? 0.5f : 1.0f));
    	hsv[2] = Math.min(1, hsv[2] * (isDarkColor ? 4.0f : 0.5f));
    	return Color.HSVToColor(hsv);
    }

}
