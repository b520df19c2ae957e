/*
 * Presents the self-check menu and opens the chosen check. One listener class serves all nine
 * buttons: onClick picks the target by the clicked view's id, stores it in the shared intent field
 * and then starts it. Most targets are activities in this app, but the LAN button uses the
 * WIRELESS action string and the Bluetooth button names a component of the platform settings app.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.velralio.advop.selfcheck.multitouchcalibration.MultiTouchCalibrationActivity;

public class SelfCheckActivity extends Activity {

    /**
     * Implicit action used by the LAN button; it resolves only if some installed app declares it.
     */
    private static final String WIRELESS = "jp.co.velralio.advop.settings2.WIRELESS";

    Intent intent;
    Button btn_multiTouchCalibration;
    Button btn_ledCheck;
    Button btn_videoCheck;
    Button btn_keyCheck;
    Button btn_screenCheck;
    Button btn_lanCheck;
    Button btn_lcdCheck;
    Button btn_resultCheck;
    Button btn_bluetoothCheck;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        btn_ledCheck = (Button)findViewById(R.id.btn_ledCheck);
        btn_videoCheck = (Button)findViewById(R.id.btn_videoCheck);
        btn_keyCheck = (Button)findViewById(R.id.btn_keyCheck);
        btn_screenCheck = (Button)findViewById(R.id.btn_screenCheck);
        btn_lanCheck = (Button)findViewById(R.id.btn_lanCheck);
        btn_lcdCheck = (Button)findViewById(R.id.btn_lcdCheck);
        btn_resultCheck = (Button)findViewById(R.id.btn_resultCheck);
        btn_multiTouchCalibration = (Button)findViewById(R.id.btn_multiTouchCalibration);
        btn_bluetoothCheck = (Button)findViewById(R.id.btn_bluetoothCheck);

        // Each button gets its own listener instance. The instances hold no state, because intent
        // is a field of the activity.
        btn_ledCheck.setOnClickListener(new onclick());
        btn_videoCheck.setOnClickListener(new onclick());
        btn_keyCheck.setOnClickListener(new onclick());
        btn_screenCheck.setOnClickListener(new onclick());
        btn_lanCheck.setOnClickListener(new onclick());
        btn_lcdCheck.setOnClickListener(new onclick());
        btn_resultCheck.setOnClickListener(new onclick());
        btn_multiTouchCalibration.setOnClickListener(new onclick());
        btn_bluetoothCheck.setOnClickListener(new onclick());
    }
    class onclick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // For example, tapping btn_resultCheck builds an explicit intent for
            // ScreenCheckResultActivity.
            switch (v.getId()) {
                case R.id.btn_ledCheck:
                    intent = new Intent(SelfCheckActivity.this,LedCheckActivity.class);
                    break;
                case R.id.btn_videoCheck:
                    intent = new Intent(SelfCheckActivity.this,VideoCheckActivity.class);
                    break;
                case R.id.btn_keyCheck:
                    intent = new Intent(SelfCheckActivity.this,KeyCheckActivity.class);
                    break;
                case R.id.btn_screenCheck:
                    intent = new Intent(SelfCheckActivity.this,ScreenCheckActivity.class);
                    break;
                case R.id.btn_lcdCheck:
                    intent = new Intent(SelfCheckActivity.this,LcdCheckActivity.class);
                    break;
                case R.id.btn_lanCheck:
                    intent = new Intent(WIRELESS);
                    break;
                case R.id.btn_resultCheck:
                    intent = new Intent(SelfCheckActivity.this,ScreenCheckResultActivity.class);
                    break;
                case R.id.btn_multiTouchCalibration:
                    intent = new Intent(SelfCheckActivity.this,MultiTouchCalibrationActivity.class);
                    break;
                case R.id.btn_bluetoothCheck:
                    intent = new Intent();
                    intent.setClassName("com.android.settings", "com.android.settings.bluetooth.BluetoothSettings");
                    break;
                default:
                    // An unknown id sets intent to null before the guarded start call below.
                    intent = null;
            }
            // Any exception from startActivity, such as no activity matching the LAN action or the
            // settings component, is caught and ignored, so the tap does nothing.
            try{
                startActivity(intent);
            }catch (Exception e){
                ;
            }
        }
    }
}
