/*
 * Activity for testing the footswitch and three exchange buttons: each key down paints that key's
 * panel with the green background and each key up repaints it with the white one, so a panel stays
 * green only while its key is held. The panels are looked up once in onCreate, and the end button
 * simply finishes the activity. Both key handlers return true for every key code, so keys other
 * than Back are consumed without platform handling.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * キーボードチェック(IntelliKey)のアクティビティです。<br>
 *
 *1.IntelliKeyは、KeyEventあり<br>
 *2.フットスイッチがTrue、False<br>
 */

public class KeyCheckActivity extends Activity {
	/**
	 * Platform gamepad button codes used as the codes of exchange buttons 1 to 3; the footswitch
	 * is matched as KEYCODE_BUTTON_START in the handlers.
	 */
	static final int KEYCODE_BUTTON_1 = KeyEvent.KEYCODE_BUTTON_1; 	//交換ボタン1にキーコード割り当て
	static final int KEYCODE_BUTTON_2 = KeyEvent.KEYCODE_BUTTON_2;  //交換ボタン2
	static final int KEYCODE_BUTTON_3 = KeyEvent.KEYCODE_BUTTON_3;  //交換ボタン3
	LinearLayout foot_sw_color,ex1_color=null; 	//個別のビューの要素を制御するための変数
	LinearLayout ex2_color = null,ex3_color = null;
	Button btn_end ;

	/**
   * 初期処理を行います。<br>
   * 色制御のためのビューの変数取得、ボタンの画面選択ボタン制御を行います。<br>
	 *
	 * @param savedInstanceState 保存された状態
   *
   */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//メインビュー
		setContentView(R.layout.key_check);

		//各種ビューの変数を取得
		foot_sw_color = (LinearLayout)findViewById(R.id.foot_sw_color);
		ex1_color = (LinearLayout)findViewById(R.id.ex1_color);
		ex2_color = (LinearLayout)findViewById(R.id.ex2_color);
		ex3_color = (LinearLayout)findViewById(R.id.ex3_color);

		btn_end = (Button)findViewById(R.id.btn_end);
		//終了ボタンクリック
		btn_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//キーボードチェック(IntelliKey)終了
				finish();
			}
		});
	}

/**
 * キーを離したことをチェックします。<br>
 *
 *
 * @param keyCode 離したキーボードコード（フットスイッチ、独自の物理キー）
 * @param event キーイベント
 *
 * @return 押下処理の有無
 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    //戻るキーをチェック
			case KeyEvent.KEYCODE_BACK:
				// Back is forwarded to the Activity default on key up as well as key down, so the
				// platform's own back handling still runs even though this method returns true.
				super.onKeyUp(keyCode, event);
				break;
			case KEYCODE_BUTTON_1:
				ex1_color.setBackgroundResource(R.drawable.back_wight_backbutton);
				break;
			case KEYCODE_BUTTON_2:
				ex2_color.setBackgroundResource(R.drawable.back_wight_backbutton);
				break;
			case KEYCODE_BUTTON_3:
				ex3_color.setBackgroundResource(R.drawable.back_wight_backbutton);
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				foot_sw_color.setBackgroundResource(R.drawable.back_wight_backbutton);
				break;
			default:
				break;
		}
		return true;
	}

/**
 * キーを押したことをチェックします。<br>
 *
 * @param keyCode 押下したキーボードコード（フットスイッチ、独自の物理キー）
 * @param event キーイベント
 *
 * @return 押下処理の有無
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    //戻るキーをチェックし,Androidの元の処理を実行
			case KeyEvent.KEYCODE_BACK:
				// Only Back reaches the Activity default on key down; every other code, listed or
				// not, stops here.
				super.onKeyDown(keyCode, event);
				break;
			case KEYCODE_BUTTON_1:
				ex1_color.setBackgroundResource(R.drawable.back_green_button);

				break;
			case KEYCODE_BUTTON_2:
				ex2_color.setBackgroundResource(R.drawable.back_green_button);
				break;
			case KEYCODE_BUTTON_3:
				ex3_color.setBackgroundResource(R.drawable.back_green_button);
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				foot_sw_color.setBackgroundResource(R.drawable.back_green_button);
				break;
			default:
				break;
		}
		return true;
	}

}
