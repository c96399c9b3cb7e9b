// Stand-in for Facebook AccountKit (a sign-in service that can't be had here): the types with the
// members the app calls. Nothing in the app starts AccountKit's phone login.
package com.facebook.accountkit;

import android.os.Parcelable;

public interface AccountKitLoginResult extends Parcelable {
    AccountKitError getError();

    boolean wasCancelled();

    Object getAccessToken();

    String getAuthorizationCode();
}
