/*
 * The base list adapter for duel results, with one row per round. Each row shows a round label, a
 * risk icon, a category and, for each question, markers for the studio team, team DE and the
 * player, plus an overrule icon. getView recycles rows through ViewHolder and calls the subclass's
 * setItem with the round's RoundResult, or null past the known results, and the 1-based round
 * number. Subclasses fill rows with populateViews and setQuestionMarkers, which combine the
 * model's markers with the player's stored answers from ResultManager into coloured marker
 * drawables. A tap on any marker goes to OnResultMarkerClickListener, and setResult swaps in a new
 * model and refreshes the list.
 */
package de.drarito.quizduellimersten.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Duel;
import de.drarito.quizduellimersten.model.QuestionResult;
import de.drarito.quizduellimersten.model.ResultModel;
import de.drarito.quizduellimersten.model.RoundResult;
import de.drarito.quizduellimersten.model.UserResult;
import de.drarito.quizduellimersten.util.manager.ResultManager;
import de.drarito.quizduellimersten.view.IViewHolder;
import de.drarito.quizduellimersten.view.PortraitView;

public abstract class AResultListAdapter extends BaseAdapter {

    /**
     * May be null, in which case marker taps are ignored.
     */
    private OnResultMarkerClickListener mListener;
    private ResultModel mResult;
    /**
     * Stored by setResult and passed unchanged to every setItem call, together with the current
     * round.
     */
    private int mCurrentRoundCatId;
    private int mCurrentRound;
    private ResultManager mResultManager;
    /**
     * Passed back with every marker tap, so one listener can tell which list the tap came from.
     */
    private boolean mIsLastResult;
    /**
     * When true, captain overrules are never shown, so the team DE column always shows team DE's
     * own marker.
     */
    private boolean mIsPlayAlong;

    public AResultListAdapter(boolean isPlayalong, boolean isLastResult, ResultModel result, ResultManager resultManager,
                              int currentRoundCatId, int currentRound, OnResultMarkerClickListener listener) {
        mIsLastResult = isLastResult;
        mIsPlayAlong = isPlayalong;
        mResultManager = resultManager;
        mListener = listener;
        setResult(result, currentRoundCatId, currentRound);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once, and their child views are cached in a ViewHolder stored as
        // the tag; recycled rows reuse that holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(holder.getViewId(), parent, false);
            holder.init(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rounds are 1-based, so position 0 is round 1.
        final int roundPosition = (position + 1);
        // Rows beyond the round results get a null result. For example, with 3 round results and 6
        // rows, positions 3 to 5 are bound with null.
        if (mResult != null && mResult.getRoundResults() != null && position < mResult.getRoundResults().size()) {
            setItem(holder, parent.getContext(), mResult.getRoundResults().get(position), mCurrentRoundCatId, mCurrentRound, roundPosition);
        } else {
            setItem(holder, parent.getContext(), null, mCurrentRoundCatId, mCurrentRound, roundPosition);
        }
        return convertView;
    }

    /**
     * Package-private and abstract, so subclasses in this package decide what each row shows.
     */
    abstract void setItem(ViewHolder holder, Context context, RoundResult roundResult, int currentRoundCatId, int currentRound, int position);

    public void setResult(ResultModel result, int currentRoundCatId, int currentRound) {
        mResult = result;
        mCurrentRoundCatId = currentRoundCatId;
        mCurrentRound = currentRound;
        // Notifying makes the list re-bind its visible rows with the new result and round.
        notifyDataSetChanged();
    }

    protected void populateViews(ViewHolder holder, Context context, boolean isRisk, int round) {
        // The label is the uppercased info_round string, a space and the 1-based round number.
        holder.txtRound.setText(context.getString(R.string.info_round).toUpperCase() + " " + round);

        holder.imgRisk.setVisibility(isRisk ? View.VISIBLE : View.GONE);
    }

    /**
     * Binds every question's markers and tap listeners. Every view it touches is reset on each
     * call, so recycled rows keep nothing from the round they showed before.
     */
    protected void setQuestionMarkers(ViewHolder holder, Context context, final RoundResult roundResult, final int round, int duelId, boolean isCategoryEmpty) {
        // When true, a question the player left unanswered is shown as missed (gray) rather than
        // blank. It needs a round result and at least one of these: the player answered something
        // in this round, a later round already has content, or the round's category is set.
        boolean preConvertEmptyMarker = roundResult != null
                        && (hasUserAnsweredInRound(context, duelId, round)
                                || isAlreadyPastRound(round)
                                || !isCategoryEmpty);

        for (int index = 0; index < Duel.MAX_QUESTIONS; index++) {

            // Stays -1 only when there is no round result, a value that matches no marker
            // constant.
            int markerStudioTeam = -1;
            if (roundResult != null) {
                markerStudioTeam = roundResult.getQuestions()[index].getMarkerStudioTeam();
                holder.imgMarkerStudioTeam[index].setBackgroundResource(getMarkerBackgroundResourceId(markerStudioTeam));
            }

            int markerTeamDE = -1;
            if (roundResult != null) {
                int answerTeamDE = roundResult.getQuestions()[index].getAnswerTeamDE();
                int answerTeamCaptain = roundResult.getQuestions()[index].getAnswerTeamCaptain();
                markerTeamDE = roundResult.getQuestions()[index].getMarkerTeamDE();
                int markerTeamCaptain = roundResult.getQuestions()[index].getMarkerTeamCaptain();
                // A captain overrule is a non-zero captain answer that differs from team DE's
                // answer, as in team DE 2 and captain 3. In that case the team DE cell shows the
                // captain's marker and the overrule icon appears. A captain answer of 0 never
                // counts.
                boolean isOverruled = !mIsPlayAlong && answerTeamCaptain != 0 && answerTeamCaptain != answerTeamDE;
                holder.imgMarkerTeamDE[index].setBackgroundResource(getMarkerBackgroundResourceId(isOverruled ? markerTeamCaptain : markerTeamDE));
                holder.imgOverruleMarker[index].setVisibility(isOverruled ? View.VISIBLE : View.GONE);
            }

            int answerPlayer;
            if (roundResult != null) {
                // Beyond the round-wide rule, a question also turns an empty player marker into
                // missed once both teams have a marker for it.
                boolean convertEmptyMarker = preConvertEmptyMarker || (markerStudioTeam != QuestionResult.MARKER_EMPTY && markerTeamDE != QuestionResult.MARKER_EMPTY);
                boolean hasTeamDEAnsweredQuestion = markerTeamDE != QuestionResult.MARKER_EMPTY;
                int answerCorrect = roundResult.getQuestions()[index].getAnswerCorrect();
                answerPlayer = mResultManager.getUserAnswer(context, duelId, round, index);
                // Until team DE has answered, the correct answer is withheld, so a player's answer
                // shows as pending (orange) instead of right or wrong.
                answerCorrect = (hasTeamDEAnsweredQuestion ? answerCorrect : QuestionResult.ANSWER_NOT_SET);
                int playerMarker = getPlayerMarker(answerCorrect, answerPlayer);
                if (convertEmptyMarker && playerMarker == QuestionResult.MARKER_EMPTY) {
                    playerMarker = QuestionResult.MARKER_MISSED;
                }
                holder.imgMarkerPlayer[index].setBackgroundResource(getMarkerBackgroundResourceId(playerMarker, true));
            } else {
                // A recycled row loses the team markers of the round it showed before.
                holder.imgMarkerStudioTeam[index].setBackgroundResource(getMarkerBackgroundResourceId(QuestionResult.MARKER_EMPTY));
                holder.imgMarkerTeamDE[index].setBackgroundResource(getMarkerBackgroundResourceId(QuestionResult.MARKER_EMPTY));
                holder.imgOverruleMarker[index].setVisibility(View.GONE);
                // With no round result, the correct answer is unknown, so any player answer shows
                // as pending and an unanswered question stays blank.
                answerPlayer = mResultManager.getUserAnswer(context, duelId, round, index);
                int playerMarker = getPlayerMarker(QuestionResult.ANSWER_NOT_SET, answerPlayer);
                holder.imgMarkerPlayer[index].setBackgroundResource(getMarkerBackgroundResourceId(playerMarker, true));
            }

            // Final copies for the anonymous listeners below; each bind replaces the listeners, so
            // a recycled row reports its current round.
            final int fIndex = index;
            final int fAnswerPlayer = answerPlayer;
            // All three markers of a question send the same arguments, so the listener cannot tell
            // which column was tapped.
            holder.imgMarkerStudioTeam[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResultMarkerClick(mIsLastResult, roundResult, fIndex, fAnswerPlayer);
                    }
                }
            });
            holder.imgMarkerTeamDE[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResultMarkerClick(mIsLastResult, roundResult, fIndex, fAnswerPlayer);
                    }
                }
            });
            holder.imgMarkerPlayer[index].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onResultMarkerClick(mIsLastResult, roundResult, fIndex, fAnswerPlayer);
                    }
                }
            });
        }
    }

    /**
     * Stops at the first question whose stored answer is not empty, and returns false when every
     * question is empty.
     */
    private boolean hasUserAnsweredInRound(Context context, int duelId, int round) {
        boolean ret = false;
        for (int index = 0; index < Duel.MAX_QUESTIONS && !ret; index++) {
            ret = mResultManager.getUserAnswer(context, duelId, round, index) != UserResult.RESULT_EMPTY;
        }
        return ret;
    }

    /**
     * Because rounds are 1-based, starting at index round checks only later rows. For example,
     * round 2 checks indices 2 and up. It is reached only with a non-null round result; rows
     * beyond getRoundResults() have no results.
     */
    private boolean isAlreadyPastRound(int round) {
        boolean ret = false;
        for (int index = round; index < mResult.getRoundResults().size() && !ret; index++) {
            ret = !mResult.getRoundResults().get(index).isEmpty();
        }
        return ret;
    }

    //0=blank, 1=green, 2=red, 3=orange, 4=gray
    private int getPlayerMarker(int answerCorrect, int answerPlayer) {
        // Player answers are compared offset by one against the correct answer. For example, with
        // a correct answer of 1, a player value of 2 gives MARKER_TRUE and a player value of 1
        // gives MARKER_FALSE.
        switch (answerPlayer) {
            case UserResult.RESULT_EMPTY: return QuestionResult.MARKER_EMPTY;
            case UserResult.RESULT_MISSED: return QuestionResult.MARKER_MISSED;
            default: return answerCorrect == QuestionResult.ANSWER_NOT_SET ? QuestionResult.MARKER_PENDING
                    : answerCorrect == (answerPlayer - 1) ? QuestionResult.MARKER_TRUE : QuestionResult.MARKER_FALSE;
        }
    }

    private int getMarkerBackgroundResourceId(int result) {
        return getMarkerBackgroundResourceId(result, false);
    }

    /**
     * Small drawables are used for the player column. An unknown marker value returns 0, and
     * setBackgroundResource(0) removes the background.
     */
    private int getMarkerBackgroundResourceId(int result, boolean isSmall) {
        switch (result) {
            case QuestionResult.MARKER_EMPTY: return !isSmall ? R.drawable.bg_result_marker_blank : R.drawable.bg_result_marker_small_blank;
            case QuestionResult.MARKER_TRUE: return !isSmall ? R.drawable.bg_result_marker_green : R.drawable.bg_result_marker_small_green;
            case QuestionResult.MARKER_FALSE: return !isSmall ? R.drawable.bg_result_marker_red : R.drawable.bg_result_marker_small_red;
            case QuestionResult.MARKER_PENDING: return !isSmall ? R.drawable.bg_result_marker_orange : R.drawable.bg_result_marker_small_orange;
            case QuestionResult.MARKER_MISSED: return !isSmall ? R.drawable.bg_result_marker_gray : R.drawable.bg_result_marker_small_gray;
        }
        return 0;
    }

    /**
     * An inner class, so holders are created only through an adapter instance, as getView does.
     */
    public class ViewHolder implements IViewHolder {

        public TextView txtRound;
        public ImageView imgRisk;
        public TextView txtCategory;
        public PortraitView portraitUser;
        /**
         * Indexed by question position and sized by Duel.MAX_QUESTIONS, like the loop in
         * setQuestionMarkers.
         */
        public ImageView[] imgMarkerStudioTeam = new ImageView[Duel.MAX_QUESTIONS];
        public ImageView[] imgMarkerTeamDE = new ImageView[Duel.MAX_QUESTIONS];
        public ImageView[] imgMarkerPlayer = new ImageView[Duel.MAX_QUESTIONS];
        public ImageView[] imgOverruleMarker = new ImageView[Duel.MAX_QUESTIONS];

        @Override
        public int getViewId() {
            return R.layout.result_list_item;
        }

        @Override
        public void init(View view) {
            // Fills the holder's views from the result_list_item layout; the marker arrays get
            // entries 0 to 2 from the per-question ids.
            txtRound = (TextView) view.findViewById(R.id.result_item_txt_round);
            txtCategory = (TextView) view.findViewById(R.id.result_item_txt_category);
            imgRisk = (ImageView) view.findViewById(R.id.result_item_img_risk);
            portraitUser = (PortraitView) view.findViewById(R.id.result_item_portrait_user);

            imgMarkerTeamDE[0] = (ImageView) view.findViewById(R.id.result_item_img_marker_1_team_de);
            imgMarkerTeamDE[1] = (ImageView) view.findViewById(R.id.result_item_img_marker_2_team_de);
            imgMarkerTeamDE[2] = (ImageView) view.findViewById(R.id.result_item_img_marker_3_team_de);

            imgMarkerStudioTeam[0] = (ImageView) view.findViewById(R.id.result_item_img_marker_1_studio_team);
            imgMarkerStudioTeam[1] = (ImageView) view.findViewById(R.id.result_item_img_marker_2_studio_team);
            imgMarkerStudioTeam[2] = (ImageView) view.findViewById(R.id.result_item_img_marker_3_studio_team);

            imgMarkerPlayer[0] = (ImageView) view.findViewById(R.id.result_item_img_marker_1_player);
            imgMarkerPlayer[1] = (ImageView) view.findViewById(R.id.result_item_img_marker_2_player);
            imgMarkerPlayer[2] = (ImageView) view.findViewById(R.id.result_item_img_marker_3_player);

            imgOverruleMarker[0] = (ImageView) view.findViewById(R.id.result_item_overrule_marker_1);
            imgOverruleMarker[1] = (ImageView) view.findViewById(R.id.result_item_overrule_marker_2);
            imgOverruleMarker[2] = (ImageView) view.findViewById(R.id.result_item_overrule_marker_3);
        }
    }

    /**
     * Receives the last-result flag, the round's result (null for rows without one), the 0-based
     * question index and the player's stored answer.
     */
    public interface OnResultMarkerClickListener {
        void onResultMarkerClick(boolean isLastResult, RoundResult roundResult, int questionPos, int answerPlayer);
    }

}
