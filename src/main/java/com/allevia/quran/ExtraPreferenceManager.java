/*
 * Opens the private preferences file "intro_slider-welcome" and one editor at construction,
 * exposing both as fields for callers.
 */
package com.allevia.quran;

import android.content.Context;
import android.content.SharedPreferences;

public class ExtraPreferenceManager {

	public SharedPreferences pref;
	public SharedPreferences.Editor editor;

	// Constructor
	public ExtraPreferenceManager(Context context){

		//init shared prefs
		pref = context.getSharedPreferences("intro_slider-welcome", Context.MODE_PRIVATE);
		editor = pref.edit();
	}

}
