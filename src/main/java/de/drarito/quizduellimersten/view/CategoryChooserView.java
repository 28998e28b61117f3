/*
 * Stacks the pie chart from the category_chooser_view layout under an overlay, three category
 * labels and three risk icons. setCategories hands the categories to the chart and keeps the risk
 * flags. The overridden invalidate then copies the label texts and icon visibility from them. The
 * click listener and the enabled state pass straight through to the chart.
 */
package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Category;

public class CategoryChooserView extends FrameLayout {

	private CategoryChartView mCategoryChartView;
	private RelativeLayout mLayOverlay;
	private ImageView mImgOverlay;
	private TextView mTxtCategory1;
	private TextView mTxtCategory2;
	private TextView mTxtCategory3;

	private ImageView[] mImgRisk;
	private Category[] mCategories;
	private boolean[] mRiskFlags;
	
	public CategoryChooserView(Context context) {
        super(context);
        init();
    }

    public CategoryChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryChooserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnCategoryClickListener(CategoryChartView.OnCategoryClickListener listener) {
    	mCategoryChartView.setOnCategoryClickListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	// Both overlays take their height from the chart, which measures itself as a square. The
    	// image overlay is 2 dp taller, for example 4 px extra at density 2.
    	mLayOverlay.getLayoutParams().height = mCategoryChartView.getMeasuredHeight();
    	mImgOverlay.getLayoutParams().height = mCategoryChartView.getMeasuredHeight() + (int)(getContext().getResources().getDisplayMetrics().density * 2);
    }

    private void init() {
    	// Inflates into this frame, so the views found below are its children.
    	inflate(getContext(), R.layout.category_chooser_view, this);
    	
    	mCategoryChartView = (CategoryChartView) findViewById(R.id.category_chooser_chart_view);
    	mLayOverlay = (RelativeLayout) findViewById(R.id.category_chooser_lay_overlay);
    	mImgOverlay = (ImageView) findViewById(R.id.category_chooser_img_overlay);
    	mTxtCategory1 = (TextView) findViewById(R.id.category_chooser_txt_category_1);
    	mTxtCategory2 = (TextView) findViewById(R.id.category_chooser_txt_category_2);
    	mTxtCategory3 = (TextView) findViewById(R.id.category_chooser_txt_category_3);
    	
    	mImgRisk = new ImageView[3];
    	mImgRisk[0] = (ImageView) findViewById(R.id.category_chooser_img_risk_1);
    	mImgRisk[1] = (ImageView) findViewById(R.id.category_chooser_img_risk_2);
    	mImgRisk[2] = (ImageView) findViewById(R.id.category_chooser_img_risk_3);
    	
    	// Categories are still null here, so this only runs super.invalidate.
    	invalidate();
    }
    
    @Override
    public void invalidate() {
    	super.invalidate();
    	
    	// Labels update only once exactly three categories are set. The middle label uses
    	// getStrResId while the outer two use getWrappedStrResId.
    	if (mCategories != null && mCategories.length == 3) {
    		mTxtCategory1.setText(mCategories[0].getWrappedStrResId());
    		mTxtCategory2.setText(mCategories[1].getStrResId());
    		mTxtCategory3.setText(mCategories[2].getWrappedStrResId());
    	}
    	
    	for (int i = 0; i < 3; ++i) {
    		// Risk icons with a false flag are GONE and take no space. mRiskFlags must hold three
    		// entries whenever three categories are set.
    		if (mCategories != null && mCategories.length == 3)
    			mImgRisk[i].setVisibility(mRiskFlags[i] ? View.VISIBLE : View.GONE);
    	}
    }

    @Override
    public void setEnabled(boolean enabled) {
    	// Only the chart is enabled or disabled, and a disabled chart refuses touches; this
    	// frame's own enabled state is left as it was.
    	mCategoryChartView.setEnabled(enabled);
    }

    public void setCategories(Category[] categories, boolean[] riskFlags) {
    	mCategories = categories;
    	// The chart is updated before the risk flags are stored; invalidate then reads both.
    	mCategoryChartView.setCategories(mCategories);
    	mRiskFlags = riskFlags;
    	invalidate();
    }

}
