/*
 * A TextSwitcher that slides new text in from the top and the old text out at the bottom. It
 * animates only when the text differs from the last text or when an animated set is requested;
 * otherwise it replaces the current text in place. When inflated from XML, its children are
 * FontTextViews built from the same attributes, and a text size set in code is applied to existing
 * and future children.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import java.util.Objects;

import de.drarito.quizduellimersten.R;

public class SlotTextView extends TextSwitcher {

    /**
     * The text from the previous setText, compared with the next one. It starts as "", so setting
     * "" first causes no slide.
     */
    private CharSequence mText = "";
    /**
     * True only during setText(CharSequence, boolean) with isAnimate true; it forces a slide even
     * when the text is unchanged.
     */
    private boolean mIsAnimate;
    private float mTextSize;

    public SlotTextView(Context context) {
        super(context);
        init(null);
    }

    public SlotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(final AttributeSet attrs) {
        // The factory is installed only when inflating from XML; each child reuses those
        // attributes and their style.
        if (attrs != null) {
            setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    FontTextView textView = new FontTextView(getContext(), attrs, attrs.getStyleAttribute());
                    // A size of 0 (not set) keeps the size from the XML attributes.
                    if (mTextSize > 0) {
                        textView.setTextSize(mTextSize);
                    }
                    return textView;
                }
            });
        }
        setInAnimation(getContext(), R.anim.slide_in_top);
        setOutAnimation(getContext(), R.anim.slide_out_bottom);
    }

    /**
     * Stores the size for children the factory makes later and applies it to the existing
     * children, each of which is cast to FontTextView.
     */
    public void setTextSize(float size) {
        mTextSize = size;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            FontTextView textView = (FontTextView) this.getChildAt(i);
            textView.setTextSize(mTextSize);
        }
    }

    private boolean isAnimate() {
        return mIsAnimate;
    }

    private void setAnimate(boolean isAnimate) {
        mIsAnimate = isAnimate;
    }

    /**
     * The animate flag lasts only for this one call and is then reset, so plain setText calls go
     * back to comparing text.
     */
    public void setText(CharSequence text, boolean isAnimate) {
        setAnimate(isAnimate);
        setText(text);
        setAnimate(false);
    }

    @Override
    public void setText(CharSequence text) {
        // For example, "3" followed by "3" swaps the text in place without animation, while "3"
        // followed by "4", or any call with animation forced, slides. Objects.equals also treats
        // two nulls as equal.
        if (Objects.equals(mText, text) && !isAnimate()) {
            super.setCurrentText(text);
        } else {
            super.setText(text);
        }
        invalidate();
        // Stored after the switch so that the comparison above always uses the previous text.
        mText = text;
    }

}
