// Stand-in for Firebase Realtime Database's DatabaseError: just a message. The in-memory
// stand-in database never produces one; tests may build one to call onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    /**
     * Public here; the real DatabaseError is made by DatabaseError.fromCode and also carries a
     * code.
     */
    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
