/*
 * Tests the five-point touch check. ScreenCheckActivity shows each press's coordinates and its
 * offset from the target, and reveals the OK button only once all five targets have a result
 * within tolerance. OK then finishes the screen while a flag file is written off the UI thread.
 * CheckPointLogic and the ScreenCheckFlag helpers are also tested directly.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenCheckActivityTest {

    /**
     * Shared with SpCommandReqReceiverTest, which creates this file and expects the reset
     * broadcast to delete it.
     */
    static final File FLAG = new File("/factory/jp_co_velralio_advop_selfcheck_ScreenCheck");

    private static void press(ScreenCheckActivity activity, float x, float y) {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(ScreenCheckActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fivePointsInRangeShowOkWhichWritesTheFlagFile() throws Exception {
        FLAG.delete();
        ScreenCheckActivity activity = Robolectric.setupActivity(ScreenCheckActivity.class);
        View ok = activity.findViewById(R.id.btn_ok);

        // The offsets 8 and -5 are the press minus the target, so the first target lies at (102,
        // 100); the second test presses that exact point.
        press(activity, 110, 95);
        assertEquals("110", text(activity, R.id.touch_x));
        assertEquals("95", text(activity, R.id.touch_y));
        assertEquals("8", text(activity, R.id.error_x));
        assertEquals("-5", text(activity, R.id.error_y));
        assertEquals("x:8\ny:-5", text(activity, R.id.pointInfoText1));
        press(activity, 922, 100);
        press(activity, 512, 300);
        press(activity, 102, 500);
        assertEquals(View.INVISIBLE, ok.getVisibility());
        // The fifth press gives offsets of 8 and 12, which is exactly at the tolerance, and it is
        // the press that makes OK visible.
        press(activity, 930, 512);
        assertEquals("x:8\ny:12", text(activity, R.id.pointInfoText9));
        assertEquals(View.VISIBLE, ok.getVisibility());

        ok.performClick();
        assertTrue(activity.isFinishing());
        // The flag file appears asynchronously, so the test waits up to about two seconds before
        // asserting.
        for (int i = 0; i < 100 && !FLAG.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(FLAG.exists());
    }

    @Test
    public void aPressOutsideEveryRegionChangesNothing() {
        ScreenCheckActivity activity = Robolectric.setupActivity(ScreenCheckActivity.class);
        press(activity, 102, 100);
        press(activity, 922, 100);
        press(activity, 512, 300);
        press(activity, 102, 500);
        press(activity, 922, 500);
        View ok = activity.findViewById(R.id.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());

        // Presses at y 40 and y 570 hit no target region. OK stays visible, the odd-numbered info
        // texts keep x:0 and y:0, and the even-numbered ones stay empty.
        press(activity, 512, 40);
        press(activity, 512, 570);
        assertEquals(View.VISIBLE, ok.getVisibility());
        int[] texts = { R.id.pointInfoText1, R.id.pointInfoText2, R.id.pointInfoText3,
                R.id.pointInfoText4, R.id.pointInfoText5, R.id.pointInfoText6,
                R.id.pointInfoText7, R.id.pointInfoText8, R.id.pointInfoText9 };
        for (int i = 0; i < texts.length; i++) {
            String expected = i % 2 == 0 ? "x:0\ny:0" : "";
            assertEquals(expected, text(activity, texts[i]));
        }
    }

    @Test
    public void checkPointLogicAllowsTwelvePixelsAndNeedsAllFivePoints() {
        CheckPointLogic logic = new CheckPointLogic();
        // An offset of 12 on either axis still passes, but isScreenCheck returns true only once
        // all five points have passed.
        assertFalse(logic.isScreenCheck(CheckPoint.LEFT_TOP, 12, -12));
        assertFalse(logic.isScreenCheck(CheckPoint.RIGHT_TOP, -12, 12));
        assertFalse(logic.isScreenCheck(CheckPoint.CENTER, 0, 0));
        assertFalse(logic.isScreenCheck(CheckPoint.LEFT_BOTTOM, 0, 0));
        assertTrue(logic.isScreenCheck(CheckPoint.RIGHT_BOTTOM, 0, 0));

        // An offset of 13 on either axis fails. Because a retry replaces the earlier result, the
        // overall answer stays false until CENTER passes again.
        assertFalse(logic.isScreenCheck(CheckPoint.CENTER, 13, 0));
        assertFalse(logic.isScreenCheck(CheckPoint.CENTER, 0, -13));
        // A retried point replaces its earlier result.
        assertTrue(logic.isScreenCheck(CheckPoint.CENTER, 1, 1));
        assertEquals(1, logic.getCheckPointDiff(CheckPoint.CENTER)[0]);
    }

    @Test
    public void flagFileHelpersReportTheirOutcome() {
        // Deleting a missing file counts as success, while creating a file inside a missing folder
        // reports failure.
        assertTrue(ScreenCheckFlag.deleteFile("/factory/no_such_flag"));
        assertFalse(ScreenCheckFlag.createFile("/factory/no_such_folder/flag"));
    }
}
