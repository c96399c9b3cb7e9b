/*
 * Shows the user's refer code, copies it to the clipboard on tap, and shares an invitation text
 * containing the store link and the code. The code is the last six uid characters, the same rule
 * Home uses. LoadInterstitialAd reads adunits once, loads an interstitial that the ad listener
 * shows as soon as it loads, and adds a banner to rlOne. Back, whether from the key or
 * onClickBackItem, starts Home again and finishes this screen.
 */
package pk.melbenix.creditgame.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pk.melbenix.creditgame.R;

public class Invite extends AppCompatActivity {

    TextView inviteCode;
    Button shareBtn;
    String myReferCode;
    String InterstitialId, bannerId;

    FirebaseAuth mAuth;

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        inviteCode = findViewById(R.id.refercode_tv);
        shareBtn = findViewById(R.id.shareBtn);
        mAuth = FirebaseAuth.getInstance();

        // Created before LoadInterstitialAd because its callback sets the id and loads this
        // instance. The database callback arrives later on the main thread, so the ad listener set
        // further down is in place before loadAd.
        mInterstitialAd = new InterstitialAd(Invite.this);
        LoadInterstitialAd();


        // Requires a signed-in user whose uid has at least six characters.
        myReferCode = mAuth.getCurrentUser().getUid();
        myReferCode = myReferCode.substring(myReferCode.length() - 6);

        // finish() does not stop onCreate, so the views below are still filled in.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }

        inviteCode.setText(myReferCode);
        inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // "Refer Code" is only the clip's label; the copied text is the six-character code
                // itself.
                ClipData clip = ClipData.newPlainText("Refer Code", myReferCode);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(Invite.this, "Refer Code Copied", Toast.LENGTH_SHORT).show();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,"Hello Friends, Credit Score Study is Earning app with Rupee and also Earn with Jazzcash. Keep sharing with your Friends/Relatives/Anyone else to earn more and fast.Thank you. Check out Credit Score Study App at: https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName()+"\n Refer Code : "+myReferCode);
                sharingIntent.setType("text/plain");
                // Needed because the share chooser is started from the application context, which
                // has no task of its own.
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(sharingIntent);
            }
        });

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                mInterstitialAd.show();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Starts a new Home without the "show" extra, so Home's join dialog stays hidden.
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
    }

    /**
     * Sends the back item through the same path as the back key.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    // Checks for an active network connection
    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;

        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;

    }

    private void LoadInterstitialAd() {
        // A single read, so the ad ids are fetched once per onCreate and, unlike Home's banner
        // listener, there is nothing to remove later.
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();

                // The id is set before loadAd, which needs it.
                mInterstitialAd.setAdUnitId(InterstitialId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                View adContainer = findViewById(R.id.rlOne);
                // rlOne must be a LinearLayout for the cast below; one banner is added per
                // onCreate.
                mAdView = new AdView(Invite.this);
                mAdView.setAdSize(AdSize.BANNER);
                ((LinearLayout) adContainer).addView(mAdView);
                mAdView.setAdUnitId(bannerId);
                AdRequest adRequest1 = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Invite.this, "Try again!", Toast.LENGTH_SHORT).show();

            }
        });
    }

    AdView mAdView;
}
