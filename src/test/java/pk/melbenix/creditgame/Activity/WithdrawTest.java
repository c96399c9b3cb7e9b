/*
 * Tests withdrawals from the Jazzcash screen opened from the drawer. A valid amount, at least 100
 * and at most the balance, lowers the balance and raises totalwithdrawn. It also writes one
 * request under jazzcash/<code> and a matching entry in the user's jazzhistory, while refused
 * amounts write nothing. JazzHistory lists those entries or shows a placeholder when there are
 * none.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import pk.melbenix.creditgame.R;

public class WithdrawTest extends AppTestBase {

    /**
     * The screen fills in its numbers after a delay, so three seconds pass before it is used.
     */
    static Jazzcash jazzcash() {
        Jazzcash jazz = fromDrawer(R.id.nav_jazz, Jazzcash.class);
        waitFor(Duration.ofSeconds(3));
        return jazz;
    }

    /**
     * idle() after the click lets the checks and the database writes finish before the caller
     * reads them.
     */
    static void withdraw(Jazzcash jazz, String amount) {
        ((EditText) jazz.findViewById(R.id.et_withdraw_amount)).setText(amount);
        jazz.findViewById(R.id.transferBtn).performClick();
        idle();
    }

    /**
     * withText may find no view, so the null check comes before isShown.
     */
    static boolean shown(Activity a, String text) {
        View view = withText(a, text);
        return view != null && view.isShown();
    }

    @Test
    public void goodAmountIsWithdrawn() {
        String code = register();
        put("users/" + code + "/balance", "250");
        Jazzcash jazz = jazzcash();
        assertTrue(jazz.findViewById(R.id.tv_finalbalance).isShown());
        assertEquals("03001234567", text(jazz, R.id.tv_jazznumber));
        assertEquals("250", text(jazz, R.id.tv_finalbalance));
        assertEquals("0", text(jazz, R.id.tv_withdraw));
        assertEquals("Minimum withdraw amount : Rs 100", text(jazz, R.id.tv_minimumWithdrawAmount));

        // 150 from 250 leaves 100. After the transfer, the balance and the total read back as
        // Longs, while the "250" put above was a String.
        withdraw(jazz, "150");
        assertTrue(shown(jazz, "Transfer request sent!!!"));
        assertEquals(100L, value("users/" + code + "/balance"));
        assertEquals(150L, value("users/" + code + "/totalwithdrawn"));
        // The request sits under a generated key, so the only entry is taken from the map. Its
        // time matches the history entry, which ties the two writes together.
        Map<?, ?> sent = (Map<?, ?>) ((Map<?, ?>) value("jazzcash/" + code)).values().iterator().next();
        assertEquals("150", sent.get("amount"));
        assertEquals("03001234567", sent.get("number"));
        Map<?, ?> history = (Map<?, ?>) value("users/" + code + "/jazzhistory");
        assertEquals(sent.get("time"), ((Map<?, ?>) history.values().iterator().next()).get("time"));
        assertEquals("100", text(jazz, R.id.tv_finalbalance));
    }

    @Test
    public void emptyTooSmallAndTooLargeAmountsAreRefused() {
        String code = register();
        put("users/" + code + "/balance", "250");
        Jazzcash jazz = jazzcash();
        // Each refused amount leaves the data as it was: empty sets a field error, 99 is under the
        // minimum, and 251 is one over the balance.
        withdraw(jazz, "");
        assertEquals("Please enter Amount!", ((EditText) jazz.findViewById(R.id.et_withdraw_amount)).getError());
        withdraw(jazz, "99");
        assertTrue(shown(jazz, "Minimum withdraw amount is Rs 100"));
        withdraw(jazz, "251");
        assertTrue(shown(jazz, "You've insufficient balance!!!"));
        assertEquals("250", value("users/" + code + "/balance"));
        assertEquals("0", value("users/" + code + "/totalwithdrawn"));
        assertNull(value("users/" + code + "/jazzhistory"));
        assertNull(value("jazzcash"));
    }

    @Test
    public void minimumAndWholeBalanceAreAllowedAndTotalsAddUp() {
        String code = register();
        put("users/" + code + "/balance", "300");
        Jazzcash jazz = jazzcash();
        // Withdrawing exactly 100 and then the whole remaining 200 are both allowed, leaving 0 and
        // a total of 300 over two requests.
        withdraw(jazz, "100");
        withdraw(jazz, "200");
        assertEquals(0L, value("users/" + code + "/balance"));
        assertEquals(300L, value("users/" + code + "/totalwithdrawn"));
        assertEquals(2, ((Map<?, ?>) value("jazzcash/" + code)).size());
    }

    @Test
    public void transferWithoutTheUsersDataIsRefused() {
        String code = register();
        put("users/" + code + "/balance", "250");
        // With totalwithdrawn removed, the transfer is refused with "Try again!" and no request is
        // written.
        put("users/" + code + "/totalwithdrawn", null);
        Jazzcash jazz = jazzcash();
        withdraw(jazz, "150");
        assertTrue(shown(jazz, "Try again!"));
        assertEquals("250", value("users/" + code + "/balance"));
        assertNull(value("jazzcash"));
    }

    @Test
    public void leftWithdrawScreensStopListening() {
        String code = register();
        Jazzcash jazz = leave(Jazzcash.class, null);
        JazzHistory history = leave(JazzHistory.class, null);
        Map<String, Object> row = new HashMap<>();
        row.put("amount", "100");
        row.put("time", "today");
        put("users/" + code + "/balance", "300");
        // The row is keyed "-a" like a generated key. The left history screen's list stays empty
        // and the left Jazzcash screen still shows 0.
        put("users/" + code + "/jazzhistory/-a", row);
        assertEquals("0", text(jazz, R.id.tv_finalbalance));
        assertEquals(0, history.jazzAmountList.size());
    }

    @Test
    public void historyListsWithdrawals() {
        String code = register();
        put("users/" + code + "/balance", "300");
        Jazzcash jazz = jazzcash();
        withdraw(jazz, "120");
        withdraw(jazz, "130");
        // The smallest history key is taken as the first withdrawal, which the list shows in row 0
        // with amount 120.
        Map<?, ?> first = (Map<?, ?>) new TreeMap<>((Map<?, ?>) value("users/" + code + "/jazzhistory")).firstEntry().getValue();

        JazzHistory history = fromDrawer(R.id.nav_jazzhistory, JazzHistory.class);
        RecyclerView list = history.findViewById(R.id.recycler_view_jazzhistory);
        // Two attached rows means both withdrawals are listed, in the order they were made.
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("120", text(row, R.id.jazz_amount));
        assertEquals(first.get("time"), text(row, R.id.jazz_time));
        assertEquals("130", text(list.getChildAt(1), R.id.jazz_amount));
        assertEquals(View.GONE, history.findViewById(R.id.notWithdrawalsFound).getVisibility());
    }

    @Test
    public void historyShowsPlaceholderWithoutWithdrawals() {
        register();
        JazzHistory history = start(JazzHistory.class);
        assertTrue(history.findViewById(R.id.notWithdrawalsFound).isShown());
        assertEquals(0, ((RecyclerView) history.findViewById(R.id.recycler_view_jazzhistory)).getChildCount());
    }
}
