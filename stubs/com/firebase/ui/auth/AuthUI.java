// Stand-in for FirebaseUI Auth's AuthUI (the sign-in service can't be had here): builds the
// sign-in Intent. The stand-in has no sign-in screen: whoever hosts the app (a test or a person)
// signs in with FirebaseAuth.signIn and hands back RESULT_OK.
package com.firebase.ui.auth;

import android.content.Intent;

import java.util.List;

public class AuthUI {
    private static final String SIGN_IN_ACTION = "com.firebase.ui.auth.SIGN_IN";

    private static final AuthUI INSTANCE = new AuthUI();

    private AuthUI() {
    }

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        SignInIntentBuilder() {
        }

        /** Accepted and not used: the stand-in's only provider is Google. */
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            // Only an action is set here; the real builder's Intent opens FirebaseUI's own sign-in
            // screen.
            return new Intent(SIGN_IN_ACTION);
        }
    }

    /** A sign-in provider; only Google here. */
    public static class IdpConfig {
        private IdpConfig() {
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}
