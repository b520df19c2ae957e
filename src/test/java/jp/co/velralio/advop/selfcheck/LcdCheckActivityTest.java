package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LcdCheckActivityTest {

    @Test
    public void eachHiddenBarStepsTheColourUntilTheScreenCloses() {
        LcdCheckActivity activity = Robolectric.setupActivity(LcdCheckActivity.class);
        View background = activity.findViewById(R.id.color);
        View decor = activity.getWindow().getDecorView();
        TextView text = activity.findViewById(R.id.text_nextcolor);
        assertEquals(Color.WHITE, ((ColorDrawable) background.getBackground()).getColor());
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        int[] steps = { Color.BLACK, Color.RED, Color.GREEN, Color.BLUE };
        for (int colour : steps) {
            background.performClick();
            assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.getSystemUiVisibility());
            // The system's part: it reports the bar hidden.
            decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            assertEquals(colour, ((ColorDrawable) background.getBackground()).getColor());
            assertFalse(activity.isFinishing());
        }
        assertEquals(Color.BLACK, text.getCurrentTextColor());

        background.performClick();
        decor.dispatchSystemUiVisibilityChanged(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        assertTrue(activity.isFinishing());
    }
}
