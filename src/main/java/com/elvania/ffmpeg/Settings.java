/*
 * Keeps an integer success flag in the private "AddAudioVideo" preferences file, using one shared
 * instance that reuses a single editor.
 */
package com.elvania.ffmpeg;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {

	private final SharedPreferences appSharedPrefs;
	private final String ADDAUDIO_TEXT_SETTINGS = "AddAudioVideo";
	private final SharedPreferences.Editor prefsEditor;
	private final String Successflag = "Successflag";
	private final String FailedFlag = "FailedFlag";
	private static Settings settings;

	public Settings(Context context) {
        appSharedPrefs = context.getSharedPreferences(ADDAUDIO_TEXT_SETTINGS, Context.MODE_PRIVATE);

        prefsEditor = appSharedPrefs.edit();
    }

	/**
	 * Only the first call's context is used, and later calls return that same instance whatever
	 * context they pass.
	 */
	public static Settings getSettings(Context context) {
		if (settings == null)
			settings = new Settings(context);
		return settings;
	}

	public void SetSuccessFlagVideo(int SuccessFlag) {
		// commit writes to storage before returning.
		prefsEditor.putInt(Successflag, SuccessFlag).commit();
	}

	public int getSuccessFlagVideo() {
		// Gives 0 when no flag has been stored.
		return appSharedPrefs.getInt(Successflag, 0);
	}

}
