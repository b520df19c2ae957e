/*
 * Unit tests for CalibTS's numeric steps: the table lookup in evrCheck, the values that initParam
 * derives, and the per-axis entries that setupEvr picks after calcCombinedResiter.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalibTSTest {

    @Test
    public void evrCheckTakesTheFirstEntryAboveTheTarget() {
        CalibTS calib = new CalibTS();
        assertEquals(32, calib.evrCheck(31, 128));
        assertEquals(31, calib.evrCheck(30, 128));
        assertEquals(1, calib.evrCheck(31, 1));
        assertEquals(0, calib.evrCheck(255, 255));
    }

    @Test
    public void initParamKeepsOnlyTheBitsItUses() {
        CalibTS calib = new CalibTS();
        // Only the fourth and fifth arguments differ between the two calls, and that changes the
        // offset from 40 to 24.
        calib.initParam(0, 0, 6, 0x3f, 10, 5);
        assertEquals(0.0375, calib.getDfPmirX(), 1e-12);
        assertEquals(0.2, calib.getDfPmirY(), 1e-12);
        assertEquals(40, calib.getByDacOfs());
        calib.initParam(0, 0, 6, 6, 70, 5);
        assertEquals(24, calib.getByDacOfs());
    }

    @Test
    public void setupEvrTakesTheLowerEntryOnlyWhenTheReadingWouldBe350OrLess() {
        double rx = 1000.0 * 0.1 / 0.658203125;
        CalibTS calib = new CalibTS();
        calib.initParam(0, 0, 0x0f, 0x0f, 2, 5);
        calib.setDfResX(rx);
        calib.setDfResY(rx);
        calib.setDfResZ(1e9);
        // calcCombinedResiter runs after the three setters and again after Z changes, because
        // setupEvr uses its result. With a very large Z both axes take entry 30; with Z at zero
        // both fall to 1.
        calib.calcCombinedResiter();
        calib.setupEvr();
        assertEquals(30, calib.getByEvrX());
        assertEquals(997.8177005685, calib.getDfEvrResX(), 1e-9);
        assertEquals(30, calib.getByEvrY());

        calib.setDfResZ(0);
        calib.calcCombinedResiter();
        calib.setupEvr();
        assertEquals(1, calib.getByEvrX());
        assertEquals(1, calib.getByEvrY());
    }
}
