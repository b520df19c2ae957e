/*
 * Draws one cross at one of five fixed points, picked by the public flag field. The points are 1
 * top-left (102, 60), 2 bottom-right (922, 540), 3 bottom-left (102, 540), 4 centre (512, 300) and
 * 5 top-right (922, 60). Any other value, including the starting 0, draws nothing. Callers set
 * flag and have the view redrawn.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScreenCheckResultView extends View{
	public int flag = 0;
	int r_long = 50;
	/**
	 * Because this vertical half-length is a float, the vertical line's coordinates are floats,
	 * while the horizontal line's stay ints.
	 */
	float r_high = 50;
	int[] point_left_top = new int[] { 102, 60 };
	int[] point_right_bottom = new int[] { 922, 540 };
	int[] point_left_bottom = new int[] { 102, 540 };
	int[] pointd_center = new int[] { 512, 300 };
	int[] point_right_top = new int[] { 922, 60 };
	Paint paint = new Paint();

	public ScreenCheckResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}

	public ScreenCheckResultView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}
	
	public ScreenCheckResultView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}

	/**
	 * Each case draws a 100-pixel horizontal line and a 100-pixel vertical line crossing at its
	 * point. For example, flag 4 gives x 462 to 562 at y 300 and y 250 to 350 at x 512.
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
		    case 3:
		    	canvas.drawLine(point_left_bottom[0] - r_long, point_left_bottom[1],
						point_left_bottom[0] + r_long, point_left_bottom[1], paint);
				canvas.drawLine(point_left_bottom[0], point_left_bottom[1] - r_high,
						point_left_bottom[0], point_left_bottom[1] + r_high, paint);
				break;
		    case 4:
		    	canvas.drawLine(pointd_center[0] - r_long, pointd_center[1],
						pointd_center[0] + r_long, pointd_center[1], paint);
				canvas.drawLine(pointd_center[0], pointd_center[1] - r_high,
						pointd_center[0], pointd_center[1] + r_high, paint);
				break;
		    case 5:
		    	canvas.drawLine(point_right_top[0] - r_long, point_right_top[1],
						point_right_top[0] + r_long, point_right_top[1], paint);
				canvas.drawLine(point_right_top[0], point_right_top[1] - r_high,
						point_right_top[0], point_right_top[1] + r_high, paint);
				break;
			default:				
		}
	}
}
