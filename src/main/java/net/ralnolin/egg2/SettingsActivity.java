package net.ralnolin.egg2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Sound, vibration and background style, kept in the default SharedPreferences that PlayActivity
 * reads on resume.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
