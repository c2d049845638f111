package net.ralnolin.egg2;

import android.content.Context;

public class EggAngel extends Egg {
    public EggAngel(Context ctx, int position, OnEggStateChangedListener listener) {
        super(ctx, "egg_angel_.png", "egg_angel_press.png", "nagrada_angel.png", "nagrada_angel_.png", "angel.wav", "grom.wav", R.string.angel, R.string.nagrada_angel, R.string.bonus_v2, R.string.opisanie_angel, "ostatok_angel", "sostoyanie_angel", 150000, position, listener);
    }

    @Override
    public long usePower(long bossHPs) {
        // One-time payout. Once broken and while the flag is not "1", sets the flag and returns
        // half the boss's HPs, e.g. 1,000,000 gives 500,000.
        if (mNumber == 0 && new Integer(sPreferences.getString(mEggStateName, "0")).intValue() != 1) {
            sPreferences.edit().putString(mEggStateName, "1").commit();
            return bossHPs / 2;
        }
        return super.usePower(bossHPs);
    }
}
