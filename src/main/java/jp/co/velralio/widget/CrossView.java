/*
 * Draws a fixed black cross centred at (20, 20) in the view's top-left 40 by 40 pixel square, and
 * lets callers recolour it.
 */
package jp.co.velralio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CrossView extends View {
	public Paint paint = new Paint();
	public CrossView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}
	public CrossView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(2);
	}
	
	protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawLine(0, 20, 40, 20, paint);
        canvas.drawLine(20, 0, 20, 40, paint);
    }
	
    /**
     * The value goes straight to Paint.setColor, so it must be an ARGB colour value; invalidate
     * makes onDraw repaint with it.
     */
    public void setColor(int colorId){
    	paint.setColor(colorId);
    	invalidate();
    }

}
