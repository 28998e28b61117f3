/*
 * Asks the user to accept changed terms or changed conditions, depending on the
 * SubInfoFragment.Type given to newInstance. The type travels as its ordinal in the arguments and
 * is rebuilt in onCreate. invalidate then sets the description, the checkbox label and a click on
 * the text that opens the full document in a SubInfoFragment. Pressing OK stores the matching
 * acceptance in SessionManager and closes the screen, but only when the checkable text is checked.
 * Otherwise a dialog asks the user to accept first.
 */
package de.drarito.quizduellimersten.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.dialog.DialogFactory;
import de.drarito.quizduellimersten.util.helper.DialogHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;
import de.drarito.quizduellimersten.view.CheckableTextView;

/**
 * A simple {@link BaseFragment} subclass. Use the {@link ConditionChangesFragment#newInstance} factory method to create
 * an instance of this fragment.
 */
public class ConditionChangesFragment extends BaseFragment implements View.OnClickListener {

  // statics
  private static final String ARG_TYPE = "type";

  // fields
  private SubInfoFragment.Type mType;
  private SessionManager mSessionManager;
  private TextView mTxtDescription;
  private CheckableTextView mCheckableText;

  // factory
  public static ConditionChangesFragment newInstance(SubInfoFragment.Type type) {
    ConditionChangesFragment fragment = new ConditionChangesFragment();
    Bundle args = new Bundle();
    // The type is stored as its ordinal, so reordering the constants of SubInfoFragment.Type
    // changes which type a recreated fragment gets back.
    args.putInt(ARG_TYPE, type.ordinal());
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Required empty public constructor
   */
  public ConditionChangesFragment() {
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LEVEL = "LEVEL B";

    // get instances
    mSessionManager = SessionManager.getInstance(getActivity());

    // get arguments
    if (getArguments() != null) {
      // Without arguments mType stays null, and every TERMS check below then falls into the
      // conditions branch.
      mType = SubInfoFragment.Type.values()[getArguments().getInt(ARG_TYPE)];
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // inflate layout
    View view = inflater.inflate(R.layout.fragment_condition_changes, container, false);

    // views
    mTxtDescription = (TextView) view.findViewById(R.id.condition_changes_txt_description);
    mCheckableText = (CheckableTextView) view.findViewById(R.id.condition_changes_checkable_text);
    Button btnOk = (Button) view.findViewById(R.id.condition_changes_btn_ok);
    btnOk.setOnClickListener(this);

    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    init();
  }

  private void init() {
    // This must run after onCreateView, since invalidate writes into the views bound there.
    invalidate();
  }

  @Override
  protected boolean addToBackStack() {
    return false;
  }

  @Override
  protected int getActionBar() {
    return ACTION_BAR_PROFILE_AND_INFO;
  }

  @Override
  protected void onCreateActionBar(View view) {
  }

  @Override
  protected Bundle getExtras() {
    return null;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.condition_changes_btn_ok:
        // check if user already accepted change
        if (mCheckableText.isChecked()) {
          if (mType == SubInfoFragment.Type.TERMS) {
            mSessionManager.setChangedTermsAccepted(true);
          }
          else {
            mSessionManager.setChangedConditionsAccepted(true);
          }
          // The flag is set first and committed with the activity before close, so the write
          // happens while the fragment is still attached.
          mSessionManager.commit(getActivity());
          close();
        }
        else {
          if (mType == SubInfoFragment.Type.TERMS) {
            showAcceptTermsDialog();
          }
          else {
            showAcceptConditionsDialog();
          }
        }
        break;
    }
  }

  private void invalidate() {
    // set description
    int descriptionResId = mType == SubInfoFragment.Type.TERMS ? R.string.condition_changes_description_terms
        : R.string.condition_changes_description_conditions;
    mTxtDescription.setText(descriptionResId);

    // set checkbox
    int checkBoxResId = mType == SubInfoFragment.Type.TERMS ? R.string.info_check_terms
        : R.string.info_check_conditions;
    mCheckableText.setText(checkBoxResId);

    // show changes
    final SubInfoFragment.Type type = mType == SubInfoFragment.Type.TERMS ? SubInfoFragment.Type.TERMS
        : SubInfoFragment.Type.CONDITIONS;
    // Tapping the checkable text opens the full document in a SubInfoFragment.
    mCheckableText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        startFragment(SubInfoFragment.newInstance(type));
      }
    });
  }

  private void showAcceptTermsDialog() {
    // The two dialogs differ only in their title and description resources, and neither one
    // changes the checked state or a session flag.
    Dialog dialog = DialogFactory.createDialog(mContext, R.string.dialog_accept_terms_title,
        R.string.dialog_accept_terms_description, R.string.dialog_ok, null);
    DialogHelper.show(mContext, dialog);
  }

  private void showAcceptConditionsDialog() {
    Dialog dialog = DialogFactory.createDialog(mContext, R.string.dialog_accept_conditions_title,
        R.string.dialog_accept_conditions_description, R.string.dialog_ok, null);
    DialogHelper.show(mContext, dialog);
  }
}
