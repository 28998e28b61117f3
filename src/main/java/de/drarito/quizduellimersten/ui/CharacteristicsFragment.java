/*
 * Collects the user's gender, age and region through three spinners, each of which is shown only
 * once a value is set and is otherwise replaced by a tappable hint text. The values live in
 * UserManager, which onCreate resets to the unset state: gender null, age -1, region null. A
 * spinner selection or a hint tap writes to UserManager and calls invalidate, which swaps spinner
 * and hint visibility from those values. The start button shows a dialog if values are missing;
 * otherwise it commits them and, for a logged-in user without a voting token, fetches one behind a
 * progress dialog before closing.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Gender;
import de.drarito.quizduellimersten.model.ItvToken;
import de.drarito.quizduellimersten.model.Region;
import de.drarito.quizduellimersten.task.BaseTask;
import de.drarito.quizduellimersten.task.GetVotingTokenTask;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.util.manager.UserManager;

public class CharacteristicsFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {
    public static final String TAG = CharacteristicsFragment.class.getSimpleName();

    private Spinner mSpinnerGender;
    private Spinner mSpinnerAge;
    private Spinner mSpinnerRegion;
    private TextView mTxtHintGender;
    private TextView mTxtHintAge;
    private TextView mTxtHintRegion;

    private UserManager mUserManager;
    private ProgressDialog mProgressDialog;

    private SessionManager mSessionManager;

    public static CharacteristicsFragment newInstance() {
        return new CharacteristicsFragment();
    }

    public CharacteristicsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL 1";
        // Reports this screen's level to tracking as soon as it is created.
        TrackingHelper.doTracking(mContext, LEVEL);

        mSessionManager = SessionManager.getInstance(getActivity());
        mUserManager = UserManager.getInstance(getActivity());
        // Clears all three values; null and -1 mean "not set" throughout the class.
        mUserManager.setGender(null);
        mUserManager.setAge(-1);
        mUserManager.setRegion(null);

        // One progress dialog is created here, reused for the token request and dismissed in
        // onDestroy.
        mProgressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage(getString(R.string.dialog_progress_loading));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_characteristics, container, false);

        mSpinnerGender = (Spinner) view.findViewById(R.id.characteristics_spinner_gender);
        // Spinner positions map to Gender ordinals, so the gender string array must follow the
        // enum order and be no longer than it.
        ArrayAdapter<String> genderAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, getActivity().getResources().getStringArray(R.array.gender));
        mSpinnerGender.setAdapter(genderAdapter);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        if (mUserManager.getGender() != null) {
            mSpinnerGender.setSelection(mUserManager.getGender().ordinal(), true);
        }
        mSpinnerGender.setOnItemSelectedListener(this);


        mSpinnerAge = (Spinner) view.findViewById(R.id.characteristics_spinner_age);
        // Position p holds age p + 1, the mapping used by every age read and write here.
        ArrayAdapter<String> ageAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, UserManager.getUserAgeArray());
        mSpinnerAge.setAdapter(ageAdapter);
        ageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        if (mUserManager.getAge() != -1) {
            // Converts the stored age back to a position, e.g. age 30 to position 29.
            mSpinnerAge.setSelection(mUserManager.getAge() - 1, true);
        } else {
            // With no age set, position 24 is preselected so tapping the age hint has a starting
            // value.
            mSpinnerAge.setSelection(24, true);
        }
        mSpinnerAge.setOnItemSelectedListener(this);

        mSpinnerRegion = (Spinner) view.findViewById(R.id.characteristics_spinner_region);
        // Positions map to Region ordinals the same way as gender.
        ArrayAdapter<String> regionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_layout, getActivity().getResources().getStringArray(R.array.regions));
        regionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerRegion.setAdapter(regionAdapter);
        if (mUserManager.getRegion() != null) {
            mSpinnerRegion.setSelection(mUserManager.getRegion().ordinal(), true);
        }
        mSpinnerRegion.setOnItemSelectedListener(this);

        // Each hint is clickable and stands in for its hidden spinner.
        mTxtHintGender = (TextView) view.findViewById(R.id.characteristics_txt_hint_gender);
        mTxtHintGender.setOnClickListener(this);
        mTxtHintAge = (TextView) view.findViewById(R.id.characteristics_txt_hint_age);
        mTxtHintAge.setOnClickListener(this);
        mTxtHintRegion = (TextView) view.findViewById(R.id.characteristics_txt_hint_region);
        mTxtHintRegion.setOnClickListener(this);

        Button btnStart = (Button) view.findViewById(R.id.characteristics_btn_start);
        btnStart.setOnClickListener(this);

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
        return ACTION_BAR_BLANK;
    }

    @Override
    protected void onCreateActionBar(View view) { }

    private void init() {
        invalidate();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the spinner id and converts the position to a value before refreshing
        // visibility; an index past the end of an enum would throw.
        switch (parent.getId()) {
            case R.id.characteristics_spinner_gender:
                mUserManager.setGender(Gender.values()[position]);
                invalidate();
                break;

            case R.id.characteristics_spinner_age:
                mUserManager.setAge(position + 1);
                invalidate();
                break;

            case R.id.characteristics_spinner_region:
                mUserManager.setRegion(Region.values()[position]);
                invalidate();
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) { }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    private void invalidate() {
        // For each value exactly one of spinner or hint is visible: the hint while unset, the
        // spinner once set.
        boolean hintGender = mUserManager.getGender() == null;
        boolean hintAge = mUserManager.getAge() == -1;
        boolean hintRegion = mUserManager.getRegion() == null;

        // Spinner
        mSpinnerGender.setVisibility(hintGender ? View.GONE : View.VISIBLE);
        mSpinnerAge.setVisibility(hintAge ? View.GONE : View.VISIBLE);
        mSpinnerRegion.setVisibility(hintRegion ? View.GONE : View.VISIBLE);

        // Hint
        mTxtHintGender.setVisibility(hintGender ? View.VISIBLE : View.GONE);
        mTxtHintAge.setVisibility(hintAge ? View.VISIBLE : View.GONE);
        mTxtHintRegion.setVisibility(hintRegion ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.characteristics_txt_hint_gender:
                // Sets the first gender so invalidate swaps in the spinner, then opens its
                // dropdown for the actual choice.
                mUserManager.setGender(Gender.values()[0]);
                invalidate();
                mSpinnerGender.performClick();
                break;

            case R.id.characteristics_txt_hint_age:
                // The age at the preselected spinner position, e.g. 25 at position 24.
                mUserManager.setAge(mSpinnerAge.getSelectedItemPosition() + 1);
                invalidate();
                mSpinnerAge.performClick();
                break;

            case R.id.characteristics_txt_hint_region:
                // Same pattern as gender: first region, show the spinner, open its dropdown.
                mUserManager.setRegion(Region.values()[0]);
                invalidate();
                mSpinnerRegion.performClick();
                break;

            case R.id.characteristics_btn_start:
                // With values missing the dialog is shown and the screen stays open.
                if (!mUserManager.hasCharacteristics()) {
                    showMissingInfosDialog();
                } else {
                    // Values are committed before the token request, so they are stored even if
                    // that request fails.
                    mUserManager.commit(getActivity());
                    loadVotingToken();
                }
                break;
        }
    }

    /**
     * Fetches a voting token for a logged-in user without one, then closes;
     * otherwise closes right away.
     */
    private void loadVotingToken() {
        // Only a logged-in user without a token triggers the request; everyone else closes at
        // once.
        if (mSessionManager.isLoggedIn() && !mSessionManager.hasVotingToken()) {
            mProgressDialog.show();
            new GetVotingTokenTask(mContext, new BaseTask.Callback<ItvToken>() {
                @Override
                public void onSuccess(ItvToken result) {
                    mProgressDialog.dismiss();
                    // The task can finish after the fragment is detached, so it closes only while
                    // still added.
                    if (isAdded()) {
                        close();
                    }
                }

                @Override
                public void onError() {
                    // On error only the dialog goes away; the screen stays and the start button
                    // can be pressed again.
                    mProgressDialog.dismiss();
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            close();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the dialog so it does not outlive the fragment's window.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void showMissingInfosDialog() {
        // A plain dialog with one OK button and no button listener.
        Dialog dialog = DialogFactory.createDialog(mContext, R.string.dialog_missing_infos_title,
                R.string.dialog_missing_infos_description, R.string.dialog_ok, null);
        DialogHelper.show(mContext, dialog);
    }
}
