/*
 * Draws a three-by-three grid of black crosses at x 102, 512 or 922 and y 100, 300 or 500, and can
 * repaint one of them in another colour. change records the colour and a point number from 1 to 9,
 * counted row by row from the top-left, then triggers a redraw. onDraw paints all nine in black,
 * then paints the chosen one over its black cross with paintChange.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ScreenCheckView  extends View{
	public int flag = 0;

	int[] point_left_top = new int[] { 102, 100 };
	int[] point_top = new int[] { 512, 100 };
	int[] point_right_top = new int[] { 922, 100 };
	int[] point_left = new int[] { 102, 300 };
	int[] pointd_center = new int[] { 512, 300 };
	int[] point_right = new int[] { 922, 300 };

	int[] point_left_bottom = new int[] { 102, 500 };
	int[] point_bottom = new int[] { 512, 500 };
	int[] point_right_bottom = new int[] { 922, 500 };
	
	int hight = 40;
	int wight = 40;
	
	/**
	 * Highlight colour as ARGB, opaque blue by default. onDraw copies it into paintChange on every
	 * draw, so change only needs to store it.
	 */
	int changeColor = 0xFF0000FF;
	/**
	 * The point to highlight starts at 0, which matches no case, so nothing is highlighted until
	 * change is called.
	 */
	int num;

	Paint paint = new Paint();
	Paint paintChange;
	
	public ScreenCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		
		paintChange = new Paint();
		paintChange.setColor(changeColor);
		paintChange.setStrokeWidth(2);
	}

	public ScreenCheckView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		
		paintChange = new Paint();
		paintChange.setColor(changeColor);
		paintChange.setStrokeWidth(2);
	}
	
	public ScreenCheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
		
		paintChange = new Paint();
		paintChange.setColor(changeColor);
		paintChange.setStrokeWidth(2);
	}

	/**
	 * Each arm reaches half of wight or hight from the point. With 40, the point (512, 300) gets x
	 * 492 to 532 and y 280 to 320.
	 */
	public void drawCross(Canvas canvas, int[] point, Paint paint){
		canvas.drawLine(point[0] - wight / 2, point[1], point[0] + wight / 2, point[1], paint);
		canvas.drawLine(point[0], point[1] - hight / 2, point[0], point[1] + hight / 2, paint);
	}
	
	public void change(int changeColor, int Changepoint){
		this.changeColor=changeColor;
		num = Changepoint;
		invalidate();
	}
		
	/**
	 * Uses its num parameter, not the field, and numbers outside 1 to 9 draw nothing.
	 */
	public void changePointColor(Canvas canvas, Paint paint, int num){
		switch(num){
			case 1:
				drawCross(canvas, point_left_top, paint);
				break;
				
			case 2:
				drawCross(canvas, point_top, paint);
				break;

			case 3:
				drawCross(canvas, point_right_top, paint);
				break;
				
			case 4:
				drawCross(canvas, point_left, paint);
				break;
											
			case 5:
				drawCross(canvas, pointd_center, paint);
				break;
				
			case 6:
				drawCross(canvas, point_right, paint);
				break;
				
			case 7:
				drawCross(canvas, point_left_bottom, paint);
				break;
				
			case 8:
				drawCross(canvas, point_bottom, paint);
				break;
				
			case 9:
				drawCross(canvas, point_right_bottom, paint);
				break;
		}
	}
	
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//draw viewing point crossing
		drawCross(canvas, point_left_top, paint);
		drawCross(canvas, point_top, paint);
		drawCross(canvas, point_right_top, paint);
		drawCross(canvas, point_left, paint);
		drawCross(canvas, pointd_center, paint);
		drawCross(canvas, point_right, paint);
		drawCross(canvas, point_left_bottom, paint);
		drawCross(canvas, point_bottom, paint);
		drawCross(canvas, point_right_bottom, paint);
		
		// Must follow the nine black crosses so the highlighted cross is painted on top of its
		// black one.
		paintChange.setColor(changeColor);
		changePointColor(canvas, paintChange, num);
	}

}
