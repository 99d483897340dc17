/*
 * Holds the app's settings in static fields that mirror a private SharedPreferences file. The
 * static initializer calls load() on first use of the class, reading each saved key with its
 * default. Every setter updates its field and calls save(), which writes the saved fields in one
 * editor and commits.
 */
package com.obmebex.selvolix.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmebex.library.diagnostic.RmfDiagnostic;
import com.obmebex.selvolix.classes.SelvoLixApplication;
import com.obmebex.selvolix.services.RadioPlayerService;

/**
 * Static holder for the app's settings in the "SELVOLIX.preferences" SharedPreferences file. Values
 * are cached in fields and written back through save().
 */
public class PreferencesHelper {
	
	/**
	 * Set by load() in the static initializer, so it is non-null before any method, including
	 * save(), can run.
	 */
	private static SharedPreferences _preferences = null;
	
	// Preferences
	private static long			_lastStationChecked		= 0;
	private static boolean		_onlyWiFiPermission		= false;
	private static int			_stationsRevision		= 0;
	private static boolean		_onProxyPlayed			= false;
	private static boolean		_onWithoutProxyPlayed	= false;
	private static int			_lastPlayedStation		= 0;
	private static boolean		_stopAnimation			= false;
	private static boolean		_stopWhenHeadsetUnpluged = false;
	/**
	 * The defaults come from RadioPlayerService's stream constants, MP3 on Wi-Fi and AAC on
	 * cellular; load() falls back to the same values when a key is absent.
	 */
	private static int			_streamTypeWiFi			= RadioPlayerService.STREAM_MP3;
	private static int			_streamTypeCellular 	= RadioPlayerService.STREAM_AAC;
	private static long			_lastRefreshData		= 0;
	private static long			_lastRefreshStream		= 0;
	
	/**
	 * commit() writes synchronously on the calling thread, so each setter that saves does its disk
	 * write there.
	 */
	private static void save() {
		SharedPreferences.Editor editor = _preferences.edit();
		
		editor.putLong("SELVOLIX.pref.LAST_CHECK", _lastStationChecked);
		editor.putBoolean("SELVOLIX.pref.PROXY_PLAYED", _onProxyPlayed);
		editor.putBoolean("SELVOLIX.pref.WITHOUT_PROXY_PLAYED", _onWithoutProxyPlayed);
		editor.putInt("SELVOLIX.pref.WIFI_STREAM", _streamTypeWiFi);
		editor.putInt("SELVOLIX.pref.CELLULAR_STREAM", _streamTypeCellular);
		editor.putLong("SELVOLIX.pref.LAST_REFRESH_DATA", _lastRefreshData);
		editor.putBoolean("SELVOLIX.pref.ONLY_WIFI", _onlyWiFiPermission);
		editor.putInt("SELVOLIX.pref.LAST_PLAYED_STATION", _lastPlayedStation);
		editor.putBoolean("SELVOLIX.pref.STOP_ANIMATION", _stopAnimation);
		editor.putBoolean("SELVOLIX.pref.HEADSET_UNPLUG", _stopWhenHeadsetUnpluged);
		
		editor.commit();
	}
	
	private static void load() {
		Context c = SelvoLixApplication.getContext();
		
		// This needs SelvoLixApplication's context to exist before the class is first touched,
		// because load() runs from the static initializer.
		_preferences			= c.getSharedPreferences("SELVOLIX.preferences", Context.MODE_PRIVATE);
		// The defaults match the field initializers, so a fresh install reads the same values the
		// fields started with.
		_lastStationChecked		= _preferences.getLong("SELVOLIX.pref.LAST_CHECK", 0);
		_onProxyPlayed			= _preferences.getBoolean("SELVOLIX.pref.PROXY_PLAYED", false);
		_onWithoutProxyPlayed 	= _preferences.getBoolean("SELVOLIX.pref.WITHOUT_PROXY_PLAYED", false);
		_streamTypeWiFi			= _preferences.getInt("SELVOLIX.pref.WIFI_STREAM", RadioPlayerService.STREAM_MP3);
		_streamTypeCellular		= _preferences.getInt("SELVOLIX.pref.CELLULAR_STREAM", RadioPlayerService.STREAM_AAC);
		_lastRefreshData		= _preferences.getLong("SELVOLIX.pref.LAST_REFRESH_DATA", 0);
		_onlyWiFiPermission		= _preferences.getBoolean("SELVOLIX.pref.ONLY_WIFI", false);
		_lastPlayedStation		= _preferences.getInt("SELVOLIX.pref.LAST_PLAYED_STATION", 0);
		_stopAnimation			= _preferences.getBoolean("SELVOLIX.pref.STOP_ANIMATION", false);
		_stopWhenHeadsetUnpluged = _preferences.getBoolean("SELVOLIX.pref.HEADSET_UNPLUG", false);
	}
	
	// Load stored preferences on first use
	static {
		// Runs once per class load. An exception here surfaces as ExceptionInInitializerError on
		// first use and as NoClassDefFoundError on later uses.
		load();
	}
	
	public static long getLastStationsChecked() {
		return _lastStationChecked;
	}
	
	/**
	 * Unlike the other setters, this one saves even when the timestamp is unchanged.
	 */
	public static void setLastStationsChecked(long timestamp) {
		_lastStationChecked = timestamp;
		save();
	}
	
	public static boolean getOnlyWiFi() {
		return _onlyWiFiPermission;
	}
	
	public static void setOnlyWiFi(boolean onlyWiFi) {
		// Setters skip save() when the value is unchanged; for example, setOnlyWiFi(false) on a
		// fresh install writes nothing.
		if (_onlyWiFiPermission != onlyWiFi) {
			_onlyWiFiPermission = onlyWiFi;
			save();
		}
	}
	
	public static int getStationsRevision() {
		return _stationsRevision;
	}
	
	public static void setStationsRevisions(int revision) {
		if (revision != _stationsRevision) {
			_stationsRevision = revision;
			save();
		}
	}
	
	public static boolean getOnProxyPlayed() {
		return _onProxyPlayed;
	}
	
	public static void setOnProxyPlayed(boolean value) {
		if (value != _onProxyPlayed) {
			_onProxyPlayed = value;
			save();
		}
	}
	
	public static boolean getOnWithoutProxyPlayed() {
		return _onWithoutProxyPlayed;
	}
	
	public static void setOnWithoutProxyPlayed(boolean value) {
		if (value != _onWithoutProxyPlayed) {
			_onWithoutProxyPlayed = value;
			save();
		}
	}
	
	public static int getLastPlayedStation() {
		return _lastPlayedStation;
	}
	
	public static void setLastPlayedStation(int value) {
		if (value != _lastPlayedStation) {
			_lastPlayedStation = value;
			save();
		}
	}
	
	public static boolean getStopAnimation() {
		return _stopAnimation;
	}
	
	public static void setStopAnimation(boolean value) {
		if (value != _stopAnimation) {
			_stopAnimation = value;
			save();
		}
	}
	
	public static boolean getHeadsetUnplug() {
		return _stopWhenHeadsetUnpluged;
	}
	
	public static void setHeadsetUnplug(boolean value) {
		if (value != _stopWhenHeadsetUnpluged) {
			_stopWhenHeadsetUnpluged = value;
			save();
		}
	}
	
	public static int getWiFiStreamType() {
		return _streamTypeWiFi;
	}
	
	public static void setWiFiStreamType(int value) {
		if (value != _streamTypeWiFi) {
			_streamTypeWiFi = value;
			save();
		}
	}
	
	public static int getCellularStreamType() {
		return _streamTypeCellular;
	}
	
	public static void setCellularStreamType(int value) {
		if (value != _streamTypeCellular) {
			_streamTypeCellular = value;
			save();
		}
	}
	
	public static void setLastRefreshData(long value) {
        // Logs every call before the change check, so calls that repeat the same value are still
        // logged.
        RmfDiagnostic.Log("PreferencesHelper.setLastRefreshData()", "SELVOLIX_REFRESH");
		if (value != _lastRefreshData) {
			_lastRefreshData = value;
			save();
		}
	}
	
	public static long getLastRefreshData() {
		return _lastRefreshData;
	}

	public static void setLastRefreshStream(long value) {
		if (value != _lastRefreshStream) {
			_lastRefreshStream = value;

			save();
		}
	}
	
	public static long getLastRefreshStream() {
		return _lastRefreshStream;
	}

	/**
	 * Private constructor: the class is used only through its static members.
	 */
	private PreferencesHelper() {}
}
