/*
 * Checks how screens behave with no active network, which the test creates by clearing the
 * connectivity manager's active network in Robolectric. Each listed screen started offline must
 * send the user to NoInternet. NoInternet's retry button must move on to Home only after the saved
 * network info is put back.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import pk.melbenix.creditgame.R;

public class OfflineTest extends AppTestBase {

    /**
     * Returns the network info that was active before it is cleared, so a test can restore it
     * later.
     */
    static NetworkInfo goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return online;
    }

    @Test
    public void offlineUserIsSentToNoInternetFromEachScreen() {
        register();
        forgetStarted();
        goOffline();
        Class<?>[] screens = {SignUp.class, JazzNumberActivity.class, Home.class, info.class, ContactUs.class};
        for (Class<?> screen : screens) {
            // start takes a Class of Activity, so each wildcard class is cast raw. Every entry is
            // an Activity subclass, so the cast holds at run time.
            @SuppressWarnings("unchecked")
            Activity a = start((Class<Activity>) screen);
            assertNext(a, NoInternet.class);
        }
    }

    @Test
    public void retryGoesHomeOnlyWhenNetworkIsBack() {
        NetworkInfo online = goOffline();
        NoInternet noInternet = start(NoInternet.class);
        noInternet.findViewById(R.id.retryFAB).performClick();
        assertEquals("Please connect to internet and try again!", ShadowToast.getTextOfLatestToast());
        assertNull(next(noInternet));
        assertFalse(noInternet.isFinishing());

        // Restoring the saved info is what lets the second click succeed. The first click's toast,
        // the missing intent and the still-running screen show that a retry while offline changes
        // nothing.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(online);
        noInternet.findViewById(R.id.retryFAB).performClick();
        assertNext(noInternet, Home.class);
    }
}
