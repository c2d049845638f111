/*
 * Checks that settings chosen in SettingsActivity reach the game, and that the info button opens
 * the info screen. tap() measures sound and vibration from one boss tap. choose() leaves the game
 * for the settings screen, changes a preference through its list, then restarts the game so the
 * new values take effect.
 */
package net.ralnolin.egg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends GameTestBase {

    /** Taps the boss and tells whether the tap played a sound and vibrated. */
    private boolean[] tap() {
        // The game's sound player is reached through getInstance, so its pool's shadow records the
        // game's own plays.
        SoundPool pool = ReflectionHelpers.getField(SoundPlayer.getInstance(activity), "mSoundPool");
        List<?> played = ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
        int before = played.size();
        // Reset so earlier vibrations are not counted.
        ShadowVibrator.reset();
        click("mImageCurrentEgg");
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Both flags come from the same single tap.
        return new boolean[] { played.size() > before, shadowOf(vibrator).getMilliseconds() > 0 };
    }

    /** Opens the settings from the game's button, taps a row (and the item of its list), and comes back. */
    private void choose(int row, int item) {
        click("mSettingsButton");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The game is only paused and stopped, as when another screen opens over it.
        controller.pause().stop();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ListView list = settings.get().getListView();
        // Rows are clicked by adapter position; the tests below use 0 for sound, 1 for vibration
        // and 2 for the background.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        if (item >= 0) {
            // A row with choices opens a dialog, and the idle lets it appear before its item is
            // clicked.
            idle(100);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        }
        idle(100);
        settings.pause().stop().destroy();
        // Restarting and resuming the game is what makes it take up the changed preferences.
        controller.restart().start().resume();
        idle(10);
    }

    @Test
    public void soundAndVibrationFollowTheSettings() {
        launch();
        assertEquals(true, tap()[0]);
        assertEquals(true, tap()[1]);
        choose(0, -1);
        boolean[] tap = tap();
        // Turning sound off leaves vibration on.
        assertEquals(false, tap[0]);
        assertEquals(true, tap[1]);
        choose(1, -1);
        assertEquals(false, tap()[1]);
    }

    @Test
    public void choosingGreenGivesTheGameTheGreenBackground() {
        launch();
        assertEquals(0x101010, centre(this.<View>field("mScreenLayout").getBackground()));
        // Item 1 of the background list gives the green background.
        choose(2, 1);
        assertEquals(0x106020, centre(this.<View>field("mScreenLayout").getBackground()));
    }

    @Test
    public void infoButtonOpensTheInfoScreenOnTheChosenBackground() {
        launch();
        click("mInfoButton");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Egg_2_info.class.getName(), intent.getComponent().getClassName());
        ActivityController<Egg_2_info> info = Robolectric.buildActivity(Egg_2_info.class, intent).setup();
        info.windowFocusChanged(true);
        View background = info.get().findViewById(R.id.background);
        // The info screen shows the same background as the game's default.
        assertEquals(0x101010, centre(background.getBackground()));
        // The background is built on the first focus gain only.
        Object first = background.getBackground();
        info.windowFocusChanged(false).windowFocusChanged(true);
        // Another focus gain leaves the very same drawable in place.
        assertSame(first, background.getBackground());
    }
}
