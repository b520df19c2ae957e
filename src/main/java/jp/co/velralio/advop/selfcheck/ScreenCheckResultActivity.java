/*
 * Runs a five-point touch calibration and stores the tapped positions as calibration data.
 * onCreate makes sure the data directories and files exist, saves the current magic and two delta
 * values from the second data path and sets them to "0", hides the banners by broadcast, and lays
 * a full-screen overlay window over the display whose touches are passed to onTouchEvent. Each tap
 * fills the next Coord in calbdata, and after the fifth tap the overlay is removed and a text is
 * shown. Key 3 then writes all points, revision, magic and version to both paths, while key 1
 * restarts the taps. onPause restores the saved values unless key 3 has written, and always ends
 * the activity.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.velralio.widget.FileOperation;
import jp.co.velralio.widget.ScreenCheckResultView;

public class ScreenCheckResultActivity extends Activity {

    private static final String LOG_TAG = "SelfDiag:Calibration";
    /**
     * IS_DEBUG only gates the per-touch debug log in mTouchListener.
     */
    private static boolean IS_DEBUG = false;

    FileOperation fileOperation;
    ScreenCheckResultView view;
    TextView text_screen_check;

    final String MAGIC_FILE = "magic";
    final String VERSION_FILE = "version";
    final String REVISION_FILE = "revision";
    /**
     * REVISION is written to the revision files only when key 3 saves.
     */
    final String REVISION = "1";

    //定数を定義
    static final int KEYCODE_BUTTON_1 = KeyEvent.KEYCODE_BUTTON_1;        // キャリブレーション初期状態へのキー
    static final int KEYCODE_BUTTON_2 = KeyEvent.KEYCODE_BUTTON_2;
    static final int KEYCODE_BUTTON_3 = KeyEvent.KEYCODE_BUTTON_3;        // データ更新キー

    /**
     * Loaded from resources in onCreate. File names are joined to each entry by plain string
     * concatenation, so every entry needs a trailing path separator. At least two entries are
     * needed, because writes go to index 0 and index 1.
     */
    String[] dataPaths;
    private static final String INTENT_ACTION_CONTROL_LOWER_BANNER = "jp.co.velralio.advop.banner.CONTROL_LOWER_BANNER";
    private static final String INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT = "control_stat";
    private static final String INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_PACKAGE_NAME = "package";
    /**
     * Values for the lower banner's control_stat extra: 0 shows the banner and 1 hides it.
     * sendBroadCastBannerDisplay chooses between them.
     */
    private static final int INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT_VAL_VISIBLE = 0;
    private static final int INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT_VAL_INVISIBLE = 1;

    private static final String INTENT_ACTION_HIDE_UPPER_BANNER = "jp.co.velralio.advop.banner.HIDE_UPPER_BANNER";
    private static final String INTENT_ACTION_HIDE_UPPER_BANNER_KEY_IS_UPPER_BANNER_HIDDEN
            = "jp.co.velralio.advop.banner.IS_UPPER_BANNER_HIDDEN";
    private static final String INTENT_ACTION_HIDE_UPPER_BANNER_KEY_PACKAGE_NAME
            = "package_name";

    // Container
    private ViewGroup mContainer;

    // Touch Layer
    private WindowManager mWinManager;
    /**
     * Set only while the overlay is attached; it is the inflated touch layer placed inside
     * mContainer.
     */
    private View mTouchLayerView;

    /**
     * One calibration point: the file names for its x and y values and the current values. The
     * values start at a default and are replaced by the tapped position in savaData.
     */
    private class Coord {
        String file_x;
        String file_y;
        int x;
        int y;
        Coord (String x,String y,int init_x,int init_y){
            file_x = x;
            file_y = y;
            this.x = init_x;
            this.y = init_y;
        }
        /**
         * Overwrites x and y in the first two data paths only, unlike createFile, which walks
         * every entry of dataPaths.
         */
        void writeData(){
            fileOperation.writeFile(new File(dataPaths[0]+file_x), String.valueOf(x));
            fileOperation.writeFile(new File(dataPaths[0]+file_y), String.valueOf(y));
            fileOperation.writeFile(new File(dataPaths[1]+file_x), String.valueOf(x));
            fileOperation.writeFile(new File(dataPaths[1]+file_y), String.valueOf(y));
        }
        /**
         * For each data path, makes the directory and any missing x or y file, seeding a new file
         * with the current value; existing files are left untouched. Returns false at the first
         * directory or file that cannot be made, so later paths are not processed.
         */
        Boolean createFile() {
            for(int j=0;j<dataPaths.length;j++){
                File dataPath = new File(dataPaths[j]);
                if(!dataPath.exists()){
                    Boolean ret = dataPath.mkdirs();
                    if(!ret){
                        return false;
                    }
                }
                File f_x = new File(dataPaths[j]+file_x);
                if(!f_x.exists()){
                    try {
                        f_x.createNewFile();
                        fileOperation.writeFile(f_x, String.valueOf(x));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                File f_y = new File(dataPaths[j]+file_y);
                if(!f_y.exists()){
                    try {
                        f_y.createNewFile();
                        fileOperation.writeFile(f_y, String.valueOf(y));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            return true;
        }
    }
    /**
     * File names from resources. creatFile and onPause use files[0] and files[1] as the x and y
     * delta files, so at least two entries are required.
     */
    String[] files;
    /**
     * Last touch position, relative to the view that received the touch.
     */
    int adx = 0;
    int ady = 0;
    /**
     * Index i holds point i+1 and is filled while view.flag is i+1; for example, point 1 keeps
     * 102,60 until the first tap replaces it. Five entries are required, because savaData, the
     * toast and key 3 address indexes 0 to 4.
     */
    private List<Coord> calbdata = new ArrayList<Coord>(5){
        {
            add(new Coord("ad_x1","ad_y1",102,60));
            add(new Coord("ad_x2","ad_y2",922,540));
            add(new Coord("ad_x3","ad_y3",102,540));
            add(new Coord("ad_x4","ad_y4",512,300));
            add(new Coord("ad_x5","ad_y5",922,60));
        }
    };
    /**
     * isUpdate is set by key 3 after writing and stops onPause from restoring the saved values.
     * onclickbale is false for 300 ms after a tap, so taps in that span are dropped. iskeyon
     * becomes true once all five taps are taken and enables keys 1 and 3.
     */
    Boolean isUpdate = false;
    Boolean onclickbale = true;
    Boolean iskeyon = false;

    Map<String, Integer> map;
    /**
     * Read from the second data path just before creatFile zeroes those files, and written back by
     * onPause. They stay null if creatFile returns early.
     */
    String org_magic;
    String org_deltax;
    String org_deltay;

    /**
     * In each path, creates a missing directory and any missing named file, magic file or version
     * file, each seeded with "0", and then each Coord's files. Returns false at the first failure.
     * Needs fileOperation and dataPaths set first, as onCreate does.
     */
    public Boolean creatFile(String[] filepath,String[] filename){
        Boolean ret;
        //create folder
        for(int i=0;i<filepath.length;i++ ){
            File dataPath = new File(filepath[i]);
            if(!dataPath.exists()){
                ret = dataPath.mkdirs();
                if(!ret){
                    return false;
                }
            }
            //create files
            for(int k=0;k<filename.length;k++){
                File f1 = new File(filepath[i]+filename[k]);
                if(!f1.exists()){
                    try{
                        f1.createNewFile();
                        fileOperation.writeFile(f1, "0");
                    }catch (IOException e){
                        e.printStackTrace();
                        return false;
                    }
                }
            }
            File magic = new File(filepath[i]+MAGIC_FILE);
            if(!magic.exists()){
                try{
                    magic.createNewFile();
                    fileOperation.writeFile(magic, "0");
                }catch (IOException e){
                    e.printStackTrace();
                    return false;
                }
            }
            File version = new File(filepath[i]+VERSION_FILE);
            if(!version.exists()){
                try{
                    version.createNewFile();
                    fileOperation.writeFile(version, "0");
                }catch (IOException e){
                    e.printStackTrace();
                    return false;
                }
            }
        }
        for(int i=0;i<calbdata.size();i++){
            ret = calbdata.get(i).createFile();
            if(!ret){
                return false;
            }
        }
        //ディフォルトのパラメータを保存
        File f_magic = new File(dataPaths[1]+MAGIC_FILE);
        File f_deltax = new File(dataPaths[1]+filename[0]);
        File f_deltay = new File(dataPaths[1]+filename[1]);
        org_magic = fileOperation.readFromFile(f_magic);
        org_deltax = fileOperation.readFromFile(f_deltax);
        org_deltay = fileOperation.readFromFile(f_deltay);
        // From here the second path's magic and delta files hold "0" until onPause puts the old
        // values back or key 3 overwrites the magic.
        fileOperation.writeFile(f_magic, "0");
        fileOperation.writeFile(f_deltax, "0");
        fileOperation.writeFile(f_deltay, "0");
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //NoTitle
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //FullScreen
        setContentView(R.layout.screen_check_result);

        text_screen_check = (TextView)findViewById(R.id.text_screen_check);
        dataPaths = getResources().getStringArray(R.array.dataPaths);
        files = getResources().getStringArray(R.array.files);

        text_screen_check.setVisibility(TextView.INVISIBLE);
        fileOperation = new FileOperation();
        // A failed creation is only logged, and the activity goes on with whatever files exist.
        Boolean iscreat = creatFile(dataPaths,files);

        if(!iscreat){
            Log.i("create  failed!",dataPaths[0] + "\n" + dataPaths[1]);
        }
        view = (ScreenCheckResultView)findViewById(R.id.screenCheckView1);
        // flag counts the points: values 1 to 5 mean that point is awaited, and 7 means all are
        // taken.
        view.flag = 1;
        view.invalidate();
        // true hides both banners during calibration; onPause sends false.
        sendBroadCastBannerDisplay(true);
        addTouchLayerView();

        Log.i(LOG_TAG, "onCreate");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Unless key 3 has saved, puts the second path's magic and delta files back to the values
        // read in creatFile, so an abandoned calibration leaves them as they were.
        if (!isUpdate) {
            fileOperation.writeFile(new File(dataPaths[1]+MAGIC_FILE),org_magic);
            fileOperation.writeFile(new File(dataPaths[1]+files[0]),org_deltax);
            fileOperation.writeFile(new File(dataPaths[1]+files[1]),org_deltay);

            Log.i(LOG_TAG, "onPause: restore values.");
        }

        removeTouchLayerView();
        sendBroadCastBannerDisplay(false);
        // Finishing here means that leaving the screen in any way ends the calibration, and a
        // later visit starts a new instance.
        finish();

        Log.i(LOG_TAG, "onPause");
    }

    /**
     * Stores a tap in the point chosen by view.flag: flag 1 writes calbdata[0] and flag 5 writes
     * calbdata[4]. Any other flag stores nothing but still logs.
     */
    public void savaData(int adx,int ady){
        switch (view.flag){
            case 1:
                calbdata.get(0).x = adx;
                calbdata.get(0).y = ady;
                break;
            case 2:
                calbdata.get(1).x = adx;
                calbdata.get(1).y = ady;
                break;
            case 3:
                calbdata.get(2).x = adx;
                calbdata.get(2).y = ady;
                break;
            case 4:
                calbdata.get(3).x = adx;
                calbdata.get(3).y = ady;
                break;
            case 5:
                calbdata.get(4).x = adx;
                calbdata.get(4).y = ady;
                break;
        }
        Log.i(view.flag+"", "adx:"+adx+"  "+"ady:"+ady);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Only ACTION_DOWN counts, and only while onclickbale is set, which allows one tap
                // per 300 ms.
                if (onclickbale == true) {
                    if(view.flag <= 5){
                        onclickbale = false;
                        Log.i("onTouchEvent","onTouchEvent");
                        adx=(int)event.getX();
                        ady=(int)event.getY();
                        savaData(adx,ady);
                        // flag advances at once, but the view is redrawn only after the 300 ms
                        // delay, which also re-enables taps.
                        view.flag+=1;
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("run", "run");
                                view.invalidate(); // Refresh GUI.
                                onclickbale = true;
                            } }, 300);
                    }
                    // Reached in the same event as the fifth tap, which raised flag from 5 to 6.
                    // Setting it to 7 makes later taps fail both checks. For example, taps one to
                    // four leave flag at 2 to 5; the fifth makes it 6 and then 7, and after 300 ms
                    // the text shows and the overlay is removed.
                    if(view.flag == 6){
                        onclickbale = false;
                        view.flag += 1;
                        iskeyon = true;
                        text_screen_check.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                text_screen_check.setVisibility(TextView.VISIBLE);
                                onclickbale = true;
                                removeTouchLayerView();
                                Log.i(LOG_TAG, "Calibration Touch end.");
                            }
                        }, 300);
                    }
                }
                break;
        }
        // Every touch event is reported as handled.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // After all five taps, key 1 hides the text, sets flag back to 1 and restores the
            // overlay for a new round, with earlier values kept in calbdata until each is tapped
            // again. Before that, key 1 leaves the activity. Either way iskeyon is cleared.
            case KEYCODE_BUTTON_1:
                if(iskeyon == true){
                    text_screen_check.setVisibility(TextView.INVISIBLE);
                    view.flag = 1;
                    view.invalidate();
                    addTouchLayerView();
                }
                else{
                    finish();
                }
                iskeyon = false;
                break;
            case KEYCODE_BUTTON_2:
                break;
            case KEYCODE_BUTTON_3:

                // Acts only once all five taps are done; otherwise the key is handed to the
                // default handling. The revision and every point are written to both paths before
                // the magic and version files.
                if (iskeyon == true){
                    // Only the first path's revision file is created when missing; the second
                    // path's file is written without that check.
                    File revision = new File(dataPaths[0]+REVISION_FILE);
                    if(!revision.exists()){
                        try{
                            revision.createNewFile();
                        }catch (IOException e){
                            Log.e(LOG_TAG,"create failed",e);
                        }
                    }
                    fileOperation.writeFile(new File(dataPaths[0]+REVISION_FILE),REVISION);
                    fileOperation.writeFile(new File(dataPaths[1]+REVISION_FILE),REVISION);
                    for(int j=0;j<calbdata.size();j++){
                        calbdata.get(j).writeData();
                    }
                    //---データ書き込み完了---//
                    // 更新フラグをON
                    fileOperation.writeFile(new File(dataPaths[0]+MAGIC_FILE),"AA55");
                    fileOperation.writeFile(new File(dataPaths[0]+VERSION_FILE),"2");
                    fileOperation.writeFile(new File(dataPaths[1]+MAGIC_FILE),"AA55");
                    fileOperation.writeFile(new File(dataPaths[1]+VERSION_FILE),"2");

                    // Setting isUpdate before finish() keeps the onPause that follows from
                    // restoring the old values.
                    isUpdate = true;
                    Toast.makeText(this, "AD1:("+calbdata.get(0).x+","+calbdata.get(0).y+")"
                                +"AD2:("+calbdata.get(1).x+","+calbdata.get(1).y+")"
                                +"AD3:("+calbdata.get(2).x+","+calbdata.get(2).y+")"
                                +"AD4:("+calbdata.get(3).x+","+calbdata.get(3).y+")"
                                +"AD5:("+calbdata.get(4).x+","+calbdata.get(4).y+")"
                        , Toast.LENGTH_LONG).show();
                    finish();
                }
                else{
                    super.onKeyDown(keyCode, event);
                }
                iskeyon = false;
                break;
        }
        // Every key, including keys with no case here, is reported as handled.
        return true;
    }

    /**
     * Broadcasts two intents, each tagged with this package name. The upper banner intent carries
     * isHiden as a boolean, and the lower banner intent maps it to control_stat 1 when hiding and
     * 0 when showing.
     */
    private void sendBroadCastBannerDisplay(boolean isHiden) {

        int lowerBannerControlStat = isHiden
                ? INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT_VAL_INVISIBLE
                : INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT_VAL_VISIBLE;

        Intent upperBannerintent = new Intent(INTENT_ACTION_HIDE_UPPER_BANNER);
        upperBannerintent.putExtra(INTENT_ACTION_HIDE_UPPER_BANNER_KEY_IS_UPPER_BANNER_HIDDEN,
                isHiden);
        upperBannerintent.putExtra(INTENT_ACTION_HIDE_UPPER_BANNER_KEY_PACKAGE_NAME,
                this.getPackageName());
        sendBroadcast(upperBannerintent);
        Log.i(LOG_TAG, "send:" + upperBannerintent.getAction() + ": hiden=" + isHiden);

        Intent lowerBannerintent = new Intent(INTENT_ACTION_CONTROL_LOWER_BANNER);
        lowerBannerintent.putExtra(INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_CONTROL_STAT ,
                lowerBannerControlStat);
        lowerBannerintent.putExtra(INTENT_ACTION_CONTROL_LOWER_BANNER_KEY_PACKAGE_NAME ,
                this.getPackageName());
        sendBroadcast(lowerBannerintent);
        Log.i(LOG_TAG, "send:" + lowerBannerintent.getAction() + ": hiden=" + isHiden);
    }

    /**
     * Tracks whether the overlay window is attached, so each add and each remove takes effect only
     * once per attach.
     */
    private boolean isAddTouchLayerView = false;

    /**
     * Forwards overlay touches to onTouchEvent, so taps still reach the calibration logic while
     * the overlay covers the activity.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            if (IS_DEBUG) Log.d(LOG_TAG, "### onTouch ErrorLayer (x, y)=("
                    + ((int) event.getX()) + "," + ((int) event.getY()) + ") ###");
            onTouchEvent(event);
            return true;
        }
    };

    /**
     * Attaches a translucent system-error-type window at the top-left, sized to the display's full
     * real size. FLAG_NOT_FOCUSABLE keeps key focus with the activity, so keys 1 and 3 still reach
     * onKeyDown. The touch layer is inflated into a LinearLayout container, and its
     * touch_layer_view gets mTouchListener.
     */
    private void addTouchLayerView() {
        if (isAddTouchLayerView) {
            Log.i(LOG_TAG, "already addTouchLayerView");
            return;
        }
        isAddTouchLayerView = true;

        mWinManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);

        Point realSize = new Point();
        mWinManager.getDefaultDisplay().getRealSize(realSize);
        int width = realSize.x;
        int height = realSize.y;
        Log.d(LOG_TAG, "getRealSize:(w,h)=" + width + "," + height);

        LayoutInflater layout_inflater = LayoutInflater.from(this);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);

        layoutParams.width = width;
        layoutParams.height = height;

        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.format     = PixelFormat.TRANSLUCENT;
        layoutParams.gravity    = Gravity.LEFT | Gravity.TOP;

        mContainer = new LinearLayout(this);

        mWinManager.addView(mContainer, layoutParams);

        mTouchLayerView = layout_inflater.inflate(R.layout.screen_check_result_touch_layer, null);

        mContainer.addView(mTouchLayerView);

        View touchView = mTouchLayerView.findViewById(R.id.touch_layer_view);
        touchView.setOnTouchListener(mTouchListener);

        Log.i(LOG_TAG, "### overlay touchLayerView ###");
    }

    /**
     * Detaches the touch layer and then the container window. It is called after the fifth tap and
     * in onPause, and the flag turns the second call into a no-op.
     */
    private void removeTouchLayerView() {
        if (!isAddTouchLayerView) {
            Log.i(LOG_TAG, "noExec addTouchLayerView");
            return;
        }
        isAddTouchLayerView = false;

        mContainer.removeView(mTouchLayerView);
        mWinManager.removeView(mContainer);

        Log.i(LOG_TAG, "### remove touchLayerView ###");
    }
}
