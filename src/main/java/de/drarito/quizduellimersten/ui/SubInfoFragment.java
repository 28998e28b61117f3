/*
 * Shows one of four info pages as a titled web page inside the app. newInstance stores the chosen
 * Type's ordinal in the arguments. onCreate turns that ordinal back into mType. onViewCreated then
 * calls init, which sets the title and loads the page whose URL is built from the type's URL
 * parameter. The WebViewClient attached in onCreateView switches between the web view and an error
 * text, and shows or dismisses the progress dialog as pages start and finish. init needs both
 * mType from onCreate and the views from onCreateView, so it only runs after both.
 */
package de.drarito.quizduellimersten.ui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.util.helper.DeviceHelper;
import de.drarito.quizduellimersten.util.helper.TrackingHelper;
import de.drarito.quizduellimersten.util.manager.SessionManager;

public class SubInfoFragment extends BaseFragment {

    /**
     * Each constant pairs a string resource, used as the screen title, with the base name of the
     * HTML page to load.
     */
    public static enum Type {

        RULES(R.string.info_rules, "rules"),
        FAQ(R.string.info_faq, "faq"),
        CONDITIONS(R.string.info_conditions, "terms"),
        TERMS(R.string.info_terms, "agb");

        private int mResourceId;
        private String mUrlParam;

        private Type(int resourceId, String urlParam) {
            mResourceId = resourceId;
            mUrlParam = urlParam;
        }

        public int getResourceId() {
            return mResourceId;
        }

        public String getUrlParam() {
            return mUrlParam;
        }

    }

    private static final String ARG_TYPE = "type";

    private Type mType;
    private TextView mTxtTitle;
    private TextView mTxtError;
    private WebView mWebView;
    private SessionManager mSessionManager;
    private ProgressDialog mProgressDialog;

    public static SubInfoFragment newInstance(Type type) {
        SubInfoFragment fragment = new SubInfoFragment();
        Bundle args = new Bundle();
        // Only the ordinal is stored, so reordering the constants changes which page an existing
        // arguments bundle resolves to.
        args.putInt(ARG_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    public SubInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LEVEL = "LEVEL A";
        TrackingHelper.doTracking(mContext, LEVEL);
        mSessionManager = SessionManager.getInstance(getActivity());
        if (getArguments() != null) {
            // init needs the arguments set by newInstance; without them mType stays null and init
            // dereferences it.
            mType = Type.values()[getArguments().getInt(ARG_TYPE)];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_sub_info, container, false);
        mTxtTitle = (TextView) view.findViewById(R.id.sub_info_txt_title);
        mTxtError = (TextView) view.findViewById(R.id.sub_info_txt_error);
        mWebView = (WebView) view.findViewById(R.id.sub_info_web_view);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // Passing true also clears cached disk files, so each time the screen opens the page is
        // fetched again rather than served from the cache.
        mWebView.clearCache(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Connectivity is checked again at every page start; when offline, the web view is
                // hidden and the error text is shown instead.
                boolean isOnline = DeviceHelper.isOnline(mContext);
                mTxtError.setVisibility(isOnline ? View.GONE : View.VISIBLE);
                mWebView.setVisibility(isOnline ? View.VISIBLE : View.GONE);
                // Shown at every page start, in addition to the show in init; onPageFinished is
                // the only place here that dismisses it.
                getProgressDialog().show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                getProgressDialog().dismiss();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // After a load error, the error text stays visible until the next onPageStarted
                // recomputes both visibilities from connectivity.
                super.onReceivedError(view, errorCode, description, failingUrl);
                mTxtError.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }

        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        mTxtTitle.setText(getString(mType.getResourceId()));
        // The message is set before the first show call so that the dialog never appears without
        // text.
        getProgressDialog().setMessage(getString(R.string.dialog_progress_loading));
        String url = getUrl();
        if (url != null) {
            getProgressDialog().show();
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl(url);
        }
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
    protected void onCreateActionBar(View view) {
        // Nothing to do here.
    }

    @Override
    protected Bundle getExtras() {
        return null;
    }

    private String getUrl() {
        // The base URL comes from the system property "info.url", falling back to a built-in
        // default; the type's parameter and ".html" are appended, so TERMS yields the base
        // followed by "agb.html".
        return System.getProperty("info.url", "https://cdn.example/info/") + mType.getUrlParam() + ".html";
    }

}
