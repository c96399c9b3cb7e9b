/*
 * An admin screen for editing app-wide settings kept in a Firebase Realtime Database. onCreate
 * binds every input, fills the inputs from one read of the database root, then uses the intent
 * extra "number" to show one of five panels and wire up only that panel's button. Each button
 * copies its panel's text fields into maps and merges them into fixed nodes (adunits, task, video,
 * values, url, fbAdPlacementIDs) with updateChildren, so keys that are not in a map keep their
 * stored values. Every value is written as a string, and back navigation returns to AdminView and
 * closes this screen.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import pk.melbenix.creditgame.R;

public class UpdateActivity extends AppCompatActivity {
    /**
     * These are the five panel containers. onCreate makes at most one of them visible, the one
     * whose number matches num.
     */
    ScrollView Scrollone,Scrolltwo,Scrollthree,Scrollfour,fbScroll;
/**
 * Each input mirrors one database leaf. The same widget is filled by the one-time read and later
 * read back by a panel button.
 */
EditText FullAd,BAd,VAd,TotalL,LevelNo,L_IMP,L_CLK,L_DOW,L_VID,R_VID,R_LEV,R_RFR,C_TIME,W_LIMIT,WA_LINK,LINK1,LINK2,LINK3,LINK4,fbInterstitial,fbBanner,URL_P1,URL_P2,URL_P3,URL_P4;
Button Update1,Update2,Update3,Update4,fbUpdate;
FirebaseAuth mAuth;
    /**
     * Holds the panel selector from the launching intent. Values 1 to 5 pick a panel; any other
     * number leaves every panel hidden and wires no button.
     */
    Integer num;
    DatabaseReference mDatabase;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        fbScroll=findViewById(R.id.fbgone);
        fbBanner=findViewById(R.id.fbbanner_ad);
        fbInterstitial=findViewById(R.id.fbinterstitial_ad);
        fbUpdate=findViewById(R.id.fbupdatebtnone);
        Scrollone=findViewById(R.id.goneone);
        Scrolltwo=findViewById(R.id.gonetwo);
        Scrollthree=findViewById(R.id.gonethree);
        Scrollfour=findViewById(R.id.gonefour);
        FullAd=findViewById(R.id.interstitial_ad);
        BAd=findViewById(R.id.banner_ad);
        VAd=findViewById(R.id.video_ad);
        Update1=findViewById(R.id.updatebtnone);
        Update2=findViewById(R.id.updatebtntwo);
        Update3=findViewById(R.id.updatebtnthree);
        Update4=findViewById(R.id.updatebtnfour);

        TotalL=findViewById(R.id.totallevels);
        LevelNo=findViewById(R.id.levelnumber);
        L_IMP=findViewById(R.id.implimit);
        L_CLK=findViewById(R.id.clicklimit); //Task
        L_DOW=findViewById(R.id.downlimit);
        L_VID=findViewById(R.id.videolimit);
        R_VID=findViewById(R.id.videorwd);
        R_LEV=findViewById(R.id.levelrwd);//Values
        R_RFR=findViewById(R.id.referrwd);
        C_TIME=findViewById(R.id.timelimit);
        W_LIMIT=findViewById(R.id.wthlimit);
        URL_P1=findViewById(R.id.urlpnt1);
        URL_P2=findViewById(R.id.urlpnt2);
        URL_P3=findViewById(R.id.urlpnt3);
        URL_P4=findViewById(R.id.urlpnt4);
        WA_LINK=findViewById(R.id.whatsapplink);
        LINK1=findViewById(R.id.urllink1);
        LINK2=findViewById(R.id.urllink2);
        LINK3=findViewById(R.id.urllink3);
        LINK4=findViewById(R.id.urllink4);//URL'S



        // Reads the whole database root once, so later changes do not overwrite text the admin is
        // typing. getValue() is null for a missing node, so toString() throws. The catch then skips
        // every field after the first missing one, which makes the order of these lines matter.
        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                try{
                    fbBanner.setText(dataSnapshot.child("fbAdPlacementIDs").child("BannerPlacement").getValue().toString());
                    fbInterstitial.setText(dataSnapshot.child("fbAdPlacementIDs").child("InterstitialPlacement").getValue().toString());
                    FullAd.setText(dataSnapshot.child("adunits").child("interstitial").getValue().toString());
                    BAd.setText(dataSnapshot.child("adunits").child("banner").getValue().toString());
                    VAd.setText(dataSnapshot.child("adunits").child("videoad").getValue().toString());
                    // This reads the same task/taskcount/count leaf that panel 2 writes back.
                    TotalL.setText(dataSnapshot.child("task").child("taskcount").child("count").getValue().toString());
                    L_VID.setText(dataSnapshot.child("video").child("total").getValue().toString());
                    R_VID.setText(dataSnapshot.child("video").child("videopoints").getValue().toString());
                    R_LEV.setText(dataSnapshot.child("values").child("taskpoints").getValue().toString());
                    R_RFR.setText(dataSnapshot.child("values").child("referpoints").getValue().toString());
                    C_TIME.setText(dataSnapshot.child("values").child("clicktime").getValue().toString());
                    W_LIMIT.setText(dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    // Each of the four url nodes holds a point leaf and a url leaf. Panel 3 edits
                    // the points and panel 4 edits the urls.
                    URL_P1.setText(dataSnapshot.child("url").child("url1").child("point").getValue().toString());
                    URL_P2.setText(dataSnapshot.child("url").child("url2").child("point").getValue().toString());
                    URL_P3.setText(dataSnapshot.child("url").child("url3").child("point").getValue().toString());
                    URL_P4.setText(dataSnapshot.child("url").child("url4").child("point").getValue().toString());
                    WA_LINK.setText(dataSnapshot.child("values").child("whatsapp").getValue().toString());
                    LINK1.setText(dataSnapshot.child("url").child("url1").child("url").getValue().toString());
                    LINK2.setText(dataSnapshot.child("url").child("url2").child("url").getValue().toString());
                    LINK3.setText(dataSnapshot.child("url").child("url3").child("url").getValue().toString());
                    LINK4.setText(dataSnapshot.child("url").child("url4").child("url").getValue().toString());
                    // The task path is built from whatever LevelNo holds when the snapshot arrives.
                    // If that taskN node is absent, these lines throw, so they come last.
                    L_IMP.setText(dataSnapshot.child("task").child("taskdetails").child("task"+LevelNo.getText().toString()).child("impression").getValue().toString());
                    L_CLK.setText(dataSnapshot.child("task").child("taskdetails").child("task"+LevelNo.getText().toString()).child("click").getValue().toString());
                    L_DOW.setText(dataSnapshot.child("task").child("taskdetails").child("task"+LevelNo.getText().toString()).child("download").getValue().toString());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // Left empty, so a cancelled or denied read leaves the inputs blank with no message to
            // the admin.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        mAuth=FirebaseAuth.getInstance();
        mDatabase=FirebaseDatabase.getInstance().getReference();
        // finish() only asks for the activity to close. The rest of onCreate still runs after
        // NoInternet is started.
        if(!isNetworkAvailable()){
            startActivity(new Intent(UpdateActivity.this,NoInternet.class));
            finish();
        }

  try{
      // If the intent carries no extras, getExtras() returns null and this line throws, and the
      // catch leaves num unset. A bundle without the key gives 0, which matches no panel.
      num=getIntent().getExtras().getInt("number");
  }catch (Exception e){
      e.printStackTrace();
  }






        // Panel 1 edits the three ad unit ids under adunits.
        if(num==1){
            Scrollone.setVisibility(View.VISIBLE);
            Update1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseDatabase database=FirebaseDatabase.getInstance();
                    DatabaseReference ref=database.getReference("adunits");

                    HashMap<String,Object> memberHashmap= new HashMap<>();
                    // The checks run in order: FullAd, then BAd, then VAd. Only the first empty
                    // field is flagged and nothing is written. For example, with FullAd filled and
                    // both others empty, only BAd shows an error and the admin must click again to
                    // see VAd's error.
                    if (FullAd.getText().toString().equals("")) {
                        FullAd.setError("Please enter Interstitial Ad #");

                    }
                    else{
                        if (BAd.getText().toString().equals("")) {
                            BAd.setError("Please enter Banner Ad #");
                        }
                        else if (VAd.getText().toString().equals("")) {
                            VAd.setError("Please enter VIDEO Ad #");
                        }
                        else {
                            memberHashmap.put("interstitial", FullAd.getText().toString());
                            memberHashmap.put("banner", BAd.getText().toString());
                            memberHashmap.put("videoad", VAd.getText().toString());

                            // This merges into adunits, replacing only interstitial, banner and
                            // videoad and keeping any other children.
                            ref.updateChildren(memberHashmap);
                            // Logs the interstitial id at assert level under the tag "Love".
                            Log.wtf("Love", FullAd.getText().toString());
                            // The toast appears as soon as the write is issued. No completion
                            // listener is attached, so it does not confirm that the server
                            // accepted the write.
                            Toast.makeText(UpdateActivity.this, "Ads Updated!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
        // Panel 2 edits the level count, one level's limits, the video limit and reward, and the
        // task and refer rewards.
        if(num==2){
            Scrolltwo.setVisibility(View.VISIBLE);
            Update2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike panels 1 and 5, this panel does no empty-field checks. Blank fields
                    // are written as empty strings; only the level's own limits wait for a level.
                    FirebaseDatabase database=FirebaseDatabase.getInstance();
                    DatabaseReference ref1=database.getReference("task").child("taskcount");
                    HashMap<String,Object> memberHashmap= new HashMap<>();
                    // The count is stored as the typed text, so entering 10 stores the string
                    // "10", not a number.
                    memberHashmap.put("count",TotalL.getText().toString());

                    ref1.updateChildren(memberHashmap);
                    // The level is taken from LevelNo at click time. With LevelNo empty there is no
                    // level to write to, so its limits are skipped.
                    DatabaseReference ref2=database.getReference("task").child("taskdetails").child("task"+LevelNo.getText().toString());
                    HashMap<String,Object> memberHashmap1= new HashMap<>();
                    memberHashmap1.put("click",L_CLK.getText().toString());
                    memberHashmap1.put("download",L_DOW.getText().toString());
                    memberHashmap1.put("impression",L_IMP.getText().toString());
                    if (!LevelNo.getText().toString().equals("")) ref2.updateChildren(memberHashmap1);


                    // This writes total and videopoints under video, the same leaves that fill
                    // L_VID and R_VID on load.
                    DatabaseReference ref3=database.getReference("video");
                    HashMap<String,Object> memberHashmap2= new HashMap<>();
                    memberHashmap2.put("total",L_VID.getText().toString());
                    memberHashmap2.put("videopoints",R_VID.getText().toString());
                    ref3.updateChildren(memberHashmap2);


                    // These keys under values are distinct from the ones panels 3 and 4 write
                    // there, so the panels' merges do not overwrite each other.
                    DatabaseReference ref4=database.getReference("values");
                    HashMap<String,Object> memberHashmap4= new HashMap<>();
                    memberHashmap4.put("referpoints",R_RFR.getText().toString());
                    memberHashmap4.put("taskpoints",R_LEV.getText().toString());
                    ref4.updateChildren(memberHashmap4);
                    // The toast is shown even when the level limits were skipped because LevelNo
                    // was empty.
                    Toast.makeText(UpdateActivity.this, "Updated SuccessFully!", Toast.LENGTH_LONG).show();
                }
            });
        }

        // Panel 3 edits the click time, the minimum withdrawal and the point value of each of the
        // four urls. It does no empty-field checks.
        if(num==3){
            Scrollthree.setVisibility(View.VISIBLE);
            Update3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseDatabase database=FirebaseDatabase.getInstance();
                    // This merges clicktime and minimumwithdraw into values and keeps whatsapp,
                    // referpoints and taskpoints.
                    DatabaseReference ref5=database.getReference("values");
                    HashMap<String,Object> memberHashmap5= new HashMap<>();
                    memberHashmap5.put("clicktime",C_TIME.getText().toString());
                    memberHashmap5.put("minimumwithdraw",W_LIMIT.getText().toString());
                    ref5.updateChildren(memberHashmap5);

                    // Each url node gets its own merge containing only point, so the link stored
                    // beside it stays as it is. The four writes are separate calls and are not
                    // applied as one unit.
                    DatabaseReference ref6=database.getReference("url").child("url1");
                    HashMap<String,Object> memberHashmap6= new HashMap<>();
                    memberHashmap6.put("point",URL_P1.getText().toString());
                    ref6.updateChildren(memberHashmap6);

                    DatabaseReference ref7=database.getReference("url").child("url2");
                    HashMap<String,Object> memberHashmap7= new HashMap<>();
                    memberHashmap7.put("point",URL_P2.getText().toString());
                    ref7.updateChildren(memberHashmap7);

                    DatabaseReference ref8=database.getReference("url").child("url3");
                    HashMap<String,Object> memberHashmap8= new HashMap<>();
                    memberHashmap8.put("point",URL_P3.getText().toString());
                    ref8.updateChildren(memberHashmap8);

                    DatabaseReference ref9=database.getReference("url").child("url4");
                    HashMap<String,Object> memberHashmap9= new HashMap<>();
                    memberHashmap9.put("point",URL_P4.getText().toString());
                    ref9.updateChildren(memberHashmap9);
                    Toast.makeText(UpdateActivity.this, "Updated SuccessFully!", Toast.LENGTH_LONG).show();
                }
            });
        }

        // Panel 4 edits the WhatsApp link and the four url links, again without empty-field
        // checks.
        if(num==4){
            Scrollfour.setVisibility(View.VISIBLE);
            Update4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FirebaseDatabase database=FirebaseDatabase.getInstance();
                    DatabaseReference ref5=database.getReference("values");
                    HashMap<String,Object> memberHashmap5= new HashMap<>();
                    memberHashmap5.put("whatsapp",WA_LINK.getText().toString());

                    ref5.updateChildren(memberHashmap5);

                    // Only the url key is merged here, so the point that panel 3 set for this node
                    // stays.
                    DatabaseReference ref6=database.getReference("url").child("url1");
                    HashMap<String,Object> memberHashmap6= new HashMap<>();
                    memberHashmap6.put("url",LINK1.getText().toString());
                    ref6.updateChildren(memberHashmap6);

                    DatabaseReference ref7=database.getReference("url").child("url2");
                    HashMap<String,Object> memberHashmap7= new HashMap<>();
                    memberHashmap7.put("url",LINK2.getText().toString());
                    ref7.updateChildren(memberHashmap7);

                    DatabaseReference ref8=database.getReference("url").child("url3");
                    HashMap<String,Object> memberHashmap8= new HashMap<>();
                    memberHashmap8.put("url",LINK3.getText().toString());
                    ref8.updateChildren(memberHashmap8);

                    DatabaseReference ref9=database.getReference("url").child("url4");
                    HashMap<String,Object> memberHashmap9= new HashMap<>();
                    memberHashmap9.put("url",LINK4.getText().toString());
                    ref9.updateChildren(memberHashmap9);
                    Toast.makeText(UpdateActivity.this, "Updated SuccessFully!", Toast.LENGTH_LONG).show();
                }
            });
        }

// Panel 5 edits the two placement ids under fbAdPlacementIDs.
if(num==5){
    fbScroll.setVisibility(View.VISIBLE);
    fbUpdate.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FirebaseDatabase database=FirebaseDatabase.getInstance();
            DatabaseReference ref=database.getReference("fbAdPlacementIDs");

            HashMap<String,Object> memberHashmap= new HashMap<>();
            // Interstitial is checked before banner, so with both empty only the interstitial
            // field is flagged on the first click.
            if (fbInterstitial.getText().toString().isEmpty()) {
                fbInterstitial.setError("Please enter Interstitial Placement ID #");

            }    else if (fbBanner.getText().toString().isEmpty()) {
                fbBanner.setError("Please enter Banner Placement ID#");
            }

            else {

                memberHashmap.put("InterstitialPlacement", fbInterstitial.getText().toString());
                memberHashmap.put("BannerPlacement", fbBanner.getText().toString());


    // The map gets its keys only in this branch, so a merge happens only when both ids are
    // present.
    ref.updateChildren(memberHashmap);
    Log.wtf("Love", fbInterstitial.getText().toString());
    Toast.makeText(UpdateActivity.this, "Ads Updated!", Toast.LENGTH_LONG).show();
            }
        }
    });


}


    }
    /**
     * Returns whether a default network exists and reports itself connected.
     * getActiveNetworkInfo() returns null when there is no active network, and the null check
     * handles that case before isConnected() is called.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(),AdminView.class));
        Scrollone.setVisibility(View.GONE);
        Scrolltwo.setVisibility(View.GONE);
        Scrollthree.setVisibility(View.GONE);
        Scrollfour.setVisibility(View.GONE);
        fbScroll.setVisibility(View.GONE);
        finish();

    }
}
