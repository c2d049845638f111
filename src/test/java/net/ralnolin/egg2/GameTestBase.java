/*
 * Sets up each Robolectric test of the game. Static singletons are nulled before a test, the game
 * is launched through a launcher intent, and it is destroyed afterwards unless the test already
 * did so. Helpers read private fields by reflection, click views, advance the paused main looper
 * and sample colours. Subclasses call launch before any view helper, since those read the activity
 * field it sets.
 */
package net.ralnolin.egg2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Launches the game as the launcher does, and clears what the app keeps in statics between tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected ActivityController<PlayActivity> controller;
    protected PlayActivity activity;

    @Before
    public void clearStatics() {
        // The boss, the combo window and the sound and vibration singletons live in statics, so
        // without this a test would inherit objects built for an earlier test's activity.
        ReflectionHelpers.setStaticField(Egg.class, "mBoss", null);
        ReflectionHelpers.setStaticField(Egg.class, "sComboThread", null);
        ReflectionHelpers.setStaticField(SoundPlayer.class, "mSoundPlayer", null);
        ReflectionHelpers.setStaticField(VibrationController.class, "mVibrationController", null);
    }

    @After
    public void finish() {
        // Tests that never launch leave controller null, and tests that destroyed the activity
        // themselves must not destroy it twice.
        if (controller != null && !activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    protected PlayActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("net.ralnolin.egg2", PlayActivity.class.getName());
        // setup takes the activity through create, start and resume and makes it visible.
        controller = Robolectric.buildActivity(PlayActivity.class, intent).setup();
        activity = controller.get();
        // Focus is given explicitly, and 150 ms idled, so work the activity does on focus or
        // schedules just after launch has run before a test looks.
        controller.windowFocusChanged(true);
        idle(150);
        return activity;
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock, running each task due within that time; tasks delayed
        // longer than millis stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @SuppressWarnings("unchecked")
    protected <T> T field(String name) {
        // The cast is unchecked, so a wrong type parameter fails with ClassCastException where the
        // caller uses the value.
        return (T) ReflectionHelpers.getField(activity, name);
    }

    protected void click(String viewField) {
        this.<View>field(viewField).performClick();
        // The 10 ms idle lets work posted by the click run before assertions.
        idle(10);
    }

    protected String text(String viewField) {
        return this.<TextView>field(viewField).getText().toString();
    }

    /** Taps the egg at this position in the bottom list. */
    protected void select(int position) {
        ((ViewGroup) field("mEggsListLayout")).getChildAt(position).performClick();
        // Child index is the egg's position, and the same idle as click follows.
        idle(10);
    }

    /** The game's own preferences, where the counters are kept. */
    protected static SharedPreferences prefs() {
        // These are not the default SharedPreferences that the settings and show counter use.
        return RuntimeEnvironment.getApplication().getSharedPreferences(PlayActivity.PREFERENCES, Context.MODE_PRIVATE);
    }

    /** The colour at the centre of a drawable's bitmap, to four bits a channel. */
    protected static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // Masking keeps the top four bits of each channel and drops alpha, so near colours compare
        // equal: 0x123456 becomes 0x103050. Drawables not backed by a bitmap throw
        // ClassCastException.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xf0f0f0;
    }
}
