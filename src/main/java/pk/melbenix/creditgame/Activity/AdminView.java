/*
 * Admin menu: each handler opens UpdateActivity with an int extra "number" that selects the item
 * to edit, using 1 to 4 for the numbered buttons and 5 for Facebook. The fifth button instead
 * opens Home with 6, and Back also returns to Home.
 */
package pk.melbenix.creditgame.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pk.melbenix.creditgame.R;

public class AdminView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_view);


    }

    /**
     * Public, void and taking one View, which is the form a layout's onClick attribute requires.
     */
    public void onClickOne(View view){
        Intent intent = new Intent(AdminView.this,UpdateActivity.class);
        intent.putExtra("number",1);
        startActivity(intent);
    }

    public void onClickTwo(View view){
        Intent intent = new Intent(AdminView.this,UpdateActivity.class);
        intent.putExtra("number",2);
        startActivity(intent);
    }

    public void onClickThree(View view){
        Intent intent = new Intent(AdminView.this,UpdateActivity.class);
        intent.putExtra("number",3);
        startActivity(intent);
    }

    public void onClickFour(View view){
        Intent intent = new Intent(AdminView.this,UpdateActivity.class);
        intent.putExtra("number",4);
        startActivity(intent);
    }

    /**
     * Unlike the other buttons, this one targets Home rather than UpdateActivity.
     */
    public void onClickFive(View view){
        Intent intent = new Intent(AdminView.this, Home.class);
        intent.putExtra("number",6);
        startActivity(intent);
    }

    public void onFacebookUpdate(View view){
        Intent intent = new Intent(AdminView.this, UpdateActivity.class);
        intent.putExtra("number",5);
        startActivity(intent);
    }





    public void onClickBackItem(View view) {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),Home.class));
        finish();
    }


}
