/*
 * Draws one calibration cross chosen by the public flag field. A flag of 1 puts it near the
 * top-left at (60, 60), and 2 puts it near the bottom-right at (964, 540). Any other value draws
 * nothing, and callers set flag and then have the view redrawn.
 */
package jp.co.velralio.advop.selfcheck.multitouchcalibration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MultiTouchCheckResultView extends View{
	public int flag = 0;
	private int r_long = 50;
	private int r_high = 50;
	private int[] point_left_top = new int[] { 60, 60 };
	private int[] point_right_bottom = new int[] { 964, 540 };
	Paint paint = new Paint();

	public MultiTouchCheckResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}

	public MultiTouchCheckResultView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}
	
	public MultiTouchCheckResultView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}

	/**
	 * Each cross is two 2-pixel black lines reaching r_long sideways and r_high up and down from
	 * its point. For example, flag 1 spans x 10 to 110 at y 60 and y 10 to 110 at x 60.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		switch (flag) {
		    case 1:
		    	canvas.drawLine(point_left_top[0] - r_long, point_left_top[1], point_left_top[0] + r_long,
					point_left_top[1], paint);
				canvas.drawLine(point_left_top[0], point_left_top[1] - r_high, point_left_top[0],
					point_left_top[1] + r_high, paint);
				break;
		    case 2:
		    	canvas.drawLine(point_right_bottom[0] - r_long, point_right_bottom[1],
						point_right_bottom[0] + r_long, point_right_bottom[1], paint);
				canvas.drawLine(point_right_bottom[0], point_right_bottom[1] - r_high,
						point_right_bottom[0], point_right_bottom[1] + r_high, paint);
				break;
			default:				
		}
	}
}
