/*
 * Lists the task levels as a scrolling list. A root database listener reads `task/taskcount/count`
 * and builds that many placeholder names, "Test0" upward, for `LevelAdapter`. A one-time read of
 * `adunits` supplies the banner id. A spinner covers the list for a fixed three seconds, and back
 * navigation always goes to `Home`.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AudienceNetworkAds;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pk.melbenix.creditgame.Adapter.LevelAdapter;
import pk.melbenix.creditgame.R;

public class LevelActivity extends AppCompatActivity {

    DatabaseReference databaseReference;

    String bannerId, TAG = "main activity";
    AdView mAdView;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager layoutManager;
    Integer num, levelCount;
    SpinKitView spinKitView;

    /**
     * Held as a field so `onDestroy` can remove the same instance that `onCreate` added.
     */
    ValueEventListener postListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {

            Log.e("Response", "" + dataSnapshot.toString());

            try{

                // `count` must be stored as a String. A numeric value makes the cast throw, and
                // the catch below then leaves the list empty.
                HashMap map = (HashMap) dataSnapshot.child("task").child("taskcount").getValue();
                levelCount = Integer.valueOf((String)map.get("count"));

                // Each data change builds a new layout manager and a new adapter, replacing the
                // previous list completely.
                layoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(layoutManager);

                List<String> name = new ArrayList<>();

                // Example: a count of "3" gives "Test0", "Test1" and "Test2".
                for (int i = 0; i < levelCount; i++) {
                    name.add("Test" + i);
                }


                mAdapter = new LevelAdapter(name);
                recyclerView.setAdapter(mAdapter);

            }
            catch (Exception e){
                e.printStackTrace();
            }



        }

        @Override
        public void onCancelled(DatabaseError error) {
            Toast.makeText(LevelActivity.this, "Error", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);

        // Initializes the Audience Network SDK for this context.
        AudienceNetworkAds.initialize(this);

        recyclerView = findViewById(R.id.recycler_view);

        spinKitView = findViewById(R.id.spin_kit);

        // The list becomes visible after 3000 ms regardless of whether the count has loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // This method will be executed once the timer is over
                spinKitView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

            }
        }, 3000);


        // Reads only the banner id and loads a banner.
        LoadInterstitialAd();

        // `finish()` does not return, so the database listener below is still attached after the
        // redirect.
        if (isNetworkAvailable() == false){
            Intent intent = new Intent(LevelActivity.this, NoInternet.class);
            startActivity(intent);
            finish();
        }


        databaseReference = FirebaseDatabase.getInstance().getReference();
        // Listens on the whole root, so any database change rebuilds the list.
        databaseReference.addValueEventListener(postListener);


        num = 5;


        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);


    }

    private void LoadInterstitialAd(){

        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        rootRef.child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The `banner` child must exist, because its value is dereferenced directly.
                bannerId = dataSnapshot.child("banner").getValue().toString();

                LinearLayout ll = findViewById(R.id.rlOne);

                mAdView = new AdView(LevelActivity.this);
                mAdView.setAdSize(AdSize.BANNER);
                ll.addView(mAdView);

                mAdView.setAdUnitId(bannerId);

                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);




            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(LevelActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void onClickBackItem(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches `postListener` from the same reference it was attached to.
        databaseReference.removeEventListener(postListener);
    }

    /**
     * Back starts a fresh `Home` and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(getApplicationContext(), Home.class);
        startActivity(i);
        finish();
    }

}
