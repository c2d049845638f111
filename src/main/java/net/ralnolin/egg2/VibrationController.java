/*
 * Holds the system Vibrator in a shared instance and buzzes for 40 ms per vibrate call, but only
 * while enabled; mEnabled starts false, so nothing vibrates until setEnabled(true) is called.
 */
package net.ralnolin.egg2;

import android.content.Context;
import android.os.Vibrator;

public class VibrationController {
	private static final long VIBRATE_TIME = 40;
	
	private static VibrationController mVibrationController;
	private Vibrator mVibrator;
	private boolean mEnabled;
	
	private VibrationController(Context context) {
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	public static VibrationController getInstance(Context context) {
		if (mVibrationController == null) {
			mVibrationController = new VibrationController(context);
		}
		return mVibrationController;
	}

	public synchronized void vibrate() {
		if (mEnabled) {
			mVibrator.vibrate(VIBRATE_TIME);
		}
	}
	
	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}
}
