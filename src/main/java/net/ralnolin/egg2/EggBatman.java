/*
 * Sets up a hero that starts at 99999 and uses one preference key for both counter and state. Once
 * the counter reaches 0, getPower returns double the power passed in, e.g. 3 gives 6.
 */
package net.ralnolin.egg2;

import android.content.Context;

public class EggBatman extends Egg {

    public static final String EGG2_PREFERENCES_OSTATOK_BATMAN = "ostatok_batman";

    public EggBatman(Context ctx, int position, OnEggStateChangedListener listener) {
        super(ctx, "egg_batman_.png", "egg_batman_press.png", "nagrada_batarang.png", "nagrada_batarang_.png", "batman.wav", "fanfar.wav", R.string.bat, R.string.nagrada_batarang, R.string.bonus_x2, R.string.opisanie_batarang, EGG2_PREFERENCES_OSTATOK_BATMAN, EGG2_PREFERENCES_OSTATOK_BATMAN, 99999, position, listener);
    }

    @Override
    public int getPower(int power) {
        if (mNumber == 0) {
            return power * 2;
        } else {
            return super.getPower(power);
        }
    }
}
