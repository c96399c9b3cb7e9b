/*
 * Drives the level screens and their interstitial ad. LevelActivity lists task/taskcount/count
 * levels, and a row opens LevelView with its zero-based position as a string. LevelView's start
 * button opens AdActivity with the task number and counts, and the ad listener's callbacks decide
 * which of the impression, click and download counters grow. Points are paid once, when the level
 * is complete.
 */
package pk.melbenix.creditgame.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import pk.melbenix.creditgame.R;

public class TaskLevelTest extends AppTestBase {

    /**
     * Position goes in as a string extra, as LevelActivity sends it; position 0 is task 1.
     */
    static LevelView levelView(int position) {
        return start(LevelView.class, new Intent().putExtra("position", String.valueOf(position)));
    }

    /**
     * Goes through LevelView's start button so AdActivity gets the same extras a user would. It
     * returns the interstitial's listener so the test can fire the ad callbacks itself.
     */
    static AdListener openAd(int position) {
        LevelView view = levelView(position);
        view.findViewById(R.id.startBtn).performClick();
        AdActivity ad = start(AdActivity.class, next(view));
        return ad.mInterstitialAd.getAdListener();
    }

    static String done(String code, int task, String what) {
        return (String) value("users/" + code + "/completedtaskinfo/task" + task + "/" + what);
    }

    @Test
    public void levelRowOpensLevelViewWhoseStartShowsTheAdAndCountsTheImpression() {
        String code = register();
        put("task/taskcount/count", "4");
        LevelActivity levels = start(LevelActivity.class);
        RecyclerView list = levels.findViewById(R.id.recycler_view);
        // The list stays hidden behind the spinner until the delayed load. Three seconds are
        // enough for it to show the 4 rows set by the count written above.
        assertEquals(View.GONE, list.getVisibility());
        waitFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, levels.findViewById(R.id.spin_kit).getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it bind its rows; without this,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Level 2", text(row, R.id.level_name));
        row.performClick();
        Intent open = next(levels);
        assertEquals(LevelView.class.getName(), open.getComponent().getClassName());
        assertEquals("1", open.getStringExtra("position"));

        // With one impression already done for task 2, the ad intent carries viewcount 1 and
        // remainView 2.
        put("users/" + code + "/completedtaskinfo/task2/impression", "1");
        LevelView view = start(LevelView.class, open);
        assertEquals("3", text(view, R.id.remaining_imp));
        assertEquals("1", text(view, R.id.completed_imp));
        assertEquals("1", text(view, R.id.remaining_clk));
        assertEquals("0", text(view, R.id.completed_dnld));
        view.findViewById(R.id.startBtn).performClick();
        Intent adIntent = next(view);
        assertEquals(AdActivity.class.getName(), adIntent.getComponent().getClassName());
        assertEquals(2, adIntent.getIntExtra("tasknumber", 0));
        assertEquals(1, adIntent.getIntExtra("viewcount", -1));
        assertEquals(2, adIntent.getIntExtra("remainView", -1));

        AdListener ad = start(AdActivity.class, adIntent).mInterstitialAd.getAdListener();
        // Closing the ad after one second without leaving the app adds only an impression, taking
        // it from 1 to 2, and no click.
        waitFor(Duration.ofSeconds(1));
        ad.onAdClosed();
        idle();
        assertEquals("2", done(code, 2, "impression"));
        assertEquals("0", done(code, 2, "click"));
    }

    @Test
    public void clickNeedsClickTimeAndPointsComeOnceWhenAllIsDone() {
        String code = register();
        put("users/" + code + "/completedtaskinfo/task1/impression", "2");

        // Leaving the app and closing after only three seconds counts nothing, not even the
        // impression, so the counter stays at 2.
        AdListener early = openAd(0);
        early.onAdLeftApplication();
        waitFor(Duration.ofSeconds(3));
        early.onAdClosed();
        idle();
        assertEquals("2", done(code, 1, "impression"));
        assertEquals("0", done(code, 1, "click"));

        // After seven seconds away the same steps add both an impression and a click. A download
        // is still missing, so no points are paid yet and start stays visible.
        AdListener click = openAd(0);
        click.onAdLeftApplication();
        waitFor(Duration.ofSeconds(7));
        click.onAdClosed();
        idle();
        assertEquals("3", done(code, 1, "impression"));
        assertEquals("1", done(code, 1, "click"));
        assertEquals("0", done(code, 1, "download"));
        assertEquals("0", value("users/" + code + "/balance"));
        assertEquals(View.VISIBLE, levelView(0).findViewById(R.id.startBtn).getVisibility());

        AdListener download = openAd(0);
        download.onAdLeftApplication();
        // Installing a package while the ad has sent the user away counts as the download.
        // Together with the earlier counts this completes task 1 and pays 5.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.game";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        shadowOf(levelView(0).getPackageManager()).installPackage(app);
        waitFor(Duration.ofSeconds(1));
        download.onAdClosed();
        idle();
        assertEquals("1", done(code, 1, "download"));
        assertEquals("1", done(code, 1, "click"));
        assertEquals("5", value("users/" + code + "/balance"));
        assertEquals("Level Completed!!!", ShadowToast.getTextOfLatestToast());

        // Changing the user's date node must not pay the level again. Even forcing a click on the
        // hidden start button and opening the ad leaves the balance at 5.
        put("users/" + code + "/date", "changed");
        assertEquals("5", value("users/" + code + "/balance"));
        LevelView done = levelView(0);
        assertEquals(View.GONE, done.findViewById(R.id.startBtn).getVisibility());
        done.findViewById(R.id.startBtn).performClick();
        start(AdActivity.class, next(done));
        assertEquals("5", value("users/" + code + "/balance"));
    }

    @Test
    public void leftLevelScreensStopListening() {
        String code = register();
        LevelActivity levels = leave(LevelActivity.class, null);
        LevelView view = leave(LevelView.class, new Intent().putExtra("position", "0"));
        AdActivity ad = leave(AdActivity.class, new Intent().putExtra("tasknumber", 1));
        put("task/taskcount/count", "4");
        put("users/" + code + "/completedtaskinfo/task1/impression", "2");
        // levelCount stays 10 and C_imp stays 0 although the count and the impression were just
        // changed, so the left screens no longer react.
        assertEquals(Integer.valueOf(10), levels.levelCount);
        assertEquals("0", text(view, R.id.completed_imp));
        assertEquals(Integer.valueOf(0), ad.C_imp);
    }
}
