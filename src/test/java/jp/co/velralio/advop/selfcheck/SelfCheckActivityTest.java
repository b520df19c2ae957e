/*
 * Checks the self-check menu. Each of seven buttons must show its label and start its screen's
 * activity. The LAN button sends an action intent, and the Bluetooth button opens the platform's
 * Bluetooth settings by component.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.velralio.advop.selfcheck.multitouchcalibration.MultiTouchCalibrationActivity;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckActivityTest {

    @Test
    public void eachMenuButtonStartsItsScreen() {
        SelfCheckActivity activity = Robolectric.setupActivity(SelfCheckActivity.class);
        // Each row holds a button id, its expected label and the activity class that its click
        // must start.
        Object[][] buttons = {
                { R.id.btn_ledCheck, "LED", LedCheckActivity.class },
                { R.id.btn_videoCheck, "Sound", VideoCheckActivity.class },
                { R.id.btn_keyCheck, "Key", KeyCheckActivity.class },
                { R.id.btn_screenCheck, "Touch panel", ScreenCheckActivity.class },
                { R.id.btn_lcdCheck, "LCD", LcdCheckActivity.class },
                { R.id.btn_resultCheck, "Calibration", ScreenCheckResultActivity.class },
                { R.id.btn_multiTouchCalibration, "Multi-touch calibration", MultiTouchCalibrationActivity.class },
        };
        for (Object[] b : buttons) {
            Button button = activity.findViewById((Integer) b[0]);
            assertEquals(b[1], button.getText().toString());
            button.performClick();
            // getNextStartedActivity takes the intent off the queue, so each click is checked
            // against exactly the intent it produced.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(((Class<?>) b[2]).getName(), started.getComponent().getClassName());
        }

        assertEquals("LAN", ((Button) activity.findViewById(R.id.btn_lanCheck)).getText().toString());
        assertEquals("Bluetooth", ((Button) activity.findViewById(R.id.btn_bluetoothCheck)).getText().toString());
        // LAN is launched by action string alone, so the assert checks getAction rather than a
        // component.
        activity.findViewById(R.id.btn_lanCheck).performClick();
        assertEquals("jp.co.velralio.advop.settings2.WIRELESS",
                shadowOf(activity).getNextStartedActivity().getAction());

        // Bluetooth is addressed by the explicit package and class of the platform settings app.
        activity.findViewById(R.id.btn_bluetoothCheck).performClick();
        Intent bluetooth = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.settings", bluetooth.getComponent().getPackageName());
        assertEquals("com.android.settings.bluetooth.BluetoothSettings",
                bluetooth.getComponent().getClassName());
    }
}
