/*
 * Checks the admin path end to end. login reaches AdminLogin through Home's drawer and returns
 * whatever the login button started, panel taps an AdminView button found by its label, and open
 * starts UpdateActivity directly with a panel number. Each test begins from the settings the
 * database is reset to, so the prefilled values expected here are those defaults. Every write is
 * checked by reading its path back with value after idle has run the pending callbacks.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import pk.melbenix.creditgame.R;

public class AdminTest extends AppTestBase {

    /**
     * Returns null when the login starts no activity, which is how a refused login shows here.
     * fromDrawer empties the started-activity list and consumes Home's intent, so the intent
     * returned is the login's own.
     */
    static Intent login(String mobile, String pass) {
        AdminLogin login = fromDrawer(R.id.nav_admin_login, AdminLogin.class);
        ((EditText) login.findViewById(R.id.admin_number)).setText(mobile);
        ((EditText) login.findViewById(R.id.admin_pass)).setText(pass);
        login.findViewById(R.id.login_admin).performClick();
        return next(login);
    }

    /**
     * withText gives null for an unknown label, so a mistyped label fails here with a
     * NullPointerException.
     */
    static Intent panel(AdminView admin, String button) {
        withText(admin, button).performClick();
        return next(admin);
    }

    /**
     * The number picks UpdateActivity's panel: 1 ad units, 2 tasks, 3 points, 4 links, 5
     * placements, the order adminViewOpensEachPanel asserts.
     */
    static UpdateActivity open(int number) {
        return start(UpdateActivity.class, new Intent().putExtra("number", number));
    }

    static EditText field(UpdateActivity update, int id) {
        return update.findViewById(id);
    }

    @Test
    public void adminLogsInAndUpdatesAdUnits() {
        // Registers the JazzCash number 03001234567, the same mobile this login uses.
        register();
        Intent toAdmin = login("03001234567", "admin123");
        assertEquals(AdminView.class.getName(), toAdmin.getComponent().getClassName());
        AdminView admin = start(AdminView.class, toAdmin);
        UpdateActivity update = start(UpdateActivity.class, panel(admin, "Ad units"));
        // goneone is panel 1's container; it being shown confirms that "Ad units" opened that
        // panel and no other.
        assertTrue(update.findViewById(R.id.goneone).isShown());
        assertEquals("ca-app-pub-3940256099942544/6300978111", field(update, R.id.banner_ad).getText().toString());

        // Only interstitial is edited, so after the update banner must still hold its default.
        field(update, R.id.interstitial_ad).setText("new-interstitial");
        update.findViewById(R.id.updatebtnone).performClick();
        idle();
        assertEquals("new-interstitial", value("adunits/interstitial"));
        assertEquals("ca-app-pub-3940256099942544/6300978111", value("adunits/banner"));
        assertEquals("Ads Updated!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongMobileOrPasswordIsRefused() {
        register();
        // First the right mobile with a wrong password, then a wrong mobile with the right
        // password. Neither starts an activity, and the refusal shows the error toast.
        assertNull(login("03001234567", "wrong"));
        assertEquals("Invalid Username or Password", ShadowToast.getTextOfLatestToast());
        assertNull(login("03009999999", "admin123"));
    }

    @Test
    public void adminViewOpensEachPanel() {
        // AdminView is opened directly, with no login. next consumes each intent, so each pass
        // sees only the intent its own button started.
        AdminView admin = start(AdminView.class);
        String[] buttons = {"Ad units", "Tasks and rewards", "Timing, withdraw and points", "Links",
                "Audience Network placements"};
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = panel(admin, buttons[i]);
            assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
            // For example, the third button, "Timing, withdraw and points", must carry number 3.
            assertEquals(i + 1, intent.getIntExtra("number", 0));
        }
    }

    @Test
    public void tasksPanelIsFilledAndWritesItsKeys() {
        // Panel 2 is prefilled from the database defaults: implimit 3 and referrwd 10.
        UpdateActivity update = open(2);
        assertTrue(update.findViewById(R.id.gonetwo).isShown());
        assertEquals("3", field(update, R.id.implimit).getText().toString());
        assertEquals("10", field(update, R.id.referrwd).getText().toString());

        // levelnumber picks the task whose click limit is written. With 2, clicklimit 4 goes to
        // task2 and task1 keeps its 1.
        field(update, R.id.levelnumber).setText("2");
        field(update, R.id.clicklimit).setText("4");
        field(update, R.id.videorwd).setText("8");
        field(update, R.id.levelrwd).setText("6");
        update.findViewById(R.id.updatebtntwo).performClick();
        idle();
        assertEquals("4", value("task/taskdetails/task2/click"));
        assertEquals("1", value("task/taskdetails/task1/click"));
        assertEquals("8", value("video/videopoints"));
        assertEquals("6", value("values/taskpoints"));
        // task/taskcount/count is expected to read 10 after the update.
        assertEquals("10", value("task/taskcount/count"));
    }

    @Test
    public void pointsAndLinksPanelsAreFilledAndWriteTheirKeys() {
        // Panel 3 must still open, fill its fields and write with task1's details removed.
        put("task/taskdetails/task1", null);
        UpdateActivity points = open(3);
        assertEquals("100", field(points, R.id.wthlimit).getText().toString());
        field(points, R.id.wthlimit).setText("150");
        // The database changes after wthlimit was edited; reading back 150 below shows the edit
        // was not overwritten by the panel refilling.
        put("users/abcdef/balance", "1");
        field(points, R.id.urlpnt3).setText("9");
        points.findViewById(R.id.updatebtnthree).performClick();
        idle();
        assertEquals("150", value("values/minimumwithdraw"));
        assertEquals("9", value("url/url3/point"));

        UpdateActivity links = open(4);
        assertTrue(links.findViewById(R.id.gonefour).isShown());
        assertEquals("https://example.com/4", field(links, R.id.urllink4).getText().toString());
        field(links, R.id.whatsapplink).setText("https://chat.whatsapp.com/new");
        field(links, R.id.urllink3).setText("https://example.com/new");
        links.findViewById(R.id.updatebtnfour).performClick();
        idle();
        assertEquals("https://chat.whatsapp.com/new", value("values/whatsapp"));
        assertEquals("https://example.com/new", value("url/url3/url"));
        // Editing url3's link through panel 4 must leave the point written through panel 3 intact.
        assertEquals("9", value("url/url3/point"));
    }

    @Test
    public void adUnitPanelRefusesEachEmptyField() {
        UpdateActivity update = open(1);
        // Each pass empties one field, expects an error on it, then refills it with "x" appended,
        // so in the next pass only that pass's field is empty.
        int[] ids = {R.id.interstitial_ad, R.id.banner_ad, R.id.video_ad};
        for (int id : ids) {
            String kept = field(update, id).getText().toString();
            field(update, id).setText("");
            update.findViewById(R.id.updatebtnone).performClick();
            idle();
            assertTrue(field(update, id).getError() != null);
            field(update, id).setText(kept + "x");
        }
        // Every click met one empty field, so none of the edits was saved: videoad and
        // interstitial keep their defaults.
        assertEquals("ca-app-pub-3940256099942544/5224354917", value("adunits/videoad"));
        assertEquals("ca-app-pub-3940256099942544/1033173712", value("adunits/interstitial"));
    }

    @Test
    public void placementPanelIsFilledWritesAndRefusesEmptyFields() {
        UpdateActivity update = open(5);
        assertTrue(update.findViewById(R.id.fbgone).isShown());
        assertEquals("IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID", field(update, R.id.fbbanner_ad).getText().toString());
        field(update, R.id.fbinterstitial_ad).setText("");
        update.findViewById(R.id.fbupdatebtnone).performClick();
        // There is no idle before this check, so the refusal must set the error during the click
        // itself.
        assertTrue(field(update, R.id.fbinterstitial_ad).getError() != null);
        field(update, R.id.fbinterstitial_ad).setText("VID#1");
        field(update, R.id.fbbanner_ad).setText("");
        update.findViewById(R.id.fbupdatebtnone).performClick();
        idle();
        assertTrue(field(update, R.id.fbbanner_ad).getError() != null);
        // The refused second click must leave the stored interstitial placement at its default,
        // even though its field now reads VID#1.
        assertEquals("VID_HD_9_16_39S_APP_INSTALL#YOUR_PLACEMENT_ID", value("fbAdPlacementIDs/InterstitialPlacement"));

        field(update, R.id.fbbanner_ad).setText("IMG#1");
        update.findViewById(R.id.fbupdatebtnone).performClick();
        idle();
        // With both fields filled, one click saves both placements.
        assertEquals("VID#1", value("fbAdPlacementIDs/InterstitialPlacement"));
        assertEquals("IMG#1", value("fbAdPlacementIDs/BannerPlacement"));
    }
}
