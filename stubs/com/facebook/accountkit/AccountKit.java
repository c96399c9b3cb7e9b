// Stand-in for Facebook AccountKit (a sign-in service that can't be had here): the types with the
// members the app calls. Nothing in the app starts AccountKit's phone login.
package com.facebook.accountkit;

public class AccountKit {
    /** There is no AccountKit here, so there is never a current account. */
    public static void getCurrentAccount(AccountKitCallback<Account> callback) {
        callback.onError(new AccountKitError(AccountKitError.Type.INTERNAL_ERROR));
    }
}
