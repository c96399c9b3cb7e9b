/*
 * Shows the user's daily video-offer progress and starts VideoAdActivity for the next video. A
 * listener on the database root compares the user's TaskCompletedDate with today's locale date
 * string. If they differ, it fills the total and completed counts into text views, creates a
 * missing complete node, computes the remaining count and hides the start button when done. If
 * they match, it shows zeros and hides the button. A second listener on the user node creates
 * video/complete as 0 for users without a video node. The text views double as the count store:
 * the click handler and helpers parse them back.
 */
package pk.melbenix.creditgame.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.util.Calendar;

import pk.melbenix.creditgame.R;

public class VideoView extends AppCompatActivity {
    String deviceId;
    FirebaseAuth mAuth;
    String myReferCode;
    TextView totalImp;
    TextView completedImp;
    /**
     * Total minus completed, computed from the two text views after each snapshot; null until the
     * first pass fills them.
     */
    Integer remainingImp;
    int isComplete = 0;
    LinearLayout linearLayout;
    Button startBtn;
    /**
     * Must match the format VideoAdActivity stamps into TaskCompletedDate, since the two are
     * compared as strings.
     */
    String currentDate;

    ProgressDialog progressDialog;
    ValueEventListener userListener, videoListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        mAuth = FirebaseAuth.getInstance();
        totalImp = findViewById(R.id.remaining_vid);
        completedImp = findViewById(R.id.completed_vid);
        linearLayout = findViewById(R.id.linearTview);
        startBtn = findViewById(R.id.start);
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Checking Video Offers");
        progressDialog.setCancelable(false);
        // Non-cancelable; the root listener's branches, including its catch, are what dismiss it.
        progressDialog.show();

        Calendar videCalendar=Calendar.getInstance();
        DateFormat dateFormat=DateFormat.getDateInstance();
        currentDate=dateFormat.format(videCalendar.getTime());


        // finish() does not end onCreate, so the listeners below are still registered.
        if (!isNetworkAvailable()){
            Intent intent=new Intent(VideoView.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        deviceId= Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Same last-six-characters user key as VideoAdActivity, so both screens read and write the
        // same user node.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        checkChanges();

        userListener = FirebaseDatabase.getInstance().getReference("users").child(myReferCode).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Gives new users a complete count of 0; the write fires both listeners again.
                if(!dataSnapshot.hasChild("video")){
                    FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("video").child("complete").setValue(0);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(VideoView.this, VideoAdActivity.class);
                try{
                    // The completed count is parsed from the text view and passed as an Integer,
                    // and the remaining count as a string. If the views are unfilled or
                    // remainingImp is still null, the exception is shown as a toast and nothing is
                    // launched.
                    intent.putExtra("viewcount", Integer.valueOf(completedImp.getText().toString()));
                    intent.putExtra("remainView",remainingImp.toString());
                }
                catch(Exception e){
                    Toast.makeText(VideoView.this, e.toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(intent);

            }
        });


    }

    private void checkChanges() {

        videoListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Null means no completion was ever stamped; otherwise the stored text is compared
                // with today's string.
                Object completedDate = dataSnapshot.child("users").child(myReferCode).child("video").child("TaskCompletedDate").getValue();
                // Example: a stamp written on an earlier day differs from today's string, so the
                // counts are shown; a stamp from today leads to the else branch.
                if(completedDate == null || !completedDate.toString().equals(currentDate))
                {

                    try{
                        totalImp.setText(dataSnapshot.child("video").child("total").getValue().toString());
                        DataSnapshot d= dataSnapshot.child("users").child(myReferCode).child("video");
                        // Only a video node without complete gets 0 written. In that pass the read
                        // below finds no value and throws into the catch; the write fires the
                        // listener again with the value present.
                        if(d.exists()){
                            if(d.hasChild("complete")) Log.d("child", "onDataChange: it has child ");
                            else {

                                FirebaseDatabase.getInstance().getReference("users").child(myReferCode).child("video").child("complete").setValue(0);
                            }
                        }
                        completedImp.setText(dataSnapshot.child("users").child(myReferCode).child("video").child("complete").getValue().toString());

                        // Both helpers parse the text views, so they must run after the setText
                        // calls above.
                        calculateRemaining();

                        checkIfCompleted();
                        progressDialog.dismiss();


                    }
                    catch(Exception e){

                         progressDialog.dismiss();
                        e.printStackTrace();
                    }
                }
                else {
                    progressDialog.dismiss();
                    totalImp.setText("0");
                    completedImp.setText("0");
                    // Disabled as well as hidden, so the button cannot start a video today.
                    startBtn.setEnabled(false);
                    startBtn.setVisibility(View.INVISIBLE);
                    Toast.makeText(VideoView.this, "Video Offers Not Available.Please come tomorrow", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void checkIfCompleted() {
        // Example: completed 3 and total 5 leave the button as it is; 5 and 5 set it to GONE, and
        // nothing here makes it visible again.
        Integer completedVideo=Integer.valueOf(completedImp.getText().toString());
        Integer totalVideo=Integer.valueOf(totalImp.getText().toString());

        if(completedVideo<totalVideo ){
            isComplete = 0;
        }
        else {
            startBtn.setVisibility(View.GONE);
        }
    }


    private void calculateRemaining() {
        // Example: total 5 and completed 2 give 3; it is negative whenever completed exceeds
        // total.
        remainingImp = Integer.valueOf(totalImp.getText().toString()) - Integer.valueOf(completedImp.getText().toString());
    }

    public void onClickBackItem(View view) {
        // Delegates to onBackPressed, so it opens Home and finishes.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the same reference it was added to.
        FirebaseDatabase.getInstance().getReference("users").child(myReferCode).removeEventListener(userListener);
        FirebaseDatabase.getInstance().getReference().removeEventListener(videoListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed() is not called; Home is started and this screen is finished.
        startActivity(new Intent(getApplicationContext(),Home.class));
        finish();
    }
}
