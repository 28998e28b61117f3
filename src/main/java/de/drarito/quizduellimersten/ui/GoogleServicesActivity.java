/*
 * Abstract base activity for Google sign-in. verifyGoogleUser shows the system account chooser
 * when no account is remembered; otherwise it asks for a token at once. The chooser's result
 * arrives in onActivityResult, which remembers the account and then requests the token. The token
 * callback hands the outcome to the UI thread and calls one of two hooks, which subclasses
 * override; their default versions only log. mAccount is the only state shared between these
 * steps.
 */
package de.drarito.quizduellimersten.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import de.drarito.quizduellimersten.util.LOG;

/**
 * Google-Anmeldung über den AccountManager von Android: Konto wählen, Token holen und das
 * Ergebnis an onGoogleOAuthSuccessful bzw. onGoogleOAuthFailed melden (UI Thread).
 */
public abstract class GoogleServicesActivity extends BaseActivity {

    private static final String TAG = GoogleServicesActivity.class.getSimpleName();

    /**
     * Protected so that subclasses can recognise this request code. Subclasses that override
     * onActivityResult must call super, or sign-in never continues.
     */
    protected static final int REQUEST_CODE_CHOOSE_ACCOUNT = 1001;
    private static final String ACCOUNT_TYPE = "com.google";
    private static final String AUTH_TOKEN_TYPE = "oauth2:email";

    /**
     * The chosen account; null until chosen and again after a failed token request.
     */
    private Account mAccount;

    /**
     * Asks for a Google account if none is chosen yet, then requests its token.
     */
    protected void verifyGoogleUser() {
        if (mAccount == null) {
            // Only accounts of the Google type are offered; every other option is left at null.
            Intent intent = AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_ACCOUNT);
        } else {
            requestAuthToken();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CHOOSE_ACCOUNT) {
            // The coming onResume belongs to this result.
            setResumeAfterActivityResult(true);

            // data is null when the chooser is cancelled. Both RESULT_OK and a non-null account
            // name are needed to continue.
            String accountName = data != null ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
            if (resultCode == RESULT_OK && accountName != null) {
                // The account is remembered, so the next verifyGoogleUser call skips the chooser.
                mAccount = new Account(accountName, ACCOUNT_TYPE);
                requestAuthToken();
            } else {
                onGoogleOAuthFailed();
            }
        }
    }

    private void requestAuthToken() {
        // Passing the activity lets the AccountManager show its own consent screen if one is
        // needed before it returns a token.
        AccountManager.get(this).getAuthToken(mAccount, AUTH_TOKEN_TYPE, null, this, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                String token = null;
                try {
                    // getResult throws when the request is cancelled or fails. Each exception is
                    // logged and leaves the token null, which then counts as a failure.
                    token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
                } catch (Exception e) {
                    LOG.e(TAG, e);
                }
                // Copied into a final local so the Runnable below can read it.
                final String accessToken = token;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (accessToken != null) {
                            onGoogleOAuthSuccessful(accessToken);
                        } else {
                            // A retry asks for the account again.
                            mAccount = null;
                            onGoogleOAuthFailed();
                        }
                    }
                });
            }
        }, null);
    }

    /**
     * Default hooks that only log; subclasses override them to act on the result.
     */
    protected void onGoogleOAuthSuccessful(String accessToken) {
        LOG.d(TAG, "Google OAuth successful");
    }

    protected void onGoogleOAuthFailed() {
        LOG.w(TAG, "Google OAuth failed");
    }
}
