/*
 * The result adapter for the last-result list, with one row for each category of a LastResultModel
 * rather than each round result, so rows past the results are bound with a null RoundResult. Each
 * row takes its category from the 1-based round number, shows its title or an empty string, and
 * passes whether the category is missing to the base marker logic.
 */
package de.drarito.quizduellimersten.view.adapter;

import android.content.Context;

import de.drarito.quizduellimersten.model.LastCategoryModel;
import de.drarito.quizduellimersten.model.LastResultModel;
import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.model.RoundResult;
import de.drarito.quizduellimersten.util.manager.ResultManager;

public class LastResultListAdapter extends AResultListAdapter {

    private LastResultModel mDuel;

    public LastResultListAdapter(boolean isPlayalong,
                                 LastResultModel duel,
                                 ResultModel result,
                                 ResultManager resultManager,
                                 int currentRoundCatId,
                                 int currentRound,
                                 OnResultMarkerClickListener listener) {
        // Passes true for isLastResult, so every marker tap from this list reports that flag to
        // the listener.
        super(isPlayalong, true, result, resultManager, currentRoundCatId, currentRound, listener);
        mDuel = duel;

    }

    @Override
    public int getCount() {
        // The row count comes from the duel's categories, so rows can outnumber the round results.
        return mDuel.getCategories().size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are bound by position only, so no item object or stable id is supplied.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    void setItem(ViewHolder holder, Context context, RoundResult roundResult, int currentRoundCatId, int currentRound, int position) {

        // Receives the 1-based round number from getView, so the first row asks for category
        // position 1.
        LastCategoryModel category = mDuel.getCategoryByPos(position);

        holder.txtCategory.setText(category != null ? category.getTitle() : "");

        // The risk icon appears only when there is a round result marked as risk.
        populateViews(holder, context, roundResult != null && roundResult.isRisk(), position);
        // A missing category counts as empty, which keeps unanswered questions blank unless other
        // rules in setQuestionMarkers turn them into missed.
        setQuestionMarkers(holder, context, roundResult, position, mDuel.getId(), category == null);
    }

}
