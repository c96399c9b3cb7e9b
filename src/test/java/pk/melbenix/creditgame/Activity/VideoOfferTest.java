/*
 * Tests the rewarded video offer. VideoView shows a total of 5 and the user's video/complete
 * count, and its start button opens VideoAdActivity. Each onRewarded adds one, and the fifth pays
 * 5 points, stores the completion date and blocks further offers. Closing without the reward adds
 * nothing, and left screens must ignore later writes.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.Date;

import pk.melbenix.creditgame.R;

public class VideoOfferTest extends AppTestBase {

    @Test
    public void eachRewardCountsOneAndTheLastPaysAndClosesOffersForToday() {
        String code = register();
        for (int watched = 0; watched < 5; watched++) {
            VideoView view = start(VideoView.class);
            assertEquals("5", text(view, R.id.remaining_vid));
            assertEquals(String.valueOf(watched), text(view, R.id.completed_vid));
            view.findViewById(R.id.start).performClick();
            Intent open = next(view);
            assertEquals(VideoAdActivity.class.getName(), open.getComponent().getClassName());
            VideoAdActivity ad = start(VideoAdActivity.class, open);
            // onRewarded is fired directly. The first four rewards only raise video/complete and
            // return to VideoView, and the fifth moves the balance from 0 to 5.
            ad.onRewarded(null);
            idle();
            if (watched < 4) {
                assertEquals(String.valueOf(watched + 1), value("users/" + code + "/video/complete").toString());
                assertEquals(VideoView.class.getName(), next(ad).getComponent().getClassName());
                assertEquals("0", value("users/" + code + "/balance"));
            }
        }
        assertEquals("5", value("users/" + code + "/balance"));
        // The stored completion date uses the default date format, so the test builds today's date
        // the same way to compare.
        assertEquals(DateFormat.getDateInstance().format(new Date()),
                value("users/" + code + "/video/TaskCompletedDate"));
        // Changing the user's date node must not pay for the videos again.
        put("users/" + code + "/date", "changed");
        assertEquals("5", value("users/" + code + "/balance"));

        VideoView view = start(VideoView.class);
        // With today's offers used up, the start button is not visible and a toast explains why.
        assertNotEquals(View.VISIBLE, view.findViewById(R.id.start).getVisibility());
        assertEquals("Video Offers Not Available.Please come tomorrow", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingWithoutTheRewardCountsNothing() {
        String code = register();
        VideoView view = start(VideoView.class);
        view.findViewById(R.id.start).performClick();
        VideoAdActivity ad = start(VideoAdActivity.class, next(view));
        ad.onRewardedVideoAdClosed();
        idle();
        assertEquals("0", value("users/" + code + "/video/complete").toString());
        assertEquals("0", value("users/" + code + "/balance"));
        assertTrue(ad.findViewById(R.id.earned_card).isShown());
        assertEquals("You have to see the full video to get reward.", text(ad, R.id.earned_message));
    }

    @Test
    public void videoNodeWithoutCounterGetsOneAndKeepsItsDate() {
        String code = register();
        // Deleting only the counter makes VideoView write a fresh one, read as 0, while
        // TaskCompletedDate keeps the value register() stored.
        put("users/" + code + "/video/complete", null);
        VideoView view = start(VideoView.class);
        assertEquals("0", text(view, R.id.completed_vid));
        assertEquals("Aug 14, 1947", value("users/" + code + "/video/TaskCompletedDate"));
    }

    @Test
    public void leftVideoScreensStopListening() {
        String code = register();
        VideoView view = leave(VideoView.class, null);
        VideoAdActivity ad = leave(VideoAdActivity.class, null);
        put("video/total", "6");
        // Deleting the whole video node and raising the total to 6 change nothing on the left
        // screens, and nothing recreates the node.
        put("users/" + code + "/video", null);
        assertEquals("5", text(view, R.id.remaining_vid));
        assertEquals(Integer.valueOf(5), ad.T_imp);
        assertNull(value("users/" + code + "/video"));
    }
}
