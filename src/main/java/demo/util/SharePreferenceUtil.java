/*
 * Lazy singleton over the app's default SharedPreferences, which the game uses to store sound,
 * music and tip flags.
 */
package demo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** 
 * 数据存储操作类
 */
public class SharePreferenceUtil {
	private SharedPreferences sharedPreferences;
	public static SharePreferenceUtil sharePreferenceUtil;

	private SharePreferenceUtil(Context context) {
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The first call creates the instance with its context, and later calls return it and ignore
	 * their own context.
	 */
	public static SharePreferenceUtil getInstance(Context context) {
		if (sharePreferenceUtil == null) {
			sharePreferenceUtil = new SharePreferenceUtil(context);
		}
		return sharePreferenceUtil;
	}
	
	public void saveBoolean(String action,boolean bool)
	{
		// commit() writes synchronously before returning.
		sharedPreferences.edit().putBoolean(action, bool).commit();
	}
	
	public void saveInt(String action,int state)
	{
		sharedPreferences.edit().putInt(action, state).commit();
	}
	
	/**
	 * The default is returned when the key has never been saved.
	 */
	public boolean getBoolean(String action, boolean defaultBool)
	{
		return sharedPreferences.getBoolean(action, defaultBool);
	}
	
	public int getInt(String action, int state)
	{
		return sharedPreferences.getInt(action, state);
	}
}
