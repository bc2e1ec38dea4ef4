/*
 * Keeps the Twitter access token under one key in a private SharedPreferences file named after
 * this class. Writes use commit, so they finish before the method returns. Reset stores null,
 * which removes the key, and getAccessToken then returns null.
 */
package br.com.wellafen.app.lib.twitter;

import android.content.Context;
import android.content.SharedPreferences;

public class TwitterData {

	private static final String	SHARED_PREFERENCE	= TwitterData.class.getSimpleName();	
	private static final String	PREF_ACCESS_TOKEN	= "access_token";
	
	private SharedPreferences	sharedPref;
	
	public TwitterData(Context context) {
		sharedPref = context.getSharedPreferences(SHARED_PREFERENCE, Context.MODE_PRIVATE);
	}
	
	public void storeAccessToken(String accessToken) {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PREF_ACCESS_TOKEN, accessToken);
		editor.commit();
	}

	public void resetAccessToken() {
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(PREF_ACCESS_TOKEN, null);
		editor.commit();
	}
	
	public String getAccessToken() {
		return sharedPref.getString(PREF_ACCESS_TOKEN, null);
	}
}
