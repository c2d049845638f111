/*
 * Egg whose bonus applies once its counter mNumber is 0: from then on, getPower returns ten times
 * the strength; before that, Egg's own rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggDart extends Egg {

    public EggDart(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_dart_.png", "egg_dart_press.png", "nagrada_dart.png",
                "nagrada_dart_.png", "dart.wav", "fanfar.wav", R.string.dart, R.string.nagrada_dart,
                R.string.bonus_x10, R.string.opisanie_dart, "ostatok_dart", "sostoyanie_dart",
                300000, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 70.
        return mNumber == 0 ? strength * 10 : super.getPower(strength);
    }
}
