/*
 * Lists the names recorded under the current user's "referlist" node in the Realtime Database,
 * plus the same database-driven interstitial and banner ads as the daily screen. A value listener
 * on the user node toggles the "not found" text. A child listener fills two index-aligned lists
 * and rebuilds the RecyclerView adapter after every event. Both listeners are kept in fields so
 * onDestroy can detach them. The interstitial is shown automatically as soon as it loads.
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

import pk.melbenix.creditgame.Adapter.GroupAdapter;
import pk.melbenix.creditgame.R;

public class Group extends AppCompatActivity {

    /**
     * Rows given to GroupAdapter; groupList and referKeys must stay the same length with matching
     * indices, because rows are found and removed by key through referKeys.
     */
    List<String> groupList = new ArrayList<String>();
    List<String> referKeys = new ArrayList<String>(); // the referlist key of each name in groupList
    FirebaseAuth mAuth;
    InterstitialAd mInterstitialAd;
    String InterstitialId;
    String bannerId;
    AdView mAdView;
    String myReferCode;
    RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    TextView notFound;
    /**
     * Both references are kept so onDestroy can detach the listeners from the exact nodes they
     * were added to.
     */
    DatabaseReference root;
    DatabaseReference referListRecord;
    /**
     * Handles returned by the add…Listener calls, needed later for removeEventListener.
     */
    ValueEventListener recordListener;
    ChildEventListener namesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);

        notFound = findViewById(R.id.notFoundText);
        mAuth = FirebaseAuth.getInstance();
        mInterstitialAd = new InterstitialAd(Group.this);
        LoadInterstitialAd();
        // The refer code is the last six characters of the user's uid
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        // setHasFixedSize tells the RecyclerView its size does not depend on the adapter contents.
        recyclerView = findViewById(R.id.recycler_view_group);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // finish() does not stop onCreate, so the database listeners below are still attached
        // after a redirect; onDestroy detaches them.
        if(!isNetworkAvailable()){
            Intent intent = new Intent(this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        // For a uid whose last six characters are abc123, these are users/abc123/referlist and
        // users/abc123.
        root = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("referlist");
        referListRecord = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode);
        // This listener stays attached until onDestroy and reacts to any change under the user
        // node. It shows the placeholder while there is no referlist and hides it once there is.
        recordListener = referListRecord.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChild("referlist")) {
                    notFound.setVisibility(View.VISIBLE);
                } else {
                    notFound.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

        // Each child of referlist is itself a node whose own children hold the names. An add event
        // appends those names to the shared list; a change replaces the names of that child.
        namesListener = root.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                appendReferalName(dataSnapshot);
                // A fresh adapter is built over the same list after each event instead of
                // notifying the existing one.
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);
            }
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // One referlist child can contribute several rows, so every row tagged with its
                // key is removed. indexOf is repeated after each removal because later rows shift
                // down. Example: referKeys [a, b, b, c] with key b removes index 1 twice, leaving
                // [a, c]; the new names are then appended at the end.
                int row;
                while ((row = referKeys.indexOf(dataSnapshot.getKey())) >= 0) {
                    referKeys.remove(row);
                    groupList.remove(row);
                }
                appendReferalName(dataSnapshot);
                mAdapter = new GroupAdapter(groupList);
                recyclerView.setAdapter(mAdapter);
            }
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) { }
            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) { }
            @Override
            public void onCancelled(DatabaseError databaseError) { }
        });

        // Showing from onAdLoaded means the interstitial appears as soon as the load started in
        // LoadInterstitialAd completes; the other callbacks do nothing.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mInterstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {

            }
        });


    }

    /**
     * Reads each direct child of one referlist entry as a String name and tags it with that
     * entry's key. Example: entry k with children n1 and n2 adds two rows, both tagged k. An entry
     * with no children adds nothing.
     */
    private void appendReferalName(DataSnapshot dataSnapshot) {
        Iterator iterator = dataSnapshot.getChildren().iterator();

        while (iterator.hasNext()) {
            DataSnapshot dataSnapshot1 = (DataSnapshot) iterator.next();
            String referalname = (String) dataSnapshot1.getValue();
            groupList.add(referalname);
            referKeys.add(dataSnapshot.getKey());
        }

    }

    public void onClickBackItem(View view){
        onBackPressed();
    }

    /**
     * Detaching stops the persistent database callbacks from touching views after this activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        referListRecord.removeEventListener(recordListener);
        root.removeEventListener(namesListener);
    }

    /**
     * Returns false when there is no active network (null) or when the active one is not
     * connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Starts a new Home and finishes, instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        Intent home = new Intent(getApplicationContext(), Home.class);
        startActivity(home);
        finish();
    }

    /**
     * Same one-time "adunits" read as the daily screen, except that here the AdListener set in
     * onCreate shows the interstitial once loadAd finishes.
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
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                // The banner is built in code, appended to rlOne and given its unit id before
                // loading.
                LinearLayout background = findViewById(R.id.rlOne);

                mAdView = new AdView(Group.this);
                mAdView.setAdSize(AdSize.BANNER);
                background.addView(mAdView);

                mAdView.setAdUnitId(bannerId);

                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                mAdView.loadAd(adRequest);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // If the read fails, no ads are set up and only a toast appears.
                Toast.makeText(Group.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }
}
