/*
 * Shows a screen with four choices, each of which opens WebViews with an integer "number" extra
 * from 1 to 4 and closes this screen. Back, from the system or the layout handler, opens Home
 * instead of returning to the previous screen. On creation it starts a one-time database read of
 * the "adunits" node, which sets up an interstitial ad and a banner inside the rlOne layout. If no
 * network is connected, it then redirects to NoInternet.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pk.melbenix.creditgame.R;

public class DailyView extends AppCompatActivity {

   FirebaseAuth mAuth;
    private long openTime;
    private long currentTime;
    InterstitialAd mInterstitialAd;
    String InterstitialId;
    String bannerId;
    AdView mAdView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_view);

        mAuth = FirebaseAuth.getInstance();
        // The ad object must exist before LoadInterstitialAd runs, because the asynchronous read
        // callback sets its unit id and calls loadAd on it.
        mInterstitialAd = new InterstitialAd(DailyView.this);
        LoadInterstitialAd();

        // The ad read has already been started when this check runs, and finish() only ends the
        // screen after onCreate returns.
        if(!isNetworkAvailable()){
            Intent intent = new Intent(this, NoInternet.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The four click handlers differ only in the "number" extra (1 to 4) that WebViews receives,
     * and each finishes this screen after starting it.
     */
    public void onClickOneView(View view) {
        Intent intent = new Intent(DailyView.this, WebViews.class);
        intent.putExtra("number", 1);
        startActivity(intent);
        finish();
    }

    public void onClickTwoView(View view) {
        Intent intent = new Intent(DailyView.this, WebViews.class);
        intent.putExtra("number", 2);
        startActivity(intent);
        finish();
    }

    public void onClickThreeView(View view) {
        Intent intent = new Intent(DailyView.this, WebViews.class);
        intent.putExtra("number", 3);
        startActivity(intent);
        finish();
    }

    public void onClickFourView(View view) {
        Intent intent = new Intent(DailyView.this, WebViews.class);
        intent.putExtra("number", 4);
        startActivity(intent);
        finish();
    }

    /**
     * Layout click handler that routes through onBackPressed, so both back paths behave the same.
     */
    public void onClickBackDaily(View view){
        onBackPressed();
    }
    /**
     * Starts a new Home and finishes, rather than popping back to whatever screen opened this one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(DailyView.this, Home.class);
        startActivity(intent);
        finish();
    }
    /**
     * Returns false when there is no active network at all (null) or when the active one is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Ad unit ids come from the database's "adunits" node, with its "interstitial" and "banner"
     * children, read once rather than kept under a listener.
     */
    private void LoadInterstitialAd() {
        DatabaseReference adunitRef = FirebaseDatabase.getInstance().getReference();
        adunitRef = adunitRef.child("adunits");
        adunitRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                    InterstitialId = snapshot.child("interstitial").getValue().toString();
                    bannerId = snapshot.child("banner").getValue().toString();
                    mInterstitialAd.setAdUnitId(InterstitialId);
                    mInterstitialAd.loadAd(new  AdRequest.Builder().build());

                // The banner is created in code and appended to rlOne; its unit id is set after
                // addView but before loadAd.
                LinearLayout background = findViewById(R.id.rlOne);

                mAdView = new AdView(DailyView.this);
                mAdView.setAdSize(AdSize.BANNER);
                background.addView(mAdView);

                mAdView.setAdUnitId(bannerId);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read, neither ad is configured and the user only sees a short toast.
                Toast.makeText(DailyView.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }


}
