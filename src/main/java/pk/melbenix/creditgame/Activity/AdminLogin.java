/*
 * Admin sign-in screen: reads the admin mobile number and password once from the "admin" node and
 * compares them with the typed fields, opening AdminView on an exact match. It also handles a
 * phone-login result by filling the mobile field with the verified number. Back always returns to
 * Home.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.accountkit.Account;
import com.facebook.accountkit.AccountKit;
import com.facebook.accountkit.AccountKitCallback;
import com.facebook.accountkit.AccountKitError;
import com.facebook.accountkit.AccountKitLoginResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pk.melbenix.creditgame.R;

public class AdminLogin extends AppCompatActivity{

    /**
     * onActivityResult acts only on results that carry this request code.
     */
    public static int APP_REQUEST_CODE = 99;

    private Button Login;
    private EditText Mobile,Password;
    /**
     * These stay null until the single read completes. Until then, validate always fails, because
     * equals(null) returns false.
     */
    String Amobile,Apassword;

    FirebaseAuth mAuth;
    DatabaseReference mDatabase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // finish() does not stop onCreate, so the listeners below are still set up when offline.
        if(!isNetworkAvailable())
        {
            Intent intent = new Intent(AdminLogin.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        try {
            // The try only covers registering the listener. The callback runs later, outside it,
            // so a missing "mobile" or "pass" child throws there.
            FirebaseDatabase.getInstance().getReference().child("admin").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Amobile = dataSnapshot.child("mobile").getValue().toString();
                    Apassword = dataSnapshot.child("pass").getValue().toString();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(AdminLogin.this, "Try again!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }

        Mobile = findViewById(R.id.admin_number);
        Password = findViewById(R.id.admin_pass);
        Login = findViewById(R.id.login_admin);

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate(Mobile.getText().toString(),Password.getText().toString());
            }
        });
    }

    /**
     * Both values must match exactly, including case and spaces. On success this screen is not
     * finished, so Back from AdminView returns here.
     */
    private void validate(String mobile,String password){
        if(mobile.equals(Amobile) && password.equals(Apassword)){
            startActivity(new Intent(AdminLogin.this, AdminView.class));
        }
        else {
            Toast.makeText(this, "Invalid Username or Password", Toast.LENGTH_LONG).show();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == APP_REQUEST_CODE) { // confirm that this response matches your request
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");
            String toastMessage;
            // An error shows its type's message, a cancel shows "Cancelled", and any other result
            // counts as success.
            if (loginResult.getError() != null) {
                toastMessage = loginResult.getError().getErrorType().getMessage();
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            } else if (loginResult.wasCancelled()) {
                toastMessage = "Cancelled";
                Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
            } else {
                if (loginResult.getAccessToken() != null) {
                    toastMessage = "Great! Now Click on SignIn Button";
                    Toast.makeText(this, toastMessage, Toast.LENGTH_LONG).show();
                } else {
                    toastMessage = String.format("Success:%s...",
                            loginResult.getAuthorizationCode().substring(0, 10));
                }

                // The signed-in account's phone number is copied into the mobile field, so the
                // admin only needs to type the password.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(final Account account) {
                        String id = account.getId();
                        String phoneNumber = account.getPhoneNumber().toString();
                        Mobile.setText(phoneNumber);
                    }

                    @Override
                    public void onError(final AccountKitError error) {

                    }
                });

            }

        }
    }


    @Override
    public void onBackPressed() {
        // Back opens Home and closes this screen instead of returning to the previous one.
        startActivity(new Intent(getApplicationContext(),Home.class));
        finish();
    }

}
