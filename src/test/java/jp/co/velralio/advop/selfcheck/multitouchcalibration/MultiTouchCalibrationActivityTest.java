/*
 * Drives the multi-touch calibration screen under Robolectric against a register file named by the
 * BU21049_REGISTERS environment variable and against sysfs-style files under NODE, reading and
 * writing both through the helpers here. Each test starts from panelWithStoredRegisters, which
 * puts -1 in the four node files, releases the touch and seeds known register bytes. start then
 * builds the activity, and await and pass step it through its prompts by toggling register 13
 * while idling the main looper. The checks read back registers and files to see what the screen
 * applied on a key press or put back on pause.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import jp.co.velralio.advop.selfcheck.R;
import jp.co.velralio.widget.FileOperation;

@RunWith(RobolectricTestRunner.class)
public class MultiTouchCalibrationActivityTest {

    /**
     * Directory of the driver attribute files that the screen reads and writes; mode and the four
     * NAMES entries live here, and NAMES order matches the order of the second-pass value views
     * collected in the first test.
     */
    private static final String NODE = "/sys/bus/i2c/drivers/rohm-i2c/1-0040/";
    private static final String[] NAMES = { "evrx", "evry", "pxmax", "pymax" };
    private static final FileOperation FILES = new FileOperation();

    private ActivityController<MultiTouchCalibrationActivity> controller;

    /** Sets register address of the controller stand-in. */
    private static void register(int address, int value) throws IOException {
        // Each call opens the file afresh, so a byte written here is on disk before the activity's
        // next read; seek uses the register address as a byte offset, and write keeps only the low
        // eight bits of value.
        try (RandomAccessFile file = new RandomAccessFile(System.getenv("BU21049_REGISTERS"), "rw")) {
            file.seek(address);
            file.write(value);
        }
    }

    /**
     * Reads the one byte at offset address; read returns 0 to 255, or -1 if address is at or past
     * the end of the file.
     */
    private static int register(int address) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(System.getenv("BU21049_REGISTERS"), "r")) {
            file.seek(address);
            return file.read();
        }
    }

    /**
     * The panel touch is signalled only through register 13: 1 while pressed, 0 when released.
     */
    private static void touch(boolean down) throws IOException {
        register(13, down ? 1 : 0);
    }

    @Before
    public void panelWithStoredRegisters() throws IOException {
        // -1 in every node file is the starting state; the leaving test checks that evrx still
        // holds it after calibration is abandoned.
        for (String name : NAMES) {
            FILES.writeFile(new File(NODE + name), "-1");
        }
        touch(false);
        // After a pause without applying, address 0 must again read 0x11, and the values seeded at
        // 3, 4, 5, 9 and 10 are expected at 24, 32, 40, 72 and 80.
        int[][] values = { { 0, 0x11 }, { 3, 0x21 }, { 4, 0x22 }, { 5, 0x23 }, { 9, 0x29 }, { 10, 0x2a },
                { 12, 5 }, { 0xe2, 128 }, { 0xe3, 0x40 }, { 0xea, 100 }, { 0xeb, 0x80 },
                { 0xf4, 128 }, { 0xf5, 0xc0 } };
        for (int[] v : values) {
            register(v[0], v[1]);
        }
    }

    private MultiTouchCalibrationActivity start() {
        // setup runs the activity through create, start and resume, so its first reads of the
        // registers and node files happen before start returns.
        controller = Robolectric.buildActivity(MultiTouchCalibrationActivity.class).setup();
        return controller.get();
    }

    private static String text(MultiTouchCalibrationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the screen's posted updates until view id shows the string res. */
    private static void await(MultiTouchCalibrationActivity activity, int id, int res) throws Exception {
        // Polls at most 200 times with a 25 ms sleep, about five seconds, and idles the main
        // looper each round so posted updates run; the final assertEquals fails with both texts if
        // the string never appears.
        for (int i = 0; i < 200 && !text(activity, id).equals(activity.getString(res)); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(activity.getString(res), text(activity, id));
    }

    /**
     * Each register change is made only after the prompt asking for it is shown, so the screen
     * sees one press and one release per corner.
     */
    private static void pass(MultiTouchCalibrationActivity activity) throws Exception {
        int message = R.id.textView_multiTouchCalibraition_message1;
        await(activity, message, R.string.msg_multiTouchCalibration_leftTopTouch);
        touch(true);
        await(activity, message, R.string.msg_multiTouchCalibration_release);
        touch(false);
        await(activity, message, R.string.msg_multiTouchCalibration_rightBottomTouch);
        touch(true);
        await(activity, message, R.string.msg_multiTouchCalibration_release);
        touch(false);
    }

    @Test
    public void twoPassesThenKey190AppliesTheSecondResult() throws Exception {
        MultiTouchCalibrationActivity activity = start();
        // With the node files still at -1 the current values read none, and starting the screen
        // has already set the mode file to 1.
        assertEquals("none", text(activity, R.id.textView_multiTouchCalibraition_value_current_evr_x));
        assertEquals("none", text(activity, R.id.textView_multiTouchCalibraition_value_current_y_max));
        assertEquals("1", FILES.readFromFile(new File(NODE + "mode")));

        // Two passes give a first and a second result set; the OK text in the second message view
        // marks both as done.
        pass(activity);
        pass(activity);
        await(activity, R.id.textView_multiTouchCalibraition_message2, R.string.msg_multiTouchCalibration_ok);
        assertEquals(activity.getString(R.string.msg_multiTouchCalibration_title),
                text(activity, R.id.textView_multiTouchCalibraition_Title));
        assertEquals(View.VISIBLE, activity.findViewById(
                R.id.textView_multiTouchCalibraition_value_first_evr_x).getVisibility());

        // The second pass's values, in NAMES order, are what key 190 is expected to apply.
        int[] shown = {
                Integer.parseInt(text(activity, R.id.textView_multiTouchCalibraition_value_second_evr_x)),
                Integer.parseInt(text(activity, R.id.textView_multiTouchCalibraition_value_second_evr_y)),
                Integer.parseInt(text(activity, R.id.textView_multiTouchCalibraition_value_second_x_max)),
                Integer.parseInt(text(activity, R.id.textView_multiTouchCalibraition_value_second_y_max)) };
        // Key code 190 must finish the activity; files and registers are checked only after the
        // pause that follows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, 190));
        assertTrue(activity.isFinishing());
        controller.pause();

        // Each value must reach both the calibration file under /factory/misc/calibration and the
        // node file of the same name.
        for (int i = 0; i < NAMES.length; i++) {
            String value = String.valueOf(shown[i]);
            assertEquals(value, FILES.readFromFile(new File("/factory/misc/calibration/" + NAMES[i])));
            assertEquals(value, FILES.readFromFile(new File(NODE + NAMES[i])));
        }
        // The x and y results also land in registers 24 and 32 as single bytes, while 0 and 40
        // come back to their seeded 0x11 and 0x23.
        assertEquals(shown[0], register(24));
        assertEquals(shown[1], register(32));
        assertEquals(0x11, register(0));
        assertEquals(0x23, register(40));
        assertEquals("0", FILES.readFromFile(new File(NODE + "mode")));
    }

    @Test
    public void leavingWithoutApplyingRestoresTheRegistersAndStops() throws Exception {
        MultiTouchCalibrationActivity activity = start();
        await(activity, R.id.textView_multiTouchCalibraition_message1,
                R.string.msg_multiTouchCalibration_leftTopTouch);
        // While the first prompt is shown, register 0 reads 0 instead of the seeded 0x11.
        assertEquals(0, register(0));
        controller.pause();

        // Expected bytes after leaving: the seeded values at their restored addresses, plus 3 at
        // 44 and 0 at 168.
        int[][] restored = { { 0, 0x11 }, { 24, 0x21 }, { 32, 0x22 }, { 40, 0x23 }, { 72, 0x29 },
                { 80, 0x2a }, { 44, 3 }, { 168, 0 } };
        for (int[] r : restored) {
            assertEquals("register " + r[0], r[1], register(r[0]));
        }
        assertEquals("0", FILES.readFromFile(new File(NODE + "mode")));
        assertEquals("-1", FILES.readFromFile(new File(NODE + "evrx")));
    }

    @Test
    public void readBu21049ReadsAtMostSixteenRegisters() throws Exception {
        // Registers 0x60 to 0x73 hold 1 to 20, so positions can be checked: a request for 20
        // yields 16 values, the last being 16, the sixteenth register from 0x60.
        for (int i = 0; i < 20; i++) {
            register(0x60 + i, i + 1);
        }
        int[] values = CalibFileOperator.readBu21049(0x60, 20);
        assertEquals(16, values.length);
        assertEquals(16, values[15]);
    }
}
