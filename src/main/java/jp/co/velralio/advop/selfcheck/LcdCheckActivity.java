/*
 * Activity that steps the full-screen background through white, black, red, green and blue for a
 * display check, then closes. A tap on the background hides the navigation bar. The system UI
 * visibility listener treats that hide as the step signal, advances colorType and starts
 * ShowNavigationThread. That thread keeps asking for the bar to be shown again, so the next tap
 * can hide it once more.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 階調チェック(液晶)のアクティビティです。<br>
 *
 */
public class LcdCheckActivity extends Activity {

	LinearLayout background;
	TextView text_nextcolor;
	View.OnSystemUiVisibilityChangeListener visibilityListener;
	/**
	 * Count of colours shown so far, starting at 1 for the white set in onCreate; the listener
	 * increments it before choosing the next colour.
	 */
	int colorType=1;

	/**
	 * 初期処理を行います。<br>
	 * 今回は背景のビューの変数取得、ボタンの画面選択ボタン制御を行います。<br>
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//背景ビュー
		setContentView(R.layout.lcd_check);
		
		//各種ビューの変数を取得
		background = (LinearLayout)findViewById(R.id.color);
		background.setBackgroundColor(Color.WHITE);		//背景部分を白
		text_nextcolor = (TextView)findViewById(R.id.text_nextcolor);
		text_nextcolor.setTextColor(Color.BLACK);			//背景が白の場合、文字を黒

		//システムバーの表示状態の変化を検知
		visibilityListener = new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
			    	// Only these two exact flag values count as a step; a visibility value that
			    	// combines other flags does not advance the colour.
			    	if(visibility == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION || visibility == View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) {
				    	//背景を次の色に変更
				    	colorType++;
				    	// Trace: the first hide makes colorType 2 (black with white text), the
				    	// fourth makes 5 (blue), and the fifth makes 6, which falls to default and
				    	// finishes.
				    	switch (colorType) {
					  	case 2:
					  		background.setBackgroundColor(Color.BLACK);		//背景部分を黒
					  		text_nextcolor.setTextColor(Color.WHITE);			//文字を白
				  			break;
						  case 3:
						    background.setBackgroundColor(Color.RED);			//背景部分を赤
					  		text_nextcolor.setTextColor(Color.BLACK);			//文字を黒
						    break;
						  case 4:
						    background.setBackgroundColor(Color.GREEN);		//背景部分を緑
					  		text_nextcolor.setTextColor(Color.BLACK);			//文字を黒
						    break;
						  case 5:
						    background.setBackgroundColor(Color.BLUE);		//背景部分を青
					  		text_nextcolor.setTextColor(Color.BLACK);			//文字を黒
						    break;
						  default:
						  	finish();	//階調チェック(液晶)終了
						    break;
				    	}
					  	//システムバーを再表示
					  	new ShowNavigationThread().start();
			    	}
			}
		};//visibilityListenerの内容終了
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibilityListener);
		//背景クリックでナビゲーションバーを隠す
		background.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		});
	}

	/**
	 * visibilityListenerを再設定し、システムバーが表示されるまで
	 * 表示要求を繰り返します。<br>
	 * 
	 */
	class ShowNavigationThread extends Thread{
		@Override
		public void run() {
			super.run();
	  	do {
				// Views may only be changed on the UI thread; this thread just waits and checks.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibilityListener);
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				});
		  	try {
					// Waits one second between show requests; the loop repeats until the decor
					// view reports exactly SYSTEM_UI_FLAG_VISIBLE.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	  	}while (getWindow().getDecorView().getSystemUiVisibility() != View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}
}
