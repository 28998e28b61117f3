package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Checkbox with a text beside it. The box toggles itself; a click listener goes to the text (it
 * opens the document the text names). Reads android:text and android:textColor from XML.
 */
public class CheckableTextView extends LinearLayout {

    /**
     * Sorted by attribute id, as obtainStyledAttributes requires.
     */
    private static final int[] ATTRS = {android.R.attr.textColor, android.R.attr.text};

    private final CheckBox mCheckBox;
    private final TextView mTxtText;

    public CheckableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mCheckBox = new CheckBox(context);
        addView(mCheckBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTxtText = new TextView(context);
        addView(mTxtText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        ColorStateList textColor = a.getColorStateList(0);
        if (textColor != null) {
            mTxtText.setTextColor(textColor);
        }
        mTxtText.setText(a.getText(1));
        a.recycle();
    }

    public void setText(int resId) {
        mTxtText.setText(resId);
    }

    public void setText(CharSequence text) {
        mTxtText.setText(text);
    }

    /**
     * The listener is set on the text; the box keeps toggling itself.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mTxtText.setOnClickListener(listener);
    }

    public boolean isChecked() {
        return mCheckBox.isChecked();
    }

    public void setChecked(boolean checked) {
        mCheckBox.setChecked(checked);
    }

    /**
     * Also disables the box; the text stays clickable.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mCheckBox.setEnabled(enabled);
    }

    /**
     * Transparent background and a faded box.
     */
    public void setTransparentMode(boolean transparent) {
        if (transparent) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        mCheckBox.setAlpha(transparent ? 0.5f : 1f);
    }
}
