/*
 * Drives KeyCheckActivity with key events and checks each watched key's indicator. The indicator
 * must show the green drawable while its key is held and the white one after release. The end
 * button must finish the screen.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyCheckActivityTest {

    /**
     * Reads which drawable resource a view's background was inflated from, through Robolectric's
     * shadow, so the test compares resource ids rather than pixels.
     */
    private static int background(KeyCheckActivity activity, int id) {
        View view = activity.findViewById(id);
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void watchedKeysTurnTheirIndicatorGreenWhileDown() {
        KeyCheckActivity activity = Robolectric.setupActivity(KeyCheckActivity.class);

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 188));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_START));
        // A key outside the watched set is pressed as well; ex2 and ex3 must still stay white
        // after it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(R.drawable.back_green_button, background(activity, R.id.ex1_color));
        assertEquals(R.drawable.back_green_button, background(activity, R.id.foot_sw_color));
        assertEquals(R.drawable.back_wight_backbutton, background(activity, R.id.ex2_color));
        assertEquals(R.drawable.back_wight_backbutton, background(activity, R.id.ex3_color));

        // Releasing 188 must clear ex1 while 190 lights ex3, so each indicator follows its own key
        // on its own.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, 188));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 190));
        assertEquals(R.drawable.back_wight_backbutton, background(activity, R.id.ex1_color));
        assertEquals(R.drawable.back_green_button, background(activity, R.id.ex3_color));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_START));
        assertEquals(R.drawable.back_wight_backbutton, background(activity, R.id.foot_sw_color));

        activity.findViewById(R.id.btn_end).performClick();
        assertTrue(activity.isFinishing());
    }
}
