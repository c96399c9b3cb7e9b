package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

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
        // Idling after setup delivers the reads the screen started in onCreate, so the returned
        // screen is already filled.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, null);
    }

    /** Starts a screen, then leaves it by back and destroys it, as Android does; returns it. */
    static <T extends Activity> T leave(Class<T> activity, Intent intent) {
        // Back is pressed before the lifecycle ends, as when a user leaves. The destroyed screen
        // is returned so tests can check it ignores later changes.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        idle();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        idle();
        return controller.get();
    }

    /** Signs in through the stand-in's Google sign-in and returns the refer code. */
    static String signIn(String name, String email) {
        FirebaseAuth.getInstance().signIn(name, email);
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Same rule as SignUp: the refer code is the last six characters of the uid.
        return uid.substring(uid.length() - 6);
    }

    /** Signs in and registers the JazzCash number through JazzNumberActivity; returns the refer code. */
    static String register(String name, String email, String referCode) {
        String code = signIn(name, email);
        JazzNumberActivity activity = start(JazzNumberActivity.class);
        ((EditText) activity.findViewById(R.id.kyc_number)).setText("03001234567");
        ((EditText) activity.findViewById(R.id.kyc_refercode)).setText(referCode);
        activity.findViewById(R.id.submitBtn).performClick();
        // Submitting only opens a confirm dialog. The registration runs from its continue button.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.continueBtn).performClick();
        // Lets the registration writes finish before the refer code is returned.
        idle();
        return code;
    }

    static String register() {
        return register("Ali Khan", "ali@example.com", "");
    }

    /** The value at a database path, read as the app reads it. */
    static Object value(String path) {
        // An array lets the anonymous listener set the result. It stays null when the path holds
        // nothing or the read is cancelled.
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
        // The listener runs on the main looper, so idling here is what fills out[0] before it is
        // returned.
        idle();
        return out[0];
    }

    static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    /**
     * Returns the oldest started intent not yet taken, or null. Each call removes the one it
     * returns.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Robolectric keeps one list of started activities for the whole app: empty it. */
    static void forgetStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    static void assertNext(Activity from, Class<?> to) {
        assertEquals(to.getName(), next(from).getComponent().getClassName());
        // isFinishing shows the screen called finish() as well as starting the next screen.
        assertTrue(from.isFinishing());
    }

    /** Opens Home, picks a drawer item, checks it opens the screen, and starts that screen. */
    static <T extends Activity> T fromDrawer(int item, Class<T> screen) {
        // Clears intents from earlier screens; otherwise next(home) could return one of them.
        forgetStarted();
        Home home = start(Home.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent intent = next(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The first view on the screen that shows this text, or null. */
    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matching ignores case and needs only containment, so the first view whose text contains
        // the label wins.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    static void waitFor(Duration time) {
        // Advances the looper clock and runs whatever falls due, without real waiting. For
        // example, ofMinutes(5) fires a five-minute timer at once.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }
}
