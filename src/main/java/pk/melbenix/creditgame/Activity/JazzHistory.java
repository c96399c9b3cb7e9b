/*
 * Lists the signed-in user's amount and time entries kept under their "jazzhistory" node in
 * Firebase Realtime Database, and shows ads whose unit IDs come from the database. onCreate
 * derives the user's node key from the last six characters of the uid. It then attaches two
 * listeners: one on the user node toggles the empty-state label, and one on the history node fills
 * three parallel lists and rebuilds the adapter. Both listeners are detached in onDestroy. The ad
 * unit IDs are read once, and the interstitial is shown as soon as it loads.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pk.melbenix.creditgame.Adapter.JazzHistoryAdapter;
import pk.melbenix.creditgame.R;

public class JazzHistory extends AppCompatActivity {

    RecyclerView recyclerView ;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter mAdapter;
    /**
     * The three lists are parallel: index n in each describes the same row, so rows must be added
     * and removed from all three together.
     */
    List<String> jazzAmountList = new ArrayList<>();
    List<String> jazzTimeList = new ArrayList<>();
    List<String> jazzKeys = new ArrayList<>(); // the jazzhistory key of each row
    /**
     * Kept so onDestroy can detach the same listener objects.
     */
    ValueEventListener historyListener;
    ChildEventListener rowsListener;
    TextView notFound;
    /**
     * history is the user's node; root is its jazzhistory child.
     */
    DatabaseReference history,root;

    InterstitialAd mInterstitialAd;
    AdView mAdView;
    /**
     * These stay null until the adunits read in LoadInterstitialAd completes.
     */
    String InterstitialId,bannerId;
    FirebaseAuth mAuth;
    String myReferCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jazzcash_history);

        mAuth = FirebaseAuth.getInstance();
        notFound = findViewById(R.id.notWithdrawalsFound);

        // This is created before LoadInterstitialAd so that its callback has an ad to configure.
        mInterstitialAd = new InterstitialAd(this);
        LoadInterstitialAd();

        // The node key is the last six characters of the uid; for a 28-character uid,
        // substring(22) keeps characters 22 to 27.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length()-6);

        recyclerView = findViewById(R.id.recycler_view_jazzhistory);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        if(!isNetworkAvailable()){
            Intent intent = new Intent(JazzHistory.this,NoInternet.class);
            startActivity(intent);
            finish();
        }

        root = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("jazzhistory");
        history = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode);
        // This fires once on attach and again on any change under the user node, so the label
        // tracks whether a jazzhistory child exists.
        historyListener = history.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // The label shows while there is no history and hides once rows arrive.
                if(!dataSnapshot.hasChild("jazzhistory")){
                    notFound.setVisibility(View.VISIBLE);
                } else {
                    notFound.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // onChildAdded fires once for each existing entry on attach, and later for each new one.
        rowsListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                appendJazzAmount(dataSnapshot);
                // A fresh adapter is built over the same list objects on every callback.
                mAdapter = new JazzHistoryAdapter(jazzAmountList,jazzTimeList);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // The entry's old rows are taken out first, so a changed entry is not listed twice.
                int row;
                // indexOf is repeated because one entry can produce several rows sharing its key;
                // an entry with four children yields two rows, and the loop removes both.
                while ((row = jazzKeys.indexOf(dataSnapshot.getKey())) >= 0) {
                    jazzKeys.remove(row);
                    jazzAmountList.remove(row);
                    jazzTimeList.remove(row);
                }
                appendJazzAmount(dataSnapshot);
                mAdapter = new JazzHistoryAdapter(jazzAmountList,jazzTimeList);
                recyclerView.setAdapter(mAdapter);
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Firebase delivers callbacks on the main thread after onCreate returns, so this listener
        // is in place before the ad-unit read can start loading.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // The interstitial is shown as soon as loading finishes.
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

    // Children are read in pairs: an amount followed by its time
    private void appendJazzAmount(DataSnapshot snapshot) {
        // Each loop pass takes two children in the snapshot's order; children a then b become one
        // row with amount a and time b.
        Iterator i = snapshot.getChildren().iterator();

        while (i.hasNext()) {
            String jAmount = (String) ((DataSnapshot) i.next()).getValue();
            String jTime = (String) ((DataSnapshot) i.next()).getValue();
            jazzAmountList.add(jAmount);
            jazzTimeList.add(jTime);
            // The entry's own key is stored for every row it produces, which is what lets
            // onChildChanged find all of them.
            jazzKeys.add(snapshot.getKey());
        }
    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listeners are detached so the callbacks stop touching this activity's views after it
        // is gone.
        history.removeEventListener(historyListener);
        root.removeEventListener(rowsListener);
    }

    private void LoadInterstitialAd() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Both IDs are read in one pass and converted with toString.
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();

                // The interstitial unit ID is set before loadAd is called.
                mInterstitialAd.setAdUnitId(InterstitialId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);

                // Add a banner ad to the container layout
                View adContainer = findViewById(R.id.rlOne);
                // The banner is created in code and added to the rlOne container, which is cast to
                // LinearLayout.
                mAdView = new AdView(JazzHistory.this);
                mAdView.setAdSize(AdSize.BANNER);
                ((LinearLayout) adContainer).addView(mAdView);

                mAdView.setAdUnitId(bannerId);
                AdRequest adRequestOne = new AdRequest.Builder().build();
                mAdView.loadAd(adRequestOne);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // If the read is cancelled, only a toast appears and no ads are loaded.
                Toast.makeText(JazzHistory.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back always opens Home and finishes this activity instead of returning to the previous
        // screen.
        Intent intent = new Intent(getApplicationContext(),Home.class);
        startActivity(intent);
        finish();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // This returns true only when an active network exists and reports itself as connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
