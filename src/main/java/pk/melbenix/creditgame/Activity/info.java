/*
 * Displays one study topic. It reads the int extra "number" (default 1), turns it into a 0-based
 * index and shows the entries at that index of topic_titles and topic_texts. Before that, it opens
 * NoInternet when no network is connected.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import pk.melbenix.creditgame.R;

/**
 * Shows study topic "number" (1 to 13), the one Home's card was tapped for.
 */
public class info extends AppCompatActivity {

    TextView infoTitle, infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        infoTitle = findViewById(R.id.info_title);
        infoText = findViewById(R.id.info_text);

        // There is no return after the redirect, so the topic is still filled in on this finishing
        // screen.
        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }

        int number = getIntent().getIntExtra("number", 1);
        // For example, number 3 reads index 2 of each array, so both arrays must list the topics
        // in the same order.
        infoTitle.setText(getResources().getStringArray(R.array.topic_titles)[number - 1]);
        infoText.setText(getResources().getStringArray(R.array.topic_texts)[number - 1]);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
