/*
 * Egg whose bonus applies once mNumber is 0: from then on, getPower doubles the strength; before
 * that, Egg's own getPower rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggNinja extends Egg {


    public EggNinja(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_ninja_.png", "egg_ninja_press.png", "nagrada_katana.png",
                "nagrada_katana_.png", "ninja.wav", "fanfar.wav", R.string.moto,
                R.string.nagrada_katana, R.string.bonus_x2, R.string.opisanie_katana,
                "ostatok_ninja", "sostoyanie_ninja", 111111, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 14.
        return mNumber == 0 ? strength * 2 : super.getPower(strength);
    }
}
