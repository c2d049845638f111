/*
 * Loads one tap sound and nine combo sounds from the app's assets into a single SoundPool when the
 * shared instance is first built, then plays them at fixed volumes whenever the enabled flag is
 * on. getInstance creates that instance from the first Context it receives and ignores later ones.
 * loadSound returns the pool's sample id, or 0 if the asset can't be opened. Combo sounds are
 * stored in groups of three per combo size, and hero-name playback keeps its stream id so each new
 * name cuts off the one before.
 */
package net.ralnolin.egg2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Random;

public class SoundPlayer {
	private static final String BEAT_FILE = "tap";
	private static final String COMBO_FILE = "combo_";
	
	private static SoundPlayer mSoundPlayer;
	
	private SoundPool mSoundPool;
	private Context mContext;
	private AssetManager mAssets;
	private Integer mBeatSound;
	private Integer[] mComboSounds;
    private transient AsyncTask<Void, Void,Void> mTaskTimer;	
    
	private Random mRandom;
	
	private boolean mSoundsEnabled = true;
	
	private int mHeroNameStream = -1;
	
	private SoundPlayer(Context context) {
		mContext = context;

        // Настраиваеи пулл звуков
		mSoundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mAssets = mContext.getResources().getAssets();
		// Index layout: 0–2 for SMALL, 3–5 for MEDIUM and 6–8 for BIG; playComboSound relies on
		// this ordering.
		mComboSounds = new Integer[9]; // sounds from 0 to 8 (3 for SMALL + 3 for MEDIUM + 3 for BIG)
		mRandom = new Random(System.currentTimeMillis());

		// The beat is a .wav file, while the combos are combo_0.mp3 through combo_8.mp3, matching
		// the array indexes.
		mBeatSound = loadSound(BEAT_FILE+".wav");
		
		for(int i = 0; i < mComboSounds.length; i++) {
            // грузим звуки комба
			mComboSounds[i] = loadSound(COMBO_FILE+i+".mp3");
		}
	}

	public int loadSound(String name) {
        int sound = 0;

        try {
            // загружаем звук
            AssetFileDescriptor afd = mAssets.openFd("sound/"+name);
            // SoundPool.load works asynchronously and returns a sample id at once, so a play call
            // made before decoding finishes can be silent.
            sound = mSoundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sound;
    }	
	
	public static SoundPlayer getInstance(Context context) {
		if (mSoundPlayer == null) {
			mSoundPlayer = new SoundPlayer(context);
		}
		return mSoundPlayer;
	}

	public void playComboSound(Egg.ComboValue combovalue) {
		if (mSoundsEnabled) {
			// mComboSounds.length/3 is 3, so this picks 0–2 and the size adds an offset. For
			// example, a roll of 1 with BIG gives index 7, which plays combo_7.mp3; any value
			// other than MEDIUM or BIG stays in 0–2.
			int comboSoundNumber = mRandom.nextInt(mComboSounds.length/3);
			if (combovalue == Egg.ComboValue.MEDIUM) {
				comboSoundNumber += 3;
			} else if (combovalue == Egg.ComboValue.BIG) {
				comboSoundNumber += 6;
			}
			mSoundPool.play(mComboSounds[comboSoundNumber], 0.6f, 0.6f, 3, 0, 1f);
		}
	}

    public void playHeroNameSound(int audio){
		if (mSoundsEnabled) {
            // останавливаем предыдущий голос и проигрываем новый
            mSoundPool.stop(mHeroNameStream);
            mHeroNameStream = mSoundPool.play(audio, 1f, 1f, 3, 0, 1);
        }
    }

	
	public void playSound(int sound) {
		if (mSoundsEnabled) {
			mSoundPool.play(sound, 1f, 1f, 3, 0, 1f);
		}
	}

	public void playSoundBeat() {
		if (mSoundsEnabled) {
			// Quiet volume and priority 0, the lowest used here, so when all five pool streams are
			// busy the beat is the first sound dropped.
			mSoundPool.play(mBeatSound, 0.25f, 0.25f, 0, 0, 1f);
		}
	}

	public void setSoundsEnabled(boolean soundenabled) {
		// Only affects later play calls; sounds already playing keep going.
		mSoundsEnabled = soundenabled;
	}
}
