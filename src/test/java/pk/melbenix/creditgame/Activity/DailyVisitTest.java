/*
 * Tests the daily visit flow. visit opens DailyView, taps its "Visit n" entry, checks that it
 * asked for WebViews with that number and finished, then starts WebViews from that intent. Points
 * reach users/<code>/balance only after five minutes of main-looper time on the page, and waitFor
 * advances that time without waiting.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;

import java.time.Duration;

import pk.melbenix.creditgame.R;

public class DailyVisitTest extends AppTestBase {

    static WebViews visit(int number) {
        DailyView daily = start(DailyView.class);
        withText(daily, "Visit " + number).performClick();
        Intent open = next(daily);
        assertEquals(WebViews.class.getName(), open.getComponent().getClassName());
        assertEquals(number, open.getIntExtra("number", 0));
        assertTrue(daily.isFinishing());
        return start(WebViews.class, open);
    }

    static void assertBackOnDailyView(Activity page) {
        assertEquals(DailyView.class.getName(), next(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void eachEntryLoadsItsOwnPage() {
        register();
        for (int n = 1; n <= 4; n++) {
            WebView web = visit(n).findViewById(R.id.webview);
            assertEquals("https://example.com/" + n, shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void fiveMinutesOnTheVisitedPageAddsItsPoints() {
        String code = register();
        put("url/url2/point", "7");
        WebViews page = visit(2);
        // Four minutes credit nothing; the fifth adds the 7 set for url2, so the balance goes from
        // 0 to 7, and the page then returns to DailyView.
        waitFor(Duration.ofMinutes(4));
        assertEquals("0", value("users/" + code + "/balance"));
        waitFor(Duration.ofMinutes(1));
        assertEquals("7", value("users/" + code + "/balance"));
        assertBackOnDailyView(page);
    }

    @Test
    public void pageWhosePointsCannotBeReadPaysNothing() {
        String code = register();
        // With url3's point removed, five minutes still pass and the balance stays 0.
        put("url/url3/point", null);
        visit(3);
        waitFor(Duration.ofMinutes(5));
        assertEquals("0", value("users/" + code + "/balance"));
    }

    @Test
    public void aChangeDoesNotReloadThePageAndALeftPageStops() throws InterruptedException {
        String code = register();
        WebView web = visit(1).findViewById(R.id.webview);
        web.loadUrl("https://example.com/1/next");
        // A second page, left by back and destroyed, must ignore a later balance change: its
        // balance field stays 0 and its timer text stays the same.
        WebViews left = leave(WebViews.class, new Intent().putExtra("number", 2));
        String clock = text(left, R.id.tv_timer);
        put("users/" + code + "/balance", "3");
        // Waits in real time and then runs the due callbacks, so a timer that was still counting
        // would have changed tv_timer.
        Thread.sleep(1500);
        idle();
        // The first page's WebView keeps the url loaded by hand, so the balance change did not
        // reload it.
        assertEquals("https://example.com/1/next", shadowOf(web).getLastLoadedUrl());
        assertEquals(Integer.valueOf(0), left.balance);
        assertEquals(clock, text(left, R.id.tv_timer));
    }

    @Test
    public void goingBackBeforeFiveMinutesAddsNothing() {
        String code = register();
        WebViews page = visit(4);
        waitFor(Duration.ofMinutes(4));
        // Going back at four minutes returns to DailyView, and two more minutes show that the
        // abandoned page credits nothing.
        page.onBackPressed();
        assertBackOnDailyView(page);
        waitFor(Duration.ofMinutes(2));
        assertEquals("0", value("users/" + code + "/balance"));
    }
}
