/*
 * Shows the signed-in user's balance, total withdrawn and `kycnumber` from the realtime database
 * and lets them request a withdrawal. A listener on the database root fills the text views and
 * caches the minimum, balance and total withdrawn. The transfer button checks the entered amount
 * against those cached numbers, then `updateDb` writes a request, a history entry and the new
 * totals. Ad unit ids are read once from `adunits`: the interstitial is shown as soon as it loads,
 * and a banner is added to the layout. The user's node key is the last six characters of the auth
 * uid.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import pk.melbenix.creditgame.R;

public class Jazzcash extends AppCompatActivity {

    /**
     * `finalBal` and `income` both display the same `balance` value.
     */
    TextView finalBal, jazznumber, withdraw, income, minimumWithdaw;
    Button transferBtn;
    EditText withdrawAmount;
    /**
     * Cached by the root listener and null until its first complete read; the click handler
     * refuses to act while any of them is null.
     */
    Integer minWithdraw, incomeAmount, totalWithdrawn;
    /**
     * Key of the user's node, e.g. a uid ending in "a1b2c3" gives "a1b2c3".
     */
    String myReferCode;
    FirebaseAuth mAuth;
    String InterstitialId, bannerId;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    LinearLayout linearLayout;
    SpinKitView spinKitView;
    RelativeLayout relativeLayout;
    /**
     * Kept so `onDestroy` can detach this exact listener from the root.
     */
    ValueEventListener userListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazz);

        // Created before `LoadInterstitialAd` because that method's callback sets the unit id on
        // it and loads it.
        mInterstitialAd = new InterstitialAd(Jazzcash.this);
        LoadInterstitialAd();


        finalBal = findViewById(R.id.tv_finalbalance);
        jazznumber = findViewById(R.id.tv_jazznumber);
        withdraw = findViewById(R.id.tv_withdraw);
        income = findViewById(R.id.tv_income);
        minimumWithdaw = findViewById(R.id.tv_minimumWithdrawAmount);
        withdrawAmount = findViewById(R.id.et_withdraw_amount);
        transferBtn = findViewById(R.id.transferBtn);
        relativeLayout = findViewById(R.id.jazzrelative);
        linearLayout = findViewById(R.id.linearjazz);
        spinKitView = findViewById(R.id.spin_kit_jazz);

        // The spinner hides after a fixed 3000 ms whether or not the database data has arrived
        // yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                spinKitView.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);

            }
        }, 3000);

        mAuth = FirebaseAuth.getInstance();
        // Requires a signed-in user.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // `finish()` does not return, so the rest of `onCreate` still runs after the redirect to
        // the offline screen.
        if (isNetworkAvailable() == false){
            Intent intent = new Intent(Jazzcash.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        transferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // An empty field only shows an inline error; nothing is sent.
               if (withdrawAmount.getText().toString().equals("")){

                   withdrawAmount.setError("Please enter Amount!");


               }
               else{

                   // Connectivity is checked again at click time because the network may have
                   // dropped since `onCreate`.
                   if (isNetworkAvailable() == false){
                       Intent intent = new Intent(Jazzcash.this, NoInternet.class);
                       startActivity(intent);
                       finish();
                       return;
                   }

                   // Nothing to check against until the user's data and the minimum have loaded.
                   if (minWithdraw == null || incomeAmount == null || totalWithdrawn == null) {
                       Snackbar.make(relativeLayout ,"Try again!", Snackbar.LENGTH_LONG).show();
                       return;
                   }

                   // `Integer.parseInt` throws `NumberFormatException` for text that is not a
                   // whole number or that exceeds int range.
                   Integer amount = Integer.parseInt(withdrawAmount.getText().toString());

                   // The amount must be at least the minimum and at most the balance. Example:
                   // with minimum 100 and balance 250, entering 50 shows the minimum message, 300
                   // shows insufficient balance, and 200 calls `updateDb`.
                   if (amount >= minWithdraw){


                       if (amount <= incomeAmount){

                           updateDb();
                           // Shown right after the writes are issued; it does not wait for them to
                           // complete.
                           Snackbar.make(relativeLayout ,"Transfer request sent!!!", Snackbar.LENGTH_LONG).show();

                       }

                       else{
                           Snackbar.make(relativeLayout ,"You've insufficient balance!!!", Snackbar.LENGTH_LONG).show();
                       }

                   }

                   else{

                       Snackbar.make(relativeLayout ,"Minimum withdraw amount is Rs "+ minWithdraw, Snackbar.LENGTH_LONG).show();

                   }



               }

            }
        });


        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        // Attached to the whole root, so a change anywhere in the database re-runs this and
        // refreshes both the views and the cached numbers.
        userListener = rootRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A missing child makes `getValue()` null and `toString()` throw. The catch keeps
                // values set before the failing line, and later fields keep their previous values.
                try {

                    jazznumber.setText(dataSnapshot.child("users").child(myReferCode).child("kycnumber").getValue().toString());
                    finalBal.setText(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    income.setText(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    withdraw.setText(dataSnapshot.child("users").child(myReferCode).child("totalwithdrawn").getValue().toString());
                    minimumWithdaw.setText("Minimum withdraw amount : Rs " + dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    // The minimum is parsed from the same string that the label displays.
                    minWithdraw = Integer.valueOf(dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());

                    incomeAmount = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    totalWithdrawn = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("totalwithdrawn").getValue().toString());


                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        // The `adunits` read completes asynchronously, so this listener is in place before
        // `loadAd` runs.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the interstitial immediately once it has loaded.
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });


    }

    /**
     * Re-reads the amount from the field and derives the new totals from the cached values.
     * Example: balance 250, withdrawn 100, amount 200 gives balance 50 and withdrawn 300.
     */
    private void updateDb() {

        Integer amount = Integer.valueOf(withdrawAmount.getText().toString());

        final FirebaseDatabase mdb = FirebaseDatabase.getInstance();
        final DatabaseReference ref = mdb.getReference("users").child(myReferCode);

        Map<String, Object> childValues = new HashMap<>();

        Integer newbalance = incomeAmount - amount;
        Integer newWithdraw = totalWithdrawn + amount;

        childValues.put("balance", newbalance);
        childValues.put("totalwithdrawn", newWithdraw);

        // Stored below as the `Date.toString()` text, not as a timestamp.
        Date date1=Calendar.getInstance().getTime();


        DatabaseReference historyRef = mdb.getReference("users").child(myReferCode).child("jazzhistory");
        // `push().getKey()` generates a unique, time-ordered key, and `child(key)` addresses a new
        // entry under it.
        DatabaseReference historyEntry = historyRef.child(historyRef.push().getKey());

        Map<String, Object> historyMap = new HashMap<>();

        // Amounts are stored as strings through `"" + amount`.
        historyMap.put("amount", ""+amount);
        historyMap.put("time", ""+date1);


        // The request is also recorded under the top-level `jazzcash/<code>` node, together with
        // the number shown on screen.
        DatabaseReference cashRef= mdb.getReference("jazzcash").child(myReferCode);
        DatabaseReference cashEntry= cashRef.child(cashRef.push().getKey());

        Map<String, Object> cashmap = new HashMap<>();

        cashmap.put("amount", ""+amount);
        cashmap.put("time", ""+date1);
        cashmap.put("number", jazznumber.getText().toString());

        // These are three separate writes with no completion listeners. The balance update comes
        // last, and it triggers the root listener, which refreshes the cached numbers.
        cashEntry.updateChildren(cashmap);

        historyEntry.updateChildren(historyMap);

        ref.updateChildren(childValues);

    }

    /**
     * Reads `adunits` once. It configures the interstitial and also builds a banner from the same
     * snapshot.
     */
    private void LoadInterstitialAd(){

        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        rootRef.child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Both the `interstitial` and `banner` children must exist for the ads to load.
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();

                mInterstitialAd.setAdUnitId(InterstitialId);
                AdRequest ad = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(ad);



                // The banner is created in code and added to the `rlOne` container. Its unit id is
                // set before `loadAd`.
                LinearLayout ll = findViewById(R.id.rlOne);

                mAdView = new AdView(Jazzcash.this);
                mAdView.setAdSize(AdSize.BANNER);
                ll.addView(mAdView);

                mAdView.setAdUnitId(bannerId);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Jazzcash.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * True only when there is an active network and it reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Has the `(View)` signature that a layout `onClick` handler needs, and routes to the same
     * navigation as the back key.
     */
    public void onClickBackItem(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the root listener so it stops updating views after the screen is gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(userListener);
    }

    /**
     * Back always opens `Home` and finishes this screen, instead of returning to whatever was
     * underneath it.
     */
    @Override
    public void onBackPressed() {

        Intent i =new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }


}
