/*
 * Covers the referral list and the invite screen. register() returns a refer code, and another
 * user who passes that code is recorded in the referrer's referlist node. Group lists those
 * referred users by name, while Invite shows the code, copies it and shares it.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import pk.melbenix.creditgame.R;

public class ReferAndInviteTest extends AppTestBase {

    /**
     * Reads the text of each attached child of the group list, each taken to be a TextView. Rows
     * that are not laid out as children are not counted.
     */
    static List<String> names(Group group) {
        RecyclerView list = group.findViewById(R.id.recycler_view_group);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return out;
    }

    @Test
    public void referredUserIsListedInReferrersGroup() {
        String code = register("Ali Khan", "ali@example.com", "");
        register("Sara Ahmed", "sara@example.com", code);
        // Switches the current account back to the referrer, so Group reads that user's referlist
        // rather than the one registered last.
        signIn("Ali Khan", "ali@example.com");
        Group group = fromDrawer(R.id.nav_group, Group.class);
        assertEquals(Arrays.asList("Sara Ahmed"), names(group));
        assertEquals(View.GONE, group.findViewById(R.id.notFoundText).getVisibility());
    }

    @Test
    public void groupShowsPlaceholderThenAddsReferralsMadeWhileOpen() {
        String code = register();
        // The screen from leave() must ignore the referrals added below: its groupList stays empty
        // while the open screen fills.
        Group left = leave(Group.class, null);
        Group group = start(Group.class);
        assertTrue(group.findViewById(R.id.notFoundText).isShown());
        assertEquals(0, names(group).size());

        register("Sara Ahmed", "sara@example.com", code);
        register("Omar Ali", "omar@example.com", code);
        assertEquals(Arrays.asList("Sara Ahmed", "Omar Ali"), names(group));
        assertEquals(0, left.groupList.size());

        // TreeMap's first key is the smallest referlist key, taken here as Sara's entry because
        // she was added first. After the rename the list reads Omar then Sara Khan, so an edited
        // entry ends up after the others.
        Object sara = new TreeMap<>((Map<?, ?>) value("users/" + code + "/referlist")).firstKey();
        put("users/" + code + "/referlist/" + sara + "/name", "Sara Khan");
        assertEquals(Arrays.asList("Omar Ali", "Sara Khan"), names(group));
    }

    @Test
    public void inviteShowsCopiesAndSharesReferCode() {
        String code = register();
        Invite invite = fromDrawer(R.id.nav_invite, Invite.class);
        TextView codeView = invite.findViewById(R.id.refercode_tv);
        assertEquals(code, codeView.getText().toString());

        // Tapping the code puts it in the clipboard as the first item of the primary clip and
        // shows a toast.
        codeView.performClick();
        ClipboardManager clipboard = invite.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Refer Code Copied", ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.shareBtn).performClick();
        Intent share = shadowOf(invite.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Refer Code : " + code));
    }
}
