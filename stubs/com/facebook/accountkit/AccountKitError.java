// Stand-in for Facebook AccountKit (a sign-in service that can't be had here): the types with the
// members the app calls. Nothing in the app starts AccountKit's phone login.
package com.facebook.accountkit;

public class AccountKitError {
    public enum Type {
        /**
         * Only type here; AccountKit defines several more.
         */
        INTERNAL_ERROR("AccountKit is not available");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
