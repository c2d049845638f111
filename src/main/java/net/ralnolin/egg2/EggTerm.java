/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 1000000, whatever bossHPs is, and records "1" under mEggStateName. Later calls use Egg's
 * usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggTerm extends Egg {

    public EggTerm(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_term_.png", "egg_term_press.png", "nagrada_terminator.png",
                "nagrada_terminator_.png", "terminator.wav", "gnev.wav", R.string.term, R.string.nagrada_terminator,
                R.string.bonus_1000, R.string.opisanie_terminator, "ostatok_terminator",
                "sostoyanie_terminator", 50000, position, listener);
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
