/*
 * Models one hero whose counter starts at a per-hero number, drops by one on each click and is
 * saved in SharedPreferences, so progress survives restarts. Clicks also go into a shared
 * ComboTask, which keeps a rolling window of click times; when the window reaches 50, 100 or 150
 * clicks, counterUpCombo removes an extra random amount. The context, preferences, Random and
 * listener are static and are set by the first egg constructed. getEggs and getBoss cache their
 * objects. start (called from onSetCurrent) must have created sComboThread before any click
 * reaches counterUp. The image getters load scaled bitmaps lazily and switch between default and
 * beaten variants; the matching unload methods recycle them.
 */
package net.ralnolin.egg2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;

/**
 * Base class for hero
 */
public class Egg implements View.OnClickListener {
    /**
     * Built once by getEggs; unloadEggs sets it back to null, so the next getEggs call builds
     * fresh eggs.
     */
    private static ArrayList<Egg> mEggs;
    /**
     * Cached by getBoss; unloadEggs does not clear it.
     */
    private static Egg mBoss;
    protected static String mImageFileEmptyTrophy = "egg_trophy_empty.png";
    /**
     * Base amounts for a big combo, chosen by getRandomComboValue; counterUpCombo then adds 0..99
     * on top.
     */
    protected static final int[] COMBO_VALUES = {100, 150, 250, 350, 450 };
    protected transient int mDistance;
    protected static transient SharedPreferences sPreferences;
    /**
     * Which variant mImageBig holds now; null means nothing is loaded, which forces getBigImage to
     * reload.
     */
    protected transient EggState mPrevBigImageState = null;
    protected transient EggState mPrevTrophyImageState = null;
    protected float mStartX = -1;
    protected float mStartY = -1;
    protected String mImageFileDefault;
    protected String mImageFileDefaultPressed;
    protected String mImageFileTrophy;
    protected String mImageFileTrophyWhite;
    protected String mImageFileDefeated;
    protected String mName;
    protected String mBonusHeader;
    protected String mBonusText;
    protected String mBonusDo;
    protected int mSoundHeroNameId;
    protected static transient Context sContext;
    /**
     * Preference key under which the remaining counter is stored as a decimal string.
     */
    protected String mEggCounterName;
    /**
     * Preference key whose value "1" marks the bonus as spent, as read by isUsed.
     */
    protected String mEggStateName;
    protected static transient OnEggStateChangedListener sStateListener;
    /**
     * Counter value on first run; getScore measures progress from it.
     */
    protected long mStartCounter;
    protected int mHitCount = 1;
    protected BitmapDrawable mImageBigPressed;
    protected BitmapDrawable mImageBigDefault;
    protected BitmapDrawable mImageTrophy;
    protected BitmapDrawable mImageMiniTrophy;
    protected BitmapDrawable mImageTrophyClear;
    protected BitmapDrawable mImageLittle;
    protected BitmapDrawable mImageMini;
    protected Drawable mImageBig;
    protected static Random sRandom;
    /**
     * Remaining count; 0 means broken. Changes to it happen in synchronized methods on this egg.
     */
    protected long mNumber;
    /**
     * Index in the getEggs list; the boss is built with -1.
     */
    protected int mListPosition;
    private transient SensorManager mSensorManager;
    protected int mSoundHeroBonusId;

    public enum ComboValue {
        LITTLE,
        MEDIUM,
        BIG
    }

    /**
     * One combo task shared by every egg; volatile so a task replaced by start is seen by threads
     * that call counterUp.
     */
    protected static volatile ComboTask sComboThread;
    public static final int ACTION_CLICK = 1;
    public static final int ACTION_MOVE = 2;

    protected static String sImageFileLock = "image_lock.png";
    protected static String sImageFileDone = "image_done.png";

    protected enum EggState {
        DEFAULT,
        BEATEN
    }

    /**
     * Get list of available eggs, created once and cached
     * 
     * @param ctx
     *            context
     * @return list of eggs
     */
    public static ArrayList<Egg> getEggs(Context ctx, OnEggStateChangedListener listener) {
        // Only the first call creates the eggs; later calls ignore ctx and listener and return the
        // same list. The position counter gives each egg its index, 0 through 16, in the order
        // added.
        if (mEggs == null) {
            mEggs = new ArrayList<Egg>();
            int position = 0;
            mEggs.add(new EggAngry(ctx, position++, listener));
            mEggs.add(new EggPokerface(ctx, position++, listener));
            mEggs.add(new EggTurtle(ctx, position++, listener));
            mEggs.add(new EggNiga(ctx, position++, listener));
            mEggs.add(new EggTerm(ctx, position++, listener));
            mEggs.add(new EggOld(ctx, position++, listener));
            mEggs.add(new EggHellboy(ctx, position++, listener));
            mEggs.add(new EggPipets(ctx, position++, listener));
            mEggs.add(new EggBatman(ctx, position++, listener));
            mEggs.add(new EggLuntik(ctx, position++, listener));
            mEggs.add(new EggNinja(ctx, position++, listener));
            mEggs.add(new EggAngel(ctx, position++, listener));
            mEggs.add(new EggHulk(ctx, position++, listener));
            mEggs.add(new EggDart(ctx, position++, listener));
            mEggs.add(new EggRonaldo(ctx, position++, listener));
            mEggs.add(new EggMessi(ctx, position++, listener));
            mEggs.add(new EggFizruk(ctx, position++, listener));
        }
        return mEggs;
    }

    public static Egg getBoss(Context ctx, OnEggStateChangedListener listener) {
        // Same lazy caching as getEggs; the boss keeps the ctx and listener of the first call.
        if (mBoss == null) {
            mBoss = new EggBoss(ctx, -1, listener);
        }
        return mBoss;
    }

    public static void unloadEggs() {
        // Clears the shared statics so the next constructor sets preferences, context, Random and
        // listener again; mBoss and sComboThread are left as they are.
        mEggs = null;
        sStateListener = null;
        sContext = null;
        sPreferences = null;
        sRandom = null;
    }

    /**
     * Constructor
     * 
     * @param ctx
     *            app context
     */
    public Egg(Context ctx, String bigImageFile, String bigImageFilePressed, String trophyImageFile, String trophyImageFileWhite, String heroNameSoundFile,
            String bonusSoundFile, int eggNameId, int eggShortHeadlineString, int eggShortString,
            int eggLongString, String counterName, String stateName,
            int startNumber, int listPosition, OnEggStateChangedListener listener) {

        // Only the first egg built fills these statics; ctx and listener passed to later
        // constructors are not stored here.
        if (sPreferences == null) {
            sPreferences = ctx.getSharedPreferences(PlayActivity.PREFERENCES, Context.MODE_PRIVATE);
        }
        if (sContext == null) {
            sContext = ctx;
        }
        if (sRandom == null) {
            sRandom = new Random(System.currentTimeMillis());
        }

        mSoundHeroNameId = SoundPlayer.getInstance(ctx).loadSound(heroNameSoundFile);
        mSoundHeroBonusId = SoundPlayer.getInstance(ctx).loadSound(bonusSoundFile);
        mName = ctx.getString(eggNameId);
        mBonusHeader = ctx.getString(eggShortHeadlineString);
        mBonusText = ctx.getString(eggShortString);
        mBonusDo = ctx.getString(eggLongString);
        mImageFileDefault = bigImageFile;
        mImageFileDefaultPressed = bigImageFilePressed;
        mImageFileTrophy = trophyImageFile;
        mImageFileTrophyWhite = trophyImageFileWhite;
        mEggCounterName = counterName;
        mEggStateName = stateName;
        mStartCounter = startNumber;
        // Restores the saved counter, falling back to startNumber on first run; e.g. EggAngry with
        // no saved key starts at 10000. A non-numeric saved string makes parseLong throw.
        mNumber = Long.parseLong(sPreferences.getString(mEggCounterName, "" + mStartCounter));

        mListPosition = listPosition;

        if (sStateListener == null) {
            sStateListener = listener;
        }
    }
    


    /**
     * Get random index into combo values
     * 
     * @return index in COMBO_VALUES
     */
    protected int getRandomComboValue() {
        int result = 0;
        // nextInt(1000) yields 0..999. 0..599 gives index 0, 600..949 gives 1, 950..989 gives 2,
        // 990..998 gives 3 and 999 gives 4.
        int value = sRandom.nextInt(1000);
        if (value < 600) {
            result = 0;
        } else if (value >= 950) {
            if (value < 990) {
                result = 2;
            } else if (value < 999) {
                result = 3;
            } else if (value < 1000) {
                result = 4;
            }
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Method called when egg image is pressed
     */
    protected synchronized void counterUp() {
        // A broken egg ignores clicks completely: no combo, sound, vibration or save.
        if (mNumber != 0) {
            mNumber = mNumber - 1;

            // add time stamp to collection;
            int size = sComboThread.addTime(System.currentTimeMillis());

            // size is the number of clicks inside the COMBO_TIME window. Little fires at exactly
            // 50 and medium at 100, each once until the window drops below 5 clicks. Big fires at
            // 150, when the thermometer is full, and clears the window.
            if (size == 50 && !sComboThread.isLittleComboUsed()) {
                sComboThread.setLittleComboUsed(true);
                // Little combo removes 10..49 (10 + nextInt(40)), medium removes 50..99, and big
                // removes a COMBO_VALUES entry plus 0..99, e.g. index 0 gives 100..199.
                counterUpCombo(10, 40);
                SoundPlayer.getInstance(sContext).playComboSound(ComboValue.LITTLE);
            } else if (size == 100 && !sComboThread.meduimComboUsed) {
                sComboThread.setMeduimComboUsed(true);
                counterUpCombo(50, 50);
                SoundPlayer.getInstance(sContext).playComboSound(ComboValue.MEDIUM);
            } else if (size == 150) {
                counterUpCombo(COMBO_VALUES[getRandomComboValue()], 100);
                SoundPlayer.getInstance(sContext).playComboSound(ComboValue.BIG);
                // Emptying the window means another 150 clicks are needed for the next big combo,
                // and the size drop below 5 re-arms little and medium.
                sComboThread.clearTimeData();
            }

            SoundPlayer.getInstance(sContext).playSoundBeat();
            VibrationController.getInstance(sContext).vibrate();
            // A combo can overshoot, e.g. 30 left minus 45 gives -15; clamping to 0 makes the
            // broken branch below fire.
            if (mNumber < 0) {
                mNumber = 0;
            }

            sStateListener.onCounterUpdated();
            // This fires once, because later clicks stop at the mNumber != 0 guard.
            if (mNumber == 0) {
                sStateListener.onEggBroke();
                SoundPlayer.getInstance(sContext).playSound(mSoundHeroBonusId);
            }

            // commit writes synchronously, so every click is persisted before counterUp returns.
            saveData();
        }
    }

    protected synchronized void counterUp(long value) {

    }

    /**
     * method is called when combo click processed
     * 
     * @param minValue
     *            minimum of new value
     * @param valuePoll
     *            variance of new combo value
     */
    protected synchronized void counterUpCombo(int minValue, int valuePoll) {
        // The result is not clamped here; counterUp clamps it after the call. Exceptions from the
        // listener are swallowed so the click still completes.
        if (mNumber != 0) {
            int additionalNumber = minValue + sRandom.nextInt(valuePoll);
            mNumber = mNumber - additionalNumber;
            try {
                sStateListener.onComboUsed(additionalNumber);
            } catch (Exception ex) {
                // do nothing
            }
        }
    }

    /**
     * Save egg counter data to shared preferences
     */
    protected synchronized void saveData() {
        // Stored as a string to match the parseLong read in the constructor.
        sPreferences.edit().putString(mEggCounterName, "" + mNumber).commit();
    }

    /**
     * While the counter is nonzero it builds a StateListDrawable of the pressed and default
     * images; once it is broken it shows only the pressed image. The drawable is rebuilt only when
     * nothing is loaded or the state has changed, so a new frameWidth or frameHeight alone does
     * not cause a reload.
     */
    public synchronized Drawable getBigImage(int frameWidth, int frameHeight, Context context) {
        if ((mImageBig == null || mPrevBigImageState != EggState.DEFAULT) && mNumber != 0) {
            // Recycles whatever was loaded before and nulls both cached bitmaps, so the null
            // checks below always load fresh copies.
            unloadBigImage();
            if (mImageBigPressed == null) {
                mImageBigPressed = PictureUtils.getScaledDrawable(frameWidth, frameHeight, mImageFileDefaultPressed, context);
            }
            if (mImageBigDefault == null) {
                mImageBigDefault = PictureUtils.getScaledDrawable(frameWidth, frameHeight, mImageFileDefault, context);
            }
            mImageBig = new StateListDrawable();

            // StateListDrawable drawables can be declared in any order, but the more specific states (like "pressed") should be declared prior to
            // less specific states (like the default).
            ((StateListDrawable) mImageBig).addState(new int[] { android.R.attr.state_pressed }, mImageBigPressed);
            ((StateListDrawable) mImageBig).addState(new int[] { 0 }, mImageBigDefault);

            mPrevBigImageState = EggState.DEFAULT;
        } else if ((mImageBig == null || mPrevBigImageState != EggState.BEATEN) && mNumber == 0) {
            unloadBigImage();
            // The beaten state reuses the pressed picture as a single plain bitmap.
            mImageBig = PictureUtils.getScaledDrawable(frameWidth, frameHeight, mImageFileDefaultPressed, context);
            mPrevBigImageState = EggState.BEATEN;
        }
        return mImageBig;
    }

    /**
     * In the StateListDrawable case, the bitmaps are recycled through mImageBigPressed and
     * mImageBigDefault. In the beaten case, mImageBig is itself a BitmapDrawable and is recycled
     * here. Resetting mPrevBigImageState forces the next getBigImage to reload.
     */
    public synchronized void unloadBigImage() {
        if (mImageBigPressed != null) {
            mImageBigPressed.getBitmap().recycle();
            mImageBigPressed = null;
        }
        if (mImageBigDefault != null) {
            mImageBigDefault.getBitmap().recycle();
            mImageBigDefault = null;
        }
        if (mImageBig != null && mImageBig instanceof BitmapDrawable) {
            ((BitmapDrawable) mImageBig).getBitmap().recycle();
        }
        mPrevBigImageState = null;
        mImageBig = null;
        // Only asks the runtime to collect; it guarantees nothing.
        System.gc();
    }

    /**
     * Loaded once and kept whatever the counter is; the size comes from the first call.
     */
    public synchronized Drawable getLittleImage(int frameWidth, int frameHeight, Context context) {
        if (mImageLittle == null) {
            unloadLittleImage();
            mImageLittle = PictureUtils.getScaledDrawable(frameWidth, frameHeight, mImageFileDefault, context);
        }
        return mImageLittle;
    }

    public synchronized void unloadLittleImage() {
        if (mImageLittle != null) {
            mImageLittle.getBitmap().recycle();
        }
        mImageLittle = null;
        System.gc();
    }

    /**
     * Uses the white trophy while the counter is nonzero and the full trophy once broken, with the
     * same reload-on-state-change caching as getBigImage.
     */
    public synchronized Drawable getTrophyImage(int frameWidth, int frameHeight, Context context) {
        if ((mImageTrophy == null || mPrevTrophyImageState != EggState.DEFAULT) && mNumber != 0) {
            unloadTrophyImage();
             Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileTrophyWhite, context);
             mImageTrophy = new BitmapDrawable(sContext.getResources(), b);
            mPrevTrophyImageState = EggState.DEFAULT;
        } else if ((mImageTrophy == null || mPrevTrophyImageState != EggState.BEATEN) && mNumber == 0) {
            unloadTrophyImage();
             Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileTrophy, context);
             mImageTrophy = new BitmapDrawable(sContext.getResources(), b);
            mPrevTrophyImageState = EggState.BEATEN;
        }
        return mImageTrophy;
    }

    public synchronized void unloadTrophyImage() {
        if (mImageTrophy != null) {
            Bitmap b = mImageTrophy.getBitmap();
            if (b != null) {
                b.recycle();
            }
            mImageTrophy = null;
        }
        System.gc();
    }

    /**
     * Loads a new bitmap on every call. It shows the full trophy only when the egg is broken and
     * the bonus is not yet spent; otherwise it shows the white trophy.
     */
    public synchronized Drawable getTrophyMiniImage(int frameWidth, int frameHeight, Context context) {
        if (!isUsed() && mNumber == 0) {
            Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileTrophy, context);
            mImageMiniTrophy = new BitmapDrawable(sContext.getResources(), b);
        } else if (isUsed() || mNumber > 0) {
            Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileTrophyWhite, context);
            mImageMiniTrophy = new BitmapDrawable(sContext.getResources(), b);
        }
        return mImageMiniTrophy;
    }

    public synchronized void unloadTrophyMiniImage() {
        if (mImageMiniTrophy != null) {
            Bitmap b = mImageMiniTrophy.getBitmap();
            if (b != null) {
                b.recycle();
            }
            mImageMiniTrophy = null;
        }
        System.gc();
    }

    public synchronized Drawable getMiniImage(int frameWidth, int frameHeight, Context context) {
        if (mImageMini == null) {
            unloadMiniImage();
            Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileDefault, context);
            mImageMini = new BitmapDrawable(sContext.getResources(), b);
        }
        return mImageMini;
    }

    public synchronized void unloadMiniImage() {
        if (mImageMini != null) {
            Bitmap b = mImageMini.getBitmap();
            if (b != null) {
                b.recycle();
            }
            mImageMini = null;
        }
        System.gc();
    }

    /**
     * Always the full trophy file, whatever the state; cached after the first call.
     */
    public synchronized Drawable getTrophyImageClear(int frameWidth, int frameHeight, Context context) {
        if (mImageTrophyClear == null) {
            Bitmap b = PictureUtils.getScaledBitmap(frameWidth, frameHeight, mImageFileTrophy, context);
            mImageTrophyClear = new BitmapDrawable(sContext.getResources(), b);
        }
        return mImageTrophyClear;
    }

    /**
     * Not cached: each call returns a newly scaled drawable.
     */
    public Drawable getIconImage(int frameWidth, int frameHeight, Context context) {
        return PictureUtils.getScaledDrawable(frameWidth, frameHeight, mImageFileDefault, context);
    }

    public String getName() {
        return mName;
    }

    public String getBonusHeader() {
        return mBonusHeader;
    }

    public String getBonusText() {
        return mBonusText;
    }

    public String getBonusDo() {
        return mBonusDo;
    }

    public synchronized boolean isBroken() {
        return mNumber == 0;
    }

    /**
     * Always true here, so getCounterString returns the number.
     */
    public synchronized boolean isUnlocked() {
        return true;
    }

    /**
     * E.g. start 10000 with 9200 left gives a score of 800.
     */
    public synchronized long getScore() {
        return mStartCounter - mNumber;
    }

    public synchronized long getCounter() {
        return mNumber;
    }

    public synchronized String getCounterString() {
        return isUnlocked() ? "" + mNumber : "";
    }

    public int getListPosition() {
        return mListPosition;
    }

    /**
     * Method is called when egg set in active section
     */
    public void onSetCurrent() {
        // Besides the sound and vibration, start makes sure the combo task exists before this egg
        // receives clicks.
        VibrationController.getInstance(sContext).vibrate();
        SoundPlayer.getInstance(sContext).playHeroNameSound(mSoundHeroNameId);
        start();
    }

    /**
     * Every 500 ms, doInBackground drops click stamps older than COMBO_TIME and publishes the
     * window size. onProgressUpdate then passes it to the listener on the UI thread as a
     * percentage of 150 clicks. addTime and clearTimeData report to the listener directly on the
     * caller's thread.
     */
    private class ComboTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Length of the click window, in milliseconds.
         */
        private static final long COMBO_TIME = 30101;
        /**
         * Starts at -1 so the first published size always reaches the listener.
         */
        private int prevSizeValue = -1;
        private boolean littleComboUsed = false;
        private boolean meduimComboUsed = false;
        private boolean bigComboUsed = false;

        private volatile ArrayBlockingQueue<Long> countUpTime;

        public ComboTask() {
            // At most 210 stamps are held; addTime drops the oldest stamp when the queue is full.
            countUpTime = new ArrayBlockingQueue<Long>(210);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Every exception, including the interrupt from cancel(true), is swallowed; the loop
            // ends only once isCancelled returns true.
            while (!isCancelled()) {
                try {
                    int size = checkTimeData(System.currentTimeMillis());
                    publishProgress(size);
                    Thread.sleep(500);
                } catch (Exception ex) {

                }
            }
            return null;
        }

        /**
         * Synchronized together with checkTimeData, so adding and pruning never interleave.
         */
        protected synchronized int addTime(long time) {
            // drop the oldest time stamp when the queue is full
            if (!countUpTime.offer(time)) {
                countUpTime.poll();
                countUpTime.offer(time);
            }
            int size = countUpTime.size();
            // Re-arms the little and medium combos once the window falls below 5; e.g. the first
            // click after clearTimeData gives size 1 and resets both flags.
            if (size < 5) {
                littleComboUsed = false;
                meduimComboUsed = false;
            }
            try {
                // Percentage of the 150-click target; e.g. 75 clicks reports 50.
                sStateListener.onComboCounterUpdated((int) ((size / 150.0f) * 100));
            } catch (Exception ex) {
                // do nothing
            }
            return size;
        }

        protected synchronized int getSize() {
            return (int) ((countUpTime.size() / 150.0f) * 100);
        }

        protected synchronized int checkTimeData(Long currentTime) {
            Long time;
            // Walks from the oldest stamp. While the head is more than COMBO_TIME before
            // currentTime, the visited stamp, which is then the head, is removed. After the first
            // recent head, nothing more is removed.
            for (Iterator<Long> iterator = countUpTime.iterator(); iterator.hasNext();) {
                time = iterator.next();
                if (currentTime - countUpTime.peek() > COMBO_TIME) {
                    countUpTime.remove(time);
                }
            }
            return countUpTime.size();
        }

        /**
         * Called after a big combo and from stopCombo; it resets the listener's meter to 0 at
         * once, without waiting for the next progress update.
         */
        protected synchronized void clearTimeData() {
            Log.d("E3", "onProgressUpdate(Integer... values)");
            countUpTime.clear();
            sStateListener.onComboCounterUpdated(0);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            try {
                // Passes on only sizes that differ from the last one sent.
                if (prevSizeValue != values[0]) {
                    sStateListener.onComboCounterUpdated((int) ((values[0] / 150.0f) * 100));
                    prevSizeValue = values[0];
                }
            } catch (Exception ex) {
                // do nothing
            }
        }

        public boolean isLittleComboUsed() {
            return littleComboUsed;
        }

        public void setLittleComboUsed(boolean littleComboUsed) {
            this.littleComboUsed = littleComboUsed;
        }

        public boolean isMeduimComboUsed() {
            return meduimComboUsed;
        }

        public void setMeduimComboUsed(boolean meduimComboUsed) {
            this.meduimComboUsed = meduimComboUsed;
        }

    }

    @SuppressLint("NewApi")
    public void start() {
        // Creates a new task only when there is none or the current one is not RUNNING. On API 11
        // and later, the task runs on a new cached thread pool instead of AsyncTask's default
        // executor.
        if (sComboThread == null || sComboThread.getStatus() != AsyncTask.Status.RUNNING) {
            sComboThread = new ComboTask();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                sComboThread.execute();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sComboThread.executeOnExecutor(Executors.newCachedThreadPool());
            }
        }
    }

    public void stop() {
        // nothing todo;
    }

    /**
     * cancel(true) ends the polling loop, and clearTimeData empties the window. The task stays
     * referenced but is no longer RUNNING, so the next start replaces it.
     */
    public static void stopCombo() {
        if (sComboThread != null) {
            sComboThread.cancel(true);
            sComboThread.clearTimeData();
        }
    }

    /**
     * Method is called when egg is replaced by another
     */
    public synchronized void onReplace() {
        // Frees only the big and trophy images; the little, mini and clear trophy images stay
        // loaded.
        unloadBigImage();
        unloadTrophyImage();
    }

    /**
     * The bonus text once broken, otherwise the text for mBonusDo.
     */
    public String getBonusString() {
        if (mNumber == 0) {
            return mBonusText;
        } else {
            return mBonusDo;
        }
    }

    /**
     * Base eggs pass power through unchanged; subclasses such as EggBatman override this.
     */
    public int getPower(int power) {
        return power;
    }

    public void setPower(int power) {
        mHitCount = power;
    }

    /**
     * Base eggs deal no boss damage; subclasses override this with their own payout.
     */
    public long usePower(long bossHPs) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        counterUp();
    }

    public boolean isUsed() {
        // usePower stores "1" once the bonus is spent; a missing key reads as "0" and counts as not
        // used. A non-numeric stored value makes new Integer throw.
        return new Integer(sPreferences.getString(mEggStateName, "0")).intValue() == 1;
    }

    public int getBonusSound() {
        return mSoundHeroBonusId;
    }

    
}
