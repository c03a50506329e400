/*
 * Wraps one private SharedPreferences file with static typed reads, writes and listener
 * registration. initialize() must store a context before any other call, because every method
 * fetches the preferences through it. Writes use commit(), so they finish before returning and
 * report success.
 */
package ir.talriza.client;

import android.content.Context;
import android.content.SharedPreferences;

final class DataStorage
{
	private static final String ADAD_SHARED_PREFERENCES = "adadSharedPreferences";
	/**
	 * Null until initialize() runs; every other method dereferences it.
	 */
	private static Context mApplicationContext;

	public static void initialize(Context applicationContext){
		mApplicationContext = applicationContext;
	}

	private static SharedPreferences getPreferences()
	{
		// Fetched on each call; Android returns the same instance for the same name, so listeners
		// added here see writes made through getEditor.
		return mApplicationContext.getSharedPreferences(DataStorage.ADAD_SHARED_PREFERENCES, Context.MODE_PRIVATE);
	}

	private static SharedPreferences.Editor getEditor()
	{
		return mApplicationContext.getSharedPreferences(DataStorage.ADAD_SHARED_PREFERENCES, Context.MODE_PRIVATE).edit();
	}

	public static void addListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		// SharedPreferences holds listeners weakly, so callers must keep a strong reference;
		// ClientInterfaceImp does this with a field.
		getPreferences().registerOnSharedPreferenceChangeListener(listener);
	}

	public static void removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener)
	{
		getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
	}

	public static boolean getBoolean(String key, boolean default_value)
	{
		return getPreferences().getBoolean(key, default_value);
	}

	public static boolean setBoolean(String key, boolean value)
	{
		// Each setter opens a fresh editor and commits one key; reading a key back with a
		// different type throws ClassCastException.
		return getEditor().putBoolean(key, value).commit();
	}
	
	public static int getInt(String key, int default_value)
	{
		return getPreferences().getInt(key, default_value);
	}

	public static boolean setInt(String key, int value)
	{
		return getEditor().putInt(key, value).commit();
	}

	public static long getLong(String key, long default_value)
	{
		return getPreferences().getLong(key, default_value);
	}

	public static boolean setLong(String key, long value)
	{
		return getEditor().putLong(key, value).commit();
	}

	public static float getFloat(String key, float default_value)
	{
		return getPreferences().getFloat(key, default_value);
	}

	public static boolean setFloat(String key, float value)
	{
		return getEditor().putFloat(key, value).commit();
	}

	public static String getString(String key, String default_value)
	{
		return getPreferences().getString(key, default_value);
	}

	public static boolean setString(String key, String value)
	{
		return getEditor().putString(key, value).commit();
	}
}
