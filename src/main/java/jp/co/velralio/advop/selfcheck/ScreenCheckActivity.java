/*
 * A fullscreen touch-accuracy check that maps each touch-down reaching the activity to one of nine
 * regions on a 3x3 grid. It computes the offset from that region's target coordinate, shows the
 * position and offset as text, recolours the point in ScreenCheckView and passes the point to
 * CheckPointLogic. The logic's verdict shows or hides the OK button, and pressing it starts
 * ScreenCheckFlag.create and closes the activity. The x, y, dx and dy fields are shared by
 * onTouchEvent, changePointcolor and the text views, so dx and dy must be set before
 * changePointcolor runs.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import jp.co.velralio.widget.CrossView;
import jp.co.velralio.widget.ScreenCheckView;

public class ScreenCheckActivity extends Activity {
	
	private static final String TAG = "SelfChk:ScChkAct";
    ScreenCheckView  checkView;
    CheckPointLogic  pointLogic;
    TextView touch_x,touch_y;
    TextView error_x,error_y;
    /**
     * Last touch position and its offset from the matched target, both in pixels; a touch outside
     * every region leaves dx and dy at the previous touch's values.
     */
    int x=0,y=0,dx=0,dy=0;
    Button btn_ok;
    Map<CheckPoint,TextView> mPointInfoTextMap;
    /**
     * On touch-down this turns the touched CrossView blue and writes 0 to both error texts;
     * returning true consumes the whole gesture for that view.
     */
    class CrossTouchListener implements View.OnTouchListener{
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.i("OnClickListener", "OnClickListener");
			CrossView crossview=(CrossView) v;
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				crossview.setColor(Color.BLUE);
				crossview.invalidate();
				error_x.setText("0");
				error_y.setText("0");
				
			}
			

			return true;
		}
    	
    }
    /**
     * Target {x, y} for each point, on columns 102, 512 and 922 and rows 100, 300 and 500; the
     * region edges in onTouchEvent (x 307 and 717, y 200 and 400) lie between them.
     */
    int []ad_left_top = { 102, 100};
    int []ad_top =      { 512, 100};
    int []ad_right_top= { 922, 100};
    int []ad_left =     { 102, 300};
    int []ad_center=    { 512, 300};
    int []ad_right=     { 922, 300};
    int []ad_left_bottom={ 102, 500};
    int []ad_bottom =   { 512, 500};
    int []ad_right_bottom={922,500};
    
    /**
     * Vertical limits for the grid: a touch with y below 67 or above 563 matches no region.
     */
    int top_high = 67;
    int bottom_high=563;
    @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		 Log.d(TAG, "onCreate");
		 super.onCreate(savedInstanceState);
		 // The title feature has to be requested before setContentView, or the window will not
		 // accept it.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
         getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 setContentView(R.layout.screen_check);
		 //initialize text 
		 error_x=(TextView) findViewById(R.id.error_x);
		 error_y=(TextView) findViewById(R.id.error_y);
		 
		 error_x.setText(String.valueOf(dx));
		 error_y.setText(String.valueOf(dy));
		 
		 touch_x=(TextView) findViewById(R.id.touch_x);
		 touch_y=(TextView) findViewById(R.id.touch_y);
		 
		 touch_x.setText(String.valueOf(x));
		 touch_y.setText(String.valueOf(y));
		 
		 btn_ok=(Button) findViewById(R.id.btn_ok);
		 // The button stays hidden until CheckPointLogic accepts a touch.
		 btn_ok.setVisibility(View.INVISIBLE);
		 btn_ok.setOnClickListener(new BtnClick());
		 checkView = (ScreenCheckView) findViewById(R.id.screenCheckView1);
		 pointLogic = new CheckPointLogic();
		 initializePointInfoTextMap();
	 }
	
	 /**
	  * Binds each of the nine points to its info text view, numbered 1 to 9 from left to right and
	  * then top to bottom, for updateInfo to fill in.
	  */
	 private void initializePointInfoTextMap() {
	     mPointInfoTextMap = new HashMap<CheckPoint,TextView>();
	     mPointInfoTextMap.put(CheckPoint.LEFT_TOP, (TextView)findViewById(R.id.pointInfoText1));
	     mPointInfoTextMap.put(CheckPoint.TOP, (TextView)findViewById(R.id.pointInfoText2));
	     mPointInfoTextMap.put(CheckPoint.RIGHT_TOP, (TextView) findViewById(R.id.pointInfoText3));
	     mPointInfoTextMap.put(CheckPoint.LEFT, (TextView) findViewById(R.id.pointInfoText4));
	     mPointInfoTextMap.put(CheckPoint.CENTER, (TextView) findViewById(R.id.pointInfoText5));
	     mPointInfoTextMap.put(CheckPoint.RIGHT, (TextView) findViewById(R.id.pointInfoText6));
	     mPointInfoTextMap.put(CheckPoint.LEFT_BOTTOM, (TextView) findViewById(R.id.pointInfoText7));
	     mPointInfoTextMap.put(CheckPoint.BOTTOM, (TextView) findViewById(R.id.pointInfoText8));
	     mPointInfoTextMap.put(CheckPoint.RIGHT_BOTTOM, (TextView) findViewById(R.id.pointInfoText9));
	
    }

	/*
	 * change point displayed on Screen Check View
	 */
	public void changePointcolor(int point)
    {
    	// Blue marks an exact hit with zero offset and red any other offset; clickPoint is 0 here
    	// when no region matched.
    	if(dx == 0 && dy == 0)
    	{
    		checkView.change(Color.BLUE,point);
    	}
    	else
    	{
    		checkView.change(Color.RED, point);
    	}
 
    }
	
   //set the Listener to BUTTON
    class BtnClick implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			
			// The flag file is written on a background thread, and finish does not wait for it.
			ScreenCheckFlag.create();
			finish();
			 
		}
    	
    }
	
   //over write window touch event,
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
    	int clickPoint = 0;
    	switch(event.getAction())
    	{
    	case MotionEvent.ACTION_UP:
    		checkView.change(0,0);
    		break;
    	case MotionEvent.ACTION_DOWN:
    		// Casting to int truncates fractional touch coordinates toward zero.
    		x=(int)event.getX();
    		y=(int)event.getY();
    		//distinguish the region thought position
    		if(x>=0  && x<307 && y>=top_high && y<200)
    		{
    			//touch the left_top
    			dx=x-ad_left_top[0];
    			// For example, a touch at (110, 95) passes x < 307 and 67 <= y < 200, so it
    			// becomes point 1 with dx = 8 and dy = -5.
    			dy=y-ad_left_top[1];
    			clickPoint = 1;
    		}
    		//touch the top
    		else if(x>=307&& x<717 && y>=top_high && y<200)
    		{
    			dx=x-ad_top[0];
    			dy=y-ad_top[1];
    			clickPoint = 2;
    		}
    		//touch the right_top
    		else if(x>=717&&x<=1024&& y>=top_high && y<200)
    		{
    			// Unlike the other columns, the right column includes its upper edge, x = 1024.
    			dx=x-ad_right_top[0];
    			dy=y-ad_right_top[1];
    			clickPoint = 3;
    			
    		}
    		//touch the left
    		else if(x>=0  && x<307 && y>=200 && y<400)
    		{
    			dx=x-ad_left[0];
    			dy=y-ad_left[1];
    			clickPoint = 4;
    		}
    		//touch the center
    		else if(x>=307 && x<717 && y>=200 && y<400)
    		{
    			dx=x-ad_center[0];
    			dy=y-ad_center[1];
    			clickPoint = 5;
    		}
    		//touch the right
    		else if(x>=717&&x<=1024 && y>=200 && y<400)
    		{
    			dx=x-ad_right[0];
    			dy=y-ad_right[1];
    			clickPoint = 6;
    		}
    		//touch the left_bottom
    		else if(x>=0&&x<307&& y>=400 && y<=bottom_high)
    		{
    			dx=x-ad_left_bottom[0];
    			dy=y-ad_left_bottom[1];
    			clickPoint = 7;
    		}
    		//touch the bottom
    		else if(x>=307&&x<717 && y>=400 && y<=bottom_high )
    		{
    			dx=x-ad_bottom[0];
    			dy=y-ad_bottom[1];
    			clickPoint = 8;
    		}
    		//touch the right_bottom
    		else if(x>=717&&x<=1024 && y>=400 && y<=bottom_high)
    		{
    			checkView.change(Color.BLUE, 1);
    			dx=x-ad_right_bottom[0];
    			dy=y-ad_right_bottom[1];
    			clickPoint = 9;
    		}
    		// This also runs when no region matched, so it uses point 0 and the stale dx and dy
    		// values.
    		changePointcolor(clickPoint);
    		
    		touch_x.setText(String.valueOf(x));
    		touch_y.setText(String.valueOf(y));
    		
    		error_x.setText(String.valueOf(dx));
    		error_y.setText(String.valueOf(dy));
    		Log.d(TAG, clickPoint + ", " + dx + ", " + dy);
    		// The raw number goes to updateInfo, which converts it and rejects it if it is
    		// illegal.
    		updateInfo(clickPoint, dx, dy);
    		break;
    	}

    	return true;
    }

	/**
	 * Converts the region number to a CheckPoint and logs any null or UNKNOWN result without
	 * changing the screen. Otherwise the logic's verdict on this touch alone sets the OK button's
	 * visibility, so a later failed touch hides it again. The point's stored {x, y} diff is then
	 * written into its text view.
	 */
	private void updateInfo(int clickPointNum, int dx, int dy) {
		CheckPoint clickPoint = CheckPoint.intToEnum(clickPointNum);
		if (clickPoint == null 
				|| clickPoint == CheckPoint.UNKNOWN) {
    		Log.e(TAG, "clickPoint is illegal:" + clickPoint);
		} else {
			if (pointLogic.isScreenCheck(clickPoint, dx, dy)) {
				btn_ok.setVisibility(View.VISIBLE);
			} else {
				btn_ok.setVisibility(View.INVISIBLE);
				
			}
			int[] checkPointDiff = pointLogic.getCheckPointDiff(clickPoint);
			// Every point except UNKNOWN has an entry from initializePointInfoTextMap, so the
			// lookup finds a view.
			mPointInfoTextMap.get(clickPoint).setText("x:" + checkPointDiff[0]+ "\ny:" + checkPointDiff[1]);
		}
		
	}
}
