/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 3000000 and records "1" under mEggStateName. Every later call falls through to Egg's usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggLuntik extends Egg {

    public EggLuntik(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_luntic_.png", "egg_luntic_press.png", "nagrada_wind.png",
                "nagrada_wind_.png", "luntik.wav", "veter.wav", R.string.luna,
                R.string.nagrada_wind, R.string.bonus_3000, R.string.opisanie_wind,
                "ostatok_luntik", "sostoyanie_luntik", 100000, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")) != 1) {
            // The flag is committed before returning, so the bonus is used up even if the app
            // stops right after.
            sPreferences.edit().putString(mEggStateName, "1").commit();
            return 3000000L;
        } else {
            return super.usePower(bossHPs);
        }
    }

}
