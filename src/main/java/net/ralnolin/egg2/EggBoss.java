/*
 * Boss egg: each hit lowers mNumber until it reaches the floor 5495, and then the egg enters a
 * finishing phase. Reaching the floor clamps the counter, plays an alarm and starts a 5-second
 * timer. When the timer ends, it writes "1" to the keys "koncovka_" and koncovka. getCounterString
 * reads the first key and getBigImage the second, so the text and the image change only after the
 * timer fires.
 */
package net.ralnolin.egg2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;

public class EggBoss extends Egg {

    /**
     * Key written as "1" when the finishing timer fires. getBigImage shows mImageBeforeRun while
     * it reads 0 (the default) and mImageContinued once it reads 1.
     */
    public static final String EGG2_PREFERENCES_KONCOVKA = "koncovka";

    /**
     * Assets shown by getBigImage only once mNumber is at or below 5495.
     */
    private final String mImageBeforeRun;
    private final String mImageContinued;

    public EggBoss(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_stuped_.png", "egg_stuped_press.png", "", "", "boss.wav", "null",
                R.string.boss, R.string.empty, R.string.empty, R.string.empty, "ostatok_boss",
                "null", 1000000000, position, listener);
        mImageBeforeRun = "egg_boss.png";
        mImageContinued = "continued.png";
    }

    @Override
    synchronized protected void counterUp() {
        // Hits count only above the floor. Once the counter is clamped, further calls do nothing:
        // no sound, no vibration and no saveData.
        if (mNumber > 5495L) {
            mNumber -= mHitCount;
            SoundPlayer.getInstance(sContext).playSoundBeat(); // beat sound
            VibrationController.getInstance(sContext).vibrate(); // vibration
            sStateListener.onCounterUpdated(); // count text view update
            // Example: mNumber 6000 with mHitCount 1000 gives 5000, which is clamped back to 5495.
            // Every <= 5495 check in this class then sees the same value.
            if (mNumber <= 5495L) {
                mNumber = 5495L;
                SoundPlayer.getInstance(sContext).playSound(SoundPlayer.getInstance(sContext).loadSound("alarm.wav"));
                sStateListener.onDataUpdated(); // text view update finished battle
                // onTick is left empty and onFinish runs once after 5 seconds. Until then,
                // getCounterString still returns the alarm text and getBigImage the before-run
                // image.
                CountDownTimer timer = new CountDownTimer(5000,5000) { // 5 second delay
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // do nothing
                    }

                    @Override
                    public void onFinish() {
                        // Both keys are committed before onDataUpdated, so the listener's refresh
                        // reads the finished state.
                        sPreferences.edit().putString("koncovka_", "1").commit();
                        sPreferences.edit().putString(EGG2_PREFERENCES_KONCOVKA, "1").commit();
                        sStateListener.onDataUpdated(); // text view update perehody v koncovku
                    }
                };
                timer.start();
            }
            saveData();
        }
    }

    @Override
    synchronized protected void counterUp(long value) {
        if (mNumber > 5495L) {
            mNumber -= value;
            SoundPlayer.getInstance(sContext).playSoundBeat(); // beat sound
            VibrationController.getInstance(sContext).vibrate(); // vibration
            sStateListener.onCounterUpdated(); // count text view update
            if (mNumber <= 5495L) {
                mNumber = 5495L;
                SoundPlayer.getInstance(sContext).playSound(SoundPlayer.getInstance(sContext).loadSound("alarm.wav"));
                sStateListener.onDataUpdated(); // text view update finished battle
                CountDownTimer timer = new CountDownTimer(5000,5000) { // 5 second delay
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // do nothing
                    }

                    @Override
                    public void onFinish() {
                        sPreferences.edit().putString("koncovka_", "1").commit();
                        sPreferences.edit().putString(EGG2_PREFERENCES_KONCOVKA, "1").commit();
                        sStateListener.onDataUpdated(); // text view update perehody v koncovku
                    }
                };
                timer.start();
            }
            saveData();
        }
    }

    @Override
    synchronized public Drawable getBigImage(int reqWidth, int reqHeight, Context context) {
        // Rebuilds the pressed/default state list when nothing is cached or the last build was a
        // finishing image. Once mPrevBigImageState is DEFAULT, later calls above the floor return
        // the cached drawable.
        if ((mImageBig == null || mPrevBigImageState != Egg.EggState.DEFAULT) && mNumber > 5495L) { // boss
            unloadBigImage();
            if (mImageBigPressed == null) {
                mImageBigPressed = PictureUtils.getScaledDrawable(reqWidth, reqHeight,
                        mImageFileDefaultPressed, context);
            }
            if (mImageBigDefault == null) {
                mImageBigDefault = PictureUtils.getScaledDrawable(reqWidth, reqHeight,
                        mImageFileDefault, context);
            }
            StateListDrawable stateListDrawable = new StateListDrawable();
            // Pressed is added first because a StateListDrawable uses the first entry whose states
            // match.
            stateListDrawable.addState(new int[] {android.R.attr.state_pressed}, mImageBigPressed);
            stateListDrawable.addState(new int[] {0}, mImageBigDefault);
            mImageBig = stateListDrawable;
            mPrevBigImageState = Egg.EggState.DEFAULT;
        } else {
            // At or below the floor, the image is reloaded on every call: koncovka 0 gives the
            // before-run image and 1 the continued one. Any other stored value leaves mImageBig as
            // it was.
            if (mNumber <= 5495L && new Integer(
                    sPreferences.getString(EGG2_PREFERENCES_KONCOVKA, "0")) == 0) {  // return default image before first run
                unloadBigImage();
                mImageBig = PictureUtils.getScaledDrawable(reqWidth, reqHeight, mImageBeforeRun,
                        context);
                mPrevBigImageState = Egg.EggState.BEATEN;
            } else if (mNumber <= 5495L && new Integer(
                    sPreferences.getString(EGG2_PREFERENCES_KONCOVKA, "0")) == 1) {
                unloadBigImage();
                mImageBig = PictureUtils.getScaledDrawable(reqWidth, reqHeight, mImageContinued,
                        context);
                mPrevBigImageState = Egg.EggState.BEATEN;
            }
        }
        return mImageBig;
    }

    @Override
    public String getName() {
        if (mNumber <= 5495L) {
            return sContext.getString(R.string.koncovka_up);
        }
        return super.getName();
    }

    @Override
    synchronized public String getCounterString() {
        // Alarm text from reaching the floor until the timer writes koncovka_, then koncovka_down.
        // Above the floor, the count itself, such as "7000".
        if (mNumber <= 5495L && new Integer(sPreferences.getString("koncovka_", "0")) == 0) {
            return sContext.getString(R.string.alarm);
        } else {
            if (mNumber <= 5495L) {
                return sContext.getString(R.string.koncovka_down);
            }
            return mNumber + "";
        }
    }
}
