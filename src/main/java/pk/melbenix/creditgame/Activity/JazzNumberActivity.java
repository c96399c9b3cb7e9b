/*
 * Collects a payout mobile number and an optional referral code from the signed-in Firebase user.
 * It then creates that user's records in the Firebase Realtime Database and opens Home. The submit
 * button checks the number and shows a confirmation dialog. Continue either calls updateDb(0)
 * directly or goes through checkIfReferCodeIsCorrectOrNot, which calls updateDb(1) only when a
 * node named by the entered code exists under "users". Every record is keyed by myReferCode, and a
 * verified code also credits the referrer's balance and referral list. onActivityResult can fill
 * the number field from an Account Kit login result.
 */
package pk.melbenix.creditgame.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import pk.melbenix.creditgame.R;

public class JazzNumberActivity extends AppCompatActivity {
    CircleImageView ProfImg;
    TextView ProfEmail;
    ProgressDialog progressDialog;
    /**
     * referPoint is the bonus read from values/referpoints and points is the referrer's current
     * balance; the referral listener sums them and writes the total back as the referrer's new
     * balance.
     */
    int referPoint, points;
    /**
     * Guard for the referral listener: 0 until the referrer has been credited, then 1, so later
     * firings of that listener add nothing more.
     */
    int referred = 0;
    FirebaseAuth mAuth;
    Button submitBtn;
    DatabaseReference mDatabase;
    EditText kyc_number, kyc_refer;
    String bannerId;
    String InterstitialId;
    String myReferCode;
    /**
     * Android ANDROID_ID of this device, used as a key under the "deviceid" node that maps to the
     * user's email.
     */
    String deviceId;
    Integer correct;

    /**
     * Builds the screen, resolves the user's key and wires the submit flow; nothing is written to
     * the database until the user confirms the number in the dialog.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_jazz_number);
        mAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(this);
        // Starts the asynchronous ad-unit read early; its callback fills bannerId and
        // InterstitialId whenever it arrives.
        LoadInterstitialAd();

        ProfEmail = findViewById(R.id.kyc_email);
        kyc_number = findViewById(R.id.kyc_number);
        kyc_refer = findViewById(R.id.kyc_refercode);
        ProfImg = findViewById(R.id.kyc_image);
        submitBtn = findViewById(R.id.submitBtn);

        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        // finish() only closes the activity after this call returns, so the setup lines below
        // still run here even when NoInternet is launched.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        // A signed-in Firebase user is a precondition: getCurrentUser() is dereferenced here and
        // again in updateDb and the referral listener.
        ProfEmail.setText(mAuth.getCurrentUser().getEmail());
        Uri photoUrl = mAuth.getCurrentUser().getPhotoUrl();
        try {
            // Loads the account photo with a user placeholder; any exception is printed and caught
            // so the rest of the screen still sets up.
            Picasso.get().load(photoUrl).placeholder(R.drawable.user).into(ProfImg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The user's own code is the last six characters of the Firebase UID, so a UID ending in
        // "aB3xYz" gives "aB3xYz". It is both this user's node name under "users" and the code
        // other users enter to name this user as referrer.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        submitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty field only shows an error on the input; no dialog opens.
                if (kyc_number.getText().toString().equals("")) {
                    kyc_number.setError("Please enter JazzCash number");

                } else if (kyc_number.getText().toString().length() == 11) {
                    final Dialog dialog = new Dialog(JazzNumberActivity.this);
                    // requestFeature must run before setContentView, which is why the title is
                    // removed first; the transparent background lets the custom layout define the
                    // dialog's shape.
                    dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.jazzcash_confirm_mobile_number);

                    Button editNumbBtn = dialog.findViewById(R.id.editNumbBtn);
                    Button continueBtn = dialog.findViewById(R.id.continueBtn);

                    // Edit just closes the dialog and leaves the typed number in place for
                    // correction.
                    editNumbBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    continueBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();

                            // With no code the account is created at once without referral;
                            // otherwise the code is checked first. Both paths keep a
                            // non-cancelable progress dialog up until updateDb or the check's
                            // failure callback dismisses it.
                            if (kyc_refer.getText().toString().equals("")) {
                                //If User has no refer code
                                progressDialog.setTitle("Please Wait");
                                progressDialog.setMessage("Creating Account...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                updateDb(0);
                            } else {
                                //If User has refer code,check if it is correct or not
                                progressDialog.setTitle("Please Wait");
                                progressDialog.setMessage("Creating Account...");
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                checkIfReferCodeIsCorrectOrNot();
                            }
                        }
                    });

                    dialog.show();
                } else {
                    kyc_number.setError("11 digits required");
                    Toast.makeText(JazzNumberActivity.this, "Invalid Mobile Number - it should be 11 digits . \n i.e 03012345678", Toast.LENGTH_SHORT).show();
                }
            }


        });

    }

    /**
     * Reads the whole "users" node once and treats the trimmed referral code as valid only if a
     * child with that exact name exists. A wrong code still creates the account, just without
     * referral (rcode 0). If the read is cancelled, the progress dialog closes and no account is
     * created, so the user can press submit again.
     */
    private void checkIfReferCodeIsCorrectOrNot() {
        FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Trimming matters: " aB3xYz " matches the node aB3xYz, and the same trimmed text
                // is used later as the referrer's key.
                if (dataSnapshot.hasChild(kyc_refer.getText().toString().trim())) {
                    Toast.makeText(JazzNumberActivity.this, "Refer code is Correct", Toast.LENGTH_SHORT).show();
                    updateDb(1);
                } else {
                    Toast.makeText(JazzNumberActivity.this, "Refer code is wrong", Toast.LENGTH_SHORT).show();
                    updateDb(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(JazzNumberActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Writes the new user's records and opens Home. rcode 1 means a verified referral code and 0
     * means none; any other value writes nothing and leaves the progress dialog showing. The two
     * branches differ only in the stored refercode field, the referrer credit and the referid
     * extra.
     */
    private void updateDb(int rcode) {

        Integer zero = 0;
        String date;
        //if refercode exist
        if (rcode == 1) {
            Calendar calendar = Calendar.getInstance();
            // Pattern gives day, month and four-digit year with no separators, an eight-character
            // string stored as the sign-up date.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy");
            date = simpleDateFormat.format(calendar.getTime());

            //To create user in Firebase and store name,email,kyc no. ,refer code//

            final HashMap taskC = new HashMap();
            // The "video" node starts with a fixed date string and a complete count of 0; setValue
            // replaces the whole node rather than merging into it.
            taskC.put("TaskCompletedDate", "Aug 14, 1947");
            taskC.put("complete", zero);

            FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("video").setValue(taskC);

            FirebaseDatabase UserReferDatabase = FirebaseDatabase.getInstance();
            DatabaseReference UserReference = UserReferDatabase.getReference("users").child(myReferCode);

            // updateChildren merges these keys into users/<myReferCode>, so other children such as
            // video and completedtaskinfo are kept. balance and totalwithdrawn are stored as the
            // string "0", and later code parses balance as a string.
            HashMap<String, Object> User = new HashMap<>();
            User.put("name", mAuth.getCurrentUser().getDisplayName());
            User.put("email", mAuth.getCurrentUser().getEmail());
            User.put("kycnumber", kyc_number.getText().toString());
            // Stores the trimmed referral code so the referrer stays recorded on this user's node.
            User.put("refercode", kyc_refer.getText().toString().trim());
            User.put("myrefercode", myReferCode);
            User.put("balance", "0");
            User.put("totalwithdrawn", "0");
            User.put("date", date);


            // Listens at the database root, so the first callback receives a snapshot of the whole
            // database. The referred flag and removeEventListener limit the credit to one payment.
            // If values/referpoints or the referrer's balance is missing or not numeric, the
            // exception is printed, referred stays 0 and the listener stays attached, so a later
            // database change retries.
            FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    try {
                        if (referred == 0) {
                            // Both numbers come from strings. A referrer balance of "40" with
                            // referpoints "10" makes updateReferPoints write "50".
                            referPoint = Integer.valueOf(dataSnapshot.child("values").child("referpoints").getValue().toString());
                            points = Integer.valueOf(dataSnapshot.child("users").child(kyc_refer.getText().toString().trim()).child("balance").getValue().toString());
                            updateReferPoints();
                            // Set right after the credit so a second snapshot arriving before
                            // removal cannot credit again.
                            referred = 1;
                            // Paid once: this listener has nothing more to do.
                            FirebaseDatabase.getInstance().getReference().removeEventListener(this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Writes the summed balance to the referrer's node and adds one entry under the
                // referrer's referlist holding the new user's display name.
                private void updateReferPoints() {
                    FirebaseDatabase referdb = FirebaseDatabase.getInstance();
                    DatabaseReference dbreff = referdb.getReference("users").child(kyc_refer.getText().toString().trim());
                    HashMap<String, Object> balance = new HashMap<>();
                    // The sum is converted back to a string to match how balance is stored
                    // elsewhere in this class.
                    balance.put("balance", String.valueOf(points + referPoint));
                    dbreff.updateChildren(balance);

                    DatabaseReference databaseReference = referdb.getReference("users").child(kyc_refer.getText().toString().trim()).child("referlist");
                    // push().getKey() makes a fresh unique child key, so each referral adds a new
                    // list entry instead of overwriting an earlier one.
                    DatabaseReference dbreff2 = databaseReference.child(databaseReference.push().getKey());
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("name", mAuth.getCurrentUser().getDisplayName());
                    dbreff2.updateChildren(map);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {

                }
            });

            FirebaseDatabase UsersReferClick = FirebaseDatabase.getInstance();
            DatabaseReference userClickRe = UsersReferClick.getReference("deviceid");
            HashMap<String, Object> referClick = new HashMap<>();
            // Maps this device's ANDROID_ID to the user's email under "deviceid"; updateChildren
            // leaves the other devices' entries in place.
            referClick.put(deviceId, mAuth.getCurrentUser().getEmail());

            FirebaseDatabase UsersReferTask1 = FirebaseDatabase.getInstance();
            // Ten task nodes, task1 to task10, each start with click, impression and download set
            // to "0" under users/<myReferCode>/completedtaskinfo.
            DatabaseReference tRef1 = UsersReferTask1.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> referTask1 = new HashMap<>();
            referTask1.put("click", "0");
            referTask1.put("impression", "0");
            referTask1.put("download", "0");


            FirebaseDatabase UsersReferTask2 = FirebaseDatabase.getInstance();
            DatabaseReference tRef2 = UsersReferTask2.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
            HashMap<String, Object> referTask2 = new HashMap<>();
            referTask2.put("click", "0");
            referTask2.put("impression", "0");
            referTask2.put("download", "0");

            FirebaseDatabase UsersReferTask3 = FirebaseDatabase.getInstance();
            DatabaseReference tRef3 = UsersReferTask3.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
            HashMap<String, Object> referTask3 = new HashMap<>();
            referTask3.put("click", "0");
            referTask3.put("impression", "0");
            referTask3.put("download", "0");

            FirebaseDatabase UsersReferTask4 = FirebaseDatabase.getInstance();
            DatabaseReference tRef4 = UsersReferTask4.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
            HashMap<String, Object> referTask4 = new HashMap<>();
            referTask4.put("click", "0");
            referTask4.put("impression", "0");
            referTask4.put("download", "0");

            FirebaseDatabase UsersReferTask5 = FirebaseDatabase.getInstance();
            DatabaseReference tRef5 = UsersReferTask5.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
            HashMap<String, Object> referTask5 = new HashMap<>();
            referTask5.put("click", "0");
            referTask5.put("impression", "0");
            referTask5.put("download", "0");

            FirebaseDatabase UsersReferTask6 = FirebaseDatabase.getInstance();
            DatabaseReference tRef6 = UsersReferTask6.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
            HashMap<String, Object> referTask6 = new HashMap<>();
            referTask6.put("click", "0");
            referTask6.put("impression", "0");
            referTask6.put("download", "0");

            FirebaseDatabase UsersReferTask7 = FirebaseDatabase.getInstance();
            DatabaseReference tRef7 = UsersReferTask7.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
            HashMap<String, Object> referTask7 = new HashMap<>();
            referTask7.put("click", "0");
            referTask7.put("impression", "0");
            referTask7.put("download", "0");

            FirebaseDatabase UsersReferTask8 = FirebaseDatabase.getInstance();
            DatabaseReference tRef8 = UsersReferTask8.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
            HashMap<String, Object> referTask8 = new HashMap<>();
            referTask8.put("click", "0");
            referTask8.put("impression", "0");
            referTask8.put("download", "0");

            FirebaseDatabase UsersReferTask9 = FirebaseDatabase.getInstance();
            DatabaseReference tRef9 = UsersReferTask9.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
            HashMap<String, Object> referTask9 = new HashMap<>();
            referTask9.put("click", "0");
            referTask9.put("impression", "0");
            referTask9.put("download", "0");

            FirebaseDatabase UsersReferTask10 = FirebaseDatabase.getInstance();
            DatabaseReference tRef10 = UsersReferTask10.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
            HashMap<String, Object> referTask10 = new HashMap<>();
            referTask10.put("click", "0");
            referTask10.put("impression", "0");
            referTask10.put("download", "0");


            // The Firebase client queues these writes and nothing here waits for them to finish,
            // so the navigation below runs before the server confirms them.
            tRef1.updateChildren(referTask1);
            tRef2.updateChildren(referTask2);
            tRef3.updateChildren(referTask3);
            tRef4.updateChildren(referTask4);
            tRef5.updateChildren(referTask5);
            tRef6.updateChildren(referTask6);
            tRef7.updateChildren(referTask7);
            tRef8.updateChildren(referTask8);
            tRef9.updateChildren(referTask9);
            tRef10.updateChildren(referTask10);
            userClickRe.updateChildren(referClick);
            // The profile map is written last among these calls, after the video node and task
            // counters set above.
            UserReference.updateChildren(User);

            Intent intent = new Intent(this, Home.class);
            progressDialog.dismiss();
            // Passes the raw referral text, untrimmed, plus show=1 to Home.
            intent.putExtra("referid", kyc_refer.getText().toString());
            intent.putExtra("show", 1);
            startActivity(intent);

            // Finishing removes this screen, so Back from Home does not return to number entry.
            finish();
        } else if (rcode == 0) {

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMyyyy");
            date = simpleDateFormat.format(calendar.getTime());

            //To create user in Firebase and store name,email,kyc no.//

            final HashMap taskC = new HashMap();
            taskC.put("TaskCompletedDate", "Aug 14, 1947");
            taskC.put("complete", zero);

            FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("video").setValue(taskC);

            FirebaseDatabase UserReferDatabase = FirebaseDatabase.getInstance();
            DatabaseReference UserReference = UserReferDatabase.getReference("users").child(myReferCode);

            // Profile map without a refercode key; balance and totalwithdrawn again start as "0"
            // strings.
            HashMap<String, Object> User = new HashMap<>();
            User.put("name", mAuth.getCurrentUser().getDisplayName());
            User.put("email", mAuth.getCurrentUser().getEmail());
            User.put("kycnumber", kyc_number.getText().toString());
            User.put("myrefercode", myReferCode);
            User.put("balance", "0");
            User.put("totalwithdrawn", "0");
            User.put("date", date);

            FirebaseDatabase UsersReferClick = FirebaseDatabase.getInstance();
            DatabaseReference userClickRe = UsersReferClick.getReference("deviceid");
            HashMap<String, Object> referClick = new HashMap<>();
            // Device-to-email mapping, as in the referral branch.
            referClick.put(deviceId, mAuth.getCurrentUser().getEmail());

            // Same ten zeroed task nodes as in the referral branch.
            FirebaseDatabase UsersReferTask1 = FirebaseDatabase.getInstance();
            DatabaseReference tRef1 = UsersReferTask1.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> referTask1 = new HashMap<>();
            referTask1.put("click", "0");
            referTask1.put("impression", "0");
            referTask1.put("download", "0");


            FirebaseDatabase UsersReferTask2 = FirebaseDatabase.getInstance();
            DatabaseReference tRef2 = UsersReferTask2.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
            HashMap<String, Object> referTask2 = new HashMap<>();
            referTask2.put("click", "0");
            referTask2.put("impression", "0");
            referTask2.put("download", "0");

            FirebaseDatabase UsersReferTask3 = FirebaseDatabase.getInstance();
            DatabaseReference tRef3 = UsersReferTask3.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
            HashMap<String, Object> referTask3 = new HashMap<>();
            referTask3.put("click", "0");
            referTask3.put("impression", "0");
            referTask3.put("download", "0");

            FirebaseDatabase UsersReferTask4 = FirebaseDatabase.getInstance();
            DatabaseReference tRef4 = UsersReferTask4.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
            HashMap<String, Object> referTask4 = new HashMap<>();
            referTask4.put("click", "0");
            referTask4.put("impression", "0");
            referTask4.put("download", "0");

            FirebaseDatabase UsersReferTask5 = FirebaseDatabase.getInstance();
            DatabaseReference tRef5 = UsersReferTask5.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
            HashMap<String, Object> referTask5 = new HashMap<>();
            referTask5.put("click", "0");
            referTask5.put("impression", "0");
            referTask5.put("download", "0");

            FirebaseDatabase UsersReferTask6 = FirebaseDatabase.getInstance();
            DatabaseReference tRef6 = UsersReferTask6.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
            HashMap<String, Object> referTask6 = new HashMap<>();
            referTask6.put("click", "0");
            referTask6.put("impression", "0");
            referTask6.put("download", "0");

            FirebaseDatabase UsersReferTask7 = FirebaseDatabase.getInstance();
            DatabaseReference tRef7 = UsersReferTask7.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
            HashMap<String, Object> referTask7 = new HashMap<>();
            referTask7.put("click", "0");
            referTask7.put("impression", "0");
            referTask7.put("download", "0");

            FirebaseDatabase UsersReferTask8 = FirebaseDatabase.getInstance();
            DatabaseReference tRef8 = UsersReferTask8.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
            HashMap<String, Object> referTask8 = new HashMap<>();
            referTask8.put("click", "0");
            referTask8.put("impression", "0");
            referTask8.put("download", "0");

            FirebaseDatabase UsersReferTask9 = FirebaseDatabase.getInstance();
            DatabaseReference tRef9 = UsersReferTask9.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
            HashMap<String, Object> referTask9 = new HashMap<>();
            referTask9.put("click", "0");
            referTask9.put("impression", "0");
            referTask9.put("download", "0");

            FirebaseDatabase UsersReferTask10 = FirebaseDatabase.getInstance();
            DatabaseReference tRef10 = UsersReferTask10.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
            HashMap<String, Object> referTask10 = new HashMap<>();
            referTask10.put("click", "0");
            referTask10.put("impression", "0");
            referTask10.put("download", "0");


            // Queued writes, not awaited before navigating.
            tRef1.updateChildren(referTask1);
            tRef2.updateChildren(referTask2);
            tRef3.updateChildren(referTask3);
            tRef4.updateChildren(referTask4);
            tRef5.updateChildren(referTask5);
            tRef6.updateChildren(referTask6);
            tRef7.updateChildren(referTask7);
            tRef8.updateChildren(referTask8);
            tRef9.updateChildren(referTask9);
            tRef10.updateChildren(referTask10);
            userClickRe.updateChildren(referClick);
            UserReference.updateChildren(User);

            Intent intent = new Intent(this, Home.class);
            progressDialog.dismiss();
            // Home receives an empty referid, which is how this path differs from the referral
            // path in the extras.
            intent.putExtra("referid", "");
            intent.putExtra("show", 1);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Public with a single View parameter, the signature an android:onClick layout attribute
     * requires; it behaves like the system Back action.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    /**
     * True only when an active network exists and reports connected; no active network gives null
     * and so false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Reads the "adunits" node once and keeps its interstitial and banner values in fields; a
     * cancelled read only shows a toast and leaves both fields null.
     */
    private void LoadInterstitialAd() {

        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // toString() needs both children to be present in the snapshot.
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(JazzNumberActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Request code that onActivityResult compares with before reading an Account Kit result.
     */
    public static int APP_REQUEST_CODE = 99;

    /**
     * Handles the Account Kit phone login result. An error or a cancel only shows a toast. On
     * success, the verified phone number is fetched from the current account and written into the
     * number field.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == APP_REQUEST_CODE) {
            // The result travels as a parcelable extra under this key; data is read without a null
            // check, so this branch expects a returned intent.
            AccountKitLoginResult loginResult = data.getParcelableExtra("account_kit_log_in_result");

            if (loginResult.getError() != null) {
                Toast.makeText(this, loginResult.getError().getErrorType().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (loginResult.wasCancelled()) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT).show();
            } else {
                String str;
                // A token result shows a long toast telling the user to press SignUp next. The
                // authorization-code branch only builds a string from the code's first ten
                // characters and shows nothing.
                if (loginResult.getAccessToken() != null) {
                    str = "Great! Now Click on SignUp Button";
                    Toast.makeText(this, str, Toast.LENGTH_LONG).show();
                } else {
                    str = String.format("Success:%s...", loginResult.getAuthorizationCode().substring(0, 10));
                }

                // Asynchronous lookup of the logged-in account; on success the phone number's
                // string form replaces the field text, and errors are ignored.
                AccountKit.getCurrentAccount(new AccountKitCallback<Account>() {
                    @Override
                    public void onSuccess(Account account) {
                        String str = account.getPhoneNumber().toString();

                        kyc_number.setText(str);
                    }

                    @Override
                    public void onError(AccountKitError accountKitError) {

                    }
                });
            }

        }
    }
}
