/*
 * Plays one rewarded video ad and records the result for the signed-in user in Firebase Realtime
 * Database. onCreate keys the user by the last six characters of the uid and stamps today's date
 * in the default locale. init first reads the ad unit id from adunits/videoad, then requests the
 * ad and shows it as soon as it loads. A listener on the database root keeps the balance,
 * per-video points, daily total and the user's completed count up to date. When that count reaches
 * the total, it credits the points once, resets the count and stamps the date. A finished video
 * raises the count by one from the "viewcount" extra and returns to VideoView.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;

import pk.melbenix.creditgame.R;

public class VideoAdActivity extends AppCompatActivity
        implements RewardedVideoAdListener {

    public static final String TAG = VideoAdActivity.class.getSimpleName();
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Set true by onRewardedVideoCompleted and read when the ad closes, to choose between the
     * not-earned panel and leaving the earned panel to onRewarded.
     */
    private boolean mCompletedVideo = false;
    private long openTime;
    private long currentTime;
    FloatingActionButton fab;
    FirebaseAuth mAuth;
    DatabaseReference mDatabase;
    String myReferCode;
    /**
     * User balance parsed from users/<code>/balance, which is stored as a string.
     */
    int points;
    /**
     * Points per task, read from video/videopoints; it is both shown after a reward and added to
     * the balance on completion.
     */
    int taskPoints;
    Integer T_clk;
    /**
     * Daily target, read from video/total and compared with C_imp.
     */
    Integer T_imp;
    Integer T_dnld;
    Integer C_clk;
    /**
     * The user's completed count, read from users/<code>/video/complete.
     */
    Integer C_imp;
    String VideoAd;
    /**
     * Count passed in the "viewcount" extra; updateView writes this plus one, not the live C_imp.
     */
    Integer completedView;
    Integer currentAppCount;
    Integer newAppCount;
    /**
     * Stays 1 until the completion branch runs, then 0, so the root listener's later firings,
     * including those caused by this activity's own writes, skip that branch.
     */
    int showComplete=1;
    Integer remainingView;
    Handler handler = new Handler();

    private int wasItClick=0;
    String bannerId;

    LinearLayout loadingProgress;
    LinearLayout earnedCard;
    TextView generalMessage;
    TextView goBackBtn;
    TextView earnedMessage;
    TextView topBanner;


    TextView videoLoadingMessage;
    ProgressBar videoLoadingProgress;

    int show=1;
    /**
     * Guards the balance credit so it runs at most once per activity instance.
     */
    int isPointsUpdated=1;
    ValueEventListener videoListener;

    Integer C_dnld;
    Integer C_time;


    /**
     * Replaced in onCreate by a locale date string; VideoView compares it as plain text with
     * TaskCompletedDate, so both must format the date the same way.
     */
    String currentDate="dd-mm-yyyy";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        mAuth = FirebaseAuth.getInstance();
        mDatabase= FirebaseDatabase.getInstance().getReference();
        // The user key is the uid's last six characters, e.g. uid "a1b2c3d4e5f6g7" gives "e5f6g7";
        // this needs a signed-in user with a uid of at least six characters.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);

        Calendar videCalendar=Calendar.getInstance();
        DateFormat dateFormat=DateFormat.getDateInstance();
        // DateFormat.getDateInstance() uses the default locale's medium style, so the stored text
        // changes with the device locale.
        currentDate=dateFormat.format(videCalendar.getTime());




        // init runs before the network check, so the ad request is already issued even when
        // NoInternet is opened.
        init();

        // finish() does not end onCreate; the extras are still read and the listener still
        // registered afterwards.
        if (!isNetworkAvailable()){
            Intent intent=new Intent(VideoAdActivity.this, NoInternet.class);
            startActivity(intent);
            finish();
        }
        try{

            // Any failure here, such as absent extras, is caught and leaves these fields at their
            // prior values.
            remainingView=getIntent().getExtras().getInt("remainView");
            completedView=getIntent().getExtras().getInt("viewcount");


        } catch(Exception e){
            e.printStackTrace();
        }

        // Attached at the database root, so every write anywhere, including the ones below, fires
        // it again with a fresh snapshot.
        videoListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

               try{
                   // If any of these four nodes is missing, getValue() returns null, toString()
                   // throws, and the catch shows the toast instead of checking completion.
                   points= Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());
                   taskPoints= Integer.valueOf(dataSnapshot.child("video").child("videopoints").getValue().toString());
                   T_imp= Integer.valueOf(dataSnapshot.child("video").child("total").getValue().toString());
                   C_imp= Integer.valueOf(dataSnapshot.child("users").child(myReferCode).child("video").child("complete").getValue().toString());
                   // Runs only after all four values parsed in this pass, so the comparison never
                   // mixes old and new fields.
                   checkIfTaskCompleted();
               }
               catch(Exception e){
                   e.printStackTrace();
                    Toast.makeText(VideoAdActivity.this, "Your Today Video Offers are completed already.! Please Come Tomorrow", Toast.LENGTH_SHORT).show();
               }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    private void checkIfTaskCompleted() {

       // Example: total 5 and complete 5 enter the branch; complete 4 does not, and neither does a
       // second pass once showComplete is 0.
       if(T_imp<=C_imp&&showComplete==1){

            showComplete=0;
            Toast.makeText(this, "Level Completed!!!", Toast.LENGTH_SHORT).show();

            // The credit is written before complete is reset, using points and taskPoints from the
            // snapshot that triggered this.
            updatePointsForTask();
           FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode)
                   .child("video").child("complete").setValue(0);
            FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode)
                    .child("video").child("TaskCompletedDate").setValue(currentDate);

            // Home is started without finishing this activity.
            startActivity(new Intent(VideoAdActivity.this,Home.class));

        }


    }


    private void updatePointsForTask() {
       if(isPointsUpdated==1){

            DatabaseReference mdata = FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
            HashMap<String, Object> map = new HashMap<>();
            // Written as a string to match how the balance is parsed; e.g. points 120 and
            // taskPoints 10 give "130".
            map.put("balance", String.valueOf(points + taskPoints));
            mdata.updateChildren(map);
            isPointsUpdated=0;
        }
    }



    private void init() {
        loadingProgress = findViewById(R.id.loading_progress);
        earnedCard = findViewById(R.id.earned_card);
        generalMessage = findViewById(R.id.general_message);
        goBackBtn = findViewById(R.id.go_back_btn);
        earnedMessage = findViewById(R.id.earned_message);
        topBanner = findViewById(R.id.top_banner);
        // The listener is attached before loadRewardedVideoAd so the load callbacks reach this
        // activity.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        mRewardedVideoAd.setRewardedVideoAdListener(this);
        loadRewardedVideoAd();
        // Switches the screen to the loading panel until a callback replaces it.
        onVideoAdLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mDatabase is the root reference, the same location the listener was added to, so this
        // detaches it.
        mDatabase.removeEventListener(videoListener);
    }



    private void loadRewardedVideoAd() {
        // One-time read: the ad unit id is fetched once per activity instance, and the ad request
        // waits for it.
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                VideoAd = dataSnapshot.child("videoad").getValue().toString();
                mRewardedVideoAd.loadAd(VideoAd,
                        new AdRequest.Builder().build());
                Log.wtf("VideoAdUnit",VideoAd);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(VideoAdActivity.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Earned panel: it shows taskPoints as it stands, which the root listener has usually filled
     * by the time a video finishes.
     */
    private void onUserSeenFullVideo(){

        if (generalMessage != null){
            generalMessage.setText(getResources().getString(R.string.message_after_earning_reward));
            generalMessage.setVisibility(View.VISIBLE);
        }

        if (loadingProgress != null){
            loadingProgress.setVisibility(View.GONE);
        }

        if (earnedCard != null){
            earnedCard.setVisibility(View.VISIBLE);
        }

        if (earnedMessage != null){
            // topBanner is set inside the earnedMessage check, so it relies on both views being in
            // the layout together.
            topBanner.setText("Congratualtions!!!");
            earnedMessage.setText(String.format("You earned : Rs. %d",taskPoints));
        }

        if (goBackBtn != null){
            goBackBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same panels as the earned state, with a message that no reward was given.
     */
    private void onUserNotSeenFullVideo(){

        if (generalMessage != null){
            generalMessage.setText(getResources().getString(R.string.message_after_earning_reward));
            generalMessage.setVisibility(View.VISIBLE);
        }

        if (loadingProgress != null){
            loadingProgress.setVisibility(View.GONE);
        }

        if (earnedCard != null){
            earnedCard.setVisibility(View.VISIBLE);
        }

        if (earnedMessage != null){
            topBanner.setText("Oops!!!");
            earnedMessage.setText(String.format("You have to see the full video to get reward."));
        }

        if (goBackBtn != null){
            goBackBtn.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Loading state: only the progress block is visible; the formatted message may still hold
     * taskPoints 0 here but stays hidden.
     */
    private void onVideoAdLoading(){

        if (generalMessage != null){
            generalMessage.setText(String.format(getResources().getString(R.string.general_message_before_video),taskPoints));
            generalMessage.setVisibility(View.GONE);
        }

        if (earnedCard != null){
            earnedCard.setVisibility(View.GONE);
        }

        if (loadingProgress != null){
            loadingProgress.setVisibility(View.VISIBLE);
        }

        if (goBackBtn != null){
            goBackBtn.setVisibility(View.GONE);
        }
    }


    @Override
    public void onRewardedVideoAdLoaded() {
        // The ad plays as soon as it loads, without a user tap.
        mRewardedVideoAd.show();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Toast.makeText(this, "See complete video to get reward.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoAdClosed() {

        // When the video did complete, the earned panel has come from onRewarded instead.
        if (!mCompletedVideo) {
            onUserNotSeenFullVideo();
        }

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
         // onRewarded raises only the completed count; the balance is credited by the root
         // listener once the count reaches the total.
         onUserSeenFullVideo();
        updateView();

    }

    private void updateView() {
        DatabaseReference mdata = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("video");
        HashMap<String, Object> map = new HashMap<>();
        // Example: "viewcount" 2 writes "3"; the root listener then parses it, and
        // checkIfTaskCompleted may fire.
        map.put("complete", ""+(completedView+1));
        mdata.updateChildren(map);
        // Returns to the progress screen without finishing this activity.
        startActivity(new Intent(VideoAdActivity.this,VideoView.class));

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // Leaving the app through the ad is treated as not watching the full video.
        onUserNotSeenFullVideo();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Shows the error panel in place of the loading state; the code is only logged.
        showVideoLoadError();

        Log.d("VideoAdError", "Error Code:"+errorCode);
    }

    private void showVideoLoadError(){
        if (generalMessage != null){
            generalMessage.setText(getResources().getString(R.string.message_for_video_failed_to_load));
            generalMessage.setVisibility(View.VISIBLE);
        }

        if (loadingProgress != null){
            loadingProgress.setVisibility(View.GONE);
        }

        if (earnedCard != null){
            earnedCard.setVisibility(View.VISIBLE);
        }

        if (earnedMessage != null){
            topBanner.setText("Oops!!!");
            earnedMessage.setText(String.format("Failed to load video. Some wifi blocks videos"));
        }

        if (goBackBtn != null){
            goBackBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
        mCompletedVideo = true;
        Toast.makeText(this, "Congratulations!!! You can now close the Video.", Toast.LENGTH_SHORT).show();
    }



    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this activity, after which VideoView is opened.
        super.onBackPressed();
        startActivity(new Intent(this,VideoView.class));
        finish();
    }
}
