/*
 * Runnable that asks ScreenCheckFlag.createFile to make the flag file at the given path, logs an
 * error if that fails, and reports nothing back.
 */
package jp.co.velralio.advop.selfcheck;

import android.util.Log;

public class CreateCheckedFileThread implements Runnable {

	private static final String TAG = "SelfChk:CreThread";

	private final String mFilePath;

	public CreateCheckedFileThread(String filePath) {
		this.mFilePath = filePath;
	}

	@Override
	public void run() {
		Log.d(TAG, "run");

		boolean isCreate = ScreenCheckFlag.createFile(mFilePath);
		if (!isCreate) {
			Log.e(TAG, "createFile is failed.");
		}
		Log.d(TAG, "createFile is finished.");
	}
}
