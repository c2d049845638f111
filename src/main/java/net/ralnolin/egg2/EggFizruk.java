/*
 * Egg whose bonus applies once mNumber is 0: from then on, getPower adds a flat 200 to the
 * strength; before that, Egg's rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggFizruk extends Egg {

    public EggFizruk(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_fizruk_.png", "egg_fizruk_press.png", "nagrada_fizruk.png",
                "nagrada_fizruk_.png", "fizruk.wav", "fanfar.wav", R.string.fizruk,
                R.string.nagrada_fizruk, R.string.bonus_200, R.string.opisanie_fizruk,
                "ostatok_fizruk", "sostoyanie_fizruk", 77777, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 207. The gain does not grow with strength.
        return mNumber == 0 ? strength + 200 : super.getPower(strength);
    }
}
