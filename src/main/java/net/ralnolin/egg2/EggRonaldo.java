/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns four fifths
 * of bossHPs and records "1" under mEggStateName. Later calls use Egg's usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggRonaldo extends Egg {

    public EggRonaldo(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_ronaldo_.png", "egg_ronaldo_press.png", "nagrada_ball.png",
                "nagrada_ball_.png", "ronaldo.wav", "ball.wav", R.string.zub, R.string.nagrada_ball,
                R.string.bonus_v5, R.string.opisanie_ball, "ostatok_ronaldo",
                "sostoyanie_ronaldo", 300000, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")) != 1) {
            sPreferences.edit().putString(mEggStateName, "1").commit();
            // Division happens first: 12345 gives 2469 * 4 = 9876, exactly four fifths rounded
            // down.
            return bossHPs / 5 * 4;
        } else {
            return super.usePower(bossHPs);
        }
    }
}
