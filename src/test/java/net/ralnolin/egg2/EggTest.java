/*
 * Drives the egg screen of PlayActivity through the base class's launch, select, click and idle
 * helpers, then checks counters, texts, dialogs and the colour at a drawable's centre. Counters
 * are read both from the game's preferences and from Egg's list and boss. A Random that always
 * draws its highest value is put into the activity or into Egg, so combo draws can be followed
 * exactly. Saved counters are written before launch, because the tests rely on the activity
 * reading them when it starts.
 */
package net.ralnolin.egg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.Random;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class EggTest extends GameTestBase {
    /**
     * Pure white after centre's mask, which keeps four bits a channel: 0xffffff & 0xf0f0f0 gives
     * this value.
     */
    private static final int WHITE = 0xf0f0f0;

    /** Draws the highest value every time. */
    private static final Random LAST = new Random() {
        // Only nextInt(int) is overridden, so a draw made through it lands on the last of bound
        // choices, e.g. nextInt(5) gives 4; other methods keep Random's own behaviour.
        @Override
        public int nextInt(int bound) {
            return bound - 1;
        }
    };

    private long counter(int position) {
        // Reads the model's counter rather than the shown text, so combo arithmetic can be checked
        // to the unit.
        return Egg.getEggs(activity, activity).get(position).getCounter();
    }

    private int thermometer() {
        // The thermometer's fill is its layout height, which the tests compare with percentages of
        // the egg image height.
        return this.<View>field("mComboThermometer").getLayoutParams().height;
    }

    /** The trophy of the egg at this list position in the boss screen's two columns. */
    private ImageView trophyButton(int position) {
        // Nine eggs to a column: positions 0 to 8 are on the left and the rest on the right, so
        // position 12 is index 3 of the right grid.
        GridView grid = field(position < 9 ? "mLeftGridView" : "mRightGridView");
        // With no view to reuse, the adapter builds a new button for that index; clicking it runs
        // whatever listener the adapter gave it.
        return (ImageView) grid.getAdapter().getView(position % 9, null, grid);
    }

    private void trophy(int position) {
        trophyButton(position).performClick();
        idle(10);
    }

    private String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting after each read means a later call returns null unless the action since then
        // opened a new dialog.
        ShadowAlertDialog.reset();
        return dialog == null ? null : shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void tappingAnEggCountsItDownAcrossLaunchesUntilItBreaks() {
        launch();
        // Position 15 starts 10 taps from breaking, with its trophy drawn white.
        select(15);
        assertEquals("Messi", text("mTextCurrentEggName"));
        assertEquals("10", text("mTextCurrentEggCounter"));
        assertEquals(WHITE, centre(this.<ImageView>field("mImageCurrentTrophy").getDrawable()));
        click("mImageCurrentEgg");
        // The tap is saved at once, as a string, under the egg's key in the game's preferences.
        assertEquals("9", prefs().getString("ostatok_messi", null));
        controller.pause().stop().destroy();

        // After destroying the activity, the count of 9 can only come back from preferences.
        launch();
        select(15);
        assertEquals("9", text("mTextCurrentEggCounter"));
        for (int i = 0; i < 9; i++) {
            click("mImageCurrentEgg");
        }
        // Nine more taps take 9 to 0, which breaks the egg, shows the win message and recolours
        // its trophy.
        assertEquals("0", text("mTextCurrentEggCounter"));
        assertEquals(activity.getString(R.string.Win), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(0x00a0c0, centre(this.<ImageView>field("mImageCurrentTrophy").getDrawable()));
        ShadowAlertDialog.reset();
        // A broken egg ignores further taps: the counter stays at 0 and no dialog opens.
        click("mImageCurrentEgg");
        assertEquals("0", text("mTextCurrentEggCounter"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void quickTapsAddCombosAndFillTheThermometerForThirtySeconds() {
        launch();
        // With the activity's random drawing highest, each combo takes a fixed value, so the
        // counter can be followed tap by tap.
        ReflectionHelpers.setField(activity, "mRandom", LAST);
        select(12);
        int height = field("mCurrentEggImageHeight");
        // Position 12 starts with 200000 left.
        long expected = 200000;
        // Allowed range of the combo value after each run of 50 taps: first, second and third.
        int[] least = { 10, 50, 100 }, most = { 49, 99, 549 };
        for (int combo = 0; combo < 3; combo++) {
            for (int i = 0; i < 50; i++) {
                click("mImageCurrentEgg");
            }
            // The combo text shows the amount taken with a minus sign, so negating it gives the
            // combo's size.
            int value = -Integer.parseInt(text("mComboText"));
            assertTrue(value + " in combo " + combo, least[combo] <= value && value <= most[combo]);
            // Each tap removes one and the combo its own value: 50 taps and a combo of 49 take 99
            // off.
            expected -= 50 + value;
            assertEquals(expected, counter(12));
            if (combo == 1) {
                // After the second combo the thermometer stands at 66 percent of the egg image
                // height, with integer division.
                assertEquals(height * 66 / 100, thermometer());
            }
        }
        // The big combo empties the thermometer, and every combo text may take the fourth animation.
        assertEquals(height * 5 / 100, thermometer());
        assertTrue(this.<Animation[]>field("mComboAnims")[3].hasStarted());

        for (int i = 0; i < 75; i++) {
            click("mImageCurrentEgg");
        }
        // 75 further taps leave the thermometer at half height.
        assertEquals(height * 50 / 100, thermometer());
        // Half a minute on, the window's own thread finds those taps stale and empties the thermometer.
        Object window = ReflectionHelpers.getStaticField(Egg.class, "sComboThread");
        // The time passed is 30.2 seconds ahead, just past the thirty-second window, so every
        // recorded tap counts as old.
        ReflectionHelpers.callInstanceMethod(window, "checkTimeData",
                ReflectionHelpers.ClassParameter.from(Long.class, System.currentTimeMillis() + 30200));
        try {
            // The combo window runs on its own thread, so the test waits real time for it to act
            // before idling the main looper.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(10);
        // Emptied means back to the same 5 percent the big combo left.
        assertEquals(height * 5 / 100, thermometer());
    }

    @Test
    public void brokenEggsPowerTheBossWhichStopsAt5495AndEndsFiveSecondsLater() {
        for (String egg : new String[] { "hellboy", "pipets", "batman", "ninja", "hulk", "dart", "fizruk" }) {
            // Breaking these seven eggs raises what one boss tap takes, as the formula below works
            // out.
            prefs().edit().putString("ostatok_" + egg, "0").commit();
        }
        prefs().edit().putString("ostatok_boss", "7000").commit();
        launch();
        // One tap takes 1000 off the boss: 7000 - 1000 = 6000.
        click("mImageCurrentEgg");
        // ((((((1 * 2) * 2) * 2) * 2) * 5) * 10) + 200
        assertEquals("6000", text("mTextCurrentEggCounter"));
        // A second tap would reach 5000, but the boss holds at 5495, stores it, and shows the
        // koncovka_up and alarm strings in place of its name and count.
        click("mImageCurrentEgg");
        assertEquals(activity.getString(R.string.koncovka_up), text("mTextCurrentEggName"));
        assertEquals(activity.getString(R.string.alarm), text("mTextCurrentEggCounter"));
        assertEquals("5495", prefs().getString("ostatok_boss", null));
        ImageView image = field("mImageCurrentEgg");
        assertEquals(0xf06000, centre(image.getDrawable()));
        // Further taps leave the stopped boss at 5495.
        click("mImageCurrentEgg");
        assertEquals(5495, Egg.getBoss(activity, activity).getCounter());

        // Five seconds later the counter shows koncovka_down and the boss image is redrawn.
        idle(5000);
        assertEquals(activity.getString(R.string.koncovka_down), text("mTextCurrentEggCounter"));
        assertEquals(0x5020a0, centre(image.getDrawable()));
    }

    @Test
    public void brokenEggsTrophiesTakeTheirBonusOffTheBossOnce() {
        // One-shot eggs in list order, matching positions below.
        String[] oneShot = { "angry", "pokerface", "usach", "niga", "terminator", "old", "luntik", "angel", "ronaldo", "messi" };
        for (String egg : oneShot) {
            prefs().edit().putString("ostatok_" + egg, "0").commit();
        }
        // A broken egg whose trophy is not a one-shot, at position 8.
        prefs().edit().putString("ostatok_batman", "0").commit();
        launch();
        GridView left = field("mLeftGridView"), right = field("mRightGridView");
        // 17 eggs across both columns: 9 on the left, so 8 on the right.
        assertEquals(17, left.getAdapter().getCount() + right.getAdapter().getCount());

        int[] positions = { 0, 1, 2, 3, 4, 5, 9, 11, 14, 15 };
        // Boss after each trophy, from 1000000000: three steps of 500000, three of 1000000, one of
        // 3000000, then halving to 496250000, dividing by 5 to 99250000 and by 10 to 9925000.
        long[] bosses = { 999500000, 999000000, 998500000, 997500000, 996500000, 995500000, 992500000,
                496250000, 99250000, 9925000 };
        for (int i = 0; i < positions.length; i++) {
            trophy(positions[i]);
            assertEquals(oneShot[i], bosses[i], Egg.getBoss(activity, activity).getCounter());
            // A trophy that pays out opens no dialog.
            assertNull(dialogTitle());
        }
        // Spent, not a one-shot, or not broken: the trophy tells of its bonus.
        trophy(0);
        assertEquals("Hammer", dialogTitle());
        trophy(8);
        assertEquals("Batarang", dialogTitle());
        trophy(12);
        assertEquals("Fist", dialogTitle());
        // None of those three clicks changed the boss.
        assertEquals(9925000, Egg.getBoss(activity, activity).getCounter());
    }

    @Test
    public void trophyColumnsShowBrokenUnspentTrophiesInColour() {
        prefs().edit().putString("ostatok_batman", "0").putString("ostatok_angry", "0").commit();
        launch();
        // Broken eggs' trophies differ: position 8, not a one-shot, samples 0x203030, while
        // unspent one-shot position 0 samples 0xe03030.
        assertEquals(0x203030, centre(trophyButton(8).getDrawable()));
        assertEquals(0xe03030, centre(trophyButton(0).getDrawable()));
        // Spending the bonus turns the trophy white, like the unbroken trophy at position 1.
        trophy(0);
        assertEquals(WHITE, centre(trophyButton(0).getDrawable()));
        assertEquals(WHITE, centre(trophyButton(1).getDrawable()));
    }

    @Test
    public void anEggsTrophyTellsOfItsBonus() {
        launch();
        select(0);
        // An unbroken egg's trophy opens a dialog naming it and its bonus instead of paying out.
        click("mImageCurrentTrophy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hammer", shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.bonus_500), shadowOf(dialog).getMessage());
    }

    @Test
    public void bigComboDrawsEveryComboValue() {
        launch();
        ReflectionHelpers.setStaticField(Egg.class, "sRandom", LAST);
        // With the static random drawing highest, the boss's combo draw gives 4.
        assertEquals(4, Egg.getBoss(activity, activity).getRandomComboValue());
    }
}
