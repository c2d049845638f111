/*
 * Checks the parts of the game screen outside the eggs: the played-time clock, the link buttons,
 * the promo shown on back, the microphone recorder and the grey copy of an image. Promo display
 * depends on a launch counter, so one test launches and destroys the activity repeatedly. back()
 * reports the promo by finding it as the top child of the screen layout.
 */
package net.ralnolin.egg2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.ralnolin.ourspam.SpamDialog2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

public class ScreenTest extends GameTestBase {

    /** Presses back, and gives the promo that it shows, if any. */
    private SpamDialog2 back() {
        // onKeyDown is called directly, so only the activity's own key handling runs.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(10);
        ViewGroup screen = field("mScreenLayout");
        // Only the last child is checked, the one drawn on top.
        View top = screen.getChildAt(screen.getChildCount() - 1);
        return top instanceof SpamDialog2 ? (SpamDialog2) top : null;
    }

    private Intent started() {
        // Each call takes the next intent off the shadow's queue, so two calls see two different
        // starts.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void clockShowsTheTimePlayedAcrossLaunches() {
        // 90061000 ms is 1 day, 1 hour, 1 minute and 1 second: 86400000 + 3600000 + 60000 + 1000.
        prefs().edit().putString(PlayActivity.PREF_TIME, "90061000").commit();
        launch();
        controller.pause().stop().destroy();
        // By the time the activity is destroyed, the stored time has grown past the starting
        // value.
        assertTrue(Long.parseLong(prefs().getString(PlayActivity.PREF_TIME, "0")) > 90061000);

        launch();
        click("mGameTimeButton");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView time = (TextView) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(1);
        // Seconds are not shown, so the extra second and the time just played leave the text
        // unchanged.
        assertEquals("1 d. 1 h. 1 m.", time.getText().toString());
        Spanned text = (Spanned) time.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // Each of the three numbers has its own colour span covering just its digit.
        assertEquals(3, spans.length);
        for (ForegroundColorSpan span : spans) {
            assertEquals("1", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        }
    }

    @Test
    public void vkAndShopButtonsOpenTheirPages() {
        launch();
        click("mVkButton");
        Intent vk = started();
        assertEquals(Intent.ACTION_VIEW, vk.getAction());
        assertEquals("http://vk.com/sampledev_net", vk.getDataString());
        click("mGooglePlayButton");
        Intent shop = started();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("market://developer?id=sampledev", shop.getDataString());
    }

    @Test
    public void backShowsThePromoOnTheFirstLaunchAndEveryFifthAfter() {
        // Launches one to six: the promo shows on the first and the sixth.
        boolean[] shows = { true, false, false, false, false, true };
        for (int i = 0; i < shows.length; i++) {
            launch();
            assertEquals("launch " + (i + 1), shows[i], back() != null);
            // While the promo is up, the play layout is hidden.
            assertEquals(shows[i] ? View.INVISIBLE : View.VISIBLE, this.<View>field("mPlayLayout").getVisibility());
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void promoClosesByItsCrossAfterTwoAndAHalfSecondsAndEndsTheGame() {
        launch();
        // The activity consumes the menu key without hiding the play layout.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(View.VISIBLE, this.<View>field("mPlayLayout").getVisibility());
        SpamDialog2 promo = back();
        View cross = ReflectionHelpers.getField(promo, "closeView");
        // The cross starts hidden and appears only once 2500 ms have passed.
        assertEquals(View.GONE, cross.getVisibility());
        idle(2500);
        assertEquals(View.VISIBLE, cross.getVisibility());
        cross.performClick();
        // Clicking the cross removes the promo from the screen and finishes the activity.
        assertNull(promo.getParent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingThePromoOpensTheStoreAndKeepsItFromShowingAgain() {
        launch();
        View image = ReflectionHelpers.getField(back(), "spamView");
        // Tapping the promo's image opens a store page and finishes the game.
        image.performClick();
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=net.ralnolin.crashegg.android", store.getDataString());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // The show counter lives in the default SharedPreferences; with it at 5, back still shows
        // no promo after the earlier tap.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt(PlayActivity.PREF_SHOW_AD_COUNTER, 5).commit();
        launch();
        assertNull(back());
    }

    @Test
    public void soundRecorderReadsTheMicrophoneUntilStopped() throws Exception {
        SoundRecorder recorder = SoundRecorder.getInstance();
        recorder.start();
        MediaRecorder first = ReflectionHelpers.getField(recorder, "mRecorder");
        recorder.start(); // starting again lets go of the first recorder and records anew
        MediaRecorder media = ReflectionHelpers.getField(recorder, "mRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).getState());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(media).getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowOf(media).getAudioSource());
        // The amplitude reads 0 here both while recording and after stop.
        assertEquals(0, recorder.getAmplitude());
        recorder.stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(media).getState());
        assertEquals(0, recorder.getAmplitude());
    }

    /** A recorder stopped before any audio came in: stop() fails, as it does on a device. */
    @Implements(MediaRecorder.class)
    public static class ShadowSilentRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            // Makes SoundRecorder.stop meet the failing stop.
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = ShadowSilentRecorder.class)
    public void soundRecorderLetsGoOfTheMicrophoneWhenStopFails() throws Exception {
        SoundRecorder recorder = SoundRecorder.getInstance();
        recorder.start();
        MediaRecorder media = ReflectionHelpers.getField(recorder, "mRecorder");
        recorder.stop();
        // Even when stop throws, the recorder is released and the field cleared.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(media).getState());
        assertNull(ReflectionHelpers.getField(recorder, "mRecorder"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy canvas does not draw into bitmaps
    public void greyBitmapIsAGreyCopyOfTheImage() {
        Context context = RuntimeEnvironment.getApplication();
        // Both calls scale the same asset to 90 by 120, and the centre pixel is sampled at 45, 60.
        Bitmap colour = PictureUtils.getScaledBitmap(90, 120, "egg_angry_.png", context);
        Bitmap grey = PictureUtils.getScaledBitmapGrey(90, 120, "egg_angry_.png", context);
        int c = colour.getPixel(45, 60), g = grey.getPixel(45, 60);
        // The colour image's centre has unequal red and green, so equal channels in the copy come
        // from the conversion.
        assertNotEquals(Color.red(c), Color.green(c));
        assertEquals(Color.red(g), Color.green(g));
        assertEquals(Color.green(g), Color.blue(g));
        assertEquals(255, Color.alpha(g));
        // Equal channels, full alpha and non-zero red: grey, not black or transparent.
        assertTrue(Color.red(g) > 0);
    }
}
