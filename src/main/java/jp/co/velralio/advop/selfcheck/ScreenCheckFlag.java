/*
 * Records a finished screen check as a file at a fixed path under /factory. create and delete each
 * start a CreateCheckedFileThread or DeleteCheckedFileThread on a new thread and return at once,
 * and delete takes a listener. createFile and deleteFile do the same work synchronously and return
 * whether it succeeded.
 */
package jp.co.velralio.advop.selfcheck;

import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ScreenCheckFlag {
	private static final String TAG = "SelfChk:ChkFlg";
	
	private static final String SCREEN_CHECK_FILEPATH = "/factory/jp_co_velralio_advop_selfcheck_ScreenCheck";
	
	public static void create(){
		Log.d(TAG, "create");
		CreateCheckedFileThread createCheckedFileThread = new CreateCheckedFileThread(SCREEN_CHECK_FILEPATH);
		new Thread(createCheckedFileThread).start();
		
	}
	
	public static void delete(DeleteCheckedFileThread.DeleteCheckedFileListener listener){
		Log.d(TAG, "delete");
		DeleteCheckedFileThread deleteCheckedFileThread = new DeleteCheckedFileThread(SCREEN_CHECK_FILEPATH, listener);
		new Thread(deleteCheckedFileThread).start();
	}
	
	/**
	 * create File method
	 * 
	 * @param filePath
	 * @return boolean
	 */
	public static boolean createFile(String filePath) {
		Log.d(TAG, "createFile");
		boolean result = false;
		
		File file = getFile(filePath);
		
		if (file == null){
			Log.e(TAG, "failed : file cannot create.");
		}
		else{
			try {
				// The result of createNewFile is ignored, so a file that already exists still
				// counts as success; setReadable(true, false) grants read access to all users.
				file.createNewFile();
				file.setReadable(true, false);
				result = true;
			} catch (IOException e) {
				Log.e(TAG, "failed : file io exception.");
			} catch (SecurityException e) {
				Log.e(TAG, "failed : file permission denied.");
			}
		}
		return result;
	}

	/**
	 * delete File method
	 * 
	 * @param filePath
	 * @return boolean
	 */
	public static boolean deleteFile(String filePath) {
		Log.d(TAG, "deleteFile");
		boolean result = false;
		
		File file = getFile(filePath);
		
		if (file == null){
			Log.e(TAG, "failed : file cannot create.");
		}
		else{
			try {
				// Success is judged by whether the file still exists afterwards, not by the result
				// of delete, so a file that was already absent also counts as success.
				file.delete();
				if(file.exists()){
					Log.e(TAG, "failed : file is exists.");
				}
				else{
					result = true;
				}
			} catch (SecurityException e) {
				Log.e(TAG, "failed : file permission denied.");
			}
		}
		return result;
	}
	
	/**
	 * get File method
	 * 
	 * @param filePath
	 * @return File
	 */
	private static File getFile(String filePath){
		// The result is null only when the File constructor throws; a null path raises the
		// NullPointerException caught below.
		File file = null;
		try {
			file = new File(filePath);
		} catch (NullPointerException e) {
			Log.e(TAG, "failed : filepath is null.");
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "failed : filepath is illegal.");
		}
		return file;
	}
}
