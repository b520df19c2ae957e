/*
 * Tests the tone check. VideoCheckActivity lists five tones with the first selected, and a
 * start/stop row plays the selected tone through Sound. Choosing another tone while playing stops
 * the old track and starts a new one. The seek bar sets the music stream volume, and stopping the
 * activity stops playback. Sound builds its AudioTrack on its own thread, so the helpers read the
 * private field by reflection and poll until the track is set and playing.
 */
package jp.co.velralio.advop.selfcheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import jp.co.velralio.widget.Sound;

@RunWith(RobolectricTestRunner.class)
public class VideoCheckActivityTest {

    /** The track Sound plays, once its thread has made it. */
    private static AudioTrack track(Sound sound) throws Exception {
        Field field = Sound.class.getDeclaredField("audioTrack");
        field.setAccessible(true);
        // Polls up to 100 times at 20 ms and returns null if the track is still unset after about
        // two seconds.
        for (int i = 0; i < 100 && field.get(sound) == null; i++) {
            Thread.sleep(20);
        }
        return (AudioTrack) field.get(sound);
    }

    private static AudioTrack playing(Sound sound, AudioTrack old) throws Exception {
        AudioTrack track = track(sound);
        // Waits until the field holds a track other than old and that track reports playing, so a
        // stale track from before the change is not accepted.
        for (int i = 0; i < 100 && (track == old || track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING); i++) {
            Thread.sleep(20);
            track = track(sound);
        }
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        return track;
    }

    private static boolean checked(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((RadioButton) list.getChildAt(position).findViewById(R.id.hz_radioButton)).isChecked();
    }

    @Test
    public void playsTheSelectedToneAndSetsTheVolume() throws Exception {
        ActivityController<VideoCheckActivity> controller =
                Robolectric.buildActivity(VideoCheckActivity.class).setup();
        VideoCheckActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.hz_listview);
        shadowOf(list).populateItems();
        assertEquals(5, list.getChildCount());
        assertTrue(checked(list, 0));

        // The asserts below tie row 2 to 880 Hz and row 3 to 1760 Hz, read back from freqOfTone.
        shadowOf(list).performItemClick(2);
        assertTrue(checked(list, 2));
        activity.findViewById(R.id.layout_StartOrStop).performClick();
        assertEquals(R.drawable.back_green_button,
                shadowOf(activity.findViewById(R.id.StartOrStop_color).getBackground()).getCreatedFromResId());
        AudioTrack first = playing(activity.sing, null);
        assertEquals(880.0, activity.sing.freqOfTone, 0);

        shadowOf(list).performItemClick(3);
        AudioTrack second = playing(activity.sing, first);
        assertEquals(1760.0, activity.sing.freqOfTone, 0);
        // Changing the tone while playing must stop the earlier track, not only start another one.
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, first.getPlayState());

        activity.findViewById(R.id.layout_StartOrStop).performClick();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, second.getPlayState());
        assertEquals(R.drawable.back_wight_backbutton,
                shadowOf(activity.findViewById(R.id.StartOrStop_color).getBackground()).getCreatedFromResId());

        SeekBar seekBar = activity.findViewById(R.id.seekBar1);
        // Bar progress maps one to one onto the music stream volume: 7 on the bar gives volume 7.
        seekBar.setProgress(7);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        activity.findViewById(R.id.layout_StartOrStop).performClick();
        AudioTrack third = playing(activity.sing, second);
        // Pausing and stopping the activity must also halt a playing track, not only the
        // start/stop row.
        controller.pause().stop();
        assertEquals(AudioTrack.PLAYSTATE_STOPPED, third.getPlayState());
    }
}
