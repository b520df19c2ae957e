/*
 * Sends the INITIALIZE_SCREEN_CHECK_FLAG broadcast with an sp_info bundle. It checks that the
 * receiver deletes the touch check's flag file and answers exactly once with a result broadcast
 * that carries true and the same bundle.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpCommandReqReceiverTest {

    @Test
    public void resetBroadcastDeletesTheFlagAndAnswers() throws Exception {
        // Creates the flag first so that its deletion can be observed; the path comes from
        // ScreenCheckActivityTest.
        assertTrue(ScreenCheckFlag.createFile(ScreenCheckActivityTest.FLAG.getPath()));
        Context context = RuntimeEnvironment.getApplication();
        final List<Intent> answers = new ArrayList<Intent>();
        // Collects every answer broadcast so the test can check that exactly one arrives.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                answers.add(intent);
            }
        }, new IntentFilter("jp.co.velralio.advop.selfcheck.INITIALIZE_SCREEN_CHECK_FLAG_RESULT"),
                Context.RECEIVER_EXPORTED);

        Bundle spInfo = new Bundle();
        spInfo.putString("id", "sp-7");
        Intent request = new Intent("jp.co.velralio.advop.selfcheck.INITIALIZE_SCREEN_CHECK_FLAG");
        request.putExtra("sp_info", spInfo);
        context.sendBroadcast(request);
        // Idles the main looper and sleeps 20 ms in turn, up to 100 times, until an answer
        // arrives.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(1, answers.size());
        assertFalse(ScreenCheckActivityTest.FLAG.exists());
        assertTrue(answers.get(0).getBooleanExtra("result", false));
        // The id put into the request's sp_info must come back as sent.
        Bundle answered = answers.get(0).getBundleExtra("sp_info");
        assertNotNull(answered);
        assertEquals("sp-7", answered.getString("id"));
    }
}
