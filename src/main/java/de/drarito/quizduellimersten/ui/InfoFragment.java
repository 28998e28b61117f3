/*
 * Shows a menu of info buttons and, on a click, opens the matching fragment: ranking and profile
 * screens directly, and rules, FAQ, conditions and terms as SubInfoFragment pages of the matching
 * type. The fragment is its own click listener, so one switch on the view id routes every button.
 * Creating it also sends a tracking event for its level.
 */
package de.drarito.quizduellimersten.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;

public class InfoFragment extends BaseFragment implements View.OnClickListener {

    public static InfoFragment newInstance() {
        return new InfoFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LEVEL must be set before the tracking call, since that call reports the level just
        // assigned.
        LEVEL = "LEVEL A";
        TrackingHelper.doTracking(mContext, LEVEL);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_info, container, false);

        Button btnProfile = (Button) rootView.findViewById(R.id.info_btn_profile);
        btnProfile.setOnClickListener(this);
        // The profile button keeps its listener but is hidden, so its case in onClick is only
        // reached if it is made visible again.
        btnProfile.setVisibility(View.GONE);
        Button btnRanking = (Button) rootView.findViewById(R.id.info_btn_ranking);
        btnRanking.setOnClickListener(this);
        Button btnRules = (Button) rootView.findViewById(R.id.info_btn_rules);
        btnRules.setOnClickListener(this);
        Button btnFAQ = (Button) rootView.findViewById(R.id.info_btn_faq);
        btnFAQ.setOnClickListener(this);
        Button btnConditions = (Button) rootView.findViewById(R.id.info_btn_conditions);
        btnConditions.setOnClickListener(this);
        Button btnTerms = (Button) rootView.findViewById(R.id.info_btn_terms);
        btnTerms.setOnClickListener(this);

        return rootView;
    }

    @Override
    protected boolean addToBackStack() {
        return true;
    }

    @Override
    protected int getActionBar() {
        return ACTION_BAR_BACK;
    }

    @Override
    protected void onCreateActionBar(final View actionBar) {
    }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Also routes the action bar back button by id, so this listener handles it as well as
            // the layout buttons.
            case R.id.action_bar_btn_back:
                getActivity().onBackPressed();
                break;

            case R.id.info_btn_profile:
                startFragment(ProfileFragment.newInstance());
                break;
            case R.id.info_btn_ranking:
                startFragment(RankingFragment.newInstance());
                break;
            case R.id.info_btn_rules:
                startSubInfo(SubInfoFragment.Type.RULES);
                break;
            case R.id.info_btn_faq:
                startSubInfo(SubInfoFragment.Type.FAQ);
                break;
            case R.id.info_btn_conditions:
                startSubInfo(SubInfoFragment.Type.CONDITIONS);
                break;
            case R.id.info_btn_terms:
                startSubInfo(SubInfoFragment.Type.TERMS);
                break;
        }
    }

    /**
     * Funnels the four text pages through one SubInfoFragment, which chooses its content from the
     * type.
     */
    private void startSubInfo(SubInfoFragment.Type type) {
        startFragment(SubInfoFragment.newInstance(type));
    }
}
