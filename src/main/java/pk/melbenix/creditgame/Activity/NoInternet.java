/*
 * Offline screen that other activities redirect to when there is no connection. Its retry button
 * checks connectivity again. If a network is connected it opens `Home` and finishes, whichever
 * screen sent the user here; otherwise it shows a toast and stays.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pk.melbenix.creditgame.R;

public class NoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        FloatingActionButton fab = findViewById(R.id.retryFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry leaves this screen only when a connected network is present.
                if (isNetworkAvailable()){
                    Intent intent = new Intent(NoInternet.this, Home.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    Toast.makeText(NoInternet.this, "Please connect to internet and try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }



    /**
     * True only for an active network that reports itself as connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


}
