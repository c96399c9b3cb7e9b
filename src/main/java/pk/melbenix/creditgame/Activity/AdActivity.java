/*
 * Shows an interstitial and a banner ad whose unit IDs are read from the database, and records the
 * user's progress on one numbered task: views, clicks that stay away long enough, and app
 * installs. onCreate takes the task number and counters from the intent, then attaches a database
 * listener that keeps the balance, reward, targets and completed counts current and rechecks
 * completion on each change. The interstitial callbacks decide which counters to increment, using
 * openTime, wasItClick and a before/after count of installed apps. The showComplete and
 * isPointsUpdated flags limit the completion toast and the point credit to once per instance of
 * the screen.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pk.melbenix.creditgame.R;

public class AdActivity extends AppCompatActivity {

    InterstitialAd mInterstitialAd;
    com.google.android.gms.ads.AdView mAdView;
    FloatingActionButton fab;

    /**
     * currentAppCount is captured when the user leaves the app through the ad, and newAppCount
     * when the ad closes; a rise of exactly one counts as a download.
     */
    Integer currentAppCount, newAppCount;
    String bannerId,InterstitialId;

    FirebaseAuth mAuth;
    String myReferCode;

    /**
     * points holds the balance from the latest snapshot. showComplete and isPointsUpdated start at
     * 1 and drop to 0 once their action has run.
     */
    int showComplete = 1, points;
    Handler handler = new Handler();
    /**
     * Set when the interstitial is shown and reset when the user leaves through the ad; onAdClosed
     * measures elapsed time from it.
     */
    private long openTime;
    /**
     * Becomes 1 only in onAdLeftApplication, and only while clicks remain for the task.
     */
    private int wasItClick = 0;

    Integer taskNumber;
    /**
     * These come from intent extras and are never refreshed from the database, so they describe
     * the task as it stood when the screen opened.
     */
    Integer remainingView, remainingDnld, remainingPres;
    Integer completedView, completedDnld, completedPres;
    /**
     * T_ fields are the task's targets and C_ fields are the user's completed counts. C_time is
     * the required time away in milliseconds, used both as a delay and as a threshold.
     */
    Integer T_imp, T_clk, T_dnld, C_imp, C_clk, C_dnld;
    Integer C_time;
    private long currentTime;
    DatabaseReference mDatabase;
    int show = 1;
    int taskPoints;
    int isPointsUpdated = 1;
    ValueEventListener taskListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        mAuth = FirebaseAuth.getInstance();
        mInterstitialAd = new InterstitialAd(this);
        LoadInterstitialAd();
        fab = findViewById(R.id.fab_ad);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // The last six characters of the Firebase uid are used as the user's key under "users".
        // This requires a signed-in user.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // finish() only schedules closing, so the rest of onCreate still runs when offline.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }
        // getInt returns 0 for an absent key. If there are no extras at all, the exception is
        // caught and the fields stay null. The "remainClk" extra fills remainingPres.
        try {
            taskNumber = getIntent().getExtras().getInt("tasknumber");
            remainingView = getIntent().getExtras().getInt("remainView");
            remainingPres = getIntent().getExtras().getInt("remainClk");
            remainingDnld = getIntent().getExtras().getInt("remainDnld");
            completedView = getIntent().getExtras().getInt("viewcount");
            completedPres = getIntent().getExtras().getInt("presscount");
            completedDnld = getIntent().getExtras().getInt("downloadcount");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener is attached at the root. It fires once with the current data and again
        // after every change, including this screen's own updateChildren writes, so completion is
        // rechecked right after each increment. For taskNumber 3 the paths use "task3".
        taskListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // Values are stored as strings and parsed. If any node is missing, getValue()
                    // returns null and the resulting exception skips checkIfTaskCompleted for that
                    // snapshot.
                    points = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                    taskPoints = Integer.valueOf(dataSnapshot.child("values").child("taskpoints").getValue().toString());
                    T_imp = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("impression").getValue().toString());
                    T_clk = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("click").getValue().toString());
                    T_dnld = Integer.valueOf(dataSnapshot.child("task").child("taskdetails").child("task" + taskNumber).child("download").getValue().toString());
                    C_clk = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("click").getValue().toString());
                    C_dnld = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("download").getValue().toString());
                    C_imp = Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber).child("impression").getValue().toString());
                    C_time = Integer.valueOf(dataSnapshot.child("values").child("clicktime").getValue().toString());
                    checkIfTaskCompleted();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, and openTime marks that moment.
                if(!isNetworkAvailable())
                {
                    Intent intent = new Intent(AdActivity.this,NoInternet.class);
                    startActivity(intent);
                    finish();
                }
                mInterstitialAd.show();
                openTime = System.currentTimeMillis();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
                // The baseline app count is taken before the user can install anything from the
                // ad's destination.
                if (remainingDnld > 0) {
                    currentAppCount = getAppCount();
                }
                // For a click to count, the timer restarts now, and a toast after C_time tells the
                // user they can come back.
                if (remainingPres > 0) {
                    wasItClick = 1;
                    Toast.makeText(AdActivity.this, "Please Wait!!!", Toast.LENGTH_SHORT).show();
                    openTime = System.currentTimeMillis();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AdActivity.this, "Go back now!!!", Toast.LENGTH_SHORT).show();
                        }
                    }, C_time);
                } else {
                    Toast.makeText(AdActivity.this, "Wait for 7 seconds!!!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdClosed() {
                currentTime = System.currentTimeMillis();
                // Example with C_time 7000: leaving at 1000 and closing at 9000 gives 8000 >=
                // 7000, so both a view and a click are recorded. Closing at 5000 records nothing,
                // because the else-if requires wasItClick != 1.
                if (wasItClick == 1 && (currentTime - openTime >= C_time)) {
                    updateView();
                    updatePress();
                } else if (wasItClick != 1 && (currentTime > openTime) && (remainingView > 0)) {
                    updateView();
                }
                newAppCount = getAppCount();
                // currentAppCount is only set once the user has left the app through the ad
                if (currentAppCount != null && (currentAppCount + 1) == newAppCount) {
                    Toast.makeText(AdActivity.this, "Download completed!!!", Toast.LENGTH_SHORT).show();
                    if (remainingDnld > 0) {
                        updateDownload();
                    }
                }
            }
        });

    }


    /**
     * Writes completedView + 1 as a string, computed from the intent's value; for example, 4 is
     * written as "5". The field itself is not incremented here.
     */
    private void updateView() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> userUpdates = new HashMap<>();
        userUpdates.put("impression", "" + (completedView + 1));
        myRef.updateChildren(userUpdates);
    }

    /**
     * Uses the same scheme for the "click" counter, based on completedPres.
     */
    private void updatePress() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> userUpdates = new HashMap<>();
        userUpdates.put("click", "" + (completedPres + 1));
        myRef.updateChildren(userUpdates);
    }

    /**
     * Uses the same scheme for the "download" counter, based on completedDnld.
     */
    private void updateDownload() {
        DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("completedtaskinfo").child("task" + taskNumber);
        Map<String, Object> userUpdates = new HashMap<>();
        userUpdates.put("download", "" + (completedDnld + 1));
        myRef.updateChildren(userUpdates);
    }


    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDatabase is the root reference, which is where taskListener was registered, so this
        // detaches that listener.
        mDatabase.removeEventListener(taskListener);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(AdActivity.this, LevelView.class);
        // The position is zero-based and passed as a String; for example, taskNumber 3 sends "2".
        // A null taskNumber fails when it is unboxed.
        i.putExtra("position", String.valueOf(taskNumber - 1));
        show = 0;
        startActivity(i);
        finish();
    }


    private void checkIfTaskCompleted() {
        // All three completed counts must reach their targets. Any null field throws here, and the
        // exception is caught in onDataChange.
        if (T_imp <= C_imp && T_clk <= C_clk && T_dnld <= C_dnld) {
            if (showComplete == 1) {
                showComplete = 0;
                Toast.makeText(AdActivity.this, "Level Completed!!!", Toast.LENGTH_SHORT).show();
                // A level that was already complete when this screen opened has been paid for.
                if (remainingView > 0 || remainingPres > 0 || remainingDnld > 0) {
                    updatePointsForTask();
                }
            }
        }
    }

    /**
     * Reads the ad unit IDs once, loads the interstitial, and then builds a banner and appends it
     * to rlOne, which must be a LinearLayout or the cast fails.
     */
    private void LoadInterstitialAd() {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        ref.child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                InterstitialId = dataSnapshot.child("interstitial").getValue().toString();
                bannerId = dataSnapshot.child("banner").getValue().toString();
                mInterstitialAd.setAdUnitId(InterstitialId);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

                View view = findViewById(R.id.rlOne);
                mAdView = new com.google.android.gms.ads.AdView(AdActivity.this);
                mAdView.setAdSize(AdSize.BANNER);
                LinearLayout linearLayout = (LinearLayout) view;
                linearLayout.addView(mAdView);
                mAdView.setAdUnitId(bannerId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(AdActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void updatePointsForTask() {
        if (isPointsUpdated == 1) {
            DatabaseReference myRef = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
            Map<String, Object> userUpdates = new HashMap<>();
            // The new balance is the snapshot balance plus the task reward. For example, 120 + 50
            // is stored as "170". The flag blocks a second credit when the listener fires again.
            userUpdates.put("balance", String.valueOf(points + taskPoints));
            myRef.updateChildren(userUpdates);
            isPointsUpdated = 0;
        }
    }

    /**
     * Counts installed packages without FLAG_SYSTEM, meaning user-installed apps, so a new install
     * raises the count by one.
     */
    public int getAppCount() {
        int count = 0;

        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
            if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                count++;
            }
        }

        return count;
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
