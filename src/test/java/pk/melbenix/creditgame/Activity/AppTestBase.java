package pk.melbenix.creditgame.Activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pk.melbenix.creditgame.R;

/**
 * Every test starts with the stand-in database fresh from its settings file, nobody signed in,
 * and Picasso's provider created as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void startFresh() {
        FirebaseDatabase.resetForTesting();
        FirebaseAuth.resetForTesting();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Runs everything the main looper has due now: database and ad callbacks. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /** Signs in through the stand-in's Google sign-in and returns the refer code. */
    static String signIn(String name, String email) {
        FirebaseAuth.getInstance().signIn(name, email);
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return uid.substring(uid.length() - 6);
    }

    /** Signs in and registers the JazzCash number through JazzNumberActivity; returns the refer code. */
    static String register(String name, String email, String referCode) {
        String code = signIn(name, email);
        JazzNumberActivity activity = start(JazzNumberActivity.class);
        ((EditText) activity.findViewById(R.id.kyc_number)).setText("03001234567");
        ((EditText) activity.findViewById(R.id.kyc_refercode)).setText(referCode);
        activity.findViewById(R.id.submitBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.continueBtn).performClick();
        idle();
        return code;
    }

    static String register() {
        return register("Ali Khan", "ali@example.com", "");
    }

    /** The value at a database path, read as the app reads it. */
    static Object value(String path) {
        final Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
