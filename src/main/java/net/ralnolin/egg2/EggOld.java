/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 1000000 and records "1" under mEggStateName. Later calls use Egg's usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggOld extends Egg {

    public EggOld(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_old_.png", "egg_old_press.png", "nagrada_cigar.png", "nagrada_cigar_.png",
                "starik.wav", "cigar.wav", R.string.star, R.string.nagrada_cigar, R.string.bonus_1000,
                R.string.opisanie_cigar, "ostatok_old", "sostoyanie_old", 55555, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")) != 1) {
            // Committed before returning, so the flag persists and the bonus cannot repeat.
            sPreferences.edit().putString(mEggStateName, "1").commit();
            return 1000000L;
        } else {
            return super.usePower(bossHPs);
        }
    }

}
