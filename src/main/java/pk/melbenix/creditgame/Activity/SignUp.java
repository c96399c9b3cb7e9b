/*
 * Drives sign-in and the first routing. onCreate either goes straight to the account check for a
 * user who is already signed in, or arms the button to launch the FirebaseUI Google flow, whose
 * result comes back through onActivityResult under RC_SIGN_IN. Both paths end in
 * checkIfUserExists, which needs a signed-in user and a network, reads the user's node once and
 * finishes this screen. mAuth is set in onCreate before either path uses it.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Arrays;

import pk.melbenix.creditgame.R;

/**
 * The launcher. A signed-out user signs in with Google; a user whose node users/<refer code>
 * exists goes to Home, a new one to JazzNumberActivity, which creates it.
 */
public class SignUp extends AppCompatActivity {

    /**
     * Matches the sign-in launch to its result in onActivityResult; results for any other request
     * code are ignored there.
     */
    private static final int RC_SIGN_IN = 123;
    FirebaseAuth mAuth;
    Button signInBtn;
    /**
     * Set only in checkIfUserExists, from the current user's uid.
     */
    String myReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        mAuth = FirebaseAuth.getInstance();
        signInBtn = findViewById(R.id.google_sign_in);

        // A signed-in user goes on at once
        if (mAuth.getCurrentUser() != null) {
            checkIfUserExists();
        }

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder()
                        .setAvailableProviders(Arrays.asList(new AuthUI.IdpConfig.GoogleBuilder().build()))
                        .build(), RC_SIGN_IN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            // Needs both RESULT_OK and a current user. A backed-out or failed flow leaves the user
            // here with the toast, and the button still works.
            if (resultCode == RESULT_OK && mAuth.getCurrentUser() != null) {
                checkIfUserExists();
            } else {
                Toast.makeText(this, "Sign in cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void checkIfUserExists() {
        // Offline, the database read is never attempted; return keeps the rest of the method from
        // running after finish().
        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
            return;
        }
        // The refer code is the last six characters of the uid and keys the user's node
        myReferCode = mAuth.getCurrentUser().getUid();
        // For a 28-character uid, substring(22) keeps characters 22 to 27, the last six.
        myReferCode = myReferCode.substring(myReferCode.length() - 6);
        // A single-value listener fires once and then detaches, so a later change to the node does
        // not route the user again.
        FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    startActivity(new Intent(SignUp.this, Home.class));
                } else {
                    startActivity(new Intent(SignUp.this, JazzNumberActivity.class));
                }
                // Runs in both branches, so SignUp leaves the back stack once the user is routed.
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // After a cancelled read the screen stays open and unrouted; tapping sign-in again
                // runs the flow and this check once more.
                Toast.makeText(SignUp.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
