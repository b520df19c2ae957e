/*
 * Handles the broadcast that asks to reset the screen check flag. It passes the context and the
 * intent's sp_info bundle into a result sender, which it hands to ScreenCheckFlag.delete.
 */
package jp.co.velralio.advop.selfcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SpCommandReqReceiver extends BroadcastReceiver {

    private static final String TAG = "SelfChk:SpCmdRcv";
    private static final String ACTION_INITIALIZE_SCREEN_CHECK_FLAG =
            "jp.co.velralio.advop.selfcheck.INITIALIZE_SCREEN_CHECK_FLAG";
    private static final String INTENT_EXTRA_KEY_SP_INFO =
            "sp_info";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The receiver acts only on this one action and ignores all others.
        if (intent.getAction().equals(ACTION_INITIALIZE_SCREEN_CHECK_FLAG)) {
            Log.d(TAG, "onReceive");

            // spInfo is null when the extra is missing, and it is passed on as it is.
            Bundle spInfo = intent.getBundleExtra(INTENT_EXTRA_KEY_SP_INFO);

            ScreenCheckFlag.delete(
                    new InitializeScreenCheckFlagResultSender(context, spInfo));
        }
    }
}
