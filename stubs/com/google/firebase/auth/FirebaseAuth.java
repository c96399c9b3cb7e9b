// Stand-in for Firebase Auth (the sign-in service can't be had here): who is signed in, and
// listeners told of it on the main looper. signIn stands in for the Google sign-in itself.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private volatile boolean closed;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            // Needs no FirebaseApp here; the real getInstance throws when the default app was not
            // initialized.
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** Test hook: signs out without telling anyone and drops every listener (and pending events). */
    public static synchronized void resetForTesting() {
        if (instance != null) {
            synchronized (instance) {
                instance.closed = true;
                instance.currentUser = null;
                instance.listeners.clear();
            }
            instance = null;
        }
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Stands in for Google sign-in: signs this person in. The uid is 28 hex characters of the
     * SHA-1 of the e-mail (trimmed, lower case), so the same person always gets the same uid.
     */
    public synchronized void signIn(String displayName, String email) {
        if (email == null) {
            throw new IllegalArgumentException("email is required");
        }
        currentUser = new FirebaseUser(uidFor(email), displayName, email, null);
        tellAll();
    }

    /** Signs out; listeners are told if someone was signed in. */
    public synchronized void signOut() {
        if (currentUser != null) {
            currentUser = null;
            tellAll();
        }
    }

    /** Told once now and on each sign-in and sign-out, always posted to the main looper. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        tell(listener);
    }

    public synchronized void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void tellAll() {
        for (AuthStateListener l : listeners) {
            tell(l);
        }
    }

    private void tell(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    private static String uidFor(String email) {
        try {
            // Here the uid follows from the e-mail; real uids are assigned by Firebase and do not.
            byte[] hash = MessageDigest.getInstance("SHA-1")
                    .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
