package net.ralnolin.egg2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

public class Egg_2_info extends Activity {
    private boolean start;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        // Cleared once the background is set, so it is built on the first focus gain only.
        start = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) { // do it after view creation
        // Width and height are 0 before layout, so the background is scaled only once the window
        // has focus.
        if (start) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            View screenLayout = findViewById(R.id.background);
            // An empty style string matches no keyword and gets the default background.
            screenLayout.setBackgroundDrawable(PictureUtils.getScaledDrawableBackground(
                    screenLayout.getWidth(), screenLayout.getHeight(), prefs.getString(getString(R.string.pref_style), ""),
                    getApplicationContext()));
            start = false;
        }
    }

}
