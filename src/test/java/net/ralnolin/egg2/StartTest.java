/*
 * Checks the first screen after a launcher start: the boss shown with its full count, all 17 eggs
 * in the list, and a play area that leaves room for the banner.
 */
package net.ralnolin.egg2;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends GameTestBase {
    @Test
    public void launcherOpensTheGameOnTheBoss() {
        launch();
        assertEquals("Boss", this.<TextView>field("mTextCurrentEggName").getText().toString());
        assertEquals("1000000000", this.<TextView>field("mTextCurrentEggCounter").getText().toString());
        assertEquals(17, this.<LinearLayout>field("mEggsListLayout").getChildCount());
        View screen = field("mScreenLayout"), banner = field("mAdView");
        // The play height is the screen height less the banner's height, both read after launch's
        // idle.
        assertEquals(screen.getHeight() - banner.getHeight(), (int) this.<Integer>field("mPlayScreenHeight"));
        assertEquals(true, banner.getHeight() > 0);
    }
}
