// Stand-in for Firebase Auth's FirebaseUser (the sign-in service can't be had here): the signed-in
// person as FirebaseAuth.signIn made them.
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;
    private final String displayName;
    private final String email;
    private final Uri photoUrl;

    FirebaseUser(String uid, String displayName, String email, Uri photoUrl) {
        this.uid = uid;
        this.displayName = displayName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    /** Null: the stand-in's users have no photo. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
