/*
 * Sets up the main screen for a signed-in user: a toolbar with a navigation drawer, a banner ad,
 * an optional join dialog, a notification channel and a daily reset of the user's task counters.
 * onCreate takes the last six characters of the uid as the refer code and points
 * mDatabaseReference at users/<code>. DateCheck listens at that path, and when the stored date
 * differs from today, updateAllTasks zeroes the counters and writes today's date. A link read once
 * from values into Whatsapp feeds both the join dialog and a drawer item. An auth listener sends
 * the user to SignUp after sign-out, and onDestroy removes the date, banner and auth listeners.
 */
package pk.melbenix.creditgame.Activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import pk.melbenix.creditgame.R;

public class Home extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Each banner delivery overwrites this with adunits/banner before any ad is loaded, so this
     * starting value is never sent in a request.
     */
    String bannerId = "ca-app-pub-3940256099942544/6300978111";
    private static final String TAG = "Home";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // MobileAds is initialized before loadBannerAd registers the listener whose callbacks
        // build and load banners.
        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
        mAuth = FirebaseAuth.getInstance();
        loadBannerAd();

        // Read once, not kept as a listener; Whatsapp stays null until this callback runs, and
        // both the dialog button and the drawer item check for that.
        FirebaseDatabase.getInstance().getReference().child("values").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                Whatsapp = dataSnapshot.child("whatsapp").getValue().toString();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Home.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

        try {
            // getInt returns 0 when the "show" extra is absent, so no dialog appears. With no
            // extras at all, getExtras() is null, and the exception is caught below. A plain
            // launch, such as the drawer's Home item or Invite's back press, skips the dialog
            // either way.
            boolean fromRegister = getIntent().getExtras().getInt("show") == 1;
            if (fromRegister) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(Html.fromHtml("<b>Join us on WhatsApp</b> and get <br>Daily Jazzcash<br>Get Best Earning Tricks<br>Offers & much more<br><b></b>"));
                // There is no other button, so Join is the only way to dismiss the dialog; it
                // dismisses even when the link has not loaded yet.
                builder.setCancelable(false);
                builder.setPositiveButton("Join", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (Whatsapp == null) return; // the link has not been read yet
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Whatsapp));
                        startActivity(browserIntent);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                // The message view exists only after show(), so it is looked up here;
                // LinkMovementMethod makes links in the HTML message respond to taps.
                TextView alertMessage = alert.findViewById(android.R.id.message);
                alertMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        String databaseName = "users";
        // Precondition: a signed-in user, since getCurrentUser() is used here and for the drawer
        // header without a null check.
        myReferCode = mAuth.getCurrentUser().getUid();
        // Keeps the last six uid characters; for a 28-character uid, substring(22) returns
        // characters 22 to 27. Invite uses the same rule, so both screens show the same code, and
        // it is this user's key under users.
        myReferCode = myReferCode.substring(myReferCode.length() - 6);
        mDatabaseReference = FirebaseDatabase.getInstance().getReference().child(databaseName).child(myReferCode);


        // finish() does not end onCreate, so the remaining setup below still runs before the
        // NoInternet screen takes over.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }
        // Must run after myReferCode and mDatabaseReference are set, because its listener and
        // updateAllTasks both use them.
        DateCheck();


        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Notification channels exist only from API 26, so older versions skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "brightpath";
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Brightpath",
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.setDescription("https://www.brightpath.example");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // The first value is the delay before vibrating; after that, the values alternate
            // between vibration and pause lengths in milliseconds.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notificationChannel);

        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // Index 0 is the drawer's first header view, which holds the name, refer code and photo
        // views.
        View headerView = navigationView.getHeaderView(0);
        header_name = headerView.findViewById(R.id.name_header);
        header_refercode = headerView.findViewById(R.id.refercode_header);
        header_image = headerView.findViewById(R.id.imageView_header);
        // Name and photo come from the auth profile, not from the database node.
        header_name.setText(mAuth.getCurrentUser().getDisplayName());
        header_refercode.setText("Refer code : " + myReferCode);
        Uri url = mAuth.getCurrentUser().getPhotoUrl();
        // The user drawable shows until the profile photo finishes loading.
        Picasso.get().load(url).placeholder(R.drawable.user).into(header_image);
        navigationView.setNavigationItemSelectedListener(this);

        // Stored in authListener so that onDestroy can remove it. Firebase also calls it once on
        // registration; with a signed-in user, the null check fails and nothing happens.
        mAuth.addAuthStateListener(authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {

                if (firebaseAuth.getCurrentUser() == null) {
                    Toast.makeText(Home.this, "Logged out", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), SignUp.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    // variables for Click Twice to exit
    int backPresses = 0;

    /**
     * backPresses only goes from 0 to 1 and is never reset. After the first warning, every later
     * back press with the drawer closed finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // --------------------------- Click Twice to exit---------------------------------//
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and that press does not count toward exiting.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPresses == 0) {
                Toast.makeText(this, "Press again to Exit!", Toast.LENGTH_SHORT).show();
                backPresses++;
            } else if (backPresses == 1) {
                finish();
            }
        }
    }

    /**
     * Destination items start their screen and finish Home, so Home is not left underneath;
     * nav_home does the same and thereby restarts Home. Every path closes the drawer and returns
     * true to mark the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            startActivity(new Intent(getApplicationContext(), Home.class));
            finish();
        } else if (id == R.id.nav_task) {
            startActivity(new Intent(getApplicationContext(), LevelActivity.class));
            finish();
        } else if (id == R.id.video) {
            startActivity(new Intent(getApplicationContext(), VideoView.class));
            finish();
        } else if (id == R.id.nav_group) {
            startActivity(new Intent(getApplicationContext(), Group.class));
            finish();
        } else if (id == R.id.nav_jazz) {
            startActivity(new Intent(getApplicationContext(), Jazzcash.class));
            finish();
        } else if (id == R.id.nav_jazzhistory) {
            startActivity(new Intent(getApplicationContext(), JazzHistory.class));
            finish();
        } else if (id == R.id.nav_invite) {
            startActivity(new Intent(getApplicationContext(), Invite.class));
            finish();
        } else if (id == R.id.nav_facebook && Whatsapp != null) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(Whatsapp));
            startActivity(browserIntent);
        } else if (id == R.id.nav_Contact) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));
            finish();
        } else if (id == R.id.nav_dailyview) {
            startActivity(new Intent(getApplicationContext(), DailyView.class));
            finish();
        } else if (id == R.id.nav_Rate) {
            // The market scheme opens the store app; if no app handles it, the catch falls back to
            // the web store page.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store page as a separate task and document, with no history entry kept for
            // it.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
        } else if (id == R.id.nav_admin_login) {
            startActivity(new Intent(getApplicationContext(), AdminLogin.class));
            finish();
        } else if (id == R.id.nav_signout) {
            // Sign-out asks for confirmation, and "No" only closes the dialog.
            AlertDialog.Builder myAlert = new AlertDialog.Builder(Home.this);
            myAlert.setMessage("Are you sure you want to signout?");
            myAlert.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The auth listener in onCreate handles the navigation.
                    mAuth.signOut();
                }
            });

            myAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog oDialog = myAlert.create();
            oDialog.show();

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //    ----------------------------------- check if date is updated or not ----------------------------------
    SimpleDateFormat simpledateformat;
    /**
     * Dates are "ddMMyyyy" strings. savedDate is the value read from users/<code>/date, and
     * currentDate is the value updateAllTasks writes back.
     */
    String TodayDate, savedDate, currentDate;
    /**
     * Held so that onDestroy can remove both persistent listeners.
     */
    ValueEventListener dateListener, bannerListener;
    FirebaseAuth.AuthStateListener authListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each listener is removed from the same path it was added to; the banner listener is
        // removed through a new reference to adunits.
        mDatabaseReference.removeEventListener(dateListener);
        FirebaseDatabase.getInstance().getReference().child("adunits").removeEventListener(bannerListener);
        mAuth.removeAuthStateListener(authListener);
    }

    private void DateCheck() {
        Calendar cal = Calendar.getInstance();
        simpledateformat = new SimpleDateFormat("ddMMyyyy");
        // Initial value only; each delivery below computes it again.
        TodayDate = simpledateformat.format(cal.getTime());
        // addValueEventListener stays registered until onDestroy. The date write in
        // updateAllTasks therefore fires this callback again, and that second delivery sees equal
        // dates and stops.
        dateListener = mDatabaseReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // Today is taken at each delivery, so a screen left open past midnight does
                    // not reset the counters on every later write.
                    TodayDate = simpledateformat.format(Calendar.getInstance().getTime());
                    // If the user node has no date child, getValue() is null and toString throws;
                    // the catch means no reset happens on that delivery.
                    savedDate = snapshot.child("date").getValue().toString();
                    // Compares as numbers, so the only change from a string compare is that
                    // leading zeros are ignored: a stored value lacking the zero of a day below 10
                    // still matches. Any other difference, past or future, triggers the reset, and
                    // a non-numeric stored value throws NumberFormatException, which is caught.
                    if (!Integer.valueOf(TodayDate).equals(Integer.valueOf(savedDate))) {
                        Calendar cal = Calendar.getInstance();
                        simpledateformat = new SimpleDateFormat("ddMMyyyy");
                        // Taken from a fresh calendar in the same format, so the written date is
                        // what the next comparison expects.
                        currentDate = simpledateformat.format(cal.getTime());
                        updateAllTasks();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Resets this user's daily counters: the date under users/<code>, click, impression and
     * download under completedtaskinfo/task1 to task10, and video/complete. updateChildren merges
     * only the listed keys, so other children of these nodes are left as they are. Counters are
     * written as the string "0", not as numbers.
     */
    private void updateAllTasks() {

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        // Same path as mDatabaseReference, so this date write is what the date listener sees next.
        DatabaseReference reset1 = firebaseDatabase.getReference("users").child(myReferCode);
        Map<String, Object> dateMap = new HashMap<>();
        dateMap.put("date", currentDate);


        DatabaseReference reset2 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
        Map<String, Object> map1 = new HashMap<>();
        map1.put("click", "0");
        map1.put("impression", "0");
        map1.put("download", "0");

        DatabaseReference reset3 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task2");
        Map<String, Object> map2 = new HashMap<>();
        map2.put("click", "0");
        map2.put("impression", "0");
        map2.put("download", "0");

        DatabaseReference reset4 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task3");
        Map<String, Object> map3 = new HashMap<>();
        map3.put("click", "0");
        map3.put("impression", "0");
        map3.put("download", "0");

        DatabaseReference reset5 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task4");
        Map<String, Object> map4 = new HashMap<>();
        map4.put("click", "0");
        map4.put("impression", "0");
        map4.put("download", "0");

        DatabaseReference reset6 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task5");
        Map<String, Object> map5 = new HashMap<>();
        map5.put("click", "0");
        map5.put("impression", "0");
        map5.put("download", "0");

        DatabaseReference reset7 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task6");
        Map<String, Object> map6 = new HashMap<>();
        map6.put("click", "0");
        map6.put("impression", "0");
        map6.put("download", "0");

        DatabaseReference reset8 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task7");
        Map<String, Object> map7 = new HashMap<>();
        map7.put("click", "0");
        map7.put("impression", "0");
        map7.put("download", "0");

        DatabaseReference reset9 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task8");
        Map<String, Object> map8 = new HashMap<>();
        map8.put("click", "0");
        map8.put("impression", "0");
        map8.put("download", "0");

        DatabaseReference reset10 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task9");
        Map<String, Object> map9 = new HashMap<>();
        map9.put("click", "0");
        map9.put("impression", "0");
        map9.put("download", "0");

        DatabaseReference reset11 = firebaseDatabase.getReference("users").child(myReferCode).child("completedtaskinfo").child("task10");
        Map<String, Object> map10 = new HashMap<>();
        map10.put("click", "0");
        map10.put("impression", "0");
        map10.put("download", "0");

        DatabaseReference reset12 = firebaseDatabase.getReference("users").child(myReferCode).child("video");
        Map<String, Object> videoMap = new HashMap<>();
        videoMap.put("complete", "0");

        // The twelve writes are issued in this order without waiting for or checking results; each
        // one succeeds or fails on its own, and a failure is not reported.
        reset1.updateChildren(dateMap);
        reset2.updateChildren(map1);
        reset3.updateChildren(map2);
        reset4.updateChildren(map3);
        reset5.updateChildren(map4);
        reset6.updateChildren(map5);
        reset7.updateChildren(map6);
        reset8.updateChildren(map7);
        reset9.updateChildren(map8);
        reset10.updateChildren(map9);
        reset11.updateChildren(map10);
        reset12.updateChildren(videoMap);
    }

    // Checks for an active network connection
    private boolean isNetworkAvailable() {
        // getActiveNetworkInfo returns null when there is no default network; that counts as
        // unavailable, as does a network that exists but is not connected.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        boolean isAvailable = false;

        if (networkInfo != null && networkInfo.isConnected()) {
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * The thirteen onClick handlers differ only in the integer "number" extra they pass to info,
     * from 1 here up to 13.
     */
    public void onClickOne(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 1);
        startActivity(intent);
    }

    public void onClickTwo(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 2);
        startActivity(intent);
    }

    public void onClickThree(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 3);
        startActivity(intent);
    }

    public void onClickFour(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 4);
        startActivity(intent);
    }

    public void onClickFive(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 5);
        startActivity(intent);
    }

    public void onClickSix(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 6);
        startActivity(intent);
    }

    public void onClickSeven(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 7);
        startActivity(intent);
    }

    public void onClickEight(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 8);
        startActivity(intent);
    }

    public void onClickNine(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 9);
        startActivity(intent);
    }

    public void onClickTen(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 10);
        startActivity(intent);
    }

    public void onClickEleven(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 11);
        startActivity(intent);
    }

    public void onClickTwelve(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 12);
        startActivity(intent);
    }

    /**
     * Passes 13, the highest number sent from this screen.
     */
    public void onClickThirteen(View view) {
        Intent intent = new Intent(this, info.class);
        intent.putExtra("number", 13);
        startActivity(intent);
    }


    int referred = 0;

    CircleImageView header_image;
    TextView header_name, header_refercode;

    Integer points, referPoint;
    //Firebase
    FirebaseAuth mAuth;
    String Whatsapp;
    DatabaseReference mDatabase;
    DatabaseReference mDatabaseReference;

    //    Refer
    String myReferCode;
    String referalId;
    private static final int RC_SIGN_IN = 123;

    //----------------------------------------------------------ADVIEVIEW--------------------------------------//
    //Banner Ads Variables
    AdView mAdView;

    /**
     * This listener keeps firing until onDestroy, and each delivery builds a new AdView
     * and adds it to rlOne. rlOne must be a LinearLayout for the cast.
     */
    private void loadBannerAd() {
        // Registered with addValueEventListener, so every change to adunits delivers again; the
        // returned listener is kept so onDestroy can remove it.
        bannerListener = FirebaseDatabase.getInstance().getReference().child("adunits").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                bannerId = dataSnapshot.child("banner").getValue().toString();
                View adContainer = findViewById(R.id.rlOne);
                mAdView = new AdView(Home.this);
                // A new AdView each time, because an ad unit id can be set only once per view and
                // must be set before loadAd.
                mAdView.setAdSize(AdSize.BANNER);
                ((LinearLayout) adContainer).addView(mAdView);
                mAdView.setAdUnitId(bannerId);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(Home.this, "Try again!", Toast.LENGTH_SHORT).show();

            }
        });
    }
}
