/*
 * Egg whose bonus applies once mNumber is 0: from then on, getPower doubles the strength; before
 * that, Egg's own getPower rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggHellboy extends Egg {

    public EggHellboy(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_hellboy_.png", "egg_hellboy_press.png", "nagrada_hellboy.png",
                "nagrada_hellboy_.png", "hellboy.wav", "fanfar.wav", R.string.hell,
                R.string.nagrada_hellboy, R.string.bonus_x2, R.string.opisanie_hellboy,
                "ostatok_hellboy", "sostoyanie_hellboy", 66666, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 14.
        return mNumber == 0 ? strength * 2 : super.getPower(strength);
    }
}
