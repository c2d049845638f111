/*
 * Egg with a one-time bonus: after mNumber reaches 0, the first usePower call returns a fixed
 * 500000, whatever bossHPs is, and records "1" under mEggStateName. Later calls use Egg's
 * usePower.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggPokerface extends Egg {

    public EggPokerface(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_pokerface_.png", "egg_pokerface_press.png", "nagrada_bomb.png",
                "nagrada_bomb_.png", "banan.wav", "bomb.wav", R.string.banan, R.string.nagrada_bomb,
                R.string.bonus_500, R.string.opisanie_bomb, "ostatok_pokerface",
                "sostoyanie_pokerface", 20000, position, listener);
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
