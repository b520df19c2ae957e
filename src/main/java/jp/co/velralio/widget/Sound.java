package jp.co.velralio.widget;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a 220 Hz sine tone in a loop on the music stream until stop() is called.
 */
public class Sound {
	private int duration = 1; // seconds
	private int sampleRate = 44100;
	/**
	 * One second at 44100 Hz gives 44100 samples, or 88200 bytes of 16-bit PCM. The buffer sizes
	 * are fixed at construction from these values.
	 */
	private int numSamples = duration * sampleRate;
	private double sample[] = new double[numSamples];
	public double freqOfTone = 220; // hz
	private byte generatedSnd[] = new byte[2 * numSamples];
	AudioTrack audioTrack;
	public Boolean isstart=false;
	Thread thread;
	
	/**
	 * Each call generates and plays the tone on a new thread, not on the caller's thread.
	 */
	public void launch(){
		thread = new Thread(new Runnable() {
			public void run() {
				genTone();
				playSound();
			}
		});
		thread.start();
	}
	
	void genTone() {
		for (int i = 0; i < numSamples; ++i) {
			// At 220 Hz one cycle lasts 44100/220, about 200.45 samples.
			sample[i] = Math.sin(2 * Math.PI * i / (sampleRate / freqOfTone));
		}

		// convert to 16 bit pcm sound array
		// assumes the sample buffer is normalised.
		int idx = 0;
		for (double dVal : sample) {
			// scale to maximum amplitude
			short val = (short) ((dVal * 32767));
			// in 16 bit wav PCM, first byte is the low order byte
			generatedSnd[idx++] = (byte) (val & 0x00ff);
			generatedSnd[idx++] = (byte) ((val & 0xff00) >>> 8);

		}

	}
	void playSound() {
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
				numSamples, AudioTrack.MODE_STATIC);
		audioTrack.write(generatedSnd, 0, generatedSnd.length);
		if (audioTrack.getState()==AudioTrack.STATE_INITIALIZED&&audioTrack!=null)
		{	
		  // A loop count of -1 repeats until the track is stopped.
		  audioTrack.setLoopPoints(0, numSamples / 2, -1);
		  audioTrack.play();
		}
	
	}
	
	/**
	 * Waits for the launching thread to start the track, then releases it, so the next launch
	 * creates a new one.
	 */
	public void stop(){
		try {
			if (thread != null) thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (audioTrack!=null&&audioTrack.getState()==AudioTrack.STATE_INITIALIZED){		
			audioTrack.stop();
			audioTrack.release();
		}
	}
}
