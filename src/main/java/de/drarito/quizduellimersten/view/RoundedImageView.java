/*
 * An ImageView that clips its drawing to a rounded rectangle with a separate radius for each
 * corner. init reads the radii once from the RoundedImageView styleable attributes, where a
 * positive overall radius replaces all four corners. onDraw rebuilds the clip path from the
 * current size before drawing.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import de.drarito.quizduellimersten.R;

public class RoundedImageView  extends ImageView {

    /**
     * A uniform radius in pixels; when positive, it overrides the four per-corner values.
     */
    private float mRadius;
    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottomLeftRadius;
    private float mBottomRightRadius;


    public RoundedImageView(Context context) {
        super(context);
        init(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Uses a software layer so that the canvas clipPath in onDraw is honoured, since hardware
        // rendering on older Android versions ignores path clipping.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
            // Attributes are read by index, so the styleable's attribute order must match these
            // five fields. An absent attribute yields 0, which gives a square corner.
            mRadius = a.getDimensionPixelSize(0, 0);
            mTopLeftRadius = a.getDimensionPixelSize(1, 0);
            mTopRightRadius = a.getDimensionPixelSize(2, 0);
            mBottomLeftRadius = a.getDimensionPixelSize(3, 0);
            mBottomRightRadius = a.getDimensionPixelSize(4, 0);
            a.recycle();
        }

        // For example, a radius of 8px together with a top-left radius of 16px gives all four
        // corners 8px.
        if (mRadius > 0) {
            mTopLeftRadius = mRadius;
            mTopRightRadius = mRadius;
            mBottomLeftRadius = mRadius;
            mBottomRightRadius = mRadius;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        // The rectangle is rebuilt on every draw from the current width and height, so the clip
        // follows size changes.
        RectF rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // radii are ordered top-left, top-right, bottom-right, bottom-left
        clipPath.addRoundRect(rect, new float[]{
                mTopLeftRadius, mTopLeftRadius,
                mTopRightRadius, mTopRightRadius,
                mBottomRightRadius, mBottomRightRadius,
                mBottomLeftRadius, mBottomLeftRadius},
                Path.Direction.CW);
        // Clipping happens before super.onDraw so the image pixels outside the rounded corners are
        // not drawn; the background drawn earlier by View.draw is not clipped.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
