package de.drarito.quizduellimersten.view.adapter;

import android.content.Context;

import de.drarito.quizduellimersten.model.Catalogue;
import de.drarito.quizduellimersten.model.Category;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.model.RoundResult;
import de.drarito.quizduellimersten.util.manager.ResultManager;

/**
 * Adapter to show the result list data
 */
public class ResultListAdapter extends AResultListAdapter {

    // region Fields

    private Duel mDuel;

    // endregion

    // region Constructors

    public ResultListAdapter(boolean isPlayalong, Duel duel, ResultModel resultModel,
                             ResultManager resultManager, int currentRoundCatId, int currentRound,
                             OnResultMarkerClickListener onResultMarkerClickListener) {
        super(isPlayalong, false, resultModel, resultManager, currentRoundCatId, currentRound,
                onResultMarkerClickListener);

        mDuel = duel;

        // mDuel is assigned first because getCount and setItem read it.
        setResult(resultModel, currentRoundCatId, currentRound);
    }

    // endregion

    // region AResultListAdapter overridden methods

    @Override
    public int getCount() {
        // Categories / 3 (Categories in a round)
        return mDuel.getCatalogue().getRoundCategories().size() / 3;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * A missing category leaves the label empty and is passed on as the last setQuestionMarkers
     * argument.
     */
    @Override
    void setItem(ViewHolder viewHolder, Context context, RoundResult roundResult,
                 int currentRoundCatId, int currentRound, int round) {

        // Get the category
        Category category = getRoundCategory(roundResult, currentRoundCatId, round);

        // Fill the category text entry
        viewHolder.txtCategory.setText(category != null ? context.getString(category
                .getStrResId()) : "");

        // Populate the views
        populateViews(viewHolder, context, roundResult != null && roundResult.isRisk(), round);

        // Set the question markers
        setQuestionMarkers(viewHolder, context, roundResult, round, mDuel.getId(), (category == null));
    }

    // endregion

    // region Private helpers

    /**
     * Gets the category of the given RoundResult
     */
    private Category getRoundCategory(RoundResult roundResult, int currentRoundCatId, int round) {

        Catalogue.RoundCategory catalogueCategory = null;

        // Get finished category
        if (roundResult != null) {
            // Set only for finished rounds; a round without a result has nothing here yet.
            catalogueCategory = mDuel.getRoundCategoryByCatIndex(round,
                    roundResult.getRoundCatId());
        }

        // Get active category
        Catalogue.RoundCategory activeCategory = mDuel.getRoundCategoryById(currentRoundCatId);
        if (activeCategory != null && activeCategory.getRoundIndex() == round) {
            // The active category comes as its id and is shown on the row of its own round only.
            catalogueCategory = activeCategory;
        }

        // Null when the round has neither a result nor the active category.
        return catalogueCategory != null ? Category.fromId(catalogueCategory.getCatId()) : null;
    }

    // endregion
}
