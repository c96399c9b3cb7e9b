// Stand-in for Facebook AccountKit (a sign-in service that can't be had here): the types with the
// members the app calls. Nothing in the app starts AccountKit's phone login.
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
