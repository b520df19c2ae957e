/*
 * Tests the calibration screen against two folders of touch data files. On setup the screen writes
 * defaults to both folders and hides the banners, and a touch overlay collects five taps. Key 188
 * discards the taps and starts over; key 190, after five taps, saves them to both folders with a
 * toast and finishes. Leaving early restores the stored values and shows the banners again. The
 * @Before step empties both folders and seeds the second one, so each test starts from the same
 * files.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import jp.co.velralio.widget.FileOperation;
import jp.co.velralio.widget.ScreenCheckResultView;

@RunWith(RobolectricTestRunner.class)
public class ScreenCheckResultActivityTest {

    private static final String FIRST = "/factory/misc/touch/";
    private static final String SECOND = "/sys/class/touch/";
    private static final FileOperation FILES = new FileOperation();

    private static String read(String path) {
        return FILES.readFromFile(new File(path));
    }

    @Before
    public void deviceDataWithStoredCalibration() {
        for (String folder : new String[] { FIRST, SECOND }) {
            File dir = new File(folder);
            // listFiles gives null when the folder is missing, which the loop guard handles before
            // mkdirs creates the folder.
            File[] old = dir.listFiles();
            for (int i = 0; old != null && i < old.length; i++) {
                old[i].delete();
            }
            dir.mkdirs();
        }
        // Stored values that setup is expected to zero and that leaving early must put back.
        FILES.writeFile(new File(SECOND + "magic"), "AA55");
        FILES.writeFile(new File(SECOND + "deltax"), "5");
        FILES.writeFile(new File(SECOND + "deltay"), "-6");
    }

    /** The overlay's touch view, or null when the overlay is not laid. */
    private static View touchLayer() {
        // The overlay sits in its own window, outside the activity's view tree, so the search goes
        // through every window root the framework holds.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            View view = root.findViewById(R.id.touch_layer_view);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static void tap(int x, int y) {
        touchLayer().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        touchLayer().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main looper 300 ms ahead so that any delayed handling of the tap has finished
        // before the next call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void key(ScreenCheckResultActivity activity, int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    /**
     * Returns the most recent broadcast with this action, or null if none was sent. The last one
     * counts because the banners are hidden and shown again within one test.
     */
    private static Intent lastBanner(String action) {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = null;
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    private static void assertBanners(boolean hidden) {
        // The default is the opposite of the expected value, so a missing extra fails the check.
        assertEquals(hidden, lastBanner("jp.co.velralio.advop.banner.HIDE_UPPER_BANNER")
                .getBooleanExtra("jp.co.velralio.advop.banner.IS_UPPER_BANNER_HIDDEN", !hidden));
        assertEquals(hidden ? 1 : 0, lastBanner("jp.co.velralio.advop.banner.CONTROL_LOWER_BANNER")
                .getIntExtra("control_stat", -1));
    }

    @Test
    public void fiveTapsAreSavedToBothFoldersWithKey190() {
        ActivityController<ScreenCheckResultActivity> controller =
                Robolectric.buildActivity(ScreenCheckResultActivity.class).setup();
        ScreenCheckResultActivity activity = controller.get();
        for (String folder : new String[] { FIRST, SECOND }) {
            // Setup writes default targets, with point 4 at 512,300 and version 0 in both folders.
            assertEquals("512", read(folder + "ad_x4"));
            assertEquals("300", read(folder + "ad_y4"));
            assertEquals("0", read(folder + "version"));
        }
        assertEquals("0", read(SECOND + "magic"));
        assertEquals("0", read(SECOND + "deltax"));
        assertBanners(true);

        View prompt = activity.findViewById(R.id.text_screen_check);
        int[][] taps = { { 100, 62 }, { 920, 541 }, { 104, 538 }, { 511, 301 }, { 925, 59 } };
        for (int[] t : taps) {
            // The first pass taps 40 px away from each target; after the fifth tap the prompt
            // shows and the overlay is removed.
            tap(t[0] + 40, t[1] + 40);
        }
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertNull(touchLayer());
        // 188 drops these taps and asks for five more.
        key(activity, 188);
        assertEquals(View.INVISIBLE, prompt.getVisibility());
        assertEquals(1, ((ScreenCheckResultView) activity.findViewById(R.id.screenCheckView1)).flag);
        for (int[] t : taps) {
            tap(t[0], t[1]);
        }
        // After the second set of five taps, 190 saves and finishes; the toast lists the taps as
        // AD1, AD2 and so on.
        key(activity, 190);

        assertTrue(activity.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("AD1:(100,62)AD2:(920,541)"));
        // Pausing after a save must keep the saved state: the taps in ad_x1 to ad_y5, revision 1,
        // version 2 and magic back at AA55, while deltax stays 0.
        controller.pause();
        String[] names = { "ad_x", "ad_y" };
        for (String folder : new String[] { FIRST, SECOND }) {
            for (int i = 0; i < taps.length; i++) {
                for (int axis = 0; axis < 2; axis++) {
                    assertEquals(String.valueOf(taps[i][axis]), read(folder + names[axis] + (i + 1)));
                }
            }
            assertEquals("1", read(folder + "revision"));
            assertEquals("AA55", read(folder + "magic"));
            assertEquals("2", read(folder + "version"));
        }
        assertEquals("0", read(SECOND + "deltax"));
        assertBanners(false);
    }

    @Test
    public void leavingBeforeTheFifthTapSavesNothingAndRestores() {
        ActivityController<ScreenCheckResultActivity> controller =
                Robolectric.buildActivity(ScreenCheckResultActivity.class).setup();
        ScreenCheckResultActivity activity = controller.get();
        // Two taps are not enough, so 190 is ignored: ad_x1 still holds the default 102 and no
        // revision file is written.
        tap(300, 200);
        tap(700, 500);
        key(activity, 190);
        assertFalse(activity.isFinishing());
        assertEquals("102", read(FIRST + "ad_x1"));
        assertFalse(new File(FIRST + "revision").exists());

        // With too few taps, 188 leaves the screen. Pausing then restores the seeded magic and
        // deltas in the second folder, while the first folder keeps 0 and the overlay is gone.
        key(activity, 188);
        assertTrue(activity.isFinishing());
        controller.pause();
        assertEquals("AA55", read(SECOND + "magic"));
        assertEquals("5", read(SECOND + "deltax"));
        assertEquals("-6", read(SECOND + "deltay"));
        assertEquals("0", read(FIRST + "magic"));
        assertNull(touchLayer());
    }
}
