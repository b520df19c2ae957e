package jp.co.velralio.advop.selfcheck;

/**
 * 押下したチェックポイントの結果を保持するクラスです。<br>
 * ・チェックポイントの判定結果<br>
 * ・押下したチェックポイントのX,Y座標の補正値<br>
 * 上記の情報を保持します。<br>
 *
 */
public class CheckPointInfo {
	private boolean isChecked;
	private int mDx, mDy;

	/**
	 * コンストラクタ<br>
	 *
	 * @param isChecked 判定結果
	 * @param x x座標の補正値
	 * @param y y座標の補正値
	 */
	public CheckPointInfo(boolean isChecked, int x, int y) {
		this.isChecked = isChecked;
		this.mDx = x;
		this.mDy = y;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isChecked(){
		return this.isChecked;
	}

	/**
	 * Returns a new two-element array {dx, dy} on each call, so changing it does not change this
	 * object.
	 */
	public int[] getCheckPointDiff(){
		return new int[]{ mDx, mDy };
	}
}
