/*
 * Numbers nine touch-panel positions 1 to 9 row by row, with 0 for UNKNOWN; intToEnum scans
 * values() and maps any unmatched number, such as 10, to UNKNOWN.
 */
package jp.co.velralio.advop.selfcheck;

/**
 * タッチパネルチェック用の列挙型です。
 *
 */
public enum CheckPoint {
	UNKNOWN(0),
	LEFT_TOP(1),
	TOP(2),
	RIGHT_TOP(3),
	LEFT(4),
	CENTER(5),
	RIGHT(6),
	LEFT_BOTTOM(7),
	BOTTOM(8),
	RIGHT_BOTTOM(9);

	/**
	 * 定数を追加する場合、明示的に数字を割り振ってください。
	 */
	private int num;

	private CheckPoint(int num){
		this.num = num;
	}

	public int getValue(){
		return this.num;
	}

	public static CheckPoint intToEnum(int num){
		for (CheckPoint point : values()) {
			if (point.getValue() == num) {
				return point;
			}
		}
		return UNKNOWN;
	}
}
