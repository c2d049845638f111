/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns nine tenths
 * of bossHPs and records "1" under mEggStateName. Later calls use Egg's usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggMessi extends Egg {

    public EggMessi(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_messi_.png", "egg_messi_press.png", "nagrada_butsa.png",
                "nagrada_butsa_.png", "messi.wav", "butsa.wav", R.string.messi,
                R.string.nagrada_butsa, R.string.bonus_v10, R.string.opisanie_butsa,
                "ostatok_messi", "sostoyanie_messi", 10, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")) != 1) {
            sPreferences.edit().putString(mEggStateName, "1").commit();
            // Division happens first: 12345 gives 1234 * 9 = 11106, slightly under a true nine
            // tenths.
            return bossHPs / 10 * 9;
        } else {
            return super.usePower(bossHPs);
        }
    }
}
