/*
 * Runs a two-pass touch-panel calibration screen. onResume shows the stored values, starts the
 * controller through CalibFileOperator and launches a worker thread that polls the controller
 * every 200 ms. The worker prompts the user to touch and release two corners, then computes a
 * result, and it does this twice. Each UI change is posted to the main thread as a UiUpdateTask.
 * After the second pass, the menu key writes and saves the result and the back key retries.
 * onPause stops and joins the worker, restores the backed-up registers unless the result was
 * applied, and then stops the controller.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.io.IOException;

import jp.co.velralio.advop.selfcheck.R;

public class MultiTouchCalibrationActivity extends Activity {
	
	private static final String TAG
		= "SelfCheck:" + MultiTouchCalibrationActivity.class.getSimpleName();
	
	private TextView title = null;
	private TextView currentEvrXValue = null;
	private TextView currentEvrYValue = null;
	private TextView currentXMaxValue = null;
	private TextView currentYMaxValue = null;
	private TextView firstEvrXValue = null;
	private TextView firstEvrYValue = null;
	private TextView firstXMaxValue = null;
	private TextView firstYMaxValue = null;
	private TextView secondEvrXValue = null;
	private TextView secondEvrYValue = null;
	private TextView secondXMaxValue = null;
	private TextView secondYMaxValue = null;
	private TextView message1 = null;
	private TextView message2 = null;
	private MultiTouchCheckResultView resultView = null;
	
	/**
	 * Created while the activity is being built on the main thread, so the worker's posted tasks
	 * run on the UI thread in the order they were posted.
	 */
	Handler handler = new Handler();
	/**
	 * Stays null if onResume fails before the start call. It is replaced by a fresh thread on each
	 * retry.
	 */
	MultiTouchCaliblationThread thread = null;
	
	/**
	 * Set once finish has been requested, so that later key presses are ignored instead of
	 * finishing again or writing registers again.
	 */
	private boolean isFinished = false;
	
	/** Back key */
	static final int KEYCODE_BUTTON_1	= KeyEvent.KEYCODE_BUTTON_1;
	static final int KEYCODE_BUTTON_2	= KeyEvent.KEYCODE_BUTTON_2;
	/** Menu key */
	static final int KEYCODE_BUTTON_3	= KeyEvent.KEYCODE_BUTTON_3;
	
	/**
	 * requestWindowFeature must run before setContentView, and every findViewById lookup needs the
	 * inflated layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.multi_touch_calibration);
		title = (TextView) findViewById(R.id.textView_multiTouchCalibraition_Title);
		currentEvrXValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_current_evr_x);
		currentEvrYValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_current_evr_y);
		currentXMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_current_x_max);
		currentYMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_current_y_max);
		firstEvrXValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_first_evr_x);
		firstEvrYValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_first_evr_y);
		firstXMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_first_x_max);
		firstYMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_first_y_max);
		secondEvrXValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_second_evr_x);
		secondEvrYValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_second_evr_y);
		secondXMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_second_x_max);
		secondYMaxValue = (TextView) findViewById(R.id.textView_multiTouchCalibraition_value_second_y_max);
		message1 = (TextView) findViewById(R.id.textView_multiTouchCalibraition_message1);
		message2 = (TextView) findViewById(R.id.textView_multiTouchCalibraition_message2);
		resultView = (MultiTouchCheckResultView) findViewById(R.id.screenCheckView);
	}
	
	/**
	 * The order matters: the saved values are loaded and shown before the controller is started
	 * and polled. Any IOException finishes the activity, and thread is then left as it was.
	 */
	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
		
		showInitScrn();
		try {
			final int[] param = CalibFileOperator.loadCalibration();
			showCurrentResult(param[0], param[1], param[2], param[3]);
			
			CalibFileOperator.startBu21049();
			
			thread = new MultiTouchCaliblationThread();
			thread.start();
			
		} catch (IOException e) {
			Log.e(TAG, "onResume error. finish.", e);
			finish();
		}
	}
	
	/**
	 * The worker is stopped and joined before registers are restored, so its polling writes cannot
	 * interleave with the restore. The controller is stopped even when the restore throws.
	 */
	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
		
		// No thread was started when onResume failed
		if (thread == null) {
			return;
		}
		
		try {
			thread.requestStop();
			
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
			
			// Calibration not applied: put the saved registers back
			if (!thread.isUpdated()) {
				thread.restoreParam();
			}
			
			CalibFileOperator.stopBu21049();
		} catch (IOException e) {
			Log.e(TAG, "onPause stop error.", e);
			
			try {
				CalibFileOperator.stopBu21049();
			} catch (IOException e2) {
				Log.e(TAG, "onPause stop error2.", e2);
			}
		}
	}
	
	/**
	 * Both keys act only on ACTION_DOWN and return false without calling super. Back retries when
	 * the run is completed and otherwise finishes. Menu applies the result only when completed and
	 * does nothing otherwise.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KEYCODE_BUTTON_1: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.i(TAG, "KEYCODE_BUTTON_1");
				if (isFinished) return false;
				
				try {
					// restoreParam puts the backed-up registers back before the new thread's state
					// 0 takes a fresh backup from them.
					if (thread != null && thread.isCompleted()) {
						// Retry: discard the result and start over
						thread.restoreParam();
	
						showInitScrn();
						thread = new MultiTouchCaliblationThread();
						thread.start();
						return false;
					}
	
					if (thread != null) {
						finish();
						isFinished = true;
					}
					
					return false;
				} catch (IOException e) {
					Log.e(TAG, "Back key error.", e);
					return false;
				}
			}
			break;
		}
		case KEYCODE_BUTTON_3: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				Log.i(TAG, "KEYCODE_BUTTON_3");
				if (isFinished) return false;
				
				try {
					if (thread != null && thread.isCompleted()) {
						// Apply the calibration result
						thread.updateParam();
						
						finish();
						isFinished = true;
					}

					return false;
				} catch (IOException e) {
					Log.e(TAG, "Menu key error.", e);
					return false;
				}
			}
			break;
		}
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * The current values are not hidden, so they stay visible across retries.
	 */
	private void showInitScrn() {
		firstEvrXValue.setVisibility(View.INVISIBLE);
		firstEvrYValue.setVisibility(View.INVISIBLE);
		firstXMaxValue.setVisibility(View.INVISIBLE);
		firstYMaxValue.setVisibility(View.INVISIBLE);
		secondEvrXValue.setVisibility(View.INVISIBLE);
		secondEvrYValue.setVisibility(View.INVISIBLE);
		secondXMaxValue.setVisibility(View.INVISIBLE);
		secondYMaxValue.setVisibility(View.INVISIBLE);
		
		message1.setVisibility(View.INVISIBLE);
		message2.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Example: evrX = -1 and evrY = 12 show the "none" string and "12".
	 */
	private void showCurrentResult(int evrX, int evrY, int xMax, int yMax) {
		final String none
			= getString(R.string.msg_multiTouchCalibration_value_none);
		
		// -1 means no stored value
		currentEvrXValue.setText(evrX == -1 ? none : Integer.toString(evrX));
		currentEvrXValue.setVisibility(View.VISIBLE);
		currentEvrYValue.setText(evrY == -1 ? none : Integer.toString(evrY));
		currentEvrYValue.setVisibility(View.VISIBLE);
		currentXMaxValue.setText(xMax == -1 ? none : Integer.toString(xMax));
		currentXMaxValue.setVisibility(View.VISIBLE);
		currentYMaxValue.setText(yMax == -1 ? none : Integer.toString(yMax));
		currentYMaxValue.setVisibility(View.VISIBLE);
	}
	
	private void showFirstResult(int evrX, int evrY, int xMax, int yMax) {
		firstEvrXValue.setText(Integer.toString(evrX));
		firstEvrXValue.setVisibility(View.VISIBLE);
		firstEvrYValue.setText(Integer.toString(evrY));
		firstEvrYValue.setVisibility(View.VISIBLE);
		firstXMaxValue.setText(Integer.toString(xMax));
		firstXMaxValue.setVisibility(View.VISIBLE);
		firstYMaxValue.setText(Integer.toString(yMax));
		firstYMaxValue.setVisibility(View.VISIBLE);
	}
	
	private void showSecondResult(int evrX, int evrY, int xMax, int yMax) {
		secondEvrXValue.setText(Integer.toString(evrX));
		secondEvrXValue.setVisibility(View.VISIBLE);
		secondEvrYValue.setText(Integer.toString(evrY));
		secondEvrYValue.setVisibility(View.VISIBLE);
		secondXMaxValue.setText(Integer.toString(xMax));
		secondXMaxValue.setVisibility(View.VISIBLE);
		secondYMaxValue.setText(Integer.toString(yMax));
		secondYMaxValue.setVisibility(View.VISIBLE);
	}
	
	private void showDefaultTitle() {
		title.setText(R.string.msg_multiTouchCalibration_title);
	}
	
	/**
	 * Differs from the second-pass version only in the title suffix. flag 1 is set with the
	 * left-top prompts, 2 with the right-bottom prompt and 0 on release, and the view is
	 * invalidated so it redraws.
	 */
	private void showRequestFirstLeftTopTouch() {
		title.setText(
				getString(R.string.msg_multiTouchCalibration_title)
				+ getString(R.string.msg_multiTouchCalibration_title_first));
		
		message1.setText(R.string.msg_multiTouchCalibration_leftTopTouch);
		message1.setVisibility(View.VISIBLE);
		
		resultView.flag = 1;
		resultView.invalidate();
	}
	
	private void showRequestSecondLeftTopTouch() {
		title.setText(
				getString(R.string.msg_multiTouchCalibration_title)
				+ getString(R.string.msg_multiTouchCalibration_title_second));
		
		message1.setText(R.string.msg_multiTouchCalibration_leftTopTouch);
		message1.setVisibility(View.VISIBLE);

		resultView.flag = 1;
		resultView.invalidate();
	}
	
	private void showLeftTopTouchKeep() {
		message1.setText(R.string.msg_multiTouchCalibration_leftTopKeep);
		message1.setVisibility(View.VISIBLE);
	}
	
	private void showReleaseTouch() {
		message1.setText(R.string.msg_multiTouchCalibration_release);
		message1.setVisibility(View.VISIBLE);
		
		resultView.flag = 0;
		resultView.invalidate();
	}
	
	private void showRequestRightBottomTouch() {
		message1.setText(R.string.msg_multiTouchCalibration_rightBottomTouch);
		message1.setVisibility(View.VISIBLE);

		resultView.flag = 2;
		resultView.invalidate();
	}
	
	private void showRightBottomTouchKeep() {
		message1.setText(R.string.msg_multiTouchCalibration_rightBottomKeep);
		message1.setVisibility(View.VISIBLE);
	}
	
	private void showCalculating() {
		message1.setText(R.string.msg_multiTouchCalibration_calculating);
		message1.setVisibility(View.VISIBLE);
	}
	
	private void showConfirmMessage() {
		message1.setText(R.string.msg_multiTouchCalibration_retry);
		message1.setVisibility(View.VISIBLE);
		message2.setText(R.string.msg_multiTouchCalibration_ok);
		message2.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Each instance runs one full calibration, made of two passes, and then exits. State shared
	 * with the UI thread is guarded by synchronizing on the thread object.
	 */
	class MultiTouchCaliblationThread extends Thread {
		
		private final String TAG = getClass().getSimpleName();
		
		/**
		 * isEnd is set from the UI thread by requestStop. isCompleted becomes true after the
		 * second pass. isUpdated is set by updateParam.
		 */
		private boolean isEnd = false;
		private boolean isFirst = true;
	
		private boolean isCompleted = false;
		private boolean isUpdated = false;

		public synchronized boolean isCompleted() {
			return isCompleted;
		}
		
		public synchronized boolean isUpdated() {
			return isUpdated;
		}
		
		/**
		 * No notify is sent, so the loop sees the flag only after the current tick and its 200 ms
		 * wait have finished.
		 */
		public void requestStop() {
			synchronized (this) {
				isEnd = true;
			}
		}
		
		@Override
		public void run() {
			Log.i(TAG, "thread start");
			
			try {
				while (true) {
					synchronized (this) {
						if (isEnd) break;
						if (isCompleted) break;
					}
	
					timerTick();
	
					synchronized (this) {
						try {
							wait(200);
						} catch (InterruptedException e) {
							Log.i(TAG, "", e);
						}
					}
				}
			} catch (IOException e) {
				Log.e(TAG, "", e);
			}
	
			Log.i(TAG, "thread end");
		}

		int byEvr_x;
		int byEvr_y;
		int m_byEvr_xy;
		int m_byLdo;

		/**
		 * Reused by every read, so an index means something different after each readBu21049 call
		 * within a tick.
		 */
		int[] m_lpbyRcvBuff = null;
		/**
		 * The states are 0 (wait for no touch, then back up and set up), 1 (sample and prompt the
		 * first corner), 2 (first corner touched), 3 (wait for release), 4 (second corner
		 * touched), 5 (wait for release, combine) and 6 (compute the result).
		 */
		int m_byCalibState = 0;
		private CalibTS m_CCalibTS;
		/**
		 * Taken in initParam from the 14-value read. The value at index i is written back to
		 * address i*8, for example index 3 to 24 and index 10 to 80.
		 */
		int m_byBackupCfr0;
		int m_byBackupEvr_x;
		int m_byBackupEvr_y;
		int m_byBackupEvr_xy;
		int m_byBackupPmir_x;
		int m_byBackupPmir_y;
		
		// Polls the controller and advances the calibration state machine;
		// bit 0 of register 13 tells whether the panel is touched
		private void timerTick() throws IOException {
		
			// Read at the start of every tick, so every state tests the touch bit of a fresh
			// sample.
			m_lpbyRcvBuff = CalibFileOperator.readBu21049(0, 14);
	
			// The controller is set up only while the panel is untouched. A touch held when the
			// run starts delays the backup until it is released.
			if (m_byCalibState == 0) {
				if ((m_lpbyRcvBuff[13] & 0x01) == 0x00) {
					Log.i(TAG, "step0");
					m_CCalibTS = new CalibTS();
	
					initParam();
					m_byCalibState = 1;
				}
			} else if (m_byCalibState == 1) {
				// Reads two 6-value blocks and passes each 10-bit reading to calcResister with
				// slots 0 and 1, while the panel is still untouched.
				if ((m_lpbyRcvBuff[13] & 0x01) == 0x00) {
					Log.i(TAG, "step1");
					int Adc1StartI;
					int Adc2StartI;
	
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xe0, 6);
					// The shift binds tighter than |, so index 2 gives the high bits and the top
					// two bits of index 3 the low bits. Example: 0x80 and 0xC0 give 0x200 | 0x3 =
					// 0x203.
					Adc1StartI = m_lpbyRcvBuff[2] << 2 | m_lpbyRcvBuff[3] >> 6;
					m_CCalibTS.calcResister(Adc1StartI, 0);
	
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xe8, 6);
					Adc2StartI = m_lpbyRcvBuff[2] << 2 | m_lpbyRcvBuff[3] >> 6;
					m_CCalibTS.calcResister(Adc2StartI, 1);
	
					// isFirst picks the title for the first or second pass. State 6 clears it.
					if (isFirst) {
						handler.post(new UiUpdateTask(
								UiUpdateTask.REQUEST_FIRST_LEFT_TOP_TOUCH));
					} else {
						handler.post(new UiUpdateTask(
								UiUpdateTask.REQUEST_SECOND_LEFT_TOP_TOUCH));
					}
	
					m_byCalibState = 2;
				}
			} else if (m_byCalibState == 2) {
				// Waits for the touch bit to be set, so the corner reading is taken with the
				// finger down.
				if ((m_lpbyRcvBuff[13] & 0x01) != 0x01) {
					;
				} else {
					Log.i(TAG, "step2");
					handler.post(new UiUpdateTask(
							UiUpdateTask.LEFT_TOP_TOUCH_KEEP));
	
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xf0, 6);
					// The checked value is written back to 0x28, and the 100 ms sleep lets the new
					// setting take effect before the reading used for slot 2.
					m_byEvr_xy = m_CCalibTS.evrCheck(m_byEvr_xy,
							m_lpbyRcvBuff[4]);
					m_CCalibTS.InitZParam(m_byEvr_xy);
	
					CalibFileOperator.writeBu21049(0x28, m_byEvr_xy);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						Log.i(TAG, "", e);
					}
	
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xf0, 6);
					int m_nPZ1 = m_lpbyRcvBuff[4] << 2
							| m_lpbyRcvBuff[5] >> 6;
					m_CCalibTS.calcResister(m_nPZ1, 2);
					m_byCalibState = 3;
				}
			} else if (m_byCalibState == 3) {
				// RELEASE_TOUCH is posted on every tick in this state. On the tick that sees the
				// release, the right-bottom prompt is posted after it, so the prompt is what
				// remains on screen.
				handler.post(new UiUpdateTask(UiUpdateTask.RELEASE_TOUCH));
	
				if ((m_lpbyRcvBuff[13] & 0x01) != 0x00) {
					;
				} else {
					Log.i(TAG, "step3");
					handler.post(new UiUpdateTask(
							UiUpdateTask.REQUEST_RIGHT_BOTTOM_TOUCH));
	
					m_byCalibState = 4;
				}
			} else if (m_byCalibState == 4) {
				// Same sequence as state 2, but 0x28 is reset first so that the second corner
				// starts from the same value as the first, and the reading goes to slot 3.
				if ((m_lpbyRcvBuff[13] & 0x01) != 0x01) {
					;
				} else {
					Log.i(TAG, "step4");
					handler.post(new UiUpdateTask(
							UiUpdateTask.RIGHT_BOTTOM_TOUCH_KEEP));
	
					// Register 0x28 goes back to the same start value used in initParam before the
					// second corner is read and checked.
					m_byEvr_xy = 0x1f;
					CalibFileOperator.writeBu21049(0x28, m_byEvr_xy);
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xf0, 6);
					m_byEvr_xy = m_CCalibTS.evrCheck(m_byEvr_xy,
							m_lpbyRcvBuff[4]);
					m_CCalibTS.InitZParam(m_byEvr_xy);
	
					CalibFileOperator.writeBu21049(0x28, m_byEvr_xy);
					try {
						sleep(100);
					} catch (InterruptedException e) {
						Log.i(TAG, "", e);
					}
	
					m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xf0, 6);
					int m_nPZ2 = m_lpbyRcvBuff[4] << 2
							| m_lpbyRcvBuff[5] >> 6;
					m_CCalibTS.calcResister(m_nPZ2, 3);
	
					m_byCalibState = 5;
				}
			} else if (m_byCalibState == 5) {
				// Waits for release. While the panel stays touched, the release prompt is posted
				// again on each tick.
				if ((m_lpbyRcvBuff[13] & 0x01) != 0x01) {
					Log.i(TAG, "step5");
					// Example: Z1 = 300, Z2 = 320, X = 200 and Y = 180 give (620 - 380) / 2.0 =
					// 120.0.
					m_CCalibTS.setDfResZ(
							(m_CCalibTS.getDfResZ1() + m_CCalibTS.getDfResZ2()
									- m_CCalibTS.getDfResX() - m_CCalibTS
									.getDfResY()) / 2.0);
	
					m_byCalibState = 6;
				} else {
					handler.post(new UiUpdateTask(UiUpdateTask.RELEASE_TOUCH));
				}
			} else if (m_byCalibState == 6) {
				// Runs without checking the touch bit, on the tick right after state 5.
				Log.i(TAG, "step6");
				handler.post(new UiUpdateTask(UiUpdateTask.CALCULATING));
			
				m_CCalibTS.calcCombinedResiter();
				m_CCalibTS.setupEvr();
			
				int resultEvrX = m_CCalibTS.getByEvrX();
				int resultEvrY = m_CCalibTS.getByEvrY();
				int resultNStepX = m_CCalibTS.getNStepX();
				int resultNStepY = m_CCalibTS.getNStepY();
			
				// The first pass only displays its result. It restores the registers and returns
				// to state 0, and state 0 then backs up the restored values and sets up again for
				// the second pass.
				if (isFirst) {
					isFirst = false;
			
					handler.post(new UiUpdateTask(
							UiUpdateTask.FIRST_RESULT,
							resultEvrX, resultEvrY,
							resultNStepX, resultNStepY));
			
					restoreParam();
			
					m_byCalibState = 0;
			
				} else {
					handler.post(new UiUpdateTask(
							UiUpdateTask.DEFAULT_TITLE));
			
					handler.post(new UiUpdateTask(
							UiUpdateTask.CONFIRM_MESSAGE));
			
					handler.post(new UiUpdateTask(
							UiUpdateTask.SECOND_RESULT,
							resultEvrX, resultEvrY,
							resultNStepX, resultNStepY));
			
					// Setting isCompleted ends the run loop at its next check and enables both key
					// actions.
					synchronized (this) {
						isCompleted = true;
					}
				}
			}
		}
		
		/**
		 * Must run after m_CCalibTS is created, because it calls evrCheck and initParam on it. The
		 * controller is set up first, and then each of the two values is checked against a reading
		 * and written back.
		 */
		private void initParam() throws IOException {
			// Back up the current register values
			m_byBackupCfr0 = m_lpbyRcvBuff[0];
			m_byBackupEvr_x = m_lpbyRcvBuff[3];
			m_byBackupEvr_y = m_lpbyRcvBuff[4];
			m_byBackupEvr_xy = m_lpbyRcvBuff[5];
			m_byBackupPmir_x = m_lpbyRcvBuff[9];
			m_byBackupPmir_y = m_lpbyRcvBuff[10];
	
			// Index 12 is passed unchanged to CalibTS.initParam. It is not backed up for
			// restoring.
			m_byLdo = m_lpbyRcvBuff[12];
			m_byEvr_xy = 0x1f;
			// 0x18, 0x20, 0x28, 0x48, 0x50 and 0x2c are the decimal addresses 24, 32, 40, 72, 80
			// and 44 that updateParam and restoreParam write.
			CalibFileOperator.writeBu21049(0x00, 0x00);
	
			byEvr_y = 0x32;
			byEvr_x = 0x32;
	
			CalibFileOperator.writeBu21049(0x18, byEvr_x);
			CalibFileOperator.writeBu21049(0x20, byEvr_y);
			CalibFileOperator.writeBu21049(0x28, m_byEvr_xy);
	
			CalibFileOperator.writeBu21049(0x48, 0x0f);
			CalibFileOperator.writeBu21049(0x50, 0x0f);
			CalibFileOperator.writeBu21049(0x58, 0x72);
	
			CalibFileOperator.writeBu21049(0x2c, 0x43);
	
			// Only index 2 of each 4-value read is used, to check the value just written to the
			// matching register.
			m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xe0, 4);
			byEvr_x = m_CCalibTS.evrCheck(byEvr_x, m_lpbyRcvBuff[2]);
			CalibFileOperator.writeBu21049(0x18, byEvr_x);
	
			m_lpbyRcvBuff = CalibFileOperator.readBu21049(0xe8, 4);
			byEvr_y = m_CCalibTS.evrCheck(byEvr_y, m_lpbyRcvBuff[2]);
			CalibFileOperator.writeBu21049(0x20, byEvr_y);
	
			m_CCalibTS.initParam(byEvr_x, byEvr_y, 0x0f, 0x0f, 0x02,
					m_byLdo);
		}

		/**
		 * Throws IllegalStateException before any write if the run is not completed. It writes the
		 * same addresses as restoreParam, but uses the computed values at 24 and 32, then persists
		 * the result and marks the thread updated so that onPause skips the restore.
		 */
		public void updateParam() throws IOException {
			if (!isCompleted) {
				throw new IllegalStateException("not completed");
			}
			
			Log.i(TAG, "updateParam");
			
			CalibFileOperator.writeBu21049(0,  m_byBackupCfr0);
			CalibFileOperator.writeBu21049(24, m_CCalibTS.getByEvrX());
			CalibFileOperator.writeBu21049(32, m_CCalibTS.getByEvrY());
			CalibFileOperator.writeBu21049(40, m_byBackupEvr_xy);
			CalibFileOperator.writeBu21049(72, m_byBackupPmir_x);
			CalibFileOperator.writeBu21049(80, m_byBackupPmir_y);
			CalibFileOperator.writeBu21049(44, 0x03);
			CalibFileOperator.writeBu21049(168, 0x00);
			// The two computed values and the two step counts are saved in the order that
			// showCurrentResult displays them.
			CalibFileOperator.saveCalibration(true, m_CCalibTS.getByEvrX(),
					m_CCalibTS.getByEvrY(), m_CCalibTS.getNStepX(),
					m_CCalibTS.getNStepY());
			
			synchronized (this) {
				isUpdated = true;
			}
		}
		
		/**
		 * Writes the values backed up in initParam. If initParam has not run yet, the backup
		 * fields still hold their default of 0.
		 */
		public void restoreParam() throws IOException {
			CalibFileOperator.writeBu21049(0,  m_byBackupCfr0);
			CalibFileOperator.writeBu21049(24, m_byBackupEvr_x);
			CalibFileOperator.writeBu21049(32, m_byBackupEvr_y);
			CalibFileOperator.writeBu21049(40, m_byBackupEvr_xy);
			CalibFileOperator.writeBu21049(72, m_byBackupPmir_x);
			CalibFileOperator.writeBu21049(80, m_byBackupPmir_y);
			CalibFileOperator.writeBu21049(44, 0x03);
			CalibFileOperator.writeBu21049(168, 0x00);
		}
	}
	
	/**
	 * Carries one screen update from the worker to the UI thread. step selects which show method
	 * runs, and the four values are used only by the result steps.
	 */
	private class UiUpdateTask implements Runnable {
		
		public static final int REQUEST_FIRST_LEFT_TOP_TOUCH = 0;
		public static final int REQUEST_SECOND_LEFT_TOP_TOUCH = 1;
		public static final int REQUEST_RIGHT_BOTTOM_TOUCH = 2;
		public static final int LEFT_TOP_TOUCH_KEEP = 3;
		public static final int RIGHT_BOTTOM_TOUCH_KEEP = 4;
		public static final int RELEASE_TOUCH = 5;
		public static final int CALCULATING = 6;
		public static final int CURRENT_RESULT = 7;
		public static final int FIRST_RESULT = 8;
		public static final int SECOND_RESULT = 9;
		public static final int DEFAULT_TITLE = 10;
		public static final int CONFIRM_MESSAGE = 11;
		
		private final int step;
		private final int evrX;
		private final int evrY;
		private final int xMax;
		private final int yMax;
		
		/**
		 * The value fields are set to 0 for steps that carry no numbers.
		 */
		public UiUpdateTask(int step) {
			this(step, 0, 0, 0, 0);
		}
		
		public UiUpdateTask(int step, int evrX, int evrY, int xMax, int yMax) {
			this.step = step;
			this.evrX = evrX;
			this.evrY = evrY;
			this.xMax = xMax;
			this.yMax = yMax;
		}
		
		@Override
		public void run() {
			// An unknown step falls through to default and changes nothing.
			switch (step) {
			case REQUEST_FIRST_LEFT_TOP_TOUCH:
				MultiTouchCalibrationActivity.this.showRequestFirstLeftTopTouch();
				break;
				
			case REQUEST_SECOND_LEFT_TOP_TOUCH:
				MultiTouchCalibrationActivity.this.showRequestSecondLeftTopTouch();
				break;
				
			case REQUEST_RIGHT_BOTTOM_TOUCH:
				MultiTouchCalibrationActivity.this.showRequestRightBottomTouch();
				break;
				
			case LEFT_TOP_TOUCH_KEEP:
				MultiTouchCalibrationActivity.this.showLeftTopTouchKeep();
				break;
				
			case RIGHT_BOTTOM_TOUCH_KEEP:
				MultiTouchCalibrationActivity.this.showRightBottomTouchKeep();
				break;
				
			case RELEASE_TOUCH:
				MultiTouchCalibrationActivity.this.showReleaseTouch();
				break;
				
			case CALCULATING:
				MultiTouchCalibrationActivity.this.showCalculating();
				break;
				
			case CURRENT_RESULT:
				MultiTouchCalibrationActivity.this.showCurrentResult(evrX, evrY, xMax, yMax);
				break;
				
			case FIRST_RESULT:
				MultiTouchCalibrationActivity.this.showFirstResult(evrX, evrY, xMax, yMax);
				break;
				
			case SECOND_RESULT:
				MultiTouchCalibrationActivity.this.showSecondResult(evrX, evrY, xMax, yMax);
				break;
				
			case DEFAULT_TITLE:
				MultiTouchCalibrationActivity.this.showDefaultTitle();
				break;
				
			case CONFIRM_MESSAGE:
				MultiTouchCalibrationActivity.this.showConfirmMessage();
				break;
				
			default:
				break;
			}
		}
	}
}
