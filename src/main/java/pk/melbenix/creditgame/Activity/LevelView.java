/*
 * Shows one task's targets next to the user's progress, and launches `AdActivity` to continue it.
 * The `position` extra is a 0-based String that is turned into a 1-based task key. A root listener
 * fills six counters from `task/taskdetails/taskN` and `users/<code>/completedtaskinfo/taskN`,
 * computes what remains, and hides the start button once every target is met. A blocking progress
 * dialog stays up until the first read succeeds or fails.
 */
package pk.melbenix.creditgame.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import pk.melbenix.creditgame.R;

public class LevelView extends AppCompatActivity {

    /**
     * Totals come from the task definition, and the completed counts come from the user's node.
     * The later arithmetic parses these views back to integers.
     */
    TextView totalImp, totalClk, totalDnld, completedClk, completedDnld, completedImp;
    /**
     * Total minus completed for each kind, set by `calculateRemaining` and passed on to
     * `AdActivity`.
     */
    Integer remainingClk, remainingImp, remainingDnld;
    ProgressDialog progressDialog;
    FirebaseAuth mAuth;
    String myReferCode, deviceId;
    Integer position;
    Button startBtn;
    int isComplete = 0;
    LinearLayout linearLayout;
    ValueEventListener levelListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level_view);

        mAuth = FirebaseAuth.getInstance();

        totalImp = findViewById(R.id.remaining_imp);
        totalClk = findViewById(R.id.remaining_clk);
        totalDnld = findViewById(R.id.remaining_dnld);
        completedClk = findViewById(R.id.completed_clk);
        completedDnld = findViewById(R.id.completed_dnld);
        completedImp = findViewById(R.id.completed_imp);
        linearLayout = findViewById(R.id.linearTaskview);

        startBtn = findViewById(R.id.startBtn);

        // Non-cancellable, so the user cannot interact until the listener dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Please Wait");
        progressDialog.setMessage("Updating Data...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // `finish()` does not return, so the listener setup below still runs.
        if (isNetworkAvailable() == false) {
            Intent intent = new Intent(LevelView.this, NoInternet.class);
            startActivity(intent);
            finish();
        }


        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Requires a signed-in user. The key is the last six characters of the uid.
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        // Expects `position` as a String extra. Example: "2" gives 3, so the nodes read are named
        // "task3".
        position = Integer.valueOf(getIntent().getExtras().getString("position"));
        position += 1;

        // Must run after `position` and `myReferCode` are set, because the listener builds its
        // paths from them.
        checkChanges();


        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(LevelView.this, AdActivity.class);

                intent.putExtra("tasknumber", position);
                // The completed counts are parsed back from the views, so they reflect the latest
                // snapshot.
                intent.putExtra("viewcount", Integer.valueOf(completedImp.getText().toString()));
                intent.putExtra("presscount", Integer.valueOf(completedClk.getText().toString()));
                intent.putExtra("downloadcount", Integer.valueOf(completedDnld.getText().toString()));
                intent.putExtra("remainView", remainingImp);
                intent.putExtra("remainClk", remainingClk);
                intent.putExtra("remainDnld", remainingDnld);

                startActivity(intent);

            }
        });



    }




    private void checkChanges() {

        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        levelListener = rootRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Any missing child throws here. The catch still dismisses the dialog, so the
                // screen does not stay blocked.
                try {

                    totalImp.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("impression").getValue().toString());

                    totalClk.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("click").getValue().toString());

                    totalDnld.setText(dataSnapshot.child("task").child("taskdetails").child("task" + position).child("download").getValue().toString());

                    completedClk.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("click").getValue().toString());

                    completedDnld.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("download").getValue().toString());

                    completedImp.setText(dataSnapshot.child("users").child(myReferCode).child("completedtaskinfo").child("task" + position).child("impression").getValue().toString());


                    // Both helpers parse the text just set, so they must run after all six
                    // `setText` calls.
                    calculateRemaining();
                    checkIfCompleted();
                    progressDialog.dismiss();

                }
                catch (Exception e){
                    e.printStackTrace();
                    progressDialog.dismiss();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Hides the start button only when completed is at least the total for impressions, clicks and
     * downloads alike. Example: 10/10, 3/3 and 1/2 leaves the button visible.
     */
    private void checkIfCompleted() {

        if (Integer.valueOf(completedImp.getText().toString()) >= Integer.valueOf(totalImp.getText().toString()) ){

            if (Integer.valueOf(completedClk.getText().toString()) >= Integer.valueOf(totalClk.getText().toString())){

                if (Integer.valueOf(completedDnld.getText().toString()) >= Integer.valueOf(totalDnld.getText().toString())){

                    startBtn.setVisibility(View.GONE);
                }
                else {
                    isComplete = 0;
                }
            }

            else {
                isComplete = 0;
            }

        }

        else {
            isComplete = 0;
        }

    }

    /**
     * Example: total clicks 5 with 2 completed gives 3 remaining. A completed count above its
     * total gives a negative result, such as 10 − 12 = −2.
     */
    private void calculateRemaining() {

        remainingClk = Integer.valueOf(totalClk.getText().toString()) - Integer.valueOf(completedClk.getText().toString());
        remainingImp = Integer.valueOf(totalImp.getText().toString()) - Integer.valueOf(completedImp.getText().toString());
        remainingDnld = Integer.valueOf(totalDnld.getText().toString()) - Integer.valueOf(completedDnld.getText().toString());

    }

    public void onClickBackItem(View v) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so views are not updated after the activity is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(levelListener);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Back always opens a new `LevelActivity` and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        Intent i = new Intent(getApplicationContext(), LevelActivity.class);
            startActivity(i);
            finish();
    }




}
