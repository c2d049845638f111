/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 500000, whatever bossHPs is, and records "1" under mEggStateName. Later calls use Egg's
 * usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggTurtle extends Egg {


    public EggTurtle(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_turtle_.png", "egg_turtle_press.png", "nagrada_metla.png",
                "nagrada_metla_.png", "usach.wav", "metla.wav", R.string.usach, R.string.nagrada_metla,
                R.string.bonus_500, R.string.opisanie_metla, "ostatok_usach", "sostoyanie_usach",
                30000, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")) != 1) {
            // Committed before returning, so the flag persists and the bonus cannot repeat.
            sPreferences.edit().putString(mEggStateName, "1").commit();
            return 500000L;
        } else {
            return super.usePower(bossHPs);
        }
    }

}
