/*
 * Lets the user pick a tone frequency from a list, start or stop playback by tapping a layout, and
 * set the music stream volume with a seek bar. The click handler on layout_StartOrStop is the one
 * place that flips isstart, swaps the button background and starts or stops the Sound object. The
 * list selection and onStop reuse it through performClick rather than touching the flag
 * themselves. A list row's position indexes hz, so the rows and the hz entries are matched by
 * position.
 */
package jp.co.velralio.advop.selfcheck;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import jp.co.velralio.widget.SingleSelectAdapter;
import jp.co.velralio.widget.Sound;

public class VideoCheckActivity extends Activity {
	SingleSelectAdapter adapter;
	ListView hz_listview;
	LinearLayout layout_StartOrStop;
	String[] array;
	LinearLayout StartOrStop_color;
	SeekBar seekbar;
	AudioManager mAudioManager;
	boolean isstart = false;
	ToneGenerator toneGenerator;
	Intent intent;
	Sound sing = new Sound();
	/**
	 * hz[position] turns a list row into a frequency, for example row 1 gives 440 and row 4 gives
	 * 2000.
	 */
	int[] hz = new int[] { 220, 440, 880, 1760, 2000 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_check);
		mAudioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
		array = getResources().getStringArray(R.array.hz);
		hz_listview = (ListView) findViewById(R.id.hz_listview);
		StartOrStop_color = (LinearLayout) findViewById(R.id.StartOrStop_color);
		layout_StartOrStop = (LinearLayout) findViewById(R.id.layout_StartOrStop);
		seekbar = (SeekBar) findViewById(R.id.seekBar1);
		// Reading the current music volume first makes the bar start where the volume already is.
		int pro = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		seekbar.setProgress(pro);
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Flags 0 sets the volume with no extra feedback such as the system volume panel.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			}
		});

		layout_StartOrStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is flipped before the branch, so the branch acts on the new state: true
				// starts and shows green, false stops.
				isstart = !isstart;
				if (isstart) {
					StartOrStop_color.setBackgroundResource(R.drawable.back_green_button);
					sing.launch();

				} else {
					StartOrStop_color.setBackgroundResource(R.drawable.back_wight_backbutton);
					sing.stop();
				}
			}
		});



		adapter = new SingleSelectAdapter(this, array);

		hz_listview.setAdapter(adapter);
		hz_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelect(position);
				adapter.notifyDataSetChanged();
				// The frequency is stored before any restart, so the relaunch below picks it up.
				sing.freqOfTone = hz[position];
				if (isstart) {
					// restart the tone so the new frequency takes effect
					layout_StartOrStop.performClick();	
					// The first click stops playback and clears isstart, and the second sets it
					// again and relaunches; when nothing is playing, the new frequency just waits
					// for the next start.
					layout_StartOrStop.performClick();	

				}

			}
		});
	}



	@Override
	protected void onStop() {
		super.onStop();
		// One click stops the tone and resets the background and flag, so playback does not go on
		// while the activity is hidden.
		if (isstart) {
			layout_StartOrStop.performClick();
		}
		
	}

}
