/*
 * Egg whose bonus applies once mNumber is 0: from then on, getPower returns five times the
 * strength; before that, Egg's rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggHulk extends Egg {

    public EggHulk(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_hulk_.png", "egg_hulk_press.png", "nagrada_kulak.png",
                "nagrada_kulak_.png", "hulk.wav", "fanfar.wav", R.string.hulk,
                R.string.nagrada_kulak, R.string.bonus_x5, R.string.opisanie_kulak, "ostatok_hulk",
                "sostoyanie_hulk", 200000, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 35.
        return mNumber == 0 ? strength * 5 : super.getPower(strength);
    }
}
