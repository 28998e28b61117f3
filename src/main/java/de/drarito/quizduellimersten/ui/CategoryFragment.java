/*
 * Shows which category one round of the current duel uses: the round number, the category image,
 * name and colour bar, and a risk marker, and plays the category sound. The round category is
 * looked up by the id passed to newInstance and turned into a Category, which supplies the image,
 * text and colour. As a ProgressFragment it hands over its progress bar and a duration shortened
 * by the given delay, and getExtras passes the round category id, risk flag and send delay to the
 * base class. init writes to the round text and risk image, which only onCreateActionBar binds, so
 * it must have run before onViewCreated.
 */
package de.drarito.quizduellimersten.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Category;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.task.LoadImageTask;
import de.drarito.quizduellimersten.util.manager.DuelManager;
import de.drarito.quizduellimersten.util.manager.SoundManager;

public class CategoryFragment extends ProgressFragment implements LoadImageTask.OnLoadImageListener {
    /**
     * Bundle keys shared by newInstance and onCreate.
     */
    private static final String ARG_ROUND_CAT_ID = "round.cat.id";
    private static final String ARG_IS_RISK = "is.risk";
    private static final String ARG_IS_TEAM_DE = "is.team.de";
    private static final String ARG_SEND_DELAY_MILLIS = "send.delay.millis";
    private static final String ARG_DELAY_MILLIS = "delay.millis";

    private int mRoundCatId;
    private boolean mIsRisk;
    private boolean mIsTeamDE;
    /**
     * Subtracted from the short progress duration, so the bar finishes that much sooner.
     */
    private long mDelayMillis;
    /**
     * Only passed on through getExtras.
     */
    private long mSendDelayMillis;

    /**
     * Sized by Duel.MAX_QUESTIONS; onCreateActionBar fills indices 0 to 2.
     */
    private ImageView[] mImgMarkerRound;
    private TextView mTxtRound;
    private TextView mTxtCategory;
    private TextView mTxtCategoryColor;
    private ImageView mImgCategory;
    private TextView mTxtDescriptionCategory;
    private ImageView mImgRisk;

    private DuelManager mDuelManager;
    private ProgressBar mProgressBar;

    public static CategoryFragment newInstance(int roundCatId, boolean isRisk, boolean isTeamDe,
                                               long delayMillis, long sendDelayMillis) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_ROUND_CAT_ID, roundCatId);
        args.putBoolean(ARG_IS_RISK, isRisk);
        args.putBoolean(ARG_IS_TEAM_DE, isTeamDe);
        args.putLong(ARG_DELAY_MILLIS, delayMillis);
        args.putLong(ARG_SEND_DELAY_MILLIS, sendDelayMillis);
        fragment.setArguments(args);
        return fragment;
    }

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 2";
        mDuelManager = DuelManager.getInstance(getActivity());

        // Without arguments the fields stay 0 and false, so the lookup in init uses id 0.
        if (getArguments() != null) {
            mRoundCatId = getArguments().getInt(ARG_ROUND_CAT_ID);
            mIsRisk = getArguments().getBoolean(ARG_IS_RISK);
            mIsTeamDE = getArguments().getBoolean(ARG_IS_TEAM_DE);
            mDelayMillis = getArguments().getLong(ARG_DELAY_MILLIS);
            mSendDelayMillis = getArguments().getLong(ARG_SEND_DELAY_MILLIS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_category, container, false);

        mTxtCategory = (TextView) view.findViewById(R.id.category_txt_category);
        mTxtCategoryColor = (TextView) view.findViewById(R.id.category_txt_category_color);
        mImgCategory = (ImageView) view.findViewById(R.id.category_img_category);
        mTxtDescriptionCategory = (TextView) view.findViewById(R.id.category_txt_description_category);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    protected boolean addToBackStack() {
        return false;
    }

    @Override
    protected int getActionBar() {
        return R.layout.action_bar_round;
    }

    /**
     * Initialization. Loads Category.
     */
    private void init() {
        // Finds the duel's round category by id, then maps its category id to the Category that
        // supplies image, name and colour.
        Catalogue.RoundCategory roundCategory = mDuelManager.getDuel().getRoundCategoryById(mRoundCatId);
        Category category = Category.fromId(roundCategory.getCatId());

        // The round index follows the round label after one space.
        mTxtRound.setText(getString(R.string.info_round) + " " + roundCategory.getRoundIndex());
        // Widening the image to the parent happens before the image is set, for categories that
        // need stretching.
        if (category.isStretchingRequired()) {
            mImgCategory.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        mImgCategory.setImageResource(category.getImageResId());
        mTxtCategory.setText(category.getStrResId());
        setCategoryColor(category.getColor());
        mTxtDescriptionCategory.setText(category.getStrResId());

        mImgRisk.setVisibility(mIsRisk ? View.VISIBLE : View.GONE);

        playSound(SoundManager.SOUND_CATEGORY);
    }

    @Override
    protected ProgressBar getProgressBar() {
        return mProgressBar;
    }

    @Override
    protected int getProgressDuration() {
        // The long delay is cast to int before subtracting: a delay of 0 keeps the full short
        // duration, a delay of 1000 ms makes it 1000 less.
        return PROGRESS_DURATION_SHORT - (int) mDelayMillis;
    }

    @Override
    protected void onCreateActionBar(View view) {
        // Binds the round action bar views; mTxtRound and mImgRisk are used by init.
        mImgMarkerRound = new ImageView[Duel.MAX_QUESTIONS];
        mImgMarkerRound[0] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_1);
        mImgMarkerRound[1] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_2);
        mImgMarkerRound[2] = (ImageView) view.findViewById(R.id.action_bar_round_img_marker_3);
        mTxtRound = (TextView) view.findViewById(R.id.action_bar_round_txt_round);
        mImgRisk = (ImageView) view.findViewById(R.id.action_bar_round_img_risk);
    }

    @Override
    protected Bundle getExtras() {
        // A new Bundle each call carrying the values the base class reads under the shared extra
        // keys.
        Bundle extras = new Bundle();
        extras.putInt(FRAGMENT_EXTRA_ROUND_CAT_ID, mRoundCatId);
        extras.putBoolean(FRAGMENT_EXTRA_IS_RISK, mIsRisk);
        extras.putLong(FRAGMENT_EXTRA_SEND_DELAY_MILLIS, mSendDelayMillis);
        return extras;
    }

    @Override
    public void onLoadImageSuccessful(final Bitmap bitmap) {
        // Posting sets the bitmap on the image view's UI thread.
        mImgCategory.post(new Runnable() {
            @Override
            public void run() {
                mImgCategory.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onLoadImageFailed() {
        // Ignore
    }

    private void setCategoryColor(int color) {
        // mutate() gives this drawable its own state, so recolouring it does not change other
        // drawables loaded from the same resource.
        LayerDrawable layerDrawable = (LayerDrawable) getActivity().getResources().getDrawable(R.drawable.bg_colorable_bar_top).mutate();
        GradientDrawable gradientDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.bg_colorable_bar_color);
        // Both gradient colours are equal, so the bar is a solid fill.
        gradientDrawable.setColors(new int[]{color, color});
        mTxtCategoryColor.setBackgroundDrawable(layerDrawable);
        // Padding is set after the background because setting a background drawable replaces the
        // view's padding with the drawable's.
        int padding = getResources().getDimensionPixelSize(R.dimen.fragment_padding);
        mTxtCategoryColor.setPadding(padding, 0, padding, 0);
    }
}
