/*
 * Shows a web page picked by the "number" extra and pays its points after five minutes on the
 * page. A listener on the database root reads url/url<number>/url and point, plus the user's
 * balance, and loads the page once. A Timer ticks every second and updates a countdown on the UI
 * thread, while a Handler posts the payout five minutes later. The payout adds points to the
 * balance unless closed shows the user already left. A back press and a payout both set closed and
 * return to DailyView.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import pk.melbenix.creditgame.R;

public class WebViews extends AppCompatActivity {

    WebView mWebview ;
    String url;
    Integer points;
    Integer balance;
    FirebaseAuth mAuth;
    String myReferCode;
    TextView timertv;
    /**
     * Countdown state, changed only inside the UI-thread runnable. It starts at 4:60 and drops one
     * second per tick.
     */
    public int seconds = 60;
    public int minutes = 4;
    /**
     * 0 while the page is open; set to 1 on back press or payout, and checked by the delayed
     * payout.
     */
    Integer closed = 0;
    Timer timer;
    ValueEventListener pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mAuth = FirebaseAuth.getInstance();
        myReferCode = mAuth.getCurrentUser().getUid().substring(mAuth.getCurrentUser().getUid().length() - 6);
        mWebview  = findViewById(R.id.webview);
        // The listener callbacks arrive later on the main thread, after onCreate has set the
        // WebViewClient below.
        checkChanges();

        // API 24 and above use the request overload, older versions the string overload; both keep
        // every link inside this WebView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
        }
        else{
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading (WebView view, String url) {
                    // handle all links internally
                    view.loadUrl(url);
                    return true;
                }
            });
        }

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // UI thread
                WebViews.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView tv = findViewById(R.id.tv_timer);
                        // No zero padding: five seconds into a minute displays as "4:5".
                        tv.setText(String.valueOf(minutes) +":"+ String.valueOf(seconds));
                        seconds--;
                        // Example: at 4:1 the decrement gives 0, "4:0" is shown, then seconds
                        // becomes 60 and minutes 3, so the next tick shows "3:60".
                        if (seconds == 0) {
                            tv.setText(String.valueOf(minutes) +":"+ String.valueOf(seconds));
                            seconds = 60;
                            minutes=minutes-1;

                        }

                    }
                });
            }
        };

        timer = new Timer();
        // Starts immediately and repeats every 1000 ms until onDestroy cancels it.
        timer.scheduleAtFixedRate(task, 0, 1000);
        // reward the visit after five minutes unless the user left earlier
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Nothing is paid when the page's points or the balance could not be read.
                if(closed==0 && points != null && balance != null) {
                    Toast.makeText(WebViews.this, "Go back now!!", Toast.LENGTH_SHORT).show();
                    updateScore();
                }
            }
        }, 300000);

    }

    private void updateScore() {

        DatabaseReference mdata=FirebaseDatabase.getInstance().getReference("users").child(myReferCode);
        HashMap<String,Object> map =new HashMap<>();
        // Uses the balance and points from the latest snapshot and stores the sum as a string;
        // e.g. balance 50 and points 5 give "55".
        map.put("balance",""+(balance+points));
        mdata.updateChildren(map);
        Toast.makeText(this, "COMPLETED!!!", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(WebViews.this,DailyView.class));
        // Set before finish() so the delayed payout cannot run a second time.
        closed=1;
        finish();

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(WebViews.this,DailyView.class));
        closed=1;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks once the activity is gone.
        timer.cancel();
        FirebaseDatabase.getInstance().getReference().removeEventListener(pageListener);
    }

    private void checkChanges() {
        pageListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The node key is "url" plus the extra, e.g. number 3 reads url/url3. A
                    // missing extra or node throws into the catch and leaves the values unset.
                    url=dataSnapshot.child("url").child("url"+getIntent().getExtras().getInt("number")).child("url").getValue().toString();
                    points= Integer.parseInt(dataSnapshot.child("url").child("url"+getIntent().getExtras().getInt("number")).child("point").getValue().toString());
                    balance = Integer.parseInt(dataSnapshot.child("users").child(myReferCode).child("balance").getValue().toString());

                    // JavaScript and wide-viewport settings are applied on every snapshot, before
                    // the one-time load.
                    mWebview.getSettings().setJavaScriptEnabled(true);
                    mWebview.getSettings().setUseWideViewPort(true);
                    // Loaded once; a later change, such as the balance, must not reload the page.
                    if (mWebview.getUrl() == null) {
                        mWebview.loadUrl(url);
                    }
                }
                catch (Exception e) {
                    Log.d("caleed", "caleedd------- error "+e.getMessage());
                    e.printStackTrace();

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }




}
