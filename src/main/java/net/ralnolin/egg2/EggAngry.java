/*
 * Sets up a hero that starts at 10000. Once its counter reaches 0, the first usePower call sets
 * the state key to "1" and returns 500000, whatever bossHPs is; after that it defers to the base
 * result of 0.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggAngry extends Egg {
    public EggAngry(Context ctx, int position, OnEggStateChangedListener listener) {
        super(ctx, "egg_angry_.png", "egg_angry_press.png", "nagrada_molot.png", "nagrada_molot_.png", "angry.wav", "molot.wav", R.string.borz, R.string.nagrada_molot, R.string.bonus_500, R.string.opisanie_molot, "ostatok_angry", "sostoyanie_angry", 10000, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")).intValue() != 1) {
            sPreferences.edit().putString(mEggStateName, "1").commit();
            return 500000;
        }
        return super.usePower(bossHPs);
    }
}
