package jp.co.velralio.advop.selfcheck;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * タッチパネルチェックで押下した座標が有効か判定するクラスです。<br>
 * 判定した情報を基に、補正値の算出をします。
 *
 */
public class CheckPointLogic {
	public static final String TAG = "SelfChk:PtLogic";

	/**
	 * Allowed offset per axis, inclusive on both sides: dx of -12 or 12 passes, 13 fails.
	 */
	private final int MAX_RANGE = 12;

	/**
	 * チェックポイントの数値を保持（タッチパネルチェックで押下可能な領域は5ヶ所）
	 */
	private final CheckPoint[] CHECK_POINT_NUM = {
		CheckPoint.LEFT_TOP,
		CheckPoint.RIGHT_TOP,
		CheckPoint.CENTER,
		CheckPoint.LEFT_BOTTOM,
		CheckPoint.RIGHT_BOTTOM
	};

	/**
	 * 押下したチェックポイントの情報を保持
	 */
	private final Map<CheckPoint, CheckPointInfo> mCheckPointMap =
			new HashMap<CheckPoint, CheckPointInfo>();

	/**
	 * コンストラクタ<br>
	 */
	public CheckPointLogic() {
	}

	/**
	 * 画面についての正常判定を行います。<br>
	 * チェックポイントごとに、正常判定と補正値を設定します。<br>
	 * 全てのチェックポイントが正常なら、画面が正常である(true) とします。<br>
	 *
	 * @param point チェックポイント（座標)
	 * @param dx x座標の補正値
	 * @param dy y座標の補正値
	 * @return boolean 画面が正常か異常か
	 */
	public boolean isScreenCheck(CheckPoint point, int dx, int dy) {
		boolean result = true;

		// 押下した座標が範囲内か判定
		final boolean flag = isInRange(dx, dy);
		Log.d(TAG, "isInRange:" + flag + ", p:" + point + ", dx:" + dx + ", dy:" + dy);
		// A repeated press on the same point replaces its earlier result, so a retry can turn a
		// failed point back to passing.
		mCheckPointMap.put(point, new CheckPointInfo(flag, dx, dy));

		// 5ヶ所のチェックポイントが正常か判断 ＋ Mapが初期化されていないかを判定
		CheckPointInfo checkPointInfo;
		// The screen passes only when all five points have an entry and each is in range; one
		// missing or failed point gives false.
		for (CheckPoint p : CHECK_POINT_NUM) {
			checkPointInfo = mCheckPointMap.get(p);
			if (checkPointInfo == null) {
				// Mapに情報がない場合は、正常判定ができないので、異常（false）
				result = false;
				break;
			}
			if (!checkPointInfo.isChecked()) {
				Log.d(TAG, "isScreenCheck:false");
				result = false;
				break;
			}
		}

		if (result) {
			Log.d(TAG, "isScreenCheck:true");
		}
		return result;
	}

	/**
	 * 押下した座標が許容範囲内か判定。<br>
	 *
	 * @param dx X座標
	 * @param dy Y座標
	 * @return boolean 座標が許容範囲内ならtrue
	 */
	private boolean isInRange(int dx, int dy) {
		return Math.abs(dx) <= MAX_RANGE && Math.abs(dy) <= MAX_RANGE;
	}

	/**
	 * 押下した座標の補正値を取得します。
	 *
	 * @param point チェックポイント
	 * @return int[] x,y座標の補正値
	 */
	public int[] getCheckPointDiff(CheckPoint point) {
		// Throws NullPointerException if this point has not yet been passed to isScreenCheck.
		return mCheckPointMap.get(point).getCheckPointDiff();
	}

}
