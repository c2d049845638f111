/*
 * Records from the microphone into /dev/null only to measure loudness: start builds and starts a
 * fresh MediaRecorder, getAmplitude reads and scales its peak, and stop halts and releases it. All
 * three are synchronized on the single shared instance, so they never interleave, and calling
 * start again releases any earlier recorder first.
 */
package net.ralnolin.egg2;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.IOException;

public class SoundRecorder {
	private static SoundRecorder sSoundRecorder;
	private MediaRecorder mRecorder;
	private boolean isStarted = false;
	
	private SoundRecorder() {
	}
	
	public static SoundRecorder getInstance() {
		if (sSoundRecorder == null) {
			sSoundRecorder = new SoundRecorder();
		}
		return sSoundRecorder;
	}

	public synchronized void start() throws IllegalStateException, IOException {
		if (mRecorder != null) {
			mRecorder.release();
		}
		mRecorder = new MediaRecorder();

		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// The audio itself is discarded; only getMaxAmplitude is needed.
		mRecorder.setOutputFile("/dev/null");
		mRecorder.prepare();
		mRecorder.start();
		// Set only if prepare and start return without throwing.
		isStarted = true;
	}

	public synchronized void stop() {
		try {
			if (isStarted) {
				// stop is called only when started, since MediaRecorder.stop throws on a recorder
				// that never started; the finally releases and clears the recorder in every case.
				mRecorder.stop();
			}
		} catch (Exception e) {
			Log.d("E3", "SoundRecord.stop()| Error: " + e.getMessage());
		} finally {
			isStarted = false;
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public synchronized int getAmplitude() {
		int maxAmplitude = 0;
		if (mRecorder != null) {
			maxAmplitude = mRecorder.getMaxAmplitude();
		}
		// getMaxAmplitude gives the peak since its previous call (0–32767), so the result runs
		// 0–16; for example, 9000 gives 4.5, truncated to 4, and there is no recorder it returns
		// 0.
		return (int) (maxAmplitude / 2000.0f);
	}

}
