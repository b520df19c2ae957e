/*
 * Checks LcdCheckActivity's colour cycle: the screen starts white with black hint text. Each tap
 * on the background hides the navigation bar; once the main looper runs, the background steps to
 * the next colour and the bar is asked back. After black, red, green and blue, a fifth tap closes
 * the screen.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LcdCheckActivityTest {

    @Test
    public void eachHiddenBarStepsTheColourUntilTheScreenCloses() throws Exception {
        LcdCheckActivity activity = Robolectric.setupActivity(LcdCheckActivity.class);
        View background = activity.findViewById(R.id.color);
        View decor = activity.getWindow().getDecorView();
        TextView text = activity.findViewById(R.id.text_nextcolor);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        // Colours expected after taps one to four, in order; the loop checks each one before the
        // next tap.
        int[] steps = { Color.BLACK, Color.RED, Color.GREEN, Color.BLUE };
        for (int colour : steps) {
            background.performClick();
            assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
            // The framework reports the bar hidden; the UI thread must not wait on the way.
            long before = System.nanoTime();
            // Idling the main looper delivers the hidden-bar callback. The timing around it fails
            // the test if handling that callback blocks the UI thread for half a second or more.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("UI thread kept waiting", System.nanoTime() - before < 500_000_000L);
            assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
            assertFalse(activity.isFinishing());
            // The bar is asked back from the UI thread.
            for (int i = 0; i < 100 && decor.getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(View.SYSTEM_UI_FLAG_VISIBLE, decor.getSystemUiVisibility());
        }
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        background.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
