/*
 * Egg whose bonus applies once mNumber is 0: from then on, getPower doubles the strength; before
 * that, Egg's own getPower rule applies.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggPipets extends Egg {

    public EggPipets(Context context, int position, OnEggStateChangedListener listener) {
        super(context, "egg_pipets_.png", "egg_pipets_press.png", "nagrada_fire.png",
                "nagrada_fire_.png", "pipets.wav", "fanfar.wav", R.string.alex, R.string.nagrada_fire,
                R.string.bonus_x2, R.string.opisanie_fire, "ostatok_pipets", "sostoyanie_pipets",
                88888, position, listener);
    }

    @Override
    public int getPower(int strength) {
        // Example: strength 7 gives 14.
        return mNumber == 0 ? strength * 2 : super.getPower(strength);
    }
}
