/*
 * Tests Home for a registered user: the drawer header and destinations, the banner, the study
 * cards that open info, the daily reset of per-user counters, back-to-exit, and sign-out. home
 * empties Robolectric's app-wide list of started activities before starting Home. next(home) then
 * returns what this Home started, not leftovers from register or earlier screens.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import pk.melbenix.creditgame.R;

public class HomeTest extends AppTestBase {

    static Home home() {
        forgetStarted();
        return start(Home.class);
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would, without opening the drawer.
     */
    static void pick(Home home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    @Test
    public void drawerShowsUserAndOpensEveryScreen() {
        String code = register();
        Home home = home();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The name and refer code come from the account that register signed in.
        assertEquals("Ali Khan", text(header, R.id.name_header));
        assertEquals("Refer code : " + code, text(header, R.id.refercode_header));

        int[] items = {R.id.nav_home, R.id.nav_task, R.id.video, R.id.nav_group, R.id.nav_jazz,
                R.id.nav_jazzhistory, R.id.nav_invite, R.id.nav_Contact, R.id.nav_dailyview, R.id.nav_admin_login};
        Class<?>[] screens = {Home.class, LevelActivity.class, VideoView.class, Group.class, Jazzcash.class,
                JazzHistory.class, Invite.class, ContactUs.class, DailyView.class, AdminLogin.class};
        // Each pick must start its paired screen; next consumes that intent, so the two arrays
        // stay aligned by index.
        for (int i = 0; i < items.length; i++) {
            pick(home, items[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        pick(home, R.id.nav_facebook);
        // These two items open links rather than screens, so the test compares the intent's data
        // string.
        assertEquals("https://chat.whatsapp.com/creditgame", next(home).getDataString());
        pick(home, R.id.nav_Rate);
        assertEquals("market://details?id=pk.melbenix.creditgame", next(home).getDataString());
    }

    @Test
    public void bannerIsAddedUnderTheToolbar() {
        register();
        ViewGroup rlOne = home().findViewById(R.id.rlOne);
        // rlOne must hold exactly one child, and that child must be the AdView.
        assertEquals(1, rlOne.getChildCount());
        assertTrue(rlOne.getChildAt(0) instanceof AdView);
    }

    @Test
    public void studyCardOpensItsTopic() {
        register();
        Home home = home();
        String[] titles = home.getResources().getStringArray(R.array.topic_titles);
        String[] texts = home.getResources().getStringArray(R.array.topic_texts);
        // Finds the cards by layout position: the third child of rlOne's parent, then that view's
        // first child, whose 13 children are the cards in topic order.
        ViewGroup cards = (ViewGroup) ((ViewGroup) home.findViewById(R.id.rlOne).getParent()).getChildAt(2);
        cards = (ViewGroup) cards.getChildAt(0);
        assertEquals(13, cards.getChildCount());
        for (int i = 0; i < 13; i++) {
            cards.getChildAt(i).performClick();
            Intent open = next(home);
            // For example, the first card (i = 0) sends number 1, and info shows index 0 of both
            // arrays.
            assertEquals(i + 1, open.getIntExtra("number", 0));
            info topic = start(info.class, open);
            assertEquals(titles[i], text(topic, R.id.info_title));
            assertEquals(texts[i], text(topic, R.id.info_text));
        }
    }

    @Test
    public void contactUsFromDrawerShowsTextAndBackReturnsHome() {
        register();
        Home home = home();
        pick(home, R.id.nav_Contact);
        // Home finishes when Contact Us opens, which is why ContactUs starts Home again on back.
        assertTrue(home.isFinishing());
        ContactUs contact = start(ContactUs.class, next(home));
        ViewGroup screen = (ViewGroup) ((ViewGroup) contact.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(contact.getString(R.string.contact_text), ((TextView) screen.getChildAt(0)).getText().toString());
        // The second child is the back item; clicking it must start Home and finish ContactUs.
        screen.getChildAt(1).performClick();
        assertNext(contact, Home.class);
    }

    @Test
    public void countersResetOnlyWhenStoredDateIsAnotherDay() {
        String code = register();
        String user = "users/" + code;
        // Seeds non-zero counters and a stored date, 01012000, that is not today. Opening Home
        // must zero both counters and store today in ddMMyyyy form.
        put(user + "/completedtaskinfo/task3/click", "1");
        put(user + "/video/complete", 4);
        put(user + "/date", "01012000");
        home();
        assertEquals("0", value(user + "/completedtaskinfo/task3/click"));
        assertEquals("0", value(user + "/video/complete"));
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), value(user + "/date"));

        // The same counters again, but the stored date is now today, so a second Home leaves them
        // as they are.
        put(user + "/completedtaskinfo/task3/click", "1");
        put(user + "/video/complete", 4);
        home();
        assertEquals("1", value(user + "/completedtaskinfo/task3/click"));
        // Written as the int 4 and read back as the Long 4, since DataSnapshot.getValue returns
        // whole numbers as Long.
        assertEquals(4L, value(user + "/video/complete"));
    }

    @Test
    public void onlyALiveHomeResetsAndOnlyOnAnotherDay() {
        String user = "users/" + register();
        // A Home that was left and destroyed must not react to the date change below: the counter
        // stays 1.
        leave(Home.class, null);
        put(user + "/completedtaskinfo/task3/click", "1");
        put(user + "/date", "01012000");
        assertEquals("1", value(user + "/completedtaskinfo/task3/click"));

        Home home = home();
        // With TodayDate equal to the stored date, a later counter write must not trigger a reset,
        // even though the real date differs.
        home.TodayDate = "01012000"; // the day it opened, had it stayed open past midnight
        put(user + "/completedtaskinfo/task3/click", "1");
        assertEquals("1", value(user + "/completedtaskinfo/task3/click"));
    }

    @Test
    public void backTwiceExits() {
        register();
        Home home = home();
        // The first back only warns and keeps Home open; the second, with no time passed in
        // between, finishes it.
        home.onBackPressed();
        assertEquals("Press again to Exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void signOutDialogLandsOnSignUp() {
        register();
        Home home = home();
        pick(home, R.id.nav_signout);
        // Confirms the sign-out alert with its positive button; idle lets the sign-out callbacks
        // run before the toast and the next activity are checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
        assertNext(home, SignUp.class);
    }

    @Test
    public void signOutAfterHomeWasLeftOpensSignUpOnce() {
        register();
        leave(Home.class, null);
        Home home = home();
        pick(home, R.id.nav_signout);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNext(home, SignUp.class);
        // The Home left earlier must not start SignUp as well, so once the one SignUp intent is
        // consumed the list is empty.
        assertNull(next(home));
    }
}
