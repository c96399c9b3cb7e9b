/*
 * Walks a user through sign-in and registration. SignUp starts the sign-in intent, the test plays
 * its result back, and an OK result leads to JazzNumberActivity. There the number is checked for
 * eleven digits and confirmed in a dialog before the user record, the device id entry and any
 * referral payout are written. Home then offers the group join dialog. Other cases cover a
 * returning user, a cancelled sign-in, number errors, and refer codes that match, match after
 * trimming spaces, or match nobody.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import pk.melbenix.creditgame.R;

public class SignInAndRegisterTest extends AppTestBase {

    @Test
    public void newUserSignsInRegistersAndIsAskedToJoinWhatsApp() {
        // Fixes the device id, so the entry written at registration is found under deviceid/a1b2c3
        // and maps to the account's email.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SignUp signUp = start(SignUp.class);
        signUp.findViewById(R.id.google_sign_in).performClick();
        Intent signInIntent = next(signUp);
        // The account is signed in before the OK result is played back, so the result handler can
        // find it.
        String code = signIn("Ali Khan", "ali@example.com");
        shadowOf(signUp).receiveResult(signInIntent, Activity.RESULT_OK, null);
        idle();
        Intent toJazz = next(signUp);
        assertEquals(JazzNumberActivity.class.getName(), toJazz.getComponent().getClassName());

        JazzNumberActivity jazz = start(JazzNumberActivity.class, toJazz);
        assertEquals("ali@example.com", text(jazz, R.id.kyc_email));
        ((EditText) jazz.findViewById(R.id.kyc_number)).setText("03001234567");
        jazz.findViewById(R.id.submitBtn).performClick();
        // Continue in the confirm dialog commits the number, and idle() lets the writes finish
        // before the record is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.continueBtn).performClick();
        idle();

        Map<?, ?> user = (Map<?, ?>) value("users/" + code);
        assertEquals("Ali Khan", user.get("name"));
        assertEquals("03001234567", user.get("kycnumber"));
        // Registration stores the balance and the per-task counters as strings but the video
        // counter as a Long, so each assertion matches the stored type.
        assertEquals("0", user.get("balance"));
        assertEquals("0", value("users/" + code + "/completedtaskinfo/task10/click"));
        assertEquals(0L, value("users/" + code + "/video/complete"));
        assertEquals("ali@example.com", value("deviceid/a1b2c3"));

        Intent toHome = next(jazz);
        assertEquals(Home.class.getName(), toHome.getComponent().getClassName());
        // The extra show=1 is what makes Home open the join dialog. Its positive button then
        // starts an intent that carries the group link as its data.
        assertEquals(1, toHome.getIntExtra("show", 0));
        Home home = start(Home.class, toHome);
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(join.isShowing());
        join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("https://chat.whatsapp.com/creditgame", next(home).getDataString());
    }

    @Test
    public void signedInUserSkipsSignInScreen() {
        register();
        forgetStarted();
        assertNext(start(SignUp.class), Home.class);

        // An account that is signed in but has no user record yet is sent to JazzNumberActivity
        // instead of Home.
        signIn("Sara", "sara@example.com");
        assertNext(start(SignUp.class), JazzNumberActivity.class);
    }

    @Test
    public void cancelledSignInStaysWithToast() {
        SignUp signUp = start(SignUp.class);
        signUp.findViewById(R.id.google_sign_in).performClick();
        Intent signInIntent = next(signUp);
        shadowOf(signUp).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Sign in cancelled", ShadowToast.getTextOfLatestToast());
        assertNull(next(signUp));
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void numberMustBeElevenDigitsAndEditKeepsTheForm() {
        String code = signIn("Ali Khan", "ali@example.com");
        JazzNumberActivity jazz = start(JazzNumberActivity.class);
        EditText number = jazz.findViewById(R.id.kyc_number);

        // An empty field and a ten-digit number each set an error on the field and open no dialog;
        // only eleven digits reach the confirm dialog.
        jazz.findViewById(R.id.submitBtn).performClick();
        assertEquals("Please enter JazzCash number", number.getError().toString());
        number.setText("0300123456");
        jazz.findViewById(R.id.submitBtn).performClick();
        assertEquals("11 digits required", number.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());

        number.setText("03001234567");
        jazz.findViewById(R.id.submitBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Edit closes the dialog and leaves the form on screen, and nothing is written for the
        // account.
        confirm.findViewById(R.id.editNumbBtn).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertFalse(jazz.isFinishing());
        assertNull(value("users/" + code));
    }

    @Test
    public void rightReferCodePaysReferrerOnceAndWrongOneStillRegisters() {
        String ali = register();
        String sara = register("Sara", "sara@example.com", ali);
        // With the right code the referrer gains 10 per referral, going from "0" to "10" and then
        // "20", and gets one referlist entry for each.
        assertEquals("Refer code is Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(ali, value("users/" + sara + "/refercode"));
        assertEquals("10", value("users/" + ali + "/balance"));
        Map<?, ?> referlist = (Map<?, ?>) value("users/" + ali + "/referlist");
        assertEquals(1, referlist.size());
        assertEquals("Sara", ((Map<?, ?>) referlist.values().iterator().next()).get("name"));

        // The code padded with spaces still matches, so it is compared after trimming.
        String zara = register("Zara", "zara@example.com", " " + ali + " ");
        assertEquals("Refer code is Correct", ShadowToast.getTextOfLatestToast());
        assertEquals(ali, value("users/" + zara + "/refercode"));
        assertEquals("20", value("users/" + ali + "/balance"));
        assertEquals(2, ((Map<?, ?>) value("users/" + ali + "/referlist")).size());

        // A code that matches no user only shows the wrong-code toast. The registration still
        // completes, as the stored number shows, and the referrer's balance and list are left
        // unchanged.
        String omar = register("Omar", "omar@example.com", "nobody");
        assertEquals("Refer code is wrong", ShadowToast.getTextOfLatestToast());
        assertNotNull(value("users/" + omar + "/kycnumber"));
        assertEquals("20", value("users/" + ali + "/balance"));
        assertEquals(2, ((Map<?, ?>) value("users/" + ali + "/referlist")).size());
    }
}
