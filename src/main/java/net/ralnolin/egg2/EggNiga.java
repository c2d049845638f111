/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 1000000, whatever bossHPs is, and records "1" under mEggStateName. Later calls use Egg's
 * usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggNiga extends Egg {


    public EggNiga(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_niga_.png", "egg_niga_press.png", "nagrada_uzi.png", "nagrada_uzi_.png",
                "niger.wav", "uzi.wav", R.string.bob, R.string.nagrada_uzi, R.string.bonus_1000,
                R.string.opisanie_uzi, "ostatok_niga", "sostoyanie_niga", 40000, position,
                listener);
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
