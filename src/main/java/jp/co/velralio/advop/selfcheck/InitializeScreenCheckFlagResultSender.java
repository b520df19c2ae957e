/*
 * Listener for DeleteCheckedFileThread that turns the delete result into a broadcast:
 * onFinishDeletingCheckedFile puts the boolean under "result" and the constructor's Bundle under
 * "sp_info" into an Intent with the INITIALIZE_SCREEN_CHECK_FLAG_RESULT action, then sends it
 * through the stored Context.
 */
package jp.co.velralio.advop.selfcheck;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * チェック済みフラグを削除後、結果をブロードキャストで送信するクラスです。<br>
 *
 */
public class InitializeScreenCheckFlagResultSender implements
		DeleteCheckedFileThread.DeleteCheckedFileListener {

	private static final String ACTION_INITIALIZE_SCREEN_CHECK_FLAG_RESULT =
			"jp.co.velralio.advop.selfcheck.INITIALIZE_SCREEN_CHECK_FLAG_RESULT";

	private static final String INTENT_EXTRA_KEY_RESULT = "result";

	private static final String INTENT_EXTRA_KEY_SP_INFO = "sp_info";

	/**
	 * コンテキスト
	 */
	private final Context mContext;

	/**
	 * Caller-supplied Bundle, attached as the sp_info extra without being read or changed here.
	 */
	private final Bundle mBundle;

	/**
	 * コンストラクタ
	 * @param context :コンテキスト
	 * @param bundle :結果に添付する情報
	 */
	public InitializeScreenCheckFlagResultSender(Context context, Bundle bundle) {
		this.mContext = context;
		this.mBundle = bundle;
	}

	@Override
	public void onFinishDeletingCheckedFile(boolean isDeleted) {
		Intent intent = new Intent(ACTION_INITIALIZE_SCREEN_CHECK_FLAG_RESULT);
		intent.putExtra(INTENT_EXTRA_KEY_RESULT, isDeleted);
		intent.putExtra(INTENT_EXTRA_KEY_SP_INFO, mBundle);

		mContext.sendBroadcast(intent);
	}
}
