/*
 * Runnable that deletes a flag file through ScreenCheckFlag.deleteFile and then hands the outcome
 * to a listener, such as InitializeScreenCheckFlagResultSender, which broadcasts it.
 */
package jp.co.velralio.advop.selfcheck;

import android.util.Log;

/**
 * 画面チェック用フラグファイルを削除するクラスです。
 *
 */
public class DeleteCheckedFileThread implements Runnable {

	private static final String TAG = "SelfDiag:DelFileThread";

	/**
	 * 削除完了を通知するリスナ
	 */
	public interface DeleteCheckedFileListener {
		/**
		 * ファイル削除の結果を通知します。
		 *
		 * @param isDeleted 処理成功の場合は true
		 */
		public abstract void onFinishDeletingCheckedFile(boolean isDeleted);
	}

	/**
	 * 削除ファイルパス
	 */
	private final String mFilePath;

	/**
	 * リスナ
	 */
	private final DeleteCheckedFileListener mListener;

	/**
	 * コンストラクタ<br>
	 */
	public DeleteCheckedFileThread(String filePath, DeleteCheckedFileListener listener) {
		this.mFilePath = filePath;
		this.mListener = listener;
	}

	@Override
	public void run() {
		final boolean isDelete = ScreenCheckFlag.deleteFile(mFilePath);
		if (!isDelete) {
			Log.e(TAG, "deleteFile is failed.");
		}
		Log.d(TAG, "deleteFile is finished.");

		// The listener is called on whichever thread runs this Runnable, also after a failed
		// delete with isDelete false; a null listener would throw here.
		mListener.onFinishDeletingCheckedFile(isDelete);
	}
}
