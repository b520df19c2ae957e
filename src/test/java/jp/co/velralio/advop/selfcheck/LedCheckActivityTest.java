/*
 * Exercises LedCheckActivity against the LED control files under /sys/class/leds for LEDs 1 to 6,
 * reading them back with FileOperation. Setup must seed the trigger and timing files without
 * overwriting a brightness that already exists. A click on the single row switches every LED on,
 * with LED 3 changing from its own thread. A second click, or leaving the screen, switches them
 * all off.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import jp.co.velralio.widget.FileOperation;

@RunWith(RobolectricTestRunner.class)
public class LedCheckActivityTest {

    private static final FileOperation FILES = new FileOperation();

    /**
     * FileOperation joins the file's lines, so a one-line value compares directly; a missing file
     * reads as an empty string.
     */
    private static String read(int led, String name) {
        return FILES.readFromFile(new File("/sys/class/leds/led" + led + "/" + name));
    }

    /** Waits for LED 3's thread to write value. */
    private static void awaitLed3(String value) throws InterruptedException {
        // Polls up to 100 times at 20 ms because LED 3 is written from a separate thread; the
        // final assert reports the last value seen.
        for (int i = 0; i < 100 && !read(3, "brightness").equals(value); i++) {
            Thread.sleep(20);
        }
        assertEquals(value, read(3, "brightness"));
    }

    private static void assertAllOff() throws InterruptedException {
        for (int led : new int[] { 1, 2, 4, 5, 6 }) {
            assertEquals("0", read(led, "brightness"));
        }
        awaitLed3("0");
    }

    private static boolean checked(ListView list) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((CheckBox) list.getChildAt(0).findViewById(R.id.led_check_checkBox)).isChecked();
    }

    @Test
    public void seedsTheControlFilesAndSwitchesAllLeds() throws Exception {
        new File("/sys/class/leds/led2").mkdirs();
        // Existing brightness for LED 2, which setup must leave at 7 while the other LEDs get
        // their default values.
        FILES.writeFile(new File("/sys/class/leds/led2/brightness"), "7");

        ActivityController<LedCheckActivity> controller =
                Robolectric.buildActivity(LedCheckActivity.class).setup();
        for (int led = 1; led <= 6; led++) {
            String brightness = led == 2 ? "7" : led == 3 || led == 6 ? "0x00000000" : "0";
            assertEquals(brightness, read(led, "brightness"));
            assertEquals("none", read(led, "trigger"));
            assertEquals("1000", read(led, "delay_on"));
            assertEquals("1000", read(led, "delay_off"));
        }

        ListView list = controller.get().findViewById(R.id.led_listView);
        shadowOf(list).populateItems();
        assertFalse(checked(list));
        shadowOf(list).performItemClick(0);
        assertTrue(checked(list));
        for (int led : new int[] { 1, 2, 4, 6 }) {
            assertEquals("1", read(led, "brightness"));
        }
        assertEquals("65537", read(5, "brightness"));
        // While on, LED 3 is expected to cycle through 65536, 256 and 65536; each wait catches one
        // step.
        awaitLed3("65536");
        awaitLed3("256");
        awaitLed3("65536");

        shadowOf(list).performItemClick(0);
        assertFalse(checked(list));
        assertAllOff();

        shadowOf(list).performItemClick(0);
        awaitLed3("65536");
        controller.pause().stop();
        assertAllOff();
    }
}
